/*
 * Shows submitted questions with expandable reply threads in one list. Type 0 rows are
 * QiuzhishiFeedBackBean questions with an unread dot and delete and expand buttons. Type 1 rows
 * are qiuzhishiAnswerItem children, each either a reply or an input row with a send button. Button
 * taps reach the owner through the adapter's child-click listener.
 */
package com.am1105.sdkx.adapter;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.bean.QiuzhishiFeedBackBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class QiuzhishiFeedBackAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {
    public QiuzhishiFeedBackAdapter(List<MultiItemEntity> data) {
        super(data);
        // Layouts are keyed by view type, 0 for the question row and 1 for the child row; convert
        // casts by the same numbers.
        this.addItemType(0, R.layout.itemview_qiuzhishi);
        this.addItemType(1,R.layout.itemview_qiuzhishi_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
        switch (baseViewHolder.getItemViewType()){
            case 0:{
                QiuzhishiFeedBackBean bean = (QiuzhishiFeedBackBean) multiItemEntity;
                baseViewHolder.setText(R.id.title,bean.askTitle);
                baseViewHolder.setText(R.id.content,bean.askContent);
                baseViewHolder.setText(R.id.time,bean.askTime);
                // The unread dot shows only when isReaded is false and the question has at least
                // one answer. With no answers it stays hidden even if unread.
                baseViewHolder.setGone(R.id.weidudian,!bean.isReaded&&bean.answerCount>0);
                baseViewHolder.addOnClickListener(R.id.extend);
                baseViewHolder.addOnClickListener(R.id.delete);
                // The button label follows isExpanded, so it flips after the question row is
                // rebound.
                baseViewHolder.setText(R.id.extend,bean.isExpanded()?"收起回复":"查看回复");
            }break;
            case 1:{
                QiuzhishiFeedBackBean.qiuzhishiAnswerItem item = (QiuzhishiFeedBackBean.qiuzhishiAnswerItem) multiItemEntity;
                // item.type 1 shows the reply block and type 0 shows the input block; any other
                // value hides both.
                baseViewHolder.setGone(R.id.huifu,item.type==1);
                baseViewHolder.setGone(R.id.input,item.type==0);
                if (item.type==1) {
                    // Replies whose answerUserId equals ApiHelper.userId are labeled as the user's
                    // own, and all others get the fixed app label.
                    baseViewHolder.setText(R.id.name, item.answerUserId.equals(ApiHelper.userId)?"您：":"示例应用:");
                    baseViewHolder.setText(R.id.content, item.content);
                    baseViewHolder.setText(R.id.time, item.data);
                    // The divider is hidden for the reply at positon 0 and shown for the rest.
                    baseViewHolder.setGone(R.id.line,item.positon!=0);
                }else {
                    baseViewHolder.addOnClickListener(R.id.send);
                }
            }break;
        }
    }
}

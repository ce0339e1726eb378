/*
 * Models one question with its replies as an expandable list entry: the question reports item type
 * 0 at level 0, and every answerList entry is a qiuzhishiAnswerItem reporting type 1.
 * parseJsonObject builds answerList in reverse server order and ends it with an empty follow-up
 * row. repleyAddData then inserts new replies just before that row, so it needs a bean that has
 * already been parsed.
 */
package com.am1105.sdkx.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.Web.ApiHelper;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QiuzhishiFeedBackBean extends AbstractExpandableItem<QiuzhishiFeedBackBean.qiuzhishiAnswerItem> implements MultiItemEntity, Serializable {
    public int answerCount;
    public boolean isReaded=false;
    public String askContent;
    public String askTime;
    public String askTitle;
    public List<qiuzhishiAnswerItem> answerList;
    public int id;

    /**
     * Its type field, not getItemType, separates reply rows (1) from the trailing follow-up row
     * (0); id holds the owning question's id.
     */
    public class qiuzhishiAnswerItem implements MultiItemEntity, Serializable {
        public String content;
        public String answerUserId;
        public String data;
        public int type; // 0为追问，1为回答
        public int positon;
        public int id;

        @Override
        public int getItemType() {
            return 1;
        }
    }

    public void parseJsonObject(JSONObject jsonObject) {
        id = jsonObject.getIntValue("id");
        answerList = new ArrayList<>();
        askTitle = jsonObject.getString("title");
        askContent = jsonObject.getString("detail");
        askTime = jsonObject.getString("askTime");
        answerCount = jsonObject.getIntValue("answerCount");
        if (jsonObject.containsKey("userReadStatus")) {
            // userReadStatus 10 leaves the question unread; any other value, or a missing or empty
            // answer array below, marks it read.
            isReaded = jsonObject.getIntValue("userReadStatus") != 10;
        }
        JSONArray answerjsonarray = jsonObject.getJSONArray("answerList");
        if (answerjsonarray != null) {
            // Walks the array backwards so the last server entry comes first; positon is the index
            // in answerList, e.g. with 3 answers, j=2 gets positon 0.
            for (int j = answerjsonarray.size() - 1; j >= 0; j--) {
                JSONObject qiuzhishiresultjson = answerjsonarray.getJSONObject(j);
                qiuzhishiAnswerItem item1 = new qiuzhishiAnswerItem();
                item1.id=id;
                item1.content = qiuzhishiresultjson.getString("content");
                item1.answerUserId = qiuzhishiresultjson.getIntValue("answerUserId")+"";
                item1.data = qiuzhishiresultjson.getString("createTime");
                item1.type = 1;
                item1.positon=answerjsonarray.size()-1-j;
                answerList.add(item1);
            }
            if (answerjsonarray.size()==0){
                isReaded=true;
            }
        }else {
            isReaded=true;
        }
        // 末尾追加一个追问条目
        qiuzhishiAnswerItem item1 = new qiuzhishiAnswerItem();
        item1.id=id;
        item1.type = 0;
        answerList.add(item1);
    }

    public void repleyAddData(QiuzhishiFeedBackBean qiuzhishiFeedBackBean, String s) {
        qiuzhishiAnswerItem qiuzhishiAnswerItem = new qiuzhishiAnswerItem();
        qiuzhishiAnswerItem.id = qiuzhishiFeedBackBean.id;
        qiuzhishiAnswerItem.content = s;
        qiuzhishiAnswerItem.answerUserId = ApiHelper.userId+"";
        // The new reply is stamped with the current local time and ApiHelper.userId.
        qiuzhishiAnswerItem.data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        qiuzhishiAnswerItem.type = 1;
        List<qiuzhishiAnswerItem> qiuzhishiAnswerItems = qiuzhishiFeedBackBean.answerList;
        // Takes off the trailing follow-up row, appends the reply, then puts the row back so it
        // stays last; this edits the bean passed in, not this one.
        qiuzhishiAnswerItem qiuzhishiAnswerItem1 = qiuzhishiAnswerItems.get(qiuzhishiAnswerItems.size() - 1);
        qiuzhishiFeedBackBean.answerList.remove(qiuzhishiAnswerItem1);
        qiuzhishiFeedBackBean.answerList.add(qiuzhishiAnswerItem);
        qiuzhishiFeedBackBean.answerList.add(qiuzhishiAnswerItem1);
    }


    /**
     * Serializable wrapper that holds a question list as one object.
     */
    public static class QiuzhishiBaozhuang implements Serializable{
    public List<QiuzhishiFeedBackBean> mList;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

}

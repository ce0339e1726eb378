/*
 * Lets the user submit a question (title and content) and browse earlier questions, each
 * expandable to show its answers and to post a reply under an answer. The list first comes from
 * the Serializable wrapper in the starting intent, and is then reloaded through
 * UserApi.getMessageListByStatus with request code 1021. Reply (1022) and delete (1023) responses
 * come back through onResponse, and each success triggers that same reload. feedBackList is the
 * source data and items is the list handed to the adapter; buildItems turns one into the other. On
 * finish the current list is returned to the caller.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.adapter.QiuzhishiFeedBackAdapter;
import com.am1105.sdkx.bean.QiuzhishiFeedBackBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import transition.TransitionHelper;

import app.common.CommonUtils;
import app.common.ResponseParser;

import zuo.biao.library.base.BlurActivity;

public class QiuZhishiActivity extends BlurActivity implements ResponseCallback {
    /**
     * The same key is used to read the incoming wrapper and to write the outgoing one in finish,
     * so the caller reads its result with the key it started the screen with.
     */
    public static String EXTRA_KEY = "QiuZhishikey";

    private QiuzhishiFeedBackAdapter feedAdapter;
    private LinearLayout windowLayout;
    private EditText titleInput;
    private EditText contentInput;
    private List<QiuzhishiFeedBackBean> feedBackList;
    private RecyclerView recyclerView;
    /**
     * Starts as an empty list so that initRecycler can build the adapter even when the intent
     * carried no data.
     */
    private ArrayList<MultiItemEntity> items = new ArrayList<>();

    /**
     * Adds only the question beans to the list, attaching each one's answerList as its sub-items
     * so the adapter can expand them later. A null feedBackList leaves an empty list, which makes
     * the adapter show its empty view.
     */
    private void buildItems() {
        items = new ArrayList<>();
        if (feedBackList != null) {
            for (QiuzhishiFeedBackBean item : feedBackList) {
                item.setSubItems(item.answerList);
                items.add(item);
            }
        }
    }

    /**
     * A result is set only when a list exists. Otherwise the caller receives Android's default
     * cancelled result and no extra.
     */
    @Override
    public void finish() {
        if (feedBackList != null) {
            Intent intent = new Intent();
            QiuzhishiFeedBackBean.QiuzhishiBaozhuang data = new QiuzhishiFeedBackBean.QiuzhishiBaozhuang();
            data.mList = feedBackList;
            intent.putExtra(EXTRA_KEY, data);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    public static Intent createIntent(Context context, QiuzhishiFeedBackBean.QiuzhishiBaozhuang des) {
        // The cast requires the context to be an Activity, or a ClassCastException is thrown. The
        // captureBlur result is stored in z before the intent is built.
        z = new TransitionHelper().captureBlur((Activity) context, true);
        return new Intent(context, QiuZhishiActivity.class).putExtra(EXTRA_KEY, des);
    }

    /**
     * Rebuilds items from feedBackList and swaps the new list into the adapter. This is the path
     * used after every successful 1021 response.
     */
    private void refreshList() {
        buildItems();
        feedAdapter.setNewData(items);
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_qiu_zhishi);
        QiuzhishiFeedBackBean.QiuzhishiBaozhuang data = (QiuzhishiFeedBackBean.QiuzhishiBaozhuang) getIntent().getSerializableExtra(EXTRA_KEY);
        // Either a null wrapper or a null inner list leaves feedBackList null, so buildItems
        // produces nothing.
        if (data != null && data.mList != null) feedBackList = data.mList;
        UserApi.getMessageListByStatus(1000, 1, 1021, this);
        // initViews must run first because it looks up recyclerView. buildItems must come before
        // initRecycler so the adapter starts with the intent data. setListeners needs the adapter
        // that initRecycler creates.
        initViews();
        buildItems();
        initRecycler();
        setListeners();
    }

    @Override
    public void onResponse(int requestCode, String resultJson, Boolean result) {
        switch (requestCode) {
            case 1021:
                // When the helper reports an error, the network error message is shown in addition
                // to the branch below.
                if (CommonUtils.setEmptyViewByError(resultJson, feedAdapter, recyclerView)) {
                    h0("无法连接到服务器，请检查网络连接后重试");
                }
                if (result) {
                    feedBackList = ResponseParser.parseFeedBackList(resultJson);
                    refreshList();
                } else {
                    feedAdapter.setNewData(items);
                    feedAdapter.notifyDataSetChanged();
                }
                break;
            // Reply and delete handling are the same: success reloads through 1021, and failure
            // shows a message.
            case 1022:
                if (result) {
                    UserApi.getMessageListByStatus(1000, 1, 1021, this);
                } else {
                    h0("提交失败");
                }
                break;
            case 1023:
                if (result) {
                    UserApi.getMessageListByStatus(1000, 1, 1021, this);
                } else {
                    h0("删除失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int n0() {
        return R.id.layout;
    }

    public void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(b));
        feedAdapter = new QiuzhishiFeedBackAdapter(items);
        recyclerView.setAdapter(feedAdapter);
        // The empty view is inflated using the RecyclerView's parent for layout params, but it is
        // not attached to that parent.
        feedAdapter.setEmptyView(d.inflate(R.layout.view_no_data, (ViewGroup) recyclerView.getParent(), false));
    }

    public void setListeners() {
        // Positions index items directly. This relies on items being the same list the adapter
        // expands answer rows into. View type 0 rows are cast to questions and type 1 rows to
        // answers.
        feedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                int type = adapter.getItemViewType(i);
                switch (type) {
                    case 0: {
                        QiuzhishiFeedBackBean item = (QiuzhishiFeedBackBean) items.get(i);
                        if (view.getId() == R.id.delete) {
                            UserApi.deleteQuestion(item.id, 1023, QiuZhishiActivity.this);
                        } else if (view.getId() == R.id.extend) {
                            // Toggles the question's expansion and switches the button label
                            // between the view-replies and hide-replies texts.
                            if (item.isExpanded()) {
                                feedAdapter.collapse(i);
                                ((TextView) view).setText("查看回复");
                            } else {
                                feedAdapter.expand(i);
                                ((TextView) view).setText("收起回复");
                                // Only the first expansion of an unread question that has answers
                                // calls markMessageRead. The local flag prevents the call on later
                                // expansions, and the unread dot in the same row is hidden.
                                if (!item.isReaded && item.answerCount > 0) {
                                    UserApi.markMessageRead(item.id + "", "20");
                                    item.isReaded = true;
                                    ((View) view.getParent()).findViewById(R.id.weidudian).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                    case 1: {
                        if (view.getId() == R.id.send) {
                            QiuzhishiFeedBackBean.qiuzhishiAnswerItem item = (QiuzhishiFeedBackBean.qiuzhishiAnswerItem) items.get(i);
                            // The reply text comes from the userinput field inside the clicked
                            // row. Empty input sends nothing, and a sent reply reports back under
                            // request code 1022.
                            String data = ((EditText) ((View) view.getParent()).findViewById(R.id.userinput)).getText().toString();
                            if (!TextUtils.isEmpty(data)) {
                                UserApi.replyQuestion(data, item.id, 1022, QiuZhishiActivity.this);
                            }
                        }
                    }
                    break;
                }
            }
        });
    }

    public void initViews() {
        J(R.id.backBtnPre, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Hides the submission panel. windowLayout is only assigned further down, but clicks can
        // only happen after initViews has returned.
        AppCompatTextView jilubtn = J(R.id.toJiLuBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowLayout.setVisibility(View.GONE);
            }
        });
        titleInput = I(R.id.title);
        contentInput = I(R.id.content);
        J(R.id.commit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titleInput.getText().toString();
                String content = contentInput.getText().toString();
                // Both fields are required. If either is empty, the empty_error string is passed
                // to g0 and nothing is sent.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                    g0(R.string.empty_error);
                    return;
                }
                UserApi.submitQuestion(title, content, new ResponseCallback() {
                    @Override
                    public void onResponse(int requestCode, String resultJson, Boolean result) {
                        // Only success is handled here: the confirmation is shown, both inputs are
                        // cleared, and the list is reloaded through the 1021 path. On failure the
                        // typed text stays in place.
                        if (result) {
                            h0("提交成功，该知识上架后将通知您");
                            titleInput.setText("");
                            contentInput.setText("");
                            UserApi.getMessageListByStatus(1000, 1, 1021, QiuZhishiActivity.this);
                        }
                    }
                });
            }
        });
        windowLayout = I(R.id.qiuzhishiWindow);
        recyclerView = I(R.id.recycle);
    }
}

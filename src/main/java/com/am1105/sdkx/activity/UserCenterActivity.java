/*
 * Deprecated user-center screen showing coin balance, membership, nickname, avatar and counts of
 * collected, studied and downloaded items and unread feedback replies, each opening a detail
 * screen. onCreate reads a UserInfoBean from the intent, builds the views, starts loadData and
 * always requests fresh user info under code 1004; a bean passed in is drawn at once, and without
 * one e0("") is called instead. The counts arrive by separate paths: two anonymous callbacks fill
 * collectList and historyList, this activity's onResponse fills feedbackList under code 1021, and
 * a Runnable handed to Z scans cached lists for downloads. onClick wraps these lists for child
 * screens, and onActivityResult replaces collectList or feedbackList with what those screens
 * return.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ObjectCache;
import app.common.ResponseParser;
import app.storage.ResourceCache;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.NewMemberActivity;
import com.am1105.sdkx.bean.QiuzhishiFeedBackBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.ZhiShiList;
import com.am1105.sdkx.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

@Deprecated
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {


    /**
     * Clicking the avatar opens PhotoSelectWindow through the onClick headImg case.
     */
    private CircleImageView headImageView;

    private TextView accountValueView;


    private TextView nickNameView;

    private TextView collectValueView;

    private TextView historyValueView;
    private TextView downloadValueView;
    private TextView feedbackValueView;

    private TextView memberValueView;
    private TextView memberTitleView;
    private ImageView memberSignView;

    /**
     * updateMemberInfo and refreshUserInfo read this without a null check, so onCreate calls
     * refreshUserInfo only on the branch where the intent supplied a bean.
     */
    private UserInfoBean userInfo;

    /**
     * Each list stays null until its load or a child screen fills it; the count methods show 0 for
     * a null list.
     */
    private List<ZhiShiItemBean> collectList;
    private List<ZhiShiItemBean> historyList;
    /**
     * Written from the Runnable handed to Z and later read when the download screen is opened.
     */
    List<ZhiShiItemBean> downloadList;
    private List<QiuzhishiFeedBackBean> feedbackList;


    /**
     * The bean goes under USER_DATA_KEY, the key onCreate reads it back from.
     */
    public static Intent newIntent(Context c, UserInfoBean userInfo) {
        Intent intent = new Intent(c, UserCenterActivity.class);
        intent.putExtra(AppConstants.USER_DATA_KEY, userInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        userInfo = (UserInfoBean) getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);

        initView();
        loadData();
        initExtra();

        if (userInfo == null) {
            // No bean was passed, so nothing is drawn yet; the 1004 reply parses one and passes it
            // to Y.
            UserApi.getUserInfo(1004, this);

            e0("");
        } else {
            refreshUserInfo();
            // The info is fetched again even when a bean was passed, so the screen can be redrawn
            // from the server's copy.
            UserApi.getUserInfo(1004, this);
        }
    }



    /**
     * Every id passed to J with this has a matching case in onClick; nickName and headImg are also
     * kept as fields from J's return value.
     */
    public void initView() {
        J(R.id.backBtn, this);
        J(R.id.chargePageBtn, this);

        J(R.id.dingdanBtn, this);
        J(R.id.qiuzhishiPage, this);
        J(R.id.toSettingbtn, this);
        J(R.id.memberBtn, this);
        J(R.id.collectionBtn, this);
        J(R.id.myHistoryBtn, this);
        J(R.id.myDownloadBtn, this);

        J(R.id.message, this);
        J(R.id.message1, this);

        J(R.id.yaoqingPage, this);

        J(R.id.signinBtn, this);

        accountValueView = I(R.id.accountValue);
        nickNameView = J(R.id.nickName, this);
        headImageView = J(R.id.headImg, this);

        collectValueView = I(R.id.collectValue);
        historyValueView = I(R.id.hisValue);
        downloadValueView = I(R.id.downloadValue);
        feedbackValueView = I(R.id.qiuzhishiValue);
        memberValueView = I(R.id.memberValue);
        memberTitleView = I(R.id.memberTitle);
        memberSignView = I(R.id.member_sign);
    }

    public void initExtra() {
    }


    void updateMemberInfo() {
        // A balance of 120 coins is shown as "120科学币".
        accountValueView.setText(String.format("%d科学币", userInfo.coins));
        if (CommonUtils.hasMembership(userInfo)) {
            memberTitleView.setText("我的会员");
            String endTime = CommonUtils.getLatestEndTime(userInfo);
            // Only the part before the first space is kept, so a value shaped like "yyyy-MM-dd
            // HH:mm:ss" shows as "yyyy-MM-dd"; without membership the title, value and sign keep
            // their layout defaults.
            if (endTime.contains(" ")) {
                endTime = endTime.split(" ")[0];
            }
            memberValueView.setText("会员有效期:" + endTime);
            memberSignView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshUserInfo() {
        updateMemberInfo();

        // An empty or null alias shows a prompt to set a nickname instead of blank text.
        if (TextUtils.isEmpty(userInfo.aliasname)) {
            nickNameView.setText("点击设置昵称");

        } else {
            nickNameView.setText(userInfo.aliasname);
        }

        // Glide shows the headimg drawable until the avatar loads.
        Glide.with(this).load(userInfo.avatar).
                placeholder(R.drawable.headimg).
                into(headImageView);
    }


    public void loadData() {
        // A failed reply leaves collectList as it was, yet the count is still redrawn, showing 0
        // while the list is null.
        UserApi.getMessageList(1000, 1,
                new ResponseCallback() {
                    @Override
                    public void onResponse(int requestCode, String resultJson, Boolean isSuccess) {
                        if (isSuccess) {
                            collectList = ResponseParser.parseDistinctZhiShiList(resultJson);
                        }
                        updateCollectCount();
                    }
                });

        // History follows the same pattern as the collection load: parsed into historyList only on
        // success, count redrawn either way.
        UserApi.getNoticeList(1000, 1,
                new ResponseCallback() {
                    @Override
                    public void onResponse(int requestCode, String resultJson, Boolean isSuccess) {
                        if (isSuccess) {
                            historyList = ResponseParser.parseDistinctZhiShiRecords(resultJson);
                        }
                        updateHistoryCount();
                    }
                });

        // The feedback list comes back through this activity's own onResponse under request
        // code 1021.
        UserApi.getMessageListByStatus(1000, 1, 1021, this);

        // For each subject name the cached list is read; items that ResourceCache reports as
        // downloaded and whose isTuijian flag is false are collected, and subjects with no cached
        // list are skipped.
        Z("queryDownload", new Runnable() {
            @Override
            public void run() {
                downloadList = new ArrayList<>();
                for (int i = 0; i < AppConstants.subjectNames.length; i++) {
                    List<ZhiShiItemBean> list = ObjectCache.readCacheList(b, AppConstants.subjectNames[i]);
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            if (ResourceCache.getInstance().isResourceDownloaded(list.get(j))
                                    && !list.get(j).isTuijian) {
                                downloadList.add(list.get(j));
                            }
                        }
                    }
                }
                // The text is set in a Runnable handed to a0 once the whole scan has finished.
                a0(new Runnable() {
                    @Override
                    public void run() {
                        downloadValueView.setText(downloadList == null ? String.format("已下载%d个知识", 0) : String.format("已下载%d个知识", downloadList.size()));
                    }
                });
            }
        });
    }

    private void updateCollectCount() {
        // Three collected items give "收藏了3个知识"; a null list gives the same text with 0.
        collectValueView.setText(collectList == null ? String.format("收藏了%d个知识", 0) : String.format("收藏了%d个知识", collectList.size()));
    }

    private void updateHistoryCount() {
        historyValueView.setText(historyList == null ? String.format("学习过%d个知识", 0) : String.format("学习过%d个知识", historyList.size()));
    }


    @Override
    protected void C(UserInfoBean ubi) {
        userInfo = ubi;
        refreshUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request 1 comes from the collection screen; its returned ZhiShiList replaces
        // collectList.
        if (data != null && requestCode == 1) {
            ZhiShiList l = (ZhiShiList) data.getSerializableExtra(AppConstants.KNOWLEDGE_LIST_KEY);
            collectList = l.data;
            updateCollectCount();
        }

        // Request 10001 comes from the feedback screen; its returned wrapper's list replaces
        // feedbackList and the unread count is recomputed.
        if (data != null && requestCode == 10001) {
            QiuzhishiFeedBackBean.QiuzhishiBaozhuang l = (QiuzhishiFeedBackBean.QiuzhishiBaozhuang) data.getSerializableExtra(QiuZhishiActivity.EXTRA_KEY);
            feedbackList = l.mList;
            updateFeedbackCount();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headImg:
                m0(PhotoSelectWindow.createIntent(this, userInfo), false);
                break;
            case R.id.dingdanBtn:
                j0(OrderActivity.newIntent(this));
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.nickName:
                j0(ModifyNickActivity.createIntent(this, userInfo));
                break;
            case R.id.chargePageBtn:
            case R.id.signinBtn:
                j0(ChargeActivity.createIntent(this, userInfo));

                break;
            case R.id.collectionBtn:
                // One local l is shared by the collection, history and download cases; only the
                // collection screen is opened for a result, under code 1, which onActivityResult
                // matches.
                ZhiShiList l = new ZhiShiList();
                l.data = collectList;
                k0(CollectionListActivity.newIntent(this, l), 1);
                break;
            case R.id.myHistoryBtn:
                l = new ZhiShiList();
                l.data = historyList;
                j0(StudyHistoryActivity.newIntent(this, l));
                break;

            case R.id.myDownloadBtn:
                l = new ZhiShiList();
                l.data = downloadList;
                j0(MyDownloadActivity.newIntent(this, l));
                break;
            case R.id.memberBtn:
                j0(NewMemberActivity.newIntent(b));
                break;
            case R.id.qiuzhishiPage:
                // The feedback list is wrapped and opened under code 10001, which onActivityResult
                // matches.
                QiuzhishiFeedBackBean.QiuzhishiBaozhuang bb = new QiuzhishiFeedBackBean.QiuzhishiBaozhuang();
                bb.mList = feedbackList;
                k0(QiuZhishiActivity.createIntent(this, bb), 10001);
                break;
            case R.id.message:
            case R.id.message1:
                j0(MessageActivity.createIntent(this));
                break;
            case R.id.yaoqingPage:
                j0(ShareIntroduceActivity.newIntent(b));
                break;
            case R.id.toSettingbtn:
                j0(SettingActivity.newIntent(this, userInfo));

                break;
            default:
                break;
        }
    }

    /**
     * A reply counts as unread when isReaded is false and answerCount is above 0; for three beans
     * (read with answers, unread with 2 answers, unread with 0) the count is 1, shown in red as
     * "1条回复", and a null list gives 0 in black.
     */
    void updateFeedbackCount() {
        int unReadCount = 0;
        if (feedbackList != null) {
            for (QiuzhishiFeedBackBean b : feedbackList) {
                if (!b.isReaded && b.answerCount > 0) {
                    unReadCount++;
                }
            }
        }

        if (unReadCount == 0) {
            feedbackValueView.setTextColor(Color.BLACK);
        } else {
            feedbackValueView.setTextColor(Color.RED);
        }
        feedbackValueView.setText(unReadCount + "条回复");

    }

    @Override
    public void onResponse(int requestCode, String resultJson, Boolean isSuccess) {
        // Only request codes 1004 and 1021 come here; the collection and history loads use their
        // own callbacks.
        switch (requestCode) {
            case 1004:
                // H() runs before the success check, so it runs on both outcomes of the 1004
                // request.
                H();
                if (isSuccess) {
                    // On success the parsed bean replaces userInfo and is passed to Y; on failure
                    // resultJson is passed to h0.
                    userInfo = ResponseParser.parseUserInfo(resultJson);
                    Y(userInfo);
                } else {
                    h0(resultJson);
                }
                break;
            case 1021:
                if (isSuccess) {

                    // A failed 1021 reply leaves both feedbackList and the displayed count
                    // unchanged.
                    feedbackList = ResponseParser.parseFeedBackList(resultJson);
                    updateFeedbackCount();
                }
                break;

            default:
                break;
        }
    }

}

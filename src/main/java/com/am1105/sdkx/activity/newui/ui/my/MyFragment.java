/*
 * Shows the user's profile page: an avatar, nickname, coin count, a horizontal strip of member
 * groups and a set of entry buttons that open other activities. onCreateView runs findViews,
 * initMemberList and bindClickListeners in that order. It then marks the view as created and calls
 * refreshUi, which fills the header from FirstActivity.userInfo and loads member groups either
 * from FirstActivity.memberGroups or from the network. Most buttons first check isUrlConfigured on
 * DemoApplication and open LoginActivity when it is false. The red point for unread answers is
 * driven both by a message-list request answered in onResponse and by the list that
 * QiuZhishiActivity returns.
 */
package com.am1105.sdkx.activity.newui.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import callback.ResponseCallback;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.BusinessActivity;
import com.am1105.sdkx.activity.ChargeActivity;
import com.am1105.sdkx.activity.CollectionListActivity;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.MessageActivity;
import com.am1105.sdkx.activity.ModifyNickActivity;
import com.am1105.sdkx.activity.OrderActivity;
import com.am1105.sdkx.activity.QiuZhishiActivity;
import com.am1105.sdkx.activity.SettingActivity;
import com.am1105.sdkx.activity.ShareIntroduceActivity;
import com.am1105.sdkx.activity.StudyHistoryActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.newui.BorrowActivity;
import com.am1105.sdkx.activity.newui.ClassActivity;
import com.am1105.sdkx.activity.newui.ContactActivity;
import com.am1105.sdkx.activity.newui.FeedbackActivity;
import com.am1105.sdkx.activity.newui.NewMemberActivity;
import com.am1105.sdkx.adapter.MemBerAdapterOfMyPage;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.MemBerGroupBean;
import com.am1105.sdkx.bean.MemSaveData;
import com.am1105.sdkx.bean.QiuzhishiFeedBackBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.CommonUtils;
import app.common.ObjectCache;
import app.common.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import mymodel.MyViewModel;

import util.JsonUtils;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.observer.UserInfoBean;

/**我的界面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener
, ResponseCallback
{

    //UI显示区

    private ImageView headImg, crownIcon;
    private TextView nickNameText, coinText;
    private ImageView redPoint;
    private Button notLoginButton, editorButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView memberList;

    /**
     * Filled either by the 1021 message request or by the result returned from QiuZhishiActivity.
     * It is null until one of these arrives, and updateRedPoint counts a null list as zero unread.
     */
    private List<QiuzhishiFeedBackBean> feedbackList;

    /**
     * Dispatches by view id. For most ids, a false isUrlConfigured opens login and returns before
     * the target activity starts. settingBtn and kefu skip that check, and notLoginShow only ever
     * opens login. The charge and nickname screens also need a loaded userInfo and do nothing
     * while it is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qiuzhishiBtn:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                // The current feedbackList travels in a QiuzhishiBaozhuang wrapper. 10001 is the
                // request code that onActivityResult checks to read the updated list back.
                QiuzhishiFeedBackBean.QiuzhishiBaozhuang b = new QiuzhishiFeedBackBean.QiuzhishiBaozhuang();
                b.mList = feedbackList;
                A(QiuZhishiActivity.createIntent(getActivity(), b), 10001);
                break;
            case R.id.signinBtn:
            case R.id.chargePageBtn:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }

                if (userInfo == null) {
                    return;
                }
                startActivity(ChargeActivity.createIntent(getActivity(), userInfo));
                break;

            case R.id.headImg:
            case R.id.editorName:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                if (userInfo == null) {
                    return;
                }
                startActivity(ModifyNickActivity.createIntent(getActivity(), userInfo));
                break;
            case R.id.businessBtn:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                startActivity(BusinessActivity.createIntent(getActivity()));
                break;
            case R.id.settingBtn:
                // Settings opens without the login check and may receive a null userInfo.
                startActivity(SettingActivity.newIntent(getActivity(), userInfo));
                break;
            case R.id.yaoqingPage:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                startActivity(ShareIntroduceActivity.newIntent(getActivity()));
                break;
            case R.id.dingdanBtn:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                startActivity(OrderActivity.newIntent(getActivity()));
                break;
            case R.id.fankui:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                startActivity(FeedbackActivity.getStartIntent(getActivity()));
                break;
            case R.id.kefu:
                startActivity(ContactActivity.newIntent(getActivity()));
                break;
            // There is no return here because nothing else follows in this case.
            case R.id.notLoginShow:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                }
                break;
            case R.id.classes:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                startActivity(ClassActivity.newIntent(getActivity()));
                break;

            case R.id.shoucang:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                startActivity(CollectionListActivity.newIntent(getActivity(), null));

                break;
            case R.id.jilu:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                startActivity(StudyHistoryActivity.newIntent(getActivity(), null));
                break;
            case R.id.message:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                startActivity(MessageActivity.createIntent(getActivity()));
                break;
            case R.id.jigou:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                startActivity(BorrowActivity.createIntent(getActivity()));
                break;
            default:
                break;
        }
    }

    /**
     * Fills the widget fields and sets this fragment as the click listener for the avatar and the
     * not-logged-in button. It must run before initMemberList and bindClickListeners, which use
     * memberList, editorButton and refreshLayout.
     */
    public void findViews() {

        refreshLayout = g(R.id.refreshLayout);

        headImg = g(R.id.headImg);
        crownIcon = g(R.id.huangguanIcon);
        headImg.setOnClickListener(this);
        nickNameText = g(R.id.nickName);
        redPoint = g(R.id.qiuzhishiRedPoint);
        coinText = g(R.id.coinText);
        notLoginButton = g(R.id.notLoginShow);
        notLoginButton.setOnClickListener(this);
        memberList = g(R.id.memberList);
        editorButton = g(R.id.editorName);

        "jdf".equals(CommonUtils.getChannelName());
        // INVISIBLE hides the jigouLayout view but keeps its space in the layout.
        b(R.id.jigouLayout).setVisibility(View.INVISIBLE);
    }

    /**
     * Routes the remaining entry buttons to onClick and wires pull-to-refresh. editorButton must
     * already be set by findViews.
     */
    public void bindClickListeners() {
        g(R.id.signinBtn).setOnClickListener(this);
        editorButton.setOnClickListener(this);
        g(R.id.chargePageBtn).setOnClickListener(this);
        g(R.id.settingBtn).setOnClickListener(this);
        g(R.id.dingdanBtn).setOnClickListener(this);
        g(R.id.yaoqingPage).setOnClickListener(this);
        g(R.id.fankui).setOnClickListener(this);
        g(R.id.kefu).setOnClickListener(this);
        g(R.id.qiuzhishiBtn).setOnClickListener(this);
        g(R.id.classes).setOnClickListener(this);
        g(R.id.shoucang).setOnClickListener(this);
        g(R.id.jilu).setOnClickListener(this);
        g(R.id.message).setOnClickListener(this);
        g(R.id.jigou).setOnClickListener(this);
        g(R.id.businessBtn).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {

                // Pull-to-refresh requests user info with code 12341. The refresh spinner stops on
                // any reply, and only a successful reply is parsed and redrawn.
                UserApi.getUserInfo(12341, new ResponseCallback() {
                    @Override
                    public void onResponse(int requestCode, String resultJson, Boolean success) {

                        refreshLayout.finishRefresh();
                        if (success) {
                            userInfo = ResponseParser.parseUserInfo(resultJson);
                            refreshUi();
                        }
                    }
                });
            }
        });
    }

    /**
     * FirstActivity.memberGroups holds the member-group JSON array. The network is only used while it is
     * null or empty; otherwise the held string is applied directly.
     */
    private void loadMembers() {

        if (TextUtils.isEmpty(FirstActivity.memberGroups)) {
            ShopApi.getMemberGroups(1056, new ResponseCallback() {
                @Override
                public void onResponse(int requestCode, String resultJson, Boolean success) {

                    switch (requestCode) {
                        case 1056:
                            if (success) {
                                // Keeps only the content array, serialized back to a JSON string.
                                // For example, {"content":[...]} becomes "[...]".
                                String str = JsonUtils.parseObject(resultJson).getJSONArray("content").toJSONString();

                                // The cache is written only when nothing is held yet or the
                                // fetched array differs from the held one, so an identical reply
                                // skips the write.
                                if(TextUtils.isEmpty(FirstActivity.memberGroups) || !str.equals(FirstActivity.memberGroups)) {
                                    MemSaveData m = new MemSaveData();
                                    m.data = str;
                                    ObjectCache.writeCache(a, m, ObjectCache.memlistKey);
                                }

                                // Storing the string in the static field makes later loadMembers
                                // calls take the cached path instead of the network.
                                FirstActivity.memberGroups = str;
                                applyMemberData(str);
                            } else {
                                y("未查询到会员数据；请稍候重试。");
                            }
                            break;
                    }
                }
            });

            // On this path applyMemberData runs only from the callback above.
            return;
        }

        applyMemberData(FirstActivity.memberGroups);
    }

    /**
     * The adapter is created around this initial empty list. applyMemberData later replaces it
     * with a freshly parsed list through setNewData rather than changing this one.
     */
    private List<MemBerGroupBean> memberGroups = new ArrayList<>();
    private MemBerAdapterOfMyPage memberAdapter;
    /**
     * Requires memberAdapter, which is created in initMemberList, so it must not run before that
     * method.
     */
    private void applyMemberData(String json) {
        memberGroups = JsonUtils.parseArray(json, MemBerGroupBean.class);
        memberAdapter.setNewData(memberGroups);
    }


    /**
     * Sets up a horizontal strip and turns off change animations, so the notifyDataSetChanged call
     * in refreshCoins redraws items without a cross-fade. It also starts the message-list request
     * with code 1021. Its reply reaches onResponse below because this fragment is passed as the
     * callback.
     */
    public void initMemberList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        memberList.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) memberList.getItemAnimator()).setSupportsChangeAnimations(false);
        memberAdapter = new MemBerAdapterOfMyPage(R.layout.itemview_member_type_of_my, memberGroups);
        memberList.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin((BaseActivity)getActivity());
                    return;
                }
                // The bean comes from the adapter's current data, so position indexes the list
                // last passed to setNewData.
                MemBerGroupBean bean = (MemBerGroupBean) adapter.getData().get(position);
                z(NewMemberActivity.newIntentWithType(a, bean.getId()));
            }
        });
        UserApi.getMessageListByStatus(1000, 1, 1021, MyFragment.this);
    }

    /**
     * Lets refreshUi be called before onCreateView without touching widgets that are still null.
     */
    private boolean viewCreated = false;
    public void refreshUi() {
        if (!viewCreated) {
            return;
        }
        // Login state drives three widgets: the not-logged-in button shows only when
        // isUrlConfigured is false, and the edit button and nickname show only when it is true.
        notLoginButton.setVisibility(DemoApplication.getInstance().isUrlConfigured() ? View.GONE : View.VISIBLE);
        editorButton.setVisibility(DemoApplication.getInstance().isUrlConfigured() ? View.VISIBLE : View.GONE);
        nickNameText.setVisibility(DemoApplication.getInstance().isUrlConfigured() ? View.VISIBLE : View.GONE);

        // The header is reset to defaults first (no red point, 0 coins, the default avatar, no
        // crown), so a null userInfo below leaves a logged-out header.
        redPoint.setVisibility(View.GONE);
        coinText.setText("0");
        headImg.setImageResource(R.drawable.headimg);

        // Called before the userInfo check, so member groups load even when no user is known.
        loadMembers();


        crownIcon.setVisibility(View.GONE);


        // Each call takes userInfo afresh from FirstActivity.userInfo.
        userInfo = FirstActivity.userInfo;
        if (userInfo == null) {
            return;
        }
        if (viewCreated) {
            refreshCoins();
            (nickNameText).setText(CommonUtils.getDisplayName(userInfo));

            Glide.with(this).load(userInfo.avatar)
                    .placeholder(R.drawable.headimg)
                    .into(headImg);
            // The crown shows whenever memberInfoList is non-null, even when that list is empty.
            crownIcon.setVisibility(FirstActivity.userInfo.memberInfoList == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Requires a non-null userInfo, and refreshUi only calls it after its null check. It also
     * redraws the member strip.
     */
    void refreshCoins() {
        coinText.setText(userInfo.coins + "");
        memberAdapter.notifyDataSetChanged();
    }


    /**
     * Counts feedback items that are unread and have at least one answer. For example, the items
     * (unread, 2 answers), (read, 3) and (unread, 0) give a count of 1, which shows the dot.
     */
    void updateRedPoint() {
        int count = 0;
        if (feedbackList != null) {
            for (QiuzhishiFeedBackBean bean : feedbackList) {
                if (!bean.isReaded && bean.answerCount > 0) {
                    count++;
                }
            }
        }

        if (count == 0) {
            redPoint.setVisibility(View.GONE);
        } else  {
            redPoint.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyViewModel myViewModel = ViewModelProviders.of(this).get(MyViewModel.class);
    }


    /**初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        o(R.layout.my_fragment);

        // Order matters: findViews sets the fields that initMemberList and bindClickListeners use,
        // and refreshUi needs the memberAdapter created in initMemberList.
        findViews();
        initMemberList();

        bindClickListeners();

        // Set just before refreshUi so that its guard lets this first call through.
        viewCreated = true;
        refreshUi();

        return b;
    }


    /**处理Actvity回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled QiuZhishiActivity, leaves
        // feedbackList unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 10001:
                if (data != null) {
                    // Reads back the wrapper sent from qiuzhishiBtn. The returned list replaces
                    // feedbackList, and the red point is counted again.
                    QiuzhishiFeedBackBean.QiuzhishiBaozhuang b = (QiuzhishiFeedBackBean.QiuzhishiBaozhuang) data.getSerializableExtra(QiuZhishiActivity.EXTRA_KEY);
                    feedbackList = b.mList;
                    updateRedPoint();
                }
                break;
        }
    }


    /**
     * Null until FirstActivity.userInfo is available. The charge and nickname actions return early
     * while it is null.
     */
    private UserInfoBean userInfo;

    /**
     * Handles only code 1021, sent from initMemberList. A failed reply keeps the previous
     * feedbackList and red point state.
     */
    @Override
    public void onResponse(int requestCode, String resultJson, Boolean success) {
        switch (requestCode) {
            case 1021:
                if (success) {
                    feedbackList = ResponseParser.parseFeedBackList(resultJson);
                    updateRedPoint();
                }
                break;
            default:break;
        }
    }
}

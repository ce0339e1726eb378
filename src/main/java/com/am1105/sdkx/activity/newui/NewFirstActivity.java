/*
 * Hosts the app's main screen: a bottom bar of four tabs whose fragments are added once and then
 * shown or hidden, plus a customer-service button, a permission prompt and a multi-step guide
 * overlay. onCreate sets up crash reporting, push, the WeChat API and the updater, restores cached
 * lists through refreshHomeData and starts the network loads in loadInitialData. Network replies
 * arrive in onResponse and are dispatched by request code, and several of them chain: a scanned
 * code passes through handleScanResult to a request whose reply sends a further request or opens a
 * page. Broadcasts received by actionReceiver switch tabs or refresh fragments, and state is
 * shared with other screens through static fields of FirstActivity, LoginActivity and
 * BannerWebActivity.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.MemberCodeActivity;
import com.am1105.sdkx.activity.MessageWindow;
import com.am1105.sdkx.activity.ScanActivity;
import com.am1105.sdkx.activity.SearchStartActivity;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.sdkx.activity.base.StartUnityBaseActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.newui.ui.arbook.ARBookFragment;
import com.am1105.sdkx.activity.newui.ui.mellelor.MelleLorFragment;
import com.am1105.sdkx.activity.newui.ui.home.HomeFragment;
import com.am1105.sdkx.activity.newui.ui.my.MyFragment;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.ElementDbFile;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.am1105.sdkx.bean.JiGouScanResult;
import com.am1105.sdkx.bean.MemSaveData;
import com.am1105.sdkx.bean.NoticeBean;
import com.am1105.sdkx.bean.VersionBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.fragment.MonthUpdateFragment;
import com.am1105.sdkx.util.VersionUpdateParser;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xupdate.XUpdate;

import dialog.PermissionDialog;

import util.JsonUtils;
import util.Logger;
import tools.SessionState;
import util.StringUtil;

import java.util.List;

import binding.PageBinding;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ObjectCache;
import app.common.ResponseParser;

import app.storage.PermissionChecker;
import app.storage.SettingsStore;

import zuo.biao.library.base.BaseBroadcastReceiver;
import zuo.biao.library.observer.UserInfoBean;

/**
 * 启动类。
 * 负责：控制页面展示、控制全局UI，处理广播事件，控制检查升级，控制规范引导
 */
public class NewFirstActivity extends StartUnityBaseActivity implements ResponseCallback, View.OnClickListener {
    /**
     * Only ever read behind null checks or inside switchFragment's HomeFragment branch; the home
     * nav item shows monthUpdateFragment instead.
     */
    private HomeFragment homeFragment;
    /**
     * Created in onCreate with two empty arguments and shown first, so it becomes currentFragment
     * before any tab is tapped; the home nav item switches back to it.
     */
    private MonthUpdateFragment monthUpdateFragment;
    /**
     * Created by refreshHomeData the first time it runs; later runs of refreshHomeData call
     * refresh() on the existing instance instead of building a new one.
     */
    private ARBookFragment arBookFragment;
    /**
     * Created by refreshHomeData if null, and replaced by a fresh instance when
     * ACTION_REFRESH_AR_RES_PAGE arrives, so later nav clicks and refreshes use the newest one.
     */
    private MelleLorFragment melleLorFragment;
    private MyFragment myFragment;

    // 是否允许切换fragment
    private boolean fragmentSwitchEnabled = true;
    /**
     * Getter and setter for fragmentSwitchEnabled, which starts true and changes only through
     * setNavEnabled.
     */
    public boolean isNavEnabled() {
        return fragmentSwitchEnabled;
    }
    public void setNavEnabled(boolean enabled) {
        fragmentSwitchEnabled = enabled;
    }

    public static String pendingWebUrl;
    /**
     * Assigned in onCreate, so it holds the context of the most recently created instance of this
     * activity.
     */
    public static Context appContext;

    private FragmentTransaction fragmentTransaction;
    /**
     * Found in onCreate with this activity as its click listener; getNavView hands it out as a
     * plain ViewGroup.
     */
    LinearLayout navView;
    public ViewGroup getNavView() {
        return navView;
    }
    /**
     * Null until onCreate shows monthUpdateFragment; switchFragment uses it to skip no-op switches
     * and to hide the outgoing tab.
     */
    private Fragment currentFragment = null;

    /**
     * Guide overlay made visible by ACTION_SHOWMENGBAN. Its steps are closed in onClick: step1 or
     * stepNewAdd lead to step2, and closing step2 hides the whole overlay and records it through
     * SettingsStore.markJigou.
     */
    private RelativeLayout mengbanLayout;
    private RelativeLayout step1Layout;
    private RelativeLayout step2Layout;

    private RelativeLayout stepNewAddLayout;
    ImageView navHomeIcon;
    ImageView navMellelorIcon;
    ImageView navArbookIcon;
    ImageView navMyIcon;

    /**
     * Starts hidden for the jdf channel and visible otherwise; updateKefuVisibility recomputes it
     * when most tabs are selected and after user info arrives, and the resource tab always hides
     * it.
     */
    private ImageView kefuButton;

    /**
     * First permission explanation, shown by the AR-book tab when phone-state permission is
     * missing; permissionDetailLayout is the second panel, whose title and text
     * onRequestPermissionsResult fills in.
     */
    private RelativeLayout permissionLayout;
    private RelativeLayout permissionDetailLayout;
    private TextView permissionDetailTitle, permissionDetailContent;

    /**
     * Static so one bind attempt covers every instance: set true before bindAccount is called, so
     * repeated user-info updates don't bind again, and reset to false on failure so the next
     * update retries.
     */
    public static boolean bindingAccount;
    private CloudPushService cloudPushService;

    /**
     * Toast text shown when the user dismisses a permission panel; the AR-book tab and
     * onRequestPermissionsResult rewrite it to match the permission that is missing.
     */
    private String deviceErrorMessage = "未获取到电话权限，无法获取您的设备ID来激活和使用AR图书";
    /**
     * Product and book ids of the last book-resource scan, saved before request 1047 so its reply
     * can send queryProductBook and reply 1058 can open the purchase page with the same ids.
     */
    private String pendingProductId;
    private String pendingBookId;
    /**
     * Coupon code saved by handleCodeRedirect before request 1008; a successful reply opens the
     * member page with it.
     */
    private String pendingCouponCode;
    /**
     * Last non-empty code passed to handleScanResult; reply 1043 redirects with this code once the
     * server has classified it.
     */
    private String lastScanCode;
    /**
     * -1 accepts a resource code from any book. startScanForBook sets a book id, and
     * handleScanResult rejects a scan whose bookId differs, resetting this to -1 when it does.
     */
    private int expectedBookId = -1;
    /**
     * Makes loadInitialData run its requests once per activity instance, however many times it is
     * called.
     */
    private boolean initialDataLoaded = false;

    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            // A null intent yields a null action, which the check below turns into an early
            // return; the data extra can still be null for a real intent that carries none.
            String action = mIntent == null ? null : mIntent.getAction();
            String data = mIntent == null ? "" : mIntent.getStringExtra("data");
            // Broadcasts are ignored once isAlive() reports false, so no fragment or view is
            // touched after that.
            if (!isAlive() || !StringUtil.isNotEmpty(action, true)) {
                return;
            }

            // Each action is tested with its own if rather than else-if, but an intent has a
            // single action, so at most one branch runs.
            if ("ACTION_REFRESH_USER".equals(action)) {
                fetchUserInfo();
            }
            if ("ACTION_SHOWMENGBAN".equals(action)) {
                mengbanLayout.setVisibility(View.VISIBLE);
            }
            if ("ACTION_REFRESH_JIGOU".equals(action)) {
            }
            if ("ACTION_REFRESH_BOOK".equals(action)) {
                // performClick runs the nav listener as if the tab were tapped, so the icon tint
                // and fragment switch happen before the book list is refreshed; arBookFragment was
                // created by refreshHomeData during onCreate.
                findView(R.id.navigation_arbook).performClick();

                arBookFragment.refresh();
            }

            if ("ACTION_RESUME_HOME_ANI".equals(action) && homeFragment != null) {
                homeFragment.startAnimations();
            }

            if ("ACTION_REFRESH_HOME".equals(action) && homeFragment != null) {
                homeFragment.refreshIfReady();
            }

            if ("ACTION_REFRESH_BANNER".equals(action) && homeFragment != null) {
                homeFragment.loadBanners();
            }

            if ("ACTION_REFRESH_MELLELOR_ITEM_DATA".equals(action)) {
                melleLorFragment.refreshCurrent();
            }
            if ("ACTION_JUMP_TO_AR_RES_PAGE".equals(action)) {
                // Moves to the resource tab the same way a tap would, then selects the category
                // named by the intent's data extra.
                findView(R.id.navigation_mellelor).performClick();

                melleLorFragment.selectCategory(data);
            }
            if ("ACTION_REFRESH_AR_RES_PAGE".equals(action)) {
                // Builds a fresh resource page instead of reusing melleLorFragment; switchFragment
                // adds and shows it, the category from the data extra is selected, and the new
                // instance then takes over the melleLorFragment field.
                MelleLorFragment melleLorFragment1 = new MelleLorFragment();
                switchFragment(melleLorFragment1);
                melleLorFragment1.selectCategory(data);
                if (melleLorFragment != null && melleLorFragment.isAdded()) {
                    fragmentTransaction.remove(melleLorFragment);
                }
                melleLorFragment = melleLorFragment1;
            }

            if ("ACTION_OPEN_SCAN_PAGE".equals(action)) {
                // Request code 1111 sends the result through onActivityResult; this path opens the
                // scanner directly, without startScan's login and camera checks.
                toActivityForResult(ScanActivity.createIntent(mContext, true), 1111);
            }
        }
    };

    /**
     * Each nav item gets its own listener instance with the same logic: clear all four icon tints,
     * tint the tapped item blue, then switch to its fragment. The icon fields are assigned in
     * onCreate right after the listeners, before any tap can arrive.
     */
    private View.OnClickListener createNavClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重置所有导航项的颜色
                navHomeIcon.clearColorFilter();
                navArbookIcon.clearColorFilter();
                navMellelorIcon.clearColorFilter();
                navMyIcon.clearColorFilter();

                switch (view.getId()) {
                    case R.id.navigation_home:
                        updateKefuVisibility(); // 首页动态显示/隐藏客服
                        navHomeIcon.setColorFilter(Color.parseColor("#1085FF"));
                        // The home item shows monthUpdateFragment, the fragment onCreate shows
                        // first.
                        switchFragment(monthUpdateFragment);
                        break;

                    case R.id.navigation_arbook:
                        updateKefuVisibility(); // 图书页动态显示/隐藏客服

                        // 切换到图书页
                        navArbookIcon.setColorFilter(Color.parseColor("#1085FF"));

                        // Outside the jdf channel, a missing phone-state permission shows the
                        // explanation panel and a toast, but the tab still switches to the book
                        // page below.
                        boolean isJdf = "jdf".equals(CommonUtils.getChannelName());
                        if (!PermissionChecker.hasPhoneStatePermission(context) && !isJdf) {
                            permissionLayout.setVisibility(View.VISIBLE);
                            deviceErrorMessage = "未获取到设备信息，将无法获取您的设备ID来激活和使用AR图书";
                            showShortToast("" + deviceErrorMessage);
                        }

                        switchFragment(arBookFragment);
                        break;

                    case R.id.navigation_mellelor:
                        // The resource tab always hides the service button instead of calling
                        // updateKefuVisibility as the other tabs do.
                        kefuButton.setVisibility(View.GONE);

                        // 切换到AR资源页
                        navMellelorIcon.setColorFilter(Color.parseColor("#1085FF"));
                        switchFragment(melleLorFragment);
                        break;

                    case R.id.navigation_my:
                        updateKefuVisibility(); // 我的页动态显示/隐藏客服
                        navMyIcon.setColorFilter(Color.parseColor("#1085FF"));
                        switchFragment(myFragment);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any other setup so static users of appContext see this activity's context.
        appContext = context;

        setContentView(R.layout.activity_new_first);
        // Crash reports are uploaded only when the current process name equals the application
        // package name, i.e. from the main process.
        String currentProcessName = CommonUtils.getProcessName(this, android.os.Process.myPid());
        boolean isMainProcess = currentProcessName.equals("com.am1105.sdkx");
        // 初始化bugly，微信sdk，mob
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(isMainProcess);
        // Crash-report debug mode follows ApiUrls.debugEnabled.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", ApiUrls.debugEnabled, strategy);

        // Reports a granted privacy policy to MobSDK before DemoApplication sets up the other
        // third-party libraries on the next line.
        MobSDK.submitPolicyGrantResult(true, null);
        DemoApplication.getInstance().initThirdPartyLibs();
        // Registers the WeChat app id at startup; openKefuChat later builds its own API object
        // with the same id.
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId);
        api.registerApp(AppConstants.wechatAppId);
        DemoApplication.getInstance().initPush(DemoApplication.getInstance());
        DemoApplication.getInstance().initUpdater();

        // findViewWithClick and findClickableView register this activity as the click listener, so
        // taps on these views arrive in onClick.
        navView = findViewWithClick(R.id.nav_view, this);
        kefuButton = (ImageView) findClickableView(R.id.kefuBtn, this);
        // Initial visibility only; updateKefuVisibility replaces it once a tab is tapped or user
        // info arrives.
        kefuButton.setVisibility("jdf".equals(CommonUtils.getChannelName()) ? View.GONE : View.VISIBLE);
        kefuButton.setBackgroundResource(R.drawable.huiyuan_image_change);
        // The background is set first so getBackground returns the frame animation;
        // setOneShot(false) makes it loop.
        AnimationDrawable drawable = (AnimationDrawable) kefuButton.getBackground();
        drawable.start();
        drawable.setOneShot(false);

        // 权限说明弹窗
        permissionDetailTitle = findViewById(R.id.quanxianShuomingDetailTitle);
        permissionDetailContent = findViewById(R.id.quanxianShuomingDetailContent);

        // Both permission panels start hidden; the AR-book tab reveals the first and
        // onRequestPermissionsResult fills in the text of the second.
        permissionLayout = (RelativeLayout) findClickableView(R.id.quanxianShuoming, this);
        permissionLayout.setVisibility(View.GONE);
        permissionDetailLayout = (RelativeLayout) findClickableView(R.id.quanxianShuomingDetail, this);
        permissionDetailLayout.setVisibility(View.GONE);

        mengbanLayout = (RelativeLayout) findClickableView(R.id.mengbanView1, this);

        step1Layout = findView(R.id.step1);
        step2Layout = findView(R.id.step2);
        stepNewAddLayout = findView(R.id.stepNewAdd);
        findClickableView(R.id.closeMengban1, this);
        findClickableView(R.id.closeMengban2, this);
        findClickableView(R.id.closeMengban_newadd, this);
        findClickableView(R.id.quanxianCancel, this);
        findClickableView(R.id.quanxianOK, this);
        findClickableView(R.id.shouquan, this);
        findClickableView(R.id.exit, this);
        // Showing this fragment now makes it currentFragment, which later tab switches hide.
        monthUpdateFragment = MonthUpdateFragment.newInstance("", "");
        switchFragment(monthUpdateFragment);

        // All four nav items use the listener from createNavClickListener rather than onClick.
        findClickableView(R.id.navigation_home, createNavClickListener());
        findClickableView(R.id.navigation_mellelor, createNavClickListener());
        findClickableView(R.id.navigation_arbook, createNavClickListener());
        findClickableView(R.id.navigation_my, createNavClickListener());

        // 获取图标引用
        navHomeIcon = findView(R.id.navigation_home_icon);
        navMellelorIcon = findView(R.id.navigation_mellelor_icon);
        navArbookIcon = findView(R.id.navigation_arbook_icon);
        navMyIcon = findView(R.id.navigation_my_icon);

        // Matches the home tab, whose fragment is already on screen.
        navHomeIcon.setColorFilter(Color.parseColor("#1085FF")); // 初始化主页图标为蓝色

        BaseBroadcastReceiver.unregister(context, w);
        // actionReceiver handles these actions; onDestroy unregisters it.
        BaseBroadcastReceiver.register(context, actionReceiver, new String[]{
                        "ACTION_SHOWMENGBAN", "ACTION_REFRESH_USER", "ACTION_REFRESH_JIGOU",
                        "ACTION_REFRESH_BOOK", "ACTION_REFRESH_ITEM_DATA",
                        "ACTION_REFRESH_MELLELOR_ITEM_DATA", "ACTION_OPEN_SCAN_PAGE", "ACTION_REFRESH_HOME",
                        "ACTION_RESUME_HOME_ANI", "ACTION_REFRESH_PLAN_PAGE", "ACTION_JUMP_TO_AR_RES_PAGE",
                        "ACTION_REFRESH_BANNER", "ACTION_REFRESH_AR_RES_PAGE"});

        // Copies the local database before data loading starts.
        ElementDbFile.copyAccessDB(getActivity());
        // Cached lists and fragments come first through refreshHomeData, then the network requests
        // in loadInitialData, whose replies can overwrite the cached values.
        refreshHomeData();
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        BaseBroadcastReceiver.unregister(context, actionReceiver);
    }

    void resetState() {
    }

    public PageBinding getBinding() {
        return null;
    }

    /**
     * One-button dialog that can't be dismissed by tapping outside or pressing back; the positive
     * button opens linkUrl through ACTION_VIEW. refreshHomeData's version notice uses it.
     */
    void showLinkDialog(String message, String linkUrl) {
        PermissionDialog updateDialog = new PermissionDialog(context, "", message, false, "好的", 0, new PermissionDialog.PermissionDialogListener() {
            @Override
            public void onDialogResult(int which, boolean isPositiveAction) {
                if (isPositiveAction) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // 指定 URL
                    Uri content_url = Uri.parse(linkUrl);
                    intent.setData(content_url);
                    toActivity(intent);
                }
            }
        });
        updateDialog.show();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.adjustLayout();
    }

    /**
     * Sent only when DemoApplication.isUrlConfigured() holds, the same check startScan uses before
     * asking for login; the reply is request 1004 in onResponse, which parses the user and calls
     * setUserInfo.
     */
    private void fetchUserInfo() {
        if (DemoApplication.getInstance().isUrlConfigured()) {
            UserApi.getUserInfo(1004, this);
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 makes the first press always show
     * it.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Two back presses within 2000 ms exit. Example: a press at 10000 ms shows the
                // hint; a press at 11500 ms gives 1500, which is not above 2000, so the Unity
                // module is closed, the activity finishes and the process exits. A press at 12500
                // ms instead gives 2500 and shows the hint again with a new start time.
                if (secondTime - lastBackPressTime > 2000) {
                    showShortToast("再按一次退出");
                    lastBackPressTime = secondTime;
                } else {
                    UnityActivity.closeUnityModule();
                    finish();
                    System.exit(0);
                }
                // Returning true consumes the back key, so the default back handling never runs on
                // this screen.
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    public static Intent createLaunchIntent(Context context) {
        Intent intent = new Intent(context, NewFirstActivity.class);
        return intent;
    }

    /**
     * The boolean stored under ITEM_DATA_KEY is what onNewIntent reads to decide whether to
     * refresh all pages.
     */
    public static Intent createNotifyIntent(Context context, boolean notify) {
        return new Intent(context, NewFirstActivity.class).putExtra(AppConstants.ITEM_DATA_KEY, notify);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as false, so intents from createLaunchIntent cause no refresh.
        boolean notify = intent.getBooleanExtra(AppConstants.ITEM_DATA_KEY, false);
        Logger.debug("onNewIntent notify" + notify);
        if (notify) {
            // Sent after a login or registration: the pages show the new user.
            refreshPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or an intent with no data does nothing.
        if (resultCode == RESULT_OK && data != null) {
            // Request 1030 here only logs state; book activation replies with that code arrive in
            // onResponse instead.
            if (requestCode == 1030) {
                logSignInStatus();
            }
            if (requestCode == 1111) {
                // The scanner returns its text under RESULT_QRCODE_STRING; an empty value shows
                // the scan-error toast and stops.
                String qrCode = data.getStringExtra("RESULT_QRCODE_STRING");
                if (TextUtils.isEmpty(qrCode)) {
                    showShortToast("扫码异常");
                    return;
                }
                Logger.debug("scan:>>>>>>>>>" + qrCode + "<<<<<<<<<<<<");
                // Logged before and after trimming so stray whitespace in a scan is visible in the
                // log.
                String trimmedCode = StringUtil.trim(qrCode);
                Logger.debug("trim scan:>>>>>>>>>" + trimmedCode + "<<<<<<<<<<<<");
                // 不带参数的网址交给接口识别
                if (trimmedCode.startsWith("http") && !trimmedCode.contains("?")) {
                    // A bare link has no parameters to parse, so the server resolves it and the
                    // reply comes back through this activity's onResponse.
                    ResourceApi.resolveShortUrl(trimmedCode, this);
                } else {
                    // Links with a query string and non-link codes are parsed locally.
                    handleScanResult(trimmedCode);
                }
            }
        }
    }

    /**
     * Refreshes user info and each fragment that exists, then handles two hand-offs from other
     * screens: a pending member-page visit from BannerWebActivity and a resource chosen before
     * login.
     */
    @Override
    protected void refreshPage() {
        super.refreshPage();
        fetchUserInfo();
        if (homeFragment != null) {
            homeFragment.refreshIfReady();
        }

        if (monthUpdateFragment != null) monthUpdateFragment.reload();

        if (melleLorFragment != null) {
            melleLorFragment.refreshAll();
        }
        if (arBookFragment != null) {
            arBookFragment.refresh();
        }

        refreshMyFragment();
        // The flag is cleared right after the member page is opened, so one login opens it only
        // once.
        if (BannerWebActivity.loginPending) {
            toActivity(NewMemberActivity.newIntent(context));
            BannerWebActivity.loginPending = false;
        }

        // 登录前点击的资源，登录后继续跳转
        if (LoginActivity.pendingRequestCode != -1) {
            HomeModuleBean.ModuleResourceBean resourceBean = new HomeModuleBean.ModuleResourceBean();
            // The reply uses request code 10086111 and its own callback, so it never reaches this
            // activity's onResponse. On success the item is converted step by step into a
            // ModuleResourceBean and opened with false, whereas refreshHomeData opens the same
            // item with true.
            ResourceApi.getCatalogDetail(LoginActivity.pendingRequestCode, 10086111, new ResponseCallback() {
                @Override
                public void onResponse(int requestCode, String responseString, Boolean success) {
                    if (success && requestCode == 10086111) {
                        ZhiShiItemBean item = ResponseParser.parseZhiShiItem(responseString);
                        if (item == null) {
                            return;
                        }
                        MelleLorCategoryBean.CategoryItemRes categoryItemRes = new MelleLorCategoryBean.CategoryItemRes();
                        categoryItemRes.parse(item);
                        resourceBean.parse(categoryItemRes);
                        context.startActivity(NewItemSceneActivity.newIntent(context, resourceBean, false));

                    }
                }
            });

            // Cleared as soon as the request is sent, not in the callback, so a second refresh
            // before the reply won't request it again.
            LoginActivity.pendingRequestCode = -1; // 重置待跳转请求码

        }
    }

    @Override
    protected void onUserInfoUpdated(UserInfoBean userInfoBean) {
        // Stored in the static FirstActivity.userInfo, which updateKefuVisibility reads, and saved
        // through SettingsStore.
        FirstActivity.userInfo = userInfoBean;
        refreshMyFragment();
        if (melleLorFragment != null) {
            melleLorFragment.updateUserInfo(userInfoBean);
        }
        SettingsStore.getInstance().saveUserInfo(userInfoBean);

        updateKefuVisibility(); // 拉到用户信息后更新一下客服状态

        // Binds the push account to the phone number once a non-empty number is known; the flag is
        // set before the asynchronous call so updates that arrive meanwhile don't bind twice.
        if (!bindingAccount && !TextUtils.isEmpty(userInfoBean.telphone)) {
            bindingAccount = true;
            if (cloudPushService == null) {
                cloudPushService = PushServiceFactory.getCloudPushService();
            }
            cloudPushService.bindAccount(userInfoBean.telphone, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    bindingAccount = true;
                    Logger.info("aliyun", "onSuccess bindaccount:" + userInfoBean.telphone);
                }

                @Override
                public void onFailed(String s, String s1) {
                    bindingAccount = false;
                    if (ApiUrls.debugEnabled) showShortToast("账号绑定推送失败" + s + s1);
                }
            });
        }

    }

    /**
     * Only writes the login check and SessionState.signOn to the debug log.
     */
    void logSignInStatus() {
        Logger.debug("checkQianDao");
        Logger.debug("logined:" + DemoApplication.getInstance().isUrlConfigured() + "  singon:" + SessionState.signOn);
    }

    /**
     * Clears any book constraint so a scan from the menu accepts resource codes from any book.
     */
    public void startScanFromMenu(boolean isVideo) {
        expectedBookId = -1; // 重置期望的图书ID
        startScan(isVideo);
    }

    /**
     * Scans with isVideo false and makes handleScanResult reject resource codes whose bookId
     * differs from this id.
     */
    public void startScanForBook(int bookId) {
        expectedBookId = bookId; // 设置期望的图书ID
        startScan(false);
    }

    void refreshMyFragment() {
        if (myFragment != null) {
            myFragment.refreshUi();
        }
    }

    /**
     * Requests: 1010 version check, 1004 user info (only if isUrlConfigured), 1056 member groups
     * and 1001 resource list of type 2; each reply is handled in onResponse.
     */
    public void loadInitialData() {
        if (initialDataLoaded) {
            return;
        }
        initialDataLoaded = true;
        UserApi.checkVersion(1010, this);
        fetchUserInfo();
        ShopApi.getMemberGroups(1056, this);
        ResourceApi.getResourceList(2, 1001, this);
    }


    /**
     * Request code shared by startScan's permission request and onRequestPermissionsResult.
     */
    private static final int SCAN_PERMISSION_REQUEST = 2001;

    /**
     * Without login the user is sent to LoginActivity and nothing else happens. Without camera
     * permission a dialog explains the need, and only confirming it requests the permission; after
     * a grant, onRequestPermissionsResult opens the scanner.
     */
    private void startScan(boolean isVideo) {
        if (!DemoApplication.getInstance().isUrlConfigured()) {
            LoginActivity.startLogin(context);
            return;
        }
        boolean hasCamera = PermissionChecker.hasCameraPermission(this);
        if (!hasCamera) {
            PermissionDialog dialog = new PermissionDialog(context, "", "扫一扫需要打开您的相机来识别二维码和图像信息，会使用相机权限请您允许", "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onDialogResult(int which, boolean confirmed) {
                    if (confirmed) {
                        ActivityCompat.requestPermissions(
                                context,
                                new String[]{Manifest.permission.CAMERA},
                                SCAN_PERMISSION_REQUEST);
                    }
                }
            });
            dialog.show();
            return;
        }
        // 直接启动扫码界面
        toActivityForResult(ScanActivity.createIntent(context, isVideo), 1111);
    }

    /**
     * 控制页面切换。
     *
     * @param fragment
     */

    private void switchFragment(Fragment fragment) {
        // A null fragment or the one already shown does nothing, so repeated taps on the current
        // tab skip the side effects and the transaction below.
        if (fragment == null) return;

        // 如果要切换的fragment就是当前的fragment，直接返回
        if (fragment == currentFragment) {
            return;
        }

        // Side effects by type run before the transaction: the My tab reloads user info, and the
        // resource tab may fetch the version notice through checkDeviceBinding.
        if (fragment instanceof MyFragment) {
            fetchUserInfo();
        }

        if (fragment instanceof HomeFragment) {
            homeFragment.loadBanners();
        }

        if (fragment instanceof MelleLorFragment) {
            checkDeviceBinding();
        }

        fragmentTransaction = fragmentManager.beginTransaction();

        // Fragments are added once and afterwards only shown or hidden; this class never removes
        // them through switchFragment, so a tab keeps its state. Example: from monthUpdateFragment
        // to arBookFragment the first time adds arBookFragment and hides monthUpdateFragment;
        // going back shows monthUpdateFragment and hides arBookFragment.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.nav_host_fragment, fragment);
        } else {
            fragmentTransaction.show(fragment);
        }

        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        // currentFragment is updated before commit, so a switch requested right after this call
        // sees the new tab as current.
        currentFragment = fragment;
        fragmentTransaction.commit();
    }

    /**
     * 本地记录的版本与当前版本不同时拉取公告。
     */
    void checkDeviceBinding() {
        // Compares the version recorded by the last 1019 notice with the installed version name;
        // when they differ, request 1019 fetches resources of type 10, and its handler records the
        // version, so the notice appears once per app version.
        String localStored = SettingsStore.getInstance().getTongzhi();
        if (!localStored.equals(CommonUtils.getVersionName(context))) {
            ResourceApi.getResourceByType(10, 1019, this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kefuBtn:
                openKefuChat();
                break;
            // Cancel on the first panel and exit on the detail panel both hide the panel, reload
            // home data and toast deviceErrorMessage.
            case R.id.quanxianCancel:
                permissionLayout.setVisibility(View.GONE);

                refreshHomeData();
                showShortToast("" + deviceErrorMessage);
                break;
            // Both consent buttons hide their panel and ask for permissions; the result arrives in
            // onRequestPermissionsResult.
            case R.id.shouquan:
                permissionDetailLayout.setVisibility(View.GONE);
                PermissionChecker.requestPermissions(this);
                break;
            case R.id.quanxianOK:
                permissionLayout.setVisibility(View.GONE);
                PermissionChecker.requestPermissions(this);
                break;
            case R.id.exit:
                permissionDetailLayout.setVisibility(View.GONE);
                refreshHomeData();
                showShortToast("" + deviceErrorMessage);
                break;
            // Closing step1 or the new-feature step both lead to step2.
            case R.id.closeMengban1:
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.closeMengban_newadd:
                stepNewAddLayout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.closeMengban2:
                step2Layout.setVisibility(View.GONE);
                mengbanLayout.setVisibility(View.GONE);
                // Reply 1045 shows this overlay while getJigou() returns 0 and broadcasts a plain
                // refresh otherwise.
                SettingsStore.getInstance().markJigou();
                break;
            default:
                break;
        }

    }

    /**
     * Restores cached member groups and the resource list into FirstActivity's static fields, sets
     * device info, creates any missing fragments, resumes a resource chosen before login and asks
     * for a version notice. onCreate, the permission panels and the permission result all call it.
     */
    private void refreshHomeData() {
        resetState();

        MemSaveData memberGroupsSave = ObjectCache.readCache(context, ObjectCache.memberGroupsKey);
        if (memberGroupsSave != null) {
            FirstActivity.memberGroups = memberGroupsSave.data;
        }

        MemSaveData resourceListSave = ObjectCache.readCache(context, ObjectCache.resourceListKey);
        if (resourceListSave != null) {
            FirstActivity.resourceList = resourceListSave.data;
        }

        String apiToken = SettingsStore.getInstance().getToken();
        // The user id is the part of the token before the first underscore: "123_abc" gives "123",
        // a token with no underscore is used whole, and an empty token gives "".
        String uid1 = TextUtils.isEmpty(apiToken) ? "" : apiToken.split("_")[0]; // 按_分割
        ApiHelper.initDeviceInfo(DemoApplication.getInstance(), apiToken, uid1);

        if (arBookFragment == null) {
            arBookFragment = new ARBookFragment();
        } else {
            arBookFragment.refresh();
        }

        if (melleLorFragment == null) {
            melleLorFragment = new MelleLorFragment();
        }

        if (myFragment == null) {
            myFragment = new MyFragment();
        }

        // 已登录时继续登录前待跳转的资源
        if (DemoApplication.getInstance().isUrlConfigured()) {
            // Unlike refreshPage this runs only when isUrlConfigured holds, and opens the resource
            // with true instead of false.
            if (LoginActivity.pendingRequestCode != -1) {
                HomeModuleBean.ModuleResourceBean resourceBean = new HomeModuleBean.ModuleResourceBean();
                ResourceApi.getCatalogDetail(LoginActivity.pendingRequestCode, 10086111, new ResponseCallback() {
                    @Override
                    public void onResponse(int requestCode, String responseString, Boolean success) {
                        if (success && requestCode == 10086111) {
                            ZhiShiItemBean item = ResponseParser.parseZhiShiItem(responseString);
                            if (item == null) {
                                return;
                            }
                            MelleLorCategoryBean.CategoryItemRes categoryItemRes = new MelleLorCategoryBean.CategoryItemRes();
                            categoryItemRes.parse(item);
                            resourceBean.parse(categoryItemRes);
                            context.startActivity(NewItemSceneActivity.newIntent(context, resourceBean, true));
                        }
                    }
                });

                LoginActivity.pendingRequestCode = -1; // 重置待跳转请求码
            }
        }
        // The notice query uses "7" for the jdf channel and "1" for others.
        String version = "jdf".equals(CommonUtils.getChannelName()) ? "7" : "1";
        ResourceApi.getVersionNotice(version, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String responseString, Boolean success) {
                try {

                    // Only a reply with request code 1057 is read; any parse exception is caught
                    // and written to the debug log.
                    if (requestCode == 1057) {
                        if (responseString != null && !TextUtils.isEmpty(responseString)) {
                            JSONObject mData = JSON.parseObject(responseString);

                            if (mData != null) {
                                String when = mData.getString("when");
                                String version = mData.getString("version");
                                String message = mData.getString("message");
                                String url = mData.getString("linkurl");
                                // A notice without both a comparison operator and a version is
                                // ignored.
                                if (TextUtils.isEmpty(when) || TextUtils.isEmpty(version)) {
                                    return;
                                }

                                // 使用版本比较方法
                                if (when.equals("<") && CommonUtils.isVersionNewer(version, CommonUtils.getVersionName(context))) {
                                    showLinkDialog(message, url);
                                }
                                if (when.equals("=") && CommonUtils.getVersionName(context).equals(version)) {
                                    showLinkDialog(message, url);
                                }
                                if (when.equals(">") && CommonUtils.isVersionNewer(CommonUtils.getVersionName(context), version))
                                    showLinkDialog(message, url);
                            }
                        }
                    }

                } catch (Exception e) {
                    Logger.debug(e.getMessage() + " ");
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the camera permission from startScan is granted the scanner opens directly; a
        // denial does nothing here.
        if (requestCode == SCAN_PERMISSION_REQUEST && PermissionChecker.hasCameraPermission(this)) {
            toActivityForResult(ScanActivity.createIntent(context, true), 1111);
        }
        switch (requestCode) {
            case 1:
                // For request 1 the missing permission is reported in priority order: phone state
                // first, then camera, then storage, which is assumed when the first two are
                // granted. Home data is reloaded either way.
                if (!PermissionChecker.hasAllPermissions(this)) {
                    if (!PermissionChecker.hasPhoneStatePermission(this)) {
                        permissionDetailTitle.setText("没有电话授权");
                        permissionDetailContent.setText("没有此权限将无法获取您的设备ID来激活和使用AR图书");
                        deviceErrorMessage = "未获取到设备信息，将无法获取您的设备ID来激活和使用AR图书";
                    } else if (!PermissionChecker.hasCameraPermission(this)) {
                        permissionDetailTitle.setText("没有相机授权");
                        permissionDetailContent.setText("没有此权限将无法体验AR知识和扫描二维码激活图书");
                        deviceErrorMessage = "未获取相机，将无法体验AR知识和扫描二维码激活图书";
                    } else {
                        permissionDetailTitle.setText("没有储存授权");
                        permissionDetailContent.setText("您将无法下载AR知识，无法学习AR知识等功能");
                        deviceErrorMessage = "未获取到存储，将无法下载AR知识，无法学习AR知识";
                    }

                    refreshHomeData();
                    showShortToast("" + deviceErrorMessage);
                } else {

                    refreshHomeData();
                }
        }

    }

    @Override
    public void onResponse(int requestCode, String str, Boolean success) {
        // Each request code is checked with its own if, so a reply is handled by the block whose
        // code matches.
        if (requestCode == 1010) {
            if (success) {
                VersionBean result = ResponseParser.parseVersion(str);
                if (result != null) {
                    if (context != null) {
                        // Nothing happens unless the server version counts as newer than the
                        // installed one; every other outcome, including a failed request, only
                        // logs the sign-in state.
                        if (CommonUtils.isVersionNewer(result.versionName, CommonUtils.getVersionName(context))) {
                            AppConstants.updateDownloadUrl = result.downloadurl;
                            // A forced update runs only when the server version is newer,
                            // publishStatus is 10 and forceUpdate is set. The download URL is
                            // stored in AppConstants.updateDownloadUrl before that check, so it is set
                            // whenever the server version is newer.
                            if (result.publishStatus == 10 && result.forceUpdate) {
                                // The update goes through XUpdate against ApiUrls.baseUrl plus a
                                // fixed path, and VersionUpdateParser is given the already-parsed
                                // result.
                                XUpdate.newBuild(getActivity()).updateUrl(ApiUrls.baseUrl + "v1/vc/retrive")
                                        .updateParser(new VersionUpdateParser(result)).update();
                            } else {
                                logSignInStatus();
                            }
                        } else {
                            logSignInStatus();
                        }
                    }
                }
            } else {
                logSignInStatus();

            }
        }

        if (requestCode == 1056) {
            if (success) {
                // The content array's JSON text is what FirstActivity.memberGroups holds. It is written
                // to ObjectCache under memberGroupsKey only when it differs from the in-memory value, and
                // refreshHomeData restores it from there.
                JSONObject json = JsonUtils.parseObject(str);
                // The array's JSON text is compared as a string, so any change in content or
                // formatting counts as different.
                JSONArray contentArray = json.getJSONArray("content");
                String newMemberGroups = contentArray.toJSONString();

                // 仅当内存中为空或与最新数据不一致时才写入缓存
                if (TextUtils.isEmpty(FirstActivity.memberGroups) || !newMemberGroups.equals(FirstActivity.memberGroups)) {
                    MemSaveData memSaveData = new MemSaveData();
                    memSaveData.data = newMemberGroups;

                    if (context != null) {
                        ObjectCache.writeCache(context, memSaveData, ObjectCache.memberGroupsKey);
                    }
                }

                FirstActivity.memberGroups = newMemberGroups;
            }
        }


        if (requestCode == 1001) {
            if (success) {
                // The raw 1001 response body is cached under resourceListKey and kept in
                // FirstActivity.resourceList, and it is rewritten only when it changes.
                if (TextUtils.isEmpty(FirstActivity.resourceList) || !str.equals(FirstActivity.resourceList)) {
                    MemSaveData memSaveData = new MemSaveData();
                    memSaveData.data = str;

                    if (context != null) {
                        ObjectCache.writeCache(context, memSaveData, ObjectCache.resourceListKey);
                    }
                }

                FirstActivity.resourceList = str;
            }
        }
        // setUserInfo is called with the parsed user; onUserInfoUpdated then shares and stores it.
        if (requestCode == 1004) {
            if (success) {
                FirstActivity.userInfo = ResponseParser.parseUserInfo(str);
                setUserInfo(FirstActivity.userInfo);
            }
        }
        // Reply to the coupon query from handleCodeRedirect: success opens the member page with
        // pendingCouponCode, failure toasts the server text.
        if (requestCode == 1008) {
            if (success) {
                startActivity(NewMemberActivity.newIntentWithCode(context, pendingCouponCode));
            } else {
                showShortToast(str);
            }

        }

        if (requestCode == 1046) {
            if (success) {
                // The content string from a resolved link goes back through handleScanResult and
                // is handled like a scanned code.
                handleScanResult(ResponseParser.getContentString(str));
            } else {
                showShortToast("二维码无效");
            }
        }
        if (requestCode == 1044) {
            // The book title is read from the content object only on success; a failed reply shows
            // the same sentence without a title.
            String title = success
                    ? "此二维码是《" + ResponseParser.getContentObject(str).getString("title") + "》图书的资源二维码。"
                    : "此二维码是图书的资源二维码。";
            PermissionDialog dialog = new PermissionDialog(context, "", title, false, "我知道了", 0, new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onDialogResult(int which, boolean isWhichButton) {

                }
            });
            // The dialog window is prepared before show and adjusted after it; the dialogs below
            // keep the same order.
            prepareDialogWindow(dialog.getWindow());
            dialog.show();
            applyDialogWindow(dialog.getWindow());
            finishDialogWindow(dialog.getWindow());
        }


        if (requestCode == 1047) {
            if (success) {
                // The boolean content decides the next request for the saved ids: true asks with
                // 1058, which opens the resource, and false with 1048, which reports activation
                // and refreshes the book list.
                if (ResponseParser.parseBooleanContent(str)) {
                    UserApi.queryProductBook(pendingProductId, pendingBookId, 1058, this);
                } else {
                    UserApi.queryProductBook(pendingProductId, pendingBookId, 1048, this);
                }
            } else {
                showShortToast(str);
            }

        }
        if (requestCode == 1048) {
            if (success) {
                showShortToast("图书激活成功!");
                Intent intent = new Intent();
                // The ACTION_REFRESH_BOOK broadcast reaches actionReceiver, which switches to the
                // book tab and refreshes it.
                intent.setAction("ACTION_REFRESH_BOOK");
                context.sendBroadcast(intent);
            } else {
                showShortToast(str);
            }

        }

        if (requestCode == 1030) {
                if (success) {
                        JSONObject json = ResponseParser.getContentObject(str);
                        // The remaining count is maxActivated minus alreadyActivated: with
                        // maxActivated 3 and alreadyActivated 1 the message says 2 more devices
                        // can be activated. When the server hides the count, only a success toast
                        // is shown.
                        boolean showDeviceCount = json.getBooleanValue("flagClientShowDeviceCount");
                        int maxActivated = json.getIntValue("maxActivated");
                        int alreadyActivated = json.getIntValue("alreadyActivated");
                        int remainingDevices = maxActivated - alreadyActivated;

                        if (showDeviceCount) {
                                String message = "您图书上的激活码还可以激活" + remainingDevices + "台设备哦。您可进入AR图书模块查看激活的图书。";
                                PermissionDialog dialog = new PermissionDialog(context, "", message, false, "我知道了", 0, new PermissionDialog.PermissionDialogListener() {
                                        @Override
                                        public void onDialogResult(int which, boolean confirmed) {

                                        }
                                });
                                prepareDialogWindow(dialog.getWindow());
                                dialog.show();
                                applyDialogWindow(dialog.getWindow());
                                finishDialogWindow(dialog.getWindow());
                        } else {
                                showShortToast("恭喜您激活成功!");
                        }

                        Intent intent = new Intent();
                        intent.setAction("ACTION_REFRESH_BOOK");
                        context.sendBroadcast(intent);
                } else {
                        // Failure messages are picked in order: non-JSON text, or JSON that parses
                        // to null, is shown as it is; JSON text containing "code" shows its
                        // message field, with the device-limit case rewritten to quote
                        // maxActivated and the repeat-activation cases replaced by one sentence.
                        if (JsonUtils.isJson(str)) {
                                JSONObject mData = JsonUtils.parseObject(str);
                                if (mData != null) {
                                        // The "code" check looks at the raw text, so a body
                                        // without that word shows the whole body in the dialog.
                                        if (!TextUtils.isEmpty(str) && str.contains("code")) {
                                                String errorMsg = mData.getString("message");
                                                if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("激活设备数超出限制")) {
                                                        JSONObject json = ResponseParser.getContentObject(str);
                                                        String newMessage = "超出可激活设备数！您图书上的激活码仅支持激活" + json.getIntValue("maxActivated") + "台设备。您可以通过重新购买配套图书获得激活码。";
                                                        PermissionDialog dialog = new PermissionDialog(context, "", newMessage, false, "我知道了", 0, new PermissionDialog.PermissionDialogListener() {
                                                                @Override
                                                                public void onDialogResult(int which, boolean confirmed) {

                                                                }
                                                        });
                                                        prepareDialogWindow(dialog.getWindow());
                                                        dialog.show();
                                                        applyDialogWindow(dialog.getWindow());
                                                        finishDialogWindow(dialog.getWindow());
                                                } else {
                                                        // An empty message becomes "error" so the dialog is
                                                        // never blank.
                                                        if (TextUtils.isEmpty(errorMsg)) {
                                                                errorMsg = "error";
                                                        } else if (errorMsg.contains("不要反复用同一个设备") || errorMsg.contains("激活过")) {
                                                                errorMsg = "您已经激活了此AR图书";
                                                        }
                                                        PermissionDialog dialog = new PermissionDialog(context, "", errorMsg, false, "我知道了", 0, new PermissionDialog.PermissionDialogListener() {
                                                                @Override
                                                                public void onDialogResult(int which, boolean confirmed) {
                                                                }
                                                        });
                                                        prepareDialogWindow(dialog.getWindow());
                                                        dialog.show();
                                                        applyDialogWindow(dialog.getWindow());
                                                        finishDialogWindow(dialog.getWindow());
                                                }
                                        } else {
                                                PermissionDialog dialog = new PermissionDialog(context, "", str + " ", false, "我知道了", 0, new PermissionDialog.PermissionDialogListener() {
                                                        @Override
                                                        public void onDialogResult(int which, boolean confirmed) {
                                                        }
                                                });
                                                prepareDialogWindow(dialog.getWindow());
                                                dialog.show();
                                                applyDialogWindow(dialog.getWindow());
                                                finishDialogWindow(dialog.getWindow());
                                        }
                                } else {
                                        PermissionDialog dialog = new PermissionDialog(context, "", str + " ", false, "我知道了", 0, new PermissionDialog.PermissionDialogListener() {
                                                @Override
                                                public void onDialogResult(int which, boolean confirmed) {
                                                }
                                        });
                                        prepareDialogWindow(dialog.getWindow());
                                        dialog.show();
                                        applyDialogWindow(dialog.getWindow());
                                        finishDialogWindow(dialog.getWindow());
                                }
                        } else {
                                PermissionDialog dialog = new PermissionDialog(context, "", str + " ", false, "我知道了", 0, new PermissionDialog.PermissionDialogListener() {
                                        @Override
                                        public void onDialogResult(int which, boolean confirmed) {
                                        }
                                });
                                prepareDialogWindow(dialog.getWindow());
                                dialog.show();
                                applyDialogWindow(dialog.getWindow());
                                finishDialogWindow(dialog.getWindow());
                        }
                }
        }

        if (requestCode == 1045) {
            if (success) {
                // A non-empty borrowFailedReason shows a dialog that can't be dismissed by tapping
                // outside or pressing back, and processing stops before the result is parsed.
                JSONObject borrowInfo = ResponseParser.getContentObject(str);
                String reason = borrowInfo.getString("borrowFailedReason");

                if (!TextUtils.isEmpty(reason)) {
                    PermissionDialog dialog = new PermissionDialog(context, "", reason, false, "我知道了", 1, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onDialogResult(int which, boolean isWhichButton) {
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    return;
                }

                // The content object is turned back into JSON text for the parser; a null result
                // ends handling without any message.
                JiGouScanResult resResult = ResponseParser.parseBorrowScanResult(borrowInfo.toJSONString());

                if (resResult == null) {
                    return;
                } else {
                    // The guide overlay is shown through ACTION_SHOWMENGBAN while getJigou()
                    // returns 0; otherwise ACTION_REFRESH_JIGOU is sent instead.
                    if (SettingsStore.getInstance().getJigou() == 0) {
                        // 显示一下蒙版
                        Intent intent = new Intent();
                        intent.setAction("ACTION_SHOWMENGBAN");
                        context.sendBroadcast(intent);
                    } else {
                        // 如果已经看过蒙版，直接刷新
                        Intent intent = new Intent();
                        intent.setAction("ACTION_REFRESH_JIGOU");
                        context.sendBroadcast(intent);
                    }
                    // A reason in the parsed result stops handling after its dialog, so the
                    // success toast and borrow page only follow when it is empty.
                    if (!TextUtils.isEmpty(resResult.reason)) {
                        PermissionDialog dialog = new PermissionDialog(context, "", resResult.reason, false, "我知道了", 1, new PermissionDialog.PermissionDialogListener() {
                            @Override
                            public void onDialogResult(int which, boolean isWhichButton) {

                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                        return;
                    }
                    if (resResult.result) {
                        showShortToast(String.format("识别成功，此资源您可借%s，抓紧时间学习吧~", resResult.data.borrowExpireTime));

                        // 借阅中，引导到借阅中心
                        startActivity(BorrowActivity.createIntent(context));
                    }
                }
            } else {
                showShortToast(str + " ");
            }

        }

        // 公告，1019 时记录当前版本
        if (requestCode == 1019 || requestCode == 1020) {
            // Only the first notice of a non-empty list is shown; 1020 shows it without recording
            // the version, so only 1019 stops it from showing again for this version.
            List<NoticeBean> mlist = ResponseParser.parseNoticeList(str);
            if (mlist != null && mlist.size() > 0) {
                if (requestCode == 1019) {
                    SettingsStore.getInstance().saveTongzhi(CommonUtils.getVersionName(context));
                }
                launchActivity(MessageWindow.createIntent(context, mlist.get(0)), false);
            }
        }

        if (requestCode == 1058) {
            if (success) {
                ZhiShiItemBean item = ResponseParser.parseZhiShiItem(str);
                JSONObject payLoadObject = ResponseParser.getContentObject(str);
                // The label passed to openItem defaults to "图书B" when orderType is absent;
                // orderType 10 gives whole-book purchase, 20 single-resource purchase and any
                // other value free trial.
                String payLoad = "图书B";
                if (payLoadObject != null && payLoadObject.containsKey("orderType")) {
                    int orderType = payLoadObject.getIntValue("orderType");
                    if (orderType == 10) {
                        payLoad = "整本书购买";
                    } else if (orderType == 20) {
                        payLoad = "单个资源购买";
                    } else {
                        payLoad = "免费体验";
                    }
                }

                // The resource opens only when it has an Android resource URL; otherwise a
                // not-found toast is shown.
                if (item != null && !TextUtils.isEmpty(item.androidResourceUrl)) {
                    CommonUtils.openItem(item, NewFirstActivity.this, payLoad);
                } else {
                    showShortToast("没有找到此二维码对应的资源");
                }
            } else if (str.contains("免费体验次数已经达到最大")) {
                toActivity(BookBResBuyActivity.createIntent(context, pendingBookId, str, pendingProductId));
            } else if (str.startsWith("资源授权次数已用完")) {
                PermissionDialog dialog = new PermissionDialog(context, "", str + " \n购买星河学堂会员也可以学习所有知识哦", false, "去看一下会员", 0, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onDialogResult(int which, boolean confirmed) {
                        // Opens the membership page whatever the confirmed flag says.
                        toActivity(NewMemberActivity.newIntent(context));
                    }
                });
                prepareDialogWindow(dialog.getWindow());
                dialog.show();
                applyDialogWindow(dialog.getWindow());
                finishDialogWindow(dialog.getWindow());
            } else {
                showShortToast(str);
            }
        }

        // 兑换码、优惠券类二维码
        if (requestCode == 1043) {
            if (success) {
                // Content code 10 means a redeem code ("dhm") and any other value a coupon
                // ("xjq"); lastScanCode is passed on as the code.
                int sceneCode = ResponseParser.parseIntContent(str);
                String type = sceneCode == 10 ? "dhm" : "xjq";

                handleCodeRedirect(type, lastScanCode);
            } else {
                showShortToast("二维码无效");
            }
        }

    }

    /**
     * Falls back to KefuActivity when WeChat is not installed or its supported API level is below
     * SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT; otherwise a customer-service chat request is sent
     * through the WeChat API.
     */
    private void openKefuChat() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConstants.wechatAppId);
        if (!api.isWXAppInstalled()) {
            launchActivity(KefuActivity.createIntent(context), false);
            return;
        }
        if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            api.sendReq(req);
        } else {
            launchActivity(KefuActivity.createIntent(context), false);
        }
    }

    /**
     * Hidden for the jdf channel and for a user whose membership list has any entry whose trueName
     * contains "全站会员"; visible in every other case, including when no user info is loaded yet.
     */
    private void updateKefuVisibility() {
        if ("jdf".equals(CommonUtils.getChannelName())) {
            kefuButton.setVisibility(View.GONE);
            return;
        }
        UserInfoBean userInfo = FirstActivity.userInfo;
        if (userInfo != null && userInfo.memberInfoList != null) {
            for (UserInfoBean.MemberInfo memberInfo : userInfo.memberInfoList) {
                // 全站会员不显示客服按钮
                String trueName = memberInfo.trueName;
                if (trueName != null && trueName.contains("全站会员")) {
                    kefuButton.setVisibility(View.GONE);
                    return;
                }
            }
        }
        kefuButton.setVisibility(View.VISIBLE);
    }

    /**
     * Codes without "?" go to the server through resolveCode and return through onResponse.
     * Otherwise the query is split into parameters. Example:
     * "a?qrtype=book_resource&productId=5&bookId=9" gives type "book_resource", productId "5" and
     * bookId "9", which leads to scanBook with request 1047.
     */
    private void handleScanResult(String resultString) {
        if (TextUtils.isEmpty(resultString)) {
            showShortToast("扫码异常");
            return;
        }
        // Stored before any validation so reply 1043 can redirect with this exact code.
        lastScanCode = resultString;
        if (!resultString.contains("?")) {
            ResourceApi.resolveCode(resultString, this);
            return;
        }
        // Only the text between the first and second "?" is used; anything after a second "?" is
        // dropped.
        String[] urlParts = resultString.split("\\?");
        String splitUrl = urlParts.length > 1 ? urlParts[1] : "";
        String deviceId = "";
        String productId = "";
        String type = "";
        String bookId = "";
        String codeStr = "";
        String activeCode = "";

        // A query needs at least one "&": "a?qrtype=dhm" has a single parameter and is rejected as
        // invalid.
        if (!TextUtils.isEmpty(splitUrl) && splitUrl.contains("&")) {
            String[] dataArray = splitUrl.split("&");
            for (String data : dataArray) {
                // Keys are matched with contains on the whole "key=value" pair and tested in this
                // order, so the first key name found wins. Only the text between the first and
                // second "=" is kept: "codeStr=ab=c" gives "ab".
                if (data.contains("deviceId")) {
                    String[] dataChild = data.split("=");
                    deviceId = dataChild.length > 1 ? dataChild[1] : "";
                } else if (data.contains("productId")) {
                    String[] dataChild = data.split("=");
                    productId = dataChild.length > 1 ? dataChild[1] : "";
                } else if (data.contains("qrtype")) {
                    String[] dataChild = data.split("=");
                    type = dataChild.length > 1 ? dataChild[1] : "";
                } else if (data.contains("bookId")) {
                    String[] dataChild = data.split("=");
                    bookId = dataChild.length > 1 ? dataChild[1] : "";
                } else if (data.contains("codeStr")) {
                    String[] dataChild = data.split("=");
                    codeStr = dataChild.length > 1 ? dataChild[1] : "";
                } else if (data.contains("activecode")) {
                    String[] dataChild = data.split("=");
                    activeCode = dataChild.length > 1 ? dataChild[1] : "";
                }
            }
            // A type containing "book" is a resource scan when it also contains "resource" and a
            // book activation (request 1030 with activecode) otherwise; "device_resource", "dhm"
            // and "xjq" must match exactly.
            if (type.contains("book")) {
                if (type.contains("resource")) { //获取书资源相关信息
                    // With expectedBookId 9, a code with bookId "12" shows a mismatch toast and
                    // clears the constraint; a matching code leaves it set.
                    if (expectedBookId != -1 && !(expectedBookId + "").equals(bookId)) {
                        expectedBookId = -1;
                        showShortToast("二维码与图书不匹配，请确认扫描的二维码是否属于当前图书");
                        return;
                    }
                    pendingProductId = productId;
                    pendingBookId = bookId;
                    UserApi.scanBook(productId, bookId, 1047, this);
                } else {
                    UserApi.activateBook(activeCode, bookId, 1030, this);
                }
            }
            else if (type.equals("device_resource")) {
                UserApi.activateDeviceResource(productId, deviceId, this);
            }
            else if (type.equals("dhm") || type.equals("xjq")) {
                handleCodeRedirect(type, codeStr);
            } else {
                showShortToast("二维码无效");
            }
        } else {
            showShortToast("二维码无效");
        }
    }

    /**
     * A coupon code is saved and its amount requested as 1008; a redeem code opens
     * MemberCodeActivity directly; any other type does nothing.
     */
    private void handleCodeRedirect(String type, String codeStr) {
        if (type.equals("xjq")) {
            pendingCouponCode = codeStr;
            ShopApi.queryCouponAmount(codeStr, 1008, this);
        } else if (type.equals("dhm")) {
            startActivity(MemberCodeActivity.createIntentWithCode(context, codeStr));
        }
    }

    public void openSearch() {
        toActivity(SearchStartActivity.newIntent(context));
    }

    public void openMyTab() {
        // Uses performClick so the My tab gets the same tint, service-button update and fragment
        // switch as a real tap.
        findView(R.id.navigation_my).performClick();
    }
}

/*
 * Shows the detail page for one knowledge item and drives buying, collecting, returning and
 * opening its AR resource. The item comes either as a plain ZhiShiItemBean or inside an
 * institution scan result. onCreate reads the item from the Intent, binds views, then showItem
 * fills the page and picks borrow, bought or buy mode. The activity is the ResponseCallback for
 * most requests, and onResponse tells them apart by request codes 1005, 1006, 1009 and 1031, while
 * user info loaded with code 1004 feeds checkPurchase and updateBalance. Opening a resource runs a
 * version check, then a Huawei AR Engine or ARCore check, and PermissionDialog answers come back
 * through onDialogResult by dialog id 0, 1 or 2.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.DownloadManager;
import app.common.ObjectCache;
import app.common.ResponseParser;
import app.storage.ResourceCache;
import app.storage.SettingsStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.newui.NewMemberActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.CategoryBean;
import com.am1105.sdkx.bean.JiGouScanResult;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.ZhishiState;
import com.am1105.sdkx.view.RoundedCornersTransform;
import com.google.ar.core.ArCoreApk;
import com.huawei.hiar.AREnginesApk;

import dialog.PermissionDialog;

import util.ActivityNavigator;
import util.Logger;

import java.io.File;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

@Deprecated
public class ItemActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, PermissionDialog.PermissionDialogListener {
    /**
     * Puts the scan result under ITEM_DATA_KEY and marks the type as defaultPageIndex. onCreate
     * compares that type to decide whether to cast the extra to JiGouScanResult and take the item
     * from its data field.
     */
    public static Intent newJiGouIntent(Context context, JiGouScanResult jiGouScanResult) {
        Intent intent = new Intent(context, ItemActivity.class);
        intent.putExtra(AppConstants.ITEM_DATA_KEY, jiGouScanResult);
        intent.putExtra(AppConstants.ITEM_TYPE_DATA_KEY, AppConstants.defaultPageIndex);
        return intent;
    }

    /**
     * Sets no type extra, so onCreate reads the default 0 and casts ITEM_DATA_KEY to
     * ZhiShiItemBean. Recommendation clicks open a new page through this factory.
     */
    public static Intent newItemIntent(Context context, ZhiShiItemBean bean) {
        return new Intent(context, ItemActivity.class).putExtra(AppConstants.ITEM_DATA_KEY, bean);
    }

    /**
     * The item on display; in scan mode it is scanResult.data. Nearly every method dereferences
     * it, so it must be set before showItem runs.
     */
    private ZhiShiItemBean item;
    /**
     * Non-null only when opened through newJiGouIntent. Its presence stops loadRecommendations and
     * lets showItem switch to the reason dialog or borrow mode.
     */
    private JiGouScanResult scanResult;

    private TextView introduceView;
    private TextView titleView;
    private TextView categoryView;
    private TextView sizeView;
    private TextView 热度;
    private TextView leftTimeView;
    private ImageView bgImageView;
    private ImageView mainImageView;
    private TextView versionView;
    private LinearLayout recommendLayout;
    private RelativeLayout recommendRightLayout;
    //推荐布局
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView rightTextView;
    private TextView leftTextView;
    /**
     * Filled by loadRecommendations. onClick reads index 0 for the left image and index 1 for the
     * right image.
     */
    List<ZhiShiItemBean> recommendList;
    /**
     * Checked from the 1005 response; user toggles after that report collect or cancel.
     */
    private ToggleButton collectionToggle;
    /**
     * Bound to collectionTranslateBtn, which sends the user to login. It is shown only while
     * isUrlConfigured() is false.
     */
    private AppCompatButton collectionButton;
    //更新布局
    private ImageView versionUpdateImage;
    //按钮
    private AppCompatButton startButton;
    private AppCompatButton buyButton;
    //收藏布局
    private RelativeLayout collectionLayout;
    //各种课时布局
    private AppCompatButton 归还Btn;
    /**
     * Bound to R.id.guihaiBtn, whose click calls returnItem. It is made visible only in borrow
     * mode.
     */
    private AppCompatButton 全校下单Btn;
    private TextView 价格value;
    //购买面板布局
    private RelativeLayout buyPageLayout;
    private TextView buypageTitle;
    private TextView buypagePrice;
    private TextView buypageYue;
    private AppCompatButton 购买面板充值Btn;
    private AppCompatButton 购买面板购买Btn;
    //test layout
    private TextView huaweiTestView;
    private TextView arcoreTestView;

    /**
     * Starts as FirstActivity.userInfo and is replaced by the 1004 response or by C. updateBalance
     * reads its coins, so it must be non-null by then.
     */
    private UserInfoBean userInfo;

    /**
     * Uses its own anonymous callback with code 1004 instead of the activity. H() runs before
     * success is checked, so it also runs on failure. On success the user info is parsed, passed
     * to Y only when renderUI is true, and checkPurchase follows.
     */
    private void loadUserInfo(boolean renderUI) {
        UserApi.getUserInfo(1004, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String result, Boolean success) {
                switch (requestCode) {
                    case 1004:
                        H();

                        if (success) {
                            userInfo = ResponseParser.parseUserInfo(result);
                            if (renderUI) {
                                Y(userInfo);
                            }

                            checkPurchase();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    String tag = "ItemActivity";

    /**
     * After the superclass step, reruns loadItemData, which reports the stat and rechecks
     * collection and purchase.
     */
    @Override
    protected void B() {
        super.B();

        Logger.d(tag, "Logined");


        loadItemData();
    }

    /**
     * Stores the given user info and refreshes the balance text. The value returned by isBought is
     * not used here.
     */
    @Override
    protected void C(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        isBought();
        updateBalance();
    }

    /**
     * The collect overlay shows only while isUrlConfigured() is false. The 1005 request sent
     * afterwards sets the toggle's checked state in onResponse.
     */
    private void checkCollected() {
        if (DemoApplication.getInstance().isUrlConfigured()) {
            collectionButton.setVisibility(View.GONE);
        } else {
            collectionButton.setVisibility(View.VISIBLE);
        }
        UserApi.fetchBookPages(item.id, 1005, ItemActivity.this);
    }


    /**
     * Sends unconfigured users to login. Otherwise it requests product resources with code 1006,
     * and onResponse then chooses between a version dialog and openResource.
     */
    private void startLearning() {
        if (!DemoApplication.getInstance().isUrlConfigured()) {
            LoginActivity.startLogin(b);
            return;
        }

        ResourceApi.getProductResources(item.id, 10, 1006, ItemActivity.this);
    }

    /**
     * Request code 1031 is answered in onResponse. Success broadcasts ACTION_REFRESH_JIGOU and
     * closes the page, and failure shows the result text.
     */
    private void returnItem() {
        e0("");
        UserApi.returnOrgDeviceProduct(item.deviceId, item.id+"", 1031, this);
    }

    /**
     * Runs inside the Runnable given to Z("category"). When level2CategoryName is empty, the
     * cached xueke list is searched by categorycode before the kepu list, and the first match
     * wins. If neither list matches, the category view keeps its text and no recommendations load.
     */
    private void loadCategory() {
        if (TextUtils.isEmpty(item.level2CategoryName)) {
            String category = null;
            List<CategoryBean> xueke = ObjectCache.readCacheList(b, ObjectCache.xuekeCategoryKey);
            if (xueke != null) {
                for (CategoryBean k : xueke) {
                    if (item.categoryId == k.categorycode) {
                        category = k.categoryname;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(category)) {
                List<CategoryBean> kepu = ObjectCache.readCacheList(b, ObjectCache.kepuCategoryKey);
                if (kepu != null) {
                    for (CategoryBean k : kepu) {
                        if (item.categoryId == k.categorycode) {
                            category = k.categoryname;
                            break;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(category)) {
                // A final copy is needed because category is reassigned above, and the anonymous
                // Runnable can only capture an effectively final local.
                final String name = category;
                a0(new Runnable() {
                    @Override
                    public void run() {
                        categoryView.setText(name);
                    }
                });
                loadRecommendations(category);
            }
        } else {
            a0(new Runnable() {
                @Override
                public void run() {
                    categoryView.setText(item.level2CategoryName);
                }
            });
            loadRecommendations(item.level2CategoryName);
        }

    }

    /**
     * Scan mode never shows recommendations. Three category names are used as cache keys directly,
     * and every other name falls back to 科普知识; for example a category 高中物理 reads the 科普知识 list.
     * category must be non-null, and both callers pass only non-empty values.
     */
    private void loadRecommendations(String category) {
        if (scanResult != null) {
            return;
        }

        String key;
        if (category.equals("初中物理")) {
            key = "初中物理";
        } else if (category.equals("初中数学")) {
            key = "初中数学";
        } else if (category.equals("初中化学")) {
            key = "初中化学";
        } else {
            key = "科普知识";
        }
        List<ZhiShiItemBean> cacles = ObjectCache.readCacheList(this, key);
        // A missing cache list hides the whole recommendation area.
        if (cacles == null) {
            //隐藏推荐布局
            a0(new Runnable() {
                @Override
                public void run() {
                    recommendLayout.setVisibility(View.GONE);
                }
            });
        } else {
            //显示推荐布局
            a0(new Runnable() {
                @Override
                public void run() {
                    recommendLayout.setVisibility(View.VISIBLE);
                }
            });
            //处理数据
            recommendList = CommonUtils.pickRandomThree(cacles);
            // With no picks the area is hidden. With one pick the right half becomes INVISIBLE,
            // which keeps its layout space instead of collapsing it. With two or more, both halves
            // show.
            if (recommendList.size() == 0) {
                a0(new Runnable() {
                    @Override
                    public void run() {
                        recommendLayout.setVisibility(View.GONE);
                    }
                });

            } else if (recommendList.size() == 1) {
                a0(new Runnable() {
                    @Override
                    public void run() {
                        recommendRightLayout.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                a0(new Runnable() {
                    @Override
                    public void run() {
                        recommendRightLayout.setVisibility(View.VISIBLE);
                    }
                });

            }
            // Only indexes 0 and 1 fill the left and right slots; any later picks are not
            // displayed.
            for (int i = 0; i < recommendList.size(); i++) {
                // A fresh local each iteration, so each Runnable captures its own item.
                ZhiShiItemBean it = recommendList.get(i);
                if (i == 0) {
                    a0(new Runnable() {
                        @Override
                        public void run() {
                            leftTextView.setText(it.mainTitle);
                            com.bumptech.glide.Glide.with(b).load(it.iconImageUrl).into(leftImageView);
                        }
                    });
                } else if (i == 1) {
                    a0(new Runnable() {
                        @Override
                        public void run() {
                            rightTextView.setText(it.mainTitle);
                            com.bumptech.glide.Glide.with(b).load(it.iconImageUrl).into(rightImageView);
                        }
                    });

                }
            }

        }
    }

    /**
     * Refreshes the balance first. When isBought returns false and the start button is still
     * hidden, so the item is not already shown as usable, it asks the server with code 1009; a
     * true answer later calls setBuyState(true).
     */
    private void checkPurchase() {
        updateBalance();

        if (!isBought()) {
            if (startButton.getVisibility() == View.GONE) {
                UserApi.fetchBookByCode(item.id, 1009, ItemActivity.this);
            }
        }
    }

    /**
     * Dialog id 0: only the positive answer opens the client update URL in onDialogResult.
     */
    private void showClientUpdateDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(b, "此知识需要下载最新客户端才可体验！", "下载最新客户端，感受我们的用心", "立即更新", "取消", 0, this);
        permissionDialog.show();
    }

    /**
     * Dialog id 1: the positive answer opens the update URL, and the negative answer opens the
     * current resource.
     */
    private void showNewVersionDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(b, "此知识有新的版本啦！", "下载最新客户端，感受我们的用心", "立即更新", "不更新，立即学习", 1, this);
        permissionDialog.show();
    }

    private void goToRecharge() {
        Intent intent = ChargeActivity.createIntent(this, userInfo);
        j0(intent);
    }

    /**
     * A transient availability means ARCore is still determining support. The method then re-posts
     * itself every 200 ms until a final answer arrives. A missing or outdated install raises
     * dialog id 2, and every other final name goes straight to openArScene.
     */
    void checkArCore() {
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(b);
        if (availability.isTransient()) {
            // new Handler() binds to the calling thread's Looper, so the retry runs on that same
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkArCore();
                }
            }, 200);
            return;
        }
        Logger.log("arcore check :" + availability.name());
        // The debug-only view and toast show the raw availability name.
        if (ApiUrls.debugEnabled) {
            arcoreTestView.setVisibility(View.VISIBLE);
            arcoreTestView.setText("arcore检测结果:" + availability.name());

            h0("arcore check : " + availability.name());
        }

        switch (availability.name()) {
            case "SUPPORTED_NOT_INSTALLED":
                PermissionDialog dialog = new PermissionDialog(b, "下载ARCore插件", "您需要下载ARCore插件才可体验AR模式", "立即下载", "取消", 2, this);
                dialog.show();
                break;
            case "SUPPORTED_APK_TOO_OLD": {
                PermissionDialog permissionDialog = new PermissionDialog(b, "更新ARCore插件", "更新最新版ARcore插件，体验生动科学AR模式", "立即更新", "取消", 2, this);
                permissionDialog.show();
            }
            break;
            default:
                openArScene();
                break;
        }
    }

    /**
     * When the AR Engine is ready, or when getArsupport() returns 1, the scene opens directly.
     * Otherwise the user is prompted, sent to ConnectAppMarketActivity, and markArsupport is
     * recorded.
     */
    void checkHuaweiAr() {
        CommonUtils.getDeviceModel();
        boolean install = AREnginesApk.isAREngineApkReady(b);
        if (ApiUrls.debugEnabled) {
            h0("huaweiar check result: " + install);
            huaweiTestView.setVisibility(View.VISIBLE);
            huaweiTestView.setText("华为ar检测结果:" + install);
        }
        if (!install) {
            if (SettingsStore.getInstance().getArsupport() == 1) {
                openArScene();
            } else {
                h0("手机未安装HUAWEI AR ENGINE，请安装以体验AR模式");
                Intent intent = new Intent(this, ConnectAppMarketActivity.class);
                startActivity(intent);

                SettingsStore.getInstance().markArsupport();
            }
        } else {
            openArScene();
        }
    }

    /**
     * Fills the text and images first and starts the category and size lookups through Z. It then
     * takes one of three paths. A scan reason shows a blocking dialog and stops. A successful scan
     * sets borrow mode and stops. Any other case shows pricing, sets the buttons from the item
     * state, and loads user data when configured.
     */
    public void showItem() {
        // Two ideographic spaces (U+3000) indent the first line of the summary.
        introduceView.setText("\u3000\u3000" + item.summary);
        titleView.setText(item.mainTitle);

        buypageTitle.setText(item.mainTitle);

        Z("category", new Runnable() {
            @Override
            public void run() {
                loadCategory();
            }
        });

        versionView.setText(item.version);
        热度.setText(String.format(getResources().getString(R.string.popular_count), item.downloadCount));

        if (ResourceCache.getInstance().hasNewVersion(item)) {
            versionUpdateImage.setVisibility(View.VISIBLE);
        } else {
            versionUpdateImage.setVisibility(View.GONE);
        }

        // The size text is computed inside the Z runnable and then applied to sizeView inside a
        // nested a0 runnable.
        Z("getUrlSize", new Runnable() {
            @Override
            public void run() {
                String size = CommonUtils.getRemoteFileSizeText(item.androidResourceUrl);
                a0(new Runnable() {
                    @Override
                    public void run() {
                        sizeView.setText(size);
                    }
                });

            }
        });
        // centerCrop plus RoundedCornersTransform(4, 0) applies only to the detail image; the
        // background icon loads without options.
        BaseRequestOptions<RequestOptions> inptions = new RequestOptions();
        inptions.centerCrop().transform(new RoundedCornersTransform(4, 0));
        com.bumptech.glide.Glide.with(this).load(item.iconImageUrl).into(bgImageView);//背景图

        com.bumptech.glide.Glide.with(this).load(item.detailImageUrl).apply(inptions).into(mainImageView);

        if (scanResult != null && !TextUtils.isEmpty(scanResult.reason)) {
            // The dialog cannot be cancelled by touch or back. Its listener closes the page only
            // for id 1 with a true result, so the user cannot stay on a rejected item.
            Dialog confirmJieyueProductDialog = new PermissionDialog(b, "", scanResult.reason, false, "我知道了", 1, new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onDialogResult(int id, boolean result) {
                    if (id == 1 && result) {
                        finish();
                    }
                }
            });
            confirmJieyueProductDialog.setCanceledOnTouchOutside(false);
            confirmJieyueProductDialog.setCancelable(false);
            confirmJieyueProductDialog.show();
            return;
        }

        // Borrow mode: borrowing is free, the return button shows, and collection and
        // recommendations are hidden. The page skips pricing and loadItemData, and reports the
        // stat itself.
        if (scanResult != null && scanResult.result) {
            JiGouScanResult re = scanResult;

            h0(String.format("识别成功，此资源您可借%s，抓紧时间学习吧~", re.data.borrowExpireTime));


            recommendLayout.setVisibility(View.GONE);

            价格value.setText("借阅免费");
            全校下单Btn.setVisibility(View.VISIBLE);
            归还Btn.setVisibility(View.GONE);
            //隐藏收藏布局
            collectionLayout.setVisibility(View.GONE);
            //设置剩余时间
            leftTimeView.setText(String.format("剩余%s归还", item.borrowExpireTime));

            setBuyState(true);
            UserApi.reportResourceStat(item.id, item.version, "10", !TextUtils.isEmpty(item.deviceId) ? ApiHelper.userId : "");

            return;
        }

        // A price of 0 reads 免费; otherwise, for example, 5 reads 5币/天.
        价格value.setText(item.pricingByWeek == 0 ? "免费" : item.pricingByWeek + "币/天");
        buypagePrice.setText((item.pricingByWeek != 0 ? item.pricingByWeek + "币/天" : "免费"));

        // For a price of 12 the text is 12科学币/确认支付. The span runs from index 2, the length of
        // "12", to index 5, shrinking 科学币 to 70% size.
        String pay = String.format("%d科学币/确认支付", item.pricingByWeek);
        SpannableString spannableString = new SpannableString(pay);
        RelativeSizeSpan spanSize = new RelativeSizeSpan(0.7f);
        spannableString.setSpan(spanSize, (item.pricingByWeek + "").length(), (item.pricingByWeek + "").length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        购买面板购买Btn.setText(spannableString);
        // Buyed shows the remaining time derived from endTime. Buyed, Free and TimeFree all show
        // the start button, and any other state shows the buy button.
        ZhishiState state = CommonUtils.getItemState(item);
        switch (state) {
            case Buyed:
                // 购买商品
                leftTimeView.setText(String.format("剩余%s", CommonUtils.getRemainingTimeText(item.endTime)));
                setBuyState(true);
                break;
            case Free:
                // 免费商品
                setBuyState(true);
                break;
            case TimeFree:
                //限时免费商品
                setBuyState(true);
                break;
            default:
                setBuyState(false);
                //默认商品
                break;
        }

        // hide collected button
        collectionButton.setVisibility(DemoApplication.getInstance().isUrlConfigured() ? View.GONE : View.VISIBLE);

        // Configured users continue to loadItemData for the stat report, the collection check and
        // the purchase check.
        if (DemoApplication.getInstance().isUrlConfigured()) {
            loadItemData();
        }
    }

    /**
     * The buy and start buttons are always opposite. The buy panel is closed only when hasBought
     * is true; false leaves the panel as it is.
     */
    void setBuyState(boolean hasBought) {
        buyButton.setVisibility(hasBought ? View.GONE : View.VISIBLE);
        startButton.setVisibility(hasBought ? View.VISIBLE : View.GONE);
        if (hasBought) {
            buyPageLayout.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        I(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startButton = J(R.id.startBtn, this);
        buyButton = J(R.id.buyBtn, this);

        J(R.id.shareBtn, this);

        introduceView = I(R.id.introduce);
        leftTimeView = I(R.id.lefttime);

        titleView = I(R.id.titleText);

        collectionLayout = I(R.id.collectionLayout);

        categoryView = I(R.id.CateValue);

        collectionToggle = I(R.id.collectionBtn);

        collectionButton = J(R.id.collectionTranslateBtn, this);

        sizeView = I(R.id.sizeValue);
        热度 = I(R.id.popuValue);
        versionView = I(R.id.versionValue);

        // Lets a long summary scroll inside its TextView.
        introduceView.setMovementMethod(ScrollingMovementMethod.getInstance());

        bgImageView = I(R.id.bgImg);
        mainImageView = I(R.id.mainModelImg);

        recommendLayout = I(R.id.boottom_tuijian_layout);
        recommendRightLayout = I(R.id.tuijian_right);
        leftImageView = J(R.id.leftImg, this);
        rightImageView = J(R.id.rightImg, this);
        rightTextView = I(R.id.rightText);
        leftTextView = I(R.id.leftText);
        versionUpdateImage = I(R.id.versionUpdateImg);

        价格value = I(R.id.priceWeek);

        buyPageLayout = I(R.id.buyPage);
        buypageTitle = I(R.id.bugpage_zhishiname);
        buypagePrice = I(R.id.bugpage_price);
        TextView quxiao = I(R.id.buypagetext);
        buypageYue = I(R.id.bugpage_yue);
        购买面板充值Btn = J(R.id.bugpage_chongzhi, this);
        全校下单Btn = J(R.id.guihaiBtn, this);
        AppCompatButton 开会员Btn;
        开会员Btn = J(R.id.kaihuiyuanBtn, this);

        购买面板购买Btn = J(R.id.paybtn, this);
        归还Btn = J(R.id.qiuzhishiBtn, this);
        huaweiTestView = I(R.id.testhuaweijiance);
        arcoreTestView = I(R.id.testarcorejiance);
    }

    /**
     * With no Android resource URL the user gets a toast and nothing opens. Huawei devices go
     * through the AR Engine check, and all others go through ARCore.
     */
    void openResource() {
        if (TextUtils.isEmpty(item.androidResourceUrl)) {
            h0("无资源可供打开");
            return;
        }

        if (CommonUtils.isHuaweiDevice()) {
            checkHuaweiAr();
        } else {
            checkArCore();
        }
    }

    /**
     * setContentView must come before initViews so the lookups find views, and item must be
     * resolved before showItem reads it. The first ARCore availability result here is discarded;
     * checkArCore queries again later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        ArCoreApk.getInstance().checkAvailability(b);

        // May be null, in which case loadItemData fetches the user before checking the purchase.
        userInfo = FirstActivity.userInfo;
        int type = getIntent().getIntExtra(AppConstants.ITEM_TYPE_DATA_KEY, 0);
        // The type written by newJiGouIntent selects scan mode; any other value treats the extra
        // as a plain item.
        if (type == AppConstants.defaultPageIndex) {
            scanResult = (JiGouScanResult) getIntent().getSerializableExtra(AppConstants.ITEM_DATA_KEY);
            item = scanResult.data;
        } else {

            item = (ZhiShiItemBean) getIntent().getSerializableExtra(AppConstants.ITEM_DATA_KEY);

        }
        Logger.log("androidurl: " + item.androidResourceUrl);
        initViews();

        showItem();

        initData();
    }


    public void initData() {
    }

    /**
     * Reports a view stat, checks collection, and shows the recharge button and balance. Both
     * branches end in checkPurchase: directly when userInfo is known, or after the 1004 response
     * otherwise.
     */
    void loadItemData() {
        // report resource
        UserApi.reportResourceStat(item.id,item.version, "10", TextUtils.isEmpty(item.deviceId) ? "" : ApiHelper.userId);

        checkCollected();

        购买面板充值Btn.setVisibility(View.VISIBLE);
        buypageYue.setVisibility(View.VISIBLE);
        if (userInfo == null) {
            e0("获取数据中...");
            loadUserInfo(false);
        } else {
            checkPurchase();
        }
    }

    /**
     * Example: 3 coins against a price of 5 gives 余额：3科学币(不足支付). It needs userInfo to be non-null.
     */
    void updateBalance() {
        buypageYue.setText("余额：" + userInfo.coins + "科学币" + (userInfo.coins < item.pricingByWeek ? "(不足支付)" : ""));
    }

    boolean isBought() {
        return false;
    }

    /**
     * One timestamp shared by the left and right recommendation clicks, so a tap on either
     * debounces both.
     */
    private long lastClickTime = 0;

    public void hideBuyPage(View view) {
        buyPageLayout.setVisibility(View.GONE);
    }

    /**
     * Share, membership and pay first require isUrlConfigured(); otherwise the user is sent to
     * login and nothing else happens. Share also needs FirstActivity.userInfo to be non-null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareBtn:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin(b);
                    return;
                }

                if (FirstActivity.userInfo != null) {
                    m0(ShareWindow.newIntent(b, item), false);
                }
                return;
            case R.id.startBtn:
                startLearning();
                break;

            case R.id.buyBtn:
                //打开购买面板
                buyPageLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.collectionTranslateBtn:
                //跳转至登录界面
                LoginActivity.startLogin(b);
                break;

            case R.id.qiuzhishiBtn:
                //跳转到求知识窗口
                m0(QiuZhiShiWindow.newIntent(b), false);
                break;
            case R.id.leftImg:
                //左跳转
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                startActivity(ItemActivity.newItemIntent(ItemActivity.this, recommendList.get(0)));
                M();
                break;
            case R.id.rightImg:
                //右跳转
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                startActivity(ItemActivity.newItemIntent(ItemActivity.this, recommendList.get(1)));
                M();
                break;
            case R.id.guihaiBtn:
                returnItem();
                break;
            case R.id.kaihuiyuanBtn:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin(b);
                    return;
                }

                Intent intent = NewMemberActivity.newIntent(b);
                j0(intent);
                break;
            case R.id.paybtn:
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin(b);
                    return;
                }

                openPay();
                break;
            case R.id.bugpage_chongzhi:
                goToRecharge();
                break;
        }

    }

    private void openPay() {
    }

    @Override
    public void onResponse(int requestCode, String result, Boolean success) {
        switch (requestCode) {
            case 1005:
                // The toggle becomes clickable whether or not the request succeeded. The listener
                // is attached only after setChecked, so restoring the checked state does not
                // report a collect operation; later toggles report 10 for collect and 20 for
                // cancel.
                collectionToggle.setClickable(true);
                if (success) {
                    if (ResponseParser.isContentTrue(result)) {
                        collectionToggle.setChecked(true);
                    }
                }

                collectionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                        if (isCheck) {
                            h0("已收藏");
                            UserApi.reportProductOp(item.id + "", "10");
                        } else {
                            h0("取消收藏");
                            UserApi.reportProductOp(item.id + "", "20");
                        }
                    }
                });
                break;

            // A true answer only switches the page to bought mode; a false answer leaves the
            // buttons unchanged.
            case 1009:
                if (success) {
                    boolean buyed = ResponseParser.parseBooleanResult(result);
                    Logger.d(tag, "buyed:" + buyed);
                    if (buyed) {
                        // buyed success
                        setBuyState(true);
                    }
                }

                break;
            // A true content flag means a newer version exists. Without an Android resource URL
            // the client update dialog (id 0) shows; otherwise the new-version dialog (id 1)
            // shows. A failed request shows the result text and still opens the current resource.
            case 1006:
                if (success) {
                    JSONObject json = JSON.parseObject(result);
                    Boolean nextversion = json.getBooleanValue("content");

                    if (nextversion) {
                        // have next version
                        if (TextUtils.isEmpty(item.androidResourceUrl)) {
                            // show update dialog

                            showClientUpdateDialog();
                        } else {
                            // show dialog
                            showNewVersionDialog();
                        }
                    } else {
                        // open the current version
                        openResource();
                    }
                } else {
                    h0(result);
                    openResource();
                }
                break;
            // H() runs before success is checked. Success broadcasts ACTION_REFRESH_JIGOU, shows a
            // toast and closes the page.
            case 1031: {
                H();
                if (success) {
                    Intent intent = new Intent();
                    intent.setAction("ACTION_REFRESH_JIGOU");
                    b.sendBroadcast(intent);
                    h0("已成功归还");
                    finish();
                } else {
                    h0(result);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Ids match the dialogs built above: 0 for client update, 1 for new version, 2 for ARCore
     * install or update.
     */
    @Override
    public void onDialogResult(int id, boolean result) {
        switch (id) {
            case 0:
                if (result) {
                    ActivityNavigator.openUrl(b, AppConstants.updateDownloadUrl);
                }
                break;
            case 1://关于立即学习的部分
                if (result) {
                    ActivityNavigator.openUrl(b, AppConstants.updateDownloadUrl);
                } else {
                    openResource();
                }
                break;
            case 2:
                if (result) {
                    e0("下载中");
                    // Downloads the ARCore plugin to arcore.apk in the app's external apk folder.
                    // Both callbacks pass their UI work to b.a0. On success the install uses a
                    // File rebuilt from the same folder and name. A negative answer for id 2 opens
                    // the scene without the plugin.
                    DownloadManager.getInstance().download(ApiUrls.arCorePluginUrl, b.getExternalFilesDir("apk").getAbsolutePath(), "arcore.apk", new DownloadManager.DownloadCallback() {
                        @Override
                        public void onProgress(float progress, long total, String path) {
                            Logger.log("progress" + progress);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            b.a0(new Runnable() {
                                @Override
                                public void run() {
                                    H();
                                    h0("下载失败");
                                }
                            });

                        }

                        @Override
                        public void onSuccess(File file) {
                            b.a0(new Runnable() {
                                @Override
                                public void run() {
                                    H();
                                    h0("下载完成");
                                    com.xuexiang.xupdate._XUpdate.startInstallApk(b, new File(b.getExternalFilesDir("apk"), "arcore.apk"));
                                }
                            });

                        }
                    });
                } else {
                    openArScene();
                }
                break;
        }
    }

    private void openArScene() {
    }
}

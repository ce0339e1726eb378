/*
 * Shows the detail and purchase page for one learning item passed in through the intent extra
 * "data", and opens it when the user starts learning. loadData fills the header, catalog and
 * either the chemistry-element layout or the normal layout. If isUrlConfigured is true,
 * setupPurchaseState fetches the full item into currentItem, sets the start-button state and
 * freeType, and loads userInfo for the coin text; otherwise only the descriptive fields are
 * refreshed. Starting goes through checkFreeTrial (request 1006), onResponse, the update dialogs
 * or startLearning, the AR-engine checks, and finally openResource. currentItem, userInfo,
 * freeType and elementMode are shared by all these callbacks, and most purchase and start paths
 * expect currentItem to be set already.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.ChargeActivity;
import com.am1105.sdkx.activity.ConnectAppMarketActivity;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.ShareWindow;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.ChemistryElement;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.bean.ZhishiMemberBean;
import com.am1105.sdkx.model.ZhishiState;
import com.am1105.sdkx.view.RoundedCornersTransform;
import com.am1105.unitylibrary.UnityPlayerActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.ar.core.ArCoreApk;
import com.huawei.hiar.AREnginesApk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import app.common.AppConstants;
import app.common.ClickThrottle;
import app.common.CommonUtils;
import app.common.DownloadManager;
import app.common.ElementDatabase;
import app.common.ResponseParser;

import app.storage.SettingsStore;
import app.storage.PermissionChecker;

import dialog.PermissionDialog;
import util.ActivityNavigator;
import util.Logger;
import transition.TransitionHelper;

import zuo.biao.library.base.BaseBroadcastReceiver;
import zuo.biao.library.base.BlurActivity;
import zuo.biao.library.observer.UserInfoBean;

/**
 * Acts as the click listener for the page buttons and as the ResponseCallback for requests 1005,
 * 1006 and 1009. It also receives PermissionDialog results for dialog codes 0, 1 and 2.
 */
public class NewItemSceneActivity  extends BlurActivity implements View.OnClickListener, ResponseCallback, PermissionDialog.PermissionDialogListener {

    private ImageView mainModelImg;
    private TextView titleText;
    private TextView introduceText;

    private TextView kemuText;
    private TextView banbenText;
    private TextView catalogText;
    private View redPointView;
    private View redPointVersionView;
    private AppCompatButton collectionTranslateButton;

    //payPage
    private Button payButton;
    private Button chargeButton;
    private TextView kexueNumText;
    private TextView priceWeekText;
    private TextView paykexueNumText;

    private TextView tiyanText;

    /**
     * Made visible only in element mode; the pay-page and back handlers re-show it only when
     * elementMode is true.
     */
    private View elementAniLayout;

    /**
     * Base animation time in milliseconds; loadLevelImage scales it per ring.
     */
    private long animDuration = 7000;

    /**
     * The drawable name is "a" + ring index + "b" + level, so ring 3 with level "2" looks up
     * "a3b2". A null, empty or literal "null" level leaves the ring untouched and unanimated.
     */
    private void loadLevelImage(ImageView levelImg, String level, int levelIndex) {
        if (level == null || TextUtils.isEmpty(level)){
            return;
        }
        if (level.equals("null")){
           return;
        }

        levelImg.setImageResource(getResources().getIdentifier("a"+levelIndex+"b"+level, "drawable", getPackageName()));

        Animation loadingAni;
        loadingAni = AnimationUtils.loadAnimation(b, R.anim.base_loading_ani);

        // Inner rings turn faster and outer rings slower. From the 7000 ms base, the rings get
        // about 2333, 4117, 7000, 10000, 17500, 35000 and 70000 ms for indices 1 to 7.
        long duration = animDuration;
        if (levelIndex ==1){
            duration = animDuration/3;
        }
        if (levelIndex ==2){
            duration = (long) (animDuration/1.7);
        }
        if (levelIndex ==3){
            duration = animDuration;
        }
        if (levelIndex ==4){
            duration = (long) (animDuration/0.7);
        }
        if (levelIndex ==5){
            duration =(long) (animDuration/0.4);
        }
        if (levelIndex ==6){
            duration = (long) (animDuration/0.2);
        }
        if (levelIndex ==7){
            duration = (long) (animDuration/0.1);
        }



        loadingAni.setDuration(duration);
        levelImg.startAnimation(loadingAni);
    }

    /**
     * Writes the element fields to the show page, and the name and reading also to the buy page.
     * The picture is the drawable named after the lowercased huaxueshi value, so "Na" would
     * resolve "na". Each of the seven rings is then loaded with its own level and index.
     */
    private void showElementInfo(ChemistryElement e){

        Logger.log("元素元素元素  "+e.toString());

        elementTitleText.setText(e.name);
        ((TextView)I(R.id.buyElementTitleText)).setText(e.name);
        duyinText.setText(e.duyin);
        ((TextView)I(R.id.buy_e_duyinV)).setText(e.duyin);
        huaxueshiText.setText(e.huaxueshi);
        ladingText.setText(e.ldName);
        yuanzixushuText.setText(e.yzxs);
        xiangduiZhiliangText.setText(e.xdyzzl);
        zuText.setText(e.zu);
        zhouqiText.setText(e.zhouqi);
        elementTypeText.setText(e.type);
        elementImg.setImageResource(getResources().getIdentifier(e.huaxueshi.toLowerCase(), "drawable", getPackageName()));

        loadLevelImage(level1Img, e.level1,1);
        loadLevelImage(level2Img, e.level2,2);
        loadLevelImage(level3Img, e.level3,3);
        loadLevelImage(level4Img, e.level4,4);
        loadLevelImage(level5Img, e.level5,5);
        loadLevelImage(level6Img, e.level6,6);
        loadLevelImage(level7Img, e.level7,7);
    }

    private TextView elementTitleText;
    private TextView duyinText;
    private TextView huaxueshiText;
    private TextView ladingText;
    private TextView yuanzixushuText;
    private TextView xiangduiZhiliangText;
    private TextView zuText;
    private TextView zhouqiText;
    private TextView elementTypeText;
    private TextView banbenhaoText;
    private ImageView elementImg;

    private ImageView level1Img;
    private ImageView level2Img;
    private ImageView level3Img;
    private ImageView level4Img;
    private ImageView level5Img;
    private ImageView level6Img;
    private ImageView level7Img;

    /**
     * Set true only in bindItemInfo when the element lookup succeeds, and never reset afterwards,
     * so later rebinds keep the element behaviour of the back buttons.
     */
    private boolean elementMode = false;

    /**
     * Runs from loadData, onItemDetailLoaded and the setupPurchaseState response, so one page can
     * be rebound several times with partly filled beans.
     */
    private void bindItemInfo(HomeModuleBean.ModuleResourceBean data){
        // Removes every occurrence of "初中" from the category name before showing it as the
        // subject.
        kemuText.setText(data.level2CategoryName.replace("初中", ""));
        if (data.catalogDetailList != null && data.catalogDetailList.size() > 0) {
            String catalogStr = "";
            // Each catalog entry becomes unit, padding, then the name in a #333333 font. Entries
            // are joined with <br>, and none follows the last one, so two entries render as two
            // lines with no trailing break.
            for (int i = 0; i < data.catalogDetailList.size(); i++) {
                MelleLorCategoryBean.catalogItem catalog = data.catalogDetailList.get(i);
                catalogStr += catalog.catalogUnit + getIndentSpaces(catalog.catalogUnit) +
                        "<font color='#333333'>" + catalog.name + "</font>" + (i == data.catalogDetailList.size() - 1 ? "" : "<br>");
            }
            catalogText.setText(Html.fromHtml(catalogStr));
            catalogText.setVisibility(View.VISIBLE);
        } else {
            catalogText.setVisibility(View.GONE);
        }

        // An empty version keeps whatever text both version views already show instead of clearing
        // it.
        if (!TextUtils.isEmpty(data.version)) {
            banbenText.setText(CommonUtils.ensureVersionSuffix(data.version));
            banbenhaoText.setText(CommonUtils.ensureVersionSuffix(data.version));
        }

        // An empty category name skips the layout switch entirely, leaving the previous layout
        // visibility in place.
        if (!TextUtils.isEmpty(data.level2CategoryName)) {
            if (data.level2CategoryName.contains("元素")){
                //1.获取元素信息
                ChemistryElement ce = ElementDatabase.getInstance().queryElement(data.subTitle);
                if (ce != null){
                    elementMode = true;
                    showTypeElementLayout.setVisibility(View.VISIBLE);
                    buypageTypeElementLayout.setVisibility(View.VISIBLE);
                    elementAniLayout.setVisibility(View.VISIBLE);
                    showType1Layout.setVisibility(View.GONE);
                    buypageTypeNormalLayout.setVisibility(View.GONE);
                    memberBuySelectPage.setVisibility(View.GONE);

                    //设置边距
                    setTopMargin(startButton, getResources().getDimension(R.dimen.yuan_su_buy_btn_y));
                    setTopMargin(memberButton, getResources().getDimension(R.dimen.yuan_su_buy_btn_y_1));
                    setLeftMargin(yueLayout, getResources().getDimension(R.dimen.yuan_su_txt_x));
                    setLeftMargin(yingfuLayout, getResources().getDimension(R.dimen.yuan_su_txt_x));
                    setLeftMargin(I(R.id.buypageKXB), getResources().getDimension(R.dimen.yuan_su_txt_x));
                    showElementInfo(ce);
                }else {
                    showNormalBuyLayout();
                }
            }else {
                showNormalBuyLayout();
            }
        }

    }

    /**
     * The view must sit in a RelativeLayout, since its layout params are cast to
     * RelativeLayout.LayoutParams; other params throw ClassCastException.
     */
    private void setLeftMargin(View view, float margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = (int) margin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Same cast rule as setLeftMargin, applied to the top margin.
     */
    private void setTopMargin(View view, float margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = (int) margin;
        view.setLayoutParams(layoutParams);
    }


    /**
     * The context must be an Activity when fullscreen is false, because it is cast to capture the
     * blurred background into the static BlurActivity.z.
     */
    public static Intent newIntent(Context context, HomeModuleBean.ModuleResourceBean arResourceBean, boolean fullscreen) {
        if (!fullscreen){
            BlurActivity.z = new TransitionHelper().captureBlur((Activity) context,true);
        }

        // The screenshot is written only if the cache file does not exist yet, so the first
        // captured background is kept and later captures do not replace the file.
        File powerFile = new File(context.getCacheDir(), "itemSceneScreenshot.jpg");
        if (!powerFile.exists()&& BlurActivity.z!=null){
            try {
                FileOutputStream fos = new FileOutputStream(powerFile);
                BlurActivity.z.compress(Bitmap.CompressFormat.JPEG,100,fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }

        // In fullscreen mode the cached JPEG is decoded at inSampleSize 2, halving each side (for
        // example 1080x1920 becomes 540x960), and replaces BlurActivity.z.
        if (fullscreen){
            if (powerFile.exists()){
                BitmapFactory.Options options=new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inSampleSize = 2;
                Bitmap bitmap2= BitmapFactory.decodeFile(powerFile.getAbsolutePath(),options);//加载缩小后的图片
                BlurActivity.z = bitmap2;
            }
        }

        return new Intent(context, NewItemSceneActivity.class)
                .putExtra("data", arResourceBean)
                .putExtra("fullScreen", fullscreen);
    }

    /**
     * Pads short catalog units with full-width spaces so the names line up: one character gets two
     * spaces, two characters get one, and longer units get none.
     */
    private String getIndentSpaces(String title) {
        if (title.length() == 1) {
            return "　　";
        } else if (title.length() == 2) {
            return "　";
        } else {
            return "";
        }
    }

    /**
     * Null until a getCatalogByCategory response parses successfully in setupPurchaseState or in
     * planRefreshReceiver. buyItem, openResource and startLearning dereference it without a check.
     */
    private ZhiShiItemBean currentItem;
    private HomeModuleBean.ModuleResourceBean resourceBean;
    private ToggleButton collectionToggle;
    /**
     * Label handed to CommonUtils.openItem and stored on the item; it stays "undefined" until a
     * purchase-state branch or the member button assigns it.
     */
    private String freeType = "undefined";

    /**
     * The last row is the coin-purchase row and every other row is a membership option; convert
     * tells them apart by position.
     */
    private BaseQuickAdapter<ZhishiMemberBean.MemZong, BaseViewHolder> memberAdapter;

    private RelativeLayout showTypeElementLayout;
    private RelativeLayout showType1Layout;
    private RelativeLayout buypageTypeElementLayout;
    private RelativeLayout buypageTypeNormalLayout;

    private RelativeLayout yueLayout;
    private RelativeLayout yingfuLayout;

    private RelativeLayout memberBuySelectPage;
    private RecyclerView memSelectRecycler;
    private TextView memberBuyTitleText;

    /**
     * Requires the serializable "data" extra and that initViews has already run, because every
     * view field is used here.
     */
    public void loadData() {
        resourceBean = (HomeModuleBean.ModuleResourceBean) getIntent().getSerializableExtra("data");


        getIntent().getBooleanExtra("fullScreen", false);

        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.centerCrop().transform(new RoundedCornersTransform(12, 0));
        Glide.with(b).load(resourceBean.iconImageUrl).apply(options).into(mainModelImg);
        Glide.with(b).load(resourceBean.iconImageUrl).into(((ImageView) I(R.id.mainModelImg1)));

        introduceText.setText(resourceBean.summary);
        titleText.setText(CommonUtils.padToThreeDigits(resourceBean.displaySeq) + " " + resourceBean.name);
        ((TextView) I(R.id.titleText1)).setText(CommonUtils.padToThreeDigits(resourceBean.displaySeq) + " " + resourceBean.name);
        // The subtitle line takes the first space-separated word of chapter and section. Any
        // exception, such as a null chapter, leaves the line empty instead of failing the page.
        try {
            ((TextView) I(R.id.subText))
                    .setText(resourceBean.level2CategoryName + " " + resourceBean.term + " " + resourceBean.chapter.split(" ")[0] + " " + resourceBean.section.split(" ")[0]);
        } catch (Exception ix) {
            ((TextView) I(R.id.subText)).setText("");
        }

        bindItemInfo(resourceBean);

        // The translate button is shown only when no URL is configured; its click leads to login.
        collectionTranslateButton.setVisibility(DemoApplication.getInstance().isUrlConfigured() ? View.GONE : View.VISIBLE);

        priceWeekText.setText(resourceBean.pricingByWeek == 0 ? "免费": resourceBean.pricingByWeek + "币/天");

        // Only the configured branch loads purchase state and currentItem; the other branch
        // refreshes descriptive fields only.
        if (DemoApplication.getInstance().isUrlConfigured()) {
            setupPurchaseState();
        } else {
            loadItemDetail();
        }

    }

    /**
     * Rebinds category, catalog, subtitle and version from the fetched item but leaves currentItem
     * untouched. Failed or unparsable responses change nothing.
     */
    private void onItemDetailLoaded(int requestCode, String content, Boolean isSuccess) {
        if (isSuccess) {
            ZhiShiItemBean temp = ResponseParser.parseZhiShiItem(content);
            if (temp != null) {
                HomeModuleBean.ModuleResourceBean amb = new HomeModuleBean.ModuleResourceBean();
                // level1CategoryName is mapped into the level2CategoryName field, and null becomes
                // "" so bindItemInfo skips the layout switch instead of calling contains on null.
                amb.level2CategoryName = temp.level1CategoryName == null ? "" : temp.level1CategoryName;
                amb.catalogDetailList = temp.catalogDetailList;
                amb.subTitle = temp.subTitle;
                amb.version = temp.version;
                bindItemInfo(amb);
            }
        }
    }

    private void loadItemDetail() {
        // Uses request code 100001 and routes the result to onItemDetailLoaded instead of the
        // shared onResponse.
        ResourceApi.getCatalogByCategory(resourceBean.productId, resourceBean.categoryId, resourceBean.catalogDetailId, 100001,
                this::onItemDetailLoaded);
    }

    /**
     * After finishing, if this activity was the root of its task, the Unity module is closed and
     * the process exits.
     */
    @Override
    public void finish() {
        super.finish();
        if (isTaskRoot()){
            UnityActivity.closeUnityModule();
            System.exit(0);
        }
    }

    @Override
    protected int n0() {
        return R.id.layout;
    }

    /**
     * Showing the start button also hides the pay page and the member selection page; hiding it
     * leaves both pages as they are.
     */
    void setBuyButtonVisible(boolean visible) {
        startButton.setVisibility(visible ? (View.VISIBLE) : (View.GONE));

        if (visible){
            payPage.setVisibility(View.GONE);
            memberBuySelectPage.setVisibility(View.GONE);
        }
    }
    private RelativeLayout payPage;

    private Button startButton;
    private View memberButton;

    /**
     * memSelectRecycler must be assigned before initMemberAdapter runs at the end, because the
     * adapter is attached to it there.
     */
    public void initViews() {
        tiyanText = I(R.id.tiyanText);
        redPointView = I(R.id.redPoint);
        redPointVersionView = I(R.id.redPointVersion);
        J(R.id.backBtn, this);
        J(R.id.shareBtn, this);
        J(R.id.backBtn1, this);
        J(R.id.backBtn2, this);
        J(R.id.buyBtn, this);


        elementAniLayout = I(R.id.elementAniLayout);

        showTypeElementLayout = I(R.id.showTypeElement);
        yueLayout = I(R.id.yueLayout);

        memberBuySelectPage = I(R.id.memberBuySelectPage);
        memberBuyTitleText = I(R.id.memberBuyTitle);
        memSelectRecycler = I(R.id.memSelectRv);

        yingfuLayout = I(R.id.yingfuLayout);

        showType1Layout = I(R.id.showType1);
        buypageTypeNormalLayout = I(R.id.buypageTypeNormal);
        buypageTypeElementLayout = I(R.id.buypageTypeElement);

        mainModelImg = I(R.id.mainModelImg);
        titleText = I(R.id.titleText);
        introduceText = I(R.id.introduce);

        payPage = I(R.id.payPage);

        kemuText = I(R.id.kemuV);
        TextView kemuKey = I(R.id.kemu);

        banbenText = I(R.id.banbenV);
        kexueNumText = I(R.id.kexueNum);
        priceWeekText = I(R.id.priceWeek1);

        paykexueNumText = I(R.id.paykexueNum);

        RelativeLayout collectionLayout = I(R.id.collectionLayout);

        collectionToggle = I(R.id.collectionBtn);
        collectionTranslateButton = J(R.id.collectionTranslateBtn, this);

        startButton = J(R.id.startBtn, this);
        memberButton = J(R.id.memberBtn, this);
        payButton = J(R.id.paybtn, this);
        chargeButton = J(R.id.chargePageBtn, this);

        //元素
        elementTitleText = I(R.id.ElementTitleText);
        duyinText = I(R.id.e_duyinV);
        huaxueshiText = I(R.id.e_huaxueshiV);
        ladingText = I(R.id.e_ladingV);
        yuanzixushuText = I(R.id.e_yuanzixushuV);
        xiangduiZhiliangText = I(R.id.e_xiangduiyuanzizhiliangV);
        zuText = I(R.id.e_zuV);
        zhouqiText = I(R.id.e_zhouqiV);
        elementTypeText = I(R.id.e_yuansuleixingV);
        banbenhaoText = I(R.id.e_banbenhaoV);

        elementImg = I(R.id.yuansuImg);

        level1Img = I(R.id.quan1);
        level2Img = I(R.id.quan2);
        level3Img = I(R.id.quan3);
        level4Img = I(R.id.quan4);
        level5Img = I(R.id.quan5);
        level6Img = I(R.id.quan6);
        level7Img = I(R.id.quan7);

        catalogText = I(R.id.catalog);

        initMemberAdapter();
    }

    /**
     * Builds the membership-choice list; a row click either switches to the coin pay page or opens
     * the membership screen for that row's id.
     */
    private void initMemberAdapter(){
        memberAdapter = new BaseQuickAdapter<ZhishiMemberBean.MemZong, BaseViewHolder>(R.layout.item_view_deatil_select_mem, null) {

            @Override
            protected void convert(BaseViewHolder holder, final ZhishiMemberBean.MemZong item) {
                // Row position decides the layout. The buyZhishi button and memLayout get opposite
                // flags, keyed on whether the row is last, and tuijianImg is keyed on the first
                // row.
                int currentPosition = holder.getAdapterPosition();
                holder.setGone(R.id.buyZhishi, currentPosition == memberAdapter.getData().size() - 1);
                holder.setGone(R.id.memLayout, holder.getAdapterPosition() != memberAdapter.getData().size() - 1);
                holder.setGone(R.id.tuijianImg, holder.getAdapterPosition()==0);
                // Rows are labelled "方式" followed by a 1-based index, so the second row reads
                // "方式2：".
                holder.setText(R.id.xuhao, "方式" + (holder.getAdapterPosition() + 1) + "：");
                holder.setText(R.id.memName, item.getName());
                holder.setText(R.id.unit, (holder.getAdapterPosition() == 0 ? "/年/科" : "/年起"));

                // Non-last rows start from the yearly price, which is replaced by any member type
                // with durationUnit 50 and duration 1; the last match wins. The first row shows
                // that price divided by 7 with one decimal, so 70 becomes "￥10.0"; other rows show
                // it unchanged.
                DecimalFormat df = new DecimalFormat("0.0");
                if (holder.getAdapterPosition() != memberAdapter.getData().size()-1){
                    Double price = item.getYearlyPrice();
                    List<ZhishiMemberBean.MemZong.MemberFen> arr = item.getMemberTypeList();
                    for (ZhishiMemberBean.MemZong.MemberFen x: arr
                    ) {
                        if (x.getDurationUnit() == 50 && x.getDuration() == 1 ){
                            price = x.getPrice();
                        }
                    }

                    holder.setText(R.id.price,"￥" + df.format(holder.getAdapterPosition() == 0 ? (price / 7) : price));
                }

                holder.setText(R.id.memNameSub,"升级" + item.getName() + "即可解锁此课程");
                // Reads currentItem, so rows must not be bound before the item has loaded.
                holder.setText(R.id.buyZhishi, currentItem.currentPriceByWeek + "科学币/天 购买此AR知识");

                if (!TextUtils.isEmpty(item.getName())){
                    CommonUtils.setSubjectBigBackground(holder.getView(R.id.memLayout), item.getName());
                }

                holder.addOnClickListener(R.id.buyZhishi, R.id.memLayout);
                // On the last row, contentView is hidden when the item can only be bought through
                // membership.
                holder.setVisible(R.id.contentView, !(currentItem.flagOnlyMemberBuy && holder.getAdapterPosition() == memberAdapter.getData().size() - 1));

            }
        };
        memSelectRecycler.setAdapter(memberAdapter);
        memSelectRecycler.setLayoutManager(new LinearLayoutManager(b, LinearLayoutManager.VERTICAL, false));

        memberAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing the coin row closes the selection and opens the pay page, restoring the
                // element animation layout in element mode.
                if (view.getId() == R.id.buyZhishi){
                    memberBuySelectPage.setVisibility(View.GONE);
                    payPage.setVisibility(View.VISIBLE);
                    if (elementMode){
                        elementAniLayout.setVisibility(View.VISIBLE);
                    }
                }else if (view.getId() == R.id.memLayout){
                    j0(NewMemberActivity.newIntentWithType(b, memberAdapter.getData().get(position).getId()));
                }
            }
        });

    }

    /**
     * Reverses the element layout switch but not its margins, so margins set by an earlier element
     * bind stay in place.
     */
    private void showNormalBuyLayout(){
        showType1Layout.setVisibility(View.VISIBLE);
        showTypeElementLayout.setVisibility(View.GONE);
        buypageTypeNormalLayout.setVisibility(View.VISIBLE);
        buypageTypeElementLayout.setVisibility(View.GONE);
        elementAniLayout.setVisibility(View.GONE);
        memberBuySelectPage.setVisibility(View.GONE);
    }

    /**
     * Returns true and marks freeType "会员" when CommonUtils.hasPurchasedAccess grants the item;
     * otherwise it changes nothing.
     */
    boolean checkMembership(ZhiShiItemBean data) {
        if (CommonUtils.hasPurchasedAccess(data)) {
            setBuyButtonVisible(true);
            freeType = "会员";
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.shareBtn: {
                // Sharing needs a configured URL, otherwise the login page opens with the product
                // id. The share window opens only when FirstActivity.userInfo is non-null.
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLoginWithCode(b, resourceBean.productId);
                    return;
                }
                ZhiShiItemBean data = new ZhiShiItemBean();
                data.iconImageUrl = resourceBean.iconImageUrl;
                data.mainTitle = CommonUtils.padToThreeDigits(resourceBean.displaySeq) + " " + resourceBean.name;
                data.subTitle = resourceBean.subTitle;
                data.summary = resourceBean.summary;
                if (FirstActivity.userInfo != null) {
                    m0(ShareWindow.newIntent(b, data), false);
                }
            }
            break;
            case R.id.backBtn:
                onBackPressed();
                break;
            // Closes only the pay page; the member selection page is left as it is.
            case R.id.backBtn1:
                payPage.setVisibility(View.GONE);
                break;
            case R.id.backBtn2:
                {
                    memberBuySelectPage.setVisibility(View.GONE);
                    if (elementMode){
                        elementAniLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.buyBtn: {
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLoginWithCode(b, resourceBean.productId);
                    return;
                }

                payPage.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.paybtn:
                // ClickThrottle drops rapid repeat taps so that one tap creates at most one order.
                if (ClickThrottle.isFastClick()) return;
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLoginWithCode(b, resourceBean.productId);
                }else {
                    buyItem();
                }
                break;
            case R.id.memberBtn:
                if (ClickThrottle.isFastClick()) return;
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLoginWithCode(b, resourceBean.productId);
                }else {
                    if (currentItem == null) {
                        return;
                    }
                    // The member button marks the open as "试用" before the same check the start
                    // button uses; the start button keeps the current freeType.
                    freeType = "试用";
                    checkFreeTrial();
                }
                break;
            case R.id.chargePageBtn:
                openCharge();
                break;
            case R.id.collectionTranslateBtn:
                // Unlike the other guarded buttons, this one goes to login without checking the
                // URL state.
                LoginActivity.startLoginWithCode(b, resourceBean.productId);
                break;
            case R.id.startBtn:
                if (ClickThrottle.isFastClick()) return;
                checkFreeTrial();
                break;
        }
    }

    /**
     * Sends request 1006 for currentItem with argument 10; the answer continues in onResponse.
     * With currentItem null nothing happens.
     */
    private void checkFreeTrial() {
        if (!DemoApplication.getInstance().isUrlConfigured()) {
            LoginActivity.startLoginWithCode(b, resourceBean.productId);
            return;
        }

        if (currentItem != null) {
            ResourceApi.getProductResources(currentItem.id, 10, 1006, this);
        }
    }

    /**
     * If the AR engine is missing but the stored arsupport flag is 1, the resource opens directly.
     * Otherwise, on the first miss the user sees a message, is sent to the market screen, and the
     * flag is marked, so the next attempt opens directly.
     */
    void checkHuaweiAr(){
        if (b == null) {
            return;
        }
        CommonUtils.getDeviceModel();
        boolean flag = AREnginesApk.isAREngineApkReady(b);

        if (ApiUrls.debugEnabled) {
            h0("huaweiar check result: " + flag);
        }
        if (flag == false && SettingsStore.getInstance().getArsupport() == 1){
            openResource();
        } else {
            if (!flag){
                h0("手机未安装HUAWEI AR ENGINE，请安装以体验AR模式");
                startActivity(new Intent(this, ConnectAppMarketActivity.class));
                SettingsStore.getInstance().markArsupport();
            }else {
                openResource();
            }
        }

    }

    /**
     * A transient availability result is polled again every 200 ms through a Handler until it
     * settles, provided b is still non-null.
     */
    void checkArCore(){
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(this);
        if (availability.isTransient()) {
            // Availability is still being determined, check again shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(b!=null) {
                        checkArCore();
                    }
                }
            }, 200);
            return;
        }
        Logger.log("arcore check :" + availability.name());
        if (ApiUrls.debugEnabled) {
            h0("arcore check : " + availability.name());
        }
        // Only SUPPORTED_APK_TOO_OLD and SUPPORTED_NOT_INSTALLED show the dialog with code 2; any
        // other result, including unsupported ones, opens the resource directly.
        switch (availability.name()) {
            case "SUPPORTED_APK_TOO_OLD":
                PermissionDialog pd = new PermissionDialog(b, "更新ARCore插件", "更新最新版ARcore插件，体验生动科学AR模式", "立即更新", "取消", 2,this);
                pd.show();
                break;
            case "SUPPORTED_NOT_INSTALLED":
                PermissionDialog pd2 = new PermissionDialog(b, "下载ARCore插件", "您需要下载ARCore插件才可体验AR模式", "立即下载", "取消", 2,this);
                pd2.show();
                break;
            default:
                openResource();
                break;
        }
    }

    private void openCharge() {
        j0(ChargeActivity.createIntent(this, userInfo));
    }

    /**
     * Orders currentItem with type "20". On success the item is marked purchased locally with an
     * end time one week ahead, a refresh broadcast is sent, and user info is reloaded and shown so
     * the coin balance updates.
     */
    private void buyItem() {
        e0("");
        ShopApi.createOrder(currentItem.id + "", "20", new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String content, Boolean isSuccess) {
                H();
                if (isSuccess) {
                    ResponseParser.parseBooleanContent(content);
                    Logger.log("buyed");

                    String endTime = CommonUtils.getOneWeekLaterTime();
                    currentItem.endTime = endTime;
                    currentItem.purchase = true;
                    setBuyButtonVisible(true);
                    freeType = "科学币购买";
                    h0("购买成功!!");
                    Intent intent = new Intent();
                    intent.setAction("ACTION_REFRESH_MELLELOR_ITEM_DATA");
                    b.sendBroadcast(intent);
                    loadUserInfo(true);

                } else {
                    if (content != null) {
                        h0(content);
                        // A failure message containing "账户余额不足" also opens the charge page after
                        // the message is shown.
                        if (content.contains("账户余额不足")) {
                            openCharge();
                        }
                    }
                }

            }
        });
    }

    private UserInfoBean userInfo;

    /**
     * Responses with a request code other than 1004 are ignored. On success userInfo is replaced
     * and refreshBuyState recomputes the coin text and membership.
     */
    private void loadUserInfo(boolean showInfo) {
        UserApi.getUserInfo(1004, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String content, Boolean isSuccess) {
                if (requestCode != 1004) {
                    return;
                }
                H();
                if (isSuccess) {
                    userInfo = ResponseParser.parseUserInfo(content);

                    if (showInfo) {
                        Y(userInfo);
                    }

                    refreshBuyState();
                }
            }
        });
    }

    /**
     * First sets the start-button state from the bean's purchased flag and weekly price, then
     * checks membership only if the start button is still gone. After that it fetches the full
     * item, whose response overrides these early decisions.
     */
    void setupPurchaseState() {
        if (resourceBean.flagPurchased) {
            setBuyButtonVisible(true);
            freeType = "科学币购买";
        } else if (resourceBean.pricingByWeek == 0) {
            setBuyButtonVisible(true);
            freeType = "免费";
        }
        // The start button's visibility is used as the "already unlocked" flag here.
        if (startButton.getVisibility() == View.GONE) {
            ZhiShiItemBean temp = new ZhiShiItemBean();
            temp.categoryId = resourceBean.categoryId;
            temp.catalogDetailList = resourceBean.catalogDetailList;
            checkMembership(temp);
        }

        chargeButton.setVisibility(View.VISIBLE);
        kexueNumText.setVisibility(View.VISIBLE);

        ResourceApi.getCatalogByCategory(resourceBean.productId, resourceBean.categoryId, resourceBean.catalogDetailId, 100001,
                new ResponseCallback() {
                    @Override
                    public void onResponse(int requestCode, String content, Boolean isSuccess) {
                        H();
                        tiyanText.setTextColor(Color.parseColor("#3785F7"));
                        memberButton.setVisibility(View.VISIBLE);
                        if (isSuccess) {
                            ZhiShiItemBean temp = ResponseParser.parseZhiShiItem(content);
                            // A failed request or an unparsable item finishes the activity, since
                            // the page cannot work without currentItem.
                            if (temp == null) {
                                finish();
                                return;
                            }
                            currentItem = temp;
                            HomeModuleBean.ModuleResourceBean amb = new HomeModuleBean.ModuleResourceBean();
                            amb.level2CategoryName = currentItem.level1CategoryName == null ? "" : currentItem.level1CategoryName;
                            amb.catalogDetailList = currentItem.catalogDetailList;
                            amb.subTitle = currentItem.subTitle;
                            bindItemInfo(amb);
                            memberBuyTitleText.setText( currentItem.flagOnlyMemberBuy ? "本AR知识为会员专享，您可以通过以下方式解锁。" : "尚未拥有本AR知识，您可以通过以下方式解锁。");
                            // The version red dot shows for appVersionStatus 20, and the other red
                            // dot for status 30.
                            redPointVersionView.setVisibility(currentItem.appVersionStatus == 20 ? View.VISIBLE : View.GONE);
                            redPointView.setVisibility(currentItem.status == 30 ? View.VISIBLE : View.GONE);

                            if (!TextUtils.isEmpty(temp.version)) {
                                banbenText.setText(CommonUtils.ensureVersionSuffix(temp.version));
                                banbenhaoText.setText(CommonUtils.ensureVersionSuffix(temp.version));
                            }

                            priceWeekText.setText(currentItem.pricingByWeek == 0 ? "免费" : currentItem.pricingByWeek + "币/天");
                            paykexueNumText.setText(currentItem.pricingByWeek + "");
                            //价格显示

                            ZhishiState state = CommonUtils.getItemState(currentItem);
                            // Bought, free and time-limited free items get the start button with
                            // the matching freeType label; every other state hides it, leaving
                            // purchase or membership as the way in.
                            switch (state) {
                                case Buyed:
                                    setBuyButtonVisible(true);
                                    freeType = "科学币购买";
                                    break;
                                case Free:
                                    setBuyButtonVisible(true);
                                    freeType = "免费";
                                    break;
                                case TimeFree:
                                    setBuyButtonVisible(true);
                                    freeType = "限时免费";
                                    break;
                                default:
                                    setBuyButtonVisible(false);
                                    break;
                            }

                            UserApi.reportResourceStat(currentItem.id, currentItem.version, "10", "");

                            updateCollectionState();

                            // If no user info is cached yet, it is loaded without being shown;
                            // refreshBuyState then runs from that callback instead of here.
                            if (userInfo == null) {
                                e0("获取数据中...");
                                loadUserInfo(false);
                            } else {
                                refreshBuyState();
                            }
                        }else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Request 1005 fetches the collected state for currentItem, which onResponse applies to the
     * toggle.
     */
    private void updateCollectionState() {
        collectionTranslateButton.setVisibility(DemoApplication.getInstance().isUrlConfigured() ? View.GONE : View.VISIBLE);
        UserApi.fetchBookPages(currentItem.id, 1005, this);
    }


    /**
     * After the superclass work, the whole purchase state is fetched again, so this refetches
     * currentItem each time it runs.
     */
    @Override
    protected void B() {
        super.B();
        setupPurchaseState();
    }

    /**
     * Stores the new user info, re-runs the membership check once an item exists, and then
     * refreshes the coin text.
     */
    @Override
    protected void C(UserInfoBean userInfoBean) {
        userInfo = userInfoBean;
        if (currentItem != null) {
            checkMembership(currentItem);
        }
        updateCoinsText();
    }

    /**
     * Dialog code 0 only offers the client download; declining does nothing.
     */
    private void showDownloadClientDialog() {
        PermissionDialog pd = new PermissionDialog(b, "此知识需要下载最新客户端才可体验！", "下载最新客户端，感受我们的用心", "立即更新", "取消", 0, this);
        pd.show();
    }

    /**
     * Dialog code 1 offers the update, and declining starts learning anyway.
     */
    private void showUpdateClientDialog() {
        PermissionDialog pd = new PermissionDialog(b, "此知识有新的版本啦！", "下载最新客户端，感受我们的用心", "立即更新", "不更新，立即学习", 1, this);
        pd.show();
    }

    /**
     * Copies the current freeType onto the item before handing both to CommonUtils.openItem.
     */
    private void openResource() {
        currentItem.mFreeType = this.freeType;
        CommonUtils.openItem(currentItem, b, freeType);
    }

    /**
     * Needs currentItem and userInfo to be set: the coin text reads both, and the membership check
     * runs on currentItem.
     */
    private void refreshBuyState(){
        updateCoinsText();
        checkMembership(currentItem);
    }

    /**
     * userInfo is seeded from FirstActivity before loadData so that the setupPurchaseState
     * response can skip the extra user-info request. initViews must precede loadData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_item_scene);
        userInfo = FirstActivity.userInfo;
        initViews();
        loadData();
        initExtras();

        BaseBroadcastReceiver.d(b, planRefreshReceiver, new String[]{"ACTION_REFRESH_PLAN_PAGE"});
    }

    /**
     * On ACTION_REFRESH_PLAN_PAGE it refetches the item and replaces currentItem. A purchased item
     * gets the start button, and ACTION_REFRESH_MELLELOR_ITEM_DATA is re-broadcast; other views
     * are not rebound.
     */
    BroadcastReceiver planRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            if ("ACTION_REFRESH_PLAN_PAGE".equals(action)) {
                if (resourceBean==null){
                    return;
                }
                ResourceApi.getCatalogByCategory(resourceBean.productId, resourceBean.categoryId, resourceBean.catalogDetailId, 100001,
                        new ResponseCallback() {
                            @Override
                            public void onResponse(int requestCode, String content, Boolean isSuccess) {
                                if (isSuccess) {
                                    ZhiShiItemBean temp = ResponseParser.parseZhiShiItem(content);
                                    if (temp == null) {
                                        return;
                                    }
                                    currentItem = temp;
                                    if (currentItem.purchase) { // 已经付款
                                        setBuyButtonVisible(true);
                                        freeType = "科学币购买";
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction("ACTION_REFRESH_MELLELOR_ITEM_DATA");
                                    context.sendBroadcast(intent);
                                }
                            }
                        });

            }
        }
    };

    /**
     * Sends ACTION_RESUME_HOME_ANI and unregisters planRefreshReceiver before the superclass
     * teardown.
     */
    @Override
    protected void onDestroy() {
        Intent intent = new Intent();
        intent.setAction("ACTION_RESUME_HOME_ANI");
        b.sendBroadcast(intent);

        BaseBroadcastReceiver.e(b, planRefreshReceiver);
        super.onDestroy();
    }

    public void initExtras() {

    }

    /**
     * Payment is enabled only when the coins cover the weekly price. For example, 5 coins against
     * a price of 8 disables the pay button and adds "（余额不足）" to the balance text.
     */
    void updateCoinsText() {
        if (currentItem != null) {
            payButton.setEnabled(userInfo.coins >= currentItem.pricingByWeek);
            kexueNumText.setText(userInfo.coins + "科学币"+  (userInfo.coins >= currentItem.pricingByWeek ? "" : "（余额不足）"));
        }
    }


    /**
     * For request 2002 the resource opens only if both camera and storage permission are now held;
     * otherwise nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2002) {
            boolean flag = PermissionChecker.hasCameraPermission(this) && PermissionChecker.hasStoragePermission(this);
            if (flag) {
                openResource();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If UnityPlayerActivity reports the app is still in Unity, UnityActivity is brought up
        // again.
        if (UnityPlayerActivity.isInUnity){
            m0(new Intent(this, UnityActivity.class), false);
        }
    }

    @Override
    public void onDialogResult(int requestCode, boolean result) {
        // Codes 0 and 1 open the update download URL on confirm. Declining code 1 starts learning
        // anyway.
        switch (requestCode) {
            case 0:
                if (result) {
                    ActivityNavigator.openUrl(b, AppConstants.updateDownloadUrl);
                }
                break;
            case 1:
                if (result) {
                    ActivityNavigator.openUrl(b, AppConstants.updateDownloadUrl);
                } else {
                    startLearning();
                }
                break;
            // Code 2 downloads the ARCore package to the app's external "apk" folder and starts
            // its install on success; declining opens the resource without ARCore.
            case 2:
                if (result) {
                    e0("下载中");
                    DownloadManager.getInstance().download(ApiUrls.arCorePluginUrl,
                            b.getExternalFilesDir("apk").getAbsolutePath(), "arcore.apk", new DownloadManager.DownloadCallback() {
                                @Override
                                public void onProgress(float progress, long totalSize, String path) {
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
                                public void onSuccess(File target) {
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
                    openResource();
                }
                break;
        }
    }


    /**
     * Stops with a message when the item has no Android resource URL. Otherwise Huawei devices use
     * the Huawei AR check, the "jdf" channel opens directly, and all others go through the ARCore
     * check.
     */
    void startLearning(){
        if (b ==null){
            return;
        }

        if (TextUtils.isEmpty(currentItem.androidResourceUrl)) {
            h0("无资源可供打开");
            return;
        }
        if (CommonUtils.isHuaweiDevice()){
            checkHuaweiAr();
        }else if ("jdf".equals(CommonUtils.getChannelName())){
            openResource();
        } else {
            checkArCore();
        }

    }

    @Override
    public void onResponse(int requestCode, String content, Boolean isSuccess) {
        switch (requestCode) {
            case 1005:
                // The toggle only ever moves to checked here, and its listener is attached
                // afterwards, so applying the loaded state does not report a collect operation;
                // later user toggles report "10" or "20".
                collectionToggle.setClickable(true);
                if (isSuccess) {
                    boolean isCollected = ResponseParser.isContentTrue(content);
                    if (isCollected) {
                        collectionToggle.setChecked(isCollected);
                    }
                }
                collectionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            h0("已收藏");
                            UserApi.reportProductOp(currentItem.id + "", "10");
                        } else {
                            h0("取消收藏");
                            UserApi.reportProductOp(currentItem.id + "", "20");
                        }
                    }
                });
                break;
            case 1006:
                if (isSuccess){
                    // When the response's content field is true, a dialog is shown: the download
                    // dialog if the item lacks an Android resource URL, the update dialog
                    // otherwise. A false value starts learning directly.
                    JSONObject zz = JSON.parseObject(content);
                    boolean buyed = zz.getBooleanValue("content");
                    if (buyed){
                        if (TextUtils.isEmpty(currentItem.androidResourceUrl)) {
                            if (b!=null){
                                showDownloadClientDialog();
                            }
                        }else {
                            if (b!=null){
                                showUpdateClientDialog();
                            }
                        }
                    }else {
                        startLearning();
                    }

                }else {
                    // A failed 1006 request shows the returned text and still proceeds to
                    // startLearning.
                    h0(content);
                    startLearning();
                }
                break;
            case 1009:
                if (isSuccess) {
                    // A true result marks the item as bought by coins and shows the start button;
                    // false or failed responses change nothing.
                    boolean result = ResponseParser.parseBooleanResult(content);
                    Logger.log("buyed:" + result);
                    if (result) {
                        freeType = "科学币购买";
                        setBuyButtonVisible(true);
                    }
                }
                break;
        }
    }

}

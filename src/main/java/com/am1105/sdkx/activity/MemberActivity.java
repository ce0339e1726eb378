/*
 * Lets a signed-in user pick a membership plan, apply a cash coupon and pay by one of four
 * methods. onCreate reads the intent extras, builds the views and, when user data is present,
 * requests the plan list (request 1007); onResponse groups the plans into tabs keyed by product
 * name, and selectTab fills the horizontal list and the price. A coupon check (request 1008)
 * stores appliedCoupon and appliedDiscount, which later decide the price shown and which order
 * call createOrder makes. Buying goes from buyBtn to the pay-type window (result 10), then
 * createOrder, then one payment branch; every success path ends in onPaySuccess, which reloads the
 * user and redraws the membership header and slots.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;
import app.home.FragmentListAdapter;
import app.storage.PermissionChecker;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.PayPalWebActivity;
import com.am1105.sdkx.adapter.MemBerAdapter;
import com.am1105.sdkx.bean.MemBerTypeBean;
import com.am1105.sdkx.bean.PaypalBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dialog.PermissionDialog;

import util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import zuo.biao.library.observer.UserInfoBean;

public class MemberActivity extends PayBaseActivity implements View.OnClickListener,ResponseCallback,PayBaseActivity.PayResultCallback{

    private SlidingTabLayout tabLayout;
    private RecyclerView memberList;
    /**
     * Unfiltered copy of every plan, including the ones whose names end in "优惠" that never appear
     * as tabs; the Google Pay branch searches it for the coupon variant of a plan.
     */
    private List<MemBerTypeBean> allTypes;
    private MemBerAdapter memberAdapter;
    /**
     * Maps a product name to the displayable plans in sorted order; built only in the 1007
     * response, so selectTab cannot run before the list arrives.
     */
    private HashMap<String,List<MemBerTypeBean>> typeMap;
    private RelativeLayout addPageLayout;

    /**
     * Keys of typeMap in HashMap iteration order; an index here is the same as the tab position in
     * tabLayout.
     */
    private String[] tabNames;

    private TextView titleText;
    private LinearLayout vipBackground;
    private TextView memberNameText;
    private TextView endDateText;
    private TextView discountText;

    /**
     * Tab name from the "tabName" extra; if it equals one of tabNames, that tab opens first
     * instead of tab 0.
     */
    private String initialTab;

    private EditText couponEdit;
    private AppCompatButton confirmButton;
    private TextView couponSizeText;
    private UserInfoBean userInfo;

    /**
     * Stays null until selectTab or a list click sets it; createOrder does nothing while it is
     * null.
     */
    private MemBerTypeBean selectedType;
    private TextView priceText;

    /**
     * Coupon currently in force; a non-empty value makes createOrder buy through the cash-coupon
     * call instead of the plain order call.
     */
    private String appliedCoupon = "";
    private int appliedDiscount = 0;

    /**
     * Coupon from the "xjq" extra; initViews writes it into the edit box and bindListeners checks
     * it right away.
     */
    private String couponCode;

    //会员title布局
    private RelativeLayout slotLayout1,slotLayout2,slotLayout3,slotLayout4,slotLayout5;
    private TextView slotName1,slotName2,slotName3,slotName4,slotName5;
    private TextView slotDate1,slotDate2,slotDate3,slotDate4,slotDate5;
    /**
     * Parallel lists filled in slot order 1 to 5 by initSlotViews; index i in all three belongs to
     * the same slot, so at most five memberships can be shown.
     */
    private List<RelativeLayout> slotLayouts;
    private List<TextView> slotNames;
    private List<TextView> slotDates;

    /**
     * Names that match no case, including an empty name, fall to the default background.
     */
    private void showTypeHeader(String typeName){
        //设置头部bg
        switch (typeName){
            default:vipBackground.setBackgroundResource(R.drawable.shulihua_bg); break;
            case "初中数学":vipBackground.setBackgroundResource(R.drawable.shuxue_bg); break;
            case "初中物理":vipBackground.setBackgroundResource(R.drawable.wuli_bg); break;
            case "初中数理化生":vipBackground.setBackgroundResource(R.drawable.shulihuasheng_bg); break;
            case "初中化学":vipBackground.setBackgroundResource(R.drawable.huaxue_bg); break;
            case "初中生物":vipBackground.setBackgroundResource(R.drawable.shengwu_bg); break;
            case "初中地理":vipBackground.setBackgroundResource(R.drawable.dili_bg); break;
            case "科普知识":vipBackground.setBackgroundResource(R.drawable.kepu_bg); break;
        }

        List<UserInfoBean.MemberInfo> memberInfoList;
        // Reads memberships from FirstActivity.userInfo, not from this activity's userInfo field.
        UserInfoBean currentUser = FirstActivity.userInfo;
        memberInfoList = currentUser==null?null:currentUser.memberInfoList;

        // Hidden first so a tab with no matching membership shows no end date; if several
        // memberships match, the last one's date is the one left on screen.
        endDateText.setVisibility(View.GONE);
        if(memberInfoList!=null){
            for(UserInfoBean.MemberInfo memberInfo : memberInfoList){
                if(memberInfo.trueName.equals(typeName)){

                    endDateText.setVisibility(View.VISIBLE);
                    SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
                    SimpleDateFormat displayFormat =new SimpleDateFormat("yyyy/MM/dd");
                    try {
                        // If parsing fails the date line stays visible, still holding whatever
                        // text it had before.
                        Date date = fromFormat.parse(memberInfo.endTimeFormat);
                        String showDate = displayFormat.format(date);
                        endDateText.setText("将于"+showDate+"到期");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // Adds the suffix only once, for example "初中数学" becomes "初中数学会员" while a name that already
        // ends in "会员" is left as it is.
        if(!typeName.endsWith("会员")){
            typeName = typeName+"会员";
        }
        memberNameText.setText(typeName);
    }

    /**
     * Must run before updateMembershipTitle, which indexes the three lists built here.
     */
    private void initSlotViews(){
        slotLayout1 = findView(R.id.layout1);
        slotLayout2 = findView(R.id.layout2);
        slotLayout3 = findView(R.id.layout3);
        slotLayout4 = findView(R.id.layout4);
        slotLayout5 = findView(R.id.layout5);

        slotName1 = findView(R.id.name1);
        slotName2 = findView(R.id.name2);
        slotName3 = findView(R.id.name3);
        slotName4 = findView(R.id.name4);
        slotName5 = findView(R.id.name5);

        slotDate1 = findView(R.id.date1);
        slotDate2 = findView(R.id.date2);
        slotDate3 = findView(R.id.date3);
        slotDate4 = findView(R.id.date4);
        slotDate5 = findView(R.id.date5);

        slotLayouts = new ArrayList<>();
        slotLayouts.add(slotLayout1);
        slotLayouts.add(slotLayout2);
        slotLayouts.add(slotLayout3);
        slotLayouts.add(slotLayout4);
        slotLayouts.add(slotLayout5);
        slotNames = new ArrayList<>();
        slotNames.add(slotName1);
        slotNames.add(slotName2);
        slotNames.add(slotName3);
        slotNames.add(slotName4);
        slotNames.add(slotName5);
        slotDates = new ArrayList<>();
        slotDates.add(slotDate1);
        slotDates.add(slotDate2);
        slotDates.add(slotDate3);
        slotDates.add(slotDate4);
        slotDates.add(slotDate5);
    }

    private ImageView qrImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        // couponCode has to be read before initViews, because initViews copies it into the edit
        // box.
        userInfo = (UserInfoBean) getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);
        couponCode = getIntent().getStringExtra("xjq");
        initialTab = getIntent().getStringExtra("tabName");
        initViews();
        // Without user data the views exist but no plan list is loaded and no listeners are
        // attached.
        if(userInfo==null)return;
        bindUserInfo();
        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    private String paypalOrderId;
    int exchangeRequestCode = 20;

    void openCustomerService(){
        // Falls back to showing the overlay page when the chat app is missing or reports an API
        // level below the required one; only a supported client gets a customer-service chat
        // request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConstants.wechatAppId);
        if(!api.isWXAppInstalled()){
            addPageLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (api.getWXAppSupportAPI() >= 0x2800073A) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url ="https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            api.sendReq(req);
        } else {
            addPageLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:finish();break;
            // The close button and a tap on the overlay itself both fall through to hiding it.
            case R.id.newPageClose:
            case R.id.newAddPage:addPageLayout.setVisibility(View.GONE);break;
            case R.id.kefuBtn:
                openCustomerService();
                break;
            case R.id.huiyuanduihuan:
                launchForResult(MemberCodeActivity.createIntent(context),exchangeRequestCode);
                break;
            case R.id.xieyi:
                startPage(ProtocalActivity.createIntent(context,ProtocalActivity.membershipTitle));
                break;
            case R.id.buyBtn:
                // The chosen payment type comes back in onActivityResult under request code 10.
                launchForResultWithMode(PayTypeSelectWindow.createIntent(context),10,false);
                break;
            case R.id.scanBtn:
                launchForResult(ScanActivity.createIntent(context,false),1111);
                break;
            case R.id.save:
                // Without storage permission it asks through a dialog and returns without saving;
                // only a later tap, made once the permission is held, saves the QR image.
                if(!PermissionChecker.hasStoragePermission(context)){
                    final PermissionDialog dialog = new PermissionDialog(context,
                            "",
                            "需要申请存储权限才能分享或保存此图片",
                            "好的",
                            "不申请",
                            0,
                            new PermissionDialog.PermissionDialogListener() {
                                @Override
                                public void onDialogResult(int code, boolean ok) {
                                    if(ok){
                                        ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},11);
                                    }
                                }
                            });
                    dialog.show();
                    return;
                }
                CommonUtils.saveViewAsImage(context,qrImage);
                return;
            case R.id.quedingBtn:{
                submitCoupon();
            }break;
        }
    }

    public void bindUserInfo(){
        addPageLayout.setVisibility(View.GONE);

        // Progress is dismissed in onResponse case 1007, whether the list call succeeds or fails.
        showProgress("");
        ShopApi.getMemberTypeList(1000,1,1007,this);

        //用户信息
        ((TextView)findView(R.id.phoneText)).setText(userInfo.telphone);
        Glide.with(this).load(userInfo.avatar).placeholder(R.drawable.headimg)
                .into((ImageView) findView(R.id.headImg));

        priceText.setText("");
        updateMembershipTitle();

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Logger.debug("tab pos "+position);

                // selectTab refills the list and header before the tab strip is moved to the
                // tapped position.
                selectTab(position);

                tabLayout.setCurrentTab(position);
                tabLayout.notifyDataSetChanged();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * The button label works as the coupon state: "取消" means a coupon is applied, so pressing it
     * removes the coupon and restores the full price.
     */
    private void submitCoupon(){
        if("取消".equals(confirmButton.getText().toString())){
            updatePriceDisplay(false,0);
        }else{
            String coupon = couponEdit.getText().toString();
            if(!TextUtils.isEmpty(coupon)){
                // A code shorter than 18 characters is ignored without a message; for example the
                // 17th typed character does nothing and the 18th sends the query.
                if(coupon.length()>=18) {
                    ShopApi.queryCouponAmount(coupon, 1008, this);
                }
            }
        }
    }

    /**
     * Must run after initViews, since memberAdapter and couponEdit are created there.
     */
    public void bindListeners(){
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                memberAdapter.selectItem(position);
                selectedType = (MemBerTypeBean) adapter.getData().get(position);
                // Reprices the new plan with any coupon already applied instead of dropping it.
                refreshPayPrice();
            }
        });

        couponEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Logger.debug("mem afterTextChanged");
                // Every edit goes through submitCoupon, so any change made while a coupon is
                // applied cancels that coupon first.
                submitCoupon();
            }
        });
        // initViews set the prefilled code before this watcher existed, so that text never fired
        // it; the check has to be started by hand.
        if(!TextUtils.isEmpty(couponCode)){
            submitCoupon();
            Logger.debug("mem scan mainpage");
        }
    }



    public void initViews(){

        initSlotViews();
        addPageLayout = findViewWithClick(R.id.newAddPage,this);
        RelativeLayout rightPage = findViewWithClick(R.id.rightPage,this);
        qrImage = findView(R.id.qrimg);
        ImageView kefuBtn = findViewWithClick(R.id.kefuBtn,this);
        kefuBtn.setBackgroundResource(R.drawable.huiyuan_image_change);
        // The cast only holds if the background resource is an animation-list drawable.
        AnimationDrawable drawable=(AnimationDrawable)kefuBtn.getBackground();
        drawable.start();
        drawable.setOneShot(false);

        findViewWithClick(R.id.save,this);
        findViewWithClick(R.id.newPageClose,this);
        titleText = findView(R.id.tvBaseTitle);
        tabLayout = findView(R.id.tablayout);
        vipBackground = findView(R.id.huiyuanbg);
        memberNameText = findView(R.id.member_name);
        endDateText = findView(R.id.endDate);

        findViewWithClick(R.id.backBtn,this);
        findViewWithClick(R.id.xieyi,this);
        findViewWithClick(R.id.buyBtn,this);
        findViewWithClick(R.id.huiyuanduihuan,this);
        findViewWithClick(R.id.scanBtn,this);
        memberList = findView(R.id.memberList);
        discountText = findView(R.id.youhuiText);

        priceText = findView(R.id.priceText);

        RelativeLayout xjqInfoLayout = findViewWithClick(R.id.xinjinquanInfoLayout,this);
        couponEdit = findView(R.id.xjqEdit);
        if(!TextUtils.isEmpty(couponCode))
            couponEdit.setText(couponCode);
        couponSizeText = findView(R.id.xjqsize);
        confirmButton = findViewWithClick(R.id.quedingBtn,this);

        //RecyclerView
        memberList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        ((SimpleItemAnimator)memberList.getItemAnimator()).setSupportsChangeAnimations(false);
        memberAdapter = new MemBerAdapter(R.layout.itemview_member_type,null);
        memberList.setAdapter(memberAdapter);

        discountText.setVisibility(View.GONE);
    }

    /**
     * Recomputes the price for the current plan while keeping the coupon and discount that are
     * already applied.
     */
    void refreshPayPrice(){
        updatePriceDisplay(!TextUtils.isEmpty(appliedCoupon),appliedDiscount);
    }

    /**
     * Without a selected plan only the coupon state is updated. Example: price 98 with discount
     * 20 shows 78. The coupon kept is whatever the edit box holds when this runs.
     */
    void updatePriceDisplay(boolean hasCoupon,int discount){
        if(hasCoupon){
            discountText.setVisibility(View.VISIBLE);
            discountText.setText("已优惠￥"+discount);
            confirmButton.setText("取消");
            couponSizeText.setText(""+discount);
            // Saves the box's text at the moment the response arrives, which may differ from the
            // code that was actually checked.
            appliedCoupon = couponEdit.getText().toString();
            appliedDiscount = discount;
        }else{
            discountText.setVisibility(View.GONE);
            confirmButton.setText("确定");
            appliedCoupon = "";
            appliedDiscount = 0;
        }
        // The discount argument is subtracted even when hasCoupon is false; submitCoupon passes 0
        // there, which yields the full price.
        if(selectedType!=null)
            setPrice(selectedType.price - discount);
    }

    @Override
    public void finish() {
        if(!TextUtils.isEmpty(couponCode)){

        }
        super.finish();
    }

    public interface PaymentCallback{
        /**
         * payParam is the order id returned by the server; requestCode says which payment branch
         * to take; byCoupon says whether the order was made with a coupon.
         */
        void onPayment(String payParam,int requestCode,boolean byCoupon);
    }
    private void createOrder(final int requestCode,final PaymentCallback cb){
        if(selectedType==null)return;
        showProgress("正在生成订单...");

        // A coupon purchase and a plain purchase call different order endpoints, both keyed by the
        // plan's typeId sent as a string.
        if(!TextUtils.isEmpty(appliedCoupon)){
            ShopApi.buyMemberByCashCoupon(appliedCoupon,""+selectedType.typeId,createPayCallback(cb,requestCode,true));
        }else{
            ShopApi.createBenefitsOrder(""+selectedType.typeId,createPayCallback(cb,requestCode,false));
        }
    }
    private ResponseCallback createPayCallback(final PaymentCallback cb, final int requestCode, final boolean byCoupon){
        return new ResponseCallback() {
            @Override
            public void onResponse(int responseCode, String content, Boolean ok) {
                // A successful reply with no parsable order id closes the progress dialog and does
                // nothing more; a failed reply shows its content as a toast.
                dismissProgress();
                if(ok){
                    String orderId = ResponseParser.parseContentText(content);
                    if(orderId!=null){
                        cb.onPayment(orderId,requestCode,byCoupon);
                    }
                }else{
                    showToast(content);
                }
            }
        };
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, so cancelled or failed child screens are ignored here.
        if(resultCode!=-1)return;

        if(requestCode==payRequestCode){
            onPaySuccess();
        }
        // A code exchange counts as a purchase only when the exchange screen returns "duihuanok".
        if(data!=null && requestCode == exchangeRequestCode){
            String result = data.getStringExtra("RESULT_TITLE");
            if("duihuanok".equals(result)){
                onPaySuccess();
            }
        }
        if(data!=null && requestCode == 10){
            String payType = data.getStringExtra("RESULT_TITLE");
            // Turns the pay-type text into an AppConstants value used only as a branch tag; an
            // unknown type leaves 0, and then no order is created.
            int actualRequestCode = 0;
            if("zfb".equals(payType)){
                actualRequestCode = AppConstants.requestCodeLogin;
            }
            if("wx".equals(payType)){
                actualRequestCode= AppConstants.defaultPageSize;
            }
            if("googlePay".equals(payType)){
                actualRequestCode= AppConstants.requestCodePick;
            }
            if("paypal".equals(payType)){
                actualRequestCode= AppConstants.requestCodeCrop;
            }
            if(actualRequestCode!=0)
            createOrder(actualRequestCode, new PaymentCallback() {
                @Override
                public void onPayment(String payParam, int requestCode, boolean byCoupon) {
                    showProgress("正在支付中...");
                    if(requestCode == AppConstants.requestCodeLogin){
                        String price = ""+payPrice;
                        Logger.info(selectedType.name+":"+price);
                        payWithAlipay(AppConstants.appKey,price,selectedType.name,payParam,ApiUrls.alipayNotifyUrl,MemberActivity.this);
                    }
                    if(requestCode == AppConstants.defaultPageSize){
                        String body = "生动科学-"+selectedType.name;
                        // This branch sends the price multiplied by 100, for example payPrice 78
                        // is sent as "7800", while the Alipay and PayPal branches send payPrice
                        // unchanged.
                        String price = ""+payPrice*100;
                        Logger.info(selectedType.name+":"+price);
                        payWithWxOrder(payParam,body,price,MemberActivity.class);
                    }
                    if(requestCode == AppConstants.requestCodeCrop){
                        String payType = selectedType.name;
                        String price = ""+payPrice;
                        Logger.info(selectedType.name+":"+price);
                        paypalOrderId = payParam;
                        // Progress is closed here because the PayPal page takes over, and its
                        // result comes back under payRequestCode.
                        dismissProgress();
                        PaypalBean param = new PaypalBean(paypalOrderId,"测试字段",price);
                        launchForResult(PayPalWebActivity.createIntent(context,param),payRequestCode);
                    }
                    if(requestCode == AppConstants.requestCodePick){
                        String googleGoodsID = selectedType.googlePayProductId;
                        // With a coupon, the Google product is taken from the hidden plan named
                        // plan name plus "优惠", for example "年卡" uses the product of "年卡优惠"; if no
                        // such plan exists, the plan's own product id is kept.
                        if(byCoupon){
                            for(MemBerTypeBean bean : allTypes){
                                if(bean.name.equals(selectedType.name+"优惠"))
                                    googleGoodsID = bean.googlePayProductId;
                            }
                        }
                        Logger.debug("google id :"+googleGoodsID);
                        purchaseProduct(googleGoodsID,payParam);
                    }
                }
            });
        }
        if(requestCode == 1111&&data!=null){
            String codeContent = data.getStringExtra("RESULT_QRCODE_STRING");
            // setText already fires the text watcher, so submitCoupon runs twice; if a coupon was
            // applied, the first run cancels it and the second one queries the scanned code.
            couponEdit.setText(CommonUtils.getUrlParam(codeContent,"codeStr"));
            Logger.debug("mem scan thispage");
            submitCoupon();
        }

    }

    /**
     * Shows the plan of this tab marked isSelected at its price less any applied coupon
     * discount.
     */
    void selectTab(int index){
        // typeMap.get gives the same list objects, so isSelected flags set on the beans stay with
        // them across tab switches.
        memberAdapter.setNewData(typeMap.get(tabNames[index]));
        memberAdapter.notifyDataSetChanged();
        showTypeHeader(tabNames[index]);
        List<MemBerTypeBean> types = typeMap.get(tabNames[index]);
        // The loop does not stop at the first match, so if several plans are flagged the last one
        // becomes selectedType.
        for(MemBerTypeBean bean : types){
            if(bean.isSelected){
                selectedType = bean;
                setPrice(bean.price - appliedDiscount);
            }
        }
    }


    @Override
    protected void onPaySuccess() {


        // Request 111 reloads the user after any successful payment or exchange so the header and
        // slots show the new membership.
        showProgress("刷新中...");

        final ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String content, Boolean ok) {
                dismissProgress();
                if(ok){
                    userInfo = ResponseParser.parseUserInfo(content);
                    updateMembershipTitle();
                    updateUserInfo(userInfo);
                    // tabLayout.getCurrentTab indexes tabNames, which is only valid because both
                    // were built from the same key array.
                    if (tabNames.length > 0) showTypeHeader(tabNames[tabLayout.getCurrentTab()]);
                }else{
                    showToast(content);
                }
            }
        };

        UserApi.getUserInfo(111,callback);
    }

    private void updateMembershipTitle(){
        if(CommonUtils.hasMembership(userInfo)){
            titleText.setText("我的会员");
            // Memberships are first merged by trueName; for example three merged entries fill
            // slots 1 to 3, and entries past the fifth are not shown.
            List<UserInfoBean.MemberInfo> infoList = CommonUtils.mergeByTrueName(userInfo.memberInfoList);
            for(int i =0;i<infoList.size();++i){
                if(i<slotLayouts.size()){
                    slotLayouts.get(i).setVisibility(View.VISIBLE);
                    slotNames.get(i).setText(infoList.get(i).trueName);
                    slotDates.get(i).setText(infoList.get(i).startTimeFormat+"至"+infoList.get(i).endTimeFormat);
                }
            }

        }else{
            titleText.setText("开通会员");
        }
    }

    /**
     * The price last shown on screen; the payment branches read it when they build their amounts.
     */
    int payPrice;
    void setPrice(int price){
        this.payPrice = price;
        priceText.setText(""+price);
    }

    @Override
    protected void onPayFailed() {
    }

    @Override
    protected int n0() {
        return 0;
    }

    @Override
    public void onPayResult(String orderId, String statusCode) {
        dismissProgress();
        // Only status "9000" triggers the refresh; any other status only closes the progress
        // dialog.
        if("9000".equals(statusCode)){
            onPaySuccess();
        }
    }

    @Override
    public void onResponse(int requestCode, String content, Boolean ok) {
        switch (requestCode){
            case 1007: {
                dismissProgress();
                if (ok) {

                    final List<MemBerTypeBean> typeList = ResponseParser.parseMemberTypeList(content);

                    if (typeList == null) return;

                    // The copy is taken before sorting, so allTypes keeps the server's order while
                    // typeList is sorted by MemBerTypeBean's own ordering.
                    allTypes = new ArrayList<>();
                    for(MemBerTypeBean bean : typeList){
                        allTypes.add(bean);
                    }
                    Collections.sort(typeList);
                    typeMap = new HashMap<>();
                    for(int i = 0;i<typeList.size();++i){
                        MemBerTypeBean type = typeList.get(i);
                        // Coupon variants and plans with flagDisplay false are left out of the
                        // tabs but stay in allTypes.
                        if(type.name.endsWith("优惠"))
                            continue;
                        if(!type.flagDisplay)
                            continue;
                        if(!typeMap.containsKey(type.productName)){
                            List<MemBerTypeBean> types = new ArrayList<>();
                            types.add(type);
                            typeMap.put(type.productName,types);
                        }else{
                            typeMap.get(type.productName).add(type);
                        }
                    }

                    tabNames = typeMap.keySet().toArray(new String[0]);
                    // An empty grouping leaves the screen with no tabs and no selected plan, so
                    // buying does nothing.
                    if (tabNames.length == 0) return;

                    // The hidden pager with blank fragments exists only because setViewPager needs
                    // a pager to build the tab strip from tabNames.
                    ViewPager pager = new ViewPager(getActivityContext());
                    pager.setVisibility(View.GONE);
                    List<Fragment> fragments = new ArrayList<>();
                    for(int i = 0;i<typeMap.size();++i){
                        fragments.add(new Fragment());
                    }
                    pager.setAdapter(new FragmentListAdapter(fragmentManager,fragments));
                    tabLayout.setViewPager(pager, tabNames);


                    // Marks the first plan of each tab in sorted order as the default, which
                    // selectTab then picks up for the price.
                    for(String key : typeMap.keySet()){
                        typeMap.get(key).get(0).isSelected = true;
                    }


                    boolean shouldAuto = true;
                    // When initialTab is null, empty or not found, tab 0 is selected instead.
                    if(initialTab!=null && !initialTab.equals(""))
                    for(int i =0 ;i<tabNames.length;++i){
                        if(tabNames[i].equals(initialTab)){
                            tabLayout.setCurrentTab(i);
                            selectTab(i);
                            shouldAuto = false;
                            break;
                        }
                    }
                    if(shouldAuto)
                    selectTab(0);

                }else{
                    showToast("未查询到会员列表");
                    // Without a plan list the screen closes, since nothing on it can be bought.
                    finish();
                }
            }
            break;
            case 1008:{
                if(ok){
                    showToast("代金券激活成功");
                    // The reply body is parsed as the discount amount, which updatePriceDisplay
                    // then subtracts from the selected plan's price.
                    updatePriceDisplay(true,ResponseParser.parseIntResult(content));
                }else{
                    showToast(content);
                }
            }
            break;
        }


    }
}

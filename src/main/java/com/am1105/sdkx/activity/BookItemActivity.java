/*
 * Book detail screen that gates a book's AR resources behind activation. onCreate reads the
 * BookItemBean from the intent, builds the views, shows the book data and asks the server for the
 * activation state with request 1029. Every reply comes back through onResponse, keyed by request
 * code. While the book is not activated, the start button opens the scanner and the scanned code
 * is sent for activation as request 1030. A successful activation opens ActiveSuccessWindow, and
 * when that window closes, onActivityResult refreshes the state. The activated field is the shared
 * state that decides whether start shows the resource list or asks for a scan.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.base.StartUnityBaseActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.adapter.BookResAdapter;
import com.am1105.sdkx.adapter.CatchExceptionGridManager;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.BookItemBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.OpenItemAction;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;
import app.home.SpacingItemDecoration;

import dialog.PermissionDialog;

import util.ActivityNavigator;
import util.JsonUtils;
import util.StringUtil;

import java.util.List;

/**
 * 图书详情
 * 所有显示的图书相关都放在这里了...
 */

public class BookItemActivity extends StartUnityBaseActivity implements View.OnClickListener, ResponseCallback {


    //图书item对象
    private BookItemBean bookItem;

    //认证状态
    private boolean activated = false;
    //视图控件
    private LinearLayout detailPage;//激活页
    /**
     * The detail page and the resource list page live on the same screen and are swapped by
     * toggling visibility; showResList and onBackPressed do the swapping.
     */
    private RelativeLayout resListPage;//应用列表页
    private RecyclerView resRecycler;//应用列表
    /**
     * Created only for book type 20 in initView, so for any other type it stays null.
     */
    private BookResAdapter resAdapter;//应用列表适配器
    private AppCompatButton startButton;//开始学习按钮


    //Activity跳转<<<<<<<<<<<<<<<<<<<<<<<<<<
    /**跳转到本Activity的Intent
     * @param context
     * @return
     */
    public static Intent newIntent (Context context, BookItemBean item) {
        // Callers must supply the bean, because onCreate and initView use it without a null check.
        return new Intent(context, BookItemActivity.class)
                .putExtra(AppConstants.ITEM_DATA_KEY, item);
    }

    /**
     * 开始学习按钮被点击
     *
     * 具体后续操作看激活状态来定。
     */
    private void onStartClick(){
        // Once activated, start goes straight to the resource list.
        if (activated){
            showResList();
        }
        else {
            // Until activation succeeds, start asks the user to scan the code in the book and opens
            // the scanner, whose result comes back under 1111.
            h0("请扫描《"+ bookItem.title+"》图书中内页授权二维码");
            k0(ScanActivity.createIntent(b, false), 1111);
        }
    }

    /**
     * 打开前比较android版本
     * @return true表示当前版本较低
     */
    private boolean checkMinVersion(){

        //检测显示是否需要更新app版本
        boolean isNew = CommonUtils.isVersionNewer(bookItem.minAndroidVersion,CommonUtils.getVersionName(b));
        // isVersionNewer compares the book's minimum Android version with the installed version
        // name. When it reports true, the update dialog is shown.
        if (isNew){
            PermissionDialog dialog = new PermissionDialog(b,"",
                    String.format("使用《%s》AR配套资源，需要将程序更新至最新客户端",bookItem.title),
                    "立即更新", "取消", 0, new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onDialogResult(int type, boolean isPositive) {
                    if (isPositive){
                        // Only the positive button opens the download page; cancel just closes the
                        // dialog.
                        ActivityNavigator.openUrl(b, AppConstants.updateDownloadUrl);
                    }
                }
            });
            dialog.show();
        }
        // The result is true whenever the dialog was shown, so the resource click handler stops
        // instead of opening the resource.
        return isNew;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child result, including the scanner and the success window, is ignored unless it
        // is RESULT_OK, so a cancelled scan changes nothing.
        if (resultCode != RESULT_OK){
            return;
        }

        if (requestCode == 1111){//扫码结果

            //判空
            if (data == null) {
                return;
            }
            // trimToEmpty turns a null or padded scan result into plain text before the URL check.
            String brscanResult = StringUtil.trimToEmpty(data.getStringExtra("RESULT_QRCODE_STRING"));

            String actCode;
            // A scan that looks like a URL carries the code in its activecode query parameter, so
            // a link ending in ?activecode=ABC yields ABC. Any other text is used as the code
            // itself.
            if (StringUtil.isUrl(brscanResult)) {
                Uri uri = Uri.parse(brscanResult);
                actCode = uri.getQueryParameter("activecode");
            } else {
                actCode = brscanResult;
            }
            // This e0 call pairs with the H call made at the start of the matching onResponse
            // branch.
            e0("");
            // The reply arrives in onResponse under 1030, with the book id sent as a string.
            UserApi.activateBook(actCode, ""+bookItem.id, 1030, this);

        }


        // 1112 and 1113 are the request codes used when ActiveSuccessWindow is opened from
        // onResponse.
        if (requestCode == 1112){//激活弹窗关闭后刷新
            // For 1112, only the flag and the label are refreshed, because for type 20 onResponse
            // has already shown the list.
            updateActivateState(true);
        }

        // 1113 is the type 10 path, where the list is shown only after the success window closes.
        if (requestCode == 1113){
            //绘本类型激活码刷新
            updateActivateState(true);
            showResList();
        }

        if (requestCode == 1114){
            //绑定图书成功刷新
            updateActivateState(true);
            showResList();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first returns from the resource list to the detail page, and leaves the screen only
        // when the detail page is showing.
        if (resListPage.getVisibility() == View.VISIBLE){
            resListPage.setVisibility(View.GONE);
            detailPage.setVisibility(View.VISIBLE);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.startBtn: //开启学习

                // While isUrlConfigured reports false, start sends the user to login, so no status
                // or activation request is made in that state.
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin(b);
                } else {
                    onStartClick();
                }
                break;
            case R.id.backBtn://返回
                finish();
                break;
            // The list's own back button leaves the whole screen, unlike the hardware back key,
            // which returns to the detail page.
            case R.id.list_backBtn:
                finish();
                break;
            case R.id.buyBtn1: //第一个购买链接
                // The buy buttons index webs directly. bindData hides the whole bar when there are
                // no sites and makes buyBtn2 invisible when there is only one, and invisible views
                // get no clicks, so each index is in range whenever its button can be tapped.
                ActivityNavigator.openUrl(b, bookItem.webs.get(0).url);
                break;
            case R.id.buyBtn2: //第二个购买链接
                ActivityNavigator.openUrl(b, bookItem.webs.get(1).url);
                break;

            case R.id.jihuobtn:
                // This dialog only explains how activation works; its listener does nothing.
                PermissionDialog dialog = new PermissionDialog(b,"配套AR激活","首次点击“开始学习”即可进入激活页面，扫描图书首页激活码，完成配套AR激活。",
                        false,"我知道了",0, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onDialogResult(int type, boolean isPositive) {

                    }
                });
                dialog.show();
                break;
        }
    }


    //生命周期,onXxxx类型的方法都是系统自动调用,不需要在别的地方调用<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    /**
     * android启动入口
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before bindData writes into them, and showResList runs last because
        // it toggles the pages that initView looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_item);

        bookItem = (BookItemBean) getIntent().getSerializableExtra(AppConstants.ITEM_DATA_KEY);

        initView();
        bindData();
        initData();
        showResList();
    }

    //1.界面布局
    /**
     * 初始化view
     */
    public void initView() {
        //find control
        J(R.id.backBtn,this);
        J(R.id.buyBtn1,this);
        J(R.id.buyBtn2,this);
        J(R.id.jihuobtn,this);
        J(R.id.list_backBtn,this);
        detailPage = I(R.id.detailPage);
        resListPage = I(R.id.resListPage);
        resRecycler = I(R.id.list_RecycleView);
        // startButton keeps J's result so that bindData and onResponse can switch its
        // clickability.
        startButton = J(R.id.startBtn,this);

        // Only book type 20 gets the four-column resource grid and its click handler; other types
        // leave resRecycler without an adapter.
        if (bookItem.bookType==20L){
            //AR配套资源列表
            CatchExceptionGridManager layoutManager = new CatchExceptionGridManager(b,4);
            resRecycler.setLayoutManager(layoutManager);
            resAdapter = new BookResAdapter(R.layout.itemview_book_res_gridview,bookItem.resList,b);
            resRecycler.setAdapter(resAdapter);
            resRecycler.addItemDecoration(new SpacingItemDecoration(22.0F, 9.0F, 20.0F));
            resAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A click position past the end of resList is ignored instead of indexing out
                    // of range.
                    if (position>=bookItem.resList.size()){
                        return;
                    }
                    if (checkMinVersion()){
                        //app版本低 拉框提示用户更新app
                        return;
                    }

                    BookItemBean.BookResourceItemBean res = bookItem.resList.get(position);
                    // A resource without an Android URL is reported to the user and not opened.
                    if (TextUtils.isEmpty(res.resAndroidUrl)){
                        h0("无资源可供打开");
                        return;
                    }

                    //执行unity
                    ZhiShiItemBean sBean = new ZhiShiItemBean();
                    // UnityActivity is started with a bare intent that carries no extras, so the
                    // static OpenItemAction.mData and the UnityActivity.open call have to hold the
                    // bean with id -1 and the resource URL before startActivity runs.
                    sBean.id = -1;
                    OpenItemAction.mData = sBean;
                    UnityActivity.open(res.resAndroidUrl);
                    startActivity(new Intent(b,UnityActivity.class));
                }
            });
        }
    }

//    2.数据绑定

    /**
     * 图书数据绑定显示
     */
    public void bindData() {

        //设置图书基础数据
        Glide.with(this).load(bookItem.pathofappicon).into((ImageView) I(R.id.bgImg));
        Glide.with(this).load(bookItem.detailsImgUrl).into((ImageView) I(R.id.mainModelImg));
        // The show image is loaded only when its URL is non-empty; the background and model images
        // are always requested.
        if (!TextUtils.isEmpty(bookItem.showImgUrl)) {//展示图片
            Glide.with(this).load(bookItem.showImgUrl).into((ImageView) I(R.id.introduceImg));
        }
        ((TextView)I(R.id.titleText)).setText(bookItem.title);//书名
        ((TextView)I(R.id.list_titleText)).setText(bookItem.title);//书名
        ((TextView)I(R.id.bookintroduce)).setText("　　"+bookItem.introduce);//图书简介
        ((TextView)I(R.id.arintroduce)).setText("　　"+bookItem.showIntroduce);//AR简介
        // webs decides the buy bar. No sites hides the bar. One site makes the divider and the
        // second button INVISIBLE, so the first button keeps its place. Two or more sites label
        // both buttons, and any sites past the second are not shown.
        if (bookItem.webs==null||bookItem.webs.size()<1){//如果没有站点设置，就隐藏链接
            I(R.id.boottom_buy_layout).setVisibility(View.GONE);
        }
        else {
            if (bookItem.webs.size()==1){
                I(R.id.buyLayoutLine).setVisibility(View.INVISIBLE);
                I(R.id.buyBtn2).setVisibility(View.INVISIBLE);
            }
            else {
                ((AppCompatButton)I(R.id.buyBtn2)).setText(bookItem.webs.get(1).webname);
            }
            ((AppCompatButton)I(R.id.buyBtn1)).setText(bookItem.webs.get(0).webname);
        }

        //查询激活状态
        e0("");
        // Start stays unclickable until the 1029 reply arrives, so onStartClick never reads
        // activated before the server has answered.
        startButton.setClickable(false);
        UserApi.getBookDetail(bookItem.id,1029,this);
    }

    void showResList(){
        // Only type 20 has a list page. An empty or missing resList still switches to the list
        // page, after the h0 call with the no-resources text.
        if (bookItem.bookType==20L){
            if (bookItem.resList==null||bookItem.resList.size()<1){
                h0("没有资源");
            }
            resListPage.setVisibility(View.VISIBLE);
            detailPage.setVisibility(View.GONE);
        }
        else {
            h0("图书状态异常");
        }
    }
    /**
     * Keeps the activated field and the screen in step: the activation help button hides, and the
     * label text and its color switch together.
     */
    void updateActivateState(boolean actived){
        activated = actived;
        I(R.id.jihuobtn).setVisibility(actived?View.GONE:View.VISIBLE);
        ((TextView)I(R.id.jihuostate)).setText(actived?"已激活":"未激活");
        ((TextView)I(R.id.jihuostate)).setTextColor(Color.parseColor(actived?"#FF8F17":"#4DFF8F17"));
    }
    /**获取、设置、检查本地或全局数据
     */
    public void initData() {

    }

    /**请求网络返回
     */
    @Override
    public void onResponse(int reqCode, String resultJson, Boolean success) {
        switch (reqCode){
            case 1029://查询激活状态
                H();
                startButton.setClickable(true);
                // A failed status query counts as not activated, so start falls back to scanning.
                if (success){
                    updateActivateState(ResponseParser.parseBooleanContent(resultJson));
                }
                else {
                    updateActivateState(false);
                }
                break;
            case 1030://扫码激活结果

                H();
                if (success){
                    // Without a content object, the server message is shown and activated is left
                    // unchanged.
                    JSONObject json = JsonUtils.parseJsonObject(resultJson);
                    if (json != null) {
                        if (json.getJSONObject("content") == null){
                            h0(json.getString("message"));
                        }
                        else {
                            // The remaining count is maxActivated minus alreadyActivated; for
                            // example, 5 and 2 give 3 devices left, and that number is what
                            // ActiveSuccessWindow displays.
                            Integer alreadyActived = json.getJSONObject("content").getInteger("alreadyActivated");
                            Integer maxActived = json.getJSONObject("content").getInteger("maxActivated");
                            // activated is set directly here. updateActivateState runs later, from
                            // onActivityResult, once the window closes with RESULT_OK.
                            activated = true;
                            //弹出框显示激活成功
                            int remaind = maxActived - alreadyActived;
                            //激活成功发送刷新图书广播
                            Intent intent = new Intent();
                            // The refresh broadcast goes out on every successful activation,
                            // before the book type is checked.
                            intent.setAction("ACTION_REFRESH_BOOK");
                            b.sendBroadcast(intent);
                            String tips = String.format("您图书上的激活码还可以激活%d台设备哦。接下来请按使用说明的提示，开启您的《%s》之旅吧！",remaind,bookItem.title);
                            // The request code chosen here decides what onActivityResult does when
                            // the window closes. Types 20 and 30 use 1112, which refreshes the
                            // state, and type 10 uses 1113, which also shows the list. Type 20
                            // additionally shows the list right away.
                            if (bookItem.bookType==20L){

                                Intent it = ActiveSuccessWindow.newIntent(b,
                                        remaind,bookItem.title,maxActived);
                                l0(it,1112,false);

                                //显示资源列表
                                showResList();

                            } else if (bookItem.bookType==10L){
                                l0(ActiveSuccessWindow.newIntent(b,
                                        remaind,bookItem.title,maxActived),1113,false);
                            }else if (bookItem.bookType==30L){
                                l0(ActiveSuccessWindow.newIntent(b,
                                        remaind,bookItem.title,maxActived),1112,false);
                            }

                        }
                    }
                }
                else {
                    //扫码激活失败
                    // An error that carries content (the device limit does) arrives as the whole body.
                    if (JsonUtils.isJson(resultJson)) {
                        // Only the message field is kept, so the checks below see just the text.
                        resultJson = JsonUtils.parseObject(resultJson).getString("message");
                    }
                    // A message such as 激活设备数超出限制_5 carries the device limit after the underscore,
                    // and split("_")[1] puts 5 into the dialog text.
                    if (resultJson.startsWith("激活设备数超出限制")){
                        //显示激活码额度已满
                        String content = "您图书上的激活码仅支持激活"+ resultJson.split("_")[1]+"台设备，您可以通过购买配套图书获得激活码。";
                        PermissionDialog dialog = null;
                        List<BookItemBean.buyWeb> webList = bookItem.webs;
                        // The dialog buttons follow the buy sites: one site gives a single button
                        // that opens it, two give one button per site, and none gives a plain
                        // acknowledgement.
                        if (webList!=null&&webList.size()>0){
                            if (bookItem.webs.size()==1){
                                dialog = new PermissionDialog(b,"抱歉，授权已满！",content,false,
                                        bookItem.webs.get(0).webname, 0, new PermissionDialog.PermissionDialogListener() {
                                    @Override
                                    public void onDialogResult(int type, boolean isPositive) {
                                        // With a single site, any dialog result opens that site,
                                        // because isPositive is not checked.
                                        ActivityNavigator.openUrl(b, bookItem.webs.get(0).url);
                                    }
                                });
                            }
                            else {
                                dialog = new PermissionDialog(b,"抱歉，授权已满！",content,
                                        bookItem.webs.get(0).webname, bookItem.webs.get(1).webname, 0, new PermissionDialog.PermissionDialogListener() {
                                    @Override
                                    public void onDialogResult(int type, boolean isPositive) {
                                        if (isPositive){
                                            ActivityNavigator.openUrl(b, bookItem.webs.get(0).url);
                                        }
                                        else {
                                            ActivityNavigator.openUrl(b, bookItem.webs.get(1).url);
                                        }
                                    }
                                });
                            }
                        }
                        else {
                            dialog = new PermissionDialog(b,"抱歉，授权已满！",content,
                                    false,"好的", 0, new PermissionDialog.PermissionDialogListener() {
                                @Override
                                public void onDialogResult(int type, boolean isPositive) {

                                }
                            });
                        }

                        // break leaves the switch here, so the generic failure dialog below is not
                        // also shown.
                        dialog.show();
                        break;
                    }

                    // Other failures show the server text, except that a missing or mismatched
                    // code gets one fixed message. An empty message shows no dialog at all.
                    String tips = resultJson;
                    if (!TextUtils.isEmpty(resultJson)){
                        if (resultJson.contains("激活码不存在")||resultJson.contains("激活码与图书不匹配")){
                            tips = "抱歉，激活失败！激活码与图书不匹配，请使用正确的激活码。";
                        }
                        PermissionDialog dialog = new PermissionDialog(b, "抱歉，激活失败！", tips, false, "我知道了", 0, new PermissionDialog.PermissionDialogListener() {
                            @Override
                            public void onDialogResult(int type, boolean isPositive) {
                            }
                        });
                        dialog.show();
                    }
                }
                break;
        }
    }
}

/*
 * A popup detail screen over a blurred background for a module resource passed as "openData", laid
 * out by a type of 10 (small pictures), 20 (one big picture) or 30 (grid rows). It shows the
 * passed sub-product list at once, then replaces it with preview resources fetched for productId,
 * keeping each item's flagOnlyMemberBuy. The row buttons go to login, the member screen, item
 * opening or the purchase screen, which uses request code 100, and a purchase result updates the
 * matching row. onCreate must run initViews, initData and initAdapter in that order, because
 * initData fills the views and initAdapter uses the list that initData prepared.
 */
package com.am1105.sdkx.activity.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.adapter.MainPageSmallPicTypeAdapter;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.unitylibrary.UnityPlayerActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import util.JsonUtils;
import util.Logger;

import transition.TransitionHelper;

import callback.ResponseCallback;

import java.util.ArrayList;

import app.common.ClickThrottle;
import app.common.CommonUtils;
import app.common.ResponseParser;

import zuo.biao.library.base.BlurActivity;
import zuo.biao.library.observer.UserInfoBean;

public class BigPicDetailActivity extends BlurActivity implements View.OnClickListener {

    private LinearLayout otherLayout;
    private ImageView bigPicView;
    private CardView cardView;
    private RecyclerView recyclerView;
    private HomeModuleBean.ModuleResourceBean moduleResource;
    private MainPageSmallPicTypeAdapter adapter;
    private TextView titleView;
    private TextView subTitleView;
    private TextView introduceView;
    private int type;
    /**
     * These values are what the type extra is compared against. 10 is also the default when the
     * extra is missing.
     */
    public static int typeSmallPic = 10;
    public static int typeBigPic = 20;
    public static int typeGrid = 30;

    public static Intent newIntent(Context context, HomeModuleBean.ModuleResourceBean moduleResourceBean, int type) {
        // The caller must be an Activity, or the cast throws. The captureBlur result is stored
        // statically before the intent is built.
        BlurActivity.z = new TransitionHelper().captureBlur((Activity) context, true);
        return new Intent(context, BigPicDetailActivity.class)
                .putExtra("openData", moduleResourceBean)
                .putExtra("type", type);
    }


    @Override
    protected void C(UserInfoBean info) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int n0(){
        return R.id.outLayout;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Visible again after any result, because the buy path hides the card before it starts the
        // purchase screen.
        cardView.setVisibility(View.VISIBLE);
        // 100 is the request code the buy button uses. The returned item is matched by id, its
        // purchase and endTime are copied, and its purchaseStatus is set to 10. Only the first
        // match is changed.
        if ((requestCode==100 )&& resultCode==RESULT_OK){
            //购买成功
            ZhiShiItemBean itemBean = (ZhiShiItemBean) data.getSerializableExtra("data");
            for (ZhiShiItemBean itemBean1:moduleResource.subProductList){
                if (itemBean.id==itemBean1.id){
                    itemBean1.purchase = itemBean.purchase;
                    itemBean1.purchaseStatus=10;
                    itemBean1.endTime = itemBean.endTime;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (recyclerView!=null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.outLayout){
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_pic_detail);
        initViews();
        initData();
        initAdapter();

    }

    @Override
    protected void onDestroy() {
        // Broadcasts the "ACTION_RESUME_HOME_ANI" action on every destroy, whatever way the screen
        // was closed.
        Intent intent=new Intent();
        intent.setAction("ACTION_RESUME_HOME_ANI");
        b.sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only grid mode fills otherLayout, so only its children can have animations to clear.
        if (type==typeGrid){
            for (int i=0;i<otherLayout.getChildCount();i++){
                otherLayout.getChildAt(i).clearAnimation();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While the static isInUnity flag is set, every start hands an intent for UnityActivity to
        // m0.
        if (UnityPlayerActivity.isInUnity) {
            m0(new Intent(this, UnityActivity.class), false);
        }
    }

    public void initData(){
        moduleResource = (HomeModuleBean.ModuleResourceBean) getIntent().getSerializableExtra("openData");
        // A null list becomes an empty one, so the adapter and the id loops below always have a
        // list.
        if (moduleResource.subProductList==null)
            moduleResource.subProductList = new ArrayList<>();
        type = getIntent().getIntExtra("type",10);
        // Small-picture mode, type 10, shows neither the big picture nor the grid, only the list.
        bigPicView.setVisibility(type==typeBigPic?View.VISIBLE:View.GONE);
        otherLayout.setVisibility(type==typeGrid?View.VISIBLE:View.GONE);
        if (moduleResource!=null) {
            if (type==typeBigPic){
                //bind bigPicView
                Glide.with(b).load(moduleResource.subProductList.get(0).iconImageUrl)
                        .placeholder(R.drawable.grid_default_pic)
                        .into(bigPicView);
            }else if (type==typeGrid){

                ViewGroup.LayoutParams layoutParams = otherLayout.getLayoutParams();
                // The width left after 78dp is divided by three, then doubled, with integer
                // division first. For a card width of 1000px and 78dp equal to 234px, 766/3 gives
                // 255 and the height is 510px.
                layoutParams.height = ((CommonUtils.getCardWidth(O()) - CommonUtils.dpToPx(O(), 78.0F)) / 3) * 2 ;
                otherLayout.setLayoutParams(layoutParams);

                CommonUtils.fillGridRows(O(), otherLayout, moduleResource, true);
            }

            titleView = I(R.id.title);
            subTitleView = I(R.id.subTitle);
            titleView.setText(moduleResource.name);
            subTitleView.setText(moduleResource.subTitle);
            // An empty or null summary hides the introduction, and the text is set only otherwise.
            if (TextUtils.isEmpty(moduleResource.summary)){
                introduceView.setVisibility(View.GONE);
            }else {
                introduceView.setText(moduleResource.summary);
            }
        }



    }

    public void initAdapter(){

        // Grid mode uses the big grid item layout and passes false as the last argument. The other
        // modes use the small item layout and pass true.
        adapter = new MainPageSmallPicTypeAdapter(
                type==typeGrid?
                        R.layout.itemview_main_page_big_pic_gridview:R.layout.itemview_main_page_small_pic_gridview,
                moduleResource.subProductList,
                O(),type!=typeGrid);

        recyclerView.setLayoutManager(new LinearLayoutManager(b));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.log("click:"+view.getId());
                if (view.getId() == R.id.memberBtn) {
                    if (!DemoApplication.getInstance().isUrlConfigured()){
                        LoginActivity.startLogin(b);
                    }else {
                        j0(NewMemberActivity.newIntent(b));
                    }
                }else if (view.getId() == R.id.startBtn) {
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    // freeType is read from the tapped row and later copied onto the fetched item
                    // before it is opened.
                    ZhiShiItemBean itemBean = moduleResource.subProductList.get(position);
                    String freeType = itemBean.mFreeType;

                    e0("");
                    // The request uses the tapped row's id, categoryId and catalogDetailId. A
                    // success without a parsable item shows a not-found message, and a failure
                    // shows the server message.
                    ResourceApi.getCatalogByCategory(itemBean.id, itemBean.categoryId, itemBean.catalogDetailId, 100001, new ResponseCallback() {
                        @Override
                        public void onResponse(int code, String message, Boolean success) {
                            H();
                            if (success) {

                                ZhiShiItemBean itemBean1 = ResponseParser.parseZhiShiItem(message);
                                if (itemBean1 != null) {
                                    //获取到资源地址
                                    itemBean1.mFreeType = freeType;
                                    CommonUtils.openItem(itemBean1, b, freeType);

                                } else {
                                    //没有资源id
                                    h0("未查找到资源地址");

                                }
                            } else {
                                h0(message);
                            }
                        }
                    });
                }else if (view.getId() == R.id.buyBtn) {
                    if (!DemoApplication.getInstance().isUrlConfigured()){
                        LoginActivity.startLogin(b);
                    }else {
                        // The card is hidden while the purchase screen is open, and
                        // onActivityResult shows it again.
                        cardView.setVisibility(View.GONE);
                        k0(HomePageBuyResActivity.getStartIntent(O(), moduleResource.subProductList.get(position)),100);
                    }
                }
            }
        });

        e0("");
        // The first list is only what the caller passed. This request replaces it, and a failure
        // shows the message and closes the screen.
        ResourceApi.getPreviewResources(moduleResource.productId, new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, Boolean success) {
                H();
                if (success) {
                    {

                        JSONObject jsonObject = JsonUtils.parseJson(message);
                        // The bean is parsed from the "content" object of the reply, and
                        // convertTopicData runs on it before its list is used.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("content");

                        HomeModuleBean.ModuleResourceBean resourceBean = JSON.parseObject(jsonObject1.toJSONString(), HomeModuleBean.ModuleResourceBean.class);

                        resourceBean.convertTopicData();

                        //保留原列表中的 flagOnlyMemberBuy
                        if (resourceBean.subProductList!=null){
                            // New items are matched to old ones by id. If several old items share
                            // an id, the flag from the last one wins.
                            for (ZhiShiItemBean itemBean:resourceBean.subProductList){
                                for (int i=0;i<moduleResource.subProductList.size();i++){
                                    if (itemBean.id == moduleResource.subProductList.get(i).id){
                                        itemBean.flagOnlyMemberBuy = moduleResource.subProductList.get(i).flagOnlyMemberBuy;
                                    }
                                }
                            }
                        }

                        // From here on, clicks and purchase results index into the new list, which
                        // matches the adapter's rows.
                        moduleResource = resourceBean;

                        adapter.setNewData(moduleResource.subProductList);

                    }

                }else{
                    h0(message);
                    finish();
                }
            }
        });
    }



    public void initViews(){
        // A tap on outLayout goes back through onClick. Registering cardView as well makes the
        // card clickable, so taps on it are handled there and ignored rather than reaching
        // outLayout and closing the screen.
        J(R.id.outLayout,this);
        J(R.id.cardView,this);
        bigPicView = I(R.id.bigPic);
        cardView = I(R.id.cardView);
        otherLayout = I(R.id.other);
        introduceView = I(R.id.introduce);

        recyclerView = I(R.id.recycleview);

    }

}

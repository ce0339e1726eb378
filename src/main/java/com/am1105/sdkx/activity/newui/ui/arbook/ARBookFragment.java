/*
 * Shows the user's AR books in a two-column grid and six fixed sale cards in a second grid inside
 * one scroll view, loading books through NewBookViewModel on pull-to-refresh. onCreateView builds
 * views, adapters and listeners; onActivityCreated then observes the view model, and each result
 * replaces the book list and appends an add-entry tile. Tapping a book fetches its detail through
 * ResourceApi and passes it to openBook, which first asks for camera permission; once the
 * permission is granted, openBook routes by bookType. onRequestPermissionsResult retries the book
 * kept in currentBook, and scrolling hides or shows the host activity's navigation view.
 */
package com.am1105.sdkx.activity.newui.ui.arbook;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.activity.BookItemActivity;
import com.am1105.sdkx.activity.SaleBookDetailWindow;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.loginabout.RegistActivity;
import com.am1105.sdkx.activity.newui.BookMemberCompareActivity;
import com.am1105.sdkx.activity.newui.BuyBookActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.adapter.BookAdapter;
import com.am1105.sdkx.adapter.CatchExceptionGridManager;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.BookItemBean;
import com.am1105.sdkx.bean.NewBookBaozhuangBean;
import com.am1105.sdkx.bean.SaleBookBean;
import com.am1105.sdkx.model.OpenItemAction;
import com.am1105.sdkx.view.ObservableScrollView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dialog.PermissionDialog;

import callback.ResponseCallback;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.book.NewBookViewModel;

import app.home.SpacingItemDecoration;

import app.storage.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConstants;
import app.common.ClickThrottle;
import app.common.CommonUtils;
import app.common.ObjectCache;
import app.common.ResponseParser;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseFragment;

public class ARBookFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private RecyclerView saleRecyclerView;
    private TextView textRefresh;
    private SmartRefreshLayout refreshLayout;
    /**
     * Backing list shared with bookAdapter. Its last element is always a placeholder with
     * isAddType set, so the grid shows an add tile after the real books.
     */
    List<BookItemBean> books;
    BookAdapter bookAdapter;
    private NewBookViewModel bookViewModel;
    /**
     * Becomes true only at the end of onCreateView. Until then refreshLayout is null, so refresh()
     * must return early rather than call autoRefresh on it.
     */
    private boolean isRefreshReady = false;
    /**
     * Book waiting on the camera permission answer. It is set only when the user agrees in the
     * dialog, and onRequestPermissionsResult reads it to reopen that book.
     */
    private BookItemBean currentBook;
    private View loginLayout;

    /**
     * Appends six fixed cards to the given list and returns that same list. The first card uses
     * the big-image layout with zero prices and empty texts. The other five each carry a drawable,
     * two prices and a title and subtitle; for example, the sixth carries 1192 and 699.
     */
    private ArrayList<SaleBookBean> getSaleList(ArrayList<SaleBookBean> saleBookBeans){
        SaleBookBean saleBookBean1 = new SaleBookBean(R.drawable.sale1, true,0,0,"","");
        SaleBookBean saleBookBean2 = new SaleBookBean(R.drawable.sale2,false,288,198,"青少年物理AR智能学习卡","涵盖APP中150个物理知识");
        SaleBookBean saleBookBean3 = new SaleBookBean(R.drawable.sale3,false,288,198,"青少年化学AR智能学习卡","涵盖APP中120个化学知识");
        SaleBookBean saleBookBean4 = new SaleBookBean(R.drawable.sale4,false,288,198,"青少年数学AR智能学习卡","涵盖APP中135个数学知识");
        SaleBookBean saleBookBean5 = new SaleBookBean(R.drawable.sale5,false,288,198,"青少年生物AR智能学习卡","涵盖APP中150个生物知识");
        SaleBookBean saleBookBean6 = new SaleBookBean(R.drawable.sale6,false,1192,699,"数学物理化学生物AR学习卡","涵盖APP中555个学科知识");
        saleBookBeans.add(saleBookBean1);
        saleBookBeans.add(saleBookBean2);
        saleBookBeans.add(saleBookBean3);
        saleBookBeans.add(saleBookBean4);
        saleBookBeans.add(saleBookBean5);
        saleBookBeans.add(saleBookBean6);
        return  saleBookBeans;
    }

    /**
     * Lets callers outside the fragment trigger a reload. autoRefresh shows the spinner and fires
     * the OnRefreshListener set in onCreateView.
     */
    public void refresh(){
        if(!isRefreshReady){
            return;
        }
        refreshLayout.autoRefresh();
    }

    void openBook(BookItemBean bookItemBean){
        // The activity is needed both for the permission check and for starting screens, so
        // nothing happens once the fragment is detached.
        if(getActivity()==null){
            return;
        }
        if(!PermissionChecker.hasCameraPermission(getActivity())){
            // Without camera permission the book is not opened now. The dialog only leads to a
            // system request if the user agrees, and refusing simply leaves the book closed.
            PermissionDialog dialog = new PermissionDialog(getActivity(), "", "观看图书需要相机权限,如果您已禁止，可在设置中打开相机权限", "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onDialogResult(int requestCode, boolean agree) {
                    if(agree){
                        // Stored before the request so that onRequestPermissionsResult can reopen
                        // this same book after the system prompt.
                        currentBook = bookItemBean;
                        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA},11);
                    }
                }
            });
            dialog.show();
            return;
        }
        /**打开activity*/
        if(bookItemBean.bookType == 20) {
            // Type 20 opens BookItemActivity, but only when resList has at least one entry; a null
            // or empty list shows a toast instead. Type 10 goes to the Unity screen, and type 30
            // asks the host NewFirstActivity to scan for the book's id.
            List<BookItemBean.BookResourceItemBean> resources = bookItemBean.resList;
            if (resources == null || resources.size() < 1) {
                Toast.makeText(getContext(), "没有资源", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(BookItemActivity.newIntent(getContext(), bookItemBean));
        }else if(bookItemBean.bookType == 10){
            // The card book JSON is put into a static field and the mode is set to "cardbook"
            // before UnityActivity starts, so both are in place when that screen runs.
            OpenItemAction.mCardBookJson = bookItemBean.cardBookJson;
            UnityActivity.open("cardbook");
            startActivity(new Intent(getContext(), UnityActivity.class));
            // Null animations on both sides remove the visible transition into the Unity screen.
            getActivity().overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        }else if(bookItemBean.bookType == 30){
            ((NewFirstActivity)getActivity()).startScanForBook(bookItemBean.id);
        }else{
            // Reached for any bookType other than 20, 10 and 30.
            Toast.makeText(getContext(), "图书状态异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after onCreateView, so bookAdapter, mRecyclerView and refreshLayout already exist when
     * the observer fires. The observer is bound to the fragment's lifecycle.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bookViewModel = ViewModelProviders.of(this).get(NewBookViewModel.class);
        bookViewModel.getBookData().observe(this, new Observer<NewBookBaozhuangBean>() {
            @Override
            public void onChanged(NewBookBaozhuangBean response) {
                String errorStr = response.resultJson;
                // setEmptyViewByError decides from the result's JSON whether an error empty view
                // applies. When it returns true, a message is shown, but the list is still rebuilt
                // below either way.
                if(CommonUtils.setEmptyViewByError(errorStr, bookAdapter, mRecyclerView)){
                    y("无法连接到服务器，请检查网络连接后重试");
                }
                // A null data list is treated as empty. For example, three returned books become
                // four items here, because the add tile is appended last.
                books = response.data;
                if(books == null){
                    books = new ArrayList<>();
                }
                BookItemBean bookItemBean = new BookItemBean();
                bookItemBean.isAddType = true;
                books.add(bookItemBean);
                // Both indicators are stopped, because this observer ends either kind of load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The adapter is given the same list object as the books field, so a click
                // position indexes both alike.
                bookAdapter.setNewData(books);
                bookAdapter.notifyDataSetChanged();
                onBooksChanged();
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View root = inflater.inflate(R.layout.arbook_fragment, container, false);
        mRecyclerView = root.findViewById(R.id.recycleview);
        saleRecyclerView = root.findViewById(R.id.saleRecycleView);
        textRefresh = root.findViewById(R.id.textRefresh);
        // A tap on this text runs the same path as a pull-down. refreshLayout is only read at
        // click time, after it has been assigned below.
        textRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        });
        root.findViewById(R.id.buyBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), BuyBookActivity.class));
            }
        });
        root.findViewById(R.id.zhuce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), RegistActivity.class));
            }
        });
        root.findViewById(R.id.denglu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.getLoginIntent(getContext()));
            }
        });
        refreshLayout = root.findViewById(R.id.refreshLayout);
        loginLayout = root.findViewById(R.id.loginLayout);
        // Passes true to startScanFromMenu, while the add tile in the grid passes false.
        root.findViewById(R.id.scanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewFirstActivity)getActivity()).startScanFromMenu(true);
            }
        });

        books = new ArrayList<>();
        CatchExceptionGridManager mLayoutManager = new CatchExceptionGridManager(getContext(), 2);
        // The list saved under this key is shown first, so the grid has content before the network
        // refresh completes. When nothing is saved, the grid starts empty.
        List<BookItemBean> saved = ObjectCache.readCacheList(getContext(), "图书配套");
        if (saved != null) {
            books = saved;
        }

        // The add tile is appended here too, keeping the rule that the list always ends with it.
        BookItemBean bookItemBean = new BookItemBean();
        bookItemBean.isAddType = true;
        books.add(bookItemBean);

        // set a GridLayoutManager with default vertical orientation and 2 number of columns
        mRecyclerView.setLayoutManager(mLayoutManager);
        saleRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        bookAdapter = new BookAdapter(R.layout.itemview_book_gridview, books, getContext());

        // Turns on item entry animation, and isFirstOnly(false) makes the animation play each time
        // an item appears, not only on first display.
        bookAdapter.openLoadAnimation(1);
        bookAdapter.isFirstOnly(false);

        onBooksChanged();

        mRecyclerView.setAdapter(bookAdapter);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(0.0f, 0.0f, 6.0f));
        saleRecyclerView.addItemDecoration(new SpacingItemDecoration(0.0f, 0.0f, 6.0f));
        ArrayList<SaleBookBean> saleBooks = getSaleList(new ArrayList<SaleBookBean>());
        // Sale cards use one layout with two variants. A big-image card shows only image2, and the
        // others show bookview with title, subtitle, both prices and a background image.
        BaseQuickAdapter<SaleBookBean, BaseViewHolder> saleAdapter = new BaseQuickAdapter<SaleBookBean, BaseViewHolder>(R.layout.item_view_sale_book, saleBooks) {
            @Override
            protected void convert(BaseViewHolder helper, SaleBookBean bookItemBean) {
                helper.setGone(R.id.image2, bookItemBean.bigImgType);
                helper.setGone(R.id.bookview, !bookItemBean.bigImgType);
                helper.setText(R.id.titleText, bookItemBean.title);
                helper.setText(R.id.introduce, bookItemBean.subTitle);
                helper.setText(R.id.preferentialPrice, "￥"+bookItemBean.preferentialPrice);
                helper.setText(R.id.price, "￥"+bookItemBean.price);
                TextView price = helper.getView(R.id.price);
                // setFlags replaces the paint's flags, leaving the strike-through as the only one
                // set on the list price.
                price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Only regular cards load a background, with a placeholder shown until the image
                // arrives.
                if(!bookItemBean.bigImgType) {
                    Glide.with(mContext).load(bookItemBean.bgid)
                            .placeholder(R.drawable.grid_default_pic)
                            .into(((ImageView) helper.getView(R.id.bgImg)));
                }
                // Registers these children so that taps reach the item-child listener below with
                // the card's position.
                helper.addOnClickListener(R.id.detail, R.id.toBuy, R.id.image2);
            }
        };
        saleRecyclerView.setAdapter(saleAdapter);
        saleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rapid repeated taps are dropped, so one tap cannot open the same screen twice.
                if(ClickThrottle.isFastClick()){
                    return;
                }
                if(view.getId() == R.id.detail){
                    // The address depends on the card position. Positions 1 to 5 each pick their
                    // own page, and any other position keeps this first value, which is the same
                    // as position 1's.
                    String bigUrl = "http://mob.arcards.example/physics";
                    if(position == 1){
                        bigUrl = "http://mob.arcards.example/physics";
                    }else if(position == 2){
                        bigUrl = "http://mob.arcards.example/chemistry";
                    }else if(position == 3){
                        bigUrl = "http://mob.arcards.example/mathematics";
                    }else if(position == 4){
                        bigUrl = "http://mob.arcards.example/biology";
                    }else if(position == 5){
                        bigUrl = "http://mob.arcards.example/taozhuang";
                    }
                    startActivity(SaleBookDetailWindow.createIntent(getContext(), bigUrl));
                    getActivity().overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
                }else if(view.getId() == R.id.toBuy){
                    // Both the buy button and the big image open a screen that does not depend on
                    // which card was tapped.
                    getActivity().startActivity(BuyBookActivity.createIntent(getContext()));
                }else if(view.getId() == R.id.image2){
                    getActivity().startActivity(BookMemberCompareActivity.createIntent(getContext()));
                }
            }
        });

        // The navigation bar's state is kept in NewFirstActivity through setNavEnabled and
        // isNavEnabled, so these listeners assume the host is that activity.
        ObservableScrollView scrollView = root.findViewById(R.id.scrollView);
        scrollView.setOnScrollStatusListener(new ObservableScrollView.OnScrollStatusListener() {
            @Override
            public void onScrolling() {
            }

            // When scrolling stops, the navigation view is always brought back into place.
            @Override
            public void onScrollStopped() {
                ((NewFirstActivity)getActivity()).setNavEnabled(true);
                ((NewFirstActivity)getActivity()).getNavView().animate().translationY(0);
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Worked example: scrolling from 280 to 300 gives dy of 20, so an enabled bar
                // slides down by its own height and is disabled. A later negative dy slides it
                // back. The enabled check keeps each animation from restarting on every scroll
                // event.
                final int dy = scrollY - oldScrollY;
                if(dy > 0 &&((NewFirstActivity)getActivity()).isNavEnabled()){
                    ((NewFirstActivity)getActivity()).setNavEnabled(false);
                    ((NewFirstActivity)getActivity()).getNavView().animate().translationY(((NewFirstActivity)getActivity()).getNavView().getHeight());
                }else if(dy < 0 && !((NewFirstActivity)getActivity()).isNavEnabled()){
                    ((NewFirstActivity)getActivity()).setNavEnabled(true);
                    ((NewFirstActivity)getActivity()).getNavView().animate().translationY(0);
                }
            }
        });
        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions beyond the list are ignored.
                if(position >= books.size()){
                    return;
                }
                // When isUrlConfigured is false, the user is sent to login instead of opening
                // anything.
                if(!DemoApplication.getInstance().isUrlConfigured()){
                    LoginActivity.startLogin((BaseActivity) getContext());
                    return;
                }
                BookItemBean bookItemBean = books.get(position);
                // The trailing add tile starts a scan rather than a detail fetch.
                if(bookItemBean.isAddType){
                    /**扫描*/
                    ((NewFirstActivity)getActivity()).startScanFromMenu(false);
                }else{
                    v("正在获取图书信息...");
                    // The same code 1051 is passed as the request code and checked in the
                    // callback, so responses tagged with a different code are ignored.
                    ResourceApi.getResourceDetail(bookItemBean.id, 1051, new ResponseCallback() {
                        @Override
                        public void onResponse(int requestCode, String responeJson, Boolean success) {
                            if(requestCode != 1051){
                                return;
                            }
                            a();
                            if(success){
                                // A failed parse and a failed request take separate paths. On
                                // failure, the raw response text is passed on unchanged.
                                BookItemBean book = ResponseParser.parseBookItem(responeJson);
                                if(book == null){
                                    y("获取失败，请重试");
                                }else {
                                    // openBook may still stop at the camera permission dialog.
                                    openBook(book);
                                }
                            }
                            else{
                                y(responeJson);
                            }
                        }
                    });
                }
            }
        });

        bookAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the customer-service button in a book tile is handled; other child views do
                // nothing.
                if(view.getId() == R.id.kefuBtn) {
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), AppConstants.wechatAppId);
                    // There are three outcomes: the app is not installed; it is installed and
                    // supports the customer-service chat API; or it is installed but too old,
                    // which shows the same toast as not installed.
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(getContext(), "您没有安装微信", Toast.LENGTH_LONG).show();
                    } else if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {//kefu
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID"; // 企业ID
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL
                        api.sendReq(req);
                    } else {
                        Toast.makeText(getContext(), "您没有安装微信", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout event) {
                // When isUrlConfigured is false, the book grid is swapped for the login panel and
                // the spinner is stopped at once. Otherwise the view model reloads, and the
                // observer in onActivityCreated stops the spinner.
                if(!DemoApplication.getInstance().isUrlConfigured()){
                    loginLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    refreshLayout.finishRefresh();
                }else {
                    loginLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    bookViewModel.refresh();
                }
            }
        });
        // Set before autoRefresh, so the first load starts right after the view is built and later
        // refresh() calls are accepted.
        isRefreshReady = true;
        refreshLayout.autoRefresh();
        refreshLayout.setEnableRefresh(true);
        return root;
    }

    /**
     * requestCode is not checked. Instead, the camera permission is checked again, and the stored
     * book is reopened only if that permission is now held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(PermissionChecker.hasCameraPermission(getActivity())){
            if(currentBook != null) {
                openBook(currentBook);
            }
        }
    }

    /**
     * Called after the grid data is set, both in onCreateView and in the observer; its body is
     * empty here.
     */
    void onBooksChanged(){

    }
}

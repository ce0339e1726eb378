/*
 * Shows the user's classes in a three-column pull-to-refresh grid whose last tile is always an
 * add-type item. A refresh calls loadClassList, which replaces the adapter data with the parsed
 * server list plus that add item; the first refresh runs automatically on creation and later ones
 * come from the user pulling. Tapping the add item starts JoinClassActivity with request code 111,
 * and a RESULT_OK reply to that code triggers another automatic refresh. onCreate must run
 * initView, initRecyclerView and bindItemClickListener in that order, since each uses fields set
 * by the one before.
 */
package com.am1105.sdkx.activity.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.adapter.CatchExceptionGridManager;
import com.am1105.sdkx.bean.ClassBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import transition.TransitionHelper;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import app.common.ResponseParser;

import zuo.biao.library.base.BlurActivity;

public class ClassActivity extends BlurActivity implements OnRefreshListener {

    protected RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * The cast needs context to be an Activity, and any other Context throws ClassCastException;
     * the captureBlur result is stored in z before the intent is built.
     */
    public static Intent newIntent(Context context) {
        z = new TransitionHelper().captureBlur((Activity) context, true);
        Intent intent = new Intent(context, ClassActivity.class);
        return intent;
    }

    @Override
    protected int n0() {
        return R.id.layout;
    }

    /**
     * Created once in initRecyclerView and never replaced; loadClassList only swaps its data, so
     * loadClassList and bindItemClickListener both need initRecyclerView to have run.
     */
    private ClassAdapter classAdapter;

    /**
     * The response callback calls H before it looks at success, so H runs after e0 whether the
     * request succeeds or not.
     */
    private void loadClassList(){
        e0("刷新中...");
        ResourceApi.getClassList(new ResponseCallback() {
            @Override
            public void onResponse(int status, String result, Boolean success) {
                H();
                // On failure the adapter keeps its previous data; refreshLayout.finishRefresh()
                // below is reached either way.
                if(success){
                    List<ClassBean> mList = ResponseParser.parseClassList(result);
                    // Appended after the parsed items so the add tile stays last; an empty server
                    // list yields a grid holding only this tile.
                    ClassBean addBean = new ClassBean();
                    addBean.isAddType = true;
                    mList.add(addBean);
                    classAdapter.setNewData(mList);
                    classAdapter.notifyDataSetChanged();
                }
                //结束刷新
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshEvent) {
        loadClassList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refreshLayout.autoRefresh() is reached only when the request sent with code 111 returns
        // RESULT_OK.
        if(RESULT_OK == resultCode && requestCode==111){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class);

        initView();
        initRecyclerView();
        bindItemClickListener();
    }


    public void initRecyclerView() {
        // Three columns per row; b is the context passed both here and to the adapter.
        CatchExceptionGridManager gridLayoutManager = new CatchExceptionGridManager(b,3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Seeds the grid with just the add tile so it can be tapped before the first response
        // arrives.
        ClassBean addBean = new ClassBean();
        addBean.isAddType = true;
        List<ClassBean> mList = new ArrayList<>();
        mList.add(addBean);
        classAdapter = new ClassAdapter(R.layout.itemview_class_list,mList,b);
        classAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN); //表格动画
        classAdapter.isFirstOnly(false);
        recyclerView.setAdapter(classAdapter);

        // The listener is set before autoRefresh so that this first refresh reaches onRefresh and
        // loads the list.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.autoRefresh();
    }

    public void bindItemClickListener() {
        classAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a position past the end of the current data, where get would
                // throw.
                if (position>=adapter.getData().size()) { return; }
                ClassBean item = (ClassBean) adapter.getData().get(position);
                // Items from the server do nothing on tap; only the add tile starts
                // JoinClassActivity, with the same 111 code that onActivityResult checks.
                if(item.isAddType){
                    k0(JoinClassActivity.createIntent(b),111);
                }
            }
        });
    }

    public void initView() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.recyclerView = findViewById(R.id.rv_sort_right);
        refreshLayout = I(R.id.refreshLayout);
        // Only pull-to-refresh is used; getClassList takes no paging argument and the whole list
        // arrives in one response.
        refreshLayout.setEnableLoadMore(false);


    }

    class ClassAdapter extends BaseQuickAdapter<ClassBean, BaseViewHolder> {

        Context context;

        public ClassAdapter(int res, List<ClassBean> mList,Context context) {
            super(res, mList);
            this.context =context;
        }

        @Override
        protected void convert(BaseViewHolder helper, ClassBean item) {
            helper.setText(R.id.className,item.className);
            helper.setText(R.id.orgName,item.orgName);
            // tuijianImg's visibility depends only on whether reviewStatus equals 10, and addImg's
            // only on isAddType, so addImg is what sets the add tile apart.
            helper.setGone(R.id.tuijianImg,item.reviewStatus==10);
            helper.setVisible(R.id.addImg,item.isAddType);
            Glide.with(context).load(item.orgLogo).placeholder(R.drawable.grid_default_pic).into((ImageView) helper.getView(R.id.classLogo));
        }
    }
}

/*
 * Shows a checkable list of learning resources inside CreatePlanWindow. onCreateView gets a
 * ResourceViewModel, observes its LiveData and asks it to load resources for the two arguments
 * given to newInstance. Each update replaces resources, updates the count text and rebinds the
 * adapter. Checking one item or the check-all box writes the check flag into the resource objects
 * themselves and then calls the activity's updateSelectedCount. getResourceList exposes that same
 * list, flags included.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.newui.CreatePlanWindow;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.view.RoundedCornersTransform;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class ResourcePickFragment extends Fragment  {

    /**
     * paramOne and paramTwo come from newInstance's arguments and are passed to loadResources as
     * type and course, in that order. Both stay null if the fragment is created without arguments.
     */
    private String paramOne;
    private String paramTwo;

    /**
     * Shared by every row's image load: centre-crop plus a RoundedCornersTransform built with 12
     * and 0.
     */
    RequestOptions requestOptions ;

    private RecyclerView recyclerView;
    private TextView resCountText;
    private CheckBox checkAllBox;
    private ResourceAdapter resAdapter;

    /**
     * Null until the first LiveData update, and set to null again when a load fails or the type
     * key is not found.
     */
    private List<MelleLorCategoryBean.CategoryItemRes> resources;

    // ViewModel
    private ResourceViewModel viewModel;

    public static ResourcePickFragment newInstance(String param1, String param2) {
        ResourcePickFragment fragment = new ResourcePickFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast throws ClassCastException unless the fragment is hosted by CreatePlanWindow.
     */
    private void refreshPlanWindow(){
        CreatePlanWindow v =(CreatePlanWindow)getActivity();
        v.updateSelectedCount();
    }

    public List<MelleLorCategoryBean.CategoryItemRes> getResourceList(){
        return resources;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestOptions = new RequestOptions();
        requestOptions.centerCrop().transform(new RoundedCornersTransform(12,0));

        // 初始化ViewModel
        viewModel = ViewModelProviders.of(this).get(ResourceViewModel.class);

        // 观察资源数据变化
        viewModel.getResourceData().observe(this, new Observer<List<MelleLorCategoryBean.CategoryItemRes>>() {
            // Registered before the views are inflated. This works because LiveData delivers
            // values only once the fragment is started, after onCreateView has assigned
            // resCountText and resAdapter.
            @Override
            public void onChanged(List<MelleLorCategoryBean.CategoryItemRes> categoryItemRes) {
                // 更新UI
                resources = categoryItemRes;
                if(resources !=null){
                    // The count text is updated only for a non-null list, so after a failed load
                    // it keeps the previous count.
                    resCountText.setText("共"+ resources.size()+"个知识");
                }
                resAdapter.setNewData(resources);
                resAdapter.notifyDataSetChanged();
            }
        });


        View view = inflater.inflate(R.layout.plan_choose_res_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycleview);
        resCountText = view.findViewById(R.id.resCount);
        checkAllBox = view.findViewById(R.id.allCheck);

        // The load is asynchronous and its result arrives through the observer above. resources is
        // therefore still null, or its previous value, when the adapter is built on the next
        // lines.
        viewModel.loadResources(paramOne,paramTwo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        resAdapter = new ResourceAdapter(R.layout.itemview_plan_choose_res,resources);
        resAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if(id == R.id.itemCheck){
                    // The checkbox state is copied into the item object, so it survives row
                    // recycling; the full notify then redraws every row from those flags.
                    resources.get(position).check = ((CheckBox)view).isChecked();
                    resAdapter.notifyDataSetChanged();
                    refreshPlanWindow();
                }
            }
        });
        recyclerView.setAdapter(resAdapter);

        // Applies one value to every item at once; clicks on single items do not change this box's
        // own state.
        checkAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before the first load there is nothing to mark, and the activity is not
                // notified.
                if(resources ==null) return;
                for (MelleLorCategoryBean.CategoryItemRes item:
                     resources) {
                    item.check = checkAllBox.isChecked();
                }
                resAdapter.notifyDataSetChanged();
                refreshPlanWindow();
            }
        });
        return view;
    }


    private class ResourceAdapter extends BaseQuickAdapter<MelleLorCategoryBean.CategoryItemRes, BaseViewHolder> {

        public ResourceAdapter(int layoutResId,@Nullable List<MelleLorCategoryBean.CategoryItemRes> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, MelleLorCategoryBean.CategoryItemRes item) {
            // Takes the text before the first space of the chapter and section names, e.g. "Ch1
            // Intro" and "S2 Basics" give "Ch1 S2". A name without a space is used whole.
            helper.setText(R.id.subtitle,item.chapterName.split(" ")[0] + " "+item.secetionName.split(" ")[0]);
            helper.setText(R.id.title,CommonUtils.padToThreeDigits(item.displaySeq) + " "+item.mainTitle);
            Glide.with(ResourcePickFragment.this.getContext()).load(item.iconImageUrl)
                    .apply(requestOptions)
                    .placeholder(R.drawable.grid_default_pic)
                    .into((ImageView) helper.getView(R.id.resImg));
            // The checked state is set from item.check on every bind, so recycled rows show the
            // right state. addOnClickListener routes the checkbox tap to the item-child listener
            // set in onCreateView.
            helper.setChecked(R.id.itemCheck,item.check);
            helper.addOnClickListener(R.id.itemCheck);
        }
    }



}

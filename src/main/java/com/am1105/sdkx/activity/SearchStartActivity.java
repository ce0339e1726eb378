/*
 * Lets the user search learning resources by typing a query or tapping a hot-word tag, and lists
 * the hits grouped by category in a four-column grid. onCreate must run initViews before
 * loadHotWords, because loadHotWords pushes data into the tag adapter that initViews creates.
 * Submitting a query or tapping a tag calls searchKeyword. In its callback, searchKeyword flattens
 * the reply into header rows (view type 4) and resource rows (view type 2) for CateAdapter.
 * Tapping a resource cell in either grid converts it to a HomeModuleBean.ModuleResourceBean and
 * opens it through CommonUtils.startItemActivity.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import app.common.ResponseParser;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.adapter.SearchTextAdapter;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.am1105.sdkx.bean.SearchResultBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pair;

import zuo.biao.library.base.BaseActivity;

public class SearchStartActivity extends BaseActivity {

    /**
     * Shows the joined per-category summary of the last search, and is blanked whenever a search
     * fails or finds nothing.
     */
    private TextView tabTitle;
    private SearchView searchView;
    private RecyclerView hotRecycler, hisRecycler;
    /**
     * This is the same list the hot-word adapter shows after loadHotWords, and the tag click
     * listener indexes into it by adapter position, so the two must stay in step.
     */
    private List<String> hotWords;
    private SearchTextAdapter hotWordAdapter;

    private LinearLayout resultPage;

    private CateAdapter cateAdapter;
    private RecommendAdapter recommendAdapter;
    private RecyclerView resultRecycler;

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchStartActivity.class);
    }

    /**
     * FlowLayoutManager with auto-measure lets the RecyclerView be sized from its laid-out chips.
     * The adapter is then attached and given the click listener. data may be null here, because
     * loadHotWords supplies the list later through setNewData.
     */
    private SearchTextAdapter createTagAdapter(RecyclerView recycler, List<String> data,
                                               BaseQuickAdapter.OnItemClickListener listener) {
        FlowLayoutManager flm = new FlowLayoutManager();
        flm.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(flm);
        SearchTextAdapter adapter = new SearchTextAdapter(R.layout.itemview_search_text, data, b);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(listener);
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_start);

        initViews();

        loadHotWords();

        setupSearchListener();
    }

    /**
     * Runs one search and ignores null or empty text, so no request is sent for it. The request
     * code 1018 handed to ResourceApi comes back as the callback's code, which is how the callback
     * recognises its own reply.
     */
    void searchKeyword(String keywords) {
        if (TextUtils.isEmpty(keywords)) return;

        resultPage.setVisibility(View.VISIBLE);
        e0("搜索中...");

        ResourceApi.searchResources(keywords, 1000, 1, 1018, (code, res, data) -> {
            if (code == 1018) {//搜索功能
                H();//取消请求网络的对话框
                // data is a Boolean success flag unboxed here. A failed reply passes res to h0 and
                // clears both the grid and the summary.
                if (data) {
                    SearchResultBean bean = ResponseParser.parseSearchResult(res);
                    // A missing level in the parsed result, or zero records, counts as no hits:
                    // the adapter gets null data, so its empty view shows, and the title is
                    // blanked.
                    if (bean == null || bean.result == null || bean.result.records == null || bean.result.records.size() == 0) {
                        cateAdapter.setNewData(null);
                        tabTitle.setText("");
                        return;
                    }
                    List<MelleLorCategoryBean.CategoryItemRes> list = new ArrayList<>();
                    String summaryText = "";
                    // One group is built per summary entry: a type 4 header, then every record
                    // with the same categoryId as a type 2 row. Example: summaries A (count 3) and
                    // B (count 2) with records A, B, A give header A, record 1, record 3, header
                    // B, record 2. The title becomes nameA（3）nameB（2）, where each count comes from
                    // the summary, not from the rows added.
                    for (SearchResultBean.SearchResultSummaryItem categoryItem : bean.searchResultSummary) {

                        MelleLorCategoryBean.CategoryItemRes header = new MelleLorCategoryBean.CategoryItemRes();
                        header.viewType = 4;
                        list.add(header);

                        for (int i=0; i< bean.result.records.size(); i++) {
                            ZhiShiItemBean item = bean.result.records.get(i);
                            if (categoryItem.categoryId == item.categoryId) {
                                // If several records match, each one overwrites the header name,
                                // so the last match's name is kept.
                                header.resourceLevel1CategoryName = item.level1CategoryName;
                                MelleLorCategoryBean.CategoryItemRes itemRes = new MelleLorCategoryBean.CategoryItemRes();
                                itemRes.parse(item);
                                itemRes.viewType = 2;
                                list.add(itemRes);
                            }
                        }
                        summaryText += header.resourceLevel1CategoryName+"（"+categoryItem.count+"）";
                    }
                    tabTitle.setText(summaryText);
                    cateAdapter.setNewData(list);
                } else {
                    h0(res);
                    cateAdapter.setNewData(null);
                    tabTitle.setText("");
                }
            }
        });
    }

    /**
     * Replaces the tag list with ten fixed topic strings. hotWordAdapter must already exist, so
     * this runs after initViews.
     */
    public void loadHotWords() {
        List<String> words = new ArrayList<>();
        words.add("测量平均速度");
        words.add("声音的传播");
        words.add("音调及影响因素");
        words.add("探究光反射时的规律");
        words.add("牛顿第一定律");
        words.add("热机的效率");
        words.add("并联电路中的电压规律");
        words.add("直线、射线、线段");
        words.add("平行线分线段成比例定理");
        words.add("液体药品的取用");
        hotWords = words;
        hotWordAdapter.setNewData(words);
        hotWordAdapter.notifyDataSetChanged();

        if (hotWords == null || hotWords.size() == 0) {
            return;
        }
    }

    /**
     * Searches only on submit. onQueryTextSubmit returns true to mark the event handled, and
     * onQueryTextChange does nothing, so typing alone never sends a request.
     */
    public void setupSearchListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchKeyword(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
    }

    public void initViews() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabTitle = I(R.id.tab1);
        searchView = I(R.id.searchView);
        hotRecycler = I(R.id.hotRecycle);
        hisRecycler = I(R.id.hisRecycle);
        resultRecycler = I(R.id.resultRecycle);

        resultPage = J(R.id.searchResultPage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // 设置热词点击监听
        hotWordAdapter = createTagAdapter(hotRecycler, hotWords, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped word becomes the field's hint, not its query text, and the search
                // runs directly without going through submit.
                searchView.setQueryHint(hotWords.get(position));
                searchKeyword(hotWords.get(position));
            }
        });

        hisRecycler.setLayoutManager(new GridLayoutManager(b, 3));
        recommendAdapter = new RecommendAdapter(b, R.layout.main_page_category_smallpic_view, null);
        hisRecycler.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MelleLorCategoryBean.CategoryItemRes clickItem = (MelleLorCategoryBean.CategoryItemRes) adapter.getData().get(position);
                if (clickItem.jqqdFlag) {
                    ((BaseActivity) O()).h0("知识持续更新中，敬请期待！");
                    return;
                }
                HomeModuleBean.ModuleResourceBean moduleBean = new HomeModuleBean.ModuleResourceBean();
                moduleBean.parse(clickItem);
                // The tapped cell's bgImg view is paired with the name mainModelImg and passed
                // along with the converted bean.
                Pair<View, String> p = new Pair(view.findViewById(R.id.bgImg), "mainModelImg");
                CommonUtils.startItemActivity(b, moduleBean, p);

            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(b, 4);
        resultRecycler.setLayoutManager(gridLayoutManager);
        // The lookup reads cateAdapter, which is assigned a few lines below. This works because
        // spans are only queried during layout, after the adapter is set.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows (type 4) and type 1 rows take getSpanCount() spans, and every other item takes
                // one column.
                if (cateAdapter.getItemViewType(position) == 4 ||
                cateAdapter.getItemViewType(position) == 1) {
                    return gridLayoutManager.getSpanCount();
                } else
                    return 1;
            }
        });
        cateAdapter = new CateAdapter(b, null);
        resultRecycler.setAdapter(cateAdapter);
        // The parent is used only for layout parameters, since attachToRoot is false. The adapter
        // shows this view while its data is null or empty.
        View nodataView = LayoutInflater.from(b).inflate(R.layout.view_no_data, (ViewGroup) resultRecycler.getParent(), false);
        cateAdapter.setEmptyView(nodataView);
        cateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MelleLorCategoryBean.CategoryItemRes clickItem = (MelleLorCategoryBean.CategoryItemRes) adapter.getData().get(position);
                // The jqqdFlag check runs before the type check, so a flagged row of any type
                // shows the notice. Otherwise header (4) and type 1 rows ignore taps.
                if (clickItem.jqqdFlag) {
                    ((BaseActivity) O()).h0("知识持续更新中，敬请期待！");
                    return;
                }
                if (clickItem.viewType == 1 ||
                        clickItem.viewType == 4)
                    return;
                HomeModuleBean.ModuleResourceBean moduleBean = new HomeModuleBean.ModuleResourceBean();
                moduleBean.parse(clickItem);
                Pair<View, String> p = new Pair(view.findViewById(R.id.bgImg), "mainModelImg");
                CommonUtils.startItemActivity(b, moduleBean, p);
            }
        });
    }

    /**
     * Cell adapter for the recommendation grid. It loads the icon with Glide over a placeholder
     * and shows the sequence formatted by CommonUtils.padToThreeDigits, a space and the main
     * title, with the section name below.
     */
    public class RecommendAdapter extends BaseQuickAdapter<MelleLorCategoryBean.CategoryItemRes, BaseViewHolder> {


        private Context context;
        public RecommendAdapter(Context context, int layoutResId, List<MelleLorCategoryBean.CategoryItemRes> data) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, MelleLorCategoryBean.CategoryItemRes item) {
            Glide.with(context).load(item.iconImageUrl)
                    .placeholder(R.drawable.grid_default_pic)
                    .into((ImageView) holder.getView(R.id.bgImg));
            holder.setGone(R.id.titleTextjqqd1, item.jqqdFlag);
            holder.setText(R.id.titleText, CommonUtils.padToThreeDigits(item.displaySeq) + " " + item.mainTitle);
            holder.setText(R.id.subTitleText, item.secetionName);

        }
    }

    /**
     * Multi-type adapter for the result grid. Only types 2 (resource card) and 4 (category header)
     * have layouts registered, matching what searchKeyword emits.
     */
    public class CateAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<MelleLorCategoryBean.CategoryItemRes, com.chad.library.adapter.base.BaseViewHolder> {

        private Context context;
        public CateAdapter(Context context, List<MelleLorCategoryBean.CategoryItemRes> data) {
            super(data);
            this.context = context;

            addItemType(2, R.layout.main_page_category_bigpic_view);
            addItemType(4, R.layout.main_page_category_header_chapter_view);
        }

        @Override
        protected void convert(BaseViewHolder holder, MelleLorCategoryBean.CategoryItemRes item) {
            switch (holder.getItemViewType()) {
                case 2: {
                    // With this BaseViewHolder, a true flag keeps the view shown, so the
                    // remaining-time row appears only for purchased items. Its text is filled only
                    // when an end time exists.
                    holder.setGone(R.id.lefttimeLayout, item.purchase);
                    if (item.purchase && !TextUtils.isEmpty(item.endTime))
                        holder.setText(R.id.lefttime, "已购买" + "（剩余" + CommonUtils.getRemainingTimeText(item.endTime) + "）");
                    holder.setGone(R.id.freeImg, item.currentPriceByWeek == 0);
                    holder.setGone(R.id.vipImg, item.flagOnlyMemberBuy);
                    Glide.with(context).load(item.iconImageUrl)
                            .placeholder(R.drawable.grid_default_pic)
                            .into((ImageView) holder.getView(R.id.bgImg));
                    holder.setGone(R.id.titleTextjqqd1, item.jqqdFlag);
                    if (item.jqqdFlag) {
                        holder.setText(R.id.titleText, "");
                    } else {
                        holder.setText(R.id.titleText, item.mainTitle);
                    }
                    // Items in the two literal categories checked here hide the subtitle, and all
                    // others get a path from the first word of each name. Example: empty unitName,
                    // chapterName "Ch2 Sound" and secetionName "S1 Waves" give "Ch2 S1". Adding
                    // unitName "U1 Motion" gives "U1 Ch2 S1".
                    holder.setGone(R.id.subTitleText,
                            !(item.resourceLevel1CategoryName.equals("趣味科普") ||
                                    item.resourceLevel1CategoryName.equals("科普知识") ));
                    if (!(item.resourceLevel1CategoryName.equals("趣味科普") ||
                            item.resourceLevel1CategoryName.equals("科普知识") )) {
                        if (item.jqqdFlag) {
                            holder.setText(R.id.subTitleText, "");
                        } else {
                            if (holder.getItemViewType() == 3) {
                                holder.setText(R.id.subTitleText, item.secetionName);
                            } else {
                                if (TextUtils.isEmpty(item.unitName)) {
                                    holder.setText(R.id.subTitleText, firstWord(item.chapterName) + " " + firstWord(item.secetionName));
                                }else
                                    holder.setText(R.id.subTitleText, firstWord(item.unitName) + " " + firstWord(item.chapterName) + " " + firstWord(item.secetionName));
                            }
                        }
                    }
                }
                break;
                case 4: {
                    holder.setText(R.id.unit, item.resourceLevel1CategoryName);
                }
                break;
            }

        }

        /**
         * Returns the text before the first single space, or the whole string if there is none. ""
         * gives "", and " " splits to an empty array and comes back unchanged. s must not be null,
         * since split is called on it.
         */
        String firstWord(String s) {
            String[] strings = s.split(" ");
            if (strings.length > 0)
                return strings[0];
            else
                return s;
        }
    }

}

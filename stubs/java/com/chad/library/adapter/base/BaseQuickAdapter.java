// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): a RecyclerView adapter over a list
// that inflates one layout (or one per item type), binds each item through convert(), delivers item and child
// clicks, shows an empty view for an empty list, asks for the next page when the last item shows, fades items in,
// and expands/collapses AbstractExpandableItem rows.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Only items and the empty view get rows here, whereas BaseRecyclerViewAdapterHelper 2.x also adds
 * header, footer and load-more rows; as a result, paging's loading, failed and end states show
 * nothing.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int ALPHAIN = 1;
    /** View type of the empty view's row; item types of the app are small numbers. */
    public static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;
    protected int mLayoutResId;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreView;
    private boolean loadingMore;
    private boolean loadMoreEnd;
    private FrameLayout emptyLayout;
    private boolean animate;
    private boolean firstOnly = true;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loadingMore = false;
        loadMoreEnd = false;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        int start = mData.size();
        mData.addAll(data);
        if (start == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, data.size());
        }
    }

    private boolean showsEmptyView() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showsEmptyView() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyView() ? EMPTY_VIEW : itemTypeAt(position);
    }

    /** The view type of the item at position; one type unless a subclass tells them apart. */
    protected int itemTypeAt(int position) {
        return 0;
    }

    /** The layout inflated for a view type. */
    protected int layoutFor(int viewType) {
        return mLayoutResId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == EMPTY_VIEW) {
            if (emptyLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
            }
            return (K) new BaseViewHolder(emptyLayout);
        }
        final K holder = (K) new BaseViewHolder(mLayoutInflater.inflate(layoutFor(viewType), parent, false));
        holder.setAdapter(this);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) {
            return;
        }
        convert(holder, mData.get(position));
        if (loadMoreListener != null && !loadingMore && !loadMoreEnd && position == mData.size() - 1) {
            loadingMore = true;
            RequestLoadMoreListener listener = loadMoreListener;
            loadMoreView.post(listener::onLoadMoreRequested);
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (animate && holder.getItemViewType() != EMPTY_VIEW && (!firstOnly || position > lastAnimatedPosition)) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
            lastAnimatedPosition = position;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /** Items fade in as they first show (ALPHAIN is the only animation). */
    public void openLoadAnimation(int animationType) {
        // Any other type turns the animation off here, whereas BaseRecyclerViewAdapterHelper also
        // offers SCALEIN, SLIDEIN_BOTTOM, SLIDEIN_LEFT and SLIDEIN_RIGHT.
        animate = animationType == ALPHAIN;
    }

    /** true: only items below the furthest one shown so far fade in; false: every item shown fades in. */
    public void isFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    /** Shown as the list's only row while the data is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        emptyLayout.addView(emptyView, lp == null ? new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : lp);
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** Called (posted on recyclerView) when the last item is bound, until loadMoreComplete or loadMoreEnd. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.loadMoreView = recyclerView;
        loadingMore = false;
        loadMoreEnd = false;
    }

    /** The page asked for has arrived; the next one is asked for when the new last item shows. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    /** The page asked for failed; it is asked for again when the last item shows. */
    public void loadMoreFail() {
        // BaseRecyclerViewAdapterHelper also shows a failed row that asks again when tapped, but
        // no such row is shown here.
        loadingMore = false;
    }

    /** There are no more pages. */
    public void loadMoreEnd() {
        loadingMore = false;
        loadMoreEnd = true;
    }

    /** Inserts the sub items of the expandable item at position below it; returns how many were added. */
    public int expand(int position) {
        int added = expandAt(position, false);
        if (added >= 0) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, added);
        }
        return Math.max(added, 0);
    }

    /** Expands every expandable item, their expandable sub items too. */
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            expandAt(i, true);
        }
        notifyDataSetChanged();
    }

    /** -1 when the item at position is not a collapsed expandable item. */
    @SuppressWarnings("unchecked")
    private int expandAt(int position, boolean deep) {
        T item = getItem(position);
        if (!(item instanceof AbstractExpandableItem) || ((AbstractExpandableItem<?>) item).isExpanded()) {
            return -1;
        }
        AbstractExpandableItem<?> expandable = (AbstractExpandableItem<?>) item;
        expandable.setExpanded(true);
        int added = 0;
        if (expandable.getSubItems() != null) {
            for (Object sub : expandable.getSubItems()) {
                added++;
                mData.add(position + added, (T) sub);
                if (deep) {
                    added += Math.max(expandAt(position + added, true), 0);
                }
            }
        }
        return added;
    }

    /** Removes the shown sub items (and theirs) of the expandable item at position; returns how many. */
    public int collapse(int position) {
        int removed = collapseAt(position);
        if (removed >= 0) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, removed);
        }
        return Math.max(removed, 0);
    }

    private int collapseAt(int position) {
        T item = getItem(position);
        if (!(item instanceof AbstractExpandableItem) || !((AbstractExpandableItem<?>) item).isExpanded()) {
            return -1;
        }
        AbstractExpandableItem<?> expandable = (AbstractExpandableItem<?>) item;
        expandable.setExpanded(false);
        int removed = 0;
        if (expandable.getSubItems() != null) {
            for (Object sub : expandable.getSubItems()) {
                if (position + 1 >= mData.size() || mData.get(position + 1) != sub) {
                    break;
                }
                removed += Math.max(collapseAt(position + 1), 0);
                mData.remove(position + 1);
                removed++;
            }
        }
        return removed;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}

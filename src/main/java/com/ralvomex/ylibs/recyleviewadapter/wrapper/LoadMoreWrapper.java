/*
 * Appends one footer row to an inner RecyclerView adapter once a load-more view is set.
 * getItemCount, getItemViewType and onBindViewHolder all test positions through
 * isLoadMorePosition, so the footer exists exactly while mLoadMoreView is non-null, and every
 * other position goes unchanged to the inner adapter. The listener runs each time the footer row
 * is bound, so it can fire again whenever that row is rebound.
 */
package com.ralvomex.ylibs.recyleviewadapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter and adds one footer row, the load-more view, after its rows. Each time the
 * footer is bound, that is when the list is scrolled to its end, the OnLoadMoreListener is asked
 * for more. After changing the inner adapter's data, notify this wrapper.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The inner adapter's own view types must differ from this value, because onCreateViewHolder
     * checks for it before delegating.
     */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final RecyclerView.Adapter mInnerAdapter;
    private View mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
        // Setting or clearing the view changes the item count by one, so the whole list is
        // redrawn.
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    private boolean isLoadMorePosition(int position) {
        // With 5 inner rows, position 5 is the footer; with no view set, no position is.
        return mLoadMoreView != null && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMorePosition(position) ? ITEM_TYPE_LOAD_MORE : mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // One view object serves every footer holder, and a view can have only one parent, so
            // it is detached from any earlier parent first.
            if (mLoadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mLoadMoreView.getParent()).removeView(mLoadMoreView);
            }
            // Children of a RecyclerView need RecyclerView.LayoutParams; this gives the footer
            // full width and its own height.
            mLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(mLoadMoreView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data to bind, so reaching it only means the end of the list is
        // showing.
        if (isLoadMorePosition(position)) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (mLoadMoreView != null ? 1 : 0);
    }
}

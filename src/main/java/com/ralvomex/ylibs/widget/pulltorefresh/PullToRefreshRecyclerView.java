/*
 * Supplies the RecyclerView that the pull-to-refresh base wraps, and tells the base when a pull
 * may begin from whether the list can still scroll up or down. An optional empty view is stacked
 * over the list inside the base's wrapper frame. setEmptyView and hideEmptyView keep at most one
 * such view there, tracked in mEmptyView.
 */
package com.ralvomex.ylibs.widget.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around a RecyclerView (vertical LinearLayoutManager until the caller sets
 * another), with an optional empty view laid over the list.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    private View mEmptyView;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        // A view without an id does not save its instance state, so the list gets a generated one
        // to keep its scroll position.
        recyclerView.setId(View.generateViewId());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // -1 checks upward scrolling. A list that is empty or shorter than the screen cannot
        // scroll either way, so both pulls are ready.
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    /** Shows emptyView over the list (replacing an earlier one) until hideEmptyView. */
    public void setEmptyView(View emptyView) {
        // Any earlier empty view is removed first, so no more than one is ever stacked.
        hideEmptyView();
        if (emptyView == null) {
            return;
        }
        // A view can belong to only one parent, so it is taken out of its old one.
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mEmptyView = emptyView;
        // Added after the list, it draws on top of it in the FrameLayout and covers it completely;
        // the list stays underneath.
        getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void hideEmptyView() {
        if (mEmptyView != null) {
            getRefreshableViewWrapper().removeView(mEmptyView);
            mEmptyView = null;
        }
    }
}

package com.ralvomex.ylibs.core;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.ylibs.core.recycler.RecyclerDivider;
import com.ralvomex.ylibs.widget.TitleBar;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshRecyclerView;

/**
 * Fragment showing a paged pull-to-refresh list under a title bar (id R.id.title_bar_layout).
 * The subclass gives the adapter (initAdapter), sets up the screen (initUI) and loads pages in
 * onPullDownToRefresh (first page) and onPullUpToRefresh (next page), keeping mPage and mHasNext.
 * Row clicks bound by the adapter come to onListItemPartClick. Pull-up is allowed only after
 * setAutoLoadMore. With autoRefresh the first page loads when the fragment is first shown.
 */
public abstract class BaseRecyclerFragment<T> extends BaseFragment
        implements OnListItemPartClickListener, PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    protected PullToRefreshRecyclerView mRecyclerView;
    /** Page being shown, from 1. */
    protected int mPage = 1;
    /** Rows asked for per page. */
    protected int mPageCount = 10;
    /** Whether the server has a page after mPage. */
    protected boolean mHasNext;
    /** Whether loading more by pulling up at the end is on (see setAutoLoadMore). */
    protected boolean mIsAutoLoadMore;
    private BaseAdapter<T> mAdapter;

    protected abstract BaseAdapter<T> initAdapter();

    protected abstract void initUI();

    /** Layout manager of the list; a vertical list unless overridden. */
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    /** Whether the first page loads by itself when the fragment is first shown. */
    protected boolean autoRefresh() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code, with no inflation. mContext comes from onAttach.
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new TitleBar(mContext), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mRecyclerView = new PullToRefreshRecyclerView(mContext);
        // Height 0 with weight 1: the list takes the height left under the bar.
        root.addView(mRecyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // A LinearLayout, so BaseFragment's loading and empty views are not laid over it. mainView
        // is set before initUI, so $ works there.
        mainView = root;

        mRecyclerView.getRefreshableView().setLayoutManager(initLayoutManager());
        mAdapter = initAdapter();
        mAdapter.setItemClick(this);
        mRecyclerView.getRefreshableView().setAdapter(mAdapter);
        mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRecyclerView.setOnRefreshListener(this);
        // mRecyclerView exists by now, so initUI can call setAutoLoadMore or setDividerShow.
        initUI();
        return mainView;
    }

    @Override
    protected void startFirstLoad() {
        // Reached only once mainView is set, so mRecyclerView is not null here.
        hasFirstLoad = true;
        if (autoRefresh()) {
            mRecyclerView.setRefreshing(true);
        }
    }

    /** Ends a running refresh when the fragment is hidden. */
    @Override
    protected void endLoad() {
        if (mRecyclerView != null) {
            // Ends the refresh indicator only. A request the subclass started is not cancelled
            // here.
            mRecyclerView.onRefreshComplete();
        }
    }

    /** Allows pulling up at the end of the list to load the next page. */
    public BaseRecyclerFragment setAutoLoadMore() {
        mIsAutoLoadMore = true;
        // BOTH adds pull-up at the end to the pull-down set in onCreateView.
        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        return this;
    }

    /** Draws a line between the rows. */
    public BaseRecyclerFragment setDividerShow() {
        mRecyclerView.getRefreshableView().addItemDecoration(new RecyclerDivider());
        return this;
    }

    public PullToRefreshRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public BaseAdapter<T> getAdapter() {
        return mAdapter;
    }
}

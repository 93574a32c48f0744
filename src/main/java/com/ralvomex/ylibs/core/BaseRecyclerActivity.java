package com.ralvomex.ylibs.core;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshRecyclerView;

/**
 * Screen showing a paged pull-to-refresh list. The layout is the subclass's getLayoutId, which
 * must hold a PullToRefreshRecyclerView, or, when that is 0, just the list. The subclass gives the
 * adapter (initAdapter), sets up the screen (initUI, e.g. addActionBar) and loads pages in
 * onPullDownToRefresh (first page) and onPullUpToRefresh (next page), keeping mPage and mHasNext.
 * Row clicks bound by the adapter come to onListItemPartClick. With autoRefresh the first page
 * loads once the screen is up.
 */
public abstract class BaseRecyclerActivity<T> extends BaseActivity
        implements OnListItemPartClickListener, PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    protected PullToRefreshRecyclerView mRecyclerView;
    /** Page being shown, from 1. */
    protected int mPage = 1;
    /** Rows asked for per page. */
    protected int mPageCount = 10;
    /** Whether the server has a page after mPage. */
    protected boolean mHasNext;
    /** Whether loading more by pulling up at the end is on. */
    protected boolean mIsAutoLoadMore;
    private BaseAdapter<T> mAdapter;

    protected abstract BaseAdapter<T> initAdapter();

    protected abstract void initUI();

    /** Layout of the screen; 0 means the list alone. */
    public int getLayoutId() {
        return 0;
    }

    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    protected boolean autoRefresh() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            // Searches the whole content tree, depth-first. The first PullToRefreshRecyclerView
            // found is used.
            mRecyclerView = findList(findViewById(android.R.id.content));
            if (mRecyclerView == null) {
                // Fails here with the class name, rather than with a NullPointerException on the
                // next line.
                throw new IllegalStateException("layout of " + getClass().getName() + " has no PullToRefreshRecyclerView");
            }
        } else {
            mRecyclerView = new PullToRefreshRecyclerView(this);
            setContentView(mRecyclerView);
        }
        mRecyclerView.getRefreshableView().setLayoutManager(initLayoutManager());
        mAdapter = initAdapter();
        mAdapter.setItemClick(this);
        mRecyclerView.getRefreshableView().setAdapter(mAdapter);
        // Pull-down only. Pull-up needs Mode.BOTH, which the subclass sets.
        mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRecyclerView.setOnRefreshListener(this);
        // Runs after the list is fully set up, so initUI can change its mode or empty view, or
        // call addActionBar to wrap the content.
        initUI();
        if (autoRefresh()) {
            // Posted so the refresh starts after the first layout. The screen may be closed before
            // the post runs, hence the isFinishing check.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        mRecyclerView.setRefreshing(true);
                    }
                }
            });
        }
    }

    private static PullToRefreshRecyclerView findList(View view) {
        if (view instanceof PullToRefreshRecyclerView) {
            return (PullToRefreshRecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PullToRefreshRecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view saying message, for getRecyclerView().setEmptyView. */
    public View showEmptyView(String message) {
        TextView text = new TextView(this);
        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Same grey as the StateViews texts.
        text.setTextColor(0xff999999);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return text;
    }

    public PullToRefreshRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public BaseAdapter<T> getAdapter() {
        return mAdapter;
    }
}

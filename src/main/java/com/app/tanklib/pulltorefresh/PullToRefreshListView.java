/*
 * Supplies a ListView as the pulled view and gives it a header row and a footer row of its own,
 * each a frame around a hidden LoadingLayout. While refreshing, the outer strip scrolls away and
 * the matching row inside the list shows the refreshing state instead; onReset hides both rows
 * again. The readiness checks count these extra rows when deciding whether the list sits at its
 * top or its bottom.
 */
package com.app.tanklib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.tanklib.util.DensityUtil;

/**
 * A ListView that refreshes on pull. The list holds one header and one footer row of its own
 * (the strips shown in the list while refreshing), so adapter positions are list positions
 * minus one and a list without extra footers counts one footer.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    /**
     * These are assigned in createRefreshableView, which the base constructor calls before this
     * class's field initializers run; an initializer here would overwrite those assignments.
     */
    private LoadingLayout listHeader;
    private LoadingLayout listFooter;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        int size = DensityUtil.dip2px(context, 60);
        listHeader = new LoadingLayout(context, true);
        listFooter = new LoadingLayout(context, false);
        // Passing false for isSelectable keeps these rows from being clicked or selected as items.
        listView.addHeaderView(frame(context, listHeader, size), null, false);
        listView.addFooterView(frame(context, listFooter, size), null, false);
        return listView;
    }

    private static FrameLayout frame(Context context, LoadingLayout layout, int size) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        // While its strip is gone the frame has no visible child, so the row takes no visible
        // space in the list.
        layout.setVisibility(View.GONE);
        return frame;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /** While refreshing, the strip moves into the list itself (top or bottom row). */
    @Override
    protected void onRefreshing(boolean doScroll) {
        ListView listView = getRefreshableView();
        LoadingLayout strip = getCurrentMode() == Mode.PULL_FROM_START ? listHeader : listFooter;
        strip.setVisibility(View.VISIBLE);
        strip.refreshing();
        // The outer strip scrolls back out because the row inside the list now shows the state.
        smoothScrollTo(0);
        if (doScroll) {
            // Position 0 is the header row and getCount() - 1 is the footer row, so the list jumps
            // to the row that shows the spinner.
            listView.setSelection(getCurrentMode() == Mode.PULL_FROM_START ? 0 : listView.getCount() - 1);
        }
    }

    @Override
    protected void onReset() {
        listHeader.setVisibility(View.GONE);
        listFooter.setVisibility(View.GONE);
        listHeader.reset();
        listFooter.reset();
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // A missing or empty adapter leaves nothing to scroll, so both ends count as ready.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Position 0 is the header row, so the first item can be at position 1 while the list is
        // still at its top. The first child's top must not be above the top padding.
        if (listView.getFirstVisiblePosition() <= 1) {
            View first = listView.getChildAt(0);
            if (first != null) {
                return first.getTop() >= listView.getPaddingTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastItemPosition = listView.getCount() - 1;
        int lastVisiblePosition = listView.getLastVisiblePosition();
        // The last position is the footer row, so the last item is one before it. The visible
        // child's bottom must lie within the bottom padding.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            View last = listView.getChildAt(lastVisiblePosition - listView.getFirstVisiblePosition());
            if (last != null) {
                return last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
            }
        }
        return false;
    }
}

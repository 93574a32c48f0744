/*
 * Drives pull-to-refresh and paging from raw touch moves. A downward drag at the top grows the
 * header's height, and an upward drag at the bottom grows the footer's bottom margin. Releasing
 * past a threshold calls startRefresh or startLoadMore, which set the state and tell the listener.
 * Value animators then settle the header and footer, and every step goes through setHeaderHeight
 * or setFooterBottomMargin, which also update the drop and text.
 */
package com.app.tanklib.waterdroplistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;

/**
 * A ListView refreshed by pulling its top down (a water drop stretches in the header) and, when
 * enabled, paged by pulling its bottom up or tapping its footer. The listener is told onRefresh /
 * onLoadMore; the caller ends them with stopRefresh / stopLoadMore. The header is the list's
 * first row, so adapter positions are list positions minus one.
 */
public class WaterDropListView extends ListView {

    /** Told when the list asks for fresh data or for the next page. */
    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag distance is divided by this, so a 90px finger move grows the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_DURATION = 250;

    private final LinearLayout headerView;
    private final LinearLayout headerContent;
    private final WaterDropView dropView;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final LinearLayout footerView;
    private final LinearLayout footerContent;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    /**
     * Header height (60dp in pixels) at which releasing starts a refresh. It is also the height
     * held while refreshing and the length of a full pull for the drop.
     */
    private final int refreshHeight;
    /**
     * Footer bottom margin (50dp in pixels) at which releasing asks for a page.
     */
    private final int loadMoreDelta;

    private IWaterDropListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no position is known yet; set on down and reset when a gesture ends.
     */
    private float lastY = -1;
    private ValueAnimator headerAnimator;
    private ValueAnimator footerAnimator;

    public WaterDropListView(Context context) {
        this(context, null);
    }

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = DensityUtil.dip2px(context, 60);
        loadMoreDelta = DensityUtil.dip2px(context, 50);

        headerView = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        dropView = new WaterDropView(context);
        int dropSize = DensityUtil.dip2px(context, 40);
        headerContent.addView(dropView, new LinearLayout.LayoutParams(dropSize, refreshHeight));
        headerProgress = new ProgressBar(context);
        int progressSize = DensityUtil.dip2px(context, 24);
        headerProgress.setVisibility(GONE);
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams(progressSize, progressSize));
        headerText = new TextView(context);
        headerText.setTextColor(0xff999999);
        headerText.setTextSize(14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DensityUtil.dip2px(context, 8);
        headerContent.addView(headerText, textParams);
        // Height 0 keeps the header row empty until pulled; this height is the pull state read by
        // headerHeight.
        headerView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 14);
        footerContent.setPadding(0, padding, 0, padding);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(GONE);
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams(progressSize, progressSize));
        footerText = new TextView(context);
        footerText.setTextColor(0xff999999);
        footerText.setTextSize(14);
        footerContent.addView(footerText, new LinearLayout.LayoutParams(textParams));
        footerView.addView(footerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Footer taps go through the same guards as pulling, so they are ignored while paging is
        // off, a page is loading or a refresh runs.
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerContent.setVisibility(GONE);
        addFooterView(footerView, null, false);
        setHeaderState();
        setFooterState(false);
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
        this.listener = listener;
    }

    /** Shows the footer and lets the list page; false hides it. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Disabling also clears loadingMore, so re-enabling starts with the idle footer.
        if (!enable) {
            loadingMore = false;
        }
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        setFooterState(false);
    }

    /** Ends a refresh: the header folds away. */
    public void stopRefresh() {
        if (refreshing) {
            // refreshing is cleared before the fold, so the animation steps show the drop and pull
            // text again.
            refreshing = false;
            setHeaderState();
            animateHeaderTo(0);
        }
    }

    /** Ends loading a page: the footer offers the next one again. */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            setFooterState(false);
        }
    }

    private void startLoadMore() {
        // One request at a time: no paging while disabled, already loading, or refreshing.
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerProgress.setVisibility(VISIBLE);
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void startRefresh() {
        // The state is set before the listener runs, so a listener that calls stopRefresh at once
        // still folds the header.
        refreshing = true;
        setHeaderState();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose down event this view did not see, so the first delta is 0 rather
        // than measured from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // With the header row visible, a downward move opens it, and once it is open any
                // move resizes it. setSelection(0) keeps the list pinned at its top meanwhile.
                if (getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
                    setSelection(0);
                } else if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1
                        && (footerBottomMargin() > 0 || deltaY < 0)) {
                    setFooterBottomMargin((int) (footerBottomMargin() - deltaY / OFFSET_RADIO));
                }
                break;
            // Any other action, such as up or cancel, ends the gesture. Example: a header at 70dp
            // with refreshHeight 60dp starts a refresh and settles at 60dp; at 40dp it folds to 0.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && headerHeight() > 0) {
                    if (!refreshing && headerHeight() >= refreshHeight) {
                        startRefresh();
                    }
                    animateHeaderTo(refreshing ? refreshHeight : 0);
                }
                if (footerBottomMargin() > 0) {
                    if (footerBottomMargin() >= loadMoreDelta) {
                        startLoadMore();
                    }
                    animateFooterTo(0);
                }
                break;
        }
        // Every event also reaches the list, so normal scrolling continues.
        return super.onTouchEvent(ev);
    }

    private int headerHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Heights below 0 clamp to 0. Outside a refresh, the drop's pull is the height as a
        // fraction of refreshHeight (30dp of 60dp gives 0.5), and the text switches to release
        // wording at refreshHeight.
        int value = Math.max(0, height);
        ViewGroup.LayoutParams params = headerContent.getLayoutParams();
        params.height = value;
        headerContent.setLayoutParams(params);
        if (!refreshing) {
            dropView.setPull(value / (float) refreshHeight);
            headerText.setText(value >= refreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void setHeaderState() {
        dropView.setVisibility(refreshing ? GONE : VISIBLE);
        headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
        headerText.setText(refreshing ? "正在刷新..." : "下拉刷新");
        if (!refreshing) {
            dropView.setPull(0);
        }
    }

    private int footerBottomMargin() {
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        params.bottomMargin = Math.max(0, margin);
        footerContent.setLayoutParams(params);
        // While a page loads, the footer keeps its loading look.
        if (!loadingMore) {
            setFooterState(params.bottomMargin >= loadMoreDelta);
        }
    }

    private void setFooterState(boolean ready) {
        footerProgress.setVisibility(loadingMore ? VISIBLE : GONE);
        footerText.setText(loadingMore ? "正在加载..." : (ready ? "松开载入更多" : "查看更多"));
    }

    private void animateHeaderTo(int height) {
        // The running animation is cancelled so two animators never write the height at once. The
        // new one starts from wherever the finger left the header.
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        headerAnimator = ValueAnimator.ofInt(headerHeight(), height);
        headerAnimator.setDuration(SCROLL_DURATION);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.start();
    }

    private void animateFooterTo(int margin) {
        if (footerAnimator != null) {
            footerAnimator.cancel();
        }
        footerAnimator = ValueAnimator.ofInt(footerBottomMargin(), margin);
        footerAnimator.setDuration(SCROLL_DURATION);
        footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFooterBottomMargin((Integer) animation.getAnimatedValue());
            }
        });
        footerAnimator.start();
    }
}

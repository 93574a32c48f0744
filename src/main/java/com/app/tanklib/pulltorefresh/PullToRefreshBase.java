/*
 * Places a view supplied by the subclass between a header and a footer LoadingLayout, and negative
 * padding keeps both strips just outside the visible area. A pull scrolls this whole layout so
 * that one strip slides in. Touches pass through onInterceptTouchEvent and onTouchEvent into
 * checkStartOfDrag, which picks the pulled end from the drag direction and the subclass's
 * readiness checks. They then reach pullEvent, which scrolls the layout and updates the strip. A
 * release past the strip's height calls startRefreshing, which shows the state through
 * onRefreshing and calls the listener; onRefreshComplete resets the strips and scrolls back to 0.
 */
package com.app.tanklib.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.tanklib.util.DensityUtil;

/**
 * A view (the refreshable view) that can be pulled down at its top to refresh and, where the
 * mode allows, pulled up at its bottom to load more. A pull past the height of the loading strip
 * starts refreshing and calls the listener; the caller ends it with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends may be pulled. */
    public enum Mode {
        /**
         * DISABLED turns off all touch handling here and makes setRefreshing do nothing.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told which end was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The scroll moves one pixel for every FRICTION pixels of finger travel, so the edge resists
     * the pull.
     */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;

    private T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    /**
     * Height of each strip and the scroll distance at which a release starts refreshing; a pull is
     * capped at twice this.
     */
    private final int loadingSize;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    /** The end being pulled or refreshed. */
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener2;
    /**
     * True from startRefreshing until onRefreshComplete; while it is set, checkStartOfDrag starts
     * no new pull.
     */
    private boolean refreshing;
    private boolean beingDragged;
    /**
     * Set by pullEvent once the pull reaches loadingSize and read when the finger lifts.
     */
    private boolean releaseToRefresh;
    private float initialY;
    private float lastY;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingSize = DensityUtil.dip2px(context, 60);
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        // createRefreshableView runs inside this constructor, before the subclass's own field
        // initializers have run; touchSlop and loadingSize are already set at that point.
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingSize));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingSize));
        // The strips sit just outside the visible area; pulling scrolls them in.
        setPadding(getPaddingLeft(), -loadingSize, getPaddingRight(), -loadingSize);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row fully. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row fully. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // When the start end is not permitted, including under DISABLED, the end end becomes the
        // default.
        currentMode = mode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /**
     * Starts refreshing from the top as if pulled (from the bottom when only that end may be
     * pulled) and calls the listener.
     *
     * @param doScroll whether the loading strip is scrolled into view
     */
    public void setRefreshing(boolean doScroll) {
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        currentMode = mode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
        startRefreshing(doScroll);
    }

    /** Ends refreshing and hides the loading strip. */
    public void onRefreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        // Both strips return to their pulling text and the subclass clears its own view before the
        // layout scrolls back.
        headerLayout.reset();
        footerLayout.reset();
        onReset();
        smoothScrollTo(0);
    }

    /** Shows the refreshing state; by default the pulled strip stays in view. */
    protected void onRefreshing(boolean doScroll) {
        if (currentMode == Mode.PULL_FROM_START) {
            headerLayout.refreshing();
            if (doScroll) {
                // A negative scroll shows the header above the content; a positive one shows the
                // footer below it.
                smoothScrollTo(-loadingSize);
            }
        } else {
            footerLayout.refreshing();
            if (doScroll) {
                smoothScrollTo(loadingSize);
            }
        }
    }

    /** Clears what onRefreshing showed. */
    protected void onReset() {
    }

    protected Mode getCurrentMode() {
        return currentMode;
    }

    private void startRefreshing(boolean doScroll) {
        // refreshing is set before the listener runs, so a listener that calls onRefreshComplete
        // at once does end the refresh.
        refreshing = true;
        onRefreshing(doScroll);
        if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        // Up or cancel ends any drag and leaves the gesture with the child.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        // Once a drag has started, every further move is taken from the child so it reaches
        // onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            initialY = lastY = event.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            checkStartOfDrag(event.getY());
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                // Claiming the press keeps the rest of the gesture here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartOfDrag(event.getY());
                }
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // There are three outcomes: a pull past the threshold starts refreshing, a
                    // drag that ends while refreshing restores the refreshing view, and a short
                    // pull scrolls both strips away.
                    if (releaseToRefresh && !refreshing) {
                        releaseToRefresh = false;
                        startRefreshing(true);
                    } else if (refreshing) {
                        onRefreshing(true);
                    } else {
                        headerLayout.reset();
                        footerLayout.reset();
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void checkStartOfDrag(float y) {
        if (refreshing) {
            return;
        }
        float diff = y - lastY;
        // Movement within the touch slop is not yet a drag.
        if (Math.abs(diff) <= touchSlop) {
            return;
        }
        // A downward move needs the start end to be permitted and the view at its top, and an
        // upward move needs the end end and the view at its bottom. Any other move stays with the
        // child.
        if (diff > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
        } else if (diff < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        lastY = y;
        // The pull is measured from this point, so the slop distance is not counted.
        initialY = y;
        beingDragged = true;
    }

    private void pullEvent() {
        int value;
        if (currentMode == Mode.PULL_FROM_START) {
            // A downward pull makes initialY - lastY negative, and the min with 0 keeps only that
            // direction. Example with loadingSize 180 px: a 400 px drag down gives -400 / 2 =
            // -200, which is inside the cap of ±360, and 200 ≥ 180, so the strip shows its release
            // text.
            value = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
        } else {
            value = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
        }
        int max = loadingSize * 2;
        value = Math.max(-max, Math.min(max, value));
        // A running animation would overwrite the scroll set here.
        cancelScroll();
        scrollTo(0, value);
        LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
        releaseToRefresh = Math.abs(value) >= loadingSize;
        if (releaseToRefresh) {
            layout.releaseToRefresh();
        } else {
            layout.pullToRefresh();
        }
    }

    private void cancelScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    /** Scrolls the strips in or out over a short animation. */
    protected void smoothScrollTo(int y) {
        cancelScroll();
        // When the layout is already at the target nothing is animated, and scrollAnimator stays
        // null.
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Touches land on the list, so that is where callers' listeners belong.
        refreshableView.setOnTouchListener(l);
    }
}

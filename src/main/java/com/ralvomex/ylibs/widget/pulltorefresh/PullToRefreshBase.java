package com.ralvomex.ylibs.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling view (the refreshable view) with pull-to-refresh: pulled down while at its top it
 * asks the listener to refresh (onPullDownToRefresh), pulled up while at its end it asks for
 * more (onPullUpToRefresh). The Mode says which pulls are allowed. While a refresh runs a header
 * (or footer) line says so, until onRefreshComplete.
 *
 * setRefreshing starts a refresh in the current mode without a pull: from the start, unless the
 * mode is PULL_FROM_END, in which case it loads more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pulled distance is divided by this, so the header follows the finger at half speed. */
    private static final float FRICTION = 2f;

    protected final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    /**
     * The pull distance, after friction, at which releasing starts a refresh. It is also the
     * height of the header or footer while a refresh runs.
     */
    private final int mTriggerDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * The direction setRefreshing uses. BOTH maps to PULL_FROM_START.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener2<T> mOnRefreshListener;

    private float mInitialY;
    private boolean mBeingDragged;
    /**
     * Direction of the current drag; it is set only when mBeingDragged becomes true.
     */
    private Mode mDragMode;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = dp(60);

        mHeader = createLoadingLine(context);
        // Header and footer start at zero height and grow with the pull. The wrapper takes the
        // remaining height through weight 1.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mFooter = createLoadingLine(context);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Builds the scrolling view this widget wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its end, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /** Layer around the refreshable view, where an empty view can be laid over it. */
    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Starts a refresh in the current mode, as if pulled; nothing happens while one runs. */
    public void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefresh(mCurrentMode);
        }
    }

    /** Ends the running refresh and hides its header or footer. */
    public void onRefreshComplete() {
        // Both lines are collapsed, whichever was showing. This also snaps back a pull that ended
        // short.
        mRefreshing = false;
        setLineHeight(mHeader, 0);
        setLineHeight(mFooter, 0);
    }

    /**
     * mRefreshing is set first, so touches are ignored during the listener call. A listener that
     * completes at once still leaves the lines collapsed. Only the line for the given direction is
     * shown, at full trigger height.
     */
    private void startRefresh(Mode from) {
        mRefreshing = true;
        if (from == Mode.PULL_FROM_END) {
            mFooter.setText("正在加载...");
            setLineHeight(mFooter, mTriggerDistance);
            setLineHeight(mHeader, 0);
        } else {
            mHeader.setText("正在刷新...");
            setLineHeight(mHeader, mTriggerDistance);
            setLineHeight(mFooter, 0);
        }
        if (mOnRefreshListener != null) {
            if (from == Mode.PULL_FROM_END) {
                mOnRefreshListener.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, no drag starts and the list gets every touch.
        if (mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event.getY());
                break;
            default:
                break;
        }
        // Once a drag starts, the gesture is taken from the list; only ACTION_MOVE can start one.
        return mBeingDragged;
    }

    /** Starts a drag once the finger has moved past the touch slop in a direction that may pull. */
    private void checkDragStart(float y) {
        float dy = y - mInitialY;
        // A pull down needs the list at its top, and a pull up needs it at its end, with the mode
        // allowing that direction. A move within the touch slop starts nothing.
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mBeingDragged = true;
            mDragMode = Mode.PULL_FROM_START;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mBeingDragged = true;
            mDragMode = Mode.PULL_FROM_END;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                // Returning true on down keeps the move events coming when no child consumed the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    checkDragStart(event.getY());
                }
                if (mBeingDragged) {
                    // The distance from the touch-down point is divided by friction, so a 240px
                    // move gives a 120px line. It is measured from mInitialY, so the slop is
                    // included.
                    int distance = Math.round(Math.abs(event.getY() - mInitialY) / FRICTION);
                    boolean ready = distance >= mTriggerDistance;
                    if (mDragMode == Mode.PULL_FROM_START) {
                        mHeader.setText(ready ? "松开刷新" : "下拉刷新");
                        setLineHeight(mHeader, distance);
                    } else {
                        mFooter.setText(ready ? "松开加载更多" : "上拉加载更多");
                        setLineHeight(mFooter, distance);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    int distance = Math.round(Math.abs(event.getY() - mInitialY) / FRICTION);
                    // Only a lift past the trigger distance refreshes. A cancel or a short pull
                    // collapses the lines.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= mTriggerDistance) {
                        startRefresh(mDragMode);
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private TextView createLoadingLine(Context context) {
        TextView line = new TextView(context);
        line.setGravity(Gravity.CENTER);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        line.setTextColor(0xff999999);
        return line;
    }

    private void setLineHeight(View line, int height) {
        // The lines were added with LinearLayout params in the constructor, so the cast holds. A
        // new layout is requested only when the height actually changes.
        LayoutParams params = (LayoutParams) line.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            line.setLayoutParams(params);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

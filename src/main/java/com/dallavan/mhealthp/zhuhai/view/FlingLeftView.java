package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

/**
 * List row that slides left to uncover a red 删除 button (id R.id.holder) at its right end.
 * Releasing past half the button's width leaves the row open, otherwise it slides back; a tap on
 * an open row closes it. shrink closes the row at once.
 */
public class FlingLeftView extends ViewGroup {
    private View contentView;
    private final TextView holder;
    private final Scroller scroller;
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;

    public FlingLeftView(Context context) {
        this(context, null);
    }

    public FlingLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        holder = new TextView(context);
        holder.setId(R.id.holder);
        holder.setText("删除");
        holder.setTextColor(Color.WHITE);
        holder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        holder.setGravity(Gravity.CENTER);
        holder.setBackgroundColor(getResources().getColor(R.color.red));
        // The button is 80dp wide (240 px at density 3). This is also the farthest the row can
        // slide.
        int w = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
        // The button is added first. setContentView inserts the content at index 0, so the content
        // always comes before it.
        addView(holder, new LayoutParams(w, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The width always matches the row. The height keeps the view's own layout height, or
        // wraps when it has none.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isOpen() {
        // Any slide counts as open, including a row left part way during a drag.
        return getScrollX() > 0;
    }

    /** Closes the row at once. */
    public void shrink() {
        // The running settle is stopped first; otherwise computeScroll would keep moving the row
        // after scrollTo.
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    private int holderWidth() {
        // This is the measured width, so it is 0 before the first measure, and a drag can then not
        // open the row.
        return holder.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            // A fixed height is used exactly. MATCH_PARENT and WRAP_CONTENT are both measured
            // unbounded, so the content takes its natural height.
            int h = contentView.getLayoutParams().height;
            int hSpec = h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
            height = contentView.getMeasuredHeight();
        }
        // The button gets its fixed width and the content's height. Without content both are 0.
        holder.measure(MeasureSpec.makeMeasureSpec(holder.getLayoutParams().width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The row claims only the parent's width. The button lies past the right edge and shows
        // only through scrollX.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (contentView != null) {
            contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        }
        // The button starts at x = width, just outside the row, and slides in as scrollX grows.
        holder.layout(width, 0, width + holder.getMeasuredWidth(), holder.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A finger landing on a settling row stops it, so the drag starts from where the
                // row is.
                scroller.forceFinished(true);
                // A tap on the open row's content closes it instead of reaching the content.
                return isOpen() && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Take the gesture only once it is past the touch slop and more sideways than
                // vertical; vertical moves stay with the list.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    // Keeps the list from stealing the rest of the gesture once the row drags.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Returns true so the row gets the rest of the gesture even if nothing else
                // consumes the down.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = Math.abs(ev.getX() - downX);
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // A copied CANCEL is sent to the row's own handling so its press and click
                        // state end once the drag begins.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else {
                        return super.onTouchEvent(ev);
                    }
                }
                // A finger moving left raises scrollX: scrollX 30, lastX 200, x 180 gives 50.
                int x = Math.round(getScrollX() + lastX - ev.getX());
                // Kept between closed (0) and fully open (holderWidth).
                scrollTo(Math.max(0, Math.min(x, holderWidth())), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Opens only past half: with a 240 px button, 121 opens and 120 closes.
                    settle(getScrollX() > holderWidth() / 2);
                    return true;
                }
                // A tap (not a drag) on an open row closes it and is not passed on as a click.
                if (isOpen()) {
                    settle(false);
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void settle(boolean open) {
        int target = open ? holderWidth() : 0;
        // A 200 ms slide to the target. invalidate leads to computeScroll, which drives it.
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs every frame until the Scroller has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}

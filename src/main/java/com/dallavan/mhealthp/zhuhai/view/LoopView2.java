/*
 * Drawing reads only the float position, so touch and animation just move position and invalidate.
 * When a drag ends, a target item is worked out and settleTo animates toward it. settled then
 * turns it into selectedIndex and calls the listener. setCurrentPosition and setItems jump
 * straight to an item and do not call the listener. Every move first calls stopAnimation, and a
 * cancelled animation never reaches settled, so an interrupted settle reports nothing.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.dallavan.mhealthp.zhuhai.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The item in the middle row is the selected one; dragging or
 * flinging turns the wheel and it always comes to rest on a whole item, then reports that item to
 * the listener. By default the wheel loops (after the last item comes the first); setNotLoop stops
 * it at both ends. setScale sets the row height as a multiple of the text height.
 */
public class LoopView2 extends View {
    /**
     * onMeasure asks for five rows of height, and onDraw shows two rows above and two below the
     * middle one.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<String>();
    private boolean loop = true;
    private float scale = 2f;
    /** Wheel position in items: 0 shows item 0 in the middle row, 1.5 is half way from item 1 to 2. */
    private float position;
    /**
     * Changed only by setCurrentPosition and settled.
     */
    private int selectedIndex;
    private OnItemSelectedListener listener;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    /**
     * Scaled to the screen, in pixels per second, the same unit computeCurrentVelocity(1000)
     * gives.
     */
    private final int minFlingVelocity;

    public LoopView2(Context context) {
        this(context, null);
    }

    public LoopView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xff313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(0xffafafaf);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffd5d5d5);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Fits the old index into the new list, for example 7 with a new list of 3 items becomes
        // 2, and notifies no one.
        setCurrentPosition(selectedIndex);
        requestLayout();
    }

    public List<String> getItems() {
        return items;
    }

    /** Moves the wheel to the item at index without reporting it to the listener. */
    public void setCurrentPosition(int index) {
        stopAnimation();
        if (items.isEmpty()) {
            selectedIndex = 0;
        } else {
            selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        }
        position = selectedIndex;
        invalidate();
    }

    /** The index of the item in the middle row. */
    public int getSelectedItem() {
        return selectedIndex;
    }

    public void setNotLoop() {
        loop = false;
        invalidate();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        invalidate();
    }

    /** Row height as a multiple of the text height (2 by default). */
    public void setScale(float scale) {
        if (scale > 0) {
            this.scale = scale;
            requestLayout();
            invalidate();
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // Uses the larger of the font line height and the text size, then multiplies by scale. A
        // 40 px line with the default scale 2 gives 80 px rows.
        return Math.max(fm.descent - fm.ascent, centerPaint.getTextSize()) * scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is five rows plus padding. Width is the widest item text plus padding, and
        // resolveSize lets the parent's spec override both.
        int wanted = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        float textWidth = 0;
        for (String s : items) {
            textWidth = Math.max(textWidth, centerPaint.measureText(s));
        }
        int wantedWidth = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    /** Index shown for a whole wheel position, or -1 when a non-looping wheel has nothing there. */
    private int indexAt(int k) {
        int n = items.size();
        if (n == 0) {
            return -1;
        }
        if (loop) {
            // The double modulo keeps negative positions in range. With k = -1 and n = 5, -1 % 5
            // is -1, +5 is 4, and 4 % 5 is 4, the last item.
            return ((k % n) + n) % n;
        }
        return k >= 0 && k < n ? k : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        // Draws one extra row beyond the visible half at each end so rows entering at the edges
        // are painted. At position 2.3 it draws k from -1 to 6.
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        int last = (int) Math.ceil(position) + VISIBLE_ITEMS / 2 + 1;
        for (int k = first; k <= last; k++) {
            int index = indexAt(k);
            if (index < 0) {
                continue;
            }
            // Places row k (k - position) rows from the middle. At position 2.3, row 2 sits 0.3
            // rows above the centre.
            float rowCenter = centerY + (k - position) * h;
            // Only the row within half a row of the middle gets the dark paint.
            Paint p = Math.abs(k - position) < 0.5f ? centerPaint : outerPaint;
            Paint.FontMetrics fm = p.getFontMetrics();
            // The font's ascent is negative, so subtracting half of ascent plus descent centres
            // the glyphs vertically on rowCenter.
            canvas.drawText(items.get(index), centerX, rowCenter - (fm.ascent + fm.descent) / 2, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag once it starts on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // Dragging down (dy > 0) lowers position, bringing earlier items to the middle.
                // With 100 px rows, a 50 px drag moves 0.5 items.
                position = clamp(position - dy / itemHeight());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                float target = position;
                if (Math.abs(vy) > minFlingVelocity) {
                    // Coasts on for a third of a second at the release speed.
                    target = position - vy / 3f / itemHeight();
                }
                // Rounds to a whole item after clamping. At position 2 with 100 px rows, a release
                // at -1500 px/s gives 2 + 5 = 7, which a non-looping 5-item wheel clamps to 4.
                settleTo(Math.round(clamp(target)));
                return true;
            default:
                return true;
        }
    }

    private float clamp(float p) {
        if (loop) {
            return p;
        }
        return Math.max(0, Math.min(p, items.size() - 1));
    }

    private void settleTo(final int target) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(position, target);
        // Takes 120 ms plus 60 ms per item to travel, capped at 600 ms. Three items away takes 300
        // ms.
        animator.setDuration(Math.min(600, 120 + (long) (Math.abs(target - position) * 60)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also fires after cancel, so this flag stops a cancelled settle from
            // reporting its target.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settled(target);
                }
            }
        });
        animator.start();
    }

    private void settled(int target) {
        // In loop mode the target may lie outside 0..n-1. indexAt wraps it, and position restarts
        // from that index, so position does not keep growing.
        selectedIndex = indexAt(target);
        position = selectedIndex;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selectedIndex);
        }
    }

    private void stopAnimation() {
        // The animator is cleared even when it has already ended, so settleTo always builds a
        // fresh one.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
    }
}

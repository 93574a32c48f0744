package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.adapter.DataSetAdapter;

/**
 * A one-line text that rolls through a list of titles (health news, activities): every few
 * seconds the next title slides up into place, and after the last one the first comes back.
 */
public class VerticalRollingTextView extends TextView {
    /** How long each title stays, in milliseconds. */
    public static final long INTERVAL = 3000;
    /**
     * This is the slide-in time, well below INTERVAL, so each animation ends before the next title
     * arrives.
     */
    private static final long SLIDE = 400;

    private DataSetAdapter<?> adapter;
    private int index;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // This guards a callback that was already due when stop() ran, and a list emptied
            // meanwhile.
            if (!running || adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            // Wraps back to 0 after the last title.
            index = (index + 1) % adapter.getItemCount();
            showCurrent(true);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public VerticalRollingTextView(Context context) {
        super(context);
        init();
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    /** The titles to roll through; shows the first at once. */
    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        this.adapter = adapter;
        index = 0;
        // This does not start or stop rolling, so a running roll continues over the new list.
        showCurrent(false);
    }

    /** Starts rolling (again from the shown title); one title alone stays still. */
    public void run() {
        // Stopping first keeps repeated calls from posting a second callback, which would double
        // the pace.
        stop();
        if (adapter == null || adapter.getItemCount() < 2) {
            return;
        }
        running = true;
        handler.postDelayed(next, INTERVAL);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(next);
    }

    private void showCurrent(boolean animate) {
        if (adapter == null || adapter.getItemCount() == 0) {
            setText("");
            return;
        }
        setText(adapter.getText(index));
        if (animate) {
            AnimationSet in = new AnimationSet(true);
            // The title starts one view height below and slides up. The 1-pixel floor covers a
            // view not yet laid out.
            in.addAnimation(new TranslateAnimation(0, 0, Math.max(getHeight(), 1), 0));
            in.addAnimation(new AlphaAnimation(0f, 1f));
            in.setDuration(SLIDE);
            startAnimation(in);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending callback stops the handler from posting to, and holding, a detached
        // view.
        stop();
        super.onDetachedFromWindow();
    }
}

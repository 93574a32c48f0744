/*
 * Builds three centred state views in one FrameLayout: a spinner with text, an empty message, and
 * a tappable error message. At most one of them is visible, chosen by state. Each show call sets
 * state and calls apply, which first tries attach and then sets each view's visibility. Attaching
 * waits until the list has a ViewGroup parent, and every later apply tries again.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;

/**
 * The loading, empty and error states of a list. It puts a frame beside the list in the list's
 * parent and makes it the list's empty view, so the frame shows (with the state asked for) while
 * the list's adapter has no rows, and the list shows once rows arrive. showNoror hides every
 * state.
 */
public class EmptyLayout {
    /**
     * State codes kept in state; STATE_NORMAL hides all three views and leaves an empty frame.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    private final Context context;
    private final AbsListView listView;
    private final FrameLayout container;
    private final View loadingView;
    private final ProgressBar loadingProgress;
    private final TextView defaultEmptyView;
    /**
     * Starts as defaultEmptyView; setEmptyViewRes swaps in an inflated layout.
     */
    private View emptyView;
    private final TextView errorView;
    private Animation loadingAnimation;
    /**
     * Read through a fixed listener on errorView, so it can be changed at any time; null makes
     * taps do nothing.
     */
    private View.OnClickListener errorClickListener;
    private String emptyMessage = "暂无数据";
    private String errorMessage = "加载失败，点击重试";
    private int state = STATE_NORMAL;
    /**
     * Set once the frame is in the list's parent, so attach adds it only once.
     */
    private boolean attached;

    public EmptyLayout(Context context, AbsListView listView) {
        this.context = context;
        this.listView = listView;
        container = new FrameLayout(context);
        int padding = DensityUtil.dip2px(context, 20);

        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loadingProgress = new ProgressBar(context);
        loading.addView(loadingProgress);
        TextView loadingText = new TextView(context);
        loadingText.setText("加载中...");
        loadingText.setTextColor(0xff999999);
        loading.addView(loadingText);
        loadingView = loading;

        defaultEmptyView = message(context, padding);
        defaultEmptyView.setText(emptyMessage);
        emptyView = defaultEmptyView;

        errorView = message(context, padding);
        errorView.setText(errorMessage);
        // The listener is looked up on each tap, so a later setErrorButtonClickListener takes
        // effect without touching errorView.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorClickListener != null) {
                    errorClickListener.onClick(v);
                }
            }
        });

        // One template of centred wrap-content params; each child gets its own copy so the
        // children never share a params object.
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        container.addView(loadingView, new FrameLayout.LayoutParams(center));
        container.addView(defaultEmptyView, new FrameLayout.LayoutParams(center));
        container.addView(errorView, new FrameLayout.LayoutParams(center));
        // state starts at STATE_NORMAL, so apply hides every view; attaching takes effect only if
        // the list already has a parent, otherwise a later show call does it.
        apply();
        attach();
    }

    private static TextView message(Context context, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff999999);
        view.setTextSize(15);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** Uses the given layout as the empty state instead of the plain message. */
    public void setEmptyViewRes(int layoutRes) {
        // Inflating with the container as root but not attaching gives the view FrameLayout params
        // from its XML. The current empty view, default or a previous custom one, is removed
        // first, and apply then sets the new one's visibility for the current state.
        View view = LayoutInflater.from(context).inflate(layoutRes, container, false);
        container.removeView(emptyView);
        emptyView = view;
        container.addView(emptyView);
        apply();
    }

    /** The message of the plain empty state. */
    public void setEmptyMessage(String message) {
        emptyMessage = message;
        defaultEmptyView.setText(message);
    }

    /** Puts the message into the TextView with the given id inside the empty state's layout. */
    public void setEmptyMessage(String message, int textViewId) {
        emptyMessage = message;
        // The id is looked up inside the current empty view. If it is missing or not a TextView,
        // the text goes to the plain message instead.
        View view = emptyView.findViewById(textViewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(message);
        } else {
            defaultEmptyView.setText(message);
        }
    }

    /** Runs when the error state is tapped (to load again). */
    public void setErrorButtonClickListener(View.OnClickListener listener) {
        errorClickListener = listener;
    }

    /** An animation played on the spinner of the loading state; null plays none. */
    public void setLoadingAnimation(Animation animation) {
        loadingAnimation = animation;
    }

    public void showLoading() {
        state = STATE_LOADING;
        apply();
    }

    public void showEmpty() {
        state = STATE_EMPTY;
        apply();
    }

    public void showError() {
        state = STATE_ERROR;
        apply();
    }

    public void showError(String message) {
        errorMessage = message;
        errorView.setText(message);
        showError();
    }

    /** Back to normal: no state is shown. */
    public void showNoror() {
        state = STATE_NORMAL;
        apply();
    }

    private void apply() {
        attach();
        // Each view is VISIBLE only in its own state, so STATE_NORMAL hides all three while the
        // frame stays the list's empty view.
        loadingView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
        if (emptyView != defaultEmptyView) {
            defaultEmptyView.setVisibility(View.GONE);
        }
        errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
        // The animation runs only while loading. Any other state, or a null animation, clears
        // whatever ran on the spinner.
        if (state == STATE_LOADING && loadingAnimation != null) {
            loadingProgress.startAnimation(loadingAnimation);
        } else {
            loadingProgress.clearAnimation();
        }
    }

    /** Adds the frame beside the list once the list has a parent. */
    private void attach() {
        // Returns until the list has a ViewGroup parent, for example before the list is added to a
        // layout.
        if (attached || listView == null || !(listView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) listView.getParent();
        // Index plus one puts the frame right after the list. A copy of the list's params gives
        // the frame the same size and place, for example the same RelativeLayout rules.
        parent.addView(container, parent.indexOfChild(listView) + 1, copyParams(listView.getLayoutParams()));
        // The list shows this frame instead of itself while its adapter is null or empty, and
        // shows itself again once rows exist.
        listView.setEmptyView(container);
        attached = true;
    }

    /**
     * The subclasses are checked before MarginLayoutParams, which they extend, so margins and
     * layout rules survive the copy. Null params give match-parent both ways.
     */
    private static ViewGroup.LayoutParams copyParams(ViewGroup.LayoutParams p) {
        if (p instanceof RelativeLayout.LayoutParams) {
            return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) p);
        }
        if (p instanceof LinearLayout.LayoutParams) {
            return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) p);
        }
        if (p instanceof FrameLayout.LayoutParams) {
            return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) p);
        }
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        if (p != null) {
            return new ViewGroup.LayoutParams(p);
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}

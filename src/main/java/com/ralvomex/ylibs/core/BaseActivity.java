package com.ralvomex.ylibs.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.R;
import com.ralvomex.ylibs.utils.ApiUtils;
import com.ralvomex.ylibs.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens: view lookup and visibility shortcuts, toasts, a progress dialog, loading
 * and empty views laid over the content, a title bar, click feedback and de-bouncing, switching
 * fragments in a container, and a record of the live screens so they can be closed together.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Clicks on the same view closer together than this are ignored by isClick. */
    private static final long CLICK_INTERVAL_MS = 500;
    /**
     * Every BaseActivity from onCreate to onDestroy, oldest first. Being static, it is shared by
     * all screens and holds them strongly, so each screen must leave it in onDestroy.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    protected Context mContext;
    /** Fragment shown by the last addFragmentContainer. */
    protected Fragment contentFragment;
    private Toast mToast;
    private ProgressDialog mProgressDialog;
    private View mStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setImmersive and before any subclass code, so overrides can use mContext.
        mContext = this;
        ACTIVITIES.add(this);
        setImmersive();
    }

    @Override
    protected void onDestroy() {
        // Without this, the list keeps destroyed screens alive, and finishAllExcept would finish
        // them again.
        ACTIVITIES.remove(this);
        // Done before super.onDestroy, since a dialog still shown when its activity's window goes
        // away leaks that window.
        dismissProgressDialog();
        super.onDestroy();
    }

    /** Called from onCreate: lets the content reach under a transparent status bar. */
    protected void setImmersive() {
        ApiUtils.setImgTransparent(this);
    }

    /** The live screens, oldest first. */
    public List<Activity> getAllActivity() {
        // A copy, so callers cannot change the record, and onDestroy removals do not disturb their
        // iteration.
        return new ArrayList<>(ACTIVITIES);
    }

    /** Whether activity is a clazz (or a subclass of it). */
    public boolean activityIsKindOfClazz(Activity activity, Class<?> clazz) {
        return clazz.isInstance(activity);
    }

    /**
     * Goes back to the screen of class target, closing the screens above it; when none is open a
     * new one is started.
     */
    public void popToActivity(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        // CLEAR_TOP finishes the screens above an open target. SINGLE_TOP hands the intent to the
        // existing target's onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /** Finishes every live screen except those of the class keep (null finishes all). */
    public void finishAllExcept(Class<?> keep) {
        // Loops over a copy, so a screen leaving ACTIVITIES during the loop cannot cause a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (keep == null || !keep.isInstance(activity)) {
                activity.finish();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // Unchecked: a wrong T fails with ClassCastException where the caller assigns the result.
        // It returns null when the id is not in the layout.
        return (T) findViewById(id);
    }

    /** The view with the given id, which then reports clicks to listener. */
    public <T extends View> T $(int id, View.OnClickListener listener) {
        // Throws NullPointerException when the id is not in the layout.
        T view = $(id);
        view.setOnClickListener(listener);
        return view;
    }

    /** Text of the TextView with the given id. */
    public String getTextString(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    /** Hides the soft keyboard. */
    public void hiddenKeybord() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Without a focused view, the decor view's token is used, so the call still targets
            // this window.
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Shows target in the container with id containerId and hides current (the fragment shown
     * there before, may be null); target is added the first time, under its tag key when it is a
     * BaseFragment that has one. contentFragment becomes target.
     */
    public void addFragmentContainer(Fragment current, Fragment target, int containerId) {
        // Same fragment: nothing to do. Going on would hide the fragment that is to be shown.
        if (current == target) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        // Already added: only shown, so its views and state are kept and no second copy is added.
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            String tag = target instanceof BaseFragment ? ((BaseFragment) target).getTagKey() : null;
            transaction.add(containerId, target, tag);
        }
        // Does not throw after onSaveInstanceState, but then the change can be lost when state is
        // restored. The commit runs later, yet contentFragment is updated at once.
        transaction.commitAllowingStateLoss();
        contentFragment = target;
    }

    public void GONE(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void GONE(int id) {
        GONE(findViewById(id));
    }

    public void VISIBLE(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void VISIBLE(int id) {
        VISIBLE(findViewById(id));
    }

    /** Sets the text of the TextView with the given id and returns it. */
    public TextView setText(int id, CharSequence text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        return textView;
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String msg) {
        // One Toast is reused, so quick calls replace the text instead of queueing. The
        // application context keeps the toast from holding this activity.
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    public void showProgressDialog(String msg) {
        // A dialog shown on a finishing activity can fail for lack of a valid window.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // Outside taps do not dismiss it. The back key still can, since cancelable is left at
            // its default.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** Shows a spinner over the screen's content (below its title bar) until hideLoadView. */
    public void showLoadView() {
        showStateView(StateViews.loading(this));
    }

    /** Removes the loading or empty view. */
    public void hideLoadView() {
        // Does nothing when no state view is up. mStateView is cleared either way.
        if (mStateView != null && mStateView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mStateView.getParent()).removeView(mStateView);
        }
        mStateView = null;
    }

    public View showEmptyView(String message) {
        return showEmptyView(message, 0);
    }

    public View showEmptyView(String message, int iconResId) {
        return showEmptyView(message, iconResId, false, null);
    }

    /**
     * Shows message (under the icon, when iconResId is not 0) over the screen's content, below
     * its title bar, and returns that view. A tap on it hides it first when hideOnClick, then
     * calls onRetry (when given) to try again.
     */
    public View showEmptyView(String message, int iconResId, final boolean hideOnClick, final Handler.Callback onRetry) {
        View layout = StateViews.empty(this, message, iconResId);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hideOnClick) {
                    hideLoadView();
                }
                if (onRetry != null) {
                    onRetry.handleMessage(Message.obtain());
                }
            }
        });
        showStateView(layout);
        return layout;
    }

    /**
     * Lays view over the content, leaving uncovered the bar at the top of the layout (a TitleBar,
     * or a view whose class name ends in "ActionBar"), so the screen can still be left.
     */
    private void showStateView(View view) {
        // Only one state view at a time: the previous one is removed first.
        hideLoadView();
        mStateView = view;
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View bar = findTopBar(content);
        if (bar != null) {
            // Before the first layout, getBottom is 0, so the bar is also measured. The larger
            // value is used: e.g. a bar laid out with bottom 0 and measured at 56 px gives a 56 px
            // top margin.
            bar.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            params.topMargin = Math.max(bar.getBottom(), bar.getMeasuredHeight());
        }
        content.addView(view, params);
    }

    private static View findTopBar(View view) {
        // Follows only the first child at each level, depth-first. A bar that is not a first child
        // is not found, and the view then covers it.
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            View first = ((ViewGroup) view).getChildAt(0);
            if (first instanceof TitleBar || first.getClass().getSimpleName().endsWith("ActionBar")) {
                return first;
            }
            view = first;
        }
        return null;
    }

    /** Dims the view while pressed. Returns the view, to chain a click listener. */
    public View addClickEffect(View view) {
        return StateViews.addClickEffect(view);
    }

    /** addClickEffect on the view with the given id, which then reports clicks to listener. */
    public View addClickEffect(int id, View.OnClickListener listener) {
        View view = addClickEffect(findViewById(id));
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * False when the same view was clicked less than half a second ago, so a double tap runs the
     * action once.
     */
    public boolean isClick(View view) {
        // elapsedRealtime does not jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        Object last = view.getTag(R.id.ylibs_click_time);
        // A rejected click does not store its time, so the interval counts from the last accepted
        // one. Clicks at 1000, 1300 and 1600 ms give true, false, true (1600 - 1000 = 600).
        if (last instanceof Long && now - (Long) last < CLICK_INTERVAL_MS) {
            return false;
        }
        view.setTag(R.id.ylibs_click_time, now);
        return true;
    }

    /**
     * The screen's title bar with the given title: the TitleBar of the layout (id
     * R.id.title_bar_layout), or a new one put above the content when the layout has none.
     */
    public TitleBar addActionBar(String title) {
        View found = findViewById(R.id.title_bar_layout);
        TitleBar titleBar;
        if (found instanceof TitleBar) {
            titleBar = (TitleBar) found;
        } else {
            // No TitleBar in the layout: the content's children move into a vertical column under
            // a new bar.
            titleBar = new TitleBar(this);
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(titleBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            while (content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                // Removed before being added, because a view with a parent cannot be added
                // elsewhere (IllegalStateException).
                content.removeViewAt(0);
                // Height 0 with weight 1: the old children share the height left under the bar.
                column.addView(child, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            content.addView(column, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        titleBar.setTitle(title);
        return titleBar;
    }

    public int getScreenWidth(Context context) {
        // In pixels, read from the given context's resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Each show call builds a new state view and hands it to the IVaryViewHelper, which puts it where
 * the content view was; restore asks the same helper to put the content back. The state view is a
 * centred vertical column with a grey 15sp label, and loading adds a spinner above the label. The
 * click listener is read when showEmpty or showError runs. A listener set later does not reach a
 * state view that is already on screen.
 */
package com.dallavan.mhealthp.zhuhai.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading, empty or error state in place of a content view and puts the content back with
 * restore. A tap on the empty or error state calls the listener given to setOnClickListener (the
 * pages use it to load again).
 */
public class LoadViewHelper {
    public static final String LOADING_TEXT = "加载中...";
    public static final String EMPTY_TEXT = "暂无数据";
    public static final String ERROR_TEXT = "加载失败，点击重试";

    private final IVaryViewHelper helper;
    private View.OnClickListener onClickListener;

    /**
     * The content view must have a parent by the first show call. VaryViewHelper reads that parent
     * and the view's index there on its first swap.
     */
    public LoadViewHelper(View view) {
        this(new VaryViewHelper(view));
    }

    public LoadViewHelper(IVaryViewHelper helper) {
        this.helper = helper;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void showLoading() {
        LinearLayout layout = state(LOADING_TEXT);
        // Index 0 puts the spinner above the label that state added.
        layout.addView(new ProgressBar(helper.getContext()), 0);
        helper.showLayout(layout);
    }

    public void showEmpty() {
        LinearLayout layout = state(EMPTY_TEXT);
        layout.setOnClickListener(onClickListener);
        helper.showLayout(layout);
    }

    public void showError(String error) {
        // A null or empty message falls back to ERROR_TEXT, so showError(null) and showError("")
        // both show the retry text.
        LinearLayout layout = state(error == null || error.length() == 0 ? ERROR_TEXT : error);
        layout.setOnClickListener(onClickListener);
        helper.showLayout(layout);
    }

    public void restore() {
        helper.restoreView();
    }

    private LinearLayout state(String text) {
        Context context = helper.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv);
        return layout;
    }
}

/*
 * A horizontal strip with a spinner and a status text that shows one of three states: pulling,
 * ready to release, or refreshing. The start flag picks the texts for the top strip or the bottom
 * one.
 */
package com.app.tanklib.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.util.DensityUtil;

/**
 * The strip shown above (start) or below (end) the list while it is pulled or refreshing.
 */
class LoadingLayout extends LinearLayout {
    /**
     * True for the strip above the content, false for the one below; only the texts depend on it.
     */
    private final boolean start;
    private final ProgressBar progressBar;
    private final TextView textView;

    LoadingLayout(Context context, boolean start) {
        super(context);
        this.start = start;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        int size = DensityUtil.dip2px(context, 20);
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = DensityUtil.dip2px(context, 8);
        addView(progressBar, params);
        textView = new TextView(context);
        textView.setTextColor(0xff999999);
        textView.setTextSize(14);
        addView(textView);
        reset();
    }

    void pullToRefresh() {
        // The spinner is visible only while refreshing; both pull states hide it.
        progressBar.setVisibility(GONE);
        textView.setText(start ? "下拉刷新" : "上拉加载更多");
    }

    void releaseToRefresh() {
        progressBar.setVisibility(GONE);
        textView.setText("释放立即刷新");
    }

    void refreshing() {
        progressBar.setVisibility(VISIBLE);
        textView.setText(start ? "正在刷新..." : "正在加载...");
    }

    /**
     * reset is the pulling state, so a strip starts in it and returns to it after a refresh.
     */
    void reset() {
        pullToRefresh();
    }
}

/*
 * Fills a support Toolbar with three text views it creates itself, a back button at the start, a
 * centred title and an end button, all 48 dp high. Both constructors run init, which builds them,
 * so the setters can be called right after construction. The setters only change text, drawables,
 * visibility or click listeners on those views; callers attach behaviour through the click
 * setters.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

/**
 * Title bar of the pages: a back button on the left, the main title in the middle (optionally with
 * a small icon after it, e.g. an open/close arrow) and a right button that shows a text or an icon.
 * The right button stays hidden until it is given a text or an icon.
 */
public class SimpleToolbar extends Toolbar {
    private TextView leftTitle;
    private TextView mainTitle;
    private TextView rightTitle;

    public SimpleToolbar(Context context) {
        super(context);
        init();
    }

    public SimpleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Removes the Toolbar's default start inset so the back button sits against the left edge.
        setContentInsetsAbsolute(0, 0);
        setBackgroundColor(getResources().getColor(R.color.white));
        setMinimumHeight(dp(48));

        leftTitle = new TextView(getContext());
        leftTitle.setGravity(Gravity.CENTER);
        leftTitle.setPadding(dp(15), 0, dp(15), 0);
        leftTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back, 0, 0, 0);
        // Toolbar.LayoutParams with a gravity place each child; START, CENTER and END give the
        // three positions.
        addView(leftTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        mainTitle = new TextView(getContext());
        mainTitle.setGravity(Gravity.CENTER);
        mainTitle.setSingleLine(true);
        // A long title stays on one line and ends in an ellipsis instead of pushing the side
        // buttons.
        mainTitle.setEllipsize(TextUtils.TruncateAt.END);
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mainTitle.setTextColor(getResources().getColor(R.color.black_text));
        mainTitle.setCompoundDrawablePadding(dp(4));
        addView(mainTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.CENTER));

        rightTitle = new TextView(getContext());
        rightTitle.setGravity(Gravity.CENTER);
        rightTitle.setPadding(dp(15), 0, dp(15), 0);
        rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTitle.setTextColor(getResources().getColor(R.color.black_text));
        // Hidden until setRightTitleText or setRightTitleDrawable makes it visible.
        rightTitle.setVisibility(View.GONE);
        addView(rightTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private int dp(float dp) {
        // Converts dp to whole pixels; at density 3.0, dp(15) gives 45.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public void setMainTitle(CharSequence text) {
        mainTitle.setText(text);
    }

    public CharSequence getMainTitle() {
        return mainTitle.getText();
    }

    /** Icon shown right after the main title's text. */
    public void setMainRightTitleDrawable(int resId) {
        // Replaces every compound drawable of the title with only this one at the end; resId 0
        // removes the icon.
        mainTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setMainTitleClickListener(OnClickListener listener) {
        mainTitle.setOnClickListener(listener);
    }

    public void setLeftTitleClickListener(OnClickListener listener) {
        leftTitle.setOnClickListener(listener);
    }

    public void setRightTitleText(CharSequence text) {
        rightTitle.setText(text);
        rightTitle.setVisibility(View.VISIBLE);
    }

    public void setRightTitleDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // The drawable goes on the left of the button's text, replacing any other compound
        // drawables.
        rightTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        rightTitle.setVisibility(View.VISIBLE);
    }

    public void setRightTitleClickListener(OnClickListener listener) {
        rightTitle.setOnClickListener(listener);
    }
}

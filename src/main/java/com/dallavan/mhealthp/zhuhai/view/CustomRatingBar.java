package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Small five-star score for display (not editable); the score is set on {@link #ratingBarSrc}.
 */
public class CustomRatingBar extends LinearLayout {
    public final RatingBar ratingBarSrc;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is built here in the small indicator style, so XML attributes do not reach it.
        ratingBarSrc = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        ratingBarSrc.setNumStars(5);
        ratingBarSrc.setMax(5);
        // A step of 0.1 with max 5 and five stars lets a score like 3.7 show a partly filled
        // fourth star.
        ratingBarSrc.setStepSize(0.1f);
        ratingBarSrc.setIsIndicator(true);
        addView(ratingBarSrc, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}

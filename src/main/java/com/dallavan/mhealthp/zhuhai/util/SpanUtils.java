package com.dallavan.mhealthp.zhuhai.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a styled text piece by piece: each style call applies to the piece appended last, for
 * example {@code new SpanUtils().append("距您 ").append("3.2").setForegroundColor(c).append(" KM").create()}
 * colours only "3.2".
 */
public class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * This is the start of the piece appended last; every style call spans from here to the
     * current end.
     */
    private int lastStart;

    public SpanUtils append(CharSequence text) {
        lastStart = builder.length();
        // A null piece is appended as the four letters "null".
        builder.append(text == null ? "null" : text);
        return this;
    }

    /** Colours the last piece. */
    public SpanUtils setForegroundColor(int color) {
        // EXCLUSIVE_EXCLUSIVE keeps pieces appended later from taking on this style.
        builder.setSpan(new ForegroundColorSpan(color), lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Sizes the last piece, in dp when {@code isDp}, otherwise in pixels. */
    public SpanUtils setFontSize(int size, boolean isDp) {
        builder.setSpan(new AbsoluteSizeSpan(size, isDp), lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }
}

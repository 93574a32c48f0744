package com.dallavan.mhealthp.zhuhai.view;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Puts the text in the TextView with its links made tappable. The text is HTML; each link's href
 * is a JSON string (for example {"type":1,"id":"..."}) that a tap hands to {@link #click}.
 */
public abstract class MyTextSpan {

    public MyTextSpan(TextView tv, String text) {
        // Null text is shown as empty.
        Spanned html = Html.fromHtml(text == null ? "" : text);
        SpannableStringBuilder builder = new SpannableStringBuilder(html);
        // Each URLSpan is swapped for a ClickableSpan over the same range. A tap then hands the
        // raw href to click instead of opening it as an address.
        for (URLSpan link : builder.getSpans(0, builder.length(), URLSpan.class)) {
            final String json = link.getURL();
            int start = builder.getSpanStart(link);
            int end = builder.getSpanEnd(link);
            builder.removeSpan(link);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    click(json);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);
        // Without LinkMovementMethod the TextView does not route taps to its ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public abstract void click(String json);
}

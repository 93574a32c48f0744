/*
 * Builds the cover views that BaseFragment lays over its main view, plus a pressed effect. The
 * loading and empty views both start from layout(), so they share one centred vertical stack,
 * background and clickability, and then add their children top to bottom. addClickEffect changes
 * only alpha and leaves the click to the view.
 */
package com.ralvomex.ylibs.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The loading and empty views, and the pressed effect, that BaseActivity and BaseFragment show. */
final class StateViews {
    private StateViews() {
    }

    /** A spinner over "加载中...". */
    static LinearLayout loading(Context context) {
        LinearLayout layout = layout(context);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(0xff999999);
        layout.addView(text);
        return layout;
    }

    /** message, under the icon when iconResId is not 0. */
    static LinearLayout empty(Context context, String message, int iconResId) {
        LinearLayout layout = layout(context);
        // 0 means no icon, since no Android resource has id 0; the icon is added before the text
        // so it sits above it.
        if (iconResId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconResId);
            layout.addView(icon);
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xff999999);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        return layout;
    }

    private static LinearLayout layout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xfff5f5f5);
        // Being clickable, the cover takes the touches, so the views beneath it cannot be tapped
        // while it shows.
        layout.setClickable(true);
        return layout;
    }

    /** Dims the view while pressed. Returns the view, to chain a click listener. */
    static View addClickEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    // Cancel restores the alpha too, so a press that turns into a scroll does not
                    // leave the view dimmed.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                // False leaves the event unconsumed, so the view's own press and click handling
                // still runs; this listener replaces any earlier touch listener.
                return false;
            }
        });
        return view;
    }
}

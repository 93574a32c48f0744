/*
 * The constructor builds three children in code: a back icon at the left, a title centred in the
 * bar and a text button at the right. Both buttons stay hidden until configured. The back button's
 * click listener is set with its action in setBackAction. The right button's listener is set once
 * in the constructor and reads refreshAction at tap time, so a later action replaces the earlier
 * one.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;

/**
 * Action bar of the family-doctor pages: a back icon on the left (the action's drawable, running
 * the action when tapped), the title in the middle and a text button on the right. The right
 * button shows once it is given a text and runs the action last given with a text.
 */
public class MyActionbar extends RelativeLayout {
    /**
     * Hidden until setBackAction is called.
     */
    private final ImageView back;
    private final TextView title;
    private final TextView refresh;
    /**
     * Null until an action is given, and a tap then does nothing. The text-only overload leaves it
     * unchanged.
     */
    private BsoftActionBar.Action refreshAction;

    public MyActionbar(Context context) {
        this(context, null);
    }

    public MyActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
        // 48 dp, the same as the square back button and the right button's height.
        setMinimumHeight(dp(48));

        back = new ImageView(context);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setVisibility(View.GONE);
        LayoutParams backParams = new LayoutParams(dp(48), dp(48));
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(back, backParams);

        title = new TextView(context);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, not on the space between the buttons. Long titles are cut with
        // an ellipsis at the end.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(title, titleParams);

        refresh = new TextView(context);
        refresh.setTextColor(getResources().getColor(R.color.white));
        refresh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        refresh.setGravity(Gravity.CENTER);
        refresh.setPadding(dp(12), 0, dp(12), 0);
        refresh.setVisibility(View.GONE);
        LayoutParams refreshParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        refreshParams.addRule(ALIGN_PARENT_RIGHT);
        refreshParams.addRule(CENTER_VERTICAL);
        addView(refresh, refreshParams);
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshAction != null) {
                    refreshAction.performAction(v);
                }
            }
        });
    }

    private int dp(float dp) {
        // Converts dp to whole pixels, for example 48 dp at density 2 gives 96 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setBackGround(int color) {
        setBackgroundColor(color);
    }

    public void setBackAction(final BsoftActionBar.Action action) {
        // A drawable of 0 leaves the current image in place, but the button is still shown.
        if (action.getDrawable() != 0) {
            back.setImageResource(action.getDrawable());
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
    }

    public void setRefreshTextView(String text, BsoftActionBar.Action action) {
        refreshAction = action;
        // Stores the action before showing the button, so the button works as soon as it appears.
        setRefreshTextView(text);
    }

    /** Changes the right button's text only. */
    public void setRefreshTextView(String text) {
        refresh.setText(text);
        // Shows the button even for empty or null text.
        refresh.setVisibility(View.VISIBLE);
    }
}

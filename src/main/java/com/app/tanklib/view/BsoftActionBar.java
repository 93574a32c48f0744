/*
 * Builds a RelativeLayout title bar in code: a back image pinned left, a centred title with a
 * small spinner, and a right-hand row of added image actions, an image button and a text button,
 * each hidden until configured. Image buttons are filled by bind, which picks the action's
 * drawable over a fallback, shows the view and routes taps to performAction; setRefreshTextView
 * does the same for the text button. startTitleRefresh and endTitleRefresh toggle the spinner, and
 * actionShow hides or shows the whole right-hand row at once.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.util.DensityUtil;

/**
 * The title bar of the screens: a back button on the left, the title (with a small spinner
 * while the screen refreshes) in the middle, and on the right a text button, an image button
 * and further image actions.
 */
public class BsoftActionBar extends RelativeLayout {

    /** A button of the bar: its picture and what a tap does. */
    public interface Action {
        /**
         * A drawable resource id; 0 means none, and bind then uses its fallback or leaves the
         * image as it is.
         */
        int getDrawable();

        void performAction(View view);
    }

    private ImageView backView;
    private TextView titleView;
    private ProgressBar titleProgress;
    private LinearLayout rightLayout;
    private LinearLayout actionsLayout;
    private ImageView refreshImageView;
    private TextView refreshTextView;

    public BsoftActionBar(Context context) {
        super(context);
        init(context);
    }

    public BsoftActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int barHeight = DensityUtil.dip2px(context, 48);
        int padding = DensityUtil.dip2px(context, 12);
        setMinimumHeight(barHeight);
        // Keeps a background given in the layout XML; white fills in only when none was set.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        backView = new ImageView(context);
        backView.setPadding(padding, 0, padding, 0);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        // Hidden until setBackAction binds it.
        backView.setVisibility(GONE);
        LayoutParams backParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backView, backParams);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the title at three fifths of the screen width, e.g. 648 px on a 1080 px screen,
        // ellipsizing longer titles so the centred text keeps clear of the side buttons.
        titleView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 5);
        titleLayout.addView(titleView);
        titleProgress = new ProgressBar(context);
        int progressSize = DensityUtil.dip2px(context, 18);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
        progressParams.leftMargin = DensityUtil.dip2px(context, 6);
        titleProgress.setVisibility(GONE);
        titleLayout.addView(titleProgress, progressParams);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleLayout, titleParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        actionsLayout = new LinearLayout(context);
        actionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Added first, so added actions sit to the left of the image and text buttons.
        rightLayout.addView(actionsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        refreshImageView = new ImageView(context);
        refreshImageView.setPadding(padding, 0, padding, 0);
        refreshImageView.setScaleType(ImageView.ScaleType.CENTER);
        refreshImageView.setVisibility(GONE);
        rightLayout.addView(refreshImageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        refreshTextView = new TextView(context);
        // Gives the text button a fixed id so it can be looked up by id.
        refreshTextView.setId(R.id.refreshTextView);
        refreshTextView.setGravity(Gravity.CENTER);
        refreshTextView.setPadding(padding, 0, padding, 0);
        refreshTextView.setTextColor(0xff333333);
        refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        refreshTextView.setSingleLine(true);
        refreshTextView.setVisibility(GONE);
        rightLayout.addView(refreshTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setBackGround(int color) {
        setBackgroundColor(color);
    }

    /** Shows the back button with the action's picture; a tap runs the action. */
    public void setBackAction(final Action action) {
        // No fallback picture here, so an action whose drawable is 0 shows the back button without
        // setting an image.
        bind(backView, action, 0);
    }

    /** Shows the text button on the right; a tap runs the action. */
    public void setRefreshTextView(String text, final Action action) {
        refreshTextView.setText(text);
        // Each call replaces the text and the click listener; a null action gives a button that
        // does nothing when tapped.
        refreshTextView.setVisibility(VISIBLE);
        refreshTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.performAction(v);
                }
            }
        });
    }

    /**
     * Shows the image button on the right with the given picture, or the action's own picture
     * when it names one; a tap runs the action.
     */
    public void setRefreshImageView(int drawable, Action action) {
        bind(refreshImageView, action, drawable);
    }

    /** Adds one more image button to the right side. */
    public void addAction(Action action) {
        // Each call appends a new view at the end of the actions row; calling again with the same
        // action gives a separate button.
        int padding = DensityUtil.dip2px(getContext(), 12);
        ImageView view = new ImageView(getContext());
        view.setPadding(padding, 0, padding, 0);
        view.setScaleType(ImageView.ScaleType.CENTER);
        // MATCH_PARENT fills the row, whose height is the 48dp bar height.
        actionsLayout.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bind(view, action, 0);
    }

    /** Shows or hides every button on the right side. */
    public void actionShow(boolean show) {
        // Only the right-hand row is toggled; the back button and title are unaffected.
        rightLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows the spinner beside the title while the screen loads. */
    public void startTitleRefresh() {
        titleProgress.setVisibility(VISIBLE);
    }

    public void endTitleRefresh() {
        titleProgress.setVisibility(GONE);
    }

    private void bind(ImageView view, final Action action, int fallbackDrawable) {
        // The action's non-zero drawable wins; with 0 from the action the fallback is used, and
        // with both 0 the image is left unchanged.
        int drawable = action != null && action.getDrawable() != 0 ? action.getDrawable() : fallbackDrawable;
        if (drawable != 0) {
            view.setImageResource(drawable);
        }
        // Shown even when no picture was set.
        view.setVisibility(VISIBLE);
        // Replaces any earlier listener on the view, so binding the same view again swaps the
        // action.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.performAction(v);
                }
            }
        });
    }
}

package com.ralvomex.ylibs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.R;

/**
 * Screen title bar, 48dp high: a back button at the left (it finishes the hosting activity through
 * onBackPressed), the centred title and an optional right text or image. The bar's id is
 * R.id.title_bar_layout, the right text's R.id.title_bar_right_txt and the right image's
 * R.id.title_bar_right_img, so click handlers can tell them apart by id.
 */
public class TitleBar extends RelativeLayout {
    private final ImageView mBack;
    private final TextView mTitle;
    private TextView mRightText;
    private ImageView mRightImage;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An id given in layout XML is kept; only a bar without an id gets title_bar_layout.
        if (getId() == NO_ID) {
            setId(R.id.title_bar_layout);
        }
        setBackgroundColor(0xffffffff);

        mBack = new ImageView(context);
        // The back arrow is mutated before tinting, so the colour filter does not change the same
        // drawable where it is used elsewhere.
        Drawable arrow = AppCompatResources.getDrawable(context, android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        if (arrow != null) {
            arrow = arrow.mutate();
            arrow.setColorFilter(0xff333333, PorterDuff.Mode.SRC_IN);
            mBack.setImageDrawable(arrow);
        }
        mBack.setScaleType(ImageView.ScaleType.CENTER);
        mBack.setContentDescription("返回");
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can go back. With any other context the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        LayoutParams backParams = new LayoutParams(dp(48), dp(48));
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(mBack, backParams);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(0xff333333);
        mTitle.setSingleLine(true);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, not on the space between the back and right views, so a long
        // title can run under them. The single line keeps it from growing taller.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);
    }

    public TitleBar setTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    /** Hides the back button. */
    public TitleBar setBackGone() {
        mBack.setVisibility(GONE);
        return this;
    }

    /** Shows text at the right end and returns its view, to give it a click listener. */
    public TextView getRight(String text) {
        // The view is made on the first call and reused. Later calls only change the text and show
        // it again.
        if (mRightText == null) {
            mRightText = new TextView(getContext());
            mRightText.setId(R.id.title_bar_right_txt);
            mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mRightText.setTextColor(0xff333333);
            mRightText.setGravity(Gravity.CENTER);
            mRightText.setPadding(dp(12), 0, dp(12), 0);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(ALIGN_PARENT_RIGHT);
            addView(mRightText, params);
        }
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
        return mRightText;
    }

    /** Shows an image at the right end and returns its view, to give it a click listener. */
    public ImageView setRightImage(int resId) {
        // The view is made on the first call and reused. Later calls only swap the image and show
        // it again.
        if (mRightImage == null) {
            mRightImage = new ImageView(getContext());
            mRightImage.setId(R.id.title_bar_right_img);
            mRightImage.setScaleType(ImageView.ScaleType.CENTER);
            LayoutParams params = new LayoutParams(dp(48), dp(48));
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(CENTER_VERTICAL);
            addView(mRightImage, params);
        }
        mRightImage.setImageResource(resId);
        mRightImage.setVisibility(VISIBLE);
        return mRightImage;
    }

    /** The bar is always 48dp high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 48dp whatever the parent allows; the width is measured
        // as given.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY));
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 48dp at density 2.75 is 132.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

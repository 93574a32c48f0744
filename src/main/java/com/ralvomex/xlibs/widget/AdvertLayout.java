/*
 * setAdvertData stores the items, installs a fresh adapter, moves to page 1 when looping and
 * rebuilds the dots. The page listener recolours the dots on each page change and, once a scroll
 * settles on a copy, jumps to the real page. start sets mRunning and posts mAutoScroll, which
 * moves one page forward every AUTO_SCROLL_MS while more than one item is shown. Detach removes
 * the posted callback, and attach posts it again when mRunning is still set. toRealIndex maps
 * pager positions to item indexes for the pages, the click reports and the dots.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: a ViewPager of images with a row of page dots, optional endless looping and
 * timed auto-scrolling. Each banner item names its image URL in a field given to setAdvertData.
 *
 * When looping with more than one item, the pager holds n + 2 pages: a copy of the last item in
 * front and a copy of the first at the end. Settling on a copy jumps, without animation, to the
 * real page it shows, so page 1 is the first item.
 */
public class AdvertLayout extends RelativeLayout {
    /**
     * Delay between automatic page changes, and also before the first one after start.
     */
    private static final long AUTO_SCROLL_MS = 4000;

    public interface OnAdvertClick {
        void onClick(View v, Object data, int pos);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mFlags;
    private final List<Object> mData = new ArrayList<>();
    private String mUrlField;
    private boolean mLoop;
    private boolean mClipRounded;
    private int mDefImgResId;
    private boolean mRunning;
    private OnAdvertClick mOnAdvertClick;

    /**
     * Reposts itself only while mRunning is set and there are at least two items. Otherwise the
     * chain ends, and only start or a reattach posts it again.
     */
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            if (mRunning && getRealCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // When looping, the next page can be the end copy (n+1), and the idle listener
                // then moves to page 1. Without looping, going past the last page returns to page
                // 0 with no animation.
                if (next < mViewPager.getAdapter().getCount()) {
                    mViewPager.setCurrentItem(next, true);
                } else {
                    mViewPager.setCurrentItem(0, false);
                }
                postDelayed(this, AUTO_SCROLL_MS);
            }
        }
    };

    public AdvertLayout(Context context) {
        this(context, null);
    }

    public AdvertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The pager starts with an adapter over the still empty list, so it has 0 pages until data
        // is set.
        mViewPager.setAdapter(new AdvertAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateFlags();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jumps only once scrolling is idle, so the slide into a copy finishes first. With
                // n=3 the pages are 0..4: page 0 shows item 2 and jumps to page 3, and page 4
                // shows item 0 and jumps to page 1.
                if (state == ViewPager.SCROLL_STATE_IDLE && isLooping()) {
                    int n = getRealCount();
                    int current = mViewPager.getCurrentItem();
                    if (current == 0) {
                        mViewPager.setCurrentItem(n, false);
                    } else if (current == n + 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        });

        mFlags = new LinearLayout(context);
        mFlags.setOrientation(LinearLayout.HORIZONTAL);
        mFlags.setGravity(Gravity.CENTER);
        LayoutParams flagParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flagParams.addRule(ALIGN_PARENT_BOTTOM);
        flagParams.bottomMargin = dp(8);
        addView(mFlags, flagParams);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        // Makes the pager read the new count: n+2 when looping with at least two items, n
        // otherwise.
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    public void setOnAdvertClick(OnAdvertClick onAdvertClick) {
        mOnAdvertClick = onAdvertClick;
    }

    /** Image shown while a banner loads and when it fails. */
    public void setDefImgResId(int defImgResId) {
        mDefImgResId = defImgResId;
    }

    /** Hides the page dots. */
    public void hideFlags() {
        mFlags.setVisibility(GONE);
    }

    /** Rounds the corners of the banner images. */
    public void setClipRounded(boolean clipRounded) {
        mClipRounded = clipRounded;
    }

    /**
     * Shows the items; urlField names the field (or getter) of each item holding its image URL.
     * An item that is itself a String is used as the URL.
     */
    public void setAdvertData(List<?> data, String urlField) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mUrlField = urlField;
        // A new adapter instead of notifyDataSetChanged, so every page is built again from the new
        // items and the pager restarts at page 0.
        mViewPager.setAdapter(new AdvertAdapter());
        if (isLooping()) {
            // Page 0 is the copy of the last item, so page 1 is selected to show the first item.
            mViewPager.setCurrentItem(1, false);
        }
        // Built after the current page is set, so updateFlags highlights the right dot.
        buildFlags();
    }

    /** Starts scrolling to the next banner every few seconds. */
    public void start() {
        // Removes any pending run first, so repeated start calls never leave two chains posted.
        removeCallbacks(mAutoScroll);
        mRunning = true;
        postDelayed(mAutoScroll, AUTO_SCROLL_MS);
    }

    /** Stops auto-scrolling and removes every banner. */
    public void reset() {
        mRunning = false;
        removeCallbacks(mAutoScroll);
        mData.clear();
        mViewPager.setAdapter(new AdvertAdapter());
        buildFlags();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the callback while off-window. mRunning is kept so onAttachedToWindow can resume
        // scrolling.
        removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            start();
        }
    }

    private int getRealCount() {
        return mData.size();
    }

    private boolean isLooping() {
        // A single item never loops, so it gets no copies and no jumps.
        return mLoop && getRealCount() > 1;
    }

    /** Item index shown on pager page position. */
    private int toRealIndex(int position) {
        int n = getRealCount();
        // With n=3 and looping, position 0 maps to (0-1+3)%3=2, position 1 to 0, and position 4 to
        // 0. Without looping the position is the index.
        return isLooping() ? (position - 1 + n) % n : position;
    }

    private void buildFlags() {
        mFlags.removeAllViews();
        // Each dot is a 6dp square with half that size as its margin on each side.
        int size = dp(6);
        for (int i = 0; i < getRealCount(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            mFlags.addView(dot, params);
        }
        updateFlags();
    }

    private void updateFlags() {
        // With no items there are no dots to colour.
        if (getRealCount() == 0) {
            return;
        }
        int current = toRealIndex(mViewPager.getCurrentItem());
        for (int i = 0; i < mFlags.getChildCount(); i++) {
            // The current item's dot is opaque white and the others are half-transparent white.
            mFlags.getChildAt(i).setBackgroundColor(i == current ? 0xffffffff : 0x80ffffff);
        }
    }

    private String urlOf(Object item) {
        if (item == null) {
            return null;
        }
        // A String item, or any item when no field name is set, becomes its own URL via
        // String.valueOf.
        if (item instanceof String || mUrlField == null) {
            return String.valueOf(item);
        }
        // Walks up the class chain, so a field declared in a superclass is found. The first class
        // declaring the name wins.
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(mUrlField);
                field.setAccessible(true);
                Object value = field.get(item);
                return value == null ? null : value.toString();
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        try {
            // Builds the getter from the field name, e.g. "imageUrl" gives "getImageUrl".
            // getMethod finds only public methods, and any failure, such as an empty name, gives
            // null.
            String getter = "get" + Character.toUpperCase(mUrlField.charAt(0)) + mUrlField.substring(1);
            Object value = item.getClass().getMethod(getter).invoke(item);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel, e.g. 6dp at density 2.75 is 16.5 + 0.5, which gives 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class AdvertAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Two extra pages hold the copies of the last and first items.
            return isLooping() ? getRealCount() + 2 : getRealCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Copies map to the item they show, so a click on a copy reports the real item's
            // index.
            final int index = toRealIndex(position);
            final Object item = mData.get(index);
            NetImageView image = new NetImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Passes 8 as the rounding argument when setClipRounded(true) was set, and 0
            // otherwise.
            image.loadWithRounded(urlOf(item), mDefImgResId, mClipRounded ? 8 : 0);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAdvertClick != null) {
                        mOnAdvertClick.onClick(v, item, index);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The page view itself is the key object, which is why isViewFromObject compares
            // identity.
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

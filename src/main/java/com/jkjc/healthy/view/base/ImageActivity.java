/*
 * Shows a list of picture sources full screen in a ViewPager built in code, with a page counter
 * laid over its top. onCreate reads the sources and the start index from the intent, builds the
 * views, then jumps to the start page. The adapter makes one ImageView per page and Glide fills it
 * from the source, while the page-change listener keeps the counter in step with the pager.
 */
package com.jkjc.healthy.view.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Full-screen picture viewer. Extras: "key1" is one image (String) or several (String[]), as URLs
 * or local paths; "key3" is the index to open at. Pictures are swiped through; a tap closes the
 * viewer. With several pictures the top shows "n/total".
 */
public class ImageActivity extends Activity {
    private String[] mImages;
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A String becomes a one-element array; any other type, or no extras at all, gives an
        // empty array, which shows no page and hides the counter.
        Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("key1");
        if (extra instanceof String[]) {
            mImages = (String[]) extra;
        } else if (extra instanceof String) {
            mImages = new String[]{(String) extra};
        } else {
            mImages = new String[0];
        }
        int start = getIntent().getIntExtra("key3", 0);
        // An out-of-range index falls back to the first picture, e.g. key3 = 5 with 3 pictures
        // opens picture 1.
        if (start < 0 || start >= mImages.length) {
            start = 0;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // Views save and restore their state only when they have an id, so the pager gets a fresh
        // one.
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mIndicator = new TextView(this);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setTextSize(16);
        // 16 dp in pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mIndicator.setPadding(padding, padding, padding, padding);
        root.addView(mIndicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        pager.setCurrentItem(start, false);
        // Called directly because setCurrentItem only reports a selection when the page changes,
        // so for start 0 no event comes.
        showIndicator(start);
    }

    private void showIndicator(int position) {
        // The counter shows only for two or more pictures; position is 0-based, so the second of 3
        // reads "2/3".
        mIndicator.setVisibility(mImages.length > 1 ? View.VISIBLE : View.GONE);
        mIndicator.setText((position + 1) + "/" + mImages.length);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ImageActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any picture closes the viewer.
                    finish();
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide loads the URL or path asynchronously and ties the request to this activity's
            // lifecycle.
            Glide.with(ImageActivity.this).load(mImages[position]).into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page's view once the pager drops it, so only pages near the current one
            // stay in the container.
            container.removeView((View) object);
        }
    }
}

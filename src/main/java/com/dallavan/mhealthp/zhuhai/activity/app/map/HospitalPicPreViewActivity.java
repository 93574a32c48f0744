/*
 * Swipeable pager over navigation images passed in as file ids, with a caption and an "n/total"
 * counter below. onCreate replaces missing lists with empty ones, builds the pager in findView,
 * jumps to the requested start position and fills the caption once. After that, onPageSelected
 * keeps the caption in step. Each page is an ImageView created on demand and removed when the
 * pager discards it.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 导航图大图：左右滑动浏览 "picPath"（图片文件编号）里的图片，从 "position" 那张开始，
 * 下方显示 "picIn" 里对应的说明和“第几张/共几张”。
 */
public class HospitalPicPreViewActivity extends BaseActivity {
    private ArrayList<String> picPath;
    private ArrayList<String> picIn;
    private ViewPager viewPager;
    private TextView tv_explain, tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_pic_preview);
        picPath = getIntent().getStringArrayListExtra("picPath");
        picIn = getIntent().getStringArrayListExtra("picIn");
        // Null extras become empty lists, so getCount and showPage can call size() without checks.
        if (picPath == null) {
            picPath = new ArrayList<>();
        }
        if (picIn == null) {
            picIn = new ArrayList<>();
        }
        // findView must run first: it attaches the adapter that setCurrentItem needs and creates
        // the text views that showPage writes to.
        findView();
        int position = getIntent().getIntExtra("position", 0);
        // Jumps without animation so the pager opens directly on the tapped image.
        viewPager.setCurrentItem(position, false);
        // Called directly because the pager raises no page-change event when the start position
        // equals the current item, as with 0.
        showPage(position);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("导航图");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_index = (TextView) findViewById(R.id.tv_index);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return picPath.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each id is appended to a fixed upload base address; the default drawable is
                // shown until the network image loads, or if it fails.
                BitmapUtil.showNetWorkImage(baseContext, imageView,
                        "https://files.example/hcn-web/upload/" + picPath.get(position), R.drawable.pic_default);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pairs with instantiateItem, which both adds the view to the container and
                // returns it as the page key, so isViewFromObject can compare by identity.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    private void showPage(int position) {
        // With no pictures, the counter and caption are cleared rather than showing "1/0".
        if (picPath.isEmpty()) {
            tv_index.setText("");
            tv_explain.setText("");
            return;
        }
        // Example: position 2 of 5 pictures shows "3/5". A caption list shorter than the picture
        // list leaves the extra pages without a caption.
        tv_index.setText((position + 1) + "/" + picPath.size());
        tv_explain.setText(position < picIn.size() ? picIn.get(position) : "");
    }
}

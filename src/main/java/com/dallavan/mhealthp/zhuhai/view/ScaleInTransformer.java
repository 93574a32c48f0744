/*
 * A ViewPager page transform that shows the centred page at full size and shrinks its neighbours
 * toward mMinScale. It moves the pivot so that shrinking pulls the side pages toward the centre.
 * position is 0 for the centred page, -1 for one page to the left and 1 for one page to the right.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩放变换
 */
public class ScaleInTransformer extends BasePageTransformer {

    private static final float DEFAULT_MIN_SCALE = 0.85f;

    /**
     * Scale for pages one or more positions away; 0.85 by default.
     */
    private float mMinScale = DEFAULT_MIN_SCALE;

    public ScaleInTransformer() {
    }

    public ScaleInTransformer(float minScale, ViewPager.PageTransformer pageTransformer) {
        mMinScale = minScale;
        mPageTransformer = pageTransformer;
    }

    public ScaleInTransformer(float minScale) {
        // Delegates with NonPageTransformer.INSTANCE as the wrapped transformer.
        this(minScale, NonPageTransformer.INSTANCE);
    }

    public ScaleInTransformer(ViewPager.PageTransformer pageTransformer) {
        this(DEFAULT_MIN_SCALE, pageTransformer);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void pageTransform(View view, float position) {
        int pageWidth = view.getWidth();
        float scaleFactor;
        // Integer division applies: a height of 101 gives a pivot of 50.
        view.setPivotY((int) view.getHeight() / 2);
        view.setPivotX((int) pageWidth / 2);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.设置成最小的缩放比例
            view.setScaleX(mMinScale);
            view.setScaleY(mMinScale);
            //支点偏移
            view.setPivotX(pageWidth);

        } else if (position <= 1) { // [-1,1]
            if (position < 0) {//[-1,0]，左边的图
                //左边的图由最小的缩放比例逐渐增加到1
                scaleFactor = mMinScale + (1 + position) * (1 - mMinScale);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                //支点随位置向右移动
                view.setPivotX(pageWidth * (.5f + .5f * -position));
            } else {//[0,1]，右边的图
                //右边的图由1逐渐减小到最小的缩放比例
                scaleFactor = mMinScale + (1 - position) * (1 - mMinScale);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                //支点随位置向左移动
                view.setPivotX(pageWidth * (.5f * (1 - position)));
            }
        } else {//[1,+Infinity]超出了屏幕
            // A left-edge pivot continues the value the [0,1] branch reaches at position 1.
            view.setPivotX(0);
            view.setScaleX(mMinScale);
            view.setScaleY(mMinScale);

        }

    }

}

/*
 * Shares one stateless instance whose transformPage leaves each page exactly as the ViewPager
 * placed it.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that changes nothing.
 */
public class NonPageTransformer implements ViewPager.PageTransformer {
    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
    }
}

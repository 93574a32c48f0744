package com.dallavan.mhealthp.zhuhai.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that first applies another transformer (none by default) and then its own
 * pageTransform.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

    @Override
    public void transformPage(View page, float position) {
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(page, position);
        }
        pageTransform(page, position);
    }

    protected abstract void pageTransform(View view, float position);
}

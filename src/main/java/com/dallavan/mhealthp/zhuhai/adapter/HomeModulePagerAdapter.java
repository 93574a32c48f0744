/*
 * Feeds a fixed list of pre-built views to a ViewPager, one page per view. Each page's object key
 * is the view itself, so instantiateItem, isViewFromObject and destroyItem all agree by identity,
 * and a null list gives zero pages.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomeModulePagerAdapter extends PagerAdapter {

    private List<View> viewLists=null;

    public HomeModulePagerAdapter(List<View> viewLists){
        this.viewLists=viewLists;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view at this position is attached and then returned as its own key. It must have no
        // parent yet, or the ViewGroup rejects it.
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public int getCount() {
        return viewLists != null ? viewLists.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

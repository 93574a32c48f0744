/*
 * Every view type inflates the one layout given at construction, so a subclass only fills rows in
 * convert.
 */
package com.ralvomex.ylibs.recyleviewadapter;

import java.util.List;

/**
 * MultiItemTypeAdapter whose rows all use one layout.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected final int mLayoutId;

    public CommonAdapter(int layoutId, List<T> datas) {
        super(datas);
        mLayoutId = layoutId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return mLayoutId;
    }
}

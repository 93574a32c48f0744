package com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter;

import java.util.List;

/**
 * RecyclerView adapter with one row layout for every item; subclasses bind a row in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected final int mLayoutId;

    public CommonAdapter(int layoutId, List<T> datas) {
        super(datas);
        mLayoutId = layoutId;
    }

    /**
     * viewType is ignored, so every row inflates the same layout.
     */
    @Override
    protected int getLayoutId(int viewType) {
        return mLayoutId;
    }
}

package com.ralvomex.ylibs.core.recycler;

import android.content.Context;

/**
 * RecyclerView adapter over a list of T with one row layout: the xlibs BaseAdapter.
 */
public abstract class BaseAdapter<T> extends com.ralvomex.xlibs.core.recycler.BaseAdapter<T> {

    public BaseAdapter(Context context) {
        // Only hands the context to the xlibs adapter. All row and data handling is there.
        super(context);
    }
}

/*
 * Wraps one inflated list row and caches its child views by id, so each id is searched with
 * findViewById only on its first getView call for this holder; createViewHolder is the usual way
 * to build one from a layout.
 */
package com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView holder for {@link MultiItemTypeAdapter}; caches the views looked up by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    public ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    public static ViewHolder createViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout parameters be read against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    public Context getContext() {
        return mConvertView.getContext();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // An id not found in the row is stored as null, so each later call searches again and
        // still returns null.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}

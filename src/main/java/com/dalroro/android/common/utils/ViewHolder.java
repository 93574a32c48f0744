package com.dalroro.android.common.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of a list row once and keeps it in a SparseArray stored as the row's tag, so
 * later lookups of the same id on a recycled row skip findViewById. A row whose tag already holds
 * something else is searched every time and its tag is left alone.
 */
public class ViewHolder {

    /**
     * T is not checked. Asking for the wrong type fails with ClassCastException where the result
     * is used.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        Object tag = view.getTag();
        // A tag someone else set is kept, and the row is searched every time.
        if (tag != null && !(tag instanceof SparseArray)) {
            return (T) view.findViewById(id);
        }
        SparseArray<View> holder = (SparseArray<View>) tag;
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        // Only found children are cached, so a missing id is searched again on each call.
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            if (child != null) {
                holder.put(id, child);
            }
        }
        return (T) child;
    }
}

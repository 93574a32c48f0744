package com.dallavan.mhealthp.zhuhai.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a {@link com.dallavan.mhealthp.zhuhai.util.VerticalRollingTextView} rolls through, and
 * how each one is shown as text.
 */
public abstract class DataSetAdapter<T> {

    private final List<T> data;

    public DataSetAdapter(List<T> data) {
        // A null list rolls nothing; a given list is used as is, not copied.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        // Throws for any position outside 0 to getItemCount() - 1.
        return data.get(position);
    }

    public String getText(int position) {
        return text(getItem(position));
    }

    protected abstract String text(T t);
}

package com.dallavan.mhealthp.zhuhai.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over one row layout: rows are recycled through {@link ViewHolder} and each is
 * bound by {@link #convert}. setmList keeps the caller's list object itself, so changes the caller
 * makes to that list show after notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    /** Tells which row asked for an action (for example a delete button inside the row). */
    public interface OnClickItemListener {
        void onClick(int position);
    }

    protected Context mContext;
    /**
     * Never null while set through setmList or clear, both of which turn null into an empty list.
     * The initial empty list lets getCount answer before any data is set.
     */
    protected List<T> mList = new ArrayList<T>();
    protected final int mLayoutId;
    protected OnClickItemListener onClickItemListener;

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    /**
     * Returns the live list, not a copy. Changes to it show in the rows after
     * notifyDataSetChanged.
     */
    public List<T> getmList() {
        return mList;
    }

    /** Shows the given list (null shows nothing). */
    public void setmList(List<T> list) {
        this.mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /** Empties the adapter without touching the list the caller handed in. */
    public void clear() {
        // Uses a new list instead of mList.clear(), so the list the caller handed to setmList
        // keeps its items.
        this.mList = new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored. The removal also changes the caller's list when it
        // came from setmList.
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convert runs on recycled rows too, so it must set every view it may have changed for an
        // earlier item.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}

package com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter base: holds the data list, creates rows from the subclass's layout and
 * reports row clicks and long clicks to the {@link OnItemClickListener} with the whole list and the
 * row's position.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        /** For a click on a view inside a row, reported by the adapter that binds that view. */
        void onItemViewClick(View view, ViewHolder holder, T item, int position, int viewId);
    }

    protected List<T> mDatas;
    protected OnItemClickListener<T> mOnItemClickListener;

    public MultiItemTypeAdapter(List<T> datas) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(parent, getLayoutId(viewType));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder is reused for other rows.
                // NO_POSITION (a row being removed or not yet laid out) reports nothing.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(parent, v, holder, mDatas, position);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemClickListener.onItemLongClick(parent, v, holder, mDatas, position);
                }
                // With no listener the long click is not consumed and normal handling goes on.
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes mDatas directly, so the list must not change size without a matching
        // notify call.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** Shows the given list itself, not a copy (null shows nothing). */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    /** Empties the adapter without touching the list the caller handed in. */
    public void clear() {
        // A new list rather than mDatas.clear(), because mDatas may be the list a caller passed in
        // and still holds.
        mDatas = new ArrayList<T>();
        notifyDataSetChanged();
    }

    /** Rebinds one row after its item changed. */
    public void update(int position) {
        // This only rebinds; the item at position must already hold the change.
        notifyItemChanged(position);
    }

    /**
     * The raw type is accepted, and the listener's T is not checked against the adapter's.
     */
    @SuppressWarnings("unchecked")
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}

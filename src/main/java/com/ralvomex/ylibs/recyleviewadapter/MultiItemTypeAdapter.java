package com.ralvomex.ylibs.recyleviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T whose rows may use different layouts: a subclass gives
 * the layout of each view type (getItemViewType, 0 unless overridden) and fills rows in convert.
 * Row clicks and long clicks go to the OnItemClickListener with the whole list and the position.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        /** Click on a part of a row that the adapter reports separately; tag tells which part. */
        void onItemViewClick(View view, ViewHolder holder, T item, int position, int tag);
    }

    protected List<T> mDatas;
    protected OnItemClickListener<T> mOnItemClickListener;

    public MultiItemTypeAdapter(List<T> datas) {
        // A null list becomes an empty one, so getItemCount and addDatas never see null. A
        // non-null list is kept as given, not copied, so the caller's later changes to it show
        // here only after a notify call.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    /** Layout of the rows of the given view type. */
    protected abstract int getItemLayoutId(int viewType);

    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the holder is made, because the
                // holder is reused for other rows. NO_POSITION means the row is being removed or
                // the data changed since the last layout, so the click is dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(parent, v, holder, mDatas, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Without a listener or a valid position this returns false, so the long click is
                // not consumed.
                return mOnItemClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemClickListener.onItemLongClick(parent, v, holder, mDatas, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** Replaces the rows with datas (a copy; null means none). */
    public void setDatas(List<T> datas) {
        // A fresh list, so later changes to the caller's list don't reach the adapter, and the
        // list given to the constructor is no longer touched.
        mDatas = new ArrayList<>();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /** Appends datas after the current rows. */
    public void addDatas(List<T> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // The insert position is taken before adding. For example, 10 rows plus 5 new ones gives
        // notifyItemRangeInserted(10, 5).
        int start = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    /** Redraws the row at position after its item changed. */
    public void update(int position) {
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}

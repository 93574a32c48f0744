package com.ralvomex.xlibs.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T with one row layout. Subclasses give the layout
 * (getLayoutId) and fill a row (bindView); clicks bound with setOnClick go to the listener set
 * with setItemClick.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Never null. getList hands out this same instance.
     */
    protected List<T> mList = new ArrayList<>();
    protected OnListItemPartClickListener mItemClick;

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void bindView(View view, int position, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        View view = mInflater.inflate(getLayoutId(), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView(holder.itemView, position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /** The adapter's own list; changes made to it show after notifyDataSetChanged. */
    public List<T> getList() {
        return mList;
    }

    /** Appends the items and shows them; a null or empty list changes nothing. */
    public void addItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // start is read before addAll, so the range covers only the new rows. With 3 rows and 2
        // added, positions 3 and 4 are inserted.
        int start = mList.size();
        mList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setItemClick(OnListItemPartClickListener itemClick) {
        mItemClick = itemClick;
    }

    /**
     * Clicks on view report item and position to the listener set with setItemClick (read at
     * click time, so a listener set later still gets them).
     */
    public void setOnClick(View view, final Object item, final int position) {
        // This replaces any earlier listener on view. The item and the position are the ones given
        // at bind time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    mItemClick.onListItemPartClick(v, item, position);
                }
            }
        });
    }

    /** Sets the text of the TextView with the given id inside the row and returns it. */
    public TextView setText(View view, int id, CharSequence text) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(text);
        return textView;
    }
}

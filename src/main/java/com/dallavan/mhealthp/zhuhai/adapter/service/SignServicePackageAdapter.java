/*
 * Binds each service package of a signing to a tile showing its name. The canDelete flag, given to
 * the constructor, decides whether every tile shows a delete mark. A tap on the mark passes the
 * tile's position to OnClickDelItemListener, and the listener does the removal.
 */
package com.dallavan.mhealthp.zhuhai.adapter.service;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;

/**
 * The service packages of a signing, one tile each (name); with canDelete each tile has a delete
 * mark that reports its position to the OnClickDelItemListener.
 */
public class SignServicePackageAdapter extends CommonAdapter<ServicePackageBean> {

    public interface OnClickDelItemListener {
        void onClickDel(int position);
    }

    /**
     * Fixed for the adapter's life; to switch delete marks on or off, a new adapter is needed.
     */
    private final boolean canDelete;
    private OnClickDelItemListener onClickDelItemListener;

    public SignServicePackageAdapter(Context context, int layoutId, boolean canDelete) {
        super(context, layoutId);
        this.canDelete = canDelete;
    }

    public void setOnClickDelItemListener(OnClickDelItemListener onClickDelItemListener) {
        this.onClickDelItemListener = onClickDelItemListener;
    }

    @Override
    protected void convert(ViewHolder holder, ServicePackageBean item, final int position) {
        holder.setText(R.id.tv_name, item.getSpPackName());
        ImageView del = holder.getView(R.id.iv_del);
        // Set on every bind, so a recycled tile never keeps a stale visibility. GONE rather than
        // INVISIBLE means the hidden mark takes up no space.
        del.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        // Set even when the mark is GONE; a GONE view gets no taps, so the click can't fire then.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps on the mark are ignored.
                if (onClickDelItemListener != null) {
                    onClickDelItemListener.onClickDel(position);
                }
            }
        });
    }
}

/*
 * Binds each chosen service package to a row showing its name and description. Tapping the row's
 * delete icon passes the row's position to the adapter's onClickItemListener, which removes the
 * package.
 */
package com.dallavan.mhealthp.zhuhai.adapter.service;

import android.content.Context;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;

/**
 * The chosen service packages (name and description); a row's delete button reports its position to
 * the OnClickItemListener, which removes it.
 */
public class EditServicePackpageAdatper extends CommonAdapter<ServicePackageBean> {

    public EditServicePackpageAdatper(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, ServicePackageBean item, final int position) {
        holder.setText(R.id.tv_name, item.getSpPackName());
        holder.setText(R.id.tv_desc, item.getPackDesc());
        // A new listener is set on every bind, replacing the old one. A recycled row therefore
        // reports the position of its latest bind, not a position it held earlier.
        holder.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener set, tapping delete does nothing.
                if (onClickItemListener != null) {
                    onClickItemListener.onClick(position);
                }
            }
        });
    }
}

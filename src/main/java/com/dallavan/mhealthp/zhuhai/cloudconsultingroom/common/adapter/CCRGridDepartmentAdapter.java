/*
 * Shows departments as grid cells with a name and a 40 dp icon. The icon comes from a bundled
 * drawable when the bean has one; otherwise Picasso loads it from the bean's icon URL.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDepartmentBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CCRGridDepartmentAdapter extends ALDBaseAdapter<CCRDepartmentBean> {

    public CCRGridDepartmentAdapter(Context context, List<CCRDepartmentBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ccrgrid_department, parent, false);
        }

        CCRDepartmentBean bean = getItem(position);
        ImageView imgIcon = convertView.findViewById(R.id.icon);
        TextView txtName = convertView.findViewById(R.id.name);
        txtName.setText(bean.consultDeptName);

        // The cast requires the icon's parent in item_ccrgrid_department to be a LinearLayout; the
        // params object is changed in place rather than replaced.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgIcon.getLayoutParams();
        params.height = DensityUtil.dip2px(mContext, 40);
        params.width = DensityUtil.dip2px(mContext, 40);

        // An iconDrawable of -1 means no bundled drawable, so the URL from getIconUrl is loaded at
        // the same 40 dp square, with the default department icon until it arrives.
        if (bean.iconDrawable != -1) {
            imgIcon.setImageResource(bean.iconDrawable);
        } else {
            Picasso.with(mContext)
                    .load(bean.getIconUrl())
                    .placeholder(R.drawable.icon_department_normal)
                    .resize(DensityUtil.dip2px(mContext, 40), DensityUtil.dip2px(mContext, 40))
                    .into(imgIcon);
        }
        return convertView;
    }
}

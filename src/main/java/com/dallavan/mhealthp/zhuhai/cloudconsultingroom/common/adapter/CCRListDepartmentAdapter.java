/*
 * Lists departments by name only, in the shared default list row layout.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDepartmentBean;

import java.util.List;

public class CCRListDepartmentAdapter extends ALDBaseAdapter<CCRDepartmentBean> {

    public CCRListDepartmentAdapter(Context context, List<CCRDepartmentBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The details view is hidden only when a row is first inflated; nothing else here changes
        // it, so reused rows keep it hidden and each later call only sets the title from
        // consultDeptName.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_default, parent, false);
            View v = convertView.findViewById(R.id.details);
            v.setVisibility(View.GONE);
        }
        CCRDepartmentBean bean = getItem(position);
        TextView txtName = convertView.findViewById(R.id.title);
        txtName.setText(bean.consultDeptName);
        return convertView;
    }
}

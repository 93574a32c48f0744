/*
 * Shows each schedule entry as a title with an optional note below it. When the entry is enabled,
 * the title gets white text and a click through setOnClick. Otherwise the title is disabled and
 * grey.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorScheduleBean;

import java.util.List;

public class CCRDoctorScheduleAdapter extends ALDBaseAdapter<CCRDoctorScheduleBean> {

    public CCRDoctorScheduleAdapter(Context context, List<CCRDoctorScheduleBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ccr_schedule, parent, false);
        }
        CCRDoctorScheduleBean bean = getItem(position);
        TextView txtTitle = convertView.findViewById(R.id.title);
        txtTitle.setText(bean.getTitle());

        TextView txtNote = convertView.findViewById(R.id.note);
        String note = bean.getNote();
        // The note is set even when empty and its view is then hidden, so a recycled row never
        // shows an older entry's note.
        txtNote.setText(note);
        if (TextUtils.isEmpty(note))
            txtNote.setVisibility(View.GONE);
        else
            txtNote.setVisibility(View.VISIBLE);

        boolean isEnable = bean.isEnable();
        // Disabling the title when the entry is not enabled stops touches from triggering its
        // click, including a listener left from an earlier enabled use of this recycled view.
        txtTitle.setEnabled(isEnable);
        if (isEnable) {
            setOnClick(txtTitle, bean, 1);
            txtTitle.setTextColor(getColor(R.color.white));
        } else {
            txtTitle.setTextColor(getColor(R.color.grayTxt));
        }

        return convertView;
    }
}

/*
 * Holds a reference to a list of EvaluateBean rows and renders each one into an inflated row view,
 * reusing convertView when one is given. clear() empties that list in place, so the caller's list
 * is emptied too, while refresh() switches the adapter to another list.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.evaluate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.EvaluateBean;

import java.util.List;

/**
 * Rows of the service evaluation search (evaluated person, label, date, business type), over the
 * caller's list, which it does not copy.
 */
public class EvaluateServiceSearchAdapter extends SearchAdapter {

    private final Context context;
    private List<EvaluateBean> data;

    public EvaluateServiceSearchAdapter(Context context, List<EvaluateBean> data) {
        this.context = context;
        this.data = data;
    }

    public void clear() {
        // Empties the shared list itself, not a copy.
        data.clear();
        notifyDataSetChanged();
    }

    /** Swaps in the given list itself. */
    public void refresh(List<EvaluateBean> li) {
        this.data = li;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public EvaluateBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id can refer to a different row after a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_evaluate_service, parent, false);
        }
        EvaluateBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.objectName);
        ((TextView) convertView.findViewById(R.id.typename)).setText(item.labelName);
        String time = item.addTime == null ? "" : item.addTime;
        ((TextView) convertView.findViewById(R.id.tv_timeperiod)).setText(time.length() > 9 ? time.substring(0, 10) : time);
        String type = "";
        // Only business types "001" and "004" have a label; any other code, or null, shows an
        // empty type.
        if ("001".equals(item.businessType)) {
            type = "预约挂号";
        } else if ("004".equals(item.businessType)) {
            type = "服务记录";
        }
        ((TextView) convertView.findViewById(R.id.business_type)).setText(type);
        return convertView;
    }

    @Override
    public void filter(String key) {
    }
}

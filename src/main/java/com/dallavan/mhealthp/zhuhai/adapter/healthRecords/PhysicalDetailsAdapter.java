/*
 * Shows the departments of a physical exam report as an accordion. Each row is a department header
 * that, while its is_show flag is set, expands into item rows built on every bind. The adapter
 * never changes is_show itself: a header tap asks the hosting PhysicalDetailsActivity to set the
 * flag for that position.
 */
package com.dallavan.mhealthp.zhuhai.adapter.healthRecords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.PhyDeptDetailsVo;

import java.util.List;

/**
 * The departments of a physical exam report: a department's name, and under it, while it is
 * opened (is_show), its items with result, unit and reference range. Tapping the name opens or
 * closes it through the hosting PhysicalDetailsActivity.
 */
public class PhysicalDetailsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so flags changed on these objects show after the next
     * notifyDataSetChanged. The list must not be null, because getCount reads its size directly.
     */
    private final List<PhyDeptDetailsVo> list;

    public PhysicalDetailsAdapter(Context context, List<PhyDeptDetailsVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PhyDeptDetailsVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_phy_dept_details, parent, false);
        final PhyDeptDetailsVo dept = getItem(position);
        TextView tvDept = (TextView) view.findViewById(R.id.tv_phy_dept);
        tvDept.setText(dept.deptName);
        // The selected state marks an open header, so the header's state-based drawables can
        // reflect it.
        tvDept.setSelected(dept.is_show);
        LinearLayout llItems = (LinearLayout) view.findViewById(R.id.ll_phy_items);
        // Clears the item rows left over from the department this recycled view showed before;
        // without this they would stack up on each bind.
        llItems.removeAllViews();
        if (dept.is_show && dept.items != null) {
            for (PhyDeptDetailsVo.PhyItemVo item : dept.items) {
                // Inflating with llItems as parent but attachToRoot false gives the row its layout
                // params, and addView then attaches it.
                View row = LayoutInflater.from(context).inflate(R.layout.item_phy_item, llItems, false);
                ((TextView) row.findViewById(R.id.tv_item_name)).setText(item.itemName);
                // The unit gets a leading space only when it exists: result "5.6" with unit
                // "mmol/L" shows "5.6 mmol/L", and a null result with that unit shows just "
                // mmol/L".
                String unit = item.unit == null ? "" : " " + item.unit;
                ((TextView) row.findViewById(R.id.tv_item_result)).setText((item.result == null ? "" : item.result) + unit);
                ((TextView) row.findViewById(R.id.tv_item_reference)).setText(item.reference == null ? "" : item.reference);
                llItems.addView(row);
            }
        }
        llItems.setVisibility(dept.is_show ? View.VISIBLE : View.GONE);
        tvDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a host of that class can toggle, so anywhere else the tap does nothing. The
                // requested state is the negation of the flag captured at bind time.
                if (context instanceof PhysicalDetailsActivity) {
                    ((PhysicalDetailsActivity) context).setShow(position, !dept.is_show);
                }
            }
        });
        return view;
    }
}

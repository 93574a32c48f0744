/*
 * Shows appointment search hits in item_appoint_search rows, each with doctor name, department,
 * title and hospital. addData appends, so repeated calls add to the results already shown. A null
 * or empty batch clears the whole list instead.
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointSearchVo;

import java.util.ArrayList;
import java.util.List;

public class AppointSearchAdapter extends BaseAdapter{
	private Context context;
	private List<AppointSearchVo> list;

	/**
	 * A null list is replaced with an empty one. Otherwise the caller's list is used and is
	 * changed directly by addData and clear.
	 */
	public AppointSearchAdapter(Context context, List<AppointSearchVo> list) {
		this.context = context;
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<AppointSearchVo>();
		}
	}
	public void addData(List<AppointSearchVo> lists) {
		// An empty batch wipes earlier results. For example, a list of 20 followed by addData with
		// an empty list leaves 0 rows.
		if (lists != null && lists.size() > 0) {
			list.addAll(lists);
			notifyDataSetChanged();
		} else {
			clear();
		}
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent without attaching gives the row the list's layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_appoint_search, parent, false);
			
			holder.name = (TextView)convertView.findViewById(R.id.doc_name);
			holder.dept_name = (TextView)convertView.findViewById(R.id.dept_name);
			holder.title = (TextView)convertView.findViewById(R.id.title_text);
			holder.hospital = (TextView)convertView.findViewById(R.id.hospital_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		AppointSearchVo data = list.get(position);
		// An empty doctor name hides the field, and the same is done for the title below.
		if (!StringUtil.isEmpty(data.doctorName)) {
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(data.doctorName);
		}else {
			holder.name.setVisibility(View.GONE);
		}
		holder.dept_name.setText(data.departmentName);
		if (!StringUtil.isEmpty(data.titleText)) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(data.titleText);
		}else {
			holder.title.setVisibility(View.GONE);
		}
		// For bizType "04" the name field shows the hospital name and the hospital field shows the
		// address. When the address is empty, the hospital field is cleared.
		// A null bizType throws NullPointerException.
		if (data.bizType.equals("04")) {
			if (!StringUtil.isEmpty(data.address)) {
				holder.hospital.setText(data.address);
			}else {
				holder.hospital.setText("");
			}
			// The name field is made visible again here because the doctor-name check above may
			// have hidden it on this row.
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(data.hospitalName);
		}else {
			holder.hospital.setText(data.hospitalName);
		}
		
		return convertView;
	}
	
	public class ViewHolder {
		public TextView name,dept_name,title,hospital;
	}

}

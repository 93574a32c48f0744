/*
 * Shows health records grouped by year in a ListView. At most one year is expanded at a time, and
 * the field index records which one (-1 when none). Tapping a year header collapses it, expands it
 * if its records are already loaded, or else asks MyRecordsActivity's current fragment to load
 * that position. setLoadYearData stores the loaded records, marks the year loaded and expands it.
 * The field type picks how each sub-record is drawn and which detail screen a tap opens: 0
 * outpatient, 1 inpatient, other values physical examination. mpiid is passed on to every screen
 * that is opened.
 */
package com.dallavan.mhealthp.zhuhai.adapter.healthRecords;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.HealthRecordListsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.HosOutDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.MedicalEvaluationListActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.MyRecordsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.VisitDetailsActivity;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.RecordSubItemVo;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.RecordYearItemVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordAdapter extends SearchAdapter {
	/**
	 * data is the caller's own list object, not a copy, so clear, addData and remove also change
	 * the list the caller holds.
	 */
	public Context context;
	public List<RecordYearItemVo> data;
	/**
	 * Position of the expanded year, or -1 when all years are collapsed. It starts at 0, so the
	 * first year is drawn expanded.
	 */
	private int index = 0;
	private String mpiid;

	/**
	 * 0 means outpatient, 1 inpatient, and any other value physical examination. It is read in
	 * getSubItem and in every click handler.
	 */
	public int type;

	public HealthRecordAdapter(Context context, List<RecordYearItemVo> data, int type) {
		this.context = context;
		this.data = data;
		this.type = type;
	}

	public String getMpiid() {
		return mpiid;
	}

	public void setMpiid(String mpiid) {
		this.mpiid = mpiid;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null argument becomes an empty record, so the year is also overwritten with null. An empty
	 * record list shows a toast but is still stored. The fields are copied into the existing item
	 * rather than replacing it. hasLoad makes later header taps switch without reloading, and
	 * setting index expands this year.
	 */
	public void setLoadYearData(RecordYearItemVo data, int position) {
		if (data == null) {
			data = new RecordYearItemVo();
			data.record = new ArrayList<>();
		}
		if (data.record == null || data.record.size() <= 0) {
			Toast.makeText(context, "暂无当前年份的记录", Toast.LENGTH_SHORT).show();
		}
		RecordYearItemVo yi = getItem(position);
		yi.record = data.record;
		yi.year = data.year;
		yi.hasmore = data.hasmore;
		yi.hasLoad = true;

		index = position;
		notifyDataSetChanged();
	}

	/**
	 * A null or empty list adds nothing, but the view is still refreshed.
	 */
	public void addData(List<RecordYearItemVo> data) {
		if (data != null && data.size() > 0) {
			this.data.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void addData(RecordYearItemVo data) {
		this.data.add(data);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		this.data.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Returns the year of the expanded item. This needs index to be a valid position, since with
	 * -1 data.get throws.
	 */
	public String getCurrent() {
		return getItem(index).year;
	}

	public void setCurrent(int current) {
		this.index = current;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RecordYearItemVo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are reused through the ViewHolder kept in the view's tag. Every bind resets the
	 * divider, year text, expansion state and both listeners, so nothing leaks from the row's
	 * previous position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_examination_record_list, null);
			holder.tv_dividerLeftTop = convertView.findViewById(R.id.tv_dividerLeftTop);
			holder.tv_dividerLeft = convertView.findViewById(R.id.tv_dividerLeft);
			holder.tv_dividerBottom = convertView.findViewById(R.id.tv_dividerBottom);
			holder.tv_showMore = convertView.findViewById(R.id.tv_showMore);
			holder.tv_year = convertView.findViewById(R.id.tv_year);
			holder.iv_point = convertView.findViewById(R.id.iv_point);
			holder.iv_arrow = convertView.findViewById(R.id.iv_arrow);
			holder.ll_subList_container = convertView.findViewById(R.id.ll_subList_container);
			holder.ll_subList = convertView.findViewById(R.id.ll_subList);
			holder.rl_top = convertView.findViewById(R.id.rl_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RecordYearItemVo item = getItem(position);
		// The upper timeline divider is hidden only on the first row, so the line begins at the
		// first year.
		holder.tv_dividerLeftTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		holder.tv_year.setText(item.year);
		showSubList(holder, item, position);
		final ViewHolder finalHolder = holder;
		holder.rl_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsing redraws only this row, without notifyDataSetChanged. That is enough
				// because no other row can be expanded while index equals this position.
				if (index == position) {
					index = -1;
					showSubList(finalHolder, item, index);
				} else {
					// 如果没有加载过就重新加载，不然就切换
					if (!item.hasLoad) {
						// Loading is delegated only when the context is MyRecordsActivity; from
						// any other context, tapping an unloaded year does nothing.
						if (context instanceof MyRecordsActivity) {
							((MyRecordsActivity) context).getCurrentFragemnt().LoadYearData(position);
						}
					} else {
						// setCurrent refreshes the whole list, which also collapses the year that
						// was expanded before.
						setCurrent(position);
					}
				}
			}
		});

		// Opens the full record list for this year, passing the year as the title along with mpiid
		// and type.
		holder.tv_showMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HealthRecordListsActivity.class);
				intent.putExtra("title", item.year);
				intent.putExtra("mpiid", mpiid);
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * A row counts as selected only when index equals its position and that position is not
	 * negative. A selected year with records builds its sub-list, and shows the show-more link and
	 * bottom divider only when hasmore is true. A selected year with no records hides its whole
	 * header. For example, with index 2, position 2, three records and hasmore false, three
	 * sub-rows are built and show-more stays gone.
	 */
	private void showSubList(ViewHolder holder, RecordYearItemVo item, int position) {
		boolean isSelect = index == position && position >= 0 ? true : false;
		if (isSelect) {
			if (item.record != null && item.record.size() > 0) {
				holder.rl_top.setVisibility(View.VISIBLE);
				initList(holder.ll_subList_container, item.record);
				int visibility = item.hasmore ? View.VISIBLE : View.GONE;
				holder.tv_showMore.setVisibility(visibility);
				holder.tv_dividerBottom.setVisibility(visibility);
			} else {
				holder.rl_top.setVisibility(View.GONE);
			}
		} else {
			holder.rl_top.setVisibility(View.VISIBLE);
		}
		// The selected flag switches the arrow, point and year views to their selected drawable or
		// colour state.
		holder.iv_arrow.setSelected(isSelect);
		holder.iv_point.setSelected(isSelect);
		holder.tv_year.setSelected(isSelect);
		int visibility = isSelect ? View.VISIBLE : View.GONE;
		holder.ll_subList.setVisibility(visibility);
		holder.tv_dividerLeft.setVisibility(visibility);
		holder.ll_subList_container.setVisibility(visibility);
	}

	private void initList(LinearLayout container, List<RecordSubItemVo> data) {
		// Removing old children first is required because the container belongs to a reused row;
		// without it, sub-rows from earlier binds would pile up.
		container.removeAllViews();
		if (data != null && data.size() > 0) {
			for (RecordSubItemVo item : data) {
				View view = getSubItem(item);
				if (view != null) {
					container.addView(view);
				}
			}
			container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates a new sub-row for each record on every bind. Its fields, and which views are
	 * visible, depend on type.
	 */
	private View getSubItem(final RecordSubItemVo vo) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_examination_record_sub_list, null);
		TextView tv_in_date = view.findViewById(R.id.tv_in_date);
		TextView tv_out_date = view.findViewById(R.id.tv_out_date);
		TextView tv_disease = view.findViewById(R.id.tv_disease);
		TextView tv_date = view.findViewById(R.id.tv_date);
		TextView tv_orgName = view.findViewById(R.id.tv_orgName);
		TextView tv_deptName = view.findViewById(R.id.tv_deptName);
		TextView tv_evaluate1 = view.findViewById(R.id.tv_evaluate1);
		TextView tv_evaluate2 = view.findViewById(R.id.tv_evaluate2);
		// Both evaluate buttons open the same evaluation list, with dcid as recordId and the
		// title. Only one of them is made visible for a given type.
		tv_evaluate1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MedicalEvaluationListActivity.class);
				intent.putExtra("recordId", vo.dcid);
				intent.putExtra("title", vo.title);
				context.startActivity(intent);
			}
		});
		tv_evaluate2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MedicalEvaluationListActivity.class);
				intent.putExtra("recordId", vo.dcid);
				intent.putExtra("title", vo.title);
				context.startActivity(intent);
			}
		});
		// Dates arrive as yyyy-MM-dd and are shown as MM/dd, and an empty date shows 无. Type 2
		// reuses tv_disease for the organisation name and tv_orgName for the checkup date. A type
		// outside 0 to 2 leaves every view at its layout default.
		switch (type) {
		case 0:// 门诊

			tv_orgName.setText(vo.orgName);
			tv_disease.setText(vo.title);
			tv_deptName.setText(vo.deptName);
			String optDate = vo.optDate;
			tv_date.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(optDate)) {
				tv_date.setText(DateUtil.formatDateStr(optDate, "yyyy-MM-dd", "MM/dd"));
			} else {
				tv_date.setText("无");
			}
			tv_deptName.setVisibility(View.VISIBLE);

			tv_in_date.setVisibility(View.GONE);
			tv_out_date.setVisibility(View.GONE);
			tv_evaluate1.setVisibility(View.VISIBLE);
			tv_evaluate2.setVisibility(View.GONE);
			break;
		case 1:// 住院
			tv_disease.setText(vo.title);
			tv_orgName.setText(vo.orgName);
			String inDate = vo.inDate;
			tv_in_date.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(inDate)) {
				tv_in_date.setText(DateUtil.formatDateStr(inDate, "yyyy-MM-dd", "MM/dd"));
			} else {
				tv_in_date.setText("无");
			}

			String outDate = vo.outDate;
			tv_out_date.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(outDate)) {
				tv_out_date.setText(DateUtil.formatDateStr(outDate, "yyyy-MM-dd", "MM/dd"));
			} else {
				tv_out_date.setText("无");
			}
			tv_deptName.setVisibility(View.GONE);
			tv_date.setVisibility(View.GONE);
			tv_evaluate1.setVisibility(View.GONE);
			tv_evaluate2.setVisibility(View.VISIBLE);
			break;
		case 2:// 体检
			tv_disease.setText(vo.orgName);
			String date = vo.checkupDate;
			String date2 = vo.alwaysCheckDate;
			if (!StringUtil.isEmpty(date)) {
				tv_orgName.setText("体检日期: " + DateUtil.formatDateStr(date, "yyyy-MM-dd", "MM/dd"));
			} else {
				tv_orgName.setText("体检日期: 无");
			}
			tv_date.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(date2)) {
				tv_date.setText("总检日期: " + DateUtil.formatDateStr(date2, "yyyy-MM-dd", "MM/dd"));
			} else {
				tv_date.setText("总检日期: 无");
			}
			tv_deptName.setVisibility(View.GONE);
			tv_in_date.setVisibility(View.GONE);
			tv_out_date.setVisibility(View.GONE);
			tv_evaluate1.setVisibility(View.GONE);
			tv_evaluate2.setVisibility(View.GONE);
			break;

		}
		// Type 0 opens visit details, type 1 discharge details, and any other value physical-exam
		// details. Each gets the record under "data" plus mpiid.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (type == 0) {
					Intent intent = new Intent(context, VisitDetailsActivity.class);
					intent.putExtra("data", vo);
					intent.putExtra("mpiid", mpiid);
					context.startActivity(intent);
				} else if (type == 1) {
					Intent intent = new Intent(context, HosOutDetailsActivity.class);
					intent.putExtra("data", vo);
					intent.putExtra("mpiid", mpiid);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, PhysicalDetailsActivity.class);
					intent.putExtra("data", vo);
					intent.putExtra("mpiid", mpiid);
					context.startActivity(intent);
				}

			}
		});
		return view;
	}

	/**
	 * Holds the views of one year row so getView looks them up only once per inflated row.
	 */
	public class ViewHolder {
		public RelativeLayout rl_top;
		public TextView tv_dividerLeftTop;
		public TextView tv_dividerLeft;
		public TextView tv_dividerBottom;

		public TextView tv_year;
		public ImageView iv_point;
		public ImageView iv_arrow;

		public LinearLayout ll_subList_container;
		public LinearLayout ll_subList;
		public TextView tv_showMore;
	}

	/**
	 * Required by SearchAdapter. The body is empty, so any search text leaves the list unchanged.
	 */
	@Override
	public void filter(String text) {
	}

}

/*
 * Fills one row per western-medicine fee detail, showing item name, specification, quantity, unit
 * price, frequency, dosage, usage and total. Rows are reused through convertView, with the
 * looked-up views cached in a ViewHolder stored as the row's tag. The divider is hidden on the
 * last row only.
 */
package com.dallavan.mhealthp.zhuhai.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMWesMedMedicineDetailsVo;

import java.util.List;

/**
 * 西药费用明细
 */
public class PMWesternMedicineAdapter extends BaseAdapter {

	private Context mContext;
	private List<PMWesMedMedicineDetailsVo> mPMWesMedMedicineDetailsVo;

	public PMWesternMedicineAdapter(Context context, List<PMWesMedMedicineDetailsVo> PMWesMedMedicineDetailsVo) {
		this.mContext = context;
		this.mPMWesMedMedicineDetailsVo = PMWesMedMedicineDetailsVo;

	}

	@Override
	public int getCount() {
		return mPMWesMedMedicineDetailsVo.size();
	}

	@Override
	public Object getItem(int position) {

		return mPMWesMedMedicineDetailsVo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The record is read before the reuse check, so a position outside the list throws before
		// any view work.
		PMWesMedMedicineDetailsVo vo = mPMWesMedMedicineDetailsVo.get(position);
		// A new row is inflated and its views looked up only when there is no row to reuse; a
		// reused row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_westernmedicine, null);
			holder.tv_medicine_type = (TextView) convertView.findViewById(R.id.tv_medicine_type);
			holder.tv_g = (TextView) convertView.findViewById(R.id.tv_g);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
			holder.v_line = (View) convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set visibility because a reused row may still carry the state of the row
		// it last showed. With 3 records, only position 2 hides its divider.
		if (position == mPMWesMedMedicineDetailsVo.size() - 1) {
			holder.v_line.setVisibility(View.GONE);
		} else {
			holder.v_line.setVisibility(View.VISIBLE);
		}

		holder.tv_medicine_type.setText(vo.itemName);
		holder.tv_g.setText(vo.specification);
		// Appending an empty string turns quantity into text, so setText never gets a bare number,
		// which the int overload would treat as a string resource id.
		holder.tv_num.setText(vo.quantity + "");
		holder.tv_money.setText(vo.price);
		// A frequency of "0" hides the text but keeps its space; the text is still set, and a
		// reused row must be made visible again.
		if ("0".equals(vo.frequency)){
			holder.tv_time.setVisibility(View.INVISIBLE);
		}else {
			holder.tv_time.setVisibility(View.VISIBLE);
		}
		holder.tv_time.setText(vo.frequency);

		if ("0".equals(vo.dosage)){
			holder.tv_count.setVisibility(View.INVISIBLE);
		}else {
			holder.tv_count.setVisibility(View.VISIBLE);
		}
		// Builds the dose text from "一次", the dosage and the unit. For dosage "2" and unit "mg" it
		// shows "一次2mg", and a null part shows as "null". A dosage of "0" hides it, as with
		// frequency above.
		holder.tv_count.setText("一次" + vo.dosage + vo.dosageUnit);
		holder.tv_type.setText(vo.usage);
		holder.tv_money_total.setText(vo.totalFee);
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_medicine_type;
		public TextView tv_g;
		public TextView tv_num;
		public TextView tv_money;
		public TextView tv_count;
		public TextView tv_time;
		public TextView tv_type;
		public TextView tv_money_total;
		public View v_line;

	}

}

/*
 * Backs a searchable hospital list whose rows come from layout_appoint_hos_item, each with name,
 * address and a rounded remote icon. Two lists are kept: datas is what the list shows, and results
 * is the full set last passed to addData. doFilter replaces only datas, and filterReset copies
 * results back into datas. The constructor's type picks the row style: 0 shows a level label
 * looked up through ModelCache, and 1 hides the level and shows distance in kilometres with an
 * arrow icon. The constructor never fills results, so filterReset before any addData leaves the
 * list empty.
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.widget.NetImageView;
import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.HosVo;

import java.util.ArrayList;
import java.util.List;

public class AppointHosAdater extends SearchAdapter {
	private List<HosVo> datas = new ArrayList<HosVo>();
	private List<HosVo> results = new ArrayList<HosVo>();
	private Context context;
	int type;//0:医院列表 1：就近列表
	public List<String> levels = new ArrayList<String>();
	int dp2;
	int dp8;

	public AppointHosAdater(Context context, List<HosVo> data, int type) {
		// The list is stored by reference, not copied. A null list leaves the empty default in
		// place, so getCount returns 0.
		if (data != null) {
			this.datas = data;
		}
		this.context = context;
		this.type = type;
		dp2 = DensityUtil.dip2px(context, 1);
		dp8 = DensityUtil.dip2px(context, 8);
	}

	public void addData(List<HosVo> items) {
		if (items != null) {
			// Copying gives datas and results separate lists with equal contents, so later
			// filtering of datas cannot change the full set that filterReset restores.
			this.datas = new ArrayList<HosVo>(items);
			this.results = new ArrayList<HosVo>(items);
		} else {
			this.datas = new ArrayList<HosVo>();
			this.results = new ArrayList<HosVo>();
		}
		notifyDataSetChanged();
	}

	/**
	 * Only the displayed list is replaced. results is left as it was, so filterReset can still
	 * bring back everything from the last addData.
	 */
	public void doFilter(List<HosVo> items) {
		if (items != null) {
			this.datas = new ArrayList<HosVo>(items);
		} else {
			this.datas = new ArrayList<HosVo>();
		}
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties only the displayed list. When datas is still the list given to the constructor,
		// the caller's list is emptied as well.
		datas.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live full list from addData, not the filtered one, so changes made to it by a
	 * caller affect what filterReset restores.
	 */
	public List<HosVo> getAllDatas() {
		return results;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public HosVo getItem(int position) {
		return datas.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_appoint_hos_item, null);
			holder.ll_name = (LinearLayout) convertView
					.findViewById(R.id.ll_name);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.iv_tel = (ImageView) convertView.findViewById(R.id.iv_tel);
			holder.iv_hos_icon = (NetImageView) convertView.findViewById(R.id.iv_hos_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HosVo data = getItem(position);
		holder.title.setText(data.fullName);
		holder.address.setText(data.address);
		// The icon URL is a fixed base plus avatarField. default_bg shows while the image loads.
		holder.iv_hos_icon.loadWithRounded("https://media.example/upload/"+data.avatarField, R.drawable.default_bg,2);
		if (type == 0) {// 列表
			if (!StringUtil.isEmpty(data.level)) {
				holder.rank.setVisibility(View.VISIBLE);
				holder.rank.setText(ModelCache.getInstance().getHosLevelStr(
						data.level));
			} else {
				holder.rank.setVisibility(View.GONE);
			}
		} else if (type == 1) {// 就近
			holder.rank.setVisibility(View.GONE);
			// distance is a string in metres. For example, "1534" becomes 1.534 and then "1.53km".
			// A non-numeric string makes Float.valueOf throw NumberFormatException.
			if (!StringUtil.isEmpty(data.distance)) {
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance
						.setText(String.format("%.2f",
								Float.valueOf(data.distance)/1000)+"km");
			} else {
				holder.distance.setVisibility(View.GONE);
			}
			// The tel image is resized to its content and changed to an arrow, so rows in the
			// nearby style show a chevron.
			ViewGroup.LayoutParams params=holder.iv_tel.getLayoutParams();
			params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.iv_tel.setImageResource(R.drawable.arrow_right);
		}

		return convertView;
	}

	@Override
	public void filter(String keyword) {

	}

	public class ViewHolder {
		public LinearLayout ll_name;
		public TextView title, rank, address,
				distance;
		public ImageView iv_tel;
		public NetImageView iv_hos_icon;
	}

	@Override
	public void filterReset() {
		// A fresh copy is made so that a later doFilter or clear on datas leaves results
		// untouched.
		datas = new ArrayList<HosVo>(results);
		notifyDataSetChanged();
	}
}

/*
 * Shows a route as a vertical list of stop names, each row drawing a point marker and a connecting
 * line whose look depends on the row's place in the list. addData replaces the backing list,
 * addMoreData appends to it and remove deletes one entry, and each of them calls
 * notifyDataSetChanged so the ListView rebinds rows through getView. The static text helper trims
 * a string to at most twenty characters and uses none of the adapter's state.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线
 *
 */
public class RouteDetailAdapter extends BaseAdapter {

    private Context context;

	/**
	 * Starts empty so getCount returns 0 before any data is added.
	 */
	private List<String> dataList = new ArrayList<String>();
	private LayoutInflater mLayoutInflater;

	public RouteDetailAdapter(Context context) {
		this.context = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**添加全部数据
	 * @param list
	 */
	public void addData(List<String> list) {
		if(list != null) {
			// Keeps the caller's list object itself, so later addMoreData and remove calls change
			// that same list.
			this.dataList = list;
		} else {
			this.dataList = new ArrayList<String>();
		}
		notifyDataSetChanged();
	}

	public void addMoreData(List<String> list) {
		if (list != null) {
			// Null input appends nothing but still refreshes the view.
			this.dataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**删除一项数据
	 * @param index
	 */
	public void remove(int index){
		// An index outside 0..size-1 throws IndexOutOfBoundsException from the list before any
		// refresh happens.
		dataList.remove(index);
		notifyDataSetChanged();
	}

	public int getCount() {
		return dataList.size();
	}

	public String getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Row views are recycled: a row is inflated and its three views cached in a ViewHolder tag
		// only once, and later binds read the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.seek_routeitem, null);
			holder.text=(TextView)convertView.findViewById(R.id.text);
			holder.tv_point=(TextView)convertView.findViewById(R.id.tv_point);
			holder.tv_line=(TextView)convertView.findViewById(R.id.tv_line);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}


		holder.text.setText(dataList.get(position));

		// 前置点,中间点,和末尾的点不同
		if(position == 0){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
			layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.big_point);
			layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.big_point);
			holder.tv_point.setLayoutParams(layoutParams);
			holder.tv_point.setText("起");
			holder.tv_point.setBackgroundResource(R.drawable.green_oval);
			holder.tv_line.setVisibility(View.VISIBLE);
		}else if(position ==(dataList.size()-1)){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
			layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.big_point);
			layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.big_point);
			holder.tv_point.setLayoutParams(layoutParams);
			holder.tv_point.setText("终");
			holder.tv_point.setBackgroundResource(R.drawable.cd_iv_oval);
			// The last stop hides its line since nothing follows it.
			holder.tv_line.setVisibility(View.INVISIBLE);
		}else{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
			// Middle stops use the smaller dimension and an empty label; every branch sets size,
			// text, background and line visibility so a recycled row never keeps a previous row's
			// look.
			layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.small_point);
			layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.small_point);
			holder.tv_point.setLayoutParams(layoutParams);
			holder.tv_point.setText("");
			holder.tv_point.setBackgroundResource(R.drawable.cd_iv_oval);
			holder.tv_line.setVisibility(View.VISIBLE);

		}

		return convertView;
	}


    public static class ViewHolder {
        public TextView text;
	    public TextView tv_point;
	    public TextView tv_line;
    }

	public static String text(String s) {
		if (s == null) {
			return "";
		} else if (s.length() > 19) {
			return s.substring(0, 20);
		}
		return s;
	}
}

/*
 * Fills a grid of icon-and-title cells from IndexListVo items, each giving a drawable resource id
 * and a name. The type fixed at construction picks the layout: 0 and 2 use two different cell
 * layouts bound to the same holder field, and 1 uses the service cell layout. Because type never
 * changes, every recycled convertView carries a holder that matches the layout in use.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.my.IndexListVo;

import java.util.ArrayList;
import java.util.List;

public class FragmentGridAdapter extends BaseAdapter
{
	/**
	 * Shares the caller's list when one is given; null is replaced by an empty list so getCount
	 * returns 0.
	 */
	public List<IndexListVo> datas;
	Context  context;
	int type=0;//0 我的  1 服务
	/**
	 * This constructor keeps the default type 0.
	 */
	public FragmentGridAdapter(Context context, List<IndexListVo> datas) {
		super();
		this.context = context;
		this.datas = datas;
		if (datas==null) {
			this.datas=new ArrayList<IndexListVo>();
		}
	}
	public FragmentGridAdapter(Context context, List<IndexListVo> datas,int type) {
		super();
		this.context = context;
		this.datas = datas;
		this.type=type;
		if (datas==null) {
			this.datas=new ArrayList<IndexListVo>();
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public IndexListVo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		ViewHolder holder=null;
        final IndexListVo vo=getItem(position);
		// Cases 0 and 2 fall through together and then split only on which layout to inflate.
		switch (type) {
		case 0:
		case 2:
			if (type==0) {
				 holder=null;
				view=convertView;
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.layout_my_fragment_grid, parent, false);
					holder=new ViewHolder();
					holder.iv_top=(ImageView) view.findViewById(R.id.iv_top);
					// Both layouts' R.id.tv_title view is stored in tv_bottom_title, so binding
					// below works for either.
					holder.tv_bottom_title=(TextView) view.findViewById(R.id.tv_title);
					view.setTag(holder);
				}else{
					holder=(ViewHolder) view.getTag();
				}
			}else{
				holder=null;
				view=convertView;
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.layout_cyclopedie_grid, parent, false);
					holder=new ViewHolder();
					holder.iv_top=(ImageView) view.findViewById(R.id.iv_top);
					holder.tv_bottom_title=(TextView) view.findViewById(R.id.tv_title);
					view.setTag(holder);
				}else{
					holder=(ViewHolder) view.getTag();
				}
			}
			holder.iv_top.setImageResource(vo.imgId);
			holder.tv_bottom_title.setText(vo.name);
			break;
		case 1:
			holder=null;
			view=convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.layout_service_grid, parent, false);
				holder=new ViewHolder();
				holder.iv_top=(ImageView) view.findViewById(R.id.iv_top);
				holder.tv_title=(TextView) view.findViewById(R.id.tv_title);
				view.setTag(holder);
			}else{
				holder=(ViewHolder) view.getTag();
			}
			holder.iv_top.setImageResource(vo.imgId);
			holder.tv_title.setText(vo.name);
			break;
		// Any type other than 0, 1 or 2 returns a null view, so only those three values may be
		// passed.
		default:
			break;
		}
		return view;
	}
	/**
	 * Which text field is filled depends on type: tv_bottom_title for 0 and 2, tv_title for 1.
	 */
	class ViewHolder{
		ImageView iv_top;
		TextView tv_bottom_title;
		TextView tv_title;
		TextView tv_content;
	}
}

/*
 * Binds hospital entries into CommonAdapter rows: name, address, a "near" badge driven by
 * isLately, a rounded Glide image, a distance, and two FlowLayouts of labels. customLabel and
 * functionLabel are comma-separated strings, and getItem turns each piece into a TagView.
 * customLabel tags are coloured by their index, while functionLabel tags keep the look set in
 * item_hos_tag. Each flow layout is emptied before it is refilled, because rows are reused and
 * would otherwise keep tags from an earlier hospital.
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.util.GlideRoundTransform;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.FlowLayout;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.TagView;
import com.bumptech.glide.Glide;

public class AppointMainHosAdater extends CommonAdapter<HosVo> {

	public AppointMainHosAdater(Context context, int layoutId) {
		super(context, layoutId);
	}


	@Override
	protected void convert(ViewHolder viewHolder, HosVo item,
			int position) {
		viewHolder.setText(R.id.address, item.address);
		((TextView) viewHolder.getView(R.id.title)).setText(item.fullName);
		
		TextView isLatelyit = (TextView) viewHolder.getView(R.id.near);
		if (item.isLately) {
			isLatelyit.setVisibility(View.VISIBLE);
		}else {
			isLatelyit.setVisibility(View.GONE);
		}
		ImageView iv_hos = (ImageView)viewHolder.getView(R.id.iv_hos);
		
		// Glide loads the fixed base URL plus avatarField, rounds it with GlideRoundTransform at
		// 4, and uses default_bg both while loading and on error. dontAnimate stops a fade on
		// reused rows.
		Glide.with(mContext)
				.load("https://media.example/upload/"+item.avatarField)
				.dontAnimate()
				.placeholder(R.drawable.default_bg)
				.error(R.drawable.default_bg)
				.transform(new GlideRoundTransform(mContext, 4))
				.into(iv_hos);
		TextView distance_tv = (TextView) viewHolder.getView(R.id.distance);
		if (!StringUtil.isEmpty(item.distance)) {
			distance_tv.setVisibility(View.VISIBLE);
			// distance is in metres. For example, "1234567" gives 1234.567 km, which is over 999,
			// so ">999km" is shown. "2500" gives "2.50km". A non-numeric string throws
			// NumberFormatException.
			if ((Float.valueOf(item.distance)/1000) > 999 ) {//大于999km，直接显示>999km
				distance_tv.setText(">999km");
			}else {
				distance_tv.setText(String.format("%.2f", (Float.valueOf(item.distance)/1000)) + "km");
			}
			
		} else {
			distance_tv.setVisibility(View.GONE);
		}
		FlowLayout typeFl = (FlowLayout) viewHolder.getView(R.id.fl_type);
		if (!StringUtil.isEmpty(item.customLabel)) {
			typeFl.setVisibility(View.VISIBLE);
			typeFl.removeAllViews();
			// split drops trailing empty strings, so "A,B," gives two tags. "A,,B" gives three,
			// with an empty middle tag.
			if (item.customLabel.contains(",")) {
				String[] labels = item.customLabel.split(",");
				if (labels != null && labels.length > 0) {
					for (int i = 0; i < labels.length; i++) {
						// The index is passed as position, so tag colours run blue, orange, green,
						// blue, orange, green, and then blue for index 6 and beyond.
						View view = getItem(typeFl, labels[i], 1, i);
						typeFl.addView(view);
					}
				}
			} else {
				View view = getItem(typeFl, item.customLabel, 1, 0);
				typeFl.addView(view);
			}
		} else {
			typeFl.setVisibility(View.GONE);
		}
		
		FlowLayout tagFl = (FlowLayout) viewHolder.getView(R.id.fl_tag);
		if (!StringUtil.isEmpty(item.functionLabel)) {
			tagFl.setVisibility(View.VISIBLE);
			tagFl.removeAllViews();
			if (item.functionLabel.contains(",")) {
				String[] labels = item.functionLabel.split(",");
				if (labels != null && labels.length > 0) {
					for (int i = 0; i < labels.length; i++) {
						// Size 0 skips all colouring in getItem, so the position argument has no
						// effect here.
						View view = getItem(tagFl, labels[i], 0, 0);
						tagFl.addView(view);
					}
				}
			} else {
				View view = getItem(tagFl, item.functionLabel, 0, 0);
				tagFl.addView(view);
			}
		} else {
			tagFl.setVisibility(View.GONE);
		}

	}
	/**
	 * 获取标签
	 * @param size 0：功能标签   1：类型标签（按位置着色）
	 */
	public View getItem(FlowLayout flowLayout,String label,int size,int position) {
		// The tag is inflated against the flow layout for its layout params but not attached, so
		// the caller must add it.
		TagView tagLayout = (TagView) LayoutInflater.from(mContext).inflate(R.layout.item_hos_tag, flowLayout, false);

		TextView tag = (TextView) tagLayout.getTagView();
		tag.setText(label);
		// Only size 1 changes colours. Positions 0 to 5 repeat a blue, orange, green cycle, and
		// any other value falls back to blue.
		if (size == 1) {
			if (position == 0) {// 蓝色
				tagLayout.setBackgroundResource(R.drawable.blue_bg_corners_2);
				tag.setTextColor(mContext.getResources().getColor(R.color.blue));
			} else if (position == 1) {// 橙色
				tagLayout.setBackgroundResource(R.drawable.orange_corners_2dp);
				tag.setTextColor(mContext.getResources().getColor(R.color.orange_text));
			} else if (position == 2) {// 绿色
				tagLayout.setBackgroundResource(R.drawable.green_bg_corners_2);
				tag.setTextColor(mContext.getResources().getColor(R.color.green));
			} else if (position == 3) {// 蓝色
				tagLayout.setBackgroundResource(R.drawable.blue_bg_corners_2);
				tag.setTextColor(mContext.getResources().getColor(R.color.blue));
			} else if (position == 4) {// 橙色
				tagLayout.setBackgroundResource(R.drawable.orange_corners_2dp);
				tag.setTextColor(mContext.getResources().getColor(R.color.orange_text));
			} else if (position == 5) {// 绿色
				tagLayout.setBackgroundResource(R.drawable.green_bg_corners_2);
				tag.setTextColor(mContext.getResources().getColor(R.color.green));
			} else {
				tagLayout.setBackgroundResource(R.drawable.blue_bg_corners_2);
				tag.setTextColor(mContext.getResources().getColor(R.color.blue));
			}
		}
		return tagLayout;
	}


}

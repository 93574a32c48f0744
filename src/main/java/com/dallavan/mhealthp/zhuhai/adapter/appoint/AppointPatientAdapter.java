/*
 * Lists family members so one can be picked as the patient. Each row shows the masked name from
 * getEncryptionPersonName, an avatar, and a check image. The check image is shown only on the row
 * whose index equals currentId. changeIndex finds the selected member by mpiId and stores its
 * position, and -1 means no row is marked.
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AppointPatientAdapter extends BaseAdapter {
	Context context;
	List<FamilyVo> datas;
	private UserInfoVo userInfo;
	/**
	 * Holds a row index, not a member id, and starts at -1 so no row is marked.
	 */
	public int currentId=-1;
	
	public void addData(List<FamilyVo> items) {
		if (items != null) {
			// The caller's list is kept by reference. Null is replaced with an empty list so
			// getCount cannot fail.
			datas = items;
		} else {
			datas = new ArrayList<FamilyVo>();
		}
		notifyDataSetChanged();
	}

	public AppointPatientAdapter(Context context,List<FamilyVo> data) {
		super();
		this.context = context;
		// data must be non-null before the list is drawn, because getCount calls size() on it.
		this.datas = data;
	}
	
	public void changeIndex(FamilyVo selectMapInfo) {
		// A null selection or an empty list clears the mark. When no mpiId matches, currentId
		// keeps its earlier value.
		if (selectMapInfo==null||datas==null||datas.size()<=0) {
			currentId=-1;
		}else {
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).mpiId.equals(selectMapInfo.mpiId)) {
					currentId=i;
					break;
				}
			}
		}

		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public FamilyVo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_changepatient_item,
					null);
			holder.header=(RoundImageView) convertView.findViewById(R.id.header);
			holder.headerImage=(ImageView) convertView.findViewById(R.id.headerImage);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		final FamilyVo familyVo = datas.get(position);
		holder.name.setText(familyVo.getEncryptionPersonName());
		
		if (currentId==position) {
			holder.headerImage.setVisibility(View.VISIBLE);
		}else {
			holder.headerImage.setVisibility(View.GONE);
		}
		holder.header.resertStates();
		// An empty avatar sets avatar_none directly with no network load. Otherwise Picasso loads
		// the fixed base URL plus avatar, with avatar_none as placeholder and error image.
		if (!StringUtil.isEmpty(familyVo.avatar)) {
			Picasso.with(context).load("https://media.example/upload/"+familyVo.avatar)
			.placeholder(R.drawable.avatar_none).error(R.drawable.avatar_none).into(holder.header);
		}else {
			holder.header.setImageResource(R.drawable.avatar_none);
		}
		
		return convertView;
	}
	
	public class ViewHolder {
		public RoundImageView header;
		public ImageView headerImage;
		public TextView name;
	}

}

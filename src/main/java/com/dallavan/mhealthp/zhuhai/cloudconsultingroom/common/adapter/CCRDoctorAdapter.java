/*
 * Binds doctor records to rows of a list through getView, building the same row as the
 * recycler-based doctor adapter. It inflates item_ccrlist_doctor only when no recycled view is
 * offered, looks up every child by id on each call, then fills texts, flag-driven visibilities and
 * the Picasso avatar from the item at that position. mInflater and mContext come from
 * ALDBaseAdapter.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CCRDoctorAdapter extends ALDBaseAdapter<CCRDoctorBean> {

    public CCRDoctorAdapter(Context context, List<CCRDoctorBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse; inflating with parent and
        // attachToRoot false gives the row layout params for the list without adding it to the
        // list.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ccrlist_doctor, parent, false);
        }
        RoundImageView imageView = convertView.findViewById(R.id.head);
        TextView tvName = convertView.findViewById(R.id.doctorName);
        TextView tvLevel = convertView.findViewById(R.id.jobTitle);
        TextView tvTech = convertView.findViewById(R.id.jobNote);
        TextView tvPaiban = convertView.findViewById(R.id.tvPaiban);
        TextView joborgName = convertView.findViewById(R.id.joborgName);
        TextView num = convertView.findViewById(R.id.num);
        CCRDoctorBean item = getItem(position);
        // The count is appended as it is, with no empty or zero check, so a zero count still shows
        // with its label; organization is the only text here guarded against an empty value.
        num.setText("问诊数量:"+item.consultNum);
        tvName.setText(item.name);
        tvLevel.setText(item.getLevelName());
        joborgName.setText(StringUtil.isEmpty(item.orgName) ? "" : item.orgName);
        tvTech.setText("擅长:" + item.getSpeciality());
        // A recycled row keeps the previous item's visibilities, so this flag and the service tags
        // below set both states every time; any value other than 1 hides the view.
        if (item.isExistSchedule == 1)
            tvPaiban.setVisibility(View.VISIBLE);
        else
            tvPaiban.setVisibility(View.GONE);
        String avatar = item.getAvatar();
        // No image is loaded for an empty avatar; any pending load on this view is cancelled and
        // the default drawable is set straight away.
        if (TextUtils.isEmpty(avatar)) {
            Picasso.with(mContext).cancelRequest(imageView);
            imageView.setImageResource(R.drawable.avatar_none_doctor);
        } else
            Picasso.with(mContext)
                    .load(avatar)
                    .placeholder(R.drawable.avatar_none_doctor)
                    .resize(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 70))
                    .into(imageView);

        TextView ccrListTagVideo = convertView.findViewById(R.id.serviceTagVideo);
        TextView ccrListTagTel = convertView.findViewById(R.id.serviceTagPhone);
        TextView ccrListTagImage = convertView.findViewById(R.id.serviceTagImagetext);
        ccrListTagVideo.setVisibility(item.videoAble == 1 ? View.VISIBLE : View.GONE);
        ccrListTagTel.setVisibility(item.telAble == 1 ? View.VISIBLE : View.GONE);
        ccrListTagImage.setVisibility(item.imageAble == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}

/*
 * Fills one doctor row in a recycler list from a CCRDoctorBean each time convert is called for a
 * bound position. It sets the count, name, level, organization and speciality texts, shows or
 * hides the schedule marker and three service tags, and loads the avatar through Picasso.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CCRDocNewAdapter extends CommonAdapter<CCRDoctorBean> {
    /**
     * Kept here because super(layoutResId, data) gets no Context; it must not be null, since
     * Picasso.with and every dp-to-pixel conversion below use it.
     */
    Context mcontext;

    public CCRDocNewAdapter(Context context, int layoutResId, List<CCRDoctorBean> data) {
        super(layoutResId, data);
        mcontext = context;
    }

    @Override
    protected void convert(ViewHolder holder, CCRDoctorBean item, int position) {
        RoundImageView imageView = holder.getView(R.id.head);
        TextView tvName = holder.getView(R.id.doctorName);
        TextView tvLevel = holder.getView(R.id.jobTitle);
        TextView tvTech = holder.getView(R.id.jobNote);
        TextView tvPaiban = holder.getView(R.id.tvPaiban);
        TextView joborgName = holder.getView(R.id.joborgName);
        TextView num = holder.getView(R.id.num);
        num.setText("问诊数量:" + item.consultNum);
        tvName.setText(item.name);
        tvLevel.setText(item.getLevelName());
        joborgName.setText(StringUtil.isEmpty(item.orgName) ? "" : item.orgName);
        tvTech.setText("擅长:" + item.getSpeciality());
        // Holders are reused, so this flag and the three service tags below always set visibility
        // both ways; only the value 1 shows a view, and 0 or any other value hides it.
        if (item.isExistSchedule == 1)
            tvPaiban.setVisibility(View.VISIBLE);
        else
            tvPaiban.setVisibility(View.GONE);
        String avatar = item.getAvatar();
        // For an empty avatar, cancelling any load still pending on this reused image view stops
        // an earlier row's picture from arriving late over the default drawable. Otherwise the URL
        // is loaded, resized to 70 dp square, with that drawable as placeholder.
        if (TextUtils.isEmpty(avatar)) {
            Picasso.with(mcontext).cancelRequest(imageView);
            imageView.setImageResource(R.drawable.avatar_none_doctor);
        } else
            Picasso.with(mcontext)
                    .load(avatar)
                    .placeholder(R.drawable.avatar_none_doctor)
                    .resize(DensityUtil.dip2px(mcontext, 70), DensityUtil.dip2px(mcontext, 70))
                    .into(imageView);

        TextView ccrListTagVideo = holder.getView(R.id.serviceTagVideo);
        TextView ccrListTagTel = holder.getView(R.id.serviceTagPhone);
        TextView ccrListTagImage = holder.getView(R.id.serviceTagImagetext);
        ccrListTagVideo.setVisibility(item.videoAble == 1 ? View.VISIBLE : View.GONE);
        ccrListTagTel.setVisibility(item.telAble == 1 ? View.VISIBLE : View.GONE);
        ccrListTagImage.setVisibility(item.imageAble == 1 ? View.VISIBLE : View.GONE);
    }

}

/*
 * Binds each consultation record to a list row: doctor avatar through Picasso, name, title, status
 * text and colour, question, formatted creation time and consult type. The comment area is shown
 * only for status 11. For an evaluated record outside statuses 50 to 52, the status text is
 * replaced and the comment area is hidden again.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRecordBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CCRRecordAdapter extends ALDBaseAdapter<CCRRecordBean> {

    public CCRRecordAdapter(Context context, List<CCRRecordBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. A new row is inflated with attachToRoot false because the
        // ListView attaches it.
        View mView = convertView;
        if (convertView == null) {
            mView = mInflater.inflate(R.layout.item_ccrrecord_list, parent, false);
        }
        ImageView doctorAvatar = (ImageView) mView.findViewById(R.id.doctorAvatar);
        TextView doctorName = (TextView) mView.findViewById(R.id.doctorName);
        TextView jobTitle = (TextView) mView.findViewById(R.id.jobTitle);
        TextView tvState = (TextView) mView.findViewById(R.id.tvState);
        TextView recordConent = (TextView) mView.findViewById(R.id.recordConent);
        TextView createtime = (TextView) mView.findViewById(R.id.createtime);
        TextView consuleType = (TextView) mView.findViewById(R.id.consuleType);

        View lineView=mView.findViewById(R.id.lineView);
        View commentLayout=mView.findViewById(R.id.commentLayout);
        View btnComment=mView.findViewById(R.id.btnComment);
        CCRRecordBean item=this.getItem(position);
        String avatar=item.getAvatar();
        // An empty avatar string becomes null, so Picasso shows the placeholder instead of
        // rejecting an empty path.
        if(TextUtils.isEmpty(avatar)){
            avatar=null;
        }
        // Scales the image to a 70 dp square, converted to pixels for the current screen density.
        Picasso.with(mContext).load(avatar).placeholder(R.drawable.avatar_none_doctor)
                .resize(DensityUtil.dip2px(mContext,70), DensityUtil.dip2px(mContext,70)).into(doctorAvatar);
        doctorName.setText(item.doctName);
        jobTitle.setText(item.getLevelName());
        tvState.setText(item.getConsultStatus());
        // The colour comes from a resource id the record picks for its status, resolved through
        // the context's resources.
        tvState.setTextColor(mContext.getResources().getColor(item.getStateTextColorId()));
        recordConent.setText(item.questionDesc);
        createtime.setText(DateFormatUtils.formatStrToStr(item.createTime, "yyyy-MM-dd HH:mm"));

        consuleType.setText(item.getConsuleTypeName());

        // Both branches set visibility explicitly because rows are recycled. The comment button is
        // wired only when its layout is shown.
        if (item.consultStatus == 11) {
            lineView.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            setOnClick(btnComment,item,1);
        } else {
            lineView.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        }
        // Runs after the status branch so it can override it. For example, status 11 with
        // evaluateStatus 1 shows "已评价" and hides the comment area just made visible, while
        // statuses 50, 51 and 52 keep their status text even when evaluated.
        if (item.consultStatus != 50 && item.consultStatus != 51 && item.consultStatus != 52 && item.evaluateStatus == 1) {
            tvState.setText("已评价");
            commentLayout.setVisibility(View.GONE);
        }
        return mView;
    }
}

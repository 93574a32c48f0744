/*
 * Renders, for one date, a doctor card with a morning and an afternoon booking section. Each
 * section shows remaining slots, ordered count, price and the date. Whether a section is visible
 * depends on its ordered count, while its colors, its label and whether a tap does anything depend
 * on its remaining count. A tap on an open section passes that session's plan list, the item and a
 * session flag of "1" or "2" to the listener set through setOnClickNumItemListener.
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;

import java.util.List;

/**
 * Binds one doctor card showing morning and afternoon slots for the day set with setDay. Items
 * with no doctor are shown as an empty card without sessions.
 */
public class AppointDocAdapterByDate extends CommonAdapter<DeptModelVo> {
    /**
     * Receives taps on open sessions. It may stay null, in which case taps are ignored.
     */
    private OnClickNumItemListener onClickNumItemListener;
    /**
     * Shown in both sections of every row. Set it before rows are bound, because convert reads it
     * on each bind and passes it straight to setText.
     */
    private String day;

    public AppointDocAdapterByDate(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    protected void convert(ViewHolder holder, final DeptModelVo deptModelVo, int position) {
        // A full card needs both the item and its doctor to be non-null; otherwise the else branch
        // blanks the row.
        if (deptModelVo != null && deptModelVo.doctor != null) {
            ImageView header = holder.getView(R.id.header);
            ImageView sex = holder.getView(R.id.iv_sex);
            // Placeholder image for the avatar. It stays 0 when sex is empty, so if there is also
            // no avatar file the header is cleared through setImageResource(0).
            int headResId = 0;
            if (StringUtil.isEmpty(deptModelVo.doctor.sex)) {
                sex.setVisibility(View.GONE);
                headResId = 0;

            } else {
                sex.setVisibility(View.VISIBLE);
                // Sex "1" picks the male icon and male placeholder, and "2" picks the female ones.
                // Any other non-empty value hides the icon and uses the neutral placeholder.
                if (deptModelVo.doctor.sex.equals("1")) {
                    sex.setBackgroundResource(R.drawable.icon_common_men);
                    headResId = R.drawable.avatar_none_doctor;
                } else if (deptModelVo.doctor.sex.equals("2")) {
                    sex.setBackgroundResource(R.drawable.icon_common_women);
                    headResId = R.drawable.avatar_none_doctor_female;
                } else {
                    sex.setVisibility(View.GONE);
                    headResId = R.drawable.avatar_none;
                }
            }
            // A non-empty avatarFileId is appended to the upload address and loaded from the
            // network with the chosen placeholder. Otherwise the placeholder is set directly.
            if (deptModelVo.doctor.avatarFileId != null && !deptModelVo.doctor.avatarFileId.equals("")) {
                BitmapUtil.showNetWorkImage(mContext, header, "https://health-portal.example/hcn-web/upload/" + deptModelVo.doctor.avatarFileId, headResId);
            } else {
                header.setImageResource(headResId);
            }
            holder.setText(R.id.tv_name, deptModelVo.doctor.name);
            holder.setText(R.id.tv_type, deptModelVo.doctorRank);
            holder.setText(R.id.tv_hos, deptModelVo.orgFullName);
            holder.setText(R.id.tv_dept, deptModelVo.regDeptName);
            // The flag tip is wrapped in parentheses, so a tip of A shows as (A), and the view is
            // hidden when the tip is empty.
            holder.setText(R.id.tv_flag, String.format("(%s)", deptModelVo.doctor.flagTip));
            holder.setVisibility(R.id.tv_flag, !TextUtils.isEmpty(deptModelVo.doctor.flagTip));
            // An empty speciality shows the text "暂无" instead of a blank.
            holder.setText(R.id.tv_adept, StringUtil.isEmpty(deptModelVo.doctor.speciality) ? "暂无" : deptModelVo.doctor.speciality);
            TextView tv_morningOrderCount = holder.getView(R.id.tv_morningOrderCount);
            TextView tv_afternoonOrderCount = holder.getView(R.id.tv_afternoonOrderCount);
            TextView tv_morningCount = holder.getView(R.id.tv_morningCount);
            TextView tv_afternoonCount = holder.getView(R.id.tv_afternoonCount);


            TextView tv_total_des1 = holder.getView(R.id.tv_total_des1);
            TextView tv_total_des2 = holder.getView(R.id.tv_total_des2);
            TextView tv_money1 = holder.getView(R.id.tv_money1);
            TextView tv_money2 = holder.getView(R.id.tv_money2);
            TextView tv_time1 = holder.getView(R.id.tv_time1);

            TextView tv_shangwu = holder.getView(R.id.tv_shangwu);
            TextView tv_xiawu = holder.getView(R.id.tv_xiawu);
            TextView tv_time2 = holder.getView(R.id.tv_time2);

            TextView tv_yu1 = holder.getView(R.id.tv_yu1);
            TextView tv_yu2 = holder.getView(R.id.tv_yu2);
            // The count getters return strings. They are shown as text here and parsed with
            // Integer.parseInt below, so each must hold a decimal integer or binding throws
            // NumberFormatException.
            tv_morningCount.setText(deptModelVo.getMorningCount());
            tv_afternoonCount.setText(deptModelVo.getAfternoonCount());

            tv_morningOrderCount.setText(deptModelVo.getMorningOrderCount());
            tv_afternoonOrderCount.setText(deptModelVo.getAfternoonOrderCount());
            tv_time1.setText(day);
            tv_time2.setText(day);
            // The price is the charge of the session's first plan. A null or empty plan list shows
            // ¥0.
            if (deptModelVo.getMorningOdsRegplanList() != null && deptModelVo.getMorningOdsRegplanList().size() > 0) {
                tv_money1.setText("¥" + deptModelVo.getMorningOdsRegplanList().get(0).charge);
            } else {
                tv_money1.setText("¥" + 0);
            }


            if (deptModelVo.getAfternoonOdsRegplanList() != null && deptModelVo.getAfternoonOdsRegplanList().size() > 0) {
                tv_money2.setText("¥" + deptModelVo.getAfternoonOdsRegplanList().get(0).charge);
            } else {
                tv_money2.setText("¥" + 0);

            }


            // Every color and label is set in both branches because rows are recycled. With a
            // morning count above 0, the price turns orange, the label reads "余" and the count
            // shows. At 0, all text goes grey, the label reads "约满" and the count is hidden.
            if (Integer.parseInt(deptModelVo.getMorningCount()) > 0) {
                tv_money1.setTextColor(mContext.getResources().getColor(R.color.orange_text));
                tv_total_des1.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
                tv_time1.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
                tv_shangwu.setTextColor(mContext.getResources().getColor(R.color.black_text_3));
                tv_yu1.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
                tv_morningOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
                tv_yu1.setText("余");
                tv_morningCount.setVisibility(View.VISIBLE);
            } else {
                tv_total_des1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_money1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_time1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_shangwu.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_yu1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_morningOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_yu1.setText("约满");
                tv_morningCount.setVisibility(View.GONE);
            }


            LinearLayout ll_shangwu = holder.getView(R.id.ll_shangwu);
            // Visibility follows the ordered count, not the remaining count. For example, ordered
            // "5" with remaining "0" shows a greyed section that reads "约满".
            if (Integer.parseInt(deptModelVo.getMorningOrderCount()) > 0) {
                ll_shangwu.setVisibility(View.VISIBLE);
            } else {
                ll_shangwu.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so it refers to this row's item. The remaining
            // count is parsed again at tap time, so a session with none left ignores taps.
            ll_shangwu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Integer.parseInt(deptModelVo.getMorningCount()) > 0) {
                        if (onClickNumItemListener != null) {
                            // Flag "1" marks the morning session. The plan list is passed as the
                            // getter returns it, without a null check.
                            onClickNumItemListener.onClick(deptModelVo.getMorningOdsRegplanList(), deptModelVo, "1");
                        }
                    }
                }
            });


            // Same rules as the morning section, driven by the afternoon counts and plan list.
            if (Integer.parseInt(deptModelVo.getAfternoonCount()) > 0) {
                tv_money2.setTextColor(mContext.getResources().getColor(R.color.orange_text));
                tv_total_des2.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
                tv_time2.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
                tv_xiawu.setTextColor(mContext.getResources().getColor(R.color.black_text_3));
                tv_yu2.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
                tv_afternoonOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
                tv_yu2.setText("余");
                tv_afternoonCount.setVisibility(View.VISIBLE);
            } else {
                tv_total_des2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_money2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_time2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_xiawu.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_yu2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_afternoonOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                tv_yu2.setText("约满");
                tv_afternoonCount.setVisibility(View.GONE);
            }


            LinearLayout ll_xiawu = holder.getView(R.id.ll_xiawu);
            if (Integer.parseInt(deptModelVo.getAfternoonOrderCount()) > 0) {
                ll_xiawu.setVisibility(View.VISIBLE);
            } else {
                ll_xiawu.setVisibility(View.GONE);
            }
            // Passes the afternoon plan list with flag "2", and only when at least one afternoon
            // slot remains.
            ll_xiawu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Integer.parseInt(deptModelVo.getAfternoonCount()) > 0) {
                        if (onClickNumItemListener != null) {
                            onClickNumItemListener.onClick(deptModelVo.getAfternoonOdsRegplanList(), deptModelVo, "2");
                        }

                    }
                }
            });
        } else {
            // A row without a doctor is cleared, so a recycled view shows nothing of its previous
            // item and offers none of its sessions.
            ImageView header = holder.getView(R.id.header);
            header.setImageResource(R.drawable.avatar_none);
            holder.setVisibility(R.id.iv_sex, false);
            holder.setText(R.id.tv_name, "");
            holder.setText(R.id.tv_type, "");
            holder.setText(R.id.tv_hos, "");
            holder.setText(R.id.tv_dept, "");
            holder.setText(R.id.tv_adept, "");
            holder.setVisibility(R.id.tv_flag, false);
            holder.setVisibility(R.id.ll_shangwu, false);
            holder.setVisibility(R.id.ll_xiawu, false);
        }
    }

    public void setOnClickNumItemListener(OnClickNumItemListener onClickNumItemListener) {
        this.onClickNumItemListener = onClickNumItemListener;
    }

    /**
     * data is the tapped session's plan list, deptModelVo is the row's item, and regTimeFlag is
     * "1" for morning or "2" for afternoon.
     */
    public interface OnClickNumItemListener {
        void onClick(List<AppointNumVo> data, DeptModelVo deptModelVo, String regTimeFlag);
    }
}

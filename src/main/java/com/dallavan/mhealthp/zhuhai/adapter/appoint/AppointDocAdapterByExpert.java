/*
 * Binds one doctor row of an expert-appointment list: avatar and sex icon, name, rank, hospital,
 * department, flag and speciality, then a schedule grid built at runtime. convert empties and
 * refills ll_week, ll_day, ll_shangwu and ll_xiawu on every bind, adding one column per entry of
 * regplansList. For each column, setNumView turns the slot's AppointNumList into a cell that is
 * blank, full or bookable. Every generated cell is itemWidth wide, and slot cells are square. Taps
 * on bookable cells go to the listener set through setOnClickNumItemListener, together with the
 * row position, column index and slot index (0 or 1).
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumList;
import com.dallavan.mhealthp.zhuhai.model.appoint.CustomRegpalan;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;

/**
 * 专家预约
 */
public class AppointDocAdapterByExpert extends CommonAdapter<DeptModelVo> {

    /**
     * Receives taps on bookable slot cells; it may stay null, and the click handler checks for
     * that before calling it.
     */
    private OnClickNumItemListener onClickNumItemListener;
    /**
     * Pixel size passed in by the caller, used for every generated week, day and slot cell and for
     * the left offset of ll_week and ll_day.
     */
    private int itemWidth;

    public AppointDocAdapterByExpert(Context context, int layoutId, int itemWidth) {
        super(context, layoutId);
        this.itemWidth = itemWidth;
    }

    private String currentTag = null;


    @Override
    protected void convert(ViewHolder viewHolder, final DeptModelVo y, final int position) {
        // Rows without a doctor are cleared, so a recycled view shows nothing of its previous item.
        if (y == null || y.doctor == null) {
            ImageView emptyHeader = viewHolder.getView(R.id.header);
            emptyHeader.setImageResource(R.drawable.avatar_none);
            viewHolder.setVisibility(R.id.iv_sex, false);
            viewHolder.setText(R.id.tv_name, "");
            viewHolder.setText(R.id.tv_type, "");
            viewHolder.setText(R.id.tv_hos, "");
            viewHolder.setText(R.id.tv_dept, "");
            viewHolder.setText(R.id.tv_adept, "");
            viewHolder.setVisibility(R.id.tv_flag, false);
            LinearLayout emptyWeek = viewHolder.getView(R.id.ll_week);
            emptyWeek.removeAllViews();
            LinearLayout emptyDay = viewHolder.getView(R.id.ll_day);
            emptyDay.removeAllViews();
            LinearLayout emptyShangwu = viewHolder.getView(R.id.ll_shangwu);
            emptyShangwu.removeAllViews();
            LinearLayout emptyXiawu = viewHolder.getView(R.id.ll_xiawu);
            emptyXiawu.removeAllViews();
            return;
        }
        ImageView imageView = viewHolder.getView(R.id.header);
        ImageView ivSex = viewHolder.getView(R.id.iv_sex);
        int errorId;
        // Chooses the sex icon and the fallback avatar resource: "1" and "2" get their own icons,
        // any other non-empty value hides the icon and uses the generic avatar, and an empty value
        // hides the icon and leaves errorId at 0.
        if (StringUtil.isEmpty(y.doctor.sex)) {
            ivSex.setVisibility(View.GONE);
            errorId = 0;
        } else {
            ivSex.setVisibility(View.VISIBLE);
            if (y.doctor.sex.equals("1")) {
                ivSex.setBackgroundResource(R.drawable.icon_common_men);
                errorId = R.drawable.avatar_none_doctor;
            } else if (y.doctor.sex.equals("2")) {
                ivSex.setBackgroundResource(R.drawable.icon_common_women);
                errorId = R.drawable.avatar_none_doctor_female;
            } else {
                ivSex.setVisibility(View.GONE);
                errorId = R.drawable.avatar_none;
            }
        }
        // A non-empty avatarFileId is appended to a fixed upload path and loaded through
        // BitmapUtil with errorId as fallback; otherwise the fallback resource chosen above is set
        // directly.
        if (y.doctor.avatarFileId != null && !y.doctor.avatarFileId.equals("")) {
            String picUrl = "https://images.example/hcn-web/upload/" + y.doctor.avatarFileId;
            BitmapUtil.showNetWorkImage(mContext, imageView, picUrl, errorId);
        } else {
            imageView.setImageResource(errorId);
        }


        viewHolder.setText(R.id.tv_name, y.doctor.name);
        viewHolder.setText(R.id.tv_type, y.doctorRank);
        viewHolder.setText(R.id.tv_hos, y.orgFullName);
        viewHolder.setText(R.id.tv_dept, y.regDeptName);
        // The text is always set but shown only when flagTip is non-empty: flagTip "A" yields
        // "(A)", while null would format as "(null)" and stays hidden because
        // TextUtils.isEmpty(null) is true.
        viewHolder.setText(R.id.tv_flag, String.format("(%s)", y.doctor.flagTip));
        viewHolder.setVisibility(R.id.tv_flag, !TextUtils.isEmpty(y.doctor.flagTip));
        // Falls back to "暂无" when the doctor has no speciality text.
        String speciality = "暂无";
        if (!StringUtil.isEmpty(y.doctor.speciality)) {
            speciality = y.doctor.speciality;
        }
        viewHolder.setText(R.id.tv_adept, speciality);

        // The header rows are emptied first because the row view may be recycled from another
        // item; without removeAllViews, columns would pile up on every bind. The left margin
        // equals the width given to tv_shangwu and tv_xiawu below.
        LinearLayout ll_week = viewHolder.getView(R.id.ll_week);
        ll_week.removeAllViews();
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ll_week.getLayoutParams();
        params1.setMargins(itemWidth, 0, 0, 0);
        ll_week.setLayoutParams(params1);

        LinearLayout ll_day = viewHolder.getView(R.id.ll_day);
        ll_day.removeAllViews();
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ll_day.getLayoutParams();
        params2.setMargins(itemWidth, 0, 0, 0);
        ll_day.setLayoutParams(params2);

        // The slot row labels become itemWidth squares, the same size as each slot cell setNumView
        // creates.
        TextView tv_shangwu = viewHolder.getView(R.id.tv_shangwu);
        setTextViewWidth2(tv_shangwu, itemWidth);
        TextView tv_xiawu = viewHolder.getView(R.id.tv_xiawu);
        setTextViewWidth2(tv_xiawu, itemWidth);
        LinearLayout ll_shangwu = viewHolder.getView(R.id.ll_shangwu);
        ll_shangwu.removeAllViews();
        LinearLayout ll_xiawu = viewHolder.getView(R.id.ll_xiawu);
        ll_xiawu.removeAllViews();

        // One column per schedule entry: a week label, a day label and one cell in each slot row,
        // so all four rows end with regplansList.size() children. regplansList must be non-null.
        for (int i = 0; i < y.regplansList.size(); i++) {
            CustomRegpalan customRegpalan = y.regplansList.get(i);

            TextView tv_week = new TextView(mContext);//创建textview
            tv_week.setText(customRegpalan.getWeek());//给textview赋值
            ll_week.addView(tv_week);//将创建好的textview加入到linearlayout中
            // Sized after addView because a new TextView has no layout params until the
            // LinearLayout parent assigns default ones; before that, getLayoutParams returns null.
            setTextViewWidth(tv_week, itemWidth);

            TextView tv_day = new TextView(mContext);//创建textview
            tv_day.setText(customRegpalan.getDay());//给textview赋值
            ll_day.addView(tv_day);//将创建好的textview加入到linearlayout中
            setTextViewWidth(tv_day, itemWidth);

            // reList needs at least two entries. Entry 0 fills ll_shangwu with slot index 0 and
            // entry 1 fills ll_xiawu with slot index 1. Fewer entries throw
            // IndexOutOfBoundsException, while a null entry gives a blank cell.
            AppointNumList item1 = customRegpalan.getReList().get(0);
            setNumView(itemWidth, ll_shangwu, item1, y, position, i, 0);


            AppointNumList item2 = customRegpalan.getReList().get(1);
            setNumView(itemWidth, ll_xiawu, item2, y, position, i, 1);

        }//end for i
        LogUtil.e("======hhhhh" + ll_day.getChildCount());
    }

    /**
     * Appends one slot cell to linearLayout and styles it from item. A null item gives an empty
     * cell, and isHas false gives a white rounded placeholder. A count of 0 or less gives the gray
     * "约满" cell. A positive count gives a clickable "预约" cell, filled with the theme color when
     * isSelect is true. firstPos, secondPos and thirdPost are only carried through to the
     * listener.
     */
    void setNumView(int itemWidth, LinearLayout linearLayout, final AppointNumList item, final DeptModelVo y, final int firstPos, final int secondPos, final int thirdPost) {
        TextView tv_yuyue = new TextView(mContext);//创建textview
        if (item != null) {

            if (item.isHas()) {
                if (item.getCount() <= 0) {
                    tv_yuyue.setText("约满");//给textview赋值
                    tv_yuyue.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                    tv_yuyue.setBackgroundResource(R.drawable.pubappoint_gray_shape);
                } else {
                    tv_yuyue.setText("预约");
                    LogUtil.e("======dddd==" + item.isSelect());
                    if (item.isSelect()) {
                        tv_yuyue.setBackgroundResource(R.color.themeColor);
                        tv_yuyue.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        tv_yuyue.setTextColor(mContext.getResources().getColor(R.color.themeColor));
                        tv_yuyue.setBackgroundResource(R.drawable.pubappoint_numbg_new);
                    }
                    // Only bookable cells get a click handler; it forwards the captured item, row
                    // object and the three indices unchanged.
                    tv_yuyue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String tag = (String) v.getTag();
                            TextView textView = (TextView) v;
                            if (currentTag != null && !currentTag.equals(tag)) {
                                textView.setBackgroundResource(R.color.themeColor);
                                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                            }

                            if (onClickNumItemListener != null) {
                                onClickNumItemListener.onClick(item, y, firstPos, secondPos, thirdPost);
                            }

                        }
                    });
                }

            } else {
                tv_yuyue.setBackgroundResource(R.drawable.pubappoint_white_corners);
            }
        }
        // Added before sizing for the same layout-params reason as in convert. Every call adds
        // exactly one cell, even for a null item, so slot rows keep the same child count as the
        // week and day rows.
        linearLayout.addView(tv_yuyue);//将创建好的textview加入到linearlayout中
        setTextViewWidth2(tv_yuyue, itemWidth);
    }

    /**
     * Fixes the width and lets the height wrap the text; the view must already have a parent so
     * its layout params exist.
     */
    void setTextViewWidth(TextView textView, int width) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Square variant: width and height both equal width, so 120 gives a 120x120 cell. It also
     * needs existing layout params.
     */
    void setTextViewWidth2(TextView textView, int width) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
    }


    public void setOnClickNumItemListener(OnClickNumItemListener onClickNumItemListener) {
        this.onClickNumItemListener = onClickNumItemListener;
    }

    /**
     * Called with the tapped slot's AppointNumList, its row item, the adapter position, the column
     * index within regplansList and the slot index (0 for reList entry 0, 1 for entry 1).
     */
    public interface OnClickNumItemListener {
        public void onClick(AppointNumList item, DeptModelVo y, int firstPos, int secondPos, int thirdPost);
    }
}

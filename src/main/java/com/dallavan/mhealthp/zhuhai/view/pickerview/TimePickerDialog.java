/*
 * A bottom-anchored, full-width dialog for picking a start date and an end date. It uses two
 * TimePickers, but only one is visible at a time. Two tab labels switch which picker shows and
 * which label is highlighted. Confirm reads both pickers, rejects a start later than the end with
 * a toast, and otherwise passes both dates as yyyy-MM-dd strings to the optional listener before
 * dismissing. setDate presets both pickers.
 */
package com.dallavan.mhealthp.zhuhai.view.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;

import java.util.Date;

/**
 * 描    述：开始结束时间选择的dialog
 */
public class TimePickerDialog extends Dialog {

    private View outlineView;
    public interface OnSureListener{
        void onSure(String startTime,String endTime);
    }
    private OnSureListener onSureListener;

    private Context context;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private TextView tv_cancel;
    private TextView tv_sure;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TimePicker star_timepicker;
    private TimePicker end_timepicker;


    public TimePickerDialog(Context context) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        // The context is cast to Activity for the isFinishing check, so it must be an Activity or
        // the constructor throws ClassCastException.
        activity = (Activity) context;
        layoutInflater = LayoutInflater.from(context);
        initData();
    }

    private void initData() {
        outlineView = layoutInflater.inflate(R.layout.dialog_timepacker, null);
        this.setContentView(outlineView);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);
        tv_start_time = (TextView) outlineView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) outlineView.findViewById(R.id.tv_end_time);
        star_timepicker = (TimePicker) outlineView.findViewById(R.id.star_timepicker);
        end_timepicker = (TimePicker) outlineView.findViewById(R.id.end_timepicker);
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the start tab, greys out the end tab and shows only the start picker.
                // The end handler below mirrors this.
                tv_start_time.setTextColor(context.getResources().getColor(R.color.themeColor));
                tv_end_time.setTextColor(context.getResources().getColor(R.color.gray_text_6));
                star_timepicker.setVisibility(View.VISIBLE);
                end_timepicker.setVisibility(View.GONE);
            }
        });

        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_start_time.setTextColor(context.getResources().getColor(R.color.gray_text_6));
                tv_end_time.setTextColor(context.getResources().getColor(R.color.themeColor));
                star_timepicker.setVisibility(View.GONE);
                end_timepicker.setVisibility(View.VISIBLE);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pickers are read even if one is hidden, because a hidden picker keeps its
                // wheel values.
                Date start = star_timepicker.getTime();
                Date end = end_timepicker.getTime();
                // Compares full timestamps in milliseconds. An equal start and end passes, while a
                // start one day after the end shows the toast. The early return keeps the dialog
                // open so the user can correct the dates.
                if (start.getTime()>end.getTime()){
                    ToastSingle.showToast(context,"结束时间不能小于开始时间");
                    return;
                }
                   if(onSureListener!=null){
                    // Both dates go out in the same yyyy-MM-dd form that TimePicker uses to parse
                    // them.
                    onSureListener.onSure(DateUtil.getTimeByDate("yyyy-MM-dd", start),DateUtil.getTimeByDate("yyyy-MM-dd", end));
                }
                // Reached only after validation passes, whether or not a listener is set.
                dismiss();
            }
        });
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    public void showDialog() {
        // Skips show() while the activity is finishing, because its window can no longer host a
        // dialog.
        if (!activity.isFinishing()) {
            show();
        }
    }

    /**
     * 设置时间
     * @param stdandardDate
     * @param endStandardDate
     */
    public void setDate(Date stdandardDate, Date endStandardDate) {

         // Either argument may be null; that picker then shows the current time.
         star_timepicker.setTime(stdandardDate);
         end_timepicker.setTime(endStandardDate);
    }

}

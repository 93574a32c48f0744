/*
 * A bottom-anchored, full-width dialog holding one TimePicker for choosing a single date. The
 * constructor inflates the layout and wires the cancel and confirm buttons. Confirm reads the
 * picker's date, formats it as yyyy-MM-dd and passes it to the optional listener before
 * dismissing. Callers may preset the date with setDate before calling showDialog.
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

import java.util.Date;

/**
 * 描    述：单个日期选择的dialog
 */
public class SingleTimePickerDialog extends Dialog {

    private View outlineView;
    public interface OnSureListener{
        void onSure(String date);
    }
    private OnSureListener onSureListener;

    private Context context;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private TextView tv_cancel;
    private TextView tv_sure;
    private TimePicker star_timepicker;
    private Date startDate;


    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    public SingleTimePickerDialog(Context context) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        activity = (Activity) context;
        layoutInflater = LayoutInflater.from(context);
        initData();
    }

    private void initData() {
        outlineView = layoutInflater.inflate(R.layout.dialog_single_timepacker, null);
        this.setContentView(outlineView);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window width is set to the full screen width in pixels, so the dialog spans the
        // screen edge to edge at the bottom.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);
        star_timepicker = (TimePicker) outlineView.findViewById(R.id.star_timepicker);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTime returns the current moment if the picker's text cannot be parsed, so a
                // date is always produced.
                Date start = star_timepicker.getTime();
                   if(onSureListener!=null){
                    // With no listener set, confirming only closes the dialog.
                    onSureListener.onSure(DateUtil.getTimeByDate("yyyy-MM-dd", start));
                }
                dismiss();
            }
        });
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    /**
     * 设置时间
     * @param date
     */
    public void setDate(Date date) {

        // A null date makes the picker show the current time.
        star_timepicker.setTime(date);
    }

    public void afterToday() {
        star_timepicker.afterToday();

    }

    public void showDialog() {
        // Showing a dialog on a finishing activity fails because its window is going away, so the
        // call is skipped then.
        if (!activity.isFinishing()) {
            show();
        }
    }

}

/*
 * Builds the medicine-time sheet entirely in code around one state, the list of "HH:mm" strings
 * that the wheels fill, the rows show and the confirm button reports. The constructor filters the
 * given times into that list, lays out the button bar, the row area, the two wheels and the add
 * button, and wires their clicks. Every change to the list is followed by showRows, which sorts
 * the list and redraws all rows. The listener comes from setSureOrCancel; without one, the buttons
 * only close the sheet.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.mhealthp.zhuhai.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bottom sheet for custom medicine times ("HH:mm"). The hour and minute wheels pick a time, 添加
 * puts it in the list (a time already there is not added twice), 删除 on a row takes it out.
 * 确定 reports the times in ascending order, so the last one is the latest of the day; with no time
 * in the list it asks for one and stays open. The wheels start on the time at startIndex of the
 * given list, else on 08:00.
 */
public class SetEatMecineTimesDialog extends Dialog {

    public interface SureOrCancel {
        void sure(List<String> list);

        void cancel();
    }

    /**
     * Used for every view built here, for the toast and for the finishing check in showDialog.
     */
    private final Context context;
    /**
     * Holds no duplicates, and is sorted whenever a button can be tapped, because each add and
     * delete ends in showRows.
     */
    private final List<String> times = new ArrayList<String>();
    private final LinearLayout timeRows;
    private final LoopView2 hourWheel;
    private final LoopView2 minuteWheel;
    private SureOrCancel sureOrCancel;

    public SetEatMecineTimesDialog(Context context, List<String> startTimes, int startIndex) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        // Only strings of the form two digits, colon, two digits are kept, and a repeated time is
        // kept once, so ["08:00", null, "8:00", "08:00"] becomes ["08:00"].
        if (startTimes != null) {
            for (String t : startTimes) {
                if (t != null && t.matches("\\d{2}:\\d{2}") && !times.contains(t)) {
                    times.add(t);
                }
            }
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = text("取消", 0xff999999);
        TextView title = text("自定义次数", 0xff333333);
        TextView sure = text("确定", context.getResources().getColor(R.color.themeColor));
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        bar.addView(title, new LinearLayout.LayoutParams(0, dp(48), 1));
        bar.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        root.addView(bar);

        timeRows = new LinearLayout(context);
        timeRows.setOrientation(LinearLayout.VERTICAL);
        root.addView(timeRows);

        List<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            // Zero-padded, so the wheel text for hour 7 is "07" and joins into a time like
            // "07:30".
            hours.add(String.format("%02d", i));
        }
        List<String> minutes = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            minutes.add(String.format("%02d", i));
        }
        // Checks the raw startTimes rather than the filtered list, so startIndex counts positions
        // in what the caller passed.
        String start = startTimes != null && startIndex >= 0 && startIndex < startTimes.size()
                && startTimes.get(startIndex) != null && startTimes.get(startIndex).matches("\\d{2}:\\d{2}")
                ? startTimes.get(startIndex) : "08:00";
        LinearLayout wheels = new LinearLayout(context);
        hourWheel = new LoopView2(context);
        hourWheel.setItems(hours);
        // The first two characters of start pick the hour row and characters 3 to 5 pick the
        // minute row, so "21:45" starts on rows 21 and 45.
        hourWheel.setCurrentPosition(hours.indexOf(start.substring(0, 2)));
        minuteWheel = new LoopView2(context);
        minuteWheel.setItems(minutes);
        minuteWheel.setCurrentPosition(minutes.indexOf(start.substring(3, 5)));
        wheels.addView(hourWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(minuteWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        TextView add = text("添加", context.getResources().getColor(R.color.themeColor));
        root.addView(add, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the time from the text of the selected item of each wheel, so it has the
                // same "HH:mm" form as the filtered start times.
                addTime(hourWheel.getItems().get(hourWheel.getSelectedItem()) + ":"
                        + minuteWheel.getItems().get(minuteWheel.getSelectedItem()));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureOrCancel != null) {
                    sureOrCancel.cancel();
                }
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list keeps the sheet open and shows a toast instead of reporting.
                if (times.isEmpty()) {
                    Toast.makeText(SetEatMecineTimesDialog.this.context, "请添加用药时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sureOrCancel != null) {
                    // The listener gets a copy, so a later change to times does not change the
                    // list it holds.
                    sureOrCancel.sure(new ArrayList<String>(times));
                }
                dismiss();
            }
        });
        showRows();
        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Sets the window width to the full screen width in pixels so the bottom sheet spans
            // the screen.
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
    }

    private void addTime(String time) {
        // Adding a time that is already listed does nothing, so the rows are not rebuilt.
        if (!times.contains(time)) {
            times.add(time);
            showRows();
        }
    }

    private void showRows() {
        // Sorting the strings puts them in time order only because hours and minutes are
        // zero-padded: "09:00" sorts before "10:00".
        Collections.sort(times);
        // Every row is rebuilt from the list, so each delete listener holds the time string of its
        // own row.
        timeRows.removeAllViews();
        for (final String time : times) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView tv = text(time, 0xff333333);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            TextView delete = text("删除", context.getResources().getColor(R.color.red));
            row.addView(tv, new LinearLayout.LayoutParams(0, dp(40), 1));
            row.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(40)));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by equal string, which is safe because the list holds no duplicates.
                    times.remove(time);
                    showRows();
                }
            });
            timeRows.addView(row);
        }
    }

    private TextView text(String s, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), 0, dp(16), 0);
        return tv;
    }

    private int dp(float dp) {
        // Converts dp to whole pixels for this screen; at density 2.0, dp(48) gives 96.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        // Shows no window for an activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
    }
}

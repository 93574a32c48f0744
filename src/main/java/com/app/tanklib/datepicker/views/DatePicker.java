package com.app.tanklib.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;
import com.app.tanklib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A month calendar to pick a day: a title row (previous month, "yyyy年M月", next month, close)
 * over the month's grid. Days marked in DPCManager are decorated by the DPDecor; a tapped day is
 * reported as "yyyy-M-d" (not zero-padded). initCircle limits paging to the months that hold
 * marked days.
 */
public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    public interface OnPickedCloseListener {
        void onPickedClose();
    }

    private final TextView titleView;
    private final TextView prevView;
    private final TextView nextView;
    private final MonthView monthView;
    private final List<String> circleMonths = new ArrayList<String>();
    private int year;
    private int month;
    private DPMode mode = DPMode.SINGLE;
    private OnDatePickedListener onDatePickedListener;
    private OnPickedCloseListener onPickedCloseListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // dp values are converted to pixels once, at construction.
        int rowHeight = DensityUtil.dip2px(context, 48);
        int padding = DensityUtil.dip2px(context, 14);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        prevView = titleButton(context, "<", padding);
        prevView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                page(-1);
            }
        });
        titleRow.addView(prevView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(17);
        // Width 0 with weight 1 gives the title all the width the three buttons leave.
        titleRow.addView(titleView, new LayoutParams(0, rowHeight, 1f));
        nextView = titleButton(context, ">", padding);
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                page(1);
            }
        });
        titleRow.addView(nextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
        TextView closeView = titleButton(context, "关闭", padding);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPickedCloseListener != null) {
                    onPickedCloseListener.onPickedClose();
                }
            }
        });
        titleRow.addView(closeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
        addView(titleRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

        monthView = new MonthView(context);
        monthView.setOnDayClickListener(new MonthView.OnDayClickListener() {
            @Override
            public void onDayClick(int year, int month, int day) {
                // SINGLE and MULTIPLE both report each tapped day the same way here; NONE reports
                // nothing.
                if (mode != DPMode.NONE && onDatePickedListener != null) {
                    onDatePickedListener.onDatePicked(year + "-" + month + "-" + day);
                }
            }
        });
        addView(monthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0; adding 1 gives the 1-to-12 month this class uses.
        setDate(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1);
    }

    private static TextView titleButton(Context context, String text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff1fac8c);
        view.setTextSize(16);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    /** The months ("yyyy-M") paging may reach; empty or null lets every month be reached. */
    public void initCircle(List<String> yearAndMonths) {
        circleMonths.clear();
        if (yearAndMonths != null) {
            circleMonths.addAll(yearAndMonths);
        }
        // The buttons are re-evaluated against the new range even though the shown month is
        // unchanged.
        updateTitle();
    }

    /** Shows the month (1 to 12) of the year. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        monthView.setDate(year, month);
        updateTitle();
    }

    public void setDPDecor(DPDecor decor) {
        monthView.setDecor(decor);
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    /** This calendar draws no festival names (it holds no festival tables); nothing to switch. */
    public void setFestivalDisplay(boolean display) {
    }

    /** This calendar draws no holiday marks (it holds no holiday tables); nothing to switch. */
    public void setHolidayDisplay(boolean display) {
    }

    /** Whether today is marked ("今" in red). */
    public void setTodayDisplay(boolean display) {
        monthView.setTodayDisplay(display);
    }

    /** This calendar draws no make-up workday marks (it holds no such tables); nothing to switch. */
    public void setDeferredDisplay(boolean display) {
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    public void setOnPickedCloseListener(OnPickedCloseListener listener) {
        onPickedCloseListener = listener;
    }

    private void page(int delta) {
        // Example: 2024-1 with delta -1 gives 24288 - 1 = 24287. 24287 / 12 = 2023 and 24287 % 12
        // + 1 = 12, so the result is 2023-12.
        int index = year * 12 + (month - 1) + delta;
        if (!reachable(index)) {
            return;
        }
        setDate(index / 12, index % 12 + 1);
    }

    private boolean reachable(int monthIndex) {
        // No range means every month is reachable.
        if (circleMonths.isEmpty()) {
            return true;
        }
        // If no entry parses, min and max keep these extremes and neither neighbour is reachable.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (String ym : circleMonths) {
            String[] parts = ym.split("-");
            // Entries without "-" are skipped; parts after the second are ignored, so "2024-3-5"
            // counts as 2024-3.
            if (parts.length < 2) {
                continue;
            }
            try {
                int index = Integer.parseInt(parts[0]) * 12 + Integer.parseInt(parts[1]) - 1;
                min = Math.min(min, index);
                max = Math.max(max, index);
            } catch (NumberFormatException ignored) {
                // not a month
            }
        }
        // Example: range 2024-3 to 2024-5 while 2024-8 is shown. 2024-7 is allowed because it
        // moves toward the range; 2024-9 is refused.
        int current = year * 12 + month - 1;
        // The month shown may lie outside the range; paging towards the range stays allowed.
        return (monthIndex >= min || monthIndex > current) && (monthIndex <= max || monthIndex < current);
    }

    private void updateTitle() {
        titleView.setText(year + "年" + month + "月");
        int current = year * 12 + month - 1;
        // Must run after every change of month or range so the buttons match what paging allows.
        prevView.setEnabled(reachable(current - 1));
        nextView.setEnabled(reachable(current + 1));
        // The text colour is a single fixed value with no disabled state, so the dimming is the
        // only visible sign that a button is disabled.
        prevView.setAlpha(prevView.isEnabled() ? 1f : 0.3f);
        nextView.setAlpha(nextView.isEnabled() ? 1f : 0.3f);
    }
}

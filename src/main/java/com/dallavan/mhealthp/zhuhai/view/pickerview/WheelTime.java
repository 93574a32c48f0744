/*
 * The chosen moment lives in the int fields, not in the wheels. Each date wheel's listener turns
 * its index back into a value and calls changed. changed clamps the fields, applies the afterToday
 * floor, rebuilds the year and day lists and moves the wheels to the values. The hour and minute
 * wheels only store their index. getTime formats the fields, using the same type that decides
 * which of the five always-built wheels are visible.
 */
package com.dallavan.mhealthp.zhuhai.view.pickerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallavan.mhealthp.zhuhai.view.LoopView2;
import com.dallavan.mhealthp.zhuhai.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Year / month / day / hour / minute wheels placed in the given view (a ViewGroup receives them;
 * any other view is replaced in its parent by a row holding them). The type decides which wheels
 * show. The day wheel follows the chosen month's length. After afterToday no day before today can
 * stay chosen: the wheels go back to today.
 */
public class WheelTime {
    public static final int DEFAULT_START_YEAR = 1900;
    public static final int DEFAULT_END_YEAR = 2100;

    private final TimePickerType.Type type;
    private final LoopView2 wvYear, wvMonth, wvDay, wvHours, wvMins;
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    private int year, month, day, hour, minute; // month is 0-based, as in Calendar
    /**
     * Midnight of the day on which afterToday was called; null means there is no lower bound.
     */
    private Calendar minDay;

    public WheelTime(View view, TimePickerType.Type type) {
        this.type = type;
        ViewGroup row = container(view);
        wvYear = addWheel(row);
        wvMonth = addWheel(row);
        wvDay = addWheel(row);
        wvHours = addWheel(row);
        wvMins = addWheel(row);
        // ALL shows all five wheels and HOURS_MINS only hour and minute. MONTH_DAY_HOUR_MIN shows
        // all but year, YEAR_MONTH shows year and month, and any other type shows year, month and
        // day.
        boolean date = type != TimePickerType.Type.HOURS_MINS;
        boolean clock = type == TimePickerType.Type.ALL || type == TimePickerType.Type.HOURS_MINS
                || type == TimePickerType.Type.MONTH_DAY_HOUR_MIN;
        wvYear.setVisibility(date && type != TimePickerType.Type.MONTH_DAY_HOUR_MIN ? View.VISIBLE : View.GONE);
        wvMonth.setVisibility(date ? View.VISIBLE : View.GONE);
        wvDay.setVisibility(date && type != TimePickerType.Type.YEAR_MONTH ? View.VISIBLE : View.GONE);
        wvHours.setVisibility(clock ? View.VISIBLE : View.GONE);
        wvMins.setVisibility(clock ? View.VISIBLE : View.GONE);

        // The month, hour and minute lists never change, so a wheel's index equals its value, with
        // month still 0-based. Only the year and day lists are rebuilt, in changed.
        List<String> months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.format("%02d月", i));
        }
        wvMonth.setItems(months);
        List<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            hours.add(String.format("%02d时", i));
        }
        wvHours.setItems(hours);
        List<String> mins = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            mins.add(String.format("%02d分", i));
        }
        wvMins.setItems(mins);

        // The year list starts at startYear, so year index 0 means startYear, and day index 0
        // means day 1.
        wvYear.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                year = startYear + index;
                changed();
            }
        });
        wvMonth.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                month = index;
                changed();
            }
        });
        wvDay.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                day = index + 1;
                changed();
            }
        });
        // Hour and minute do not affect the date range, so these two listeners skip changed.
        wvHours.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hour = index;
            }
        });
        wvMins.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minute = index;
            }
        });
    }

    /** The view itself when it can hold children, else a row put in its place. */
    static ViewGroup container(View view) {
        if (view instanceof ViewGroup) {
            return (ViewGroup) view;
        }
        LinearLayout row = new LinearLayout(view.getContext());
        // The row takes the replaced view's id, so a lookup by that id now finds the row. A view
        // with no parent gets back a row that is attached nowhere.
        row.setId(view.getId());
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(row, index, lp);
        }
        return row;
    }

    private static LoopView2 addWheel(ViewGroup row) {
        LoopView2 wheel = new LoopView2(row.getContext());
        wheel.setNotLoop();
        if (row instanceof LinearLayout) {
            // Zero width with equal weights splits the row evenly among the visible wheels, and
            // GONE wheels take no share.
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            row.addView(wheel);
        }
        return wheel;
    }

    /** Shows the given moment; month is 0-based, as in Calendar. */
    public void setPicker(int year, int month, int day, int h, int m) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = h;
        this.minute = m;
        // Hour and minute positions are set here directly; the date wheels are positioned by
        // changed, after clamping.
        wvHours.setCurrentPosition(h);
        wvMins.setCurrentPosition(m);
        changed();
    }

    /**
     * Changing either end of the range re-runs changed, which also pulls the chosen year into the
     * new range.
     */
    public void setStartYear(int startYear) {
        this.startYear = startYear;
        changed();
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        changed();
    }

    /** From now on a day before today cannot stay chosen. */
    public void afterToday() {
        Calendar today = Calendar.getInstance();
        minDay = Calendar.getInstance();
        // clear zeroes the time fields, so minDay is midnight and any time later today still
        // counts as not before it.
        minDay.clear();
        minDay.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        changed();
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setLoop(cyclic);
        wvMonth.setLoop(cyclic);
        wvDay.setLoop(cyclic);
        wvHours.setLoop(cyclic);
        wvMins.setLoop(cyclic);
    }

    /** Brings the chosen date inside the allowed range and refreshes the wheels. */
    private void changed() {
        // An end year below the start year is raised to it, which leaves a one-year list instead
        // of an empty one.
        if (endYear < startYear) {
            endYear = startYear;
        }
        year = Math.max(startYear, Math.min(year, endYear));
        month = Math.max(0, Math.min(month, 11));
        // The day is clamped to the month's length before the comparison, so Calendar does not
        // roll an overflowing day into the next month. A chosen day equal to today is not before
        // minDay and is kept.
        if (minDay != null) {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(year, month, 1);
            int maxDay = chosen.getActualMaximum(Calendar.DAY_OF_MONTH);
            chosen.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(day, maxDay)));
            if (chosen.before(minDay)) {
                year = minDay.get(Calendar.YEAR);
                month = minDay.get(Calendar.MONTH);
                day = minDay.get(Calendar.DAY_OF_MONTH);
            }
        }
        List<String> years = new ArrayList<String>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(y + "年");
        }
        wvYear.setItems(years);
        // Positions are offsets from the first list value: a year 100 after startYear sits at
        // position 100.
        wvYear.setCurrentPosition(year - startYear);
        wvMonth.setCurrentPosition(month);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        // The day list follows the month's real length. In February of a leap year, days is 29, so
        // a day of 31 becomes 29 and the day wheel moves to position 28.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.max(1, Math.min(day, days));
        List<String> dayItems = new ArrayList<String>();
        for (int d = 1; d <= days; d++) {
            dayItems.add(String.format("%02d日", d));
        }
        wvDay.setItems(dayItems);
        wvDay.setCurrentPosition(day - 1);
    }

    /**
     * The chosen moment as text: "yyyy-MM-dd", followed by " HH:mm" when the type shows the clock
     * wheels.
     */
    public String getTime() {
        // month + 1 turns the 0-based field back into calendar numbering. The MONTH_DAY_HOUR_MIN
        // text still carries the year field, though its wheel is hidden.
        String date = String.format("%04d-%02d-%02d", year, month + 1, day);
        if (type == TimePickerType.Type.ALL || type == TimePickerType.Type.MONTH_DAY_HOUR_MIN) {
            return date + String.format(" %02d:%02d", hour, minute);
        }
        if (type == TimePickerType.Type.HOURS_MINS) {
            return String.format("%02d:%02d", hour, minute);
        }
        return date;
    }
}

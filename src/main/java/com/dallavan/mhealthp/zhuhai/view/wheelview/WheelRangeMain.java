package com.dallavan.mhealthp.zhuhai.view.wheelview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallavan.mhealthp.zhuhai.view.LoopView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A day wheel (the start day and the {@link #DAYS} - 1 days after it) and, when hasSelectTime, a
 * wheel of one-hour slots from 08:00-09:00 to 17:00-18:00, added as one row to the given view (a
 * ViewGroup; any other view is replaced by the row). getYearDate gives the day as "yyyy-MM-dd",
 * getDate as "MM月dd日 周X", getTime the slot as "HH:mm-HH:mm".
 */
public class WheelRangeMain {
    /**
     * 30 days starting with the start day. Hours 8 to 17 give ten slots, from "08:00-09:00" to
     * "17:00-18:00".
     */
    public static final int DAYS = 30;
    public static final int FIRST_HOUR = 8;
    public static final int LAST_HOUR = 18;
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** Screen height in pixels, for the caller's layout. */
    public int screenheight;

    private final boolean hasSelectTime;
    private final LoopView2 dayWheel;
    private final LoopView2 timeWheel;
    private final List<Calendar> days = new ArrayList<Calendar>();
    private final List<String> slots = new ArrayList<String>();

    public WheelRangeMain(View view, boolean hasSelectTime) {
        this.hasSelectTime = hasSelectTime;
        LinearLayout row = new LinearLayout(view.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A ViewGroup gets the row appended. Any other view with a parent is replaced by the row;
        // without a parent the row stays unattached.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            row.setId(view.getId());
            parent.removeViewAt(index);
            parent.addView(row, index, lp);
        }
        dayWheel = new LoopView2(view.getContext());
        dayWheel.setNotLoop();
        timeWheel = new LoopView2(view.getContext());
        timeWheel.setNotLoop();
        row.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(timeWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The time wheel is filled even when hidden. getTime then returns "" regardless.
        timeWheel.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
        for (int h = FIRST_HOUR; h < LAST_HOUR; h++) {
            slots.add(String.format("%02d:00-%02d:00", h, h + 1));
        }
        timeWheel.setItems(slots);
    }

    /**
     * Fills the day wheel from the given day (month 0-based) and starts the slot wheel on the first
     * slot that begins after h:m, or on the last slot.
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        days.clear();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < DAYS; i++) {
            Calendar c = Calendar.getInstance();
            c.clear();
            // Each day starts from a cleared Calendar, so it is midnight. add() rolls over months
            // and years, for example January 31 plus 1 is February 1.
            c.set(year, month, day);
            c.add(Calendar.DAY_OF_MONTH, i);
            days.add(c);
            labels.add(label(c));
        }
        dayWheel.setItems(labels);
        dayWheel.setCurrentPosition(0);
        int slot = slots.size() - 1;
        for (int i = 0; i < slots.size(); i++) {
            // Compares minutes since midnight, and a slot must start strictly after h:m. At 09:00
            // or 09:30 the 10:00 slot is picked; from 17:00 on, the last slot stays.
            if ((FIRST_HOUR + i) * 60 > h * 60 + m) {
                slot = i;
                break;
            }
        }
        timeWheel.setCurrentPosition(slot);
    }

    private static String label(Calendar c) {
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes WEEK starting at 周日.
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(c.getTime()) + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private Calendar chosenDay() {
        // Before initDateTimePicker this falls back to now. It is stored, so later calls return
        // the same day.
        if (days.isEmpty()) {
            Calendar c = Calendar.getInstance();
            days.add(c);
        }
        // The wheel's index is capped at the last day in the list.
        return days.get(Math.min(dayWheel.getSelectedItem(), days.size() - 1));
    }

    public String getDate() {
        return label(chosenDay());
    }

    public String getYearDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(chosenDay().getTime());
    }

    /** The chosen slot, or "" when the time wheel is off. */
    public String getTime() {
        return hasSelectTime ? slots.get(timeWheel.getSelectedItem()) : "";
    }

    /** True when the chosen slot starts later than now (any day after today is fine at any slot). */
    public boolean getTimeSelectIsCorrect() {
        // Cloned so the stored day is left unchanged.
        Calendar start = (Calendar) chosenDay().clone();
        if (hasSelectTime) {
            // The day is at midnight, so only the hour changes and the minutes stay 0. For
            // example, slot 2 starts at 10:00.
            start.set(Calendar.HOUR_OF_DAY, FIRST_HOUR + timeWheel.getSelectedItem());
        } else {
            // Without slots, a day counts until its end, the next midnight, so today is still
            // accepted.
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        return start.getTime().after(new Date());
    }
}

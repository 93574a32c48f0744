/*
 * A LinearLayout that wraps a WheelTime in year-month-day mode and exposes its value as a Date.
 * The attribute constructor, used when the view is inflated from XML, inflates the wheel layout
 * and sets the wheels to the current moment. getTime parses the wheel's text with the pattern
 * yyyy-MM-dd, while setTime splits a Date into calendar fields for the wheels. The layout and
 * wheelTime exist only when the view is built through that attribute constructor.
 */
package com.dallavan.mhealthp.zhuhai.view.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.dallavan.mhealthp.zhuhai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器
 */
public class TimePicker extends LinearLayout {
    // 自定义监听器对象
    private OnTimeSelectListener timeSelectListener;

    /**
     * Set only in the two-argument constructor. Every other method delegates to it.
     */
    WheelTime wheelTime;

    public TimePicker(Context context) {
        super(context);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time_app,
                this, true);

        View timepickerview = findViewById(R.id.timepicker);
        wheelTime = new WheelTime(timepickerview, TimePickerType.Type.YEAR_MONTH_DAY);
        //默认设置当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is passed to the wheel as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Hours and minutes are passed even though the wheel is built in YEAR_MONTH_DAY mode.
        wheelTime.setPicker(year, month, day, hours, minute);


        // set default focusable
        this.setClickable(true);
        this.setFocusable(true);
    }

    public Date getTime(){
        String timestamp = wheelTime.getTime();
        Log.d("TimePicker","--------------getTime  "+timestamp);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        // Stays the current moment when parsing fails. For example, a wheel string not in
        // yyyy-MM-dd form returns now, not an error.
        Date d2 = new Date();
        try {
            d2 = sdf2.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d2;
    }
    public void setRange(int starYear, int endYear){
        // Start and end years are set one after the other, with no check that the start year is
        // not later than the end year.
        wheelTime.setStartYear(starYear);
        wheelTime.setEndYear(endYear);
    }
    public void afterToday(){
        wheelTime.afterToday();
    }
    public void setTime(Date date){
        Calendar calendar = Calendar.getInstance();
        // A null date falls back to the current moment, as the constructor does.
        if (date == null)
            calendar.setTimeInMillis(System.currentTimeMillis());
        else
            calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelTime.setPicker(year, month, day, hours, minute);
    }
    public void setCyclic(boolean cyclic){
        wheelTime.setCyclic(cyclic);
    }

}

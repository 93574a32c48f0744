package com.app.tanklib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the appointment screens.
 */
public class TimeUtil {
    private static final String[] WEEK_TEXTS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** Today as "yyyy-MM-dd". */
    public static String getNowDay() {
        // A new format is built per call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getNowDay1() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The weekday of a date as "周一" .. "周日". */
    public static String getWeekOfDateText(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is Sunday.
        return WEEK_TEXTS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The weekday of the day that lies days after date. */
    public static String getWeekOfDateText(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Negative days count backwards; month and year boundaries roll over.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return WEEK_TEXTS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Compares two instants: negative when first is earlier, 0 when equal, positive when later. */
    public static int dateCompare(Date first, Date second) {
        // Neither date may be null. The result is only -1, 0 or 1.
        long a = first.getTime();
        long b = second.getTime();
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}

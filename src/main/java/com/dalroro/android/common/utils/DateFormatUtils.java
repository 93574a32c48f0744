package com.dalroro.android.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting with SimpleDateFormat patterns. Parsing helpers return null for an
 * empty or unparsable input instead of throwing.
 */
public class DateFormatUtils {
    /** Pattern of the server's date-time strings, e.g. "2017-05-09 08:30:00". */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Indexed by DAY_OF_WEEK - 1. Calendar.SUNDAY is 1, so Sunday maps to index 0.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public static String formatDate(Date date, String format) {
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat on each call, because instances are not thread-safe and must not
        // be shared.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * millis counts from the epoch, as in Date.
     */
    public static String formatDate(long millis, String format) {
        return formatDate(new Date(millis), format);
    }

    /** Formats with DEFAULT_FORMAT. */
    public static String formatDate(long millis) {
        return formatDate(millis, DEFAULT_FORMAT);
    }

    public static Date formatStrToDate(String str, String format) {
        // Both null and "" give null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            // The formatter is lenient by default, so out-of-range fields roll over instead of
            // failing, e.g. month 13 becomes January of the next year.
            return new SimpleDateFormat(format, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Reads str with fromFormat and writes it with toFormat; null when str cannot be read. */
    public static String formatDateStr(String str, String fromFormat, String toFormat) {
        Date date = formatStrToDate(str, fromFormat);
        return date == null ? null : formatDate(date, toFormat);
    }

    /** Reads str as DEFAULT_FORMAT and writes it with toFormat. */
    public static String formatStrToStr(String str, String toFormat) {
        return formatDateStr(str, DEFAULT_FORMAT, toFormat);
    }

    /** The date moved by the given number of days (negative moves back). */
    public static Date addDate(Date date, int days) {
        // Uses the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Month and year boundaries carry over: the last day of a month plus 1 gives the first of
        // the next.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Day of the week in Chinese. type 1 gives "星期一" ... "星期日", type 2 gives "周一" ... "周日",
     * any other type only the day character.
     */
    public static String getWeek(Date date, int type) {
        if (date == null) {
            // A null date gives "", not null as in formatDate.
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String day = WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        if (type == 1) {
            return "星期" + day;
        } else if (type == 2) {
            return "周" + day;
        }
        return day;
    }
}

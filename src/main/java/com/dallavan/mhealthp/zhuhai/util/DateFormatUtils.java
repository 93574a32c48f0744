package com.dallavan.mhealthp.zhuhai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting for the consultation and service screens. Unlike DateUtil, a text that cannot
 * be read gives null here, so callers can fall back to the raw text.
 */
public class DateFormatUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** A day as "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        return formatDate(date, DATE);
    }

    /** A moment as "yyyy-MM-dd HH:mm:ss". */
    public static String formatDate(long millis) {
        return formatDate(new Date(millis), DATE_TIME);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. A null date
        // gives null, not text.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** Reads a date text with the pattern; null when it cannot. */
    public static Date formatStrToDate(String value, String pattern) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            // Lenient parsing, the default: an out-of-range day rolls into the next month instead
            // of failing. Text after a match is ignored, so "yyyy-MM-dd" also reads the day of a
            // date-time.
            return new SimpleDateFormat(pattern).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Reformats a date text; null when it cannot be read. */
    public static String formatDateStr(String value, String fromPattern, String toPattern) {
        return formatDate(formatStrToDate(value, fromPattern), toPattern);
    }

    /** Reformats a server date-time ("yyyy-MM-dd HH:mm:ss"); null when it cannot be read. */
    public static String formatStrToStr(String value, String toPattern) {
        return formatDateStr(value, DATE_TIME, toPattern);
    }

    /** The day {@code days} days after (or before, when negative) the given one. */
    public static Date addDate(Date date, int days) {
        // The date must not be null. The time of day is kept, and month and year ends roll over:
        // the 31st of January plus 1 gives the 1st of February.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * The weekday of a date in Chinese: style 1 gives "星期一", style 2 gives "周一", any other
     * style just "一". Null gives "".
     */
    public static String getWeek(Date date, int style) {
        if (date == null) {
            return "";
        }
        String[] days = {"日", "一", "二", "三", "四", "五", "六"};
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus 1 indexes the array, which
        // starts with "日".
        String day = days[c.get(Calendar.DAY_OF_WEEK) - 1];
        if (style == 1) {
            return "星期" + day;
        }
        if (style == 2) {
            return "周" + day;
        }
        return day;
    }
}

package com.dallavan.mhealthp.zhuhai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date parsing, formatting and arithmetic on the server's date texts ("yyyy-MM-dd HH:mm:ss" and
 * "yyyy-MM-dd"), used by appointments, payments, records and ages. Times are the device's local
 * time. Unparsable input never throws: each method says what it gives instead.
 */
public class DateUtil {

    /** "yyyy-MM-dd HH:mm:ss", the server's date-time form. */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** "yyyy-MM-dd", a day. */
    public static final SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
    /** "MM-dd", the day under a weekday in the 7-day appointment header. */
    public static final SimpleDateFormat format4 = new SimpleDateFormat("MM-dd");

    /**
     * Only divided into UTC millis in dayIndex, where every day has exactly this length.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Reformats a date text from one pattern to another; "" for empty or unparsable input. */
    public static String formatDateStr(String value, String fromPattern, String toPattern) {
        Date d = parse(value, fromPattern);
        return d == null ? "" : new SimpleDateFormat(toPattern).format(d);
    }

    /** The same as {@link #formatDateStr} with the patterns first. */
    public static String formatTime(String fromPattern, String toPattern, String value) {
        return formatDateStr(value, fromPattern, toPattern);
    }

    /** A date written with the pattern; "" for null. */
    public static String dateFormate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /** The same as {@link #dateFormate} with the pattern first. */
    public static String getTimeByDate(String pattern, Date date) {
        return dateFormate(date, pattern);
    }

    /** Parses a date text with the pattern; null when it cannot. */
    public static Date getDateTime(String pattern, String value) {
        return parse(value, pattern);
    }

    /**
     * Milliseconds of a server date ("yyyy-MM-dd HH:mm:ss", or a bare "yyyy-MM-dd" for its
     * midnight); 0 when it cannot be read, so such entries sort first.
     */
    public static long getDateTime(String value) {
        // The date-time form must be tried first. The day form would also accept a date-time text,
        // because trailing text is ignored, and the time would be lost.
        Date d = parse(value, "yyyy-MM-dd HH:mm:ss");
        if (d == null) {
            d = parse(value, "yyyy-MM-dd");
        }
        // 0 marks unreadable input; check2 relies on this.
        return d == null ? 0 : d.getTime();
    }

    /** Milliseconds of a date text read with the given format; 0 when it cannot be read. */
    public static long getDateTime(String value, SimpleDateFormat dateFormat) {
        return getTimeByString(dateFormat, value);
    }

    /** A moment written with the given format. */
    public static String getDateTime(SimpleDateFormat dateFormat, long millis) {
        // The shared formats (format, format3, format4) are SimpleDateFormat instances and not
        // thread-safe, so each use locks the instance.
        synchronized (dateFormat) {
            return dateFormat.format(new Date(millis));
        }
    }

    /**
     * A moment as a message list shows it: "HH:mm" today, "昨天" yesterday, "MM-dd" earlier this
     * year and "yyyy-MM-dd" before that.
     */
    public static String getDateTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Counts calendar days, not 24-hour spans: 23:50 yesterday to 00:10 today gives 1, which
        // shows "昨天". A future moment gives a negative count and falls through to the date forms.
        long days = dayIndex(now) - dayIndex(then);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm").format(then.getTime());
        }
        if (days == 1) {
            return "昨天";
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd").format(then.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(then.getTime());
    }

    /** The same as {@link #getDateTime(String)}. */
    public static long getTimeByString(String value) {
        return getDateTime(value);
    }

    /** Milliseconds of a date text read with the given format; 0 when it cannot be read. */
    public static long getTimeByString(SimpleDateFormat dateFormat, String value) {
        if (value == null || value.length() == 0) {
            return 0;
        }
        // The given format keeps its own leniency. Whitespace-only text passes the check above,
        // then fails to parse and gives 0.
        synchronized (dateFormat) {
            try {
                return dateFormat.parse(value.trim()).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }
    }

    /**
     * Full years from a date of birth (or a start of work) to today, counting a year only once its
     * anniversary is reached; 0 for empty or unparsable dates and for dates in the future.
     */
    public static int getAge(String birthday) {
        Date d = parseDay(birthday);
        if (d == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(d);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // The anniversary is still ahead this year, so one year fewer. Someone born on 29 February
        // counts the new year only from 1 March in common years.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A future date gives a negative difference, clamped to 0.
        return Math.max(age, 0);
    }

    /**
     * Whether a slot can still be booked: compares the slot's end ("yyyy-MM-dd HH:mm:ss") less
     * {@code beforeMinute} minutes with the current time. 1 when that cutoff is still ahead, 0 when
     * it is exactly now, -1 when it has passed or either time cannot be read.
     */
    public static int timeCompare(String endTime, String currentTime, long beforeMinute) {
        Date end = parse(endTime, "yyyy-MM-dd HH:mm:ss");
        Date now = parse(currentTime, "yyyy-MM-dd HH:mm:ss");
        if (end == null || now == null) {
            return -1;
        }
        // Long arithmetic, so large minute counts cannot overflow. With an end of 10:00 and
        // beforeMinute 30, the cutoff is 09:30; at 09:29:59 this gives 1.
        long cutoff = end.getTime() - beforeMinute * 60 * 1000;
        return cutoff > now.getTime() ? 1 : (cutoff == now.getTime() ? 0 : -1);
    }

    /** The day part of a date-time text ("2020-01-02 08:00:00" gives "2020-01-02"); null gives "". */
    public static String splitTime(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        String s = dateTime.trim();
        int space = s.indexOf(' ');
        return space < 0 ? s : s.substring(0, space);
    }

    /**
     * True when the day of {@code date} (its first 10 characters, "yyyy-MM-dd") is today or
     * earlier: a picked day may not lie after today, and an appointment of today or earlier can no
     * longer be cancelled. Unreadable dates give false.
     */
    public static boolean check(String date) {
        Date d = parseDay(date);
        // Both values are local midnights, so any time today counts as "today or earlier".
        return d != null && d.getTime() <= startOfToday();
    }

    /** True when the day of {@code start} lies after the day of {@code end}. */
    public static boolean check(String start, String end) {
        Date s = parseDay(start);
        Date e = parseDay(end);
        return s != null && e != null && s.after(e);
    }

    /**
     * True when an appointment's start ("yyyy-MM-dd HH:mm:ss") has been reached, after which it can
     * no longer be cancelled. Unreadable dates give false.
     */
    public static boolean check2(String startTime) {
        long t = getDateTime(startTime);
        // t != 0 skips unreadable dates, which getDateTime gives as 0.
        return t != 0 && t <= System.currentTimeMillis();
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The day before a "yyyy-MM-dd" day; the text itself when it cannot be read. */
    public static String getLastDay(String day) {
        // An unreadable day is given back unchanged, not "".
        return getDateFromDate(day, -1, day);
    }

    /** The day after a "yyyy-MM-dd" day; the text itself when it cannot be read. */
    public static String getNextDay(String day) {
        return getDateFromDate(day, 1, day);
    }

    /**
     * The day {@code days} days after the day of {@code date} (which may carry a time), as
     * "yyyy-MM-dd"; "" when it cannot be read.
     */
    public static String getDateFromDate(String date, int days) {
        return getDateFromDate(date, days, "");
    }

    /**
     * Whole days from the day of {@code start} to the day of {@code end} (admission to discharge);
     * 0 when either cannot be read.
     */
    public static int getGapCount(String start, String end) {
        Date s = parseDay(start);
        Date e = parseDay(end);
        if (s == null || e == null) {
            return 0;
        }
        Calendar cs = Calendar.getInstance();
        cs.setTime(s);
        Calendar ce = Calendar.getInstance();
        ce.setTime(e);
        // Goes through dayIndex so a daylight-saving day does not shorten the count. An end before
        // the start gives a negative count.
        return (int) (dayIndex(ce) - dayIndex(cs));
    }

    /** The current month as "yyyy-MM". */
    public static String currentMonth() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    private static String getDateFromDate(String date, int days, String fallback) {
        Date d = parseDay(date);
        if (d == null) {
            return fallback;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The day of a date text from its first 10 characters ("yyyy-MM-dd"). */
    private static Date parseDay(String value) {
        if (value == null) {
            return null;
        }
        String s = value.trim();
        // "yyyy-MM-dd" is 10 characters, so this drops any time part. Shorter text is parsed as it
        // is and must match on its own.
        return parse(s.length() > 10 ? s.substring(0, 10) : s, "yyyy-MM-dd");
    }

    private static Date parse(String value, String pattern) {
        if (value == null || value.trim().length() == 0 || pattern == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        // Strict: a 30th of February is refused and gives null, instead of rolling into March.
        f.setLenient(false);
        try {
            return f.parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A day number that counts calendar days in local time, across daylight-saving changes. */
    private static long dayIndex(Calendar c) {
        // The same year, month and day are set on a UTC calendar, where midnights are exact
        // multiples of DAY. The division is then exact, even before 1970.
        Calendar d = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        d.clear();
        d.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return d.getTimeInMillis() / DAY;
    }
}

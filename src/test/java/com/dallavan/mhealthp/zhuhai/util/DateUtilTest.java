/*
 * Checks the date helpers against fixed strings and against dates worked out from today with
 * Calendar, so the checks tied to the current day hold on whatever day the tests run.
 */
package com.dallavan.mhealthp.zhuhai.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateUtilTest {
    private static final SimpleDateFormat DT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat D = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Today's date moved by the given number of days, formatted as yyyy-MM-dd; negative values go
     * back.
     */
    private static String daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return D.format(c.getTime());
    }

    @Test
    public void reformatsServerDates() {
        assertEquals("08:30", DateUtil.formatDateStr("2020-01-02 08:30:00", "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        assertEquals("2020-01-02", DateUtil.formatTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "2020-01-02 08:30:00"));
        assertEquals("2016-3-5", DateUtil.formatDateStr("2016-03-05 00:00:00", "yyyy-MM-dd HH:mm:ss", "yyyy-M-d"));
        // Null or unparseable input gives an empty string.
        assertEquals("", DateUtil.formatDateStr(null, "yyyy-MM-dd", "MM/dd"));
        assertEquals("", DateUtil.formatDateStr("无", "yyyy-MM-dd", "MM/dd"));
        assertEquals("2020-01-02", DateUtil.splitTime("2020-01-02 08:00:00"));
    }

    @Test
    public void slotIsBookableOnlyBeforeItsEndLessTheCutoff() {
        // The slot ends at 10:00 and booking closes 30 minutes before.
        assertEquals(1, DateUtil.timeCompare("2020-01-02 10:00:00", "2020-01-02 09:29:59", 30));
        // Exactly 09:30 is the boundary and gives 0; any later time gives -1, and so does a null
        // slot end.
        assertEquals(0, DateUtil.timeCompare("2020-01-02 10:00:00", "2020-01-02 09:30:00", 30));
        assertEquals(-1, DateUtil.timeCompare("2020-01-02 10:00:00", "2020-01-02 09:45:00", 30));
        assertEquals(-1, DateUtil.timeCompare(null, "2020-01-02 09:00:00", 0));
    }

    @Test
    public void dayChecksForCancellingAndPickingDates() {
        // check is true for today, even late in the day, and for earlier days, and false from
        // tomorrow; with two dates it is true only when the first is strictly later.
        assertTrue(DateUtil.check(daysFromToday(0) + " 23:00:00"));
        assertTrue(DateUtil.check(daysFromToday(-3)));
        assertFalse(DateUtil.check(daysFromToday(1) + " 08:00:00"));
        assertTrue(DateUtil.check("2020-03-02", "2020-03-01"));
        assertFalse(DateUtil.check("2020-03-01", "2020-03-01"));
        // check2 compares with the current time: a minute ago is true, an hour ahead is false.
        assertTrue(DateUtil.check2(DT.format(new Date(System.currentTimeMillis() - 60000))));
        assertFalse(DateUtil.check2(DT.format(new Date(System.currentTimeMillis() + 3600000))));
    }

    @Test
    public void dayArithmetic() {
        assertEquals("2020-02-29", DateUtil.getLastDay("2020-03-01"));
        assertEquals("2021-01-01", DateUtil.getNextDay("2020-12-31"));
        // Five reminder days starting on the 28th end on 3 March in a leap year.
        assertEquals("2020-03-03", DateUtil.getDateFromDate("2020-02-28 08:00:00", 4));
        // Counts calendar days: 25 to 29 February is 4, plus 6 into March gives 10, even though
        // 08:00 falls earlier in the day than 09:00.
        assertEquals(10, DateUtil.getGapCount("2020-02-25 09:00:00", "2020-03-06 08:00:00"));
        // Input that doesn't parse comes back unchanged.
        assertEquals("bad", DateUtil.getLastDay("bad"));
    }

    @Test
    public void ageCountsAYearOnlyFromTheBirthday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -7);
        // A birth date exactly seven years ago today gives 7; one day later the birthday is still
        // ahead, so 6, and a time part is accepted.
        assertEquals(7, DateUtil.getAge(D.format(c.getTime())));
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(6, DateUtil.getAge(D.format(c.getTime()) + " 00:00:00"));
        // Null and a future birth date both give 0.
        assertEquals(0, DateUtil.getAge(null));
        assertEquals(0, DateUtil.getAge(daysFromToday(30)));
    }
}

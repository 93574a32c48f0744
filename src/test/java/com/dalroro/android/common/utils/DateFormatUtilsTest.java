/*
 * Checks conversions between date patterns and the weekday and day-adding helpers, using 9 May
 * 2017, a Tuesday. Conversions return null instead of throwing when the input is null or does not
 * match the pattern.
 */
package com.dalroro.android.common.utils;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateFormatUtilsTest {

    @Test
    public void convertsBetweenPatternsAndAnswersNullForUnreadableDates() {
        assertEquals("05-09", DateFormatUtils.formatDateStr("2017-05-09 08:30:00", "yyyy-MM-dd HH:mm:ss", "MM-dd"));
        // formatStrToStr takes no input pattern, yet reads a full date-time text like this one.
        assertEquals("2017-05-09 08:30", DateFormatUtils.formatStrToStr("2017-05-09 08:30:00", "yyyy-MM-dd HH:mm"));
        assertNull(DateFormatUtils.formatDateStr("2017/05/09", "yyyy-MM-dd HH:mm:ss", "MM-dd"));
        assertNull(DateFormatUtils.formatStrToDate(null, "yyyy-MM-dd"));
        Date tuesday = DateFormatUtils.formatStrToDate("2017-05-09", "yyyy-MM-dd");
        // The weekday comes back as Chinese text, 周二 for Tuesday.
        assertEquals("周二", DateFormatUtils.getWeek(tuesday, 2));
        // addDate adds days: 9 May plus 2 is 11 May.
        assertEquals("2017-05-11", DateFormatUtils.formatDate(DateFormatUtils.addDate(tuesday, 2), "yyyy-MM-dd"));
    }
}

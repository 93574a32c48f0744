/*
 * Checks the date wheel for the year-month-day type. Only three of its wheels are visible, an
 * impossible day is clamped to the month's last day, and afterToday moves the selection up to
 * today. getTime reports the selection as yyyy-MM-dd.
 */
package com.dallavan.mhealthp.zhuhai.view.pickerview;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelTimeTest {

    @Test
    public void dayIsClampedToTheMonthAndKeptFromThePastAfterToday() {
        LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
        WheelTime wheelTime = new WheelTime(row, TimePickerType.Type.YEAR_MONTH_DAY);
        int shown = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            shown += row.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(3, shown); // year, month, day; hour and minute hidden

        // The month argument counts from zero, so 1 is February; day 31 becomes 28 because 2023 is
        // not a leap year.
        wheelTime.setPicker(2023, 1, 31, 9, 30); // 31 February
        assertEquals("2023-02-28", wheelTime.getTime());

        wheelTime.afterToday();
        // Compares against the current date, so the test relies on the clock not passing midnight
        // between the two calls.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), wheelTime.getTime());
    }
}

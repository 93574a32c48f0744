/*
 * Checks under Robolectric, with a plain Application, that city names come out as lowercase pinyin
 * without tones or spaces, and that null gives an empty string.
 */
package com.dallavan.mhealthp.zhuhai.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingYinUtilTest {

    @Test
    public void citiesAreSpelledWithoutTonesOrSpaces() {
        assertEquals("zhuhai", PingYinUtil.getPingYin("珠海"));
        assertEquals("guangzhou", PingYinUtil.getPingYin("广州"));
        assertEquals("", PingYinUtil.getPingYin(null));
    }
}

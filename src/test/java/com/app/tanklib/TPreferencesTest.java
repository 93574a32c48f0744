/*
 * Writes a string and a long through TPreferences and reads them back through getInstance,
 * starting from storage that has neither key.
 */
package com.app.tanklib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class TPreferencesTest {

    @Test
    public void storesAndReadsBackStringsAndLongs() {
        TPreferences preferences = TPreferences.getInstance();
        // Unset keys read back as null for strings and 0 for longs.
        assertNull(preferences.getStringData("phone"));
        assertEquals(0L, preferences.getLongData("isArea"));

        preferences.setStringData("phone", "13800138000");
        preferences.setLongData("isArea", 2);

        // Read through getInstance again, so the test does not only check the object it wrote
        // through.
        assertEquals("13800138000", TPreferences.getInstance().getStringData("phone"));
        assertEquals(2L, TPreferences.getInstance().getLongData("isArea"));
    }
}

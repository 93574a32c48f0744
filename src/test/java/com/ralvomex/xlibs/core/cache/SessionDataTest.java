/*
 * Checks that SessionData keeps values in memory and also in the shared preferences file
 * session_data. Setting null removes the key, so the caller's default comes back.
 */
package com.ralvomex.xlibs.core.cache;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionDataTest {

    @Test
    public void keepsValuesInMemoryAndInPreferencesUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        // The key starts absent, so the default is returned.
        assertEquals("", SessionData.getObject(context, "keys", ""));
        SessionData.setObject(context, "keys", "b;a;");
        assertEquals("b;a;", SessionData.getObject(context, "keys", ""));
        assertTrue(context.getSharedPreferences("session_data", Context.MODE_PRIVATE).contains("keys"));
        // After null is set, a get returns the given default, not null or the old value.
        SessionData.setObject(context, "keys", null);
        assertEquals("none", SessionData.getObject(context, "keys", "none"));
    }
}

/*
 * Checks where the splash screen leads, driven by two TPreferences strings: isAgreePrivacy gates a
 * consent dialog, and first decides between GuideActivity and MainTabActivity. Each test builds
 * the activity, lets two seconds of main-looper time pass, and reads the next started intent from
 * the activity's shadow. Tests that expect to get past the consent set isAgreePrivacy to "true"
 * before building the activity.
 */
package com.dallavan.mhealthp.zhuhai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.app.tanklib.TPreferences;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash: privacy consent first, then the guide on a first run, else the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private LoadingActivity startSplash() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Advancing the paused main looper's clock by two seconds lets delayed work posted during
        // setup run before the caller inspects the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void consentDialogShowsFirstAndAgreeingGoesOn() {
        LoadingActivity activity = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog waits for an answer, no activity has been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Confirming stores the consent as the string "true" and moves on. With no first flag set,
        // the guide is the next screen.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("true", TPreferences.getInstance().getStringData("isAgreePrivacy"));
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFirstRunGoesToTheGuideAndTheGuideToTheTabs() {
        TPreferences.getInstance().setStringData("isAgreePrivacy", "true");
        Intent next = shadowOf(startSplash()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.goIn).performClick();
        // Leaving the guide writes first = "1", the same value the last test presets so the guide
        // is skipped.
        assertEquals("1", TPreferences.getInstance().getStringData("first"));
        assertEquals(MainTabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSeenGuideWithoutABannerGoesToTheTabs() {
        TPreferences.getInstance().setStringData("isAgreePrivacy", "true");
        TPreferences.getInstance().setStringData("first", "1");
        Intent next = shadowOf(startSplash()).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Checks how the dialog from PrivacyAlertDialogUtils.showDialog answers its two buttons. Agreeing
 * runs the agree listener and closes the dialog; declining runs the decline listener and leaves
 * the dialog open; declining without a listener closes it. Each test shows the dialog over a bare
 * Activity and fetches it with ShadowDialog.getLatestDialog().
 */
package com.dallavan.mhealthp.zhuhai.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyAlertDialogUtilsTest {

    @Test
    public void agreeingClosesTheDialogThenRunsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener record that it ran, since it cannot
        // reassign a captured local.
        final boolean[] agreed = {false};
        PrivacyAlertDialogUtils.showDialog(activity, false, "用户协议和隐私政策", null, "同意", "不同意",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreed[0] = true;
                    }
                }, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The content argument is null here, yet the text view still holds text that mentions
        // 《隐私保护政策》.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("《隐私保护政策》"));

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(agreed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void decliningWithAListenerLeavesTheDialogOpenWithoutOneClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] declined = {0};
        PrivacyAlertDialogUtils.showDialog(activity, false, "t", "c", "同意", "不同意", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        declined[0]++;
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, declined[0]);
        assertTrue(dialog.isShowing());

        // Showing a second dialog closes the first, as the next assertion checks; with no cancel
        // listener, the second dialog's cancel button closes it.
        PrivacyAlertDialogUtils.showDialog(activity, true, "t", "c", "同意", "不同意", null, null);
        assertFalse(dialog.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.tv_cancel).performClick();
        assertFalse(second.isShowing());
    }
}

/*
 * Calls ResultModel.showToast for several statue and message pairs and returns the text of the
 * latest toast, or null if none was shown.
 */
package com.app.tanklib.model;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** showToast: the server's message when there is one, a generic text on a silent failure, nothing on a silent success. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultModelTest {

    private static String toastOf(int statue, String message) {
        // Clearing earlier toasts makes null mean that this call showed none.
        ShadowToast.reset();
        ResultModel<NullModel> result = new ResultModel<>();
        result.statue = statue;
        result.message = message;
        result.showToast(RuntimeEnvironment.getApplication());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTheMessageOrAGenericFailure() {
        assertEquals("手机号已注册", toastOf(500, "手机号已注册"));
        // A failure with no message shows the generic text.
        assertEquals("请求失败", toastOf(-100, null));
        assertEquals("保存成功", toastOf(1, "保存成功"));
        // A success with an empty message shows nothing.
        assertNull(toastOf(1, ""));
    }
}

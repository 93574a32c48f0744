/*
 * Drives the slider captcha view through its listener. The test lays the view out at a fixed size,
 * moves the slider so the block lands at a chosen x, and calls check() to judge the drop. The
 * listener records every callback in calls, so the assertions compare the order of access, failure
 * and max-failure events. setUp is a plain method, not a JUnit hook, so each test has to call it
 * first.
 */
package com.dallavan.mhealthp.zhuhai.view.captcha;

import android.app.Application;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "mdpi")
public class CaptchaTest {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();
    private Captcha captcha;
    private SeekBar slider;

    private void setUp() {
        captcha = new Captcha(RuntimeEnvironment.getApplication());
        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long timems) {
                calls.add("access");
                return "验证通过";
            }

            @Override
            public String onFailed(int failCount) {
                calls.add("failed " + failCount);
                return "验证失败";
            }

            @Override
            public String onMaxFailed() {
                calls.add("max");
                return "验证失败";
            }
        });
        // Measures and lays out at exactly 448 by 400 so the gap and slider positions come out in
        // known pixels; the mdpi qualifier keeps density at 1.
        captcha.measure(View.MeasureSpec.makeMeasureSpec(448, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        captcha.layout(0, 0, 448, 400);
        // Takes the slider as the second child, so this relies on the view adding it at index 1.
        slider = (SeekBar) captcha.getChildAt(1);
    }

    /** Releases the slider with the block's left edge at x (block 48px on a 448px picture). */
    private void releaseAt(int x) {
        // Scales over 400 pixels, the 448-pixel picture less the 48-pixel block; for example x =
        // 200 gives progress SLIDER_MAX / 2.
        slider.setProgress(Math.round(x * Captcha.SLIDER_MAX / 400f));
        captcha.check();
    }

    @Test
    public void blockWithinFivePixelsOfTheGapPasses() {
        setUp();
        // Five pixels off still passes, so the tolerance includes 5.
        releaseAt(captcha.gapLeft() + 5);
        assertEquals("[access]", calls.toString());
    }

    @Test
    public void blockFurtherOffCountsFailuresUpToTheMaximum() {
        setUp();
        // Eight pixels short fails. The third failure calls onMaxFailed instead of a third
        // onFailed, and the slider is put back to 0.
        int off = captcha.gapLeft() - 8;
        releaseAt(off);
        releaseAt(off);
        releaseAt(off);
        assertEquals("[failed 1, failed 2, max]", calls.toString());
        assertEquals(0, slider.getProgress());

        // After reset(true) the captcha accepts drops again. calls keeps its earlier entries, so
        // the new success is the fourth.
        captcha.reset(true);
        releaseAt(captcha.gapLeft());
        assertEquals("access", calls.get(3));
    }
}

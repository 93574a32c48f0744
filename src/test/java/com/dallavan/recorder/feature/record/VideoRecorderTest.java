/*
 * Checks the two entry points of video recording. The request object from RecorderManagerFactory
 * starts RecordVideoActivity for a result. VideoRecorder writes to a given file between start and
 * stop. Robolectric's shadow activity records the started intent instead of launching it, and stop
 * returns a RecordVideoResultInfo describing the file.
 */
package com.dallavan.recorder.feature.record;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;

import com.dallavan.recorder.data.bean.RecordVideoResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoRecorderTest {

    @Test
    public void requestOpensTheRecorderForAResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The number passed becomes the request code, which is what the caller's onActivityResult
        // will see; here it is 150.
        RecorderManagerFactory.getRecordVideoRequest().startRecordVideo(activity, 150);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecordVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(150, started.requestCode);
    }

    @Test
    public void recordsIntoTheGivenFileBetweenStartAndStop() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_test.mp4");
        VideoRecorder recorder = new VideoRecorder();
        // start accepts null for both of its last two arguments.
        recorder.start(file, null, null);
        assertTrue(recorder.isRecording());
        // stop hands back the absolute path of the file given to start.
        RecordVideoResultInfo info = recorder.stop();
        assertFalse(recorder.isRecording());
        assertEquals(file.getAbsolutePath(), info.getFilePath());
        try {
            // A stop with nothing recording throws IllegalStateException, so callers should check
            // isRecording first.
            recorder.stop();
            throw new AssertionError("a second stop must fail");
        } catch (IllegalStateException expected) {
            // nothing is recording
        }
    }
}

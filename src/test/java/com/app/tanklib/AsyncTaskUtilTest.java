/*
 * Starts an AsyncTask that blocks in the background, cancels it through AsyncTaskUtil.cancelTask,
 * and checks that the task is marked cancelled, that its background wait is interrupted, and that
 * onCancelled runs once the main looper is idled.
 */
package com.app.tanklib;

import android.os.AsyncTask;
import android.os.Looper;

import com.app.tanklib.util.AsyncTaskUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskUtilTest {

    static class BlockingTask extends AsyncTask<Void, Void, Void> {
        /**
         * started tells the test the background work is under way; interrupted opens only if that
         * work is interrupted.
         */
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch interrupted = new CountDownLatch(1);
        volatile boolean cancelledCalled;

        @Override
        protected Void doInBackground(Void... params) {
            started.countDown();
            try {
                // Nobody counts this latch down, so the wait ends only by interruption or after 10
                // seconds.
                new CountDownLatch(1).await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            cancelledCalled = true;
        }
    }

    @Test
    public void cancelsARunningTask() throws Exception {
        BlockingTask task = new BlockingTask();
        task.execute();
        // Cancelling before the background work starts would leave nothing to interrupt.
        assertTrue(task.started.await(5, TimeUnit.SECONDS));

        AsyncTaskUtil.cancelTask(task);

        assertTrue(task.isCancelled());
        assertTrue("the running work is interrupted", task.interrupted.await(5, TimeUnit.SECONDS));
        // onCancelled is delivered on the main looper, so it is idled up to 50 times, 20 ms apart,
        // about one second in all.
        for (int i = 0; i < 50 && !task.cancelledCalled; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(task.cancelledCalled);
    }
}

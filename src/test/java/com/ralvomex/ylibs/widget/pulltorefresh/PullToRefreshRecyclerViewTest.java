/*
 * Checks PullToRefreshRecyclerView's gestures and programmatic refreshing against its mode. setUp
 * puts a fresh list in an activity filling the screen and records each refresh callback in calls
 * as down or up. drag feeds synthetic touch events to simulate a pull. The tests end each refresh
 * with onRefreshComplete before starting the next and compare the order of recorded callbacks. The
 * last test checks where the empty view is attached.
 */
package com.ralvomex.ylibs.widget.pulltorefresh;

import android.app.Application;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshRecyclerViewTest {
    /**
     * Callback names in the order they arrive; JUnit makes a new instance per test, so the list
     * starts empty.
     */
    private final List<String> calls = new ArrayList<>();
    private PullToRefreshRecyclerView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullToRefreshRecyclerView(activity);
        // Fills the activity so the list has a full-screen height for the drags to use.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                calls.add("up");
            }
        });
        // Runs the pending main-looper work so the list is laid out before any drag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromY, float toY) {
        // All events share one down time, as they form one gesture.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // x stays at mid-width; only y changes.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten MOVE events at equal steps 10 ms apart give a gradual pull; for example, 20 to 420
        // moves 40 pixels per step.
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP comes 120 ms after DOWN, then the looper is idled so any posted work from the gesture
        // runs before the next step.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullsRefreshOrLoadMoreOnlyWhereTheModeAllows() {
        drag(20, 420);    // down: allowed by the default mode
        // Ends the refresh begun by the first drag so the list is idle for the next one.
        list.onRefreshComplete();
        drag(420, 20);    // up: not allowed yet
        list.setMode(PullToRefreshBase.Mode.BOTH);
        // The same upward drag now records up, since BOTH allows pulling from the end.
        drag(420, 20);
        list.onRefreshComplete();
        drag(20, 60);     // too short a pull does nothing
        // Only the first down and the up after the mode change are recorded; the upward drag under
        // the default mode and the 40-pixel pull add nothing.
        assertEquals(Arrays.asList("down", "up"), calls);
    }

    @Test
    public void setRefreshingLoadsMoreInEndModeAndWaitsForCompletion() {
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // In PULL_FROM_END mode setRefreshing triggers the up callback; in BOTH mode it triggers
        // down.
        list.setRefreshing(true);
        list.setRefreshing(true);  // still running: ignored
        list.onRefreshComplete();
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setRefreshing(true);
        assertEquals(Arrays.asList("up", "down"), calls);
    }

    @Test
    public void emptyViewIsShownOverTheListUntilHidden() {
        // setEmptyView places the empty view in the RecyclerView's own parent, over the list;
        // hideEmptyView detaches it again.
        View empty = new View(list.getContext());
        list.setEmptyView(empty);
        assertEquals(list.getRefreshableView().getParent(), empty.getParent());
        list.hideEmptyView();
        assertEquals(null, empty.getParent());
    }
}

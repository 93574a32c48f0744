/*
 * Mounts the two paging list views in an activity and drives them by simulated drags and footer
 * clicks, recording listener calls in order in calls. The tests check that a pull or page request
 * fires once, that repeats are ignored while one is running, and that it fires again after the
 * matching complete or stop call.
 */
package com.app.tanklib;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.waterdroplistview.WaterDropListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagingListsTest {
    private final List<String> calls = new ArrayList<String>();

    /**
     * Fills the content of a set-up activity and idles the main looper, so the view is laid out
     * before it is touched.
     */
    private static <V extends View> V show(V view) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** A finger put down at fromY, dragged to toY and lifted. */
    private static void drag(View view, float fromY, float toY) {
        // Ten moves in equal steps 10 ms apart, then lift at 120 ms; 300 to 50 moves 25 px per
        // step.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
        // Lets posted work such as refresh animations and listener calls run before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullToRefreshListCallsForRefreshAndNextPage() {
        // The activity is only built, not set up, as it serves just as the view's context.
        PullToRefreshListView list = new PullToRefreshListView(Robolectric.buildActivity(Activity.class).get());
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        show(list);

        // The first call fires the pull-down listener; the second, while already refreshing, does
        // not.
        list.setRefreshing(true);
        list.setRefreshing(true);
        assertEquals("[down]", calls.toString());

        drag(list, 300, 50);
        assertEquals("no pull while refreshing", "[down]", calls.toString());

        list.onRefreshComplete();
        // A drag upward (300 to 50) on the list with no adapter pulls from the bottom, so the
        // pull-up listener fires.
        drag(list, 300, 50);
        assertEquals("[down, up]", calls.toString());

        list.onRefreshComplete();
        // A 10 px drag is too short and fires nothing.
        drag(list, 100, 110);
        assertEquals("a short pull springs back", "[down, up]", calls.toString());
        drag(list, 50, 300);
        assertEquals("[down, up, down]", calls.toString());
    }

    @Test
    public void waterDropListCallsForRefreshAndPages() {
        WaterDropListView list = new WaterDropListView(Robolectric.buildActivity(Activity.class).get());
        list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1,
                new String[]{"a", "b"}));
        list.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        show(list);
        // The footer is the first child of the list's last child, since the list has only two rows
        // besides it.
        View footer = ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);

        footer.performClick();
        assertEquals("paging is off until enabled", "[]", calls.toString());

        list.setPullLoadEnable(true);
        // The second click falls while the first page request is still loading and is ignored.
        footer.performClick();
        footer.performClick();
        assertEquals("one page at a time", "[more]", calls.toString());
        // stopLoadMore lets the next click request a page again.
        list.stopLoadMore();
        footer.performClick();
        assertEquals("[more, more]", calls.toString());
        list.stopLoadMore();

        // Dragging down 380 px from near the top fires onRefresh.
        drag(list, 20, 400);
        assertEquals("[more, more, refresh]", calls.toString());
        drag(list, 20, 400);
        assertEquals("no second refresh before stopRefresh", "[more, more, refresh]", calls.toString());
        list.stopRefresh();
        drag(list, 20, 400);
        assertEquals("[more, more, refresh, refresh]", calls.toString());
    }
}

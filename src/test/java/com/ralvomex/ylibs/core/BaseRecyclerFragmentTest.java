/*
 * Checks the lazy first load of BaseRecyclerFragment. With autoRefresh on, the first page should
 * load the first time the fragment becomes visible and not again when it is shown later.
 * NewsFragment is a minimal subclass that records each load request in calls using the page
 * counter mPage. The test adds the fragment hidden, then shows, hides and shows it again through
 * committed transactions, counting the recorded loads.
 */
package com.ralvomex.ylibs.core;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRecyclerFragmentTest {

    /**
     * Public and static so the framework can create the fragment without an outer instance.
     */
    public static class NewsFragment extends BaseRecyclerFragment<String> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected BaseAdapter<String> initAdapter() {
            return new BaseAdapter<String>(mContext) {
                @Override
                public int getLayoutId() {
                    return android.R.layout.simple_list_item_1;
                }

                @Override
                public void bindView(View view, int position, String item) {
                }
            };
        }

        @Override
        protected void initUI() {
        }

        @Override
        protected boolean autoRefresh() {
            return true;
        }

        @Override
        public void onListItemPartClick(View view, Object item, int position) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            // Records the page being loaded and completes the refresh at once so none stays
            // pending; the test expects mPage to be 1 on the first load.
            calls.add("page " + mPage);
            refreshView.onRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            // A next-page load would record mPage + 1; this test only triggers the pull-down path.
            calls.add("page " + (mPage + 1));
        }
    }

    @Test
    public void firstPageLoadsOnceWhenTheFragmentIsFirstShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFragment fragment = new NewsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).hide(fragment).commitNow();
        // Runs everything posted to the main looper, so a posted first load would already have run
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragment.calls.size());     // hidden: not loaded yet

        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        // Showing the fragment a second time must not load again, so exactly one call is expected.
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertEquals(1, fragment.calls.size());
        assertEquals("page 1", fragment.calls.get(0));
    }
}

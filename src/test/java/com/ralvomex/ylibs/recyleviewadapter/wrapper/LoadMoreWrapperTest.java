/*
 * Checks that LoadMoreWrapper adds one footer row after the wrapped adapter's items and asks for
 * the next page when that footer is bound. The listener counts a request only when
 * loadView.canLoad() is true, so the count shows how footer binds behave in each LoadMoreView
 * state: before any page, with more pages, while loading, and after the last page.
 */
package com.ralvomex.ylibs.recyleviewadapter.wrapper;

import android.app.Application;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreWrapperTest {
    /**
     * Counts accepted load requests; each test instance starts at 0.
     */
    private int requests;

    @Test
    public void footerAsksForTheNextPageOnceWhileMorePagesExist() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAdapter<String> adapter = new CommonAdapter<String>(android.R.layout.simple_list_item_1, null) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
            }
        };
        final LoadMoreView loadView = new LoadMoreView(activity);
        LoadMoreWrapper<String> wrapper = new LoadMoreWrapper<>(adapter);
        wrapper.setLoadMoreView(loadView);
        wrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadView.canLoad()) {
                    requests++;
                }
            }
        });
        adapter.setDatas(Arrays.asList("a", "b"));
        // Two items plus the footer give 3.
        assertEquals(3, wrapper.getItemCount());

        FrameLayout parent = new FrameLayout(activity);
        // Position 2 is the footer's position, so its view type yields the footer holder.
        RecyclerView.ViewHolder footer = wrapper.onCreateViewHolder(parent, wrapper.getItemViewType(2));
        wrapper.onBindViewHolder(footer, 2);       // first page not back yet: no request
        loadView.setState(LoadMoreView.STATE_MORE); // a full page came back
        // Only one of these two binds is counted, so once a request has started, a further bind
        // adds none.
        wrapper.onBindViewHolder(footer, 2);
        wrapper.onBindViewHolder(footer, 2);       // already loading
        assertEquals(1, requests);

        adapter.addDatas(Arrays.asList("c"));
        loadView.setState(LoadMoreView.STATE_NO_MORE); // a short page: the last one
        // After the third item the footer is at position 3, and in STATE_NO_MORE binding it adds
        // no request; the count becomes 3 items plus the footer.
        wrapper.onBindViewHolder(footer, 3);
        assertEquals(1, requests);
        assertEquals(4, wrapper.getItemCount());
    }
}

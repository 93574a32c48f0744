/*
 * Checks that BaseAdapter binds a row and, through setOnClick, reports clicks with the item and
 * position given at bind time. A subclass supplies the row layout and bindView. The test creates
 * one holder, binds position 1, clicks the row view and reads what the listener stored in fields;
 * clear then empties the adapter.
 */
package com.ralvomex.xlibs.core.recycler;

import android.app.Application;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseAdapterTest {
    /**
     * The click listener writes these and the assertions read them; clickedPosition starts at -1
     * so a missing click cannot pass as position 0.
     */
    private Object clicked;
    private int clickedPosition = -1;

    @Test
    public void rowClicksReportTheBoundItemAndPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAdapter<String> adapter = new BaseAdapter<String>(activity) {
            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void bindView(View view, int position, String item) {
                setText(view, android.R.id.text1, item);
                // setOnClick ties this item and position to the view, so the listener receives
                // what was bound.
                setOnClick(view, item, position);
            }
        };
        adapter.addItems(Arrays.asList("a", "b"));
        // Adding an empty list leaves the two items in place.
        adapter.addItems(Collections.<String>emptyList());
        adapter.setItemClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object item, int position) {
                clicked = item;
                clickedPosition = position;
            }
        });
        // The holder is created and bound by hand, with no RecyclerView, so binding position 1
        // shows item b.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertEquals("b", clicked);
        assertEquals(1, clickedPosition);
        adapter.clear();
        assertEquals(0, adapter.getItemCount());
    }
}

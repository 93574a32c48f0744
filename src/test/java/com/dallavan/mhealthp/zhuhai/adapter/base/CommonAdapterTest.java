/*
 * Exercises CommonAdapter's contract through a minimal subclass that binds each string into the
 * platform's one-line list row. A real ListView is measured and laid out at 480x800 so that rows
 * are actually created through getView. A row view is then handed back to getView to show that
 * convertView is reused and rebound via convert. The plain Application keeps the app's own startup
 * out of the test.
 */
package com.dallavan.mhealthp.zhuhai.adapter.base;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonAdapterTest {

    static class NameAdapter extends CommonAdapter<String> {
        NameAdapter(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1);
        }

        @Override
        protected void convert(ViewHolder holder, String item, int position) {
            // convert receives the 0-based position, so the second item 李四 is shown as 2.李四.
            holder.setText(android.R.id.text1, (position + 1) + "." + item);
        }
    }

    @Test
    public void listViewRowsAreBoundByConvertAndRecycled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        activity.setContentView(listView);
        NameAdapter adapter = new NameAdapter(activity);
        listView.setAdapter(adapter);
        List<String> names = new ArrayList<>(Arrays.asList("张三", "李四"));
        adapter.setmList(names);
        // Without measure and layout a ListView creates no child views, so getChildCount would
        // return 0.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);

        assertEquals(2, listView.getChildCount());
        assertEquals("2.李四", ((TextView) listView.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());

        View row = listView.getChildAt(0);
        // Passing row 0's view in as convertView for position 1 must return that same view,
        // rebound to the second item.
        View recycled = adapter.getView(1, row, listView);
        assertSame(row, recycled);
        assertEquals("2.李四", ((TextView) recycled.findViewById(android.R.id.text1)).getText().toString());

        // The adapter shows the caller's own list; clear empties the adapter, not that list.
        names.add("王五");
        adapter.notifyDataSetChanged();
        assertEquals(3, adapter.getCount());
        adapter.clear();
        assertEquals(0, adapter.getCount());
        assertEquals(3, names.size());
    }
}

/*
 * Checks that FlowLayout places children left to right and starts a new row when the next child
 * does not fit the width. The test adds four 90-pixel views with 10-pixel right margins and one
 * 250-pixel view with plain layout parameters. It then measures at an exact width of 300 with
 * unspecified height and lays the children out, so the measured height is the sum of the row
 * heights.
 */
package com.dallavan.mhealthp.zhuhai.view.flowLayout;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowLayoutTest {

    @Test
    public void childrenWrapToANewLineWhenTheWidthIsUsedUp() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 4; i++) {
            View tag = new View(RuntimeEnvironment.getApplication());
            // Each tag takes 90 plus its 10-pixel margin, 100 in all, so exactly three fit in 300.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(90, 20);
            lp.rightMargin = 10;
            flow.addView(tag, lp);
        }
        // A plain LayoutParams is taken too (the search-history callers add chips that way).
        View wide = new View(RuntimeEnvironment.getApplication());
        wide.setLayoutParams(new ViewGroup.LayoutParams(250, 30));
        // On the second row, 100 for the fourth tag plus 250 makes 350, which exceeds 300, so this
        // view opens a third row.
        flow.addView(wide);

        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 300, flow.getMeasuredHeight());

        // 3 tags of 100 fill the first line, the 4th starts the second, the wide one the third.
        assertEquals(20 + 20 + 30, flow.getMeasuredHeight());
        // Lefts run 0, 100, 200, because each right margin counts toward the next child's
        // position.
        assertEquals(200, flow.getChildAt(2).getLeft());
        assertEquals(0, flow.getChildAt(3).getLeft());
        assertEquals(20, flow.getChildAt(3).getTop());
        assertEquals(40, flow.getChildAt(4).getTop());
    }
}

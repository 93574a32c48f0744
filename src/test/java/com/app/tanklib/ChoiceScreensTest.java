/*
 * Drives the three choice screens through minimal subclasses with a list of four items. Each test
 * taps rows or the submit view and reads the ChoiceResult that the finished screen returns under
 * "data". The "hc" extra carries exclusion rules for the multiple-choice screen and stand-alone
 * indexes for the multiple-one screen. The multiple-one screen is also given an earlier choice to
 * start from.
 */
package com.app.tanklib;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.app.tanklib.activity.common.AbsMulChoiceActivity;
import com.app.tanklib.activity.common.AbsMultipleOneChoiceActivity;
import com.app.tanklib.activity.common.AbsSingeChoiceActivity;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ChoiceResult;
import com.app.tanklib.model.sf.SFRelationVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceScreensTest {

    /**
     * Concrete subclasses with an empty back action, so the screens can be built.
     */
    public static class SingleChoice extends AbsSingeChoiceActivity {
        @Override
        public void setActionBarBackAction() {
        }
    }

    public static class MulChoice extends AbsMulChoiceActivity {
        @Override
        public void setActionBarBackAction() {
        }
    }

    public static class MultipleOneChoice extends AbsMultipleOneChoiceActivity {
        @Override
        public void setActionBarBackAction() {
        }
    }

    /**
     * Indexes 1, 2 and 3 come first; the last row, at position 3, has index "0".
     */
    private static ArrayList<ChoiceItem> items() {
        return new ArrayList<ChoiceItem>(Arrays.asList(new ChoiceItem("1", "高血压"),
                new ChoiceItem("2", "糖尿病"), new ChoiceItem("3", "冠心病"), new ChoiceItem("0", "无")));
    }

    private static Intent intent(Class<? extends Activity> screen) {
        Intent intent = new Intent();
        intent.setClassName("com.dallavan.mhealthp.zhuhai", screen.getName());
        intent.putExtra("title", "选择");
        intent.putExtra("data", items());
        return intent;
    }

    private static void tapRow(Activity screen, int position) {
        ListView listView = (ListView) screen.findViewById(R.id.listView);
        // getChildAt counts only the rows on screen, so the list position is shifted by the first
        // visible one.
        listView.getChildAt(position - listView.getFirstVisiblePosition()).performClick();
    }

    private static ChoiceResult result(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // A result counts only when the screen returned RESULT_OK and is finishing.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(screen.isFinishing());
        return (ChoiceResult) shadow.getResultIntent().getSerializableExtra("data");
    }

    @Test
    public void singleChoiceReturnsTheTappedItem() {
        SingleChoice screen = Robolectric.buildActivity(SingleChoice.class, intent(SingleChoice.class)).setup().get();
        ListView listView = (ListView) screen.findViewById(R.id.listView);

        // Position 1 is the item with index "2".
        listView.performItemClick(listView.getChildAt(1), 1, 1);

        ChoiceResult result = result(screen);
        // 1 marks a single-choice result; the multiple-choice tests expect 2.
        assertEquals(1, result.type);
        assertEquals("2", result.result.index);
        assertEquals("糖尿病", result.getValue());
    }

    @Test
    public void multipleChoiceReturnsTheMarkedItemsAndKeepsExclusionsApart() {
        Intent intent = intent(MulChoice.class);
        SFRelationVo none = new SFRelationVo();
        none.index = "0";
        none.relations = new ArrayList<String>(Arrays.asList("1", "2", "3"));
        // Item "0" is set apart from items 1, 2 and 3.
        intent.putExtra("hc", new ArrayList<SFRelationVo>(Arrays.asList(none)));
        MulChoice screen = Robolectric.buildActivity(MulChoice.class, intent).setup().get();

        // Submitting with nothing marked only shows a toast.
        screen.findViewById(R.id.refreshTextView).performClick();
        assertFalse("nothing chosen keeps the screen open", screen.isFinishing());
        assertEquals("还未选择！", ShadowToast.getTextOfLatestToast());

        // Row 3 (item "0") is marked first; tapping rows 0 and 2 afterwards leaves only those two,
        // which the result shows.
        tapRow(screen, 3);
        tapRow(screen, 0);
        tapRow(screen, 2);
        screen.findViewById(R.id.refreshTextView).performClick();

        ChoiceResult result = result(screen);
        assertEquals(2, result.type);
        assertEquals("高血压,冠心病", result.getValue());
    }

    private static MultipleOneChoice multipleOneWithEarlierChoice() {
        Intent intent = intent(MultipleOneChoice.class);
        // Here "hc" lists the indexes that stand alone; "0" is the only one.
        intent.putExtra("hc", new ArrayList<String>(Arrays.asList("0")));
        ChoiceResult earlier = new ChoiceResult(2);
        earlier.addResult(new ChoiceItem("1", "高血压"));
        intent.putExtra("choiceResult", earlier);
        return Robolectric.buildActivity(MultipleOneChoice.class, intent).setup().get();
    }

    @Test
    public void standAloneItemClearsTheOthers() {
        MultipleOneChoice screen = multipleOneWithEarlierChoice();
        // Row 1 adds item "2" to the earlier item "1", so both are returned.
        tapRow(screen, 1);
        screen.findViewById(R.id.refreshTextView).performClick();
        assertEquals("高血压,糖尿病", result(screen).getValue());

        // A fresh screen, so the second case starts from the same earlier choice.
        screen = multipleOneWithEarlierChoice();
        // Tapping the stand-alone item "0" clears the earlier "1", leaving only it.
        tapRow(screen, 3);
        screen.findViewById(R.id.refreshTextView).performClick();
        assertEquals("无", result(screen).getValue());
    }
}

package com.dallavan.mhealthp.zhuhai.tabs;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.fragment.FragmentMallMain;
import com.dallavan.mhealthp.zhuhai.fragment.HomeFragmentHC;
import com.dallavan.mhealthp.zhuhai.fragment.MessageFragment;
import com.dallavan.mhealthp.zhuhai.fragment.MyFragmentV2;
import com.dallavan.mhealthp.zhuhai.fragment.ServiceFragment1;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MainTabActivity shows the home tab first and switches to each other tab, hiding the one before. */
public class MainTabTest extends TabsTestBase {

    @Test
    public void switchesBetweenTheFiveTabs() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Fragment home = shown(main, HomeFragmentHC.class);

        ((RadioButton) main.findViewById(R.id.rb_message)).setChecked(true);
        Fragment messages = shown(main, MessageFragment.class);
        assertTrue(home.isHidden());
        awaitFirstParams("hcn.notification", "getAllNotificationCount");

        ((RadioButton) main.findViewById(R.id.rb_service)).setChecked(true);
        shown(main, ServiceFragment1.class);
        assertTrue(messages.isHidden());
        ((RadioButton) main.findViewById(R.id.rb_mall)).setChecked(true);
        shown(main, FragmentMallMain.class);
        ((RadioButton) main.findViewById(R.id.rb_my)).setChecked(true);
        shown(main, MyFragmentV2.class);

        ((RadioButton) main.findViewById(R.id.rb_home)).setChecked(true);
        assertFalse(home.isHidden());
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
    }

    private static Fragment shown(MainTabActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                assertFalse(type.getSimpleName() + " hidden", fragment.isHidden());
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }
}

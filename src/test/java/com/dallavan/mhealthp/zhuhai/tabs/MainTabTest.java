/*
 * Exercises MainTabActivity's five fragment tabs and what it shows when reached from the splash
 * screen. Each tab test checks a radio button and expects that tab's fragment added and visible
 * and the previous one hidden; shown looks a fragment up by type in the support fragment manager.
 * startApp sets the privacy and guide preferences, runs LoadingActivity, moves the clock two
 * seconds and launches the screen the splash started, so the version check and message tip run as
 * on a real start. The last test's third start relies on the not-wanted choice lasting past the
 * screen that made it.
 */
package com.dallavan.mhealthp.zhuhai.tabs;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.app.tanklib.TPreferences;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.LoadingActivity;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.FeedbackActivity;
import com.dallavan.mhealthp.zhuhai.fragment.FragmentMallMain;
import com.dallavan.mhealthp.zhuhai.fragment.HomeFragmentHC;
import com.dallavan.mhealthp.zhuhai.fragment.MessageFragment;
import com.dallavan.mhealthp.zhuhai.fragment.MyFragmentV2;
import com.dallavan.mhealthp.zhuhai.fragment.ServiceFragment1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainTabActivity shows the home tab first and switches to each other tab, hiding the one before;
 * from the start it offers a newer version and shows the message tip.
 */
public class MainTabTest extends TabsTestBase {

    @Test
    public void switchesBetweenTheFiveTabs() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Home is added first and must be visible before any tab is switched.
        Fragment home = shown(main, HomeFragmentHC.class);

        ((RadioButton) main.findViewById(R.id.rb_message)).setChecked(true);
        Fragment messages = shown(main, MessageFragment.class);
        assertTrue(home.isHidden());
        // Opening the message tab asks the server for the notification count.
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
        // Every visited tab keeps its fragment, so after all five tabs have been opened, five
        // fragments are held.
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aRecreatedScreenShowsTheRestoredTabsOnly() throws Exception {
        ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup();
        ((RadioButton) screen.get().findViewById(R.id.rb_message)).setChecked(true);
        // recreate restores only the fragments added before, home and messages, with home first
        // and still hidden.
        screen.recreate();
        MainTabActivity main = screen.get();
        shown(main, MessageFragment.class);
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isHidden());
    }

    /**
     * Returns the first fragment of type and fails if it is hidden or none was added.
     */
    private static Fragment shown(MainTabActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                assertFalse(type.getSimpleName() + " hidden", fragment.isHidden());
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    /** The app from its start, for a user who has agreed to the privacy terms and seen the guide. */
    private MainTabActivity startApp() {
        // Both preferences are set before the splash is built, so it moves straight on to the main
        // screen.
        TPreferences.getInstance().setStringData("isAgreePrivacy", "true");
        TPreferences.getInstance().setStringData("first", "1");
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Two seconds of clock cover the splash screen's delay before it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return launch(MainTabActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aNewerForcedVersionIsDownloadedAndInstalled() throws Exception {
        // updateType 1 makes the update forced: the dialog shows the notes but no 以后再说 button.
        answer("hcn.version|getLatestVersion", "{\"version\":\"9.9\",\"updateType\":\"1\",\"content\":\"修复已知问题\",\"url\":\"upload/jkzh-9.9.apk\"}");
        // The apk address is answered with fixed content, compared with the saved file at the end.
        answer("upload/jkzh-9.9.apk", "\"apk-9.9\"");
        // Storage permission is granted up front so the download can write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final MainTabActivity main = startApp();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return find(main, "版本号：9.9") != null;
            }
        });
        assertTrue(find(main, "修复已知问题") != null && find(main, "以后再说") == null);
        find(main, "立即更新").performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        // The install intent views the downloaded file with the Android package archive type.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file must be saved under the external storage root at dalroro/jkzh.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "dalroro/jkzh.apk");
        assertEquals("\"apk-9.9\"", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void theMessageTipLeadsToFeedbackUntilItIsNotWanted() throws Exception {
        MainTabActivity main = startApp();
        assertTrue(find(main, "使用中遇到问题或有意见建议，欢迎给我们留言，我们会及时回复您。") != null);
        find(main, "去留言").performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());

        main = startApp();
        // Ticking the not-wanted box on the latest dialog and then closing it stores the choice,
        // so a third start shows no 去留言 button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_no_tips).performClick();
        find(main, "关闭").performClick();
        assertNull(find(startApp(), "去留言"));
    }
}

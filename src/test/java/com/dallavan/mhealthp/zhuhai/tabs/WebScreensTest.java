/*
 * Checks that the web screens load the address they are given or build, show the title or text
 * passed to them, and refuse with a toast when no address is given.
 */
package com.dallavan.mhealthp.zhuhai.tabs;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.message.DoctorNoticeAct;
import com.dallavan.mhealthp.zhuhai.activity.webview.VaccinumAppointActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screens: the page and title they are given, the pages they build, and a missing address. */
public class WebScreensTest extends TabsTestBase {

    @Test
    public void webActivityLoadsTheGivenPageUnderItsTitle() throws Exception {
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, new Intent()
                .putExtra("title", "健康百科").putExtra("url", "https://wiki.example/index")).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        // The url extra is loaded unchanged, and the title extra appears on screen.
        assertEquals("https://wiki.example/index", shadowOf(web).getLastLoadedUrl());
        assertTrue(shows(screen.getWindow().getDecorView(), "健康百科"));

        VaccinumAppointActivity vaccine = Robolectric.buildActivity(VaccinumAppointActivity.class).setup().get();
        // The vaccine screen adds its WebView at runtime as the first child of web_layout, and
        // loads its URL constant followed by tk-1.
        WebView page = (WebView) ((FrameLayout) vaccine.findViewById(R.id.web_layout)).getChildAt(0);
        assertEquals(VaccinumAppointActivity.URL + "tk-1", shadowOf(page).getLastLoadedUrl());

        DoctorNoticeAct notice = Robolectric.buildActivity(DoctorNoticeAct.class,
                new Intent().putExtra("content", "请按时复诊")).setup().get();
        assertTrue(shows(notice.getWindow().getDecorView(), "请按时复诊"));
    }

    @Test
    public void withoutAnAddressNothingLoads() {
        // Only a title is passed; with no url extra nothing is loaded, and the screen toasts 加载失败~
        // instead.
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("title", "x")).setup().get();
        assertNull(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("加载失败~", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Builds MainTabActivity with replies set for the home tab and checks what it shows and where it
 * leads: news rows, the sign status, the module tiles, banner clicks counted on the server, and
 * the news and report screens. Views are searched from the root view of the news list, so anything
 * in the window counts. The last test shows the placeholder row when the news reply is empty.
 */
package com.dallavan.mhealthp.zhuhai.tabs;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.InstantReportActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.healthyNews.HealthyNewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the server's banners, the module tiles, the health news and where they lead. */
public class HomeTest extends TabsTestBase {

    @Test
    public void showsBannersTilesAndNews() throws Exception {
        server.answer("hcn.productBannerService|queryProductBannerList",
                "[{\"id\":7,\"fileId\":70,\"linkType\":\"02\",\"linkAddress\":\"\"},{\"id\":8,\"fileId\":80,\"linkType\":\"02\"}]");
        server.answer("hcn.productBannerService|countClicks", "null");
        server.answer("pcn.pcnHealthNewsService|getUpListForApp",
                "[{\"id\":1,\"title\":\"春季防流感\",\"readCount\":5,\"issuanceTime\":\"2024-03-01 10:00:00\"}]");
        // Sign status 1 shows the sign entry as 签约中.
        server.answer("pcn.residentSignService|querySignApplyInfo", "{\"status\":\"1\"}");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View home = main.findViewById(R.id.healthy_news).getRootView();

        awaitShown(home, "春季防流感");
        awaitShown(home, "签约中");
        // Several banner queries may be recorded, so all their parameters are collected and at
        // least one must carry the patient app id with code 0102.
        awaitFirstParams("hcn.productBannerService", "queryProductBannerList");
        List<String> asked = new ArrayList<>();
        for (BackendStandIn.Recorded call : server.callsTo("hcn.productBannerService", "queryProductBannerList")) {
            asked.add(String.valueOf(call.params));
        }
        assertTrue(asked.toString(), asked.contains("[\"hcn.zhuhai.patient_android\",\"0102\"]"));
        assertTrue(shows(home, "预约挂号"));
        assertTrue(shows(home, "报告查询"));

        ViewPager banners = (ViewPager) main.findViewById(R.id.vp_viewpager);
        // The pager builds its first page and sets its click listener later, so the test waits for
        // the listener before clicking.
        await(() -> banners.getChildAt(0) != null && banners.getChildAt(0).findViewById(R.id.iv_banner).hasOnClickListeners());
        View page = banners.getChildAt(0);
        page.findViewById(R.id.iv_banner).performClick();
        String clicked = awaitFirstParams("hcn.productBannerService", "countClicks");
        // Either banner id is accepted, since the test does not fix which banner sits on the first
        // page.
        assertTrue(clicked, clicked.equals("[7]") || clicked.equals("[8]"));

        ((RecyclerView) main.findViewById(R.id.healthy_news)).getChildAt(0).performClick();
        assertEquals(HealthyNewsDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The more-news link opens the full news list.
        main.findViewById(R.id.index_more_news).performClick();
        assertEquals(HealthyNewsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTileOpensItsScreen() throws Exception {
        // certify is called before the screen is built; the report tile then opens its screen.
        certify();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        awaitShown(main, "报告查询");
        ((View) find(main, "报告查询").getParent()).performClick();   // the tile that holds the name
        assertEquals(InstantReportActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNewsShowsTheEmptyRow() throws Exception {
        // An empty news list makes the news section show its empty row, 暂无资讯.
        server.answer("pcn.pcnHealthNewsService|getUpListForApp", "[]");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        awaitShown(main, "暂无资讯");
    }
}

/*
 * Robolectric tests for the health news screen and its activities tab, run against a stubbed
 * server. The news tests call the fragment's loadData and onPullUpToRefresh directly, then wait
 * until the list shows the stubbed titles or the server has logged enough calls. Stub replies must
 * be registered before the action that triggers the request, because each call is answered from
 * the current stub.
 */
package com.dallavan.mhealthp.zhuhai.tabs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.mhealthp.zhuhai.fragment.healthyActivities.HealthyActivitiesFragment;
import com.dallavan.mhealthp.zhuhai.fragment.healthyNews.HealthyNewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Health news and activities: the first page of a category, the next page on pulling up. */
public class HealthyNewsTest extends TabsTestBase {

    @Test
    public void newsLoadsPageOneThenPageTwo() throws Exception {
        // Builds a ten-item JSON array, 资讯0 to 资讯9, with a comma before every item but the first;
        // the closing bracket is added in the reply string below.
        StringBuilder page = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"title\":\"资讯").append(i).append("\"}");
        }
        // The reply reports a count of 15, yet the pull-up below reaches 20 items, because the
        // stub answers page two with the same ten items again.
        server.answer("pcn.pcnHealthNewsService|getPcnHealthNewsListForApp",
                "{\"code\":200,\"msg\":\"\",\"body\":" + page + "],\"properties\":{\"count\":15}}");
        HealthyNewsActivity screen = Robolectric.buildActivity(HealthyNewsActivity.class).setup().get();
        // Declared final so the anonymous Callable below can read it.
        final HealthyNewsFragment news = (HealthyNewsFragment) screen.getSupportFragmentManager().getFragments().get(0);
        news.loadData(false);
        awaitShown(screen, "资讯3");
        assertTrue(awaitFirstParams("pcn.pcnHealthNewsService", "getPcnHealthNewsListForApp").contains("\"pageNo\":1"));

        news.onPullUpToRefresh(null);
        // Both conditions are polled: the second request can be logged before its items are added
        // to the adapter.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.callsTo("pcn.pcnHealthNewsService", "getPcnHealthNewsListForApp").size() >= 2
                        && news.getAdapter().getItemCount() == 20;
            }
        });
        String second = String.valueOf(server.callsTo("pcn.pcnHealthNewsService", "getPcnHealthNewsListForApp").get(1).params);
        // Page two keeps the default category 0, so a pull-up stays within the same category.
        assertTrue(second, second.contains("\"pageNo\":2") && second.contains("\"category\":\"0\""));
    }

    @Test
    public void aPraiseInTheDetailReloadsTheAllCategoriesList() throws Exception {
        server.answer("pcn.pcnHealthNewsService|getPcnHealthNewsListForApp",
                "{\"code\":200,\"msg\":\"\",\"body\":[{\"id\":1,\"title\":\"资讯1\",\"category\":\"3\"}],\"properties\":{\"count\":1}}");
        HealthyNewsActivity screen = Robolectric.buildActivity(HealthyNewsActivity.class).setup().get();
        HealthyNewsFragment news = (HealthyNewsFragment) screen.getSupportFragmentManager().getFragments().get(0);
        news.loadData(false);
        awaitShown(screen, "资讯1");

        ((View) find(screen.getWindow().getDecorView(), "资讯1").getParent().getParent()).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // Re-stubbed before the result is delivered, since the result triggers the reload at once.
        server.answer("pcn.pcnHealthNewsService|getPcnHealthNewsListForApp",
                "{\"code\":200,\"msg\":\"\",\"body\":[{\"id\":2,\"title\":\"资讯2\",\"category\":\"3\"}],\"properties\":{\"count\":1}}");
        // A RESULT_OK carrying key1 "3" makes the list fetch again, and the new item 资讯2 replacing
        // 资讯1 shows that the fetch happened.
        shadowOf(screen).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("key1", "3"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.callsTo("pcn.pcnHealthNewsService", "getPcnHealthNewsListForApp").size() >= 2;
            }
        });
        awaitShown(screen, "资讯2");
    }

    @Test
    public void activitiesHaveOneListAKind() throws Exception {
        // key1 702 opens the activities fragment, whose 健康讲座 tab shows without any news list
        // request.
        HealthyNewsActivity screen = Robolectric.buildActivity(HealthyNewsActivity.class,
                new Intent().putExtra("key1", 702)).setup().get();
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof HealthyActivitiesFragment);
        assertTrue(shows(screen.getWindow().getDecorView(), "健康讲座"));
        assertEquals(0, server.callsTo("pcn.pcnHealthNewsService", "getPcnHealthNewsListForApp").size());
    }
}

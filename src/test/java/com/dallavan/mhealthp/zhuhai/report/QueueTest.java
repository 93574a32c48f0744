/*
 * Robolectric tests for the hospital queue screens, run against a stubbed server: each test
 * registers canned replies with server.answer, builds an activity, waits with awaitCall until the
 * expected request has gone out, then checks the request parameters through sent and what the
 * screens show. The hospital tests first store a visited hospital o1 so the activities have a
 * hospital to query. The web-page tests read the URL loaded into the WebView that QueueWebActivity
 * places as the first child of web_layout. Stubs must be in place before setup(), because the
 * activities send their first requests while being created.
 */
package com.dallavan.mhealthp.zhuhai.report;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.DeptSearchActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueListActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueOfHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueWebActivity;
import com.dallavan.mhealthp.zhuhai.fragment.queue.FragmentQueueMy;
import com.dallavan.mhealthp.zhuhai.fragment.queue.FragmentQueueOther;
import com.dallavan.mhealthp.zhuhai.fragment.queue.FragmentSignNumber;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Queue: my queue, others' queues, taking a number, a hospital's queue and the queue web page. */
public class QueueTest extends AreaTestBase {

    /**
     * Stores hospital o1 as the visited hospital with code 0102 and stubs the service list with
     * services. It then creates the activity and waits for its first getOrgServiceList call, so
     * callers can assert on the page count that this reply decides.
     */
    private QueueOfHosActivity openHospitalQueue(String services) throws Exception {
        PMSelectHospitalVo hos = new PMSelectHospitalVo();
        hos.orgId = "o1";
        hos.fullName = "第一医院";
        LocalDataUtil.getInstance().saveVisitHos(hos, "0102");
        server.answer("hcn.serviceOpen|getOrgServiceList", services);
        QueueOfHosActivity activity = Robolectric.buildActivity(QueueOfHosActivity.class).setup().get();
        awaitCall("hcn.serviceOpen", "getOrgServiceList", 1);
        return activity;
    }

    /**
     * Finds the first attached fragment of the given type and builds row 0 of its lv_queue list
     * through the adapter, with no view to recycle. It works only on a QueueOfHosActivity because
     * of the cast, and fails the test if no such fragment is attached.
     */
    private static View row(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((QueueOfHosActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                ListView list = (ListView) f.getView().findViewById(R.id.lv_queue);
                return list.getAdapter().getView(0, null, list);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyQueueOthersQueuesAndTakesANumber() throws Exception {
        // The sign list entry's orgId o1 and patientNo p1 are what signIn must later send, so they
        // are set here rather than left to defaults.
        server.answer("hcn.queue|getSignList", "[{orgId:'o1',patientNo:'p1',regDeptName:'内科',doctorName:'李医生',name:'张三'}]");
        server.answer("hcn.queue|getMyQueue", "[{regDeptName:'外科',queueNo:'12',currentNo:'8'}]");
        server.answer("hcn.queue|getDeptQueue", "[{regDeptName:'儿科',doctorName:'王医生',currentNo:'5',remainderCount:3}]");
        // Services 0107 and 0102 give three pages, where 0102 alone gives two in the next test, so
        // 0107 is what adds the sign-in page.
        QueueOfHosActivity activity = openHospitalQueue("[{serviceCode:'0107'},{serviceCode:'0102'}]");
        assertEquals("[\"o1\"]", sent("hcn.serviceOpen", "getOrgServiceList"));
        assertEquals("第一医院", text(activity, R.id.tv_hospital_name));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.id_viewpager)).getAdapter().getCount());

        // The three fragments load on their own, so each request is awaited before any assertion
        // reads their lists.
        awaitCall("hcn.queue", "getMyQueue", 1);
        awaitCall("hcn.queue", "getDeptQueue", 1);
        awaitCall("hcn.queue", "getSignList", 1);
        assertEquals("[\"o1\",\"m1\"]", sent("hcn.queue", "getMyQueue"));
        assertEquals("[\"o1\",\"m1\"]", sent("hcn.queue", "getSignList"));
        // The reply's queueNo 12 and currentNo 8 come back with fixed labels around them, for
        // example queueNo '12' becomes 我的序号：12.
        assertEquals("我的序号：12", text(row(activity, FragmentQueueMy.class), R.id.tv_my_no));
        assertEquals("当前序号：8", text(row(activity, FragmentQueueMy.class), R.id.tv_current_no));
        assertEquals("剩余3人", text(row(activity, FragmentQueueOther.class), R.id.tv_remainder));

        // The stub must precede the click, since the click sends signIn at once.
        server.answer("hcn.queue|signIn", "{queueNo:'15'}");
        row(activity, FragmentSignNumber.class).findViewById(R.id.tv_sign).performClick();
        awaitCall("hcn.queue", "signIn", 1);
        // The sign-in takes orgId and patientNo from row 0 of the sign list, here o1 and p1.
        assertEquals("[\"o1\",\"p1\"]", sent("hcn.queue", "signIn"));
        // The toast carries the queueNo of the signIn reply, 15.
        assertEquals("签到成功，您的序号为15", toast());
        awaitCall("hcn.queue", "getSignList", 2);          // the list is fetched again
    }

    @Test
    public void aHospitalWithoutSignInHasNoSignPage() throws Exception {
        // Without service 0107 only two pages exist, and the third tab indicator is hidden.
        QueueOfHosActivity activity = openHospitalQueue("[{serviceCode:'0102'}]");
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.id_viewpager)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_indicator3).getVisibility());
        activity.findViewById(R.id.tv_indicator2).performClick();   // the last page: search instead of refresh
        // Page index 1 is the second page, which is now the last one.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.id_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_search).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_refresh).getVisibility());
    }

    @Test
    public void queueListShowsMyQueueBesideTheEmptyLabAndExamPages() throws Exception {
        // Sets up the same visited hospital as openHospitalQueue, but opens QueueListActivity,
        // which does not request the service list.
        PMSelectHospitalVo hos = new PMSelectHospitalVo();
        hos.orgId = "o1";
        hos.fullName = "第一医院";
        LocalDataUtil.getInstance().saveVisitHos(hos, "0102");
        // An empty array makes the my-queue page show its empty-state text rather than rows.
        server.answer("hcn.queue|getMyQueue", "[]");
        QueueListActivity activity = Robolectric.buildActivity(QueueListActivity.class).setup().get();
        awaitCall("hcn.queue", "getMyQueue", 1);
        assertEquals("[\"o1\",\"m1\"]", sent("hcn.queue", "getMyQueue"));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.id_viewpager)).getAdapter().getCount());
        awaitShown(activity, "该医院暂无您的排队信息");
        assertTrue(shows(activity, "该医院暂无您的检验队列信息"));
    }

    @Test
    public void aFailedQueueReplyShowsTheServersMessage() throws Exception {
        // A reply with code 500 puts its msg on screen. No row data is stubbed, and awaitShown
        // alone waits for the text.
        server.answer("hcn.queue|getMyQueue", "{code:500,msg:'HIS 连接失败',body:null}");
        QueueOfHosActivity activity = openHospitalQueue("[{serviceCode:'0102'}]");
        awaitShown(activity, "HIS 连接失败");
    }

    @Test
    public void searchesADepartmentAndShowsItsQueue() throws Exception {
        // The hospital reaches DeptSearchActivity as the serialized extra vo, and its orgId is the
        // first parameter of both requests.
        HosVo hos = new HosVo();
        hos.orgId = "o1";
        server.answer("hcn.hospitalResourceManager|searchBizDepartment", "[{departmentId:'d1',departmentName:'内科'}]");
        server.answer("hcn.queue|getDeptQueue", "[{regDeptName:'内科',doctorName:'李医生',currentNo:'3',remainderCount:2}]");
        DeptSearchActivity activity = Robolectric.buildActivity(DeptSearchActivity.class, new Intent().putExtra("vo", hos)).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        search.setText("内");
        // The search is started from the keyboard action, not from a button; the typed 内 is sent
        // as the second parameter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitCall("hcn.hospitalResourceManager", "searchBizDepartment", 1);
        assertEquals("[\"o1\",\"内\",\"-1\",1,50]", sent("hcn.hospitalResourceManager", "searchBizDepartment"));

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Tapping the department sends its departmentId d1 with the hospital's orgId. The same
        // ListView then shows the queue reply, whose remainderCount 2 appears as 剩余2人.
        list.getAdapter().getView(0, null, list).performClick();
        awaitCall("hcn.queue", "getDeptQueue", 1);
        assertEquals("[\"o1\",\"d1\"]", sent("hcn.queue", "getDeptQueue"));
        assertEquals("剩余2人", text(list.getAdapter().getView(0, null, list), R.id.tv_remainder));
    }

    @Test
    public void queuePageOfAHospitalCarriesTheTokenAndHospital() {
        // With orgId and orgName in the intent, the page URL carries them and flag=1 after the
        // token tk-1, which these tests do not set.
        QueueWebActivity activity = Robolectric.buildActivity(QueueWebActivity.class,
                new Intent().putExtra("orgId", "o1").putExtra("orgName", "第一医院")).setup().get();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.web_layout)).getChildAt(0);
        assertEquals("https://wx.health-portal.example/wechat/wx_hcn-v2.html#/queue-call-main?token=tk-1&orgId=o1&orgName=第一医院&flag=1",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLinkInTheQueuePageLoadsWithoutAReloadOfTheOldPage() {
        QueueWebActivity activity = Robolectric.buildActivity(QueueWebActivity.class,
                new Intent().putExtra("orgId", "o1").putExtra("orgName", "第一医院")).setup().get();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.web_layout)).getChildAt(0);
        final String link = "https://wx.health-portal.example/wechat/wx_hcn-v2.html#/queue-call-detail?orgId=o1";
        // A main-frame GET with a user gesture, the kind of request a tapped link produces.
        WebResourceRequest tap = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // true means the WebViewClient handled the link itself by loading it in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals(0, shadowOf(web).getReloadInvocations());    // a reload here would reload the page before the link
    }

    @Test
    public void queuePageOfTheHomeTileCarriesTheUsersPlace() {
        // Grants the location permission and fixes the reported position, so the URL gets
        // lng=113.57 and lat=22.27.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocation here = new BDLocation();
        here.setLongitude(113.57);
        here.setLatitude(22.27);
        LocationClient.setLocationForRun(here);
        try {
            QueueWebActivity activity = Robolectric.buildActivity(QueueWebActivity.class).setup().get();
            // Runs the queued main-looper tasks, letting the location result reach the activity
            // before the loaded URL is read.
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.web_layout)).getChildAt(0);
            assertEquals("https://wx.health-portal.example/wechat/wx_hcn-v2.html#/queue-call-main?token=tk-1&lng=113.57&lat=22.27",
                    shadowOf(web).getLastLoadedUrl());
        } finally {
            // Clears the fixed location so later tests do not receive it.
            LocationClient.setLocationForRun(null);
        }
    }

    @Test
    public void choosesAHospitalForTheCaller() throws Exception {
        server.answer("hcn.serviceOpen|getOrgByServiceCode", "[{orgId:'o1',fullName:'第一医院'}]");
        // With type 1 the activity lists hospitals to choose from instead of showing a queue, and
        // returns the chosen one to its caller.
        QueueActivity activity = Robolectric.buildActivity(QueueActivity.class, new Intent().putExtra("type", 1)).setup().get();
        awaitCall("hcn.serviceOpen", "getOrgByServiceCode", 1);
        // The parameters are fixed values in the request, independent of any hospital saved
        // locally.
        assertEquals("[\"hcn.zhuhai\",\"0111\",\"0\",\"0\"]", sent("hcn.serviceOpen", "getOrgByServiceCode"));
        ((ListView) activity.findViewById(R.id.lv_listview)).performItemClick(null, 0, 0);
        // Choosing row 0 sets RESULT_OK, puts the hospital in the result as hosVo, and finishes
        // the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("o1", ((HosVo) shadowOf(activity).getResultIntent().getSerializableExtra("hosVo")).orgId);
        assertTrue(activity.isFinishing());
    }
}

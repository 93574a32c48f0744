/*
 * Robolectric tests of the online consultation home and its doctor lists, using the helpers
 * inherited from ConsultationTestBase. The first test loads departments and recommended doctors,
 * then opens the doctor list for a department. Another checks that the doctor list fetches
 * departments only when its filter is tapped, and that the popup shows them. The remaining tests
 * check retry of a failed page 2 in each doctor tab. One test reaches the tab through the home's
 * pager. The others host one tab fragment in a bare FragmentActivity through a private overload.
 */
package com.dallavan.mhealthp.zhuhai.consultation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDepartmentBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRDoctorListActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.NewCCROnlineInquiryActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.fragment.TabFragment;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.fragment.TabFragment1;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.fragment.TabFragment2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.fragment.TabFragment3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online consultation home: departments, recommended doctors, a department's doctors. */
public class InquiryHomeTest extends ConsultationTestBase {

    @Test
    public void homeShowsDepartmentsAndRecommendedDoctorsAndOpensADepartment() throws Exception {
        // Both home requests are answered before the screen is built, since it asks for them on
        // start.
        server.answer("pcn.consultAskDeptService|queryConsultAskDeptList",
                "[{\"consultDeptId\":\"d1\",\"consultDeptName\":\"儿科\"}]");
        server.answer("pcn.consultAskDeptService|getIndexConsult",
                "{\"doctInfoListVoList\":[{\"doctorId\":\"doc1\",\"name\":\"李医生\",\"orgName\":\"第一医院\",\"consultNum\":3}]}");
        NewCCROnlineInquiryActivity home = Robolectric.buildActivity(NewCCROnlineInquiryActivity.class).setup().get();
        awaitCalls("pcn.consultAskDeptService", "getIndexConsult", 1);
        await(() -> shows(home, "李医生"));
        assertTrue(shows(home, "儿科"));
        assertTrue(shows(home, "更多"));
        // consultNum 3 is shown as "问诊数量:3".
        assertTrue(shows(home, "问诊数量:3"));
        // The department list is requested with a single empty string.
        assertEquals("[\"\"]", sent("pcn.consultAskDeptService", "queryConsultAskDeptList"));

        GridView grid = home.findViewById(R.id.gridView);
        // The grid is clicked through performItemClick so its item listener runs. The department
        // bean goes out as "paramType".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent list = next(home);
        assertEquals(CCRDoctorListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("d1", ((CCRDepartmentBean) list.getSerializableExtra("paramType")).consultDeptId);
    }

    @Test
    public void theDepartmentFilterListsTheDepartmentsFetchedOnTheFirstTap() throws Exception {
        server.answer("pcn.consultAskDeptService|queryConsultAskDeptList",
                "[{\"consultDeptId\":\"d1\",\"consultDeptName\":\"儿科\"}]");
        server.answer("pcn.consultDoctorService|queryDoctorList", "[]");
        CCRDoctorListActivity list = Robolectric.buildActivity(CCRDoctorListActivity.class).setup().get();
        // The departments are fetched only on this first tap, and the latest popup window lists
        // them.
        list.findViewById(R.id.departmentLayout).performClick();
        awaitCalls("pcn.consultAskDeptService", "queryConsultAskDeptList", 1);
        await(() -> shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "儿科"));
    }

    @Test
    public void aFailedNextPageOfADoctorTabOffersARetryOfThatPage() throws Exception {
        server.answer("pcn.consultAskDeptService|getConsultDoctorByType", doctors("医生", 0, 10));
        NewCCROnlineInquiryActivity home = Robolectric.buildActivity(NewCCROnlineInquiryActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        // After switching to page 1, the visible TabFragment is the tab under test. If none
        // matched, tab stays null and getView fails.
        Fragment tab = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabFragment && fragment.getUserVisibleHint()) {
                tab = fragment;
            }
        }
        // Page 2 of this tab is asked for as [2,10,1].
        failedNextPageIsRetried(tab.getView(), "pcn.consultAskDeptService", "getConsultDoctorByType", "医生", "[2,10,1]");
    }

    @Test
    public void aFailedNextPageOfTheRecommendedDoctorsOffersARetryOfThatPage() throws Exception {
        // The last value of the page request follows the tab, 1, 2 or 3, which matches the
        // argument given to newInstance.
        failedNextPageIsRetried(new TabFragment1(), "[2,10,1]");
    }

    @Test
    public void aFailedNextPageOfTheCityDoctorsOffersARetryOfThatPage() throws Exception {
        failedNextPageIsRetried(TabFragment2.newInstance(2), "[2,10,2]");
    }

    @Test
    public void aFailedNextPageOfTheProvinceDoctorsOffersARetryOfThatPage() throws Exception {
        failedNextPageIsRetried(TabFragment3.newInstance(3), "[2,10,3]");
    }

    /**
     * The tab is added with commitNow, so its view exists by the time getView is called and the
     * retry check starts.
     */
    private void failedNextPageIsRetried(Fragment tab, String nextPage) throws Exception {
        server.answer("pcn.consultAskDeptService|getConsultDoctorByType", doctors("医生", 0, 10));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        failedNextPageIsRetried(tab.getView(), "pcn.consultAskDeptService", "getConsultDoctorByType", "医生", nextPage);
    }
}

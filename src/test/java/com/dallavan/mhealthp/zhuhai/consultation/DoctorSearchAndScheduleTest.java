/*
 * Two Robolectric tests of the consult doctor screens, using the server, waits and view checks
 * inherited from ConsultationTestBase. The first walks one path. A history keyword searches, a
 * result row opens the doctor detail, and the phone entry opens the schedule. The chosen schedule
 * entry then leads to the phone booking screen, with each request's parameters checked on the way.
 * Each screen is built from the intent its predecessor started, taken with next(). Results flow
 * back through receiveResult. The second test checks that a failed second page of search results
 * can be retried from the list footer.
 */
package com.dallavan.mhealthp.zhuhai.consultation;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRConsultType;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorScheduleBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRDoctorDetailActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRDoctorScheduleActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.SearchCCRAcitivty;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.phone.view.CCRAddPhoneActivity;
import com.dallavan.mhealthp.zhuhai.util.DateFormatUtils;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a doctor by a recent keyword, the doctor's detail and choosing a schedule for a phone consultation. */
public class DoctorSearchAndScheduleTest extends ConsultationTestBase {
    /**
     * One doctor answer serves both the search list and the detail request. Its phone fields are
     * set with telSch 1 while imageSch is 0. The detail checks below rely on that split.
     */
    private static final String DOCTOR = "{\"cdid\":\"c1\",\"doctorId\":\"doc1\",\"name\":\"李医生\",\"orgId\":\"o1\","
            + "\"telAble\":1,\"telSch\":1,\"telFee\":\"30\",\"imageAble\":1,\"imageSch\":0}";

    @Test
    public void aRecentKeywordFindsTheDoctorWhosePhoneScheduleLeadsToBooking() throws Exception {
        // Store 13 is emptied and given the single keyword "李", so the search screen opens showing
        // exactly one history entry.
        LocalDataUtil.getInstance().removeAllKeys(13);
        LocalDataUtil.getInstance().addToKeyHistory("李", RuntimeEnvironment.getApplication(), 13);
        server.answer("pcn.consultDoctorService|queryDoctorList", "[" + DOCTOR + "]");
        SearchCCRAcitivty search = Robolectric.buildActivity(SearchCCRAcitivty.class).setup().get();
        assertTrue(shows(search, "历史搜索"));
        // Tapping the history entry searches with its keyword. The first request asks for page 1
        // with 10 per page.
        search.findViewById(R.id.text).performClick();
        awaitCalls("pcn.consultDoctorService", "queryDoctorList", 1);
        assertEquals("[{\"pageNo\":1,\"name\":\"李\",\"pageSize\":10}]", sent("pcn.consultDoctorService", "queryDoctorList"));
        await(() -> shows(search, "李医生"));
        // Once results arrive, the history section is hidden.
        assertFalse(shows(search, "历史搜索"));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        list.getChildAt(0).performClick();
        // next() takes the started intent off the list, so the detail screen is built from exactly
        // what the search screen sent.
        Intent detailIntent = next(search);
        assertEquals(CCRDoctorDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        server.answer("pcn.consultDoctorService|getConsultDoctorByCdId", DOCTOR);
        CCRDoctorDetailActivity detail = Robolectric.buildActivity(CCRDoctorDetailActivity.class, detailIntent).setup().get();
        awaitCalls("pcn.consultDoctorService", "getConsultDoctorByCdId", 1);
        // The detail request sends the doctor's cdid "c1" followed by "01".
        assertEquals("[\"c1\",\"01\"]", sent("pcn.consultDoctorService", "getConsultDoctorByCdId"));
        // telFee "30" is shown as "30元/次". The "no schedule" text appears for the image entry,
        // whose imageSch is 0.
        assertTrue(shows(detail, "30元/次"));
        assertTrue(shows(detail, "该医生暂无排班"));
        detail.findViewById(R.id.layoutImageText).performClick();
        // The image-text entry starts no screen, while the phone entry opens the schedule.
        assertEquals(null, next(detail));
        detail.findViewById(R.id.layoutPhone).performClick();
        Intent scheduleIntent = next(detail);
        assertEquals(CCRDoctorScheduleActivity.class.getName(), scheduleIntent.getComponent().getClassName());

        // Both schedule entries carry today's date in yyyy-MM-dd form, so they fall inside the
        // grid the screen draws.
        String today = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd");
        // The first entry is open with 3 tickets left and carries orgId o2 and schId s1. The
        // second has status 20 and 0 tickets left, which the screen shows as "约满".
        server.answer("pcnSchedule.scheduleSetService|querySchSchedule", "[{\"schDate\":\"" + today + "\",\"schType\":\"01\","
                + "\"schStatus\":10,\"ticketRemain\":3,\"orgId\":\"o2\",\"schId\":\"s1\"},{\"schDate\":\"" + today
                + "\",\"schType\":\"02\",\"schStatus\":20,\"ticketRemain\":0}]");
        CCRDoctorScheduleActivity schedule = Robolectric.buildActivity(CCRDoctorScheduleActivity.class, scheduleIntent).setup().get();
        awaitCalls("pcnSchedule.scheduleSetService", "querySchSchedule", 1);
        // The schedule is asked for by the doctor's doctorId "doc1" and the type "tel".
        assertEquals("[\"doc1\",\"tel\"]", sent("pcnSchedule.scheduleSetService", "querySchSchedule"));
        await(() -> shows(schedule, "余3"));
        assertTrue(shows(schedule, "约满"));
        GridView grid = schedule.findViewById(R.id.gridView);
        // Tapping the title in cell 5 picks the open entry. The screen finishes with that entry in
        // its result under "selected_schedule".
        grid.getChildAt(5).findViewById(R.id.title).performClick();
        assertTrue(schedule.isFinishing());
        Intent chosen = shadowOf(schedule).getResultIntent();
        assertEquals("s1", ((CCRDoctorScheduleBean) chosen.getSerializableExtra("selected_schedule")).schId);

        // The schedule's result is handed back to the detail screen as if it had returned there.
        shadowOf(detail).receiveResult(scheduleIntent, Activity.RESULT_OK, chosen);
        Intent book = next(detail);
        assertEquals(CCRAddPhoneActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(CCRConsultType.CCRTypeOfPhone, book.getSerializableExtra("consult_type"));
        // The doctor passed to booking carries the schedule's orgId o2 rather than the doctor's
        // own o1.
        assertEquals("o2", ((CCRDoctorBean) book.getSerializableExtra("doctor_info")).orgId);
    }

    @Test
    public void aFailedNextPageOffersARetryOfThatPage() throws Exception {
        // A full first page of 10 doctors, 医生0 to 医生9, makes scrolling past it request page 2.
        server.answer("pcn.consultDoctorService|queryDoctorList", doctors("医生", 0, 10));
        SearchCCRAcitivty search = Robolectric.buildActivity(SearchCCRAcitivty.class).setup().get();
        EditText box = search.findViewById(R.id.edt_appoint_search);
        box.setText("医生");
        // The search runs from the keyboard's search action rather than a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        failedNextPageIsRetried(search.getWindow().getDecorView(), "pcn.consultDoctorService", "queryDoctorList",
                "医生", "[{\"pageNo\":2,\"name\":\"医生\",\"pageSize\":10}]");
    }
}

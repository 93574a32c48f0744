/*
 * Covers the appointment history screen and its search, fed by scripted getHistoryRegprepare
 * answers built from two records: BOOKED with status 2 and CANCELLED with status 5. The
 * family-doctor query is answered with an empty list each time, so only registration records
 * appear. The tests check the rows shown, the parameters sent, the intent that a tapped row
 * starts, a status tab's filtered query, the reloadData broadcast, and the search screen opened
 * from the history.
 */
package com.dallavan.mhealthp.zhuhai.appoint;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.SearchAppointHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Appointment history by status, opening a record. */
public class AppointHistoryTest extends AppointTestBase {
    /**
     * A record with status "2" and expire false, which appears on screen as 预约成功.
     */
    static final String BOOKED = "{\"id\":\"reg-1\",\"status\":\"2\",\"expire\":false,\"organizationName\":\"市人民医院\","
            + "\"deptRegName\":\"心内科门诊\",\"doctorName\":\"李医生\",\"regName\":\"张三\",\"workDate\":\"2030-01-02 00:00:00\","
            + "\"startDt\":\"2030-01-02 08:00:00\",\"endDt\":\"2030-01-02 08:30:00\",\"regDt\":\"2029-12-30 10:00:00\"}";
    /**
     * A record with status "5", which appears as 已取消; it carries no expire field.
     */
    static final String CANCELLED = "{\"id\":\"reg-2\",\"status\":\"5\",\"organizationName\":\"市妇幼保健院\","
            + "\"deptRegName\":\"儿科\",\"doctorName\":\"王医生\",\"regName\":\"张三\",\"workDate\":\"2030-01-03 00:00:00\","
            + "\"startDt\":\"2030-01-03 09:00:00\",\"endDt\":\"2030-01-03 09:30:00\",\"regDt\":\"2029-12-30 11:00:00\"}";

    @Test
    public void listsAppointmentsByStatusAndOpensOne() throws Exception {
        answer("hcn.registration|getHistoryRegprepare", "[" + BOOKED + "," + CANCELLED + "]");
        answer("pcn.pcnApptFamilyDoctorService|queryApptByMpiId", "[]");
        AppointHistroyActivityV2 history = Robolectric.buildActivity(AppointHistroyActivityV2.class).setup().get();
        awaitShown(history, "预约成功");
        assertTrue(shows(history, "已取消"));
        assertTrue(shows(history, "市人民医院"));
        // The first load asks for page 1 with 10 per page and no status filter.
        assertEquals("[{\"pageNo\":1,\"pageSize\":10}]", sent("hcn.registration", "getHistoryRegprepare"));

        ((View) find(history.getWindow().getDecorView(), "市人民医院").getParent()).performClick();
        Intent detail = nextStarted();
        assertEquals(AppointDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Only the id is passed; the detail screen fetches the rest itself through
        // getRegprepareDetail.
        assertEquals("reg-1", detail.getStringExtra("id"));

        // the "to pay" tab asks the server for status 1 only
        answer("hcn.registration|getHistoryRegprepare", "[]");
        // tv_indicator5 is the to-pay tab, and an empty answer there shows that tab's own empty
        // message.
        history.findViewById(R.id.tv_indicator5).performClick();
        awaitShown(history, "暂无待支付记录");
        assertTrue(sent("hcn.registration", "getHistoryRegprepare").contains("\"status\":\"1\""));
    }

    @Test
    public void aReloadThatFindsNothingEmptiesTheList() throws Exception {
        answer("hcn.registration|getHistoryRegprepare", "[" + BOOKED + "]");
        answer("pcn.pcnApptFamilyDoctorService|queryApptByMpiId", "[]");
        AppointHistroyActivityV2 history = Robolectric.buildActivity(AppointHistroyActivityV2.class).setup().get();
        awaitShown(history, "预约成功");
        answer("hcn.registration|getHistoryRegprepare", "[]");
        // The reloadData broadcast makes the screen query again, and the empty answer must replace
        // the old rows rather than leave them in place.
        history.sendBroadcast(new Intent("reloadData"));
        awaitShown(history, "暂无预约记录");
        assertFalse(shows(history, "市人民医院"));
    }

    @Test
    public void searchesTheLoadedHistory() throws Exception {
        answer("hcn.registration|getHistoryRegprepare", "[" + BOOKED + "," + CANCELLED + "]");
        answer("pcn.pcnApptFamilyDoctorService|queryApptByMpiId", "[]");
        AppointHistroyActivityV2 history = Robolectric.buildActivity(AppointHistroyActivityV2.class).setup().get();
        awaitShown(history, "预约成功");
        history.findViewById(R.id.iv_search).performClick();
        Intent searchIntent = nextStarted();
        assertEquals(SearchAppointHistoryActivity.class.getName(), searchIntent.getComponent().getClassName());

        SearchAppointHistoryActivity search = Robolectric.buildActivity(SearchAppointHistoryActivity.class, searchIntent).setup().get();
        EditText field = (EditText) search.findViewById(R.id.et_search);
        field.setText("妇幼");
        // The search runs through the IME search action on the field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown(search, "市妇幼保健院");
        // 妇幼 occurs only in 市妇幼保健院, so only the cancelled record's row remains.
        assertFalse(shows(search, "市人民医院"));

        field.setText("眼科");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term found in no record, such as 眼科, produces the toast 搜索不到相关记录.
        assertEquals("搜索不到相关记录", toast());
    }
}

/*
 * Tests the family-doctor service appointments shown on the second tab of the appointment history.
 * Opening the history also loads registration history, answered empty, and the tab then lists
 * appointments queried by the logged-in user's mpiId. Tapping a row opens the detail screen, which
 * fetches its data by appointment id. Cancelling goes through a confirm dialog and afterwards
 * shows the cancel-info section. A record without a status must still be listed and found by the
 * history search.
 */
package com.dallavan.mhealthp.zhuhai.appoint;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.ServiceAppointDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.SearchServiceAppointHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Family doctor service appointments: their history, a detail, cancelling. */
public class ServiceAppointmentTest extends AppointTestBase {

    @Test
    public void listsServiceAppointmentsOpensOneAndCancelsIt() throws Exception {
        // The history screen also loads registration history. An empty list keeps that tab blank.
        answer("hcn.registration|getHistoryRegprepare", "[]");
        answer("pcn.pcnApptFamilyDoctorService|queryApptByMpiId", "[{\"apptId\":\"ap-1\",\"apptStatus\":\"0\","
                + "\"serviceName\":\"上门换药\",\"personName\":\"张三\",\"teamName\":\"香洲一队\",\"apptDt\":\"2030-01-02 09:00:00\"}]");
        AppointHistroyActivityV2 history = Robolectric.buildActivity(AppointHistroyActivityV2.class).setup().get();
        // The second indicator switches to service appointments, which are queried by the
        // logged-in user's mpiId.
        history.findViewById(R.id.tv_indicator2).performClick();
        awaitShown(history, "服务项：上门换药");
        // Status "0" is shown with the text asserted here.
        assertTrue(shows(history, "预约中"));
        assertEquals("[\"mpi-1\"]", sent("pcn.pcnApptFamilyDoctorService", "queryApptByMpiId"));

        ((android.view.View) find(history.getWindow().getDecorView(), "服务项：上门换药").getParent()).performClick();
        Intent detailIntent = nextStarted();
        assertEquals(ServiceAppointDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        answer("pcn.pcnApptFamilyDoctorService|queryPcnApptFamilyDoctorDetail", "{\"pcnApptFamilyDoctor\":{\"apptStatus\":\"0\","
                + "\"serviceName\":\"上门换药\",\"packName\":\"基础包\",\"personName\":\"张三\",\"teamName\":\"香洲一队\",\"apptUserName\":\"张三\"}}");
        // The cancel call needs no data back. A null reply counts as success.
        answer("pcn.pcnApptFamilyDoctorService|cancelAppt", "null");
        ServiceAppointDetailActivity detail = Robolectric.buildActivity(ServiceAppointDetailActivity.class, detailIntent).setup().get();
        awaitShown(detail, "服务项：上门换药");
        assertTrue(shows(detail, "基础包"));
        assertEquals("[\"ap-1\"]", sent("pcn.pcnApptFamilyDoctorService", "queryPcnApptFamilyDoctorDetail"));

        find(detail.getWindow().getDecorView(), "取消预约").performClick();
        // Cancelling first asks in a dialog. tv_confirm is the dialog's confirm button.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_confirm).performClick();
        awaitCall("pcn.pcnApptFamilyDoctorService", "cancelAppt");
        String cancel = sent("pcn.pcnApptFamilyDoctorService", "cancelAppt");
        // No reason was typed, so cancelInfo is sent as an empty string.
        assertTrue(cancel, cancel.contains("\"apptId\":\"ap-1\"") && cancel.contains("\"cancelInfo\":\"\""));
        awaitShown(detail, "张三");
        // After the cancel reply the cancel-info section is visible.
        assertTrue(detail.findViewById(R.id.cancelInfoLayout).isShown());
    }

    @Test
    public void aServiceAppointmentWithoutStatusIsListedAndFound() throws Exception {
        answer("hcn.registration|getHistoryRegprepare", "[]");
        // No apptStatus field, unlike the first test. The row must still render and stay
        // searchable.
        answer("pcn.pcnApptFamilyDoctorService|queryApptByMpiId", "[{\"apptId\":\"ap-1\",\"serviceName\":\"上门换药\","
                + "\"packName\":\"基础包\",\"personName\":\"张三\",\"teamName\":\"香洲一队\"}]");
        AppointHistroyActivityV2 history = Robolectric.buildActivity(AppointHistroyActivityV2.class).setup().get();
        history.findViewById(R.id.tv_indicator2).performClick();
        awaitShown(history, "服务项：上门换药");
        history.findViewById(R.id.iv_search).performClick();
        // The search screen is built from the intent the history screen started.
        SearchServiceAppointHistoryActivity search = Robolectric.buildActivity(SearchServiceAppointHistoryActivity.class, nextStarted()).setup().get();
        EditText field = (EditText) search.findViewById(R.id.et_search);
        // A partial term matches the service name.
        field.setText("换药");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown(search, "服务项：上门换药");
    }
}

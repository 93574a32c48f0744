/*
 * Drives the combined search screen: search() types a key and fires the IME search action. The
 * bizSearch answer lists mixed results, and each result's bizType decides which screen a tap on
 * its row opens. The tests check the parameters sent, that the key is saved to the search history,
 * the empty-result message, and that an empty key sends nothing.
 */
package com.dallavan.mhealthp.zhuhai.appoint;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointSearchActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DeptActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching hospitals, departments and doctors. */
public class AppointSearchTest extends AppointTestBase {

    private AppointSearchActivity search(String key) {
        AppointSearchActivity screen = Robolectric.buildActivity(AppointSearchActivity.class).setup().get();
        EditText field = (EditText) screen.findViewById(R.id.edt_appoint_search);
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen;
    }

    @Test
    public void findsDoctorsAndDepartmentsAndOpensThem() throws Exception {
        answer("hcn.hospitalResourceManager|bizSearch", "["
                + "{\"bizType\":\"05\",\"doctorId\":\"doc-1\",\"doctorName\":\"李心\",\"departmentId\":\"d1\",\"departmentName\":\"心内科\",\"hospitalId\":\"org-1\",\"hospitalName\":\"市人民医院\"},"
                + "{\"bizType\":\"03\",\"departmentId\":\"d1\",\"departmentName\":\"心内科\",\"hospitalId\":\"org-1\",\"hospitalName\":\"市人民医院\"}]");
        AppointSearchActivity screen = search("心");
        awaitShown(screen, "李心");
        // The key is the second of four parameters, after an empty string and before the numbers 1
        // and 15.
        assertEquals("[\"\",\"心\",1,15]", sent("hcn.hospitalResourceManager", "bizSearch"));
        // The searched key is stored in LocalDataUtil's key list at index 0.
        assertTrue(LocalDataUtil.getInstance().getSearchKeysList(screen, 0).contains("心"));

        ListView results = (ListView) screen.findViewById(R.id.waterlist_doctor_result);
        // Header rows occupy the first positions, so the first result sits at position
        // getHeaderViewsCount().
        int header = results.getHeaderViewsCount();
        // The bizType 05 row opens DoctorActivity with its departmentId, and the next row, with
        // bizType 03, opens DeptActivity.
        results.performItemClick(null, header, header);
        Intent doctor = nextStarted();
        assertEquals(DoctorActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("d1", doctor.getStringExtra("departmentId"));
        results.performItemClick(null, header + 1, header + 1);
        assertEquals(DeptActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void nothingFoundShowsTheEmptyMessage() throws Exception {
        answer("hcn.hospitalResourceManager|bizSearch", "[]");
        AppointSearchActivity screen = search("无此医生");
        awaitShown(screen, "未搜索到相关结果");
    }

    @Test
    public void anEmptyKeyIsNotSent() throws Exception {
        AppointSearchActivity screen = search("");
        // The screen must still be open, and the server must have recorded no call at all.
        await(() -> !screen.isFinishing());
        assertTrue(server.calls().isEmpty());
    }
}

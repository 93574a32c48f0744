/*
 * Checks the doctor page. open() sets the detail reply with the given schedule and answers the
 * collect query with null. It then builds DoctorActivity for doctor doc1 at o1 and waits for the
 * detail call, whose only argument is the doctor id. A schedule entry dated tomorrow shows the
 * plan table ll_hava_table and hides the empty week ll_table. An empty schedule shows the empty
 * week with its morning and afternoon rows.
 */
package com.dallavan.mhealthp.zhuhai.report;

import android.content.Intent;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotDoctorVo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Doctors: the doctor's page with profile and schedule. */
public class DoctorTest extends AreaTestBase {
    /**
     * The JSON is lenient, with unquoted keys and single quotes. %s is replaced by the regplans
     * array text, for example [] for no plans.
     */
    private static final String DOCTOR = "{avglevel:4.5,diseaseName:'高血压,冠心病',doctorOrg:[{doctorId:'doc1',doctorName:'王医生',"
            + "fullName:'第一医院',deptName:'心内科',introduce:'从医二十年',orgId:'o1',regplans:%s}]}";

    private DoctorActivity open(String regplans) throws Exception {
        server.answer("hcn.easyDoctor|getDoctorDetail", String.format(DOCTOR, regplans));
        server.answer("hcn.easyDoctor|getPatientCollectByParam", "null");
        HotDoctorVo vo = new HotDoctorVo();
        vo.doctorId = "doc1";
        vo.orgId = "o1";
        DoctorActivity activity = Robolectric.buildActivity(DoctorActivity.class, new Intent().putExtra("vo", vo)).setup().get();
        awaitCall("hcn.easyDoctor", "getDoctorDetail", 1);
        return activity;
    }

    @Test
    public void showsTheProfileAndTheSchedule() throws Exception {
        // Tomorrow's date is formatted yyyy-MM-dd with a fixed locale, which keeps the plan in the
        // future whatever day the test runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        // One plan for tomorrow with planTime '1' and count 5 at o1 and d1 is enough to switch the
        // page to the plan table.
        DoctorActivity activity = open("[{workDate:'" + tomorrow + "',planTime:'1',count:5,orgId:'o1',deptId:'d1'}]");
        assertEquals("[\"doc1\"]", sent("hcn.easyDoctor", "getDoctorDetail"));
        assertTrue(shows(activity, "王医生"));
        assertTrue(shows(activity, "从医二十年"));
        assertTrue(shows(activity, "高血压,冠心病"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_hava_table).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_table).getVisibility());
    }

    @Test
    public void withoutPlansTheEmptyWeekIsShown() throws Exception {
        // With no plans, the empty week still lists its morning and afternoon rows.
        DoctorActivity activity = open("[]");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_table).getVisibility());
        assertTrue(shows(activity, "上午"));
        assertTrue(shows(activity, "下午"));
    }
}

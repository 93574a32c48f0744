/*
 * Covers the query-person screen used for a regional lookup. It opens with a title and a service
 * and method to call, and refuses to submit before a patient is chosen. A family member is picked
 * on a second screen from a list whose phone and certificate fields arrive SM4-encrypted. The pick
 * is handed back by hand, then submit sends the query and returns a token, the member and a date
 * range to its caller.
 */
package com.dallavan.mhealthp.zhuhai.appoint;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.regional.AppointChangePatientMainActivity;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the patient (and dates) for a cross-region query, then asking the server for its token. */
public class ChangePatientTest extends AppointTestBase {

    @Test
    public void choosesAFamilyMemberAndGetsTheQueryToken() throws Exception {
        // The title, then the service and method the screen calls on submit. The remaining
        // arguments are passed as they stand.
        Intent open = AppointChangePatientMainActivity.getIntent(RuntimeEnvironment.getApplication(), "区域检验",
                "hcn.integrationService", "getRegionalLabInfo", true, false, null);
        AppointChangePatientMainActivity main = Robolectric.buildActivity(AppointChangePatientMainActivity.class, open).setup().get();
        assertTrue(shows(main, "区域检验"));

        // no patient chosen yet
        main.findViewById(R.id.tv_submit).performClick();
        // Submitting without a patient only shows a toast and sends nothing to the server.
        assertEquals("请选择查询人", toast());
        assertTrue(server.calls().isEmpty());

        main.findViewById(R.id.ll_name).performClick();
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(AppointChangePatientActivity.class.getName(), choose.getComponent().getClassName());
        // Phone and certificate number are encrypted as the server sends them. The chooser must
        // decrypt them, since the result below carries the plain certificate number.
        SM4Utils sm4 = new SM4Utils();
        answer("hcn.person|getFamilyMemberList", "[{\"mpiId\":\"mpi-2\",\"personName\":\"李四\",\"sex\":\"2\",\"phoneNo\":\""
                + sm4.encryptData_ECB("13900000000") + "\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\""
                + sm4.encryptData_ECB("440402199001011234") + "\"}}]");
        AppointChangePatientActivity members = Robolectric.buildActivity(AppointChangePatientActivity.class, choose).setup().get();
        // The list shows the member's name masked: first character, then *.
        awaitShown(members, "李*");
        assertEquals("[true]", sent("hcn.person", "getFamilyMemberList"));
        GridView grid = (GridView) members.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity chosen = shadowOf(members);
        FamilyVo member = (FamilyVo) chosen.getResultIntent().getSerializableExtra("data");
        assertEquals("440402199001011234", member.certificate.certificateNo);

        // Separately built activities do not exchange results, so the chooser's result intent is
        // delivered to the main screen here.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, chosen.getResultIntent());
        assertTrue(shows(main, "李四"));
        answer("hcn.integrationService|getRegionalLabInfo", "{\"token\":\"emp-9\"}");
        main.findViewById(R.id.tv_submit).performClick();
        awaitCall("hcn.integrationService", "getRegionalLabInfo");
        // The main screen finishes only after the token reply, so its result is read once
        // finishing is true.
        await(() -> main.isFinishing());
        Intent result = shadowOf(main).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals("emp-9", result.getStringExtra("KEY_TOKEN"));
        assertEquals("李四", ((FamilyVo) result.getSerializableExtra("KEY_FAMILY_VO")).personName);
        assertTrue(result.hasExtra("KEY_START_DATE") && result.hasExtra("KEY_END_DATE"));
    }
}

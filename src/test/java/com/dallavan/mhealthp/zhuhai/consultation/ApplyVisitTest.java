/*
 * Tests the home-visit booking form and the signed-resident chooser. The form checks its choices
 * in turn on the appoint button and shows a toast for the first missing one, without calling the
 * server. The organization comes back from its chooser as an activity result. The chooser asks the
 * server whether a family member is signed and returns the member only when isSign is "1".
 */
package com.dallavan.mhealthp.zhuhai.consultation;

import android.app.Activity;
import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.ApplyServiceActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.ChooseSignResidentAct;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.WorkPlaceChooseActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.HotVisitServiceDoctorVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.WorkPlaceItemVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a home visit: the form asks for each missing choice in turn; the organization comes from its chooser; a family member must be signed. */
public class ApplyVisitTest extends ConsultationTestBase {

    @Test
    public void theFormAsksForTheOrganizationAndTakesTheChosenOne() throws Exception {
        ServiceItemVo injection = new ServiceItemVo();
        injection.serviceId = 3;
        injection.serviceName = "上门打针";
        ArrayList<ServiceItemVo> items = new ArrayList<>();
        items.add(injection);
        HotVisitServiceDoctorVo nurse = new HotVisitServiceDoctorVo();
        nurse.doctorId = "n1";
        nurse.name = "陈护士";
        ApplyServiceActivity apply = Robolectric.buildActivity(ApplyServiceActivity.class, new Intent()
                .putExtra("serviceItem", items).putExtra("doctorInfo", nurse)).setup().get();
        assertTrue(shows(apply, "上门打针"));
        assertTrue(shows(apply, "陈护士"));
        apply.findViewById(R.id.tv_appoint).performClick();
        // The organization is the first field checked, so this toast appears while everything else
        // is still empty.
        assertEquals("请先填写选择服务机构", toast());

        apply.findViewById(R.id.layout_workplace).performClick();
        // The chooser receives the doctor so it can list that doctor's workplaces.
        Intent choose = next(apply);
        assertEquals(WorkPlaceChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("n1", ((HotVisitServiceDoctorVo) choose.getSerializableExtra("doctorInfoVo")).doctorId);
        WorkPlaceItemVo org = new WorkPlaceItemVo();
        org.orgId = "o3";
        org.fullName = "拱北社区卫生服务中心";
        // The chooser's result is delivered by hand, with the organization in the "workplace"
        // extra.
        shadowOf(apply).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("workplace", org));
        assertTrue(shows(apply, "拱北社区卫生服务中心"));
        apply.findViewById(R.id.tv_appoint).performClick();
        // With the organization set, the next missing field reported is the address.
        assertEquals("请先填写地址", toast());
        // No form check sent anything to the server.
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void onlyASignedFamilyMemberIsTaken() throws Exception {
        // The chooser loads family members on start, so an empty reply is registered first and
        // awaited.
        server.answer("hcn.person|getFamilyMemberList", "[]");
        FamilyVo member = new FamilyVo();
        member.mpiId = "m2";
        member.personName = "李四";
        member.certificate.certificateType = "01";
        member.certificate.certificateNo = "440402199001011234";
        ChooseSignResidentAct choose = Robolectric.buildActivity(ChooseSignResidentAct.class,
                new Intent().putExtra("check_forresult", true)).setup().get();
        awaitCalls("hcn.person", "getFamilyMemberList", 1);

        server.answer("pcn.myResidentDoctorService|signVerification", "{\"isSign\":\"0\"}");
        // The tap handler is called directly with a member, since the loaded list is empty.
        choose.onListItemPartClick(null, member, 0);
        awaitCalls("pcn.myResidentDoctorService", "signVerification", 1);
        // The check sends certificate number first, then certificate type.
        assertEquals("[\"440402199001011234\",\"01\"]", sent("pcn.myResidentDoctorService", "signVerification"));
        // isSign "0" only shows a toast. The chooser stays open with no result.
        assertEquals("该成员未签约，请选择已签约家庭成员", toast());
        assertFalse(choose.isFinishing());

        // Registering the same key again replaces the reply for the next call.
        server.answer("pcn.myResidentDoctorService|signVerification", "{\"isSign\":\"1\"}");
        choose.onListItemPartClick(null, member, 0);
        // The count is cumulative, so 2 means the second check has arrived.
        awaitCalls("pcn.myResidentDoctorService", "signVerification", 2);
        assertTrue(choose.isFinishing());
        assertEquals("m2", ((FamilyVo) shadowOf(choose).getResultIntent().getSerializableExtra("data")).mpiId);
    }
}

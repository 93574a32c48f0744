/*
 * Checks the guards and branches the signing screens rest on. SignDetailActivity must refuse to
 * send until the agreement is ticked, a community is picked and the contact phone differs from the
 * user's own, and must take the update or renewal path when an apply id or sign id is present.
 * signDetail builds a filled detail screen and commitWithRegion picks a region, ticks the
 * agreement and commits; the tests call them in that order. The last test checks the messages
 * other screens show when no reply is set or no reason is chosen.
 */
package com.dallavan.mhealthp.zhuhai.sign;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseResidentActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.SignDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.SignResultActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignApplyVo;
import com.dallavan.mhealthp.zhuhai.activity.resign.ReSignSuccessActivity;
import com.dallavan.mhealthp.zhuhai.activity.unsign.UnsignReasonActivity;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks and branches the signing screens rest on. */
public class SignRulesTest extends SignTestBase {

    /**
     * Builds the detail screen for vo and an optional signId, waits for the address line built
     * from the region data logged in by SignTestBase, then fills a contact whose phone differs
     * from the user's 13800138000.
     */
    private Activity signDetail(SignApplyVo vo, String signId) throws Exception {
        Intent intent = new Intent().putExtra("signApplyVo", vo).putExtra("signId", signId);
        Activity detail = Robolectric.buildActivity(SignDetailActivity.class, intent).setup().get();
        awaitShown(detail, "广东省珠海市香洲区翠香街道1号");
        ((EditText) detail.findViewById(R.id.tv_emergency_contact)).setText("李四");
        ((EditText) detail.findViewById(R.id.tv_emergency_contact_phone)).setText("13900139000");
        return detail;
    }

    @Test
    public void signDetailChecksAgreementCommunityPackagesAndContactFirst() throws Exception {
        // With no agreement ticked the first commit stops at the agreement check; ticking it moves
        // the stop to the community check, so the checks run in that order.
        Activity detail = signDetail(Samples.signApply("mpi-1", "org-1", "t-1", "d-1"), null);
        detail.findViewById(R.id.bt_commit).performClick();
        assertEquals("请先阅读协议", toast());
        detail.findViewById(R.id.ll_agreement).performClick();
        detail.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择管辖社区", toast());

        // A package and a region are given this time, so the only fault left is the contact phone,
        // set equal to the user's own number.
        detail = signDetail(Samples.withPackage(Samples.signApply("mpi-1", "org-1", "t-1", "d-1")), null);
        ((EditText) detail.findViewById(R.id.tv_emergency_contact_phone)).setText("13800138000");
        commitWithRegion(detail);
        assertEquals("联系人手机号码不能和本人号码一样", toast());
        // idle runs pending delayed work first, so a request that would go out late is caught by
        // the empty check.
        idle();
        assertTrue(server.callsTo("pcn.residentSignService", "confirmSign").isEmpty());
    }

    @Test
    public void anExistingApplicationIsUpdatedAndARenewalConfirmed() throws Exception {
        SignApplyVo vo = Samples.withPackage(Samples.signApply("mpi-1", "org-1", "t-1", "d-1"));
        // Setting an applyId turns the commit into updateSign, and the id is sent with it.
        vo.getSignApply().setApplyId("88");
        Activity detail = signDetail(vo, null);
        commitWithRegion(detail);
        // nextStep false in both replies leads straight to SignResultActivity rather than a
        // further step.
        answer("pcn.residentSignService|updateSign", "{\"nextStep\":false}");
        answer("pcn.myResidentDoctorService|nextStepCfg", "{\"nextStep\":false}");
        assertTrue(awaitSent("pcn.residentSignService", "updateSign").contains("\"applyId\":\"88\""));
        // After the update the screen asks for the next-step settings of the sign's organisation.
        assertEquals("[\"org-1\"]", awaitSent("pcn.myResidentDoctorService", "nextStepCfg"));
        assertEquals(SignResultActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A non-null signId makes the commit a renewal, sent to confirmRenewSign with that id and
        // ending on ReSignSuccessActivity.
        detail = signDetail(Samples.withPackage(Samples.signApply("mpi-1", "org-1", "t-1", "d-1")), "s-1");
        answer("pcn.residentSignService|confirmRenewSign", "{\"nextStep\":false}");
        commitWithRegion(detail);
        assertTrue(awaitSent("pcn.residentSignService", "confirmRenewSign").contains("\"signId\":\"s-1\""));
        Intent next = nextStarted();
        assertEquals(ReSignSuccessActivity.class.getName(), next.getComponent().getClassName());
        Activity done = Robolectric.buildActivity(ReSignSuccessActivity.class, next).setup().get();
        done.findViewById(R.id.bt_finish).performClick();
        assertTrue(done.isFinishing());
    }

    /**
     * Picks a region, ticks the agreement and commits; called after the contact fields are filled,
     * so only the region and the agreement are missing.
     */
    private void commitWithRegion(Activity detail) {
        BaseRegionVo region = new BaseRegionVo();
        region.regionCode = "440402001001";
        detail.findViewById(R.id.rl_region).performClick();
        // receiveResult must be given the intent the detail screen started for the region pick, so
        // the region reaches that screen as a returned result.
        shadowOf(detail).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("region", region));
        detail.findViewById(R.id.ll_agreement).performClick();
        detail.findViewById(R.id.bt_commit).performClick();
    }

    @Test
    public void failedRepliesAndAMissingReasonAreReported() throws Exception {
        // No replies are set for these screens, so each shows its failure: the member list still
        // shows its add row next to a failure toast.
        Activity residents = Robolectric.buildActivity(ChooseResidentActivity.class).setup().get();
        awaitShown(residents, "添加");
        assertEquals("查询家人信息失败", toast());

        Activity history = Robolectric.buildActivity(SignHistoryListActivity.class).setup().get();
        awaitShown(history, "查询签约记录失败");

        // Confirming with no reason picked shows a prompt, and idle then confirms no cancel
        // request went out.
        Activity reasons = Robolectric.buildActivity(UnsignReasonActivity.class, new Intent().putExtra("signId", "s-1")).setup().get();
        reasons.findViewById(R.id.confirm).performClick();
        assertEquals("请选择解约原因", toast());
        idle();
        assertTrue(server.callsTo("pcn.pcnSignCancelService", "pcnSignCancel").isEmpty());
    }
}

/*
 * Checks inpatient deposit recharge across three screens. The HospitalRechargeActivity form checks
 * the name, then the institution, and passes an InPatientVo on. RechargePayActivity loads the
 * hospital's pay info, creates an order and hands it to HPayApi. The third screen is the recharge
 * history list. pay() runs the shared pay steps, and the SDK result set with HPayApi.setPayResult
 * before it decides whether notifyPayResult is called and which result page opens.
 */
package com.dallavan.mhealthp.zhuhai.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayFailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.recharge.HospitalRechargeActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.recharge.RechargeHistoryActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.recharge.RechargePayActivity;
import com.dallavan.mhealthp.zhuhai.model.app.recharge.InPatientVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.healthpay.payment.hpaysdk.HPayApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inpatient deposit recharge: the patient's details, paying, and the recharge history. */
public class RechargeTest extends PaymentTestBase {

    /**
     * This is the extra for the pay screen. Its inpatientSerialVo ZY001 is later expected as
     * inpatientSerialNo in the order request, and orgId as orgId.
     */
    private static InPatientVo inpatient() {
        InPatientVo vo = new InPatientVo();
        vo.patientName = "张三";
        vo.idCard = "440402199001011234";
        vo.inpatientSerialVo = "ZY001";
        vo.orgId = "org-1";
        return vo;
    }

    @Test
    public void takesThePatientIdCardInpatientNumberAndInstitution() throws Exception {
        // An empty family list leaves the form blank for the validation steps below.
        server.answer("hcn.person|getFamilyMembers", "[]");
        HospitalRechargeActivity activity = Robolectric.buildActivity(HospitalRechargeActivity.class).setup().get();
        awaitCall("hcn.person", "getFamilyMembers", 1);

        // With every field empty, the name message is the one shown, so name is validated before
        // the other fields.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入姓名", toast());
        type(activity, R.id.et_name, "张三");
        type(activity, R.id.et_idcard, "440402199001011234");
        type(activity, R.id.et_hosptial, "ZY001");
        // All three text fields are filled now, so the remaining missing value is the institution.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择机构", toast());

        activity.findViewById(R.id.ll_org).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueueActivity.class.getName(), choose.getComponent().getClassName());
        // Handing the hospital back as the picker's RESULT_OK result under hosVo fills the
        // institution row with its name.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("hosVo", hospital()));
        assertTrue(shows(activity, "第一医院"));

        activity.findViewById(R.id.btn_submit).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargePayActivity.class.getName(), pay.getComponent().getClassName());
        // The vo extra carries the typed id card and inpatient number together with the chosen
        // hospital's orgId.
        InPatientVo vo = (InPatientVo) pay.getSerializableExtra("vo");
        assertEquals("440402199001011234", vo.idCard);
        assertEquals("ZY001", vo.inpatientSerialVo);
        assertEquals("org-1", vo.orgId);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMemberChosenFromTheWholeFamilyFillsTheFormAndIsMarkedFirst() throws Exception {
        // Builds members m1 to m5, where member i gets certificate number 44040219900101000
        // followed by i. Member 5 therefore has 440402199001010005, the number checked below.
        StringBuilder family = new StringBuilder("[");
        for (int i = 1; i <= 5; i++) {
            family.append(i > 1 ? "," : "").append("{\"mpiId\":\"m").append(i).append("\",\"personName\":\"成员").append(i)
                    .append("\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"44040219900101000").append(i).append("\"}}");
        }
        server.answer("hcn.person|getFamilyMembers", family.append("]").toString());
        HospitalRechargeActivity activity = Robolectric.buildActivity(HospitalRechargeActivity.class).setup().get();
        awaitCall("hcn.person", "getFamilyMembers", 1);

        LinearLayout slots = (LinearLayout) activity.findViewById(R.id.ll_family);
        // The header of slot 3 opens AppointChangePatientActivity, and the familyList extra holds
        // all five members.
        slots.getChildAt(3).findViewById(R.id.header).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointChangePatientActivity.class.getName(), more.getComponent().getClassName());
        FamilyVo fifth = ((List<FamilyVo>) more.getSerializableExtra("familyList")).get(4);
        // Returning the fifth member with position 4 fills the name and id fields. It also puts
        // that member into slot 0, whose header image is then visible.
        shadowOf(activity).receiveResult(more, Activity.RESULT_OK, new Intent().putExtra("data", fifth).putExtra("position", 4));

        assertEquals("成员5", ((TextView) activity.findViewById(R.id.et_name)).getText().toString());
        assertEquals("440402199001010005", ((TextView) activity.findViewById(R.id.et_idcard)).getText().toString());
        assertEquals("成员5", ((TextView) slots.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, slots.getChildAt(0).findViewById(R.id.headerImage).getVisibility());
    }

    private RechargePayActivity pay(String money) throws Exception {
        // All three replies are registered before the activity is built. The pay info offers type
        // 06, and the order is later expected with payType 06-3.
        server.answer("hcn.payTradeV2|getOrgPayInfo", "[{\"payType\":\"06\",\"developerId\":\"dev-1\",\"apiArgs\":\"x&a1&a2\"}]");
        server.answer("hcn.payTradeV2|createPaymentOrder", "{\"tradeNo\":\"T9\",\"tradeInfo\":\"x&info&sig\"}");
        server.answer("hcn.payTradeV2|notifyPayResult", "\"1\"");
        RechargePayActivity activity = Robolectric.buildActivity(RechargePayActivity.class,
                new Intent().putExtra("vo", inpatient())).setup().get();
        // Waits until the rl_weixin row is shown before typing the amount and choosing it. The
        // ZY001 check confirms the vo extra reached the screen.
        await(() -> activity.findViewById(R.id.rl_weixin).isShown());
        assertTrue(shows(activity, "ZY001"));
        type(activity, R.id.et_money, money);
        activity.findViewById(R.id.rl_weixin).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        return activity;
    }

    @Test
    public void anUnpaidRechargeShowsTheFailurePage() throws Exception {
        // setPayResult is not called here, so the SDK keeps the state reset in PaymentTestBase.
        RechargePayActivity activity = pay("500");
        awaitCall("hcn.payTradeV2", "createPaymentOrder", 1);
        String order = sent("hcn.payTradeV2", "createPaymentOrder");
        assertTrue(order, order.contains("\"totalFee\":\"500\"") && order.contains("\"payType\":\"06-3\"")
                && order.contains("\"inpatientSerialNo\":\"ZY001\"") && order.contains("\"orgId\":\"org-1\""));
        // next() only peeks, so await can poll until the fail page is queued. Afterwards the check
        // confirms that no result confirmation was sent.
        await(() -> PMPayFailActivity.class.getName().equals(next(activity)));
        assertTrue(server.callsTo("hcn.payTradeV2", "notifyPayResult").isEmpty());
    }

    @Test
    public void aPaidRechargeShowsSuccessOnceTheServerConfirms() throws Exception {
        // Set before pay() so the SDK returns this result when the order is handed to it.
        HPayApi.setPayResult("1001", "");
        RechargePayActivity activity = pay("500");
        awaitCall("hcn.payTradeV2", "notifyPayResult", 1);
        // The trade number T9 taken from the createPaymentOrder reply is the one sent for
        // confirmation.
        assertEquals("[\"T9\"]", sent("hcn.payTradeV2", "notifyPayResult"));
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success page receives the int extra type 3 for this flow, and -1 would show the
        // extra is missing.
        assertEquals(3, success.getIntExtra("type", -1));
    }

    @Test
    public void anAmountIsNeededBeforePaying() throws Exception {
        // An amount of 0 counts as missing: the amount toast appears and no order request is made.
        pay("0");
        assertEquals("请输入充值金额", toast());
        assertTrue(server.callsTo("hcn.payTradeV2", "createPaymentOrder").isEmpty());
    }

    @Test
    public void theHistoryListsTheRecharges() throws Exception {
        // One record; the fee appears with a ¥ prefix, and finishTime and payTypeText appear as
        // sent.
        server.answer("hcn.payTrade|getRechargeRecords",
                "[{\"patientName\":\"张三\",\"payTypeText\":\"微信\",\"totalFee\":\"500\",\"finishTime\":\"2024-05-02 10:00\"}]");
        Activity activity = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        awaitCall("hcn.payTrade", "getRechargeRecords", 1);
        assertTrue(shows(activity, "¥500"));
        assertTrue(shows(activity, "2024-05-02 10:00"));
        assertTrue(shows(activity, "微信"));
    }
}

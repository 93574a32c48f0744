/*
 * Exercises the admission screens against the stubbed server and the patient, hospital and stay
 * fixtures of the shared hospital base class. It covers the certificate detail and check-in, the
 * registration form, the deposit payment, bed and transfer applications, and preliminary clinical
 * data. Form tests hand the results of sub-screens back by hand and stand in for the settings
 * screens by broadcasting their answers, running the main looper so receivers see them. The region
 * list lives in static fields of RegionCache, so the tests that fill it rely on the cleanup after
 * each test.
 */
package com.dallavan.mhealthp.zhuhai.hospitalbusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.tanklib.model.ChoiceItem;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.ApplyBedActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.CheckInHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.CheckInHosInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.HosBusinessDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.HospitalPayActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.PreliminaryClinicalActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.TransHospitalActivity;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Admission: the admission certificate and its detail, the registration form, the deposit
 * payment, a bed application, a transfer, sending preliminary clinical data.
 */
public class AdmissionTest extends HosTestBase {

    @After
    public void forgetRegions() {
        // These fields are static, so they are cleared after each test; otherwise the regions one
        // test loads would still be present in the next.
        RegionCache.allMap = null;
        RegionCache.provinceList = null;
        RegionCache.options2Items = null;
    }

    @Test
    public void certificateDetailLeadsToCheckIn() throws Exception {
        // With the stay in state 10 the detail marks the first step and hides the card block.
        HosBusinessDetailsActivity detail = launch(HosBusinessDetailsActivity.class, stayIntent("10"));
        assertTrue(shows(detail, "心内科"));
        assertTrue(shows(detail, "2024-03-01"));
        assertTrue(detail.findViewById(R.id.iv_step1).isSelected());
        assertFalse(detail.findViewById(R.id.card_info).isShown());
        click(detail, R.id.tv_in_hos);
        // The check-in screen is launched from the exact intent the detail started, so it receives
        // the same extras.
        Intent checkIn = started(detail);
        assertEquals(CheckInHosActivity.class.getName(), checkIn.getComponent().getClassName());

        CheckInHosActivity a = launch(CheckInHosActivity.class, checkIn);
        assertTrue(shows(a, "康宁路79号"));
        click(a, R.id.ll_check_in_hos);
        assertEquals(CheckInHosInfoActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void certificateDetailOfAPatientWithoutIdCard() {
        // A patient with no certificate; this test and the next only check that the screens still
        // open and fill in.
        FamilyVo child = patient();
        child.certificate = null;
        HosBusinessDetailsActivity detail = launch(HosBusinessDetailsActivity.class, stayIntent("10").putExtra("familyVo", child));
        assertTrue(shows(detail, "心内科"));
    }

    @Test
    public void registrationFormOfAPatientWithoutIdCard() {
        FamilyVo child = patient();
        child.certificate = null;
        CheckInHosInfoActivity a = launch(CheckInHosInfoActivity.class,
                new Intent().putExtra("familyVo", child).putExtra("hosVo", hospital()));
        assertTrue(shows(a, "珠海市人民医院"));
    }

    @Test
    public void checkInIsRefusedOnceRegistered() {
        // With the stay in state 30, the check-in row answers with a toast instead of opening the
        // form.
        CheckInHosActivity a = launch(CheckInHosActivity.class, stayIntent("30"));
        click(a, R.id.ll_check_in_hos);
        assertEquals("已入院登记", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationFormSendsTheCodesOfWhatWasChosen() throws Exception {
        BaseRegionVo province = region("44", "1", "广东省");
        BaseRegionVo city = region("4404", "2", "珠海市");
        RegionCache.allMap = new HashMap<>(); // the region list as loaded at start: one province, one city
        RegionCache.provinceList = new ArrayList<>(Collections.singletonList(province));
        // options2Items holds one city list per province, in the order of provinceList, so the
        // entries at index 0 belong together.
        RegionCache.options2Items = new ArrayList<>(Collections.singletonList(new ArrayList<>(Collections.singletonList(city))));
        server.answer("hcn.inpatientQueue|inHospitalRegister", "{\"result\":\"1\"}");
        CheckInHosInfoActivity a = launch(CheckInHosInfoActivity.class,
                new Intent().putExtra("familyVo", patient()).putExtra("hosVo", hospital()));
        assertTrue(shows(a, "男"));
        // Submitting stays disabled until the agreement row is tapped.
        assertFalse(a.findViewById(R.id.tv_commit).isEnabled());
        click(a, R.id.ll_argee);
        assertTrue(a.findViewById(R.id.tv_commit).isEnabled());

        // Each address row opens an address screen whose result carries the region text under
        // shengshiqu and the street under address; the current address is sent as the two joined
        // with no separator.
        address(a, R.id.ll_address, "广东省珠海市香洲区", "康宁路1号");
        address(a, R.id.ll_birth_place, "广东省珠海市", "");
        address(a, R.id.ll_residence_address, "广东省珠海市香洲区", "人民路2号");
        address(a, R.id.ll_work_address, "广东省珠海市香洲区", "情侣路3号");
        click(a, R.id.ll_native_place);
        ((OptionsPickerView<?>) ReflectionHelpers.getField(a, "pvOptions")).returnData();
        // Settings answers arrive by index: 1 fills the guardian name, 5 the guardian mobile, 8
        // the marital status and 9 the work. For 8 and 9 the value is text, a comma, then a code,
        // and only the code is sent, e.g. 已婚,20 gives maritalStatus 20.
        setting(1, "李四");
        setting(5, "13900139000");
        setting(8, "已婚,20");
        setting(9, "职员,17");
        // The relation picker answers on its own broadcast with a ChoiceItem, whose first value,
        // 1, is sent as guardRelation.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dallavan.mhealthp.my.family.add.relation")
                .putExtra("result", new ChoiceItem("1", "配偶")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(a, "广东省珠海市"));

        click(a, R.id.tv_commit);
        awaitToast("入院成功");
        assertTrue(a.isFinishing());
        JsonObject sent = mapOf("hcn.inpatientQueue", "inHospitalRegister");
        // orgId h1 is the hospital passed in as hosVo.
        assertEquals("h1", sent.get("orgId").getAsString());
        assertEquals("广东省珠海市香洲区康宁路1号", sent.get("currentAddress").getAsString());
        assertEquals("444404", sent.get("nativePlace").getAsString());
        assertEquals("20", sent.get("maritalStatus").getAsString());
        assertEquals("17", sent.get("workCode").getAsString());
        assertEquals("李四", sent.get("guardName").getAsString());
        assertEquals("13900139000", sent.get("guardMobile").getAsString());
        assertEquals("1", sent.get("guardRelation").getAsString());
    }

    @Test
    public void registrationAsksForTheFirstEmptyFieldAndReportsARefusal() throws Exception {
        RegionCache.allMap = new HashMap<>();
        // Empty region lists suffice, since submission stops at the first empty field, the current
        // address.
        RegionCache.provinceList = new ArrayList<>();
        RegionCache.options2Items = new ArrayList<>();
        CheckInHosInfoActivity a = launch(CheckInHosInfoActivity.class,
                new Intent().putExtra("familyVo", patient()).putExtra("hosVo", hospital()));
        click(a, R.id.ll_argee);
        click(a, R.id.tv_commit);
        assertEquals("请选择现住址", ShadowToast.getTextOfLatestToast());
        assertTrue(server.callsTo("hcn.inpatientQueue", "inHospitalRegister").isEmpty());
    }

    @Test
    public void depositPaymentRegistersTheDepositAndStaysUnpaid() throws Exception {
        // The stay has no prepaid money; the first-deposit answer supplies the total of 1200 and a
        // suggestion of 2000. Only pay type 06 is offered, so the rl_yinlian row stays hidden.
        HospitalizationRecord stay = record("30");
        stay.setPrepaidGold(0);
        server.answer("hcn.inpatientQueue|inHospitalFirstDeposit",
                "{\"totalFee\":1200,\"balance\":0,\"prepaidGold\":0,\"minAamount\":500,\"suggestedAmount\":2000}");
        server.answer("hcn.payTradeV2|getOrgPayInfo", "[{\"payType\":\"06\",\"apiArgs\":\"x&app1&dev1\",\"developerId\":\"d\",\"appPayUrl\":\"u\"}]");
        server.answer("hcn.serviceOpen|queryExtraPropertyByOrgId", "{\"sscData\":\"0\"}");
        server.answer("hcn.inpatientQueue|doHospDeposit", "{\"odsInpatientRecordId\":\"r9\"}");
        server.answer("hcn.payTradeV2|createPaymentOrder", "{\"tradeNo\":\"t1\",\"tradeInfo\":\"x&sign&chan\"}");
        HospitalPayActivity a = launch(HospitalPayActivity.class, stayIntent("30").putExtra("hospitalizationRecord", stay));
        awaitShown(a, "支付宝支付");
        awaitShown(a, "¥1200.0");
        assertFalse(a.findViewById(R.id.rl_yinlian).isShown());

        click(a, R.id.tv_pay);
        // Paying is refused until a payment row is picked.
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        // The suggested-amount button fills in 2000, shown as 2000.0 and later sent as payAmount
        // 2000.0.
        click(a, R.id.btn_suggestedAmount);
        assertTrue(shows(a, "¥2000.0"));
        click(a, R.id.rl_alipay);
        click(a, R.id.tv_pay);
        // Paying first registers the deposit, then creates an order with the returned record id
        // r9, payType 06 with the suffix -2 for the picked row, and tradeType 09. The test expects
        // a failure toast afterwards, so the stay stays unpaid.
        awaitCall("hcn.payTradeV2", "createPaymentOrder");
        awaitToast("支付失败");
        assertEquals("2000.0", mapOf("hcn.inpatientQueue", "doHospDeposit").get("payAmount").getAsString());
        JsonObject order = mapOf("hcn.payTradeV2", "createPaymentOrder");
        assertEquals("06-2", order.get("payType").getAsString());
        assertEquals("09", order.get("tradeType").getAsString());
        assertEquals("r9", order.get("odsInpatientRecordId").getAsString());
    }

    @Test
    public void aLoneDecimalPointIsNoAmount() throws Exception {
        server.answer("hcn.payTradeV2|getOrgPayInfo", "[{\"payType\":\"06\",\"apiArgs\":\"x&app1&dev1\",\"developerId\":\"d\",\"appPayUrl\":\"u\"}]");
        server.answer("hcn.serviceOpen|queryExtraPropertyByOrgId", "{\"sscData\":\"0\"}");
        HospitalPayActivity a = launch(HospitalPayActivity.class, stayIntent("30"));
        awaitShown(a, "支付宝支付");
        // A lone decimal point counts as no amount: paying prompts for one and no deposit is
        // registered.
        type(a, R.id.et_money, ".");
        click(a, R.id.rl_alipay);
        click(a, R.id.tv_pay);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertTrue(server.callsTo("hcn.inpatientQueue", "doHospDeposit").isEmpty());
    }

    @Test
    public void bedApplicationIsRecordedForPatientAndHospital() {
        // The finish tag is stored under the key extra passed in, mpi-1h1 here, and read back with
        // the same key.
        ApplyBedActivity a = launch(ApplyBedActivity.class, new Intent().putExtra("key", "mpi-1h1"));
        click(a, R.id.btn_submit);
        assertEquals("请输入科室", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_department, "心内科");
        type(a, R.id.ed_phone, "13800138000");
        click(a, R.id.btn_submit);
        // The success toast is checked only after the main looper is run one second ahead, so it
        // appears after a delay within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(LocalDataUtil.getInstance().getApplyBedFinishTag("mpi-1h1"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void transferNeedsReasonHospitalAndDepartment() throws Exception {
        TransHospitalActivity a = launch(TransHospitalActivity.class,
                new Intent().putExtra("key", "mpi-1").putExtra("familyVo", patient()));
        assertTrue(shows(a, "张三"));
        assertTrue(shows(a, "男"));
        click(a, R.id.btn_submit);
        // Submission checks the reason, then the hospital, then the department, prompting for each
        // missing one in turn.
        assertEquals("请填写转院原因", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_reason, "需上级医院治疗");
        click(a, R.id.btn_submit);
        assertEquals("请选择转入医院", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_select_hospital);
        // The hospital chooser's result carries the choice under the extra vo.
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().putExtra("vo", hospitalChoice()));
        type(a, R.id.et_dep, "心内科");
        click(a, R.id.btn_submit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(LocalDataUtil.getInstance().getTransHospitalFinishTag("mpi-1"));
    }

    @Test
    public void preliminaryClinicalDataGoesWithTheRegistration() throws Exception {
        // The screen takes its hospital from the default stored under defaultPreliminaryClinical,
        // so this is set before launch.
        LocalDataUtil.getInstance().setDefaultHospital("defaultPreliminaryClinical", hospitalChoice());
        server.answer("hcn.preDiagnosis|getRegistrationInformation",
                "{\"id\":\"g1\",\"regDeptName\":\"内科\",\"regDt\":\"2024-03-02\",\"doctorname\":\"李医生\"}");
        server.answer("hcn.preDiagnosis|savePreDiagnosisInformation", "null");
        PreliminaryClinicalActivity a = launch(PreliminaryClinicalActivity.class, new Intent());
        awaitShown(a, "李医生");
        // The registration is looked up by the patient's identity number.
        assertEquals(ID_NO, mapOf("hcn.preDiagnosis", "getRegistrationInformation").get("identityNo").getAsString());

        click(a, R.id.tv_commit);
        // Submitting with nothing typed prompts for the temperature first.
        assertEquals("请填写体温", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_temperature, "36.8");
        type(a, R.id.et_pressure1, "120");
        type(a, R.id.et_pressure2, "80");
        click(a, R.id.tv_commit);
        awaitToast("提交成功");
        JsonObject sent = mapOf("hcn.preDiagnosis", "savePreDiagnosisInformation");
        // The sent id is the registration's id g1, and the untouched description goes out as an
        // empty string.
        assertEquals("g1", sent.get("id").getAsString());
        assertEquals("36.8", sent.get("temperature").getAsString());
        assertEquals("80", sent.get("pressure2").getAsString());
        assertEquals("", sent.get("desc").getAsString());
    }

    @Test
    public void withoutARegistrationNothingCanBeSent() throws Exception {
        LocalDataUtil.getInstance().setDefaultHospital("defaultPreliminaryClinical", hospitalChoice());
        // An empty registration object counts as none: the screen says so and keeps submit
        // disabled.
        server.answer("hcn.preDiagnosis|getRegistrationInformation", "{}");
        PreliminaryClinicalActivity a = launch(PreliminaryClinicalActivity.class, new Intent());
        awaitCall("hcn.preDiagnosis", "getRegistrationInformation");
        assertTrue(shows(a, "该就诊人在该医院暂无挂号信息"));
        assertFalse(a.findViewById(R.id.tv_commit).isEnabled());
    }

    private static BaseRegionVo region(String code, String level, String name) {
        // Fills province and city with the same name, whatever level the region has.
        BaseRegionVo vo = new BaseRegionVo();
        vo.regionCode = code;
        vo.level = level;
        vo.province = name;
        vo.city = name;
        return vo;
    }

    /** Picks an address through the address screen the row opens. */
    private static void address(Activity a, int row, String region, String detail) {
        // The row starts the address screen, and its result is delivered straight back with the
        // region and detail text.
        click(a, row);
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK,
                new Intent().putExtra("shengshiqu", region).putExtra("address", detail));
    }

    /** What the settings screens broadcast back for field index. */
    private static void setting(int index, String value) {
        // Sends the settings action, then idles the main looper so the form's receiver handles it
        // before the next step.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dallavan.mhealthp.zhuhai.info.setting.action")
                .putExtra("index", index).putExtra("value", value));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

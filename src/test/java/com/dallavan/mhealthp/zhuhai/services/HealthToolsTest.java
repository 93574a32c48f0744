/*
 * Exercises the health tool screens: the symptom and help pages, the BMI and other calculators,
 * the vaccination point list and the web services that put the user's identity into their address.
 * Backend replies are registered with answer before a screen launches. Web pages are checked by
 * the last address Robolectric recorded for the WebView, not by their rendered content.
 */
package com.dallavan.mhealthp.zhuhai.services;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.mhealthp.zhuhai.activity.service.CloudMedicineInsuranceActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.DiabetesActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.SymptomActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.tools.CalculateActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.tools.VaccineAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 症状自查与帮助、计算器、接种点和几个网页服务。 */
public class HealthToolsTest extends ServicesTestBase {

    /**
     * Reads the address last passed to the WebView with this id, as recorded by Robolectric's
     * shadow of it.
     */
    private static String loaded(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void symptomSelfCheckAndHelpOpenTheirPages() {
        SymptomActivity check = launch(SymptomActivity.class, new Intent().putExtra("type", 1));
        assertTrue(shows(check, "症状自查"));
        assertEquals("https://symptom.example/view/index", loaded(check, R.id.web_symptom));
        SymptomActivity help = launch(SymptomActivity.class, new Intent());
        assertTrue(shows(help, "帮助说明"));
        assertEquals("https://portal.example/wechat/help.html#/help-page", loaded(help, R.id.web_symptom));
    }

    @Test
    public void bmiCalculatorShowsTheIndexAndItsLevel() {
        CalculateActivity bmi = launch(CalculateActivity.class, new Intent().putExtra("type", CalculateActivity.BMI));
        assertTrue(shows(bmi, "BMI自测"));
        bmi.findViewById(R.id.btn_calculate).performClick();
        // Clicking with both fields empty is refused with the height prompt toast before any
        // result is computed.
        assertEquals("请输入正确的身高", toast());
        ((TextView) bmi.findViewById(R.id.et_value1)).setText("170");
        ((TextView) bmi.findViewById(R.id.et_value2)).setText("65");
        bmi.findViewById(R.id.btn_calculate).performClick();
        // 65 kg over 1.70 m squared is 65 / 2.89 ≈ 22.49, shown to one decimal as 22.5 and ranked
        // normal.
        assertEquals("BMI：22.5，正常", ((TextView) bmi.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void calculatorRules() throws Exception {
        // At the BMI boundaries, 24 already counts as overweight and 28 as obese, while 23.94
        // stays normal and 18.4 is underweight.
        assertEquals("偏瘦", CalculateActivity.bmiLevel(18.4));
        assertEquals("正常", CalculateActivity.bmiLevel(23.94));
        assertEquals("超重", CalculateActivity.bmiLevel(24));
        assertEquals("肥胖", CalculateActivity.bmiLevel(28));
        assertEquals("腹型肥胖", CalculateActivity.whrLevel(true, CalculateActivity.whr(90, 100)));
        // In the false case, 0.85 is the first value ranked as abdominal obesity and 0.84 is still
        // normal.
        assertEquals("正常", CalculateActivity.whrLevel(false, 0.84));
        assertEquals("腹型肥胖", CalculateActivity.whrLevel(false, 0.85));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date lmp = day.parse("2020-01-01");
        // With a 28-day cycle the due date is 280 days after the period start, 2020-01-01 to
        // 2020-10-07 in a leap year; a 30-day cycle moves it two days later.
        assertEquals("2020-10-07", day.format(CalculateActivity.dueDate(lmp, 28)));
        assertEquals("2020-10-09", day.format(CalculateActivity.dueDate(lmp, 30)));
        // 2020-01-01 to 2020-03-01 is 31 + 29 = 60 days, that is 8 weeks and 4 days; a date before
        // the period start yields null.
        assertEquals("孕8周4天", CalculateActivity.gestation(lmp, day.parse("2020-03-01")));
        assertEquals(null, CalculateActivity.gestation(lmp, day.parse("2019-12-31")));
        assertEquals(96, CalculateActivity.childHeight(3), 0);
        assertEquals(14, CalculateActivity.childWeight(3), 0);
        assertEquals(128, CalculateActivity.childHeight(8), 0);
        assertEquals(25.5, CalculateActivity.childWeight(8), 0);
        // Against a standard of 14, 13 is still normal, 12 is low and 16 is high.
        assertEquals("正常", CalculateActivity.childLevel(13, 14));
        assertEquals("偏低", CalculateActivity.childLevel(12, 14));
        assertEquals("偏高", CalculateActivity.childLevel(16, 14));
    }

    @Test
    public void vaccinationPointsListAndDial() throws Exception {
        answer("hcn.vaccine|queryVaccinationPoints", "[{\"name\":\"香洲区接种门诊\",\"address\":\"香洲区凤凰路1号\",\"phone\":\"0756-1234567\"}]");
        VaccineAddressActivity points = launch(VaccineAddressActivity.class);
        awaitShown(points, "香洲区接种门诊");
        assertTrue(shows(points, "香洲区凤凰路1号"));
        // The point list is requested with an empty parameter array.
        assertEquals("[]", sent("hcn.vaccine", "queryVaccinationPoints"));
        clickText(points, "香洲区接种门诊");
        // Tapping a row places no call; it opens the dialler with the point's phone number as a
        // tel: address.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0756-1234567", dial.getDataString());
    }

    @Test
    public void webServicesCarryTheUsersIdentity() {
        MedicalAppointmentAct.openMedicalAppointment(Robolectric.setupActivity(Activity.class), ID_CARD, "01", "李梅", ID_CARD, "13800138000", "2");
        Intent open = nextStarted();
        // The Chinese name is percent-encoded as UTF-8 while the digits pass unchanged, and the
        // launched screen must load exactly this address.
        assertEquals(MedicalAppointmentAct.APPOINT_URL + "?idCard=" + ID_CARD + "&idType=01&name=%E6%9D%8E%E6%A2%85&cardNo=" + ID_CARD
                + "&phone=13800138000&sex=2", open.getStringExtra("url"));
        MedicalAppointmentAct appoint = launch(MedicalAppointmentAct.class, open);
        assertTrue(shows(appoint, "现场预约"));
        assertEquals(open.getStringExtra("url"), loaded(appoint, R.id.webview));

        CloudMedicineInsuranceActivity insurance = launch(CloudMedicineInsuranceActivity.class);
        // The insurance page takes the id card and name set by logInTestUser, with no intent
        // extras.
        assertEquals(CloudMedicineInsuranceActivity.URL + "?idCard=" + ID_CARD + "&name=%E6%9D%8E%E6%A2%85", loaded(insurance, R.id.webview));
        DiabetesActivity diabetes = launch(DiabetesActivity.class);
        assertEquals(DiabetesActivity.URL + "?token=tk-1", loaded(diabetes, R.id.webview));
    }
}

/*
 * Drives the exam booking page through its order of choices: hospital, package level, package,
 * date, then time slot. Every reply is registered up front. A choice that depends on an earlier
 * one is refused with a toast until that one is made. The hospital and package pickers are
 * separate activities whose results are fed back by hand with receiveResult, while level, date and
 * slot are picked on the booking page itself. Commit is still blocked while no patient is chosen.
 */
package com.dallavan.mhealthp.zhuhai.services;

import android.app.Activity;
import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.booking.BookPackagesActivity;
import com.dallavan.mhealthp.zhuhai.activity.booking.BookingMainActivity;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 体检预约：医院、套餐类型、套餐、日期、号源依次选择。 */
public class BookingTest extends ServicesTestBase {

    @Test
    public void choosesHospitalLevelPackageDateAndSlotInTurn() throws Exception {
        // All four replies are registered first, since each later step requests its list when its
        // field is tapped.
        answer("hcn.examinationRegister|queryPackagesLevel", "[{\"levelId\":\"L1\",\"levelDesc\":\"普通套餐\"}]");
        answer("hcn.examinationRegister|queryPackagesList", "[{\"packageDesc\":\"入职体检套餐\",\"packageAmt\":\"300\"}]");
        answer("hcn.examinationRegister|queryAvailRegCount", "[{\"examLocDesc\":\"体检中心\",\"examDate\":\"2019-09-20\",\"availRegCount\":\"20\"}]");
        answer("hcn.examinationRegister|queryAvailRegTimeCount", "[{\"startTime\":\"08:00\",\"endTime\":\"08:30\",\"availRegCount\":\"3\"}]");
        BookingMainActivity booking = launch(BookingMainActivity.class);
        ShadowActivity shadow = shadowOf(booking);
        booking.findViewById(R.id.tv_type).performClick();
        assertEquals("请先选择医院", toast());

        booking.findViewById(R.id.tv_hos).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(PMSelectHospitalActivity.class.getName(), pick.getComponent().getClassName());
        PMSelectHospitalVo hospital = new PMSelectHospitalVo();
        hospital.orgId = "o1";
        hospital.fullName = "珠海市人民医院";
        // Robolectric does not run the picker, so its result is delivered directly, with a
        // hand-made hospital in the "vo" extra.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("vo", hospital));
        assertEquals("珠海市人民医院", text(booking, R.id.tv_hos));

        booking.findViewById(R.id.tv_type).performClick();
        awaitShown(booking, "选择套餐类型");             // the picker of levels
        // The level request carries the chosen orgId and locId 106, the same pair the package
        // request repeats.
        assertJson("[{\"orgId\":\"o1\",\"locId\":\"106\"}]", sent("hcn.examinationRegister", "queryPackagesLevel"));
        // Confirming takes the only level, L1, and its description fills the field.
        clickText(booking, "确定");
        assertEquals("普通套餐", text(booking, R.id.tv_type));

        booking.findViewById(R.id.tv_packages).performClick();
        Intent choose = shadow.getNextStartedActivity();
        BookPackagesActivity packages = launch(BookPackagesActivity.class, choose);
        awaitShown(packages, "入职体检套餐");
        assertTrue(shows(packages, "¥300"));
        // The package request adds the chosen levelId to the hospital's keys.
        assertJson("[{\"orgId\":\"o1\",\"locId\":\"106\",\"levelId\":\"L1\"}]", sent("hcn.examinationRegister", "queryPackagesList"));
        clickText(packages, "入职体检套餐");
        assertTrue(packages.isFinishing());
        // The package screen's own result code and intent are passed back to the booking page,
        // completing the round trip of a start-for-result.
        shadow.receiveResult(choose, shadowOf(packages).getResultCode(), shadowOf(packages).getResultIntent());
        assertEquals("入职体检套餐", text(booking, R.id.tv_packages));

        booking.findViewById(R.id.tv_time).performClick();
        awaitShown(booking, "选择预约日期");
        clickText(booking, "确定");
        // The date field joins the location and the date with a space.
        assertEquals("体检中心 2019-09-20", text(booking, R.id.tv_time));

        booking.findViewById(R.id.tv_num).performClick();
        // The slot picker shows the remaining count as 余3, and the chosen slot is written as
        // start-end.
        awaitShown(booking, "余3");
        clickText(booking, "08:00-08:30");
        assertEquals("08:00-08:30", text(booking, R.id.tv_num));

        booking.findViewById(R.id.tv_commit).performClick();
        // Every field is now chosen, yet commit still needs a patient.
        assertEquals("请先选择就诊人", toast());
    }

    @Test
    public void aHospitalWithoutPackagesSaysSo() throws Exception {
        // An empty package list for o2 and level L9 ends with a toast.
        answer("hcn.examinationRegister|queryPackagesList", "[]");
        launch(BookPackagesActivity.class, new Intent().putExtra("orgId", "o2").putExtra("levelId", "L9"));
        awaitLatestToast("当前医院暂无可选套餐类型");
    }
}

package com.dallavan.mhealthp.zhuhai.hospitalbusiness;

import android.app.Activity;
import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.AppTestBase;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.google.gson.JsonObject;
import com.healthpay.payment.hpaysdk.HPayApi;

import org.junit.Before;

import static org.robolectric.Shadows.shadowOf;

/**
 * The hospital business screens against the backend stand-in (server.base), with a logged-in
 * user 张三 and a hospital "h1" (珠海市人民医院).
 */
public abstract class HosTestBase extends AppTestBase {

    @Before
    public void logInTestUser() {
        // Runs before every test in the subclasses. The payment API is reset before the user logs
        // in.
        HPayApi.reset();
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "mpi-1";
        info.personName = "张三";
        info.sex = "1";
        info.dob = "1990-03-07";
        info.phoneNo = PHONE;
        // A new UserInfoVo already holds a certificate object, so its fields are set in place.
        info.certificate.certificateType = "01";
        info.certificate.certificateNo = ID_NO;
        logInUser(info);
        // The user is certified after logging in.
        certify();
    }

    /**
     * The same person as the logged-in user, so screens reading the patient from an extra see the
     * same mpiId "mpi-1".
     */
    protected static FamilyVo patient() {
        FamilyVo vo = new FamilyVo();
        vo.mpiId = "mpi-1";
        vo.personName = "张三";
        vo.sex = "1";
        vo.dob = "1990-03-07";
        vo.phoneNo = "13800138000";
        vo.certificate.certificateType = "01";
        vo.certificate.certificateNo = ID_NO;
        return vo;
    }

    protected static HosVo hospital() {
        HosVo vo = new HosVo();
        vo.orgId = "h1";
        vo.fullName = "珠海市人民医院";
        vo.address = "康宁路79号";
        vo.contactNo = "0756-2222569";
        return vo;
    }

    /**
     * The same hospital as hospital(), in the type the default-hospital setting takes.
     */
    protected static PMSelectHospitalVo hospitalChoice() {
        PMSelectHospitalVo vo = new PMSelectHospitalVo();
        vo.orgId = "h1";
        vo.fullName = "珠海市人民医院";
        vo.address = "康宁路79号";
        vo.contactNo = "0756-2222569";
        return vo;
    }

    /** A stay at h1 with the given status, 1000 paid in and 1200 spent. */
    protected static HospitalizationRecord record(String status) {
        HospitalizationRecord r = new HospitalizationRecord();
        r.setInHospitalRecordCode("ZY001");
        r.setInHospitalRecordNumber("1");
        r.setDepartmentName("心内科");
        r.setDepartmentId("d1");
        r.setDiagnosis("高血压");
        r.setInDate("2024-03-01 08:30:00");
        // Shown as "5天" on the charge list.
        r.setInDays("5");
        r.setPrepaidGold(1000);
        r.setTotalFee(1200);
        // -200 is 1000 paid in minus 1200 spent. A negative balance is what shows "押金不足".
        r.setBalance(-200);
        r.setStatus(status);
        return r;
    }

    /** The extras the home screen hands to the screens of one stay. */
    protected static Intent stayIntent(String status) {
        return new Intent()
                .putExtra("familyVo", patient())
                .putExtra("hosVo", hospital())
                .putExtra("hospitalizationRecord", record(status));
    }

    /** The first parameter, an object, of the last call to serviceId|method. */
    protected JsonObject mapOf(String serviceId, String method) {
        // Assumes the call's first parameter is a JSON object. Anything else throws in
        // getAsJsonObject.
        return lastCall(serviceId, method).params.getAsJsonArray().get(0).getAsJsonObject();
    }

    /** The screen the activity started last (null if none), taken off the list. */
    protected static Intent started(Activity activity) {
        // Each call removes one intent, so a second call gives the next started screen, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}

/*
 * Gives payment tests a fixed user and patient. Before each test the payment SDK is reset and user
 * m1 is put in place. After each test the SDK and the forced location are cleared, because both
 * are set through static calls that would otherwise carry over to the next test. hospital() and
 * patient() build the extras the screens expect, and next() reports a pending started screen
 * without consuming it.
 */
package com.dallavan.mhealthp.zhuhai.payment;

import android.app.Activity;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.AppTestBase;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.healthpay.payment.hpaysdk.HPayApi;

import org.junit.After;
import org.junit.Before;

import static org.robolectric.Shadows.shadowOf;

/** Payment screens against the backend stand-in (server.base), with a logged-in user and an unpaid payment SDK. */
public abstract class PaymentTestBase extends AppTestBase {

    @Before
    public void logInTestUser() {
        HPayApi.reset();
        logInUser(null);
        // This is assigned after logInUser(null), so these values replace whatever that call
        // leaves in the field, and requests carry mpiId m1.
        AppApplication.userInfoVo = new UserInfoVo();
        AppApplication.userInfoVo.mpiId = "m1";
        AppApplication.userInfoVo.personName = "张三";
    }

    @After
    public void resetPayment() {
        HPayApi.reset();
        LocationClient.setLocationForRun(null);
    }

    protected static HosVo hospital() {
        HosVo hos = new HosVo();
        hos.orgId = "org-1";
        hos.fullName = "第一医院";
        return hos;
    }

    protected static FamilyVo patient() {
        FamilyVo p = new FamilyVo();
        p.mpiId = "m1";
        p.personName = "张三";
        p.certificate.certificateType = "01";
        p.certificate.certificateNo = "440402199001011234";
        return p;
    }

    /** The screen the activity started last, or null. */
    protected static String next(Activity activity) {
        // peek leaves the intent queued, so await can poll this many times and a later
        // getNextStartedActivity still sees it.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}

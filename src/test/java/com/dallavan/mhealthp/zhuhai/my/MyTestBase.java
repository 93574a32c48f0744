package com.dallavan.mhealthp.zhuhai.my;

import android.app.Activity;
import android.content.Intent;

import com.dallavan.mhealthp.zhuhai.AppTestBase;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.junit.Before;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The my-account screens against the backend stand-in (server.base), with a logged-in user. */
public abstract class MyTestBase extends AppTestBase {

    /**
     * Runs before each test in every subclass, so each screen opens with this user logged in. The
     * phone number is also stored on its own in LocalDataUtil.
     */
    @Before
    public void logInTestUser() {
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "mpi-1";
        info.personName = "张三";
        info.sex = "1";
        info.phoneNo = PHONE;
        info.certificate.certificateType = "01";
        info.certificate.certificateNo = ID_NO;
        logInUser(info);
        LocalDataUtil.getInstance().setPhone(PHONE);
    }

    /** The parameters of the first call to serviceId|method, as JSON text. */
    protected String paramsOf(String serviceId, String method) {
        // Reads only the first recorded call and throws if there is none, so wait for the call
        // before using this.
        return server.callsTo(serviceId, method).get(0).params.toString();
    }

    /** The screen that activity started last, which must be of the expected class. */
    protected static Intent next(Activity activity, Class<?> expected) {
        // This consumes the started intent. If nothing was started, the next line throws
        // NullPointerException rather than failing the assertion.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}

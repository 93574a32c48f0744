package com.dallavan.mhealthp.zhuhai.report;

import com.dallavan.mhealthp.zhuhai.AppTestBase;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;

import org.junit.Before;

/** Screens of the reports, queue, hospital and doctor area against the backend stand-in (server.base), with a logged-in user. */
public abstract class AreaTestBase extends AppTestBase {

    @Before
    public void logInTestUser() {
        // Unlike the payment base, this user carries a phone number and a certificate.
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "m1";
        info.personName = "张三";
        info.phoneNo = PHONE;
        info.certificate.certificateType = "01";
        info.certificate.certificateNo = "440402199001011234";
        logInUser(info);
    }
}

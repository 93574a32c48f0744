package com.dallavan.mhealthp.zhuhai.my;

import com.dallavan.mhealthp.zhuhai.AppTestBase;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.junit.Before;

/** The my-account screens against the backend stand-in (server.base), with a logged-in user. */
public abstract class MyTestBase extends AppTestBase {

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
        return server.callsTo(serviceId, method).get(0).params.toString();
    }
}

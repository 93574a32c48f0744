/*
 * Covers the my doctor screen, which loads the family's signing and opens the signed packages, and
 * the sign history list, which opens one record's detail. Each screen is built after its reply is
 * registered. Follow-on screens are started by SignUpTest.start from the intent the click
 * recorded.
 */
package com.dallavan.mhealthp.zhuhai.sign;

import android.app.Activity;

import com.dallavan.mhealthp.zhuhai.aaa.activity.ChooseServiceActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.history.SignHistoryDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor.MyDoctorNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.dallavan.mhealthp.zhuhai.sign.SignUpTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My doctor: the signed team and its packages; the sign history and one record's detail. */
public class MyDoctorTest extends SignTestBase {
    /**
     * A family reply with one signed member who is the user; its signing ids, dates and cancel
     * counts are reused by CancelSignTest.
     */
    static final String SIGNED = "[{\"mpiId\":\"mpi-1\",\"personName\":\"张三\",\"isMyself\":\"1\",\"status\":\"2\",\"renew\":\"0\","
            + "\"mySignInfoVo\":{\"signId\":\"s-1\",\"doctorId\":\"d-1\",\"name\":\"王医生\",\"teamId\":\"t-1\",\"teamName\":\"香洲一队\","
            + "\"orgId\":\"org-1\",\"orgName\":\"翠香社区卫生服务中心\",\"beginDate\":\"2024-01-01\",\"endDate\":\"2025-01-01\"},"
            + "\"pcnSignCancelCheckVo\":{\"isCancel\":1,\"cancelTotalTimes\":2,\"signTimes\":1}}]";

    @Test
    public void showsSignedTeamAndItsPackages() throws Exception {
        answer("pcn.residentSignService|queryFamilySignInfo", SIGNED);
        MyDoctorNewActivity screen = Robolectric.buildActivity(MyDoctorNewActivity.class).setup().get();
        awaitShown(screen, "王医生");
        assertTrue(shows(screen, "香洲一队") && shows(screen, "翠香社区卫生服务中心") && shows(screen, "我的"));
        // The family query is sent with these two strings as its only parameters, before any
        // member is known.
        assertEquals("[\"hcn.zhuhai\",\"u1\"]", awaitSent("pcn.residentSignService", "queryFamilySignInfo"));

        click(screen, "服务包");
        // The package reply is registered after the click but before the package screen starts,
        // since that screen makes the call as it starts.
        answer("pcn.pcnSignResidentPackService|getSignResidentPack", "[{\"spPackId\":7035,\"spPackName\":\"基础包\",\"packDesc\":\"血压随访\"}]");
        Activity packages = start(nextStarted(), ChooseServiceActivity.class);
        awaitShown(packages, "基础包");
        assertTrue(shows(packages, "血压随访"));
        // The packages are requested by the signed member's mpiId from SIGNED.
        assertEquals("[\"mpi-1\"]", awaitSent("pcn.pcnSignResidentPackService", "getSignResidentPack"));
    }

    @Test
    public void listsSignHistoryAndOpensARecord() throws Exception {
        answer("pcn.residentSignService|querySignRecordList", "[{\"applyId\":\"88\",\"mpiId\":\"mpi-1\",\"personName\":\"张三\",\"status\":\"2\","
                + "\"doctorName\":\"王医生\",\"teamName\":\"香洲一队\",\"orgName\":\"翠香社区卫生服务中心\",\"applyDt\":\"2024-01-01 09:00:00\","
                + "\"idType\":\"01\",\"idCard\":\"440402199003071232\"}]");
        SignHistoryListActivity list = Robolectric.buildActivity(SignHistoryListActivity.class).setup().get();
        awaitShown(list, "王医生 香洲一队");
        // Status 2 appears as the signed label, and the doctor and team names share one line
        // separated by a space.
        assertTrue(shows(list, "已签约") && shows(list, "申请时间：2024-01-01 09:00:00"));
        assertEquals("[\"hcn.zhuhai\",\"u1\"]", awaitSent("pcn.residentSignService", "querySignRecordList"));

        click(list, "王医生 香洲一队");
        answer("pcn.residentSignService|getSignRecordDetail", "{\"signDate\":\"2024-01-01至2025-01-01\",\"applyPackageInfo\":[{\"spPackName\":\"基础包\"}],"
                + "\"applySignInfo\":{\"status\":\"2\",\"personName\":\"张三\",\"sex\":\"1\",\"age\":\"35\",\"doctorName\":\"王医生\","
                + "\"teamName\":\"香洲一队\",\"orgName\":\"翠香社区卫生服务中心\",\"tel\":\"13800138000\"}}");
        Activity detail = start(nextStarted(), SignHistoryDetailActivity.class);
        awaitShown(detail, "2024-01-01至2025-01-01");
        assertTrue(shows(detail, "已签约") && shows(detail, "王医生 香洲一队") && shows(detail, "基础包") && shows(detail, "35岁"));
        // The detail is requested by applyId, sent as the number 88 even though the list gave it
        // as a string.
        assertEquals("[88]", awaitSent("pcn.residentSignService", "getSignRecordDetail"));
    }
}

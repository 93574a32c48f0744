package com.dallavan.mhealthp.zhuhai.hospitalbusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.PropertiesVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.google.gson.JsonObject;
import com.healthpay.payment.hpaysdk.HPayApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hospital business screens against the backend stand-in (server.base), with a logged-in
 * user 张三 and a hospital "h1" (珠海市人民医院).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public abstract class HosTestBase {
    protected static final String ID_NO = "440402199003071232";
    protected BackendStandIn server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServerAndLogIn() throws Exception {
        AppApplication.mBaseActivityList.clear();
        HPayApi.reset();
        server = new BackendStandIn(null).start(0);
        System.setProperty(ApiServer.SETTING, server.baseUrl());
        LoginUserVo user = new LoginUserVo();
        user.userId = "u1";
        LocalDataUtil.setAccessToken("tk-1");
        LocalDataUtil.getInstance().setLoginUserVo(user);
        UserInfoVo info = new UserInfoVo();
        info.mpiId = "mpi-1";
        info.personName = "张三";
        info.sex = "1";
        info.dob = "1990-03-07";
        info.phoneNo = "13800138000";
        info.certificate.certificateType = "01";
        info.certificate.certificateNo = ID_NO;
        LocalDataUtil.getInstance().setUserInfo(info);
        PropertiesVo properties = new PropertiesVo();
        properties.certified = "1";
        LocalDataUtil.getInstance().setProperties(properties);
    }

    @After
    public void stopServer() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        System.clearProperty(ApiServer.SETTING);
        server.stop();
    }

    /** Starts a screen (destroyed after the test, so it leaves the event bus). */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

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
        r.setInDays("5");
        r.setPrepaidGold(1000);
        r.setTotalFee(1200);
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

    /** Runs the main looper (where the screens' tasks report) until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    protected static void awaitShown(final Activity activity, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shows(activity, text);
            }
        });
    }

    protected static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits until the stand-in has had count calls to serviceId|method and the screen has taken the answer. */
    protected void awaitCall(final String serviceId, final String method, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.callsTo(serviceId, method).size() >= count;
            }
        });
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected void awaitCall(String serviceId, String method) throws Exception {
        awaitCall(serviceId, method, 1);
    }

    /** The parameters (a JSON array) of the last call to serviceId|method. */
    protected String paramsOf(String serviceId, String method) {
        List<BackendStandIn.Recorded> calls = server.callsTo(serviceId, method);
        return calls.get(calls.size() - 1).params.toString();
    }

    /** The first parameter, an object, of the last call to serviceId|method. */
    protected JsonObject mapOf(String serviceId, String method) {
        List<BackendStandIn.Recorded> calls = server.callsTo(serviceId, method);
        return calls.get(calls.size() - 1).params.getAsJsonArray().get(0).getAsJsonObject();
    }

    /** True when a shown TextView under root displays text. */
    protected static boolean shows(View root, String text) {
        if (!root.isShown()) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The screen the activity started last (null if none), taken off the list. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}

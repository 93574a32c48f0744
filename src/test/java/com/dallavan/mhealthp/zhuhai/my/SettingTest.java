package com.dallavan.mhealthp.zhuhai.my;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.CallCenterActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.FeedbackActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.MyFeedbacksActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.QuestionTypeActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.SettingActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.set.AboutActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.set.UpdateExplainActivity;
import com.dallavan.mhealthp.zhuhai.model.ModulePermissionVo;
import com.dallavan.mhealthp.zhuhai.model.my.QuestionTypeItemsVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about and update notes, logging out, feedback and the call centre. */
public class SettingTest extends MyTestBase {

    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateNotesUpToIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "3.2";
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.ll_about);
        assertEquals(AboutActivity.class.getName(), started(setting));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(shows(about, "V3.2"));

        server.answer("hcn.version|findVersions", "[{\"version\":\"3.1\",\"createDt\":\"2020-05-01 10:00:00\"},"
                + "{\"version\":\"9.0\",\"createDt\":\"2030-01-01 10:00:00\"}]");
        UpdateExplainActivity notes = Robolectric.buildActivity(UpdateExplainActivity.class).setup().get();
        awaitShown(notes, "V3.1");
        assertTrue(shows(notes, "2020-05-01"));
        assertFalse(shows(notes, "V9.0"));
        assertEquals("[\"hcn.zhuhai.patient_android\"]", paramsOf("hcn.version", "findVersions"));
    }

    @Test
    public void logoutIsConfirmedAndToldToTheServer() throws Exception {
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.tv_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return logout() != null && setting.isFinishing();
            }
        });
        assertEquals("tk-1", logout().token());
    }

    private BackendStandIn.Recorded logout() {
        for (BackendStandIn.Recorded call : server.calls()) {
            if (call.path.endsWith("logon/logout")) {
                return call;
            }
        }
        return null;
    }

    @Test
    public void feedbackListsTheUsersQuestionsAndTheirTypes() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(feedback, R.id.ll_feedback_mine);
        assertEquals(MyFeedbacksActivity.class.getName(), started(feedback));
        server.answer("hcn.feedback|getFeedbackList", "[{\"id\":\"1\",\"statusType\":\"1\",\"content\":\"挂号页面打不开\",\"createDt\":\"2020-05-01\","
                + "\"replyContent\":\"已修复\",\"replyDt\":\"2020-05-02\"}]");
        MyFeedbacksActivity mine = Robolectric.buildActivity(MyFeedbacksActivity.class).setup().get();
        awaitShown(mine, "挂号页面打不开");
        assertTrue(shows(mine, "已修复"));

        server.answer("hcn.base.dictionary.HCN_feedbackClassify.dic",
                "{\"items\":[{\"key\":\"1\",\"text\":\"功能异常\"},{\"key\":\"2\",\"text\":\"意见建议\"}]}");
        QuestionTypeActivity types = Robolectric.buildActivity(QuestionTypeActivity.class).setup().get();
        awaitShown(types, "意见建议");
        shadowOf((ListView) types.findViewById(R.id.lv_listview)).performItemClick(1);
        Intent result = shadowOf(types).getResultIntent();
        assertEquals("2", ((QuestionTypeItemsVo) result.getSerializableExtra("vo")).key);
    }

    @Test
    public void theCallCentreListsOnlyItsOwnContactRows() {
        List<ModulePermissionVo> settings = new ArrayList<ModulePermissionVo>();
        settings.add(setting("customerCenterTelephone", "客服电话", "0756-1234567"));
        settings.add(setting("ehcMenu", "电子健康卡", "1"));
        LocalDataUtil.getInstance().setModulePermissionVooList(settings);
        CallCenterActivity activity = Robolectric.buildActivity(CallCenterActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(shows(activity, "客服电话:"));
        assertTrue(shows(activity, "0756-1234567"));
        assertFalse(shows(activity, "电子健康卡:"));
    }

    private static ModulePermissionVo setting(String code, String name, String value) {
        ModulePermissionVo vo = new ModulePermissionVo();
        vo.setParamCode(code);
        vo.setParamName(name);
        vo.setParamValue(value);
        return vo;
    }
}

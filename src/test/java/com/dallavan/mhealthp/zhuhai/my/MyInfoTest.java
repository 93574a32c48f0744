/*
 * Drives the personal-information screens under Robolectric against a scripted backend. Each test
 * registers canned JSON replies with server.answer, builds or launches an activity, waits for the
 * screen or a toast, then checks what was drawn, broadcast, started or sent. self() supplies the
 * profile reply that several tests share, matching the user that MyTestBase logs in. Checks on
 * requests read the calls the server recorded, so each test registers its replies before the step
 * that makes the request.
 */
package com.dallavan.mhealthp.zhuhai.my;

import android.content.Intent;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.authentication.AuthenticationStep1Activity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.IdenlityAuthActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoAddressStreetActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoBloodTypeActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoMarriageConditionActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoSettingActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoWorkActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.SmsAuthActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.NationActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.UpdateInfoActivity;
import com.dallavan.mhealthp.zhuhai.model.NationVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshAuthEvent;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal information: the user's data from the server, nation and street lists, the ID number rule. */
public class MyInfoTest extends MyTestBase {
    /**
     * Profile reply in the server's JSON shape. The phone and certificate number go through sm4
     * while the other fields stay plain; the nation text and date of birth are what the
     * info-screen test looks for.
     */
    private String self() {
        return "{\"mpiId\":\"mpi-1\",\"personName\":\"张三\",\"sex\":\"1\",\"dob\":\"1990-03-07 00:00:00\","
                + "\"nationality\":\"01\",\"nation\":\"01\",\"nationText\":\"汉族\",\"phoneNo\":\"" + sm4(PHONE) + "\","
                + "\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"" + sm4(ID_NO) + "\",\"source\":\"01\"}}";
    }

    @Test
    public void theInfoScreenShowsTheUserFromTheServer() throws Exception {
        server.answer("hcn.person|getSelfInfoForClient", self());
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // Waits until the certificate number appears in the masked form CommonUtil produces, which
        // happens only once the reply has been parsed and drawn.
        awaitShown(activity, CommonUtil.getCardStrToHide(ID_NO));
        assertTrue(shows(activity, "汉族"));
        // The reply's dob carries a time part, but only the day part is expected on screen.
        assertTrue(shows(activity, "1990-03-07"));
        // The first recorded profile request must carry the session token tk-1.
        assertEquals("tk-1", server.callsTo("hcn.person", "getSelfInfoForClient").get(0).token());
    }

    @Test
    public void aNationIsPickedFromTheDictionaryAndFiltered() throws Exception {
        // Two dictionary entries, so the unfiltered list has two rows and the search below narrows
        // it to one.
        server.answer("pcn.core.dictionary.nation.dic",
                "{\"items\":[{\"key\":\"01\",\"text\":\"汉族\"},{\"key\":\"02\",\"text\":\"蒙古族\"}]}");
        final NationActivity activity = Robolectric.buildActivity(NationActivity.class, new Intent()).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // The list fills asynchronously, so the test polls the adapter count instead of reading it
        // right after setup.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // The typed character occurs only in the second entry's text and in neither key, so one
        // remaining row shows the filter matches on the text.
        type(activity, R.id.et_search, "蒙");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // Position 0 of the filtered list is the second dictionary entry, so a picked key of 02
        // rather than 01 shows the click maps through the filtered adapter.
        shadowOf(list).performItemClick(0);
        NationVo picked = (NationVo) shadowOf(activity).getResultIntent().getSerializableExtra("nationVo");
        assertEquals("02", picked.getKey());
        // Picking returns the choice as the activity result and closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStreetIsPickedUnderTheDistrict() throws Exception {
        // The reply is registered only for parentKey equal to the district passed in the intent
        // and sliceType 4, so the row appears only if the screen asks with exactly those.
        server.answer("hcn.base.dictionary.region.dic?parentKey=440402000000&sliceType=4",
                "{\"items\":[{\"key\":\"440402001000\",\"text\":\"拱北街道\"}]}");
        MyInfoAddressStreetActivity activity = Robolectric.buildActivity(MyInfoAddressStreetActivity.class,
                new Intent().putExtra("parentKey", "440402000000")).setup().get();
        awaitShown(activity, "拱北街道");
        shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(0);
        // Unlike the nation picker, the street choice leaves by broadcast rather than by result;
        // get(0) expects it to be the test's first broadcast.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.dallavan.mhealthp.my.address", sent.getAction());
        assertEquals("拱北街道", ((BaseRegionVo) sent.getSerializableExtra("street")).street);
    }

    @Test
    public void aWrongIdNumberIsNotSent() throws Exception {
        server.answer("hcn.person|getSelfInfoForClient", self());
        // validateCode answers with JSON null, and that is enough for the flow to accept the SMS
        // code and move on to the edit form.
        server.answer("hcn.smsService|validateCode", "null");
        UpdateInfoActivity activity = Robolectric.buildActivity(UpdateInfoActivity.class).setup().get();
        awaitCall("hcn.person", "getSelfInfoForClient");
        type(activity, R.id.et_code, "123456");
        // Entering a code and pressing tv_next moves to the form whose button reads 提交; the same
        // tv_next id is pressed again there.
        click(activity, R.id.tv_next);
        awaitShown(activity, "提交");
        // This number fails the app's ID validation, which must stop the update before any request
        // is made.
        type(activity, R.id.tv_idcard_no, "440402199003071231");
        click(activity, R.id.tv_next);
        awaitToast("身份证无效，不是合法的身份证号码");
        // No updatePersonNew call is recorded, so the ID check runs on the client.
        assertTrue(server.callsTo("hcn.person", "updatePersonNew").isEmpty());
    }

    @Test
    public void aFailedReplyIsShown() throws Exception {
        // A reply with code 500 and a null body; its msg text is what the user must see.
        server.answer("hcn.person|getSelfInfoForClient", "{\"code\":500,\"msg\":\"服务暂不可用\",\"body\":null}");
        Robolectric.buildActivity(UpdateInfoActivity.class).setup().get();
        awaitToast("服务暂不可用");
    }

    @Test
    public void theFieldEditorsReportTheValueUnderTheFieldsIndex() {
        // The phone editor takes its field index from the intent, while the other editors below
        // report fixed indexes of their own: 8, 9 and 7.
        MyInfoSettingActivity phone = launch(MyInfoSettingActivity.class, new Intent().putExtra("index", 5));
        type(phone, R.id.edit, "1234");
        click(phone, R.id.refreshTextView);
        // The four-digit number is refused with a toast and broadcasts nothing, which the count of
        // four below depends on.
        assertEquals("手机号不合法", toast());
        type(phone, R.id.edit, "13900139000");
        click(phone, R.id.refreshTextView);
        // Each editor is launched separately and one choice is clicked; each accepted value
        // produces one broadcast.
        click(launch(MyInfoMarriageConditionActivity.class, new Intent().putExtra("marrytype", "20")), R.id.rl_divorce);
        click(launch(MyInfoWorkActivity.class, new Intent()), R.id.rl_student);
        click(launch(MyInfoBloodTypeActivity.class, new Intent()), R.id.rl_ab);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Four broadcasts: the valid phone and the three choices, with none from the refused
        // phone.
        assertEquals(4, sent.size());
        // Each entry is the index extra and the value extra joined by a space; a choice's value is
        // its label, a comma and a code, e.g. the AB choice gives index 7 and value AB型,4.
        String[] expected = {"5 13900139000", "8 离婚,40", "9 学生,31", "7 AB型,4"};
        for (int i = 0; i < 4; i++) {
            assertEquals("com.dallavan.mhealthp.zhuhai.info.setting.action", sent.get(i).getAction());
            assertEquals(expected[i], sent.get(i).getIntExtra("index", 0) + " " + sent.get(i).getStringExtra("value"));
        }
    }

    @Test
    public void anSmsCodeVerifiesTheIdentityAndTheInfoIsSavedForAudit() throws Exception {
        server.answer("hcn.person|getSelfInfoForClient", self());
        MyInfoActivity info = launch(MyInfoActivity.class, null);
        awaitShown(info, CommonUtil.getCardStrToHide(ID_NO));
        // What MyInfoActivity opens when the certificate is held by another account.
        IdenlityAuthActivity identity = launch(IdenlityAuthActivity.class, new Intent().putExtra("personName", "张三")
                .putExtra("phone", PHONE).putExtra("idCardType", "01").putExtra("idCardNo", ID_NO));
        // The identity screen masks the certificate number from its intent the same way the info
        // screen does.
        assertTrue(shows(identity, CommonUtil.getCardStrToHide(ID_NO)));
        click(identity, R.id.tv_code);
        // The code button must start SmsAuthActivity, and the started intent is launched as is, so
        // the SMS screen receives exactly the extras the identity screen set.
        Intent sms = next(identity, SmsAuthActivity.class);

        // The SMS-step replies are registered only now, after the identity screen has opened.
        server.answer("hcn.smsService|validateCode", "null");
        server.answer("hcn.person|auditSelfInfoForClient", "{\"mpiId\":\"mpi-1\"}");
        SmsAuthActivity code = launch(SmsAuthActivity.class, sms);
        type(code, R.id.et_code, "123456");
        click(code, R.id.submit_btn);
        awaitToast("保存信息成功");
        // A successful save closes the identity screen that began the flow, not only the SMS
        // screen.
        assertTrue(identity.isFinishing());
        String sent = paramsOf("hcn.person", "auditSelfInfoForClient");
        // The audit parameters name the profile and end with "1" after SMS verification; the
        // real-name test expects "2" instead.
        assertTrue(sent, sent.contains("\"mpiId\":\"mpi-1\"") && sent.endsWith(",\"1\"]"));
    }

    @Test
    public void aRealNameVerificationDuringTheIdentityCheckSavesTheInfoForAudit() throws Exception {
        server.answer("hcn.person|getSelfInfoForClient", self());
        server.answer("hcn.person|auditSelfInfoForClient", "{\"mpiId\":\"mpi-1\"}");
        MyInfoActivity info = launch(MyInfoActivity.class, null);
        awaitShown(info, CommonUtil.getCardStrToHide(ID_NO));
        IdenlityAuthActivity identity = launch(IdenlityAuthActivity.class, new Intent().putExtra("personName", "张三")
                .putExtra("phone", PHONE).putExtra("idCardType", "01").putExtra("idCardNo", "440402199003071259"));
        // The real-name button opens a confirmation dialog, and confirming it starts the first
        // authentication step.
        click(identity, R.id.tv_auth);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent steps = next(identity, AuthenticationStep1Activity.class);
        // The step receives a FamilyVo carrying the logged-in profile's mpiId.
        assertEquals("mpi-1", ((FamilyVo) steps.getSerializableExtra("familyVo")).mpiId);
        // What the last step posts once the verification is saved.
        EventBus.getDefault().post(new RefreshAuthEvent());
        // The event alone, with no step screen run, triggers the audit save and closes the
        // identity screen.
        awaitToast("保存信息成功");
        assertTrue(identity.isFinishing());
        String sent = paramsOf("hcn.person", "auditSelfInfoForClient");
        // The last audit parameter is "2" on this path, telling it apart from the SMS path's "1".
        assertTrue(sent, sent.endsWith(",\"2\"]"));
    }
}

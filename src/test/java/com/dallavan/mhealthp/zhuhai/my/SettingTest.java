/*
 * Drives the account area's screens under Robolectric and checks what each one shows, starts and
 * sends. A test gives the server its canned replies, named by service and method joined with "|",
 * before it builds the screen that uses them. It then taps views and waits for a text, a recorded
 * call or a started intent, and reads the recorded calls back to check the arguments the app sent.
 * The feedback-with-picture tests share helpers that write a small JPEG, pick it through the
 * attachment dialog, wipe the app's picture folder and find the id of the newest upload.
 */
package com.dallavan.mhealthp.zhuhai.my;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.CallCenterActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.FeedbackActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.HelpInstructionActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.MyFeedbacksActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.MyTwoBarActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.QuestionTypeActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.SatisficingActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.SettingActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.SettingMsgActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.TransactionRecordActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.ZxlyActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.MyCardsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.set.AboutActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.set.FunctionActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.set.UpdateExplainActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.model.ModulePermissionVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshAvaterEvent;
import com.dallavan.mhealthp.zhuhai.model.my.PropertiesVo;
import com.dallavan.mhealthp.zhuhai.model.my.QuestionTypeItemsVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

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

    /**
     * Each started intent is handed out only once, oldest first, so consecutive calls walk through
     * the starts in order. A click that started nothing leaves no intent, and the chained call
     * then fails with a NullPointerException instead of returning a name.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateNotesUpToIt() throws Exception {
        // The installed version name is what the about screen prints as "V3.2" and what the update
        // notes are compared against further down.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "3.2";
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.ll_about);
        assertEquals(AboutActivity.class.getName(), started(setting));
        // Robolectric records started intents but does not run them, so each target screen is
        // built on its own after its start has been checked.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(shows(about, "V3.2"));
        click(about, R.id.ll_function);
        assertEquals(FunctionActivity.class.getName(), started(about));
        server.answer("hcn.tenantProductsService|getProductTenantByTenantPCode", "\"预约挂号、诊间支付、报告查询\"");
        FunctionActivity functions = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        awaitShown(functions, "预约挂号、诊间支付、报告查询");
        // The about screen is still usable after the function screen was built beside it, so its
        // second entry is tapped on the same instance.
        click(about, R.id.ll_explain);
        assertEquals(UpdateExplainActivity.class.getName(), started(about));

        // One release lies on each side of the installed 3.2. Version 3.1 is not newer and is
        // listed with its date, while 9.0 is newer and must not appear.
        server.answer("hcn.version|findVersions", "[{\"version\":\"3.1\",\"createDt\":\"2020-05-01 10:00:00\"},"
                + "{\"version\":\"9.0\",\"createDt\":\"2030-01-01 10:00:00\"}]");
        UpdateExplainActivity notes = Robolectric.buildActivity(UpdateExplainActivity.class).setup().get();
        awaitShown(notes, "V3.1");
        assertTrue(shows(notes, "2020-05-01"));
        assertFalse(shows(notes, "V9.0"));
        // The only argument of findVersions is the app's product key, so a change in which
        // product's notes are asked for fails here.
        assertEquals("[\"hcn.zhuhai.patient_android\"]", paramsOf("hcn.version", "findVersions"));
    }

    @Test
    public void updateNotesCompareThreePartVersionsPartByPart() throws Exception {
        // The installed version is 3.9.2. Compared part by part, 3.9.1 is older (3 = 3, 9 = 9, 1 <
        // 2) and is listed, while 3.10.0 is newer (10 > 9) and is hidden. A plain string
        // comparison would rank "3.10.0" below "3.9.2" because '1' < '9', and would list it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "3.9.2";
        server.answer("hcn.version|findVersions", "[{\"version\":\"3.9.1\",\"createDt\":\"2020-05-01 10:00:00\"},"
                + "{\"version\":\"3.10.0\",\"createDt\":\"2030-01-01 10:00:00\"}]");
        UpdateExplainActivity notes = Robolectric.buildActivity(UpdateExplainActivity.class).setup().get();
        awaitShown(notes, "V3.9.1");
        assertFalse(shows(notes, "V3.10.0"));
    }

    @Test
    public void logoutIsConfirmedAndToldToTheServer() throws Exception {
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.tv_logout);
        // Logging out asks for confirmation first; the request goes out only after the dialog's
        // confirm button is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Both conditions are awaited together, since the request being recorded and the screen
        // finishing need not happen in the same order or at the same moment.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return logout() != null && setting.isFinishing();
            }
        });
        // The logout request must carry the session token "tk-1", the same token the survey URL
        // below carries.
        assertEquals("tk-1", logout().token());
    }

    /**
     * Returns the first recorded request whose path ends in "logon/logout". It returns null while
     * none has arrived, which keeps the wait in the logout test polling.
     */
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
        // A single feedback entry with a reply; both the question's content and the reply text
        // must be listed.
        server.answer("hcn.feedback|getFeedbackList", "[{\"id\":\"1\",\"statusType\":\"1\",\"content\":\"挂号页面打不开\",\"createDt\":\"2020-05-01\","
                + "\"replyContent\":\"已修复\",\"replyDt\":\"2020-05-02\"}]");
        MyFeedbacksActivity mine = Robolectric.buildActivity(MyFeedbacksActivity.class).setup().get();
        awaitShown(mine, "挂号页面打不开");
        assertTrue(shows(mine, "已修复"));

        // The feedback types come from a dictionary with two items; the type screen is built after
        // this reply so that it can list them.
        server.answer("hcn.base.dictionary.HCN_feedbackClassify.dic",
                "{\"items\":[{\"key\":\"1\",\"text\":\"功能异常\"},{\"key\":\"2\",\"text\":\"意见建议\"}]}");
        QuestionTypeActivity types = Robolectric.buildActivity(QuestionTypeActivity.class).setup().get();
        awaitShown(types, "意见建议");
        // Position 1 is the second item, key "2"; the type screen returns it as the serializable
        // "vo" extra of its result.
        shadowOf((ListView) types.findViewById(R.id.lv_listview)).performItemClick(1);
        Intent result = shadowOf(types).getResultIntent();
        assertEquals("2", ((QuestionTypeItemsVo) result.getSerializableExtra("vo")).key);
    }

    @Test
    public void theCallCentreListsOnlyItsOwnContactRows() {
        // One row is the call-centre telephone and one has another code. Only the telephone row
        // may be listed, labelled with its name and a colon.
        List<ModulePermissionVo> settings = new ArrayList<ModulePermissionVo>();
        settings.add(setting("customerCenterTelephone", "客服电话", "0756-1234567"));
        settings.add(setting("ehcMenu", "电子健康卡", "1"));
        LocalDataUtil.getInstance().setModulePermissionVooList(settings);
        CallCenterActivity activity = Robolectric.buildActivity(CallCenterActivity.class).setup().get();
        // Runs what the screen posted to the main looper during setup before the rows are checked.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(shows(activity, "客服电话:"));
        assertTrue(shows(activity, "0756-1234567"));
        assertFalse(shows(activity, "电子健康卡:"));
    }

    /**
     * Builds one module setting row from its code, display name and value.
     */
    private static ModulePermissionVo setting(String code, String name, String value) {
        ModulePermissionVo vo = new ModulePermissionVo();
        vo.setParamCode(code);
        vo.setParamName(name);
        vo.setParamValue(value);
        return vo;
    }

    @Test
    public void theMyTabOpensTheAccountScreens() {
        MainTabActivity main = launch(MainTabActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rb_my)).setChecked(true);
        // Lets the main looper run so the "my" tab's views exist before they are looked up.
        shadowOf(main.getMainLooper()).idle();
        // The two arrays run in parallel: the view at index i must start the screen at the same
        // index. Both hold eight items, and a new entry needs a screen at the same position.
        int[] entries = {R.id.info, R.id.iv_setting, R.id.iv_qr_code, R.id.rl_card_manage, R.id.rl_myFamily,
                R.id.rl_tradeRecord, R.id.rl_satisficing, R.id.rl_feedback};
        Class<?>[] screens = {MyInfoActivity.class, SettingActivity.class, MyTwoBarActivity.class, MyCardsActivity.class,
                MyFamilyActivity.class, TransactionRecordActivity.class, SatisficingActivity.class, HelpInstructionActivity.class};
        // started() takes one intent per click, so each assertion sees only the start its own
        // click caused.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
    }

    /**
     * EventBus subscriber that keeps the file path of the last avatar refresh event. The class and
     * its method are public because EventBus finds subscriber methods by reflection on public
     * methods.
     */
    public static class AvatarSeen {
        String file;

        @Subscribe
        public void onAvatar(RefreshAvaterEvent event) {
            file = event.getFile();
        }
    }

    @Test
    public void aPhotoPickedForTheAvatarGoesToTheMyTab() throws Exception {
        MainTabActivity main = launch(MainTabActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rb_my)).setChecked(true);
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.iv_avatar).performClick();
        // The permission result is handed to the screen directly, with request code 7 and the
        // camera granted, which opens the chooser dialog. Item 1 is the album, as the
        // REQUEST_ALBUM assertion confirms.
        main.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoPicker.REQUEST_ALBUM, album.requestCode);
        File photo = File.createTempFile("avatar", ".jpg");
        AvatarSeen seen = new AvatarSeen();
        // The subscriber is registered only around the delivered result and removed in finally, so
        // the shared default bus keeps no test subscriber. Because seen.file is read after
        // unregistering, the event has to be posted during receiveResult itself.
        EventBus.getDefault().register(seen);
        try {
            shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        } finally {
            EventBus.getDefault().unregister(seen);
        }
        assertEquals(photo.getAbsolutePath(), seen.file);
    }

    @Test
    public void messageSettingsAreLoadedAndSavedOnLeaving() throws Exception {
        // In the loaded preferences only the medical switch is off, so the news box starts checked
        // and the medical box unchecked.
        server.answer("hcn.userPreference|getUserPreference", "{\"globalSwitch\":\"1\",\"systemSwitch\":\"1\","
                + "\"medicalSwitch\":\"0\",\"servicePatientSwitch\":\"1\",\"soundSwitch\":\"1\",\"vibrateSwitch\":\"1\"}");
        server.answer("hcn.userPreference|saveUserPreference", "null");
        final SettingMsgActivity settings = launch(SettingMsgActivity.class, null);
        awaitCall("hcn.userPreference", "getUserPreference");
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_news)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.cb_medical)).isChecked());
        click(settings, R.id.cb_system);
        ((ViewGroup) settings.findViewById(R.id.actionbar)).getChildAt(0).performClick();
        awaitCall("hcn.userPreference", "saveUserPreference");
        String sent = paramsOf("hcn.userPreference", "saveUserPreference");
        // After cb_system is tapped the saved preferences must show the system switch turned to
        // "0", the medical switch still "0" and the global switch still "1".
        assertTrue(sent, sent.contains("\"systemSwitch\":\"0\"") && sent.contains("\"medicalSwitch\":\"0\"")
                && sent.contains("\"globalSwitch\":\"1\""));
    }

    @Test
    public void theTransactionRecordsAreListedAPageAtATime() throws Exception {
        server.answer("hcn.payTradeV2|getAllPayTradeHistory", "[{\"finishedTime\":\"2020-05-01 10:00\",\"totalFee\":\"12.00\","
                + "\"tradeTypeText\":\"挂号费\",\"tradeStatus\":\"1\",\"payType\":\"1\"}]");
        TransactionRecordActivity records = launch(TransactionRecordActivity.class, null);
        awaitShown(records, "挂号费");
        assertTrue(shows(records, "12.00"));
        // The history request's arguments must be exactly 1 and 5, so a change in how the first
        // page is asked for shows up here.
        assertEquals("[1,5]", paramsOf("hcn.payTradeV2", "getAllPayTradeHistory"));
    }

    @Test
    public void myInviteCodeShowsHowManyWereInvited() throws Exception {
        // The invite code is read from the locally stored properties and shown at once. The
        // invited count comes from the server's reply 3, and the request carries that code.
        PropertiesVo properties = new PropertiesVo();
        properties.inviteCode = "ABC123";
        LocalDataUtil.getInstance().setProperties(properties);
        server.answer("hcn.userService|getCountByRequestPCode", "3");
        MyTwoBarActivity code = launch(MyTwoBarActivity.class, null);
        assertTrue(shows(code, "ABC123"));
        awaitShown(code, "我成功邀请了3人");
        assertEquals("[\"ABC123\"]", paramsOf("hcn.userService", "getCountByRequestPCode"));
        final ImageView qr = (ImageView) code.findViewById(R.id.iv_twobar_pic);
        // The QR image is set after the rest of the screen, so the test waits until the image view
        // has a drawable.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return qr.getDrawable() != null;
            }
        });
    }

    @Test
    public void theSatisfactionSurveysOpenTheirPages() {
        SatisficingActivity survey = launch(SatisficingActivity.class, null);
        // The second survey entry opens the web page with the inpatient survey title; its URL must
        // carry the session token and the patient id and end with "&model=2".
        click(survey, R.id.layout2);
        Intent page = next(survey, WebActivity.class);
        assertEquals("住院满意度调查", page.getStringExtra("title"));
        String url = page.getStringExtra("url");
        assertTrue(url, url.contains("token=tk-1") && url.contains("mpiId=mpi-1") && url.endsWith("&model=2"));
    }

    @Test
    public void feedbackIsSentWithItsKind() throws Exception {
        ZxlyActivity feedback = launch(ZxlyActivity.class, null);
        // The type screen is started for a result, and the picked type is delivered back as the
        // "vo" extra.
        click(feedback, R.id.rl_question_type);
        ShadowActivity.IntentForResult types = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(QuestionTypeActivity.class.getName(), types.intent.getComponent().getClassName());
        QuestionTypeItemsVo type = new QuestionTypeItemsVo();
        type.key = "2";
        type.text = "意见建议";
        // The screen takes the delivered type even though the result code is RESULT_CANCELED, and
        // shows its text.
        shadowOf(feedback).receiveResult(types.intent, Activity.RESULT_CANCELED, new Intent().putExtra("vo", type));
        assertTrue(shows(feedback, "意见建议"));

        server.answer("hcn.feedback|addFeedback", "null");
        type(feedback, R.id.et_feedback, "挂号页面打不开");
        click(feedback, R.id.cb_problem);
        click(feedback, R.id.tv_submit);
        awaitCall("hcn.feedback", "addFeedback");
        String sent = paramsOf("hcn.feedback", "addFeedback");
        // The sent feedback must have classify "02" and the typed text URL-encoded as UTF-8. The
        // text box is emptied after a successful send.
        assertTrue(sent, sent.contains("\"classify\":\"02\"")
                && sent.contains("\"content\":\"" + URLEncoder.encode("挂号页面打不开", "UTF-8") + "\""));
        assertEquals("", text(feedback, R.id.et_feedback));
    }

    /** A small JPEG, as the gallery would hand it over. */
    private static File photo() throws Exception {
        // Writes an 8 by 8 bitmap as a JPEG at quality 90 into a temp file. The stream is closed
        // before returning, so the whole file is on disk before the screen reads it.
        File photo = File.createTempFile("feedback", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return photo;
    }

    /** Taps the add-picture button, chooses the album and picks photo there. */
    private static void pickPicture(ZxlyActivity feedback, File photo) {
        // Marks external storage as mounted so the screen sees usable storage when it handles the
        // picked picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(feedback, R.id.iv_add_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(feedback).getNextStartedActivityForResult();
        shadowOf(feedback).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Deletes file, and everything in it when it is a folder. */
    private static void delete(File file) {
        // listFiles returns null for a plain file, so only folders recurse. Children go first
        // because File.delete fails on a folder that is not empty; its result is not checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The id the stand-in gave the last uploaded picture. */
    private int lastUploadId() {
        // Scans the recorded calls from the newest back, so the id belongs to the latest upload.
        // Only the first file id of that upload is used, and having no upload fails the test with
        // an AssertionError.
        List<BackendStandIn.Recorded> calls = server.calls();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.endsWith("upload/")) {
                return calls.get(i).fileIds.get(0);
            }
        }
        throw new AssertionError("nothing uploaded");
    }

    @Test
    public void aFeedbackIsSentWithItsPictureOnAFreshStorage() throws Exception {
        server.answer("hcn.feedback|addFeedback", "null");
        // A fresh install: the app has no folder on the storage yet.
        delete(new File(BitmapUtil.pathRoot).getParentFile());
        ZxlyActivity feedback = launch(ZxlyActivity.class, null);
        pickPicture(feedback, photo());
        type(feedback, R.id.et_feedback, "挂号页面打不开");
        click(feedback, R.id.tv_submit);
        awaitCall("hcn.feedback", "addFeedback");
        assertTrue(sent("hcn.feedback", "addFeedback"), sent("hcn.feedback", "addFeedback").contains("\"avatar\":\"" + lastUploadId() + "\""));
    }

    @Test
    public void aSecondFeedbackIsSentWithItsOwnPictureOnly() throws Exception {
        server.answer("hcn.feedback|addFeedback", "null");
        ZxlyActivity feedback = launch(ZxlyActivity.class, null);
        File photo = photo();
        pickPicture(feedback, photo);
        type(feedback, R.id.et_feedback, "挂号页面打不开");
        click(feedback, R.id.tv_submit);
        awaitCall("hcn.feedback", "addFeedback");
        assertTrue(sent("hcn.feedback", "addFeedback"), sent("hcn.feedback", "addFeedback").contains("\"avatar\":\"" + lastUploadId() + "\""));
        // The success dialog is closed with the back key, and the same picture goes with the next message.
        ShadowDialog.getLatestDialog().cancel();
        pickPicture(feedback, photo);
        // The count is "1/3", not "2/3": the picture sent with the first message no longer takes a
        // slot.
        assertEquals("1/3", text(feedback, R.id.tv_room_to_pic));
        type(feedback, R.id.et_feedback, "缴费页面也打不开");
        click(feedback, R.id.tv_submit);
        // The count 2 makes the wait last until addFeedback has been called a second time, not
        // just once.
        awaitCall("hcn.feedback", "addFeedback", 2);
        // Since lastUploadId picks the newest upload, the second message must carry its own new
        // upload's id, not the first one's.
        assertTrue(sent("hcn.feedback", "addFeedback"), sent("hcn.feedback", "addFeedback").contains("\"avatar\":\"" + lastUploadId() + "\""));
    }

    @Test
    public void aPictureWhoseUploadFailedIsUploadedOnTheNextSend() throws Exception {
        server.answer("hcn.feedback|addFeedback", "null");
        ZxlyActivity feedback = launch(ZxlyActivity.class, null);
        pickPicture(feedback, photo());
        type(feedback, R.id.et_feedback, "挂号页面打不开");
        // No server answers the upload.
        System.setProperty(ApiServer.SETTING, "http://127.0.0.1:1");
        click(feedback, R.id.tv_submit);
        awaitToast("网络连接失败，请稍后重试");
        // The server address is put back before the retry; left unchanged, the next send would
        // fail as well.
        System.setProperty(ApiServer.SETTING, server.baseUrl());
        click(feedback, R.id.tv_submit);
        awaitCall("hcn.feedback", "addFeedback");
        assertTrue(sent("hcn.feedback", "addFeedback"), sent("hcn.feedback", "addFeedback").contains("\"avatar\":\"" + lastUploadId() + "\""));
    }

    @Test
    public void aPictureThatCannotBeOpenedIsNotAdded() throws Exception {
        ZxlyActivity feedback = launch(ZxlyActivity.class, null);
        // The file is created and then deleted, so the picked URI points at nothing and the screen
        // cannot read it.
        File gone = photo();
        gone.delete();
        pickPicture(feedback, gone);
        assertEquals("图片读取失败", toast());
        // The unreadable picture takes no slot, so the count stays at "0/3".
        assertEquals("0/3", text(feedback, R.id.tv_room_to_pic));
    }

    @Test
    public void aPictureThatCannotBeSavedIsTakenOffAndTheRestIsSent() throws Exception {
        server.answer("hcn.feedback|addFeedback", "null");
        ZxlyActivity feedback = launch(ZxlyActivity.class, null);
        pickPicture(feedback, photo());
        // The second slot's file cannot be written: a folder holds its name.
        File blocked = new File(BitmapUtil.pathRoot + "1.jpg");
        // The second picture is written as "1.jpg". A folder with a file inside cannot be replaced
        // by a file, and the assertion makes sure that block was actually set up.
        assertTrue(blocked.mkdirs() && new File(blocked, "x").createNewFile());
        pickPicture(feedback, photo());
        assertEquals("图片保存失败", toast());
        // The picture that failed to save is taken off again, leaving only the first one; the send
        // then carries that picture's upload id.
        assertEquals("1/3", text(feedback, R.id.tv_room_to_pic));
        type(feedback, R.id.et_feedback, "挂号页面打不开");
        click(feedback, R.id.tv_submit);
        awaitCall("hcn.feedback", "addFeedback");
        assertTrue(sent("hcn.feedback", "addFeedback"), sent("hcn.feedback", "addFeedback").contains("\"avatar\":\"" + lastUploadId() + "\""));
    }
}

/*
 * Drives the medicine-reminder screens under Robolectric against the stubbed server from the
 * shared base class: the reminder list, the add screen with its drug library and family picker,
 * and the checks made before saving. Each test registers canned answers per service and method and
 * launches an activity. It then follows the intents the activity starts, hands their results back
 * by hand and reads the parameters the server recorded. The helpers fill the add form in a fixed
 * order, because the days row refuses to open before a repeat cycle is chosen.
 */
package com.dallavan.mhealthp.zhuhai.health;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.medicineservice.AddMedicationReminderActivity;
import com.dallavan.mhealthp.zhuhai.activity.medicineservice.MedicineServiceActivity;
import com.dallavan.mhealthp.zhuhai.activity.medicineservice.NewDrugDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.medicineservice.YpkSearchMoreMedicineAcitivty;
import com.dallavan.mhealthp.zhuhai.model.medicineservice.MedicineRemindListVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medicine reminders: the list, adding one for a family member with a drug from the library, and the save rules. */
public class MedicineReminderTest extends HealthTestBase {

    /**
     * Returns the current moment moved by whole days, keeping the time of day; day(1) is tomorrow
     * and day(-1) is yesterday, which the expiry test relies on.
     */
    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c;
    }

    /**
     * Keeps only the date part, in the four-digit-year, month, day pattern that the save request
     * is expected to carry.
     */
    private static String text(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** Confirms the wheel sheet that is showing on its first choice. */
    private static void sure() {
        // Takes whichever dialog opened most recently, so it must run straight after the click
        // that opens the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        tapIn(sheet, "确定");
    }

    private static void tapIn(Dialog dialog, String text) {
        // Searches the dialog's whole decor view for a view carrying this text and clicks it.
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** Fills cycle, times, start day and days (one day, from the given day). */
    private static void fill(AddMedicationReminderActivity a, Calendar start) {
        // The repeat cycle is chosen before the days row; opened earlier, that row only shows a
        // prompt, as the save-rules test checks.
        click(a, R.id.rlRepeat);
        sure();
        click(a, R.id.rlTimes);
        sure();
        click(a, R.id.rlStartDate);
        // The start-day row opens a date picker rather than a wheel sheet, so the date is set on
        // it directly and confirmed with its positive button.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based like the picker's month argument, so it is passed
        // unchanged.
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(a, R.id.rlRemindDays);
        sure();
    }

    @Test
    public void aReminderIsAddedWithADrugFromTheLibrary() throws Exception {
        // The one listed reminder has a start and an end with times; the list is expected to show
        // only their date parts joined, as the assertion below reads.
        server.answer("pcn.medDrugAppService|queryMedDrugRemindList", "[{\"remindId\":5,\"drugName\":\"硝苯地平\",\"personName\":\"张三\","
                + "\"remindTime\":\"08:00\",\"startDate\":\"2024-03-01 00:00:00\",\"endDate\":\"2024-03-10 08:00:00\"}]");
        server.answer("ckb.medicationRpcServer|queryMedicationsByKey", "{\"medications\":[{\"medicationId\":\"m7\",\"medicationName\":\"阿司匹林肠溶片\"}]}");
        server.answer("pcn.medDrugAppService|saveMedDrugRemind", null);
        MedicineServiceActivity list = launch(MedicineServiceActivity.class, new Intent());
        awaitShown(list, "硝苯地平");
        assertTrue(shows(list, "2024-03-01 至 2024-03-10"));
        // The list query sends the signed-in user's id as its only parameter.
        assertEquals("[\"u1\"]", paramsOf("pcn.medDrugAppService", "queryMedDrugRemindList").toString());

        tap(list, "添加");
        AddMedicationReminderActivity add = follow(started(list), AddMedicationReminderActivity.class);
        assertTrue(shows(add, "张三"));
        click(add, R.id.btnDrugStorage);
        Intent toLibrary = started(add);
        // The library is reached from the intent the drug-storage button started, so that same
        // intent is used later to deliver its result.
        YpkSearchMoreMedicineAcitivty library = follow(toLibrary, YpkSearchMoreMedicineAcitivty.class);
        ((EditText) library.findViewById(R.id.et_search)).setText("阿司");
        ((EditText) library.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown(library, "阿司匹林肠溶片");
        ListView drugs = (ListView) library.findViewById(R.id.listView);
        // Tapping the first result row ends the library with RESULT_OK and the chosen drug in its
        // result intent.
        drugs.performItemClick(drugs.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        // The result is handed to the add screen by hand; once a drug is set, the drug-explanation
        // link appears.
        shadowOf(add).receiveResult(toLibrary, Activity.RESULT_OK, shadowOf(library).getResultIntent());
        assertTrue(shows(add, "药品说明"));
        // It is for a family member instead; the picker, opened again, marks the one picked.
        click(add, R.id.ivAvatar);
        Intent toPicker = started(add);
        FamilyVo son = new FamilyVo();
        son.mpiId = "mpi-2";
        son.personName = "张小明";
        // The family picker answers with a FamilyVo under the extra data.
        shadowOf(add).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("data", son));
        assertTrue(shows(add, "张小明"));
        click(add, R.id.ivAvatar);
        // Reopening the picker passes the current choice back under the extra vo, so it can mark
        // who is picked.
        assertEquals("mpi-2", ((FamilyVo) started(add).getSerializableExtra("vo")).mpiId);

        Calendar tomorrow = day(1);
        // Starting tomorrow keeps the reminder from counting as expired; fill takes each sheet's
        // first choice.
        fill(add, tomorrow);
        assertTrue(shows(add, "08:00"));
        click(add, R.id.tvSure);
        awaitCall("pcn.medDrugAppService", "saveMedDrugRemind");
        awaitToast("用药提醒提交成功");
        JsonObject sent = paramsOf("pcn.medDrugAppService", "saveMedDrugRemind").get(0).getAsJsonObject();
        assertEquals("m7", sent.get("drugCode").getAsString());
        assertEquals("阿司匹林肠溶片", sent.get("drugName").getAsString());
        // The first wheel choices give a cycle of every 1 day, frequency code 01 and time 08:00.
        // With one day starting tomorrow, the end is tomorrow at the remind time, so endDate is
        // the start date followed by 08:00:00.
        assertEquals("1", sent.get("repeatInterval").getAsString());
        assertEquals("01", sent.get("frequencyType").getAsString());
        assertEquals("08:00", sent.get("remindTime").getAsString());
        assertEquals(text(tomorrow), sent.get("startDate").getAsString());
        assertEquals(text(tomorrow) + " 08:00:00", sent.get("endDate").getAsString());
        // The mpiId is the picked son's rather than the person shown at first, and a new reminder
        // goes out with remindId 0.
        assertEquals("mpi-2", sent.get("mpiId").getAsString());
        assertEquals("1", sent.get("remind").getAsString());
        assertEquals(0, sent.get("remindId").getAsInt());
        // After saving, the add screen starts the list screen and finishes.
        assertEquals(MedicineServiceActivity.class.getName(), started(add).getComponent().getClassName());
        assertTrue(add.isFinishing());

        // The drug's explanation opens from a saved reminder's drug.
        click(add, R.id.tvMedicineExplain);
        assertEquals(NewDrugDetailActivity.class.getName(), started(add).getComponent().getClassName());
    }

    @Test
    public void aReminderWithoutADrugOrAlreadyOverIsNotSaved() throws Exception {
        // Launched with no item extra, so the form starts empty; each save attempt stops at the
        // first failing rule, the drug name first.
        AddMedicationReminderActivity add = launch(AddMedicationReminderActivity.class, new Intent());
        click(add, R.id.tvSure);
        awaitToast("请选择或者输入药品名称");
        ((EditText) add.findViewById(R.id.etMedicineName)).setText("维生素C");
        // Before a cycle is chosen, the days row answers with a prompt instead of a sheet.
        click(add, R.id.rlRemindDays);
        awaitToast("请先选择重复周期");
        // One day starting yesterday means the reminder is already over, so saving is refused and
        // nothing reaches the server.
        fill(add, day(-1));
        click(add, R.id.tvSure);
        awaitToast("您提交的用药提醒已过期");
        assertTrue(server.callsTo("pcn.medDrugAppService", "saveMedDrugRemind").isEmpty());
    }

    @Test
    public void aSavedReminderOpensReadOnlyAndAnUnchangedEditIsNotSent() throws Exception {
        // An existing reminder passed as the item extra; its fields fill the read-only view, e.g.
        // repeatInterval 1 shows as every 1 day and days 3 as 3 days.
        MedicineRemindListVo item = new MedicineRemindListVo();
        item.remindId = 5;
        item.useId = 0;
        item.drugName = "硝苯地平";
        item.repeatInterval = "1";
        item.remindCount = "1";
        item.frequencyType = "01";
        item.remindTime = "08:00";
        item.startDate = text(day(1));
        item.days = "3";
        item.mpiId = "mpi-1";
        item.personName = "张三";
        item.remind = "1";
        AddMedicationReminderActivity a = launch(AddMedicationReminderActivity.class, new Intent().putExtra("item", item));
        assertTrue(shows(a, "每1天"));
        assertTrue(shows(a, "3天"));
        // Opened from an item, the save button stays hidden until the edit action is tapped.
        assertTrue(!a.findViewById(R.id.tvSure).isShown());
        tap(a, "修改");
        // Saving with every field as loaded is refused with a not-modified toast, so no save call
        // is made.
        click(a, R.id.tvSure);
        awaitToast("您还未修改用药提醒信息");
        assertTrue(server.callsTo("pcn.medDrugAppService", "saveMedDrugRemind").isEmpty());
    }
}

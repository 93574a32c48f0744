/*
 * Exercises the health-record screens with the logged-in user of HealthTestBase, on a 1600dp-high
 * screen so that list rows exist as children and can be tapped by their text. The helper record
 * builds a RecordSubItemVo with dcid dc1 at org h1, and open wraps it with mpiid m9 as a detail
 * screen's launch intent. Each test registers canned answers, launches a screen and waits for
 * text. It then checks the last call's parameters and the next started screen, following into that
 * screen where the flow continues. The last test walks the entries of the My tab.
 */
package com.dallavan.mhealthp.zhuhai.health;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.jkda.MyFileActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.evaluate.EvaluateActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.AddMedicalEvaluationActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.HealthRecordListsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.HosOutDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.MedicalEvaluateDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.MedicalEvaluationListActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.MyRecordsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.VisitDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.servicerecord.ServiceListActivity;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.RecordSubItemVo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My records (on a tall screen, so every row of a list is laid out): the year lists, a visit, a discharge summary,
 * an exam report and medical evaluations; and what the My tab opens: my file (after its notice), the service and
 * the evaluation records.
 */
@Config(qualifiers = "h1600dp")
public class HealthRecordsTest extends HealthTestBase {

    /**
     * Only the title varies between calls, and null is allowed, as the exam test passes it.
     */
    private static RecordSubItemVo record(String title) {
        RecordSubItemVo r = new RecordSubItemVo();
        r.dcid = "dc1";
        r.orgCode = "h1";
        r.orgName = "珠海市人民医院";
        r.deptName = "心内科";
        r.title = title;
        r.optDate = "2024-03-01";
        r.inDate = "2024-03-01";
        r.outDate = "2024-03-06";
        return r;
    }

    /**
     * The detail screens send the record's fields and the mpiid m9 from this intent in their
     * queries.
     */
    private static Intent open(RecordSubItemVo r) {
        return new Intent().putExtra("data", r).putExtra("mpiid", "m9");
    }

    @Test
    public void theClinicYearsListTheVisitsAndAVisitOpens() throws Exception {
        // Year 2024 arrives with its records and hasmore false. Year 2023 arrives without records,
        // so tapping it fetches them through getListByYear.
        server.answer("hcn.clinicRecords|getList", "{\"mpiid\":\"m9\",\"yearData\":[{\"year\":\"2024\",\"hasmore\":false,"
                + "\"record\":[{\"dcid\":\"dc1\",\"orgCode\":\"h1\",\"orgName\":\"珠海市人民医院\",\"deptName\":\"心内科\","
                + "\"title\":\"高血压\",\"optDate\":\"2024-03-01\"}]},{\"year\":\"2023\"}]}");
        server.answer("hcn.clinicRecords|getListByYear", "{\"year\":\"2023\",\"record\":[{\"dcid\":\"dc0\",\"title\":\"感冒\"}]}");
        server.answer("hcn.clinicRecords|detail", "{\"diagnosis\":\"原发性高血压\",\"doctorName\":\"李医生\","
                + "\"information\":[{\"title\":\"医嘱\",\"content\":\"低盐饮食\"}]}");
        MyRecordsActivity a = launch(MyRecordsActivity.class, new Intent());
        awaitShown(a, "高血压");
        assertTrue(shows(a, "珠海市人民医院"));
        // The visit date 2024-03-01 is shown as 03/01.
        assertTrue(shows(a, "03/01"));
        // getList sends certificate type "01" and the user's certificate number.
        assertEquals("[\"01\",\"" + ID_NO + "\"]", paramsOf("hcn.clinicRecords", "getList").toString());

        tap(a, "2023");
        awaitShown(a, "感冒");
        // The year query uses the mpiid returned by getList, m9, not the logged-in mpi-1.
        assertEquals("[\"m9\",\"2023\"]", paramsOf("hcn.clinicRecords", "getListByYear").toString());

        tap(a, "感冒");
        VisitDetailsActivity visit = follow(started(a), VisitDetailsActivity.class);
        awaitShown(visit, "原发性高血压");
        assertTrue(shows(visit, "低盐饮食"));
        // A record loaded by year lacks orgCode and orgName, so the detail query sends both as
        // null.
        assertEquals("[\"dc0\",\"m9\",null,null]", paramsOf("hcn.clinicRecords", "detail").toString());
    }

    @Test
    public void aDischargeSummaryShowsTheStay() throws Exception {
        // The second information entry has no title and must not be shown.
        server.answer("hcn.inHosRecords|detail", "{\"inDiagnosis\":\"胸痛\",\"outDiagnosis\":\"冠心病\",\"doctorName\":\"王医生\","
                + "\"information\":[{\"title\":\"出院医嘱\",\"content\":\"按时服药\"},{\"content\":\"无标题\"}]}");
        HosOutDetailsActivity a = launch(HosOutDetailsActivity.class, open(record("冠心病")));
        awaitShown(a, "按时服药");
        assertTrue(shows(a, "胸痛"));
        assertTrue(shows(a, "王医生"));
        // The record's outDate, 2024-03-06, is shown.
        assertTrue(shows(a, "2024-03-06"));
        assertFalse(shows(a, "无标题"));
        // The discharge query sends dcid, mpiid, orgCode and orgName, taken from the launch
        // intent.
        assertEquals("[\"dc1\",\"m9\",\"h1\",\"珠海市人民医院\"]", paramsOf("hcn.inHosRecords", "detail").toString());
    }

    @Test
    public void anExamReportShowsTheSummaryAndOpensADepartment() throws Exception {
        server.answer("hcn.examinationRecords|detail", "{\"advice\":\"适量运动\",\"depts\":[{\"deptName\":\"内科\",\"summary\":\"未见异常\","
                + "\"items\":[{\"itemName\":\"心率\",\"result\":\"72\",\"unit\":\"次/分\",\"reference\":\"60-100\"}]}]}");
        // A record with a null title still opens its report.
        PhysicalDetailsActivity a = launch(PhysicalDetailsActivity.class, open(record(null)));
        // The summary tab shows each department as its name, a full-width colon and its summary.
        awaitShown(a, "内科：未见异常");
        assertTrue(shows(a, "适量运动"));

        // The details tab lists the departments collapsed. Tapping one shows its items, with
        // result and unit joined by a space.
        click(a, R.id.tv_phy_tab_details);
        awaitShown(a, "内科");
        assertFalse(shows(a, "心率"));
        tap(a, "内科");
        awaitShown(a, "72 次/分");
        assertTrue(shows(a, "60-100"));
    }

    @Test
    public void medicalEvaluationsAreListedReadAndAdded() throws Exception {
        // The score string "4" becomes a rating of 4 on the detail screen.
        server.answer("hcn.visitCommentService|queryVisitComment", "[{\"title\":\"高血压\",\"score\":\"4\",\"content\":\"很满意\","
                + "\"modificationTime\":\"2024-03-02 10:00\"}]");
        server.answer("hcn.visitCommentService|addVisitComment", null);
        Intent intent = new Intent().putExtra("recordId", "dc1").putExtra("title", "高血压");
        MedicalEvaluationListActivity list = launch(MedicalEvaluationListActivity.class, intent);
        awaitShown(list, "2024-03-02 10:00");
        // The list query sends the record id, "1" and the certificate number.
        assertEquals("[\"dc1\",\"1\",\"" + ID_NO + "\"]", paramsOf("hcn.visitCommentService", "queryVisitComment").toString());

        tap(list, "2024-03-02 10:00");
        MedicalEvaluateDetailActivity detail = follow(started(list), MedicalEvaluateDetailActivity.class);
        assertTrue(shows(detail, "很满意"));
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0f);

        // The add screen reuses the list's intent for the record id and title.
        AddMedicalEvaluationActivity add = launch(AddMedicalEvaluationActivity.class, intent);
        // A submit with no text is refused with a toast, and addVisitComment is not called.
        click(add, R.id.tv_submit);
        awaitToast("请输入评价内容");
        ((RatingBar) add.findViewById(R.id.ratingBar)).setRating(5);
        ((EditText) add.findViewById(R.id.et_content)).setText("医生很专业");
        click(add, R.id.tv_submit);
        awaitToast("提交评价成功");
        // The add call sends the record id, "1", the certificate number, the title, the text, and
        // the rating as an integer.
        assertEquals("[\"dc1\",\"1\",\"" + ID_NO + "\",\"高血压\",\"医生很专业\",5]",
                paramsOf("hcn.visitCommentService", "addVisitComment").toString());
    }

    @Test
    public void aYearsFullExamListOpensAReportAndAFailedPageSaysWhy() throws Exception {
        server.answer("hcn.examinationRecords|getMore", "{\"year\":\"2024\",\"hasmore\":false,\"record\":[{\"dcid\":\"ex1\","
                + "\"orgName\":\"体检中心\",\"checkupDate\":\"2024-04-02\"}]}");
        // Type 2 selects exam records; type 0, used below, selects clinic records, each with its
        // own getMore service.
        Intent more = new Intent().putExtra("title", "2024").putExtra("mpiid", "m9").putExtra("type", 2);
        HealthRecordListsActivity a = launch(HealthRecordListsActivity.class, more);
        awaitShown(a, "体检日期: 04/02");
        // A record without a summary date shows 无 in its place.
        assertTrue(shows(a, "总检日期: 无"));
        // getMore is called with mpiid, year, 1 and 50.
        assertEquals("[\"m9\",\"2024\",1,50]", paramsOf("hcn.examinationRecords", "getMore").toString());
        tap(a, "体检中心");
        assertEquals(PhysicalDetailsActivity.class.getName(), started(a).getComponent().getClassName());

        // An answer carrying code 500 and a message makes the list screen show that message.
        server.answer("hcn.clinicRecords|getMore", "{\"code\":500,\"msg\":\"档案服务繁忙\"}");
        // putExtra changes and returns the same intent, so more itself now holds type 0.
        HealthRecordListsActivity failed = launch(HealthRecordListsActivity.class, more.putExtra("type", 0));
        awaitShown(failed, "档案服务繁忙");
    }

    @Test
    public void theMyTabOpensMyFileAfterTheNoticeAndTheServiceAndEvaluationRecords() throws Exception {
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.rb_my)).setChecked(true);
        // The electronic file entry shows a notice dialog first; no screen starts until it is
        // confirmed.
        tap(main, "电子健康档案");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(shows(notice.getWindow().getDecorView(), "温馨提示"));
        assertEquals(null, started(main));
        find(notice.getWindow().getDecorView(), "确定").performClick();
        MyFileActivity file = follow(started(main), MyFileActivity.class);
        // The WebView is the first child of web_layout. The URL it loaded last carries the
        // certificate type and number, nationality, token, mpiId and userId as query parameters.
        String url = shadowOf((WebView) ((FrameLayout) file.findViewById(R.id.web_layout)).getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.contains("certificateType=01&certificateNo=" + ID_NO + "&nationality=01&token=tk-1&mpiId=mpi-1&userId=u1"));
        assertTrue(shows(file, "我的档案"));

        tap(main, "服务记录");
        Intent services = started(main);
        assertEquals(ServiceListActivity.class.getName(), services.getComponent().getClassName());
        // The service records screen receives the user's mpiId under Key1.
        assertEquals("mpi-1", services.getStringExtra("Key1"));
        tap(main, "健康评价");
        assertEquals(EvaluateActivity.class.getName(), started(main).getComponent().getClassName());
    }
}

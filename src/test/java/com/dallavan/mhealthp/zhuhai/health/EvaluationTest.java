/*
 * Exercises the visit-evaluation screens against canned service answers, with the logged-in user
 * from HealthTestBase (mpiId mpi-1, userId u1). Static helpers build an appointment intent
 * carrying AppointHistoryVo id 101 with doctor d1, and the RECORDS answer holding one record with
 * id 77. The helpers rate and rateIn set RatingBars row by row inside a chosen container. Each
 * test registers its answers first, launches a screen, waits for text to appear and drives the
 * screen with clicks. It then inspects the last call's parameters through paramsOf and the next
 * started intent through started, often continuing into that screen with follow.
 */
package com.dallavan.mhealthp.zhuhai.health;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateHistroyActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateImpressionActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.evaluate.EvaluateActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.evaluate.EvaluateAppointSearchActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.evaluate.EvaluateDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.evaluate.EvaluateServiceSearchActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointHistoryVo;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateListVo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Evaluating a visit: the first evaluation of an appointment, its rules, a follow-up, reading it back, and the evaluation records and their search. */
public class EvaluationTest extends HealthTestBase {

    /**
     * Two evaluation items with ids 1 and 2, in row order. So rate(a, 5, 4) gives item 1 five
     * stars and item 2 four, as the itemList assertion checks.
     */
    private static final String ITEMS = "[{\"id\":\"1\",\"content\":\"服务态度\"},{\"id\":\"2\",\"content\":\"医疗水平\"}]";

    /**
     * Builds the launch intent for evaluating an appointment. Its values reappear in the requests:
     * businessId 101, doctorId d1, and orgId h1 in the survey URL.
     */
    private static Intent appointment() {
        AppointHistoryVo vo = new AppointHistoryVo();
        vo.id = "101";
        vo.orgId = "h1";
        vo.organizationName = "珠海市人民医院";
        vo.deptRegName = "心内科";
        vo.doctorId = "d1";
        vo.doctorName = "李医生";
        vo.startDt = "2024-03-01 08:30:00";
        return new Intent().putExtra("appoint", vo);
    }

    /**
     * One evaluation record with id 77, evaluationType 1 and no department; a follow-up on it
     * sends id 77.
     */
    private static final String RECORDS = "[{\"id\":\"77\",\"doctName\":\"李医生\",\"orgName\":\"珠海市人民医院\","
            + "\"regDt\":\"2024-03-01 08:30:00\",\"source\":\"预约挂号\",\"evaluationType\":\"1\"}]";

    private static void rate(EvaluateInfoActivity a, int... stars) {
        rateIn(a, R.id.ll_evaluate, stars);
    }

    /**
     * Sets the RatingBar of the i-th child to stars[i]. Passing fewer values than there are rows
     * leaves the remaining rows unrated, which the unrated-item test relies on. Each touched child
     * must contain a ratingBar, or the chained call fails.
     */
    private static void rateIn(EvaluateInfoActivity a, int list, int... stars) {
        ViewGroup items = (ViewGroup) a.findViewById(list);
        for (int i = 0; i < stars.length; i++) {
            ((RatingBar) items.getChildAt(i).findViewById(R.id.ratingBar)).setRating(stars[i]);
        }
    }

    @Test
    public void aFirstEvaluationSendsTheRatingsAndTheComment() throws Exception {
        // Items and a null evaluateDoct answer are registered before launch, because the screen
        // queries its items as it starts.
        server.answer("hcn.evaluation|queryItemsByBusinessType", ITEMS);
        server.answer("hcn.evaluation|evaluateDoct", null);
        EvaluateInfoActivity a = launch(EvaluateInfoActivity.class, appointment());
        awaitShown(a, "医疗水平");
        assertTrue(shows(a, "李医生"));
        assertTrue(shows(a, "2024-03-01"));
        // The item query sends "001", then "1" for a first evaluation (the follow-up test sends
        // "2"), then "1".
        assertEquals("[\"001\",\"1\",\"1\"]", paramsOf("hcn.evaluation", "queryItemsByBusinessType").toString());

        // Five and four stars; the label 很棒的 then appears.
        rate(a, 5, 4);
        assertTrue(shows(a, "很棒的"));
        ((EditText) a.findViewById(R.id.et_content)).setText("医生很耐心");
        click(a, R.id.tv_submit);
        awaitCall("hcn.evaluation", "evaluateDoct");
        awaitToast("评价成功");
        // The evaluateDoct payload is one object. businessId is the appointment id 101, sent as a
        // number; mpiId comes from the logged-in user; and accasion 1 marks a first evaluation.
        JsonObject sent = paramsOf("hcn.evaluation", "evaluateDoct").get(0).getAsJsonObject();
        assertEquals(101, sent.get("businessId").getAsLong());
        assertEquals("d1", sent.get("doctorId").getAsString());
        assertEquals("mpi-1", sent.get("mpiId").getAsString());
        assertEquals("1", sent.get("accasion").getAsString());
        // The comment travels percent-encoded as UTF-8, so it is decoded before the comparison.
        assertEquals("医生很耐心", URLDecoder.decode(sent.get("firstContent").getAsString(), "utf-8"));
        // Items are serialized with a null content field, which the replace strips so that the
        // comparison covers only itemId and level.
        assertEquals("[{\"itemId\":1,\"level\":5},{\"itemId\":2,\"level\":4}]",
                sent.get("itemList").toString().replaceAll(",\"content\":null", ""));
        // A successful submit closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void anUnratedItemStopsTheSubmitAndALowOneAsksFirstThenOpensTheSurvey() throws Exception {
        server.answer("hcn.evaluation|queryItemsByBusinessType", ITEMS);
        server.answer("hcn.evaluation|evaluateDoct", null);
        EvaluateInfoActivity a = launch(EvaluateInfoActivity.class, appointment());
        awaitShown(a, "医疗水平");
        // Only item 1 is rated, so the submit is refused with a toast and nothing is sent.
        rate(a, 5);
        click(a, R.id.tv_submit);
        awaitToast("您还有未评分的项目哦");
        // Rates again from the first row. Item 2 at two stars gives a rating below three, which
        // asks for confirmation before sending.
        rate(a, 5, 2);
        click(a, R.id.tv_submit);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定提交3星以下评分吗？"));
        // Nothing reaches evaluateDoct until the dialog is confirmed.
        assertTrue(server.callsTo("hcn.evaluation", "evaluateDoct").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        awaitCall("hcn.evaluation", "evaluateDoct");
        // An average below 4 opens the hospital's satisfaction survey.
        Intent survey = started(a);
        // Here the average is (5 + 2) / 2 = 3.5, so the started screen is WebActivity.
        assertEquals(WebActivity.class.getName(), survey.getComponent().getClassName());
        String url = survey.getStringExtra("url");
        // The survey URL carries the session token, the user's mpiId and the appointment's orgId
        // h1.
        assertTrue(url, url.contains("outpatientSatisfaction?token=tk-1&mpiId=mpi-1&model=1&orgId=h1"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFollowUpFromTheRecordsIsSentAndTheRecordsReload() throws Exception {
        // The records screen lists RECORDS. Its follow-up action starts the evaluation screen for
        // a result, and that result triggers a second list query.
        server.answer("hcn.evaluation|queryEvaluateList", RECORDS);
        server.answer("hcn.evaluation|queryItemsByBusinessType", ITEMS);
        server.answer("hcn.evaluation|evaluateDoct", null);
        EvaluateActivity records = launch(EvaluateActivity.class, new Intent());
        awaitShown(records, "追评");
        tap(records, "追评");
        Intent toFollowUp = started(records);
        // follow checks that the started intent names EvaluateInfoActivity, then launches it with
        // that intent, so the record travels along.
        EvaluateInfoActivity a = follow(toFollowUp, EvaluateInfoActivity.class);
        awaitShown(a, "医疗水平");
        // The second parameter is "2" for a follow-up, where a first evaluation sends "1".
        assertEquals("[\"001\",\"2\",\"1\"]", paramsOf("hcn.evaluation", "queryItemsByBusinessType").toString());
        // Follow-up ratings go into the ll_evaluate_add rows, not the first-evaluation rows, and
        // the text goes into et_addcontent.
        rateIn(a, R.id.ll_evaluate_add, 5, 4);
        ((EditText) a.findViewById(R.id.et_addcontent)).setText("复诊很顺利");
        click(a, R.id.tv_submit);
        awaitCall("hcn.evaluation", "evaluateDoct");
        JsonObject sent = paramsOf("hcn.evaluation", "evaluateDoct").get(0).getAsJsonObject();
        // accasion 2 together with the record id 77 identifies the follow-up.
        assertEquals("2", sent.get("accasion").getAsString());
        assertEquals(77, sent.get("id").getAsLong());
        assertEquals("复诊很顺利", URLDecoder.decode(sent.get("addContent").getAsString(), "utf-8"));
        // After the send, a dialog is shown; confirming it sets RESULT_OK on the follow-up screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result is handed to the records screen by hand. The screen must then reload, making
        // two queryEvaluateList calls in all.
        shadowOf(records).receiveResult(toFollowUp, Activity.RESULT_OK, null);
        awaitCall("hcn.evaluation", "queryEvaluateList", 2);
    }

    /** The evaluation history (a screen nothing opens yet) opens a follow-up for its result and reloads when it is done. */
    @Test
    public void theHistoryReloadsAfterAFollowUp() throws Exception {
        server.answer("hcn.evaluation|queryEvaluateList", RECORDS);
        EvaluateHistroyActivity history = launch(EvaluateHistroyActivity.class, new Intent());
        awaitShown(history, "李医生");
        tap(history, "追评");
        // The follow-up is started for a result, so its intent is read from the for-result list.
        ShadowActivity.IntentForResult followUp = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(EvaluateInfoActivity.class.getName(), followUp.intent.getComponent().getClassName());
        // Re-registering the answer as an empty list before the result is delivered makes the
        // reload show the empty-state text and drop the old row.
        server.answer("hcn.evaluation|queryEvaluateList", "[]");
        shadowOf(history).receiveResult(followUp.intent, Activity.RESULT_OK, null);
        awaitShown(history, "暂无评价");
        assertTrue(!shows(history, "李医生"));
    }

    @Test
    public void anEvaluationIsReadBackWithItsDoctorImpression() throws Exception {
        // The detail answer carries the first comment percent-encoded and a single item at level
        // 3, which the screen labels 一般般.
        server.answer("hcn.evaluation|queryById", "{\"firstContent\":\"%E5%BE%88%E5%A5%BD\",\"deptName\":\"心内科\","
                + "\"doctId\":\"d1\",\"doctName\":\"李医生\",\"doctSex\":\"1\",\"itemList\":[{\"itemId\":1,\"level\":3,\"content\":\"服务态度\"}]}");
        server.answer("hcn.evaluation|queryDoctorEvaluateList", "[{\"userName\":\"王*\",\"addTime\":\"2024-03-02\",\"content\":\"耐心细致\"}]");
        EvaluateListVo vo = new EvaluateListVo();
        vo.id = "77";
        vo.businessId = "101";
        vo.orgId = "h1";
        vo.orgName = "珠海市人民医院";
        vo.regDt = "2024-03-01 08:30:00";
        EvaluateInfoDetailActivity a = launch(EvaluateInfoDetailActivity.class, new Intent().putExtra("vo", vo));
        awaitShown(a, "很好");
        assertTrue(shows(a, "服务态度"));
        assertTrue(shows(a, "一般般"));
        // The record is fetched by its id 77, not by the appointment's businessId.
        assertEquals("[\"77\"]", paramsOf("hcn.evaluation", "queryById").toString());

        click(a, R.id.tv_impression);
        EvaluateImpressionActivity impression = follow(started(a), EvaluateImpressionActivity.class);
        awaitShown(impression, "耐心细致");
        // The impression list is queried with org h1, doctor d1 and businessId 101. The doctor id
        // comes from the detail answer, because the launched vo has none.
        assertEquals("[\"h1\",\"d1\",\"101\"]", paramsOf("hcn.evaluation", "queryDoctorEvaluateList").toString());
    }

    @Test
    public void theEvaluationRecordsListAppointmentsAndServices() throws Exception {
        // Appointment records come from hcn.evaluation and service records from a separate
        // service. Service record id 12 drives both the search result and the detail query.
        server.answer("hcn.evaluation|queryEvaluateList", RECORDS);
        server.answer("pcn.baseEvaluationRecordService|queryEvaluationRecordList", "[{\"id\":12,\"objectName\":\"陈护士\","
                + "\"labelName\":\"血压测量\",\"addTime\":\"2024-05-02 10:00:00\",\"businessType\":\"004\"}]");
        server.answer("pcn.baseEvaluationRecordService|queryEvaluationRecordDetail", "{\"userName\":\"张三\",\"addTime\":\"2024-05-02 10:00:00\","
                + "\"content\":\"%E5%BE%88%E5%87%86%E6%97%B6\",\"itemList\":[{\"itemId\":1,\"level\":5,\"content\":\"服务态度\"}]}");
        EvaluateActivity a = launch(EvaluateActivity.class, new Intent());
        awaitShown(a, "李医生");
        assertTrue(shows(a, "就诊时间：2024-03-01"));
        assertTrue(shows(a, "追评"));
        // The list query is keyed by the logged-in user's userId.
        assertEquals("u1", paramsOf("hcn.evaluation", "queryEvaluateList").get(0).getAsJsonObject().get("userId").getAsString());

        // Switching to the service tab queries with queryType service.
        click(a, R.id.tv_service);
        awaitShown(a, "陈护士");
        assertTrue(shows(a, "服务记录"));
        assertEquals("service", paramsOf("pcn.baseEvaluationRecordService", "queryEvaluationRecordList")
                .get(0).getAsJsonObject().get("queryType").getAsString());
        // On the service tab, the title-bar search opens the service search, where the appointment
        // tab opens the appointment search.
        click(a, R.id.title_bar_right_img);
        EvaluateServiceSearchActivity search = follow(started(a), EvaluateServiceSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("陈");
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.listView);
        // populateItems lays out the rows so that the first child exists and can be clicked.
        shadowOf(found).populateItems();
        assertEquals(1, found.getCount());
        found.performItemClick(found.getChildAt(0), 0, 0);
        // The chosen record's id travels as a long under Key1.
        assertEquals(12L, started(search).getLongExtra("Key1", 0));
        // Tapping the row on the records screen opens the detail, which is queried by the numeric
        // id 12.
        tap(a, "陈护士");
        EvaluateDetailActivity detail = follow(started(a), EvaluateDetailActivity.class);
        awaitShown(detail, "很准时");
        assertTrue(shows(detail, "2024-05-02"));
        assertEquals("[12]", paramsOf("pcn.baseEvaluationRecordService", "queryEvaluationRecordDetail").toString());
    }

    @Test
    public void theAppointmentSearchFindsARecordWithoutADepartmentAndOpensItsFollowUp() throws Exception {
        // RECORDS has no deptName. The search text below is part of its orgName and must still
        // find the record.
        server.answer("hcn.evaluation|queryEvaluateList", RECORDS);
        EvaluateActivity a = launch(EvaluateActivity.class, new Intent());
        awaitShown(a, "李医生");
        click(a, R.id.title_bar_right_img);
        EvaluateAppointSearchActivity search = follow(started(a), EvaluateAppointSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("人民医院");
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.listView);
        shadowOf(found).populateItems();
        assertEquals(1, found.getCount());
        // The follow-up action on the search result starts the evaluation screen for a result.
        tap(search, "追评");
        ShadowActivity.IntentForResult followUp = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(EvaluateInfoActivity.class.getName(), followUp.intent.getComponent().getClassName());
    }
}

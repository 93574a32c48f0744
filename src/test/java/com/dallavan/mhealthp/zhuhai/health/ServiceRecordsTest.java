/*
 * Follows signed-service records from a member's packages down to one service's visits, and on to
 * rating a visit and reading a rating back. Each test registers canned replies for the
 * "service|method" calls, launches a screen, and opens the next screen from the intent the
 * previous one started. It then checks the request parameters each screen sends. The evaluation
 * definition decides whether a comment box appears: with it, a one-star rating needs text before
 * it is saved. Without it, the rating is saved as it is. Returning a result to the service detail
 * makes it load its visits again.
 */
package com.dallavan.mhealthp.zhuhai.health;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.servicerecord.ServiceDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.servicerecord.ServiceHistoryListActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.servicerecord.ServiceListActivity;
import com.dallavan.mhealthp.zhuhai.activity.servicerecord.ServiceEvaluateActivity;
import com.dallavan.mhealthp.zhuhai.activity.servicerecord.ServiceEvaluateResultActivity;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.ServiceRecordExeList;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service records: a member's packages, a package's services, a service's visits, evaluating one and its result. */
@Config(qualifiers = "h1600dp")
public class ServiceRecordsTest extends HealthTestBase {

    /**
     * contentFlag "1" turns on the comment area on the rating screen; the second test swaps it to
     * "0" with a string replace to turn it off.
     */
    private static final String DEFINITION = "{\"id\":\"df1\",\"businessType\":\"004\",\"contentFlag\":\"1\","
            + "\"itemList\":[{\"itemId\":\"1\",\"itemName\":\"服务态度\"}]}";

    @Test
    public void aServiceIsFollowedFromThePackageToItsEvaluation() throws Exception {
        server.answer("pcn.residentSignService|queryFamily", "[{\"mpiId\":\"mpi-2\",\"personName\":\"张小明\",\"status\":\"2\",\"idOrNo\":\"x\"},"
                + "{\"mpiId\":\"mpi-1\",\"personName\":\"张三\",\"status\":\"2\",\"idOrNo\":\"" + ID_NO + "\"},"
                + "{\"mpiId\":\"mpi-3\",\"personName\":\"未签约\",\"status\":\"1\",\"idOrNo\":\"y\"}]");
        server.answer("pcn.pcnSignPackService|queryPcnSignPack", "[{\"signPackId\":\"sp1\",\"spPackName\":\"老年人服务包\","
                + "\"startDate\":\"2024-01-01 00:00:00\",\"endDate\":\"2024-12-31 00:00:00\",\"currentDate\":\"2024-06-01\",\"finished\":\"n\"}]");
        server.answer("pcn.pcnSignPackService|queryPcnSignPackAndItems", "[{\"signServiceId\":\"ss1\",\"serviceName\":\"血压测量\","
                + "\"serviceDesc\":\"每季度一次\",\"times\":4,\"remainTimes\":3},{\"signServiceId\":\"ss2\",\"serviceName\":\"健康评估\",\"times\":1,\"remainTimes\":1}]");
        server.answer("pcn.pcnSignServiceService|queryPcnSignServiceAndExecs", "{\"evaluationEnable\":\"1\",\"execList\":[{\"exeId\":\"e1\","
                + "\"serviceId\":\"s1\",\"serviceName\":\"血压测量\",\"exeUserId\":9,\"exeUserName\":\"陈护士\",\"exeUserType\":\"2\","
                + "\"exeAddr\":\"社区卫生站\",\"exeDt\":\"2024-05-01 09:00:00\",\"exeWay\":\"01\",\"exeDesc\":\"血压130/85\",\"evaluateFalg\":\"0\",\"attas\":[]}]}");
        server.answer("pcn.baseEvaluationDefineService|queryEvaluationDefineAndItemsByBussinessType", DEFINITION);
        server.answer("pcn.baseEvaluationRecordService|saveEvaluation", null);

        // Key1 picks the member whose packages are loaded, so the package query at 147 is sent
        // with ["mpi-1"].
        ServiceListActivity list = launch(ServiceListActivity.class, new Intent().putExtra("Key1", "mpi-1"));
        awaitShown(list, "老年人服务包");
        // The entry whose ID number matches the user's is labelled "我" ("me") instead of by its
        // name.
        assertTrue(shows(list, "我"));
        assertTrue(shows(list, "张小明"));
        assertTrue(!shows(list, "未签约"));
        assertEquals("[\"mpi-1\"]", paramsOf("pcn.pcnSignPackService", "queryPcnSignPack").toString());

        tap(list, "老年人服务包");
        ServiceHistoryListActivity items = follow(started(list), ServiceHistoryListActivity.class);
        awaitShown(items, "血压测量");
        // The service period shows only the day part of startDate and endDate, joined by "--".
        assertTrue(shows(items, "服务周期：2024-01-01--2024-12-31"));
        assertEquals("[\"sp1\"]", paramsOf("pcn.pcnSignPackService", "queryPcnSignPackAndItems").toString());
        // This service has remainTimes equal to times, so tapping it shows the "no service record"
        // toast and opens nothing.
        tap(items, "健康评估");
        awaitToast("暂无服务记录");
        tap(items, "血压测量");
        ServiceDetailActivity detail = follow(started(items), ServiceDetailActivity.class);
        awaitShown(detail, "陈护士");
        // The detail combines the item's times 4 and remainTimes 3 into one line, so it depends on
        // values from the item list, not only on the exec query.
        assertTrue(shows(detail, "总次数：4次 剩余3次"));
        assertTrue(shows(detail, "上门服务"));
        assertEquals("[\"ss1\"]", paramsOf("pcn.pcnSignServiceService", "queryPcnSignServiceAndExecs").toString());

        // evaluateFalg "0" on the visit and evaluationEnable "1" on the service are both set, and
        // the visit row shows the rating action tapped here.
        tap(detail, "评价");
        Intent toEvaluate = started(detail);
        ServiceEvaluateActivity evaluate = follow(toEvaluate, ServiceEvaluateActivity.class);
        awaitShown(evaluate, "服务态度");
        ((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(1);
        click(evaluate, R.id.submit);
        awaitToast("评价内容不能为空");
        ((EditText) evaluate.findViewById(R.id.msg)).setText("来晚了");
        click(evaluate, R.id.submit);
        awaitCall("pcn.baseEvaluationRecordService", "saveEvaluation");
        JsonObject sent = paramsOf("pcn.baseEvaluationRecordService", "saveEvaluation").get(0).getAsJsonObject();
        JsonObject record = sent.getAsJsonObject("evaluationRecord");
        // The record is built from the visit: businessId is exeId, businessTime keeps only the
        // date part of exeDt, and objectName and objectId come from exeUserName and exeUserId (9,
        // read as a long).
        assertEquals("e1", record.get("businessId").getAsString());
        assertEquals("2024-05-01", record.get("businessTime").getAsString());
        assertEquals("陈护士", record.get("objectName").getAsString());
        assertEquals(9, record.get("objectId").getAsLong());
        assertEquals("来晚了", record.get("content").getAsString());
        // The star count becomes the level of the single definition item, so one star is saved as
        // level 1.
        assertEquals(1, sent.getAsJsonArray("itemList").get(0).getAsJsonObject().get("level").getAsInt());
        awaitToast("评价成功");
        // The evaluated visit reloads when the evaluation comes back done.
        shadowOf(detail).receiveResult(toEvaluate, shadowOf(evaluate).getResultCode(), null);
        // Feeding back the rating screen's own result code makes the detail query its visits a
        // second time, which is why the count awaited here is 2.
        awaitCall("pcn.pcnSignServiceService", "queryPcnSignServiceAndExecs", 2);
    }

    /** Without the comment area (contentFlag not "1") a one-star rating is sent as it is. */
    @Test
    public void aLowRatingNeedsNoCommentWhenTheDefinitionHasNoCommentArea() throws Exception {
        // Only contentFlag changes, so the same item and definition id are used with the comment
        // box hidden.
        server.answer("pcn.baseEvaluationDefineService|queryEvaluationDefineAndItemsByBussinessType",
                DEFINITION.replace("\"contentFlag\":\"1\"", "\"contentFlag\":\"0\""));
        server.answer("pcn.baseEvaluationRecordService|saveEvaluation", null);
        ServiceRecordExeList bean = new ServiceRecordExeList();
        bean.serviceId = "s1";
        bean.exeDt = "2024-05-01 09:00:00";
        // Without the list screens, the visit bean goes in Key1 and the execution id in Key2,
        // which is how the detail screen hands them on.
        ServiceEvaluateActivity evaluate = launch(ServiceEvaluateActivity.class,
                new Intent().putExtra("Key1", bean).putExtra("Key2", "e1"));
        awaitShown(evaluate, "服务态度");
        // The comment field is hidden, so the submit below must not demand text.
        assertTrue(!evaluate.findViewById(R.id.msg).isShown());
        ((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(1);
        click(evaluate, R.id.submit);
        awaitCall("pcn.baseEvaluationRecordService", "saveEvaluation");
        assertEquals(1, paramsOf("pcn.baseEvaluationRecordService", "saveEvaluation").get(0).getAsJsonObject()
                .getAsJsonArray("itemList").get(0).getAsJsonObject().get("level").getAsInt());
    }

    /** A visit opened by its execution id closes once it is evaluated; the result screen reads an evaluation back (screens nothing opens yet). */
    @Test
    public void aVisitByItsIdClosesOnceEvaluatedAndTheResultIsShown() throws Exception {
        // This detail loads a single execution by id, and the reply also carries spPackName, which
        // the list-based detail took from the package.
        server.answer("pcn.pcnServiceExecService|queryByExecId", "{\"exeId\":\"e1\",\"serviceId\":\"s1\",\"serviceName\":\"血压测量\","
                + "\"spPackName\":\"老年人服务包\",\"exeUserId\":9,\"exeUserName\":\"陈护士\",\"exeDt\":\"2024-05-01 09:00:00\",\"exeWay\":\"02\"}");
        server.answer("pcn.baseEvaluationDefineService|queryEvaluationDefineAndItemsByBussinessType", DEFINITION);
        server.answer("pcn.baseEvaluationRecordService|saveEvaluation", null);
        server.answer("pcn.baseEvaluationRecordService|queryEvaluationRecordDetail", "{\"userName\":\"张三\",\"addTime\":\"2024-05-02\","
                + "\"content\":\"很准时\",\"itemList\":[{\"itemId\":1,\"level\":4,\"content\":\"服务态度\"}]}");
        com.dallavan.mhealthp.zhuhai.activity.servicerecord.ServiceDetailActivity visit = launch(
                com.dallavan.mhealthp.zhuhai.activity.servicerecord.ServiceDetailActivity.class, new Intent().putExtra("Key1", "e1"));
        awaitShown(visit, "陈护士");
        assertTrue(shows(visit, "电话服务"));
        assertTrue(shows(visit, "2024-05-01"));
        assertEquals("[\"e1\"]", paramsOf("pcn.pcnServiceExecService", "queryByExecId").toString());

        // On this screen the submit button opens the rating page instead of a row action.
        click(visit, R.id.submit);
        ServiceEvaluateActivity evaluate = follow(started(visit), ServiceEvaluateActivity.class);
        awaitShown(evaluate, "服务态度");
        ((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(5);
        click(evaluate, R.id.submit);
        awaitCall("pcn.baseEvaluationRecordService", "saveEvaluation");
        assertEquals("e1", paramsOf("pcn.baseEvaluationRecordService", "saveEvaluation").get(0).getAsJsonObject()
                .getAsJsonObject("evaluationRecord").get("businessId").getAsString());
        // Saving the rating closes the visit screen that started it, unlike the list-based detail,
        // which stays open and reloads.
        assertTrue(visit.isFinishing());

        // No Key1 extra is given, yet the screen still queries the record detail and shows the
        // canned reply.
        ServiceEvaluateResultActivity result = launch(ServiceEvaluateResultActivity.class, new Intent());
        awaitShown(result, "很准时");
        assertTrue(shows(result, "张三"));
        // The result bar shows the level of the first returned item, 4, read back as a float.
        assertEquals(4f, ((RatingBar) result.findViewById(R.id.ratingBar)).getRating(), 0f);
        // The submit button is hidden on the result screen because the evaluation is only shown,
        // not edited.
        assertTrue(!result.findViewById(R.id.submit).isShown());
    }

    /** The result screen asks for the evaluation it was opened with. */
    @Test
    public void theResultScreenQueriesTheRecordItWasOpenedWith() throws Exception {
        server.answer("pcn.baseEvaluationRecordService|queryEvaluationRecordDetail", "{\"userName\":\"张三\",\"content\":\"很准时\"}");
        ServiceEvaluateResultActivity result = launch(ServiceEvaluateResultActivity.class, new Intent().putExtra("Key1", "r1"));
        awaitShown(result, "很准时");
        // The record id "r1" passed as Key1 is sent as the "id" field of the query's first
        // parameter.
        assertEquals("r1", paramsOf("pcn.baseEvaluationRecordService", "queryEvaluationRecordDetail").get(0)
                .getAsJsonObject().get("id").getAsString());
    }
}

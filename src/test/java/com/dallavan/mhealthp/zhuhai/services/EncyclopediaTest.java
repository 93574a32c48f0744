/*
 * Exercises the disease, test/check and drug encyclopedia screens against registered replies.
 * Lists lead to detail screens, details can be collected, searches replace their results, and a
 * scan returns the code read from a camera picture. Detail replies share one JSON template whose
 * second section is empty, so tests can check that empty sections are hidden.
 * CycloDetailView.linkIntent turns a JSON link of type and id into the intent for a detail screen,
 * and gives null for type 4.
 */
package com.dallavan.mhealthp.zhuhai.services;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloDetailView;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.ClinicalPathActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.ClinicalPathDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.CollectDiseaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.CommonDiseaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.CycloDiseaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck.CycloTestOrCheckActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck.TestItemDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck.TestOrCheckItemActivity;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DiseaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.TestOrCheckItemVo;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 疾病、检验检查和药品百科：列表、详情、收藏、检索和扫码。 */
public class EncyclopediaTest extends ServicesTestBase {
    /**
     * The format arguments are the entry name, the first section title and its content. The second
     * section, 空段, always has empty content.
     */
    private static final String DETAIL = "{\"name\":\"%s\",\"sections\":[{\"title\":\"%s\",\"content\":\"%s\"},{\"title\":\"空段\",\"content\":\"\"}]}";

    @Test
    public void diseaseHomeOpensACommonDiseaseWhichTheUserCollects() throws Exception {
        // One common disease can stand for several entries: ids and names are joined with ||, here
        // d1 and d2 for the two names, and the detail opens on the first.
        answer("hcn.diseaseLibrary|queryAllKindsDisease", "{\"common\":[{\"id\":\"d1||d2\",\"name\":\"感冒\",\"ckbnames\":\"普通感冒||流行性感冒\"}],"
                + "\"collect\":[{\"id\":\"c1\",\"name\":\"高血压\"}],\"clinicalPath\":[{\"id\":\"p1\",\"name\":\"肺炎临床路径\"}]}");
        CycloDiseaseActivity home = launch(CycloDiseaseActivity.class);
        awaitShown(home, "感冒");
        assertTrue(shows(home, "高血压") && shows(home, "肺炎临床路径"));
        assertEquals("[\"mpi-1\",1,5]", sent("hcn.diseaseLibrary", "queryAllKindsDisease"));
        clickText(home, "感冒");
        Intent open = nextStarted();
        // Opening a common disease passes type 2 to the detail screen.
        assertEquals(2, open.getIntExtra("type", 0));

        answer("ckb.diseaseRpcServer|queryDiseaseEntityDetail", String.format(DETAIL, "普通感冒", "概述", "常见的上呼吸道感染"));
        answer("hcn.diseaseLibrary|isCollectDisease", "false");
        answer("hcn.diseaseLibrary|collectDisease", "true");
        CycloDiseaseDetailActivity detail = launch(CycloDiseaseDetailActivity.class, open);
        awaitShown(detail, "常见的上呼吸道感染");
        // Only the first id, d1, is requested. The empty section stays hidden, and the other name
        // is shown as something to open.
        assertEquals("[\"d1\"]", sent("ckb.diseaseRpcServer", "queryDiseaseEntityDetail"));
        assertTrue(shows(detail, "流行性感冒") && !shows(detail, "空段"));
        // The collect button is waited for on its own, since its label follows the
        // isCollectDisease reply.
        awaitShown(detail, "收藏");
        clickText(detail, "收藏");
        awaitShown(detail, "已收藏");
        // Collecting sends the user's mpiId, the entry id and the entry name.
        assertEquals("[\"mpi-1\",\"d1\",\"普通感冒\"]", sent("hcn.diseaseLibrary", "collectDisease"));
        clickText(detail, "流行性感冒");     // another disease of the common one
        // Clicking the sibling name requests its own id, d2, as a second detail call.
        await(() -> server.callsTo("ckb.diseaseRpcServer", "queryDiseaseEntityDetail").size() == 2);
        assertEquals("[\"d2\"]", sent("ckb.diseaseRpcServer", "queryDiseaseEntityDetail"));
    }

    @Test
    public void aDiseaseOpenedByALinkIsCollectedUnderTheNameItsDetailsGive() throws Exception {
        answer("ckb.diseaseRpcServer|queryDiseaseEntityDetail", String.format(DETAIL, "糖尿病", "概述", "血糖升高"));
        answer("hcn.diseaseLibrary|isCollectDisease", "false");
        answer("hcn.diseaseLibrary|collectDisease", "true");
        // The link carries only a type and an id, so the name sent on collect is the one from the
        // detail reply, 糖尿病.
        Intent link = CycloDetailView.linkIntent(RuntimeEnvironment.getApplication(), "{\"type\":2,\"id\":\"d9\"}");
        CycloDiseaseDetailActivity detail = launch(CycloDiseaseDetailActivity.class, link);
        awaitShown(detail, "糖尿病");
        awaitShown(detail, "收藏");
        clickText(detail, "收藏");
        assertEquals("[\"mpi-1\",\"d9\",\"糖尿病\"]", sent("hcn.diseaseLibrary", "collectDisease"));
    }

    @Test
    public void commonDiseasesByDepartmentOpenTheirDetail() throws Exception {
        // Diseases are grouped by department, and the people grouping is answered empty so only
        // the department group shows.
        String groups = "[{\"name\":\"呼吸内科\",\"diseases\":[{\"id\":\"d1\",\"name\":\"哮喘\",\"ckbnames\":\"支气管哮喘\"}]}]";
        answer("hcn.diseaseLibrary|queryCommonDiseaseByDept", groups);
        answer("hcn.diseaseLibrary|queryCommonDiseaseByPeople", "[]");
        CommonDiseaseActivity common = launch(CommonDiseaseActivity.class);
        awaitShown(common, "哮喘");
        assertTrue(shows(common, "呼吸内科"));
        clickText(common, "哮喘");
        // The clicked disease reaches the detail as a DiseaseVo whose id and name come from id and
        // ckbnames.
        DiseaseVo vo = (DiseaseVo) nextStarted().getSerializableExtra("vo");
        assertEquals("d1", vo.diseaseEntityId);
        assertEquals("支气管哮喘", vo.diseaseEntityName);
    }

    @Test
    public void collectedDiseasesAndClinicalPathsListAndOpen() throws Exception {
        answer("hcn.diseaseLibrary|queryCollectDisease", "[{\"id\":\"c1\",\"name\":\"高血压\"}]");
        CollectDiseaseActivity collected = launch(CollectDiseaseActivity.class);
        awaitShown(collected, "高血压");
        assertEquals("[\"mpi-1\",1,100]", sent("hcn.diseaseLibrary", "queryCollectDisease"));
        clickText(collected, "高血压");
        assertEquals("c1", ((DiseaseVo) nextStarted().getSerializableExtra("vo")).diseaseEntityId);

        answer("hcn.diseaseLibrary|queryClinicalPath", "[{\"id\":\"p1\",\"name\":\"肺炎临床路径\"}]");
        answer("ckb.diseaseRpcServer|queryClinicalPathDetail", String.format(DETAIL, "肺炎临床路径", "住院天数", "7-14天"));
        ClinicalPathActivity paths = launch(ClinicalPathActivity.class);
        awaitShown(paths, "肺炎临床路径");
        clickText(paths, "肺炎临床路径");
        ClinicalPathDetailActivity path = launch(ClinicalPathDetailActivity.class, nextStarted());
        awaitShown(path, "7-14天");
        assertEquals("[\"p1\"]", sent("ckb.diseaseRpcServer", "queryClinicalPathDetail"));
    }

    @Test
    public void testItemsByCategoryToTheirDetail() throws Exception {
        // Category 1 has child 11, while category 2 has none and is left out. Clicking category 1
        // expands it to show 血常规.
        answer("ckb.examineRpcServer|queryReportSort", "{\"examineSorts\":[{\"sort\":\"1\",\"sortName\":\"血液检查\",\"parentSort\":\"0\"},"
                + "{\"sort\":\"11\",\"sortName\":\"血常规\",\"parentSort\":\"1\"},{\"sort\":\"2\",\"sortName\":\"无子类\",\"parentSort\":\"0\"}]}");
        answer("ckb.examineRpcServer|queryReportItem", "{\"examines\":[{\"examineCode\":\"WBC\",\"examineName\":\"白细胞计数\"}]}");
        answer("ckb.examineRpcServer|queryReportItemDetail", "{\"ref\":\"3.5-9.5×10^9/L\",\"clinicalValue\":\"增高见于感染\"}");
        CycloTestOrCheckActivity sorts = launch(CycloTestOrCheckActivity.class);
        awaitShown(sorts, "血液检查");
        assertTrue(!shows(sorts, "无子类"));           // a category without sub-categories is left out
        clickText(sorts, "血液检查");
        awaitShown(sorts, "血常规");
        clickText(sorts, "血常规");
        TestOrCheckItemActivity items = launch(TestOrCheckItemActivity.class, nextStarted());
        awaitShown(items, "白细胞计数");
        // Items are requested by the sub-category code 11.
        assertEquals("[\"11\",1,100]", sent("ckb.examineRpcServer", "queryReportItem"));
        clickText(items, "白细胞计数");
        TestItemDetailActivity detail = launch(TestItemDetailActivity.class, nextStarted());
        awaitShown(detail, "3.5-9.5×10^9/L");
        assertTrue(shows(detail, "增高见于感染"));
        // The detail is requested by examineCode WBC.
        assertEquals("[\"WBC\"]", sent("ckb.examineRpcServer", "queryReportItemDetail"));
    }

    @Test
    public void drugSearchOpensTheDrugsDetail() throws Exception {
        answer("ckb.medicationRpcServer|queryMedicationsByKey", "{\"medications\":[{\"medicationId\":\"m1\",\"medicationName\":\"阿司匹林肠溶片\"}]}");
        answer("ckb.medicationRpcServer|queryMedicationDetail", String.format(DETAIL, "阿司匹林肠溶片", "用法用量", "口服，一日一次"));
        // Type 1 makes the search go to the medication service, as the call checked below shows.
        CycloSearchItemActivity search = launch(CycloSearchItemActivity.class, new Intent().putExtra("type", 1));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("阿司匹林");
        // Firing the search editor action starts the query, which carries the typed word followed
        // by 1 and 15.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown(search, "阿司匹林肠溶片");
        assertEquals("[\"阿司匹林\",1,15]", sent("ckb.medicationRpcServer", "queryMedicationsByKey"));
        clickText(search, "阿司匹林肠溶片");
        CycloDrugDetailActivity drug = launch(CycloDrugDetailActivity.class, nextStarted());
        awaitShown(drug, "口服，一日一次");
        assertEquals("[\"m1\"]", sent("ckb.medicationRpcServer", "queryMedicationDetail"));
    }

    @Test
    public void aSearchForAnotherWordReplacesTheEarlierResults() throws Exception {
        answer("ckb.medicationRpcServer|queryMedicationsByKey", "{\"medications\":[{\"medicationId\":\"m1\",\"medicationName\":\"阿司匹林肠溶片\"}]}");
        CycloSearchItemActivity search = launch(CycloSearchItemActivity.class, new Intent().putExtra("type", 1));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("阿司匹林");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown(search, "阿司匹林肠溶片");
        // A new reply is registered before the second search, and the earlier result must be gone
        // rather than kept alongside the new one.
        answer("ckb.medicationRpcServer|queryMedicationsByKey", "{\"medications\":[{\"medicationId\":\"m2\",\"medicationName\":\"布洛芬缓释胶囊\"}]}");
        box.setText("布洛芬");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown(search, "布洛芬缓释胶囊");
        assertTrue(!shows(search, "阿司匹林肠溶片"));
    }

    @Test
    public void aScanGivesTheCallerTheCodeInThePicture() throws Exception {
        // Renders a 200 by 200 QR code of card-123 into a bitmap pixel by pixel, black where a
        // module is set, so the scanner gets a readable picture without a camera.
        BitMatrix code = new QRCodeWriter().encode("card-123", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The capture screen starts the camera with ACTION_IMAGE_CAPTURE for a result, and the
        // bitmap is returned as the "data" extra, the way a camera thumbnail comes back.
        CaptureActivity scan = launch(CaptureActivity.class, new Intent().putExtra("type", "04"));
        Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Decoding the picture finishes the screen with RESULT_OK and the decoded text under
        // "result".
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("card-123", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aSearchTheServerRefusesSaysThereAreNoResults() throws Exception {
        // Type 5 searches through the inspection service. No reply is registered for it, and the
        // search ends with the no-results toast.
        CycloSearchItemActivity search = launch(CycloSearchItemActivity.class, new Intent().putExtra("type", 5));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("胃镜");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitLatestToast("暂无搜索结果");
        assertEquals("[\"胃镜\",1,15]", sent("ckb.inspectionRpcServer", "queryItemByKey"));
    }

    @Test
    public void detailLinksOpenTheLinkedEntry() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Type 3 opens the test item detail, with the id as examineCode and TEST_CYCLOPEDIA as
        // type. Type 5 gives CHECK_CYCLOPEDIA, type 1 opens the drug detail, and type 4 yields
        // null.
        Intent test = CycloDetailView.linkIntent(context, "{\"type\":3,\"id\":\"WBC\"}");
        assertEquals(TestItemDetailActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("WBC", ((TestOrCheckItemVo) test.getSerializableExtra("data")).examineCode);
        assertEquals(CycloTestOrCheckActivity.TEST_CYCLOPEDIA, test.getIntExtra("type", -1));
        Intent check = CycloDetailView.linkIntent(context, "{\"type\":5,\"id\":\"GS\"}");
        assertEquals(CycloTestOrCheckActivity.CHECK_CYCLOPEDIA, check.getIntExtra("type", -1));
        assertEquals(CycloDrugDetailActivity.class.getName(), CycloDetailView.linkIntent(context, "{\"type\":1,\"id\":\"m\"}").getComponent().getClassName());
        assertNull(CycloDetailView.linkIntent(context, "{\"type\":4,\"id\":\"x\"}"));
    }
}

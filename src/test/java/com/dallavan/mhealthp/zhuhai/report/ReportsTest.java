/*
 * Drives the report screens under Robolectric. Each test registers the service replies an activity
 * will ask for, builds the activity, waits for the call, then checks the arguments sent and what
 * the screen shows. Robolectric records started activities instead of running them, so screens are
 * chained by hand: a test reads the intent the previous activity started and builds the next
 * activity from it. The query page feeds the report list, whose rows open the lab or imaging
 * screen according to report type. The guide entries on the query page open the explanation and
 * its picture preview. Replies must be registered before the activity that requests them is set
 * up.
 */
package com.dallavan.mhealthp.zhuhai.report;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.report.InstantReportActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.LisMicroReportActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.LisReptorActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.ReportExplainActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.ReportExplainPreActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.ReportHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.ReportListAcitivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.RisReptorActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportExplainVo;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportListVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports: the hospital choice, the query and the list, and the lab, microbiology, imaging reports and explanations. */
public class ReportsTest extends AreaTestBase {
    /**
     * Two hospitals that differ only in their 010401 property: the first carries data "1" and the
     * second "0", so the picker is expected to list only o1.
     */
    private static final String HOSPITALS = "[{orgId:'o1',fullName:'第一医院',servicePropertys:[{exPropertyCode:'010401',exPropertyData:'1'}]},"
            + "{orgId:'o2',fullName:'第二医院',servicePropertys:[{exPropertyCode:'010401',exPropertyData:'0'}]}]";

    /**
     * Builds the entry the report screens read from their "listVo" extra. odsId "s1" and readFlag
     * "0" are the two arguments the lab and imaging screens send, which is why both expect
     * ["s1","0"]. The type values mirror the routing the list test checks: "2" with "01" goes to
     * the lab screen and "1" goes to the imaging screen.
     */
    private static ReportListVo listVo(String type, String viewType) {
        ReportListVo vo = new ReportListVo();
        vo.odsId = "s1";
        vo.readFlag = "0";
        vo.reportType = type;
        vo.reportViewType = viewType;
        return vo;
    }

    @Test
    public void choosesAHospitalWithSelfServiceReports() throws Exception {
        // The cards reply is needed because choosing a hospital makes the query page reload the
        // patient cards for it.
        server.answer("hcn.serviceOpen|getOrgByServiceCode", HOSPITALS);
        server.answer("hcn.person|getCardsByorgId", "[]");
        InstantReportActivity query = Robolectric.buildActivity(InstantReportActivity.class).setup().get();   // as the home tile opens it
        query.findViewById(R.id.rl_hospital).performClick();
        // The picker is built from the very intent the query page started, so it receives whatever
        // that intent carries.
        ReportHosActivity activity = Robolectric.buildActivity(ReportHosActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get();
        awaitCall("hcn.serviceOpen", "getOrgByServiceCode", 1);
        // The lookup's arguments are pinned exactly as sent, including the 0104 service code, so a
        // change to any of them fails here.
        assertEquals("[\"hcn.zhuhai\",\"0104\",\"0\",\"0\"]", sent("hcn.serviceOpen", "getOrgByServiceCode"));

        ListView list = (ListView) activity.findViewById(R.id.lv_listview);
        assertEquals(1, list.getAdapter().getCount());        // only the hospital with 010401 = 1
        // Clicking row 0 picks the only listed hospital. The picker then finishes, and the query
        // page reloads cards for o1 and shows its name.
        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        awaitCall("hcn.person", "getCardsByorgId", 1);        // the query page takes the chosen hospital
        assertEquals("[\"m1\",\"o1\"]", sent("hcn.person", "getCardsByorgId"));
        assertEquals("第一医院", text(query, R.id.tv_hospital));
    }

    @Test
    public void noHospitalWithReportsSaysSo() throws Exception {
        // No reply is registered for the hospital lookup here, so the screen shows the empty-list
        // toast and its adapter keeps zero rows.
        ReportHosActivity activity = Robolectric.buildActivity(ReportHosActivity.class,
                new Intent().putExtra("action", "com.dallavan.mhealthp.app.report.hos2")).setup().get();
        awaitCall("hcn.serviceOpen", "getOrgByServiceCode", 1);
        assertEquals("暂无开通报告查询的医院", toast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_listview)).getAdapter().getCount());
    }

    /**
     * Opens the query page already holding hospital o1 through the hosVo extra, which skips the
     * picker. It waits for both start-up calls, the patient cards and the report guides, so
     * callers get a loaded page. The guide reply has one lab entry (catalog 2) with text and a
     * picture, and one imaging entry (catalog 1) without them.
     */
    private InstantReportActivity openQuery() throws Exception {
        server.answer("hcn.person|getCardsByorgId", "[]");
        server.answer("hcn.reportGuideService|queryOrgReportGuide",
                "[{reportCatalog:'2',instructionTitle:'检验报告说明',remark:'空腹抽血',instructionPicture:'p1'},{reportCatalog:'1',instructionTitle:'检查报告说明'}]");
        HosVo hos = new HosVo();
        hos.orgId = "o1";
        hos.fullName = "第一医院";
        InstantReportActivity activity = Robolectric.buildActivity(InstantReportActivity.class,
                new Intent().putExtra("hosVo", hos)).setup().get();
        awaitCall("hcn.person", "getCardsByorgId", 1);
        awaitCall("hcn.reportGuideService", "queryOrgReportGuide", 1);
        return activity;
    }

    @Test
    public void queriesThePatientsReportsAndListsThem() throws Exception {
        InstantReportActivity activity = openQuery();
        assertEquals("[\"m1\",\"o1\"]", sent("hcn.person", "getCardsByorgId"));
        // Of the two guides only the catalog 2 one appears, matching the lab report type "2" that
        // the query sends below.
        assertTrue(shows(activity, "第一医院"));
        assertTrue(shows(activity, "张三"));
        assertTrue(shows(activity, "检验报告说明"));          // lab reports show only the lab guide
        assertTrue(!shows(activity, "检查报告说明"));

        // Two reports come back: a lab one with reportType 2 and view type 01, and an imaging one
        // with reportType 1. This lets the list route each row to a different screen.
        server.answer("hcn.report|directQueryReportData", "[{reportType:'2',reportViewType:'01',odsId:'s1',itemName:'血常规',"
                + "orgName:'第一医院',reportDt:'2024-05-01 10:00:00',readFlag:'0'},{reportType:'1',odsId:'s2',itemName:'胸部CT'}]");
        ((TextView) activity.findViewById(R.id.et_barcode)).setText("B001");
        activity.findViewById(R.id.submit).performClick();
        awaitCall("hcn.report", "directQueryReportData", 1);
        // Checking fragments with contains keeps the test independent of key order, and the
        // message argument prints the whole query on failure.
        String query = sent("hcn.report", "directQueryReportData");
        assertTrue(query, query.contains("\"orgId\":\"o1\"") && query.contains("\"reportType\":\"2\"")
                && query.contains("\"name\":\"张三\"") && query.contains("\"barCode\":\"B001\"")
                && query.contains("\"mpiId\":\"m1\"") && query.contains("\"certificateNo\":\"440402199001011234\""));

        // A non-empty result opens the list page, and its intent is replayed into a new activity
        // so the list renders the same reports.
        Intent listIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportListAcitivity.class.getName(), listIntent.getComponent().getClassName());
        ReportListAcitivity list = Robolectric.buildActivity(ReportListAcitivity.class, listIntent).setup().get();
        // The list header repeats the hospital and the barcode typed on the query page.
        assertEquals("第一医院", text(list, R.id.tv_hospital));
        assertEquals("B001", text(list, R.id.tv_num));
        ListView rows = (ListView) list.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        // getView builds row views directly, so a row can be clicked without laying out the
        // ListView. Row 0 leads to the lab screen and row 1 to the imaging screen.
        View lab = rows.getAdapter().getView(0, null, rows);
        assertEquals("血常规", ((TextView) lab.findViewById(R.id.title)).getText().toString());
        lab.performClick();
        assertEquals(LisReptorActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        rows.getAdapter().getView(1, null, rows).performClick();
        assertEquals(RisReptorActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noReportFoundAsksToCheckTheQuery() throws Exception {
        // An empty array means no report was found: the page shows a dialog with the two-line hint
        // and starts nothing, so the next started activity is null.
        InstantReportActivity activity = openQuery();
        server.answer("hcn.report|directQueryReportData", "[]");
        activity.findViewById(R.id.submit).performClick();
        awaitCall("hcn.report", "directQueryReportData", 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.请确认查询条件是否正确\n\n2.报告可能未出，请耐心等候",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void labReportMarksValuesOutsideTheRange() throws Exception {
        // White cells at 12.5 lie above the 4-10 range and red cells at 4.5 lie inside 3.5-5.5,
        // giving one marked row and one unmarked row.
        server.answer("hcn.labReport|getLabReport", "{labName:'血常规',orgName:'第一医院',patient:{name:'张三'},details:["
                + "{labName:'白细胞',result:'12.5',referLower:'4',referUpper:'10'},{labName:'红细胞',result:'4.5',referLower:'3.5',referUpper:'5.5'}]}");
        LisReptorActivity activity = Robolectric.buildActivity(LisReptorActivity.class,
                new Intent().putExtra("listVo", listVo("2", "01"))).setup().get();
        awaitCall("hcn.labReport", "getLabReport", 1);
        assertEquals("[\"s1\",\"0\"]", sent("hcn.labReport", "getLabReport"));
        assertEquals("张三", text(activity, R.id.tv_name));
        ListView rows = (ListView) activity.findViewById(R.id.listView);
        View high = rows.getAdapter().getView(0, null, rows);
        // The range label joins the lower and upper bound as (4-10). The out-of-range value turns
        // red while the in-range value stays black.
        assertEquals("参考值范围:(4-10)", ((TextView) high.findViewById(R.id.range)).getText().toString());
        assertEquals(Color.RED, ((TextView) high.findViewById(R.id.value)).getCurrentTextColor());
        View normal = rows.getAdapter().getView(1, null, rows);
        assertEquals(Color.BLACK, ((TextView) normal.findViewById(R.id.value)).getCurrentTextColor());
    }

    @Test
    public void microbiologyReportListsBacteriaAndFungi() throws Exception {
        // A microbiology reply carries bacteria under bioDetails and fungi under plantDetails, and
        // each is shown in its own list.
        server.answer("hcn.labReport|getLabReport", "{labName:'痰培养',patient:{name:'张三'},"
                + "bioDetails:[{bioName:'大肠埃希菌',bioQuantity:'10',bioUnit:'CFU',antiResults:[{antiName:'阿莫西林',antiResult:'耐药'}]}],"
                + "plantDetails:[{labName:'白色念珠菌',plantResult:'阳性'}]}");
        LisMicroReportActivity activity = Robolectric.buildActivity(LisMicroReportActivity.class,
                new Intent().putExtra("listVo", listVo("2", "02"))).setup().get();
        awaitCall("hcn.labReport", "getLabReport", 1);
        assertEquals("痰培养", text(activity, R.id.tv_labName));
        ListView bio = (ListView) activity.findViewById(R.id.lv_bio);
        View row = bio.getAdapter().getView(0, null, bio);
        // A bacterium's quantity and unit are joined as quantity(unit), here 10(CFU).
        assertEquals("10(CFU)", ((TextView) row.findViewById(R.id.tv_sum)).getText().toString());
        ListView plant = (ListView) activity.findViewById(R.id.lv_plant);
        assertEquals("阳性", ((TextView) plant.getAdapter().getView(0, null, plant).findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void imagingReportShowsTheFindingsAndOpensTheImages() throws Exception {
        // The reply has no patient block, so the name falls back to 无, and pacs holds a single
        // image address.
        server.answer("hcn.examReport|getExamReport", "{examName:'胸部CT',examView:'双肺纹理清晰',diagnose:'未见异常',pacs:['https://pacs.example/1']}");
        RisReptorActivity activity = Robolectric.buildActivity(RisReptorActivity.class,
                new Intent().putExtra("listVo", listVo("1", null))).setup().get();
        awaitCall("hcn.examReport", "getExamReport", 1);
        assertEquals("[\"s1\",\"0\"]", sent("hcn.examReport", "getExamReport"));
        assertTrue(shows(activity, "未见异常"));
        assertTrue(shows(activity, "无"));                   // no patient in the answer
        // Tapping the image link opens the web screen with the first pacs address as its "url"
        // extra.
        activity.findViewById(R.id.tv_pacs).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://pacs.example/1", web.getStringExtra("url"));
    }

    @Test
    public void explanationShowsItsTextAndOpensThePicture() throws Exception {
        // After loading, the lab guide's title is found and its parent row is clicked, because the
        // row rather than the text view takes the click.
        InstantReportActivity query = openQuery();
        ((View) find(query, "检验报告说明").getParent()).performClick();
        Intent explain = shadowOf(query).getNextStartedActivity();
        assertEquals(ReportExplainActivity.class.getName(), explain.getComponent().getClassName());
        ReportExplainActivity activity = Robolectric.buildActivity(ReportExplainActivity.class, explain).setup().get();
        assertTrue(shows(activity, "空腹抽血"));
        // The picture tap forwards the whole guide entry as a serializable "vo" extra, and its
        // instructionPicture p1 survives the trip.
        activity.findViewById(R.id.iv_explain).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportExplainPreActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("p1", ((ReportExplainVo) preview.getSerializableExtra("vo")).instructionPicture);
    }

    @Test
    public void thePicturePreviewOpens() {
        ReportExplainVo vo = new ReportExplainVo();
        vo.instructionTitle = "检验报告说明";
        vo.instructionPicture = "p1";
        // The preview title is the guide title with 预览 appended, so 检验报告说明 becomes 检验报告说明预览.
        ReportExplainPreActivity activity = launch(ReportExplainPreActivity.class, new Intent().putExtra("vo", vo));
        assertTrue(shows(activity, "检验报告说明预览"));
    }
}

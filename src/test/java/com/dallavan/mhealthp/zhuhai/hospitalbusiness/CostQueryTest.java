/*
 * Follows the yearly cost queries from the cost query home screen into the clinic list and the
 * inpatient list, and on to one record's detail. openFromCostQuery taps a row on the home screen
 * and hands back the Intent that tap started, which is then launched by hand. firstRow does the
 * same for the first list row, so each hop is checked by the class it targets and by the request
 * it causes. YEAR and DETAIL are scripted for both kinds of record. The sent arrays are compared
 * as JSON text, with the positional arguments in order.
 */
package com.dallavan.mhealthp.zhuhai.hospitalbusiness;

import android.content.Intent;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.CostQueryMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.clinic.ClinicCostDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.clinic.ClinicCostQueryActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.inHospital.InHosCostDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.inHospital.InHosCostQueryActivity;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Cost queries: clinic costs per year and their detail, inpatient costs and their detail. */
public class CostQueryTest extends HosTestBase {
    /**
     * A year with totals and one record; accountNo A1 and orgId h1 are what the detail request
     * must carry back.
     */
    private static final String YEAR = "{\"yearTotalFee\":300.5,\"yearSelfPayment\":100.0,\"inHosList\":[{\"accountNo\":\"A1\","
            + "\"orgId\":\"h1\",\"orgName\":\"珠海市人民医院\",\"totalFee\":300.5,\"balanceTime\":\"2024-03-01\",\"patientMarkText\":\"门诊\"}]}";
    /**
     * One detail with invoice F001 and one cost group of one item, priced 25 for quantity "1" of
     * unit 次.
     */
    private static final String DETAIL = "{\"personName\":\"张三\",\"bxlxText\":\"职工医保\",\"balanceTime\":\"2024-03-01 10:00\","
            + "\"indPay\":\"100.0\",\"totalFee\":\"300.5\",\"orgName\":\"珠海市人民医院\",\"invoiceNo\":\"F001\",\"mainCostList\":"
            + "[{\"chargeName\":\"检查费\",\"amount\":200,\"costList\":[{\"costName\":\"心电图\",\"costUnitPrice\":25,"
            + "\"costQuantity\":\"1\",\"costUnit\":\"次\",\"costSubtotal\":25}]}]}";
    /**
     * Read once when the class loads; the list screen starts on the current year and sends it as
     * its first argument.
     */
    private static final String THIS_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    /**
     * Launches the home screen, which must show the logged-in name. It then taps the given row and
     * returns the Intent that tap started, or null if it started none.
     */
    private Intent openFromCostQuery(int row) {
        CostQueryMainActivity main = launch(CostQueryMainActivity.class, new Intent());
        assertTrue(shows(main, "张三"));
        click(main, row);
        return started(main);
    }

    /** Taps the first row of the year's list and opens the screen it asks for. */
    private Intent firstRow(android.app.Activity a) {
        ListView list = a.findViewById(R.id.listView);
        // Passes the child view, position 0 and id 0, as the list itself would on a tap of its
        // first row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return started(a);
    }

    @Test
    public void clinicCostsOfTheYearAndOneDetail() throws Exception {
        server.answer("hcn.hosCostQueryService|listOutCostRecord", YEAR);
        server.answer("hcn.hosCostQueryService|detailOutCostRecord", DETAIL);
        ClinicCostQueryActivity a = launch(ClinicCostQueryActivity.class, openFromCostQuery(R.id.rl_mzfy));
        // 300.5 appears twice: once as the year total and once, with ¥, as the single record's
        // total.
        awaitShown(a, "300.5");
        assertTrue(shows(a, THIS_YEAR + "年"));
        awaitShown(a, "¥300.5");
        assertTrue(shows(a, "门诊"));
        // The list request is positional: the year first, then the patient's mpiId.
        assertEquals("[\"" + THIS_YEAR + "\",\"mpi-1\"]", sent("hcn.hosCostQueryService", "listOutCostRecord"));

        Intent detail = firstRow(a);
        assertEquals(ClinicCostDetailsActivity.class.getName(), detail.getComponent().getClassName());
        ClinicCostDetailsActivity d = launch(ClinicCostDetailsActivity.class, detail);
        awaitShown(d, "发票号F001");
        assertTrue(shows(d, "职工医保"));
        assertTrue(shows(d, "检查费"));
        // The detail is asked for with the accountNo and orgId of the tapped row.
        assertEquals("[\"A1\",\"h1\"]", sent("hcn.hosCostQueryService", "detailOutCostRecord"));
    }

    @Test
    public void inpatientCostsOfTheYearAndOneDetail() throws Exception {
        server.answer("hcn.hosCostQueryService|listHosRecord", YEAR);
        server.answer("hcn.hosCostQueryService|detailHosRecord", DETAIL);
        InHosCostQueryActivity a = launch(InHosCostQueryActivity.class, openFromCostQuery(R.id.rl_his_zyfy));
        awaitShown(a, "¥300.5");
        assertEquals("[\"" + THIS_YEAR + "\",\"mpi-1\"]", sent("hcn.hosCostQueryService", "listHosRecord"));

        InHosCostDetailsActivity d = launch(InHosCostDetailsActivity.class, firstRow(a));
        awaitShown(d, "发票号F001");
        // The cost group is opened before its item line can be shown. The price 25 reads "¥25.0",
        // so it is formatted as a decimal number.
        d.findViewById(R.id.ll_right).performClick();
        assertTrue(shows(d, "¥25.0 * 1次"));
        assertEquals("[\"A1\",\"h1\"]", sent("hcn.hosCostQueryService", "detailHosRecord"));
    }

    @Test
    public void aFailedYearShowsTheMessageAndZeroTotals() throws Exception {
        // A reply with code 500 counts as a failure, and its msg is toasted as it is.
        server.answer("hcn.hosCostQueryService|listOutCostRecord", "{\"code\":500,\"msg\":\"医院接口超时\"}");
        // The list screen is launched directly with only the patient, not through the home screen.
        Intent intent = new Intent().putExtra("familyVo", patient());
        ClinicCostQueryActivity a = launch(ClinicCostQueryActivity.class, intent);
        awaitToast("医院接口超时");
        // After the failure the year total reads "0" and the notice for an empty year is shown.
        assertEquals("0", text(a, R.id.tv_yearTotalFee));
        assertTrue(shows(a, "未查询到该年度门诊费用信息"));
    }
}

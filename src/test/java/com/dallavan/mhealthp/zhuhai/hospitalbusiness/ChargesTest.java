/*
 * Drives the daily charge screen and the stay charge list of an inpatient stay against scripted
 * replies, and checks both what each screen shows and the parameters it sends. Each reply is
 * scripted with server.answer before the launch or tap that asks for it. The request is then read
 * back with mapOf, which gives the first object of the last call. BILL serves as both the one-day
 * bill and the stay bill, and unfold opens its single cost group so that its item line can be
 * checked. Every costDate sent is compared with daysAgo.
 */
package com.dallavan.mhealthp.zhuhai.hospitalbusiness;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.ChargeListActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment.HosDayChargesActivity;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The daily charges list and the charge list of a stay. */
public class ChargesTest extends HosTestBase {
    /**
     * One bill with a single cost group holding a single item. The item line is built from
     * costUnitPrice, costQuantity and costUnit, so 2.5, "4" and 片 read "¥2.5 * 4片", while
     * totalCost 88.5 is the figure shown as "¥88.5".
     */
    private static final String BILL = "[{\"totalCost\":88.5,\"mainCostList\":[{\"chargeName\":\"西药费\",\"amount\":50.5,"
            + "\"costList\":[{\"costType\":\"甲\",\"costName\":\"阿司匹林\",\"costUnitPrice\":2.5,\"costQuantity\":\"4\","
            + "\"costUnit\":\"片\",\"costSubtotal\":10}]}]}]";

    /**
     * Returns the day the given number of days back in yyyy-MM-dd, the form the screens send as
     * costDate. Calendar.add on DAY_OF_YEAR carries into month and year, so 1 on the first of a
     * month still yields the last day of the month before.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** Opens the first cost group of the bill. */
    private static void unfold(Activity a) {
        ViewGroup groups = a.findViewById(R.id.ll_main);
        View group = groups.getChildAt(0);
        // The group must start folded; otherwise the item check after the click would prove
        // nothing.
        assertFalse(group.findViewById(R.id.ll_item).isShown());
        group.findViewById(R.id.ll_right).performClick();
    }

    @Test
    public void dailyChargesOfYesterdayUnfoldByGroup() throws Exception {
        server.answer("hcn.inpatientQueue|oneDayBill", BILL);
        HosDayChargesActivity a = launch(HosDayChargesActivity.class, stayIntent("40"));
        awaitShown(a, "西药费");
        assertTrue(shows(a, "¥88.5"));
        // ZY001 is the record code that stayIntent puts into the stay record.
        assertTrue(shows(a, "住院号码 ZY001"));
        // With no day chosen, the daily screen asks for yesterday.
        assertEquals(daysAgo(1), mapOf("hcn.inpatientQueue", "oneDayBill").get("costDate").getAsString());
        unfold(a);
        assertTrue(shows(a, "阿司匹林"));
        assertTrue(shows(a, "¥2.5 * 4片"));

        // Yesterday is the latest day allowed, so stepping forward is refused with a toast.
        click(a, R.id.iv_next_day);
        assertEquals("查询日期只能当日之前", ShadowToast.getTextOfLatestToast());
        // The empty reply is set before stepping back, so the second request, for two days ago,
        // gets no charges and the screen shows its empty notice.
        server.answer("hcn.inpatientQueue|oneDayBill", "[]");
        click(a, R.id.iv_back_day);
        awaitCall("hcn.inpatientQueue", "oneDayBill", 2);
        assertEquals(daysAgo(2), mapOf("hcn.inpatientQueue", "oneDayBill").get("costDate").getAsString());
        awaitShown(a, "当日暂无费用");
    }

    @Test
    public void chargeListByPaymentStateAndByDay() throws Exception {
        server.answer("hcn.inpatientQueue|queryInHospitalCost", BILL);
        ChargeListActivity a = launch(ChargeListActivity.class, stayIntent("40"));
        awaitShown(a, "¥88.5");
        // "5天" is the stay length taken from the record's inDays.
        assertTrue(shows(a, "5天"));
        // The list opens on the tab sent as queryType "0" and asks for up to 50 rows in one page.
        assertEquals("0", mapOf("hcn.inpatientQueue", "queryInHospitalCost").get("queryType").getAsString());
        assertEquals(50, mapOf("hcn.inpatientQueue", "queryInHospitalCost").get("pageSize").getAsInt());
        unfold(a);
        assertTrue(shows(a, "阿司匹林"));

        server.answer("hcn.inpatientQueue|queryInHospitalCost", "[]");
        // The other tab is sent as queryType "1"; its empty reply leaves the "暂无费用信息" notice.
        click(a, R.id.tv_already);
        awaitCall("hcn.inpatientQueue", "queryInHospitalCost", 2);
        assertEquals("1", mapOf("hcn.inpatientQueue", "queryInHospitalCost").get("queryType").getAsString());
        awaitShown(a, "暂无费用信息");

        server.answer("hcn.inpatientQueue|oneDayBill", BILL);
        // From the stay list, tv_date switches to the day bill, again for yesterday and with the
        // patient's certificate number from stayIntent.
        click(a, R.id.tv_date);
        awaitShown(a, "西药费");
        assertEquals(daysAgo(1), mapOf("hcn.inpatientQueue", "oneDayBill").get("costDate").getAsString());
        assertEquals(ID_NO, mapOf("hcn.inpatientQueue", "oneDayBill").get("certificateNo").getAsString());
    }

    @Test
    public void chargeListByDayOfAPatientWithoutIdCard() throws Exception {
        FamilyVo child = patient();
        // A patient whose certificate is null; the day request then carries no certificateNo key
        // at all, rather than an empty value.
        child.certificate = null;
        server.answer("hcn.inpatientQueue|oneDayBill", BILL);
        ChargeListActivity a = launch(ChargeListActivity.class, stayIntent("40").putExtra("familyVo", child));
        click(a, R.id.tv_date);
        awaitShown(a, "西药费");
        assertFalse(mapOf("hcn.inpatientQueue", "oneDayBill").has("certificateNo"));
    }
}

/*
 * Robolectric tests of the home-visit screens, using the helpers inherited from
 * ConsultationTestBase. One test covers the service home. Choosing an address loads services and
 * nurses for its region code, and their rows open the injection and nurse-detail screens. Other
 * tests cover the address screen's locate check, nurse search clearing old results on an empty
 * answer, and retry of a failed second page. The last drives payment. Loading the ticket and pay
 * info comes first. Then come a rejected tap without a payment method and an order created while
 * the payment SDK reports no payment. Finally a paid result leads to the server notification and
 * the result screen.
 */
package com.dallavan.mhealthp.zhuhai.consultation;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.AddressActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.InjectionActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.NurseDetailActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.SearchVisitServiceDoctorAcitivty;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.VisitServicePayActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.VisitServicePayResultActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.VisitingServiceActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.VisitServicePayInfoVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.view.LinearLineWrapLayout;
import com.healthpay.payment.hpaysdk.HPayApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home visits: the service home for a chosen address, and paying for a booked visit. */
public class HomeVisitTest extends ConsultationTestBase {

    @Test
    public void theChosenAddressBringsItsServicesAndNurses() throws Exception {
        // The server answers for the home's two queries are prepared before the screen is built,
        // because the screen's requests go out once an address is chosen.
        server.answer("pcn.homeServiceService|queryServiceList", "[{\"serviceId\":3,\"serviceName\":\"上门打针\",\"price\":50}]");
        server.answer("pcn.homeServiceService|queryDoctorList", "[{\"doctorId\":\"n1\",\"name\":\"陈护士\",\"orgName\":\"社区中心\","
                + "\"visitFee\":30,\"distance\":\"1.2\"}]");
        VisitingServiceActivity home = Robolectric.buildActivity(VisitingServiceActivity.class).setup().get();
        assertTrue(shows(home, "上门服务"));
        // The address view is found by its resource name at runtime. Before any address is chosen
        // it reads "暂无地址".
        TextView address = home.findViewById(home.getResources().getIdentifier("refreshTextView", "id", home.getPackageName()));
        assertEquals("暂无地址", address.getText().toString());
        address.performClick();
        Intent pick = next(home);
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());

        BaseRegionVo street = new BaseRegionVo();
        street.regionCode = "440402001";
        street.street = "拱北街道";
        // The street comes back under "data", as the address screen would return it.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", street));
        awaitCalls("pcn.homeServiceService", "queryDoctorList", 1);
        awaitCalls("pcn.homeServiceService", "queryServiceList", 1);
        // Services are queried with "1". Nurses are queried with the name "", page 1, 10 per page,
        // two empty fields and the region code last.
        assertEquals("[\"1\"]", sent("pcn.homeServiceService", "queryServiceList"));
        assertEquals("[\"\",1,10,\"\",\"\",\"440402001\"]", sent("pcn.homeServiceService", "queryDoctorList"));
        await(() -> shows(home, "陈护士"));
        assertTrue(shows(home, "拱北街道"));
        assertTrue(shows(home, "上门打针"));
        assertTrue(shows(home, "更多"));
        // The organisation name is shown followed by two spaces.
        assertTrue(shows(home, "社区中心  "));

        LinearLineWrapLayout items = home.findViewById(R.id.layApp1);
        // The first service tile opens InjectionActivity with the region code as "mAddress" and
        // the whole service item, whose serviceId is 3.
        items.getChildAt(0).performClick();
        Intent item = next(home);
        assertEquals(InjectionActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("440402001", item.getStringExtra("mAddress"));
        assertEquals(3, ((ServiceItemVo) item.getSerializableExtra("serviceItem")).serviceId);
        ((RecyclerView) home.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        // Tapping the first nurse row opens the nurse detail.
        assertEquals(NurseDetailActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void confirmingLocateModeBeforeAnAddressIsFoundAsksToLocateFirst() throws Exception {
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // Confirming before any location was found only shows a toast and keeps the address screen
        // open.
        address.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请先定位", toast());
        assertFalse(address.isFinishing());
    }

    @Test
    public void aSearchWithNoNursesClearsTheEarlierResults() throws Exception {
        // The first search answers one nurse. The second answers an empty array, which must remove
        // that nurse from the list.
        server.answer("pcn.homeServiceService|queryDoctorList", "[{\"doctorId\":\"n1\",\"name\":\"陈护士\"}]");
        SearchVisitServiceDoctorAcitivty search = Robolectric.buildActivity(SearchVisitServiceDoctorAcitivty.class).setup().get();
        EditText box = search.findViewById(R.id.edt_appoint_search);
        box.setText("陈");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitCalls("pcn.homeServiceService", "queryDoctorList", 1);
        await(() -> shows(search, "陈护士"));

        server.answer("pcn.homeServiceService|queryDoctorList", "[]");
        box.setText("王");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitCalls("pcn.homeServiceService", "queryDoctorList", 2);
        // The name comes first, and the region code is empty because no address was chosen here.
        assertEquals("[\"王\",1,10,\"\",\"\",\"\"]", sent("pcn.homeServiceService", "queryDoctorList"));
        assertFalse(shows(search, "陈护士"));
    }

    @Test
    public void aFailedNextPageOfNursesOffersARetryOfThatPage() throws Exception {
        // Ten nurses fill page 1, so the retry check can scroll to row 10. The next page request
        // differs from page 1 only in 2 as its second value.
        server.answer("pcn.homeServiceService|queryDoctorList", doctors("护士", 0, 10));
        SearchVisitServiceDoctorAcitivty search = Robolectric.buildActivity(SearchVisitServiceDoctorAcitivty.class).setup().get();
        EditText box = search.findViewById(R.id.edt_appoint_search);
        box.setText("护士");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        failedNextPageIsRetried(search.getWindow().getDecorView(), "pcn.homeServiceService", "queryDoctorList",
                "护士", "[\"护士\",2,10,\"\",\"\",\"\"]");
    }

    @Test
    public void aBookedVisitIsPaidThroughTheSdkAndTheServerConfirms() throws Exception {
        // These four answers cover the whole payment: the ticket, the organisation's pay info, the
        // created order and the notify call.
        server.answer("pcnSchedule.scheduleSetService|getTicket", "{\"schId\":\"s1\",\"ticketNo\":\"3\"}");
        server.answer("hcn.payTradeV2|getOrgPayInfo",
                "[{\"payType\":\"06\",\"developerId\":\"dev-1\",\"appPayUrl\":\"https://pay.example\",\"apiArgs\":\"x&a1&a2\"}]");
        server.answer("hcn.payTradeV2|createPaymentOrder", "{\"tradeNo\":\"T2\",\"tradeInfo\":\"x&info&sig\"}");
        server.answer("hcn.payTradeV2|notifyPayResult", "\"1\"");
        // totalFee 80 equals visitFee 30 plus the injection's price 50. remainTime 600 is shown as
        // 10 minutes 0 seconds.
        VisitServicePayInfoVo info = new VisitServicePayInfoVo();
        info.consultId = 77;
        info.orgId = "o3";
        info.mpiId = "m1";
        info.totalFee = 80;
        info.visitFee = 30;
        info.remainTime = 600L;
        ServiceItemVo injection = new ServiceItemVo();
        injection.serviceName = "上门打针";
        injection.price = 50;
        info.serviceItemList = new ArrayList<>();
        info.serviceItemList.add(injection);
        VisitServicePayActivity pay = Robolectric.buildActivity(VisitServicePayActivity.class,
                new Intent().putExtra("service_info", info)).setup().get();
        // The alipay row becomes visible once the pay info has loaded, so the wait covers the
        // ticket and pay-info requests.
        await(() -> pay.findViewById(R.id.rl_alipay).isShown());
        // The ticket is requested with the consultId 77.
        assertEquals("[77]", sent("pcnSchedule.scheduleSetService", "getTicket"));
        assertTrue(shows(pay, "上门打针"));
        assertTrue(shows(pay, "￥ 30.0"));
        assertTrue(shows(pay, "80.0"));
        assertTrue(shows(pay, "请在10分0秒内完成支付，超时订单自动取消"));

        pay.findViewById(R.id.btn_pay).performClick();
        // Paying before choosing a method only shows a toast.
        assertEquals("请先选择支付方式", toast());
        pay.findViewById(R.id.rl_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        awaitCalls("hcn.payTradeV2", "createPaymentOrder", 1);
        String order = sent("hcn.payTradeV2", "createPaymentOrder");
        // The order carries the consultId 77 as externalTradeNo and s1, the schId from the ticket
        // answer, together with the trade and pay types.
        assertTrue(order, order.contains("\"externalTradeNo\":\"77\"") && order.contains("\"tradeType\":\"11\"")
                && order.contains("\"payType\":\"06-2\"") && order.contains("\"schId\":\"s1\""));
        // With the SDK reset and reporting no payment, the server is not notified and no screen
        // starts.
        assertTrue(server.callsTo("hcn.payTradeV2", "notifyPayResult").isEmpty());
        assertNull(next(pay));

        // Once the SDK reports a result, a second tap pays. The server is notified and the result
        // screen opens.
        HPayApi.setPayResult("1001", "");
        pay.findViewById(R.id.btn_pay).performClick();
        awaitCalls("hcn.payTradeV2", "notifyPayResult", 1);
        Intent result = next(pay);
        assertEquals(VisitServicePayResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(VisitServicePayResultActivity.class, result).setup().get();
        assertTrue(shows(page, "恭喜支付成功！\n恭喜你已成功购买上门服务，\n请等待医生上门服务"));
        assertTrue(shows(page, "查看预约记录"));
    }
}

/*
 * Drives the mall screens against recorded backend replies: the mall tab and full mall list, the
 * totals and submission of an order, choosing and deleting a delivery address, and the refusals
 * for a missing invoice header and a failed order list. Each test first registers replies by path
 * with server.answer, then builds screens with Robolectric, clicks views, and waits with
 * awaitShown or await, because replies arrive off the main thread. Robolectric only records a
 * screen started by a click, so each test takes the started Intent and builds the next screen from
 * it. countPath and last read server.calls(), the record of every request.
 */
package com.dallavan.mhealthp.zhuhai.tabs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.ralvomex.AIJKMallMainAct;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.view.activity.MallAddressListAct;
import com.ralvomex.mall.view.activity.MallDetailAct;
import com.ralvomex.mall.view.activity.MallOrderConfirmAct;
import com.ralvomex.mall.view.activity.MallOrderDetailAct;
import com.ralvomex.mall.view.activity.MallOrderListAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall: the tab's products and banners, opening the mall, and confirming, placing and showing an order. */
public class MallTest extends TabsTestBase {
    /**
     * Two products with ids 11 and 12; the tab test and the address test both answer goods/list
     * with this list.
     */
    private static final String GOODS = "[{\"goodsCommonid\":11,\"goodsName\":\"体温计\",\"goodsPrice\":\"20.00\"},"
            + "{\"goodsCommonid\":12,\"goodsName\":\"血压计\",\"goodsPrice\":\"199.00\"}]";

    @Test
    public void mallTabShowsProductsAndOpensTheMall() throws Exception {
        // ok wraps the body in the code-200 envelope; a reply stays registered for the whole test,
        // so the mall screen built later gets the same list.
        server.answer("goods/list", ok(GOODS));
        server.answer("banner/list", ok("[{\"id\":\"1\",\"category\":1,\"imgUrl\":\"https://img.example/1.png\"}]"));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rb_mall).performClick();
        // 血压计 is the second product, so once it shows the whole list has rendered.
        awaitShown(main, "血压计");
        // The screen prefixes the reply's goodsPrice with ¥, so "199.00" shows as ¥199.00.
        assertTrue(shows(main.getWindow().getDecorView(), "¥199.00"));
        assertEquals(1, countPath("/banner/list"));
        // The tab asks for a single page of four products; the message prints every request when
        // this fails.
        assertTrue(server.calls().toString(), countPath("/goods/list") == 1 && last("/goods/list").query.contains("pageSize=4"));

        main.findViewById(R.id.mall_more).performClick();
        // The click only records the Intent, so the next line builds the mall screen directly.
        assertEquals(AIJKMallMainAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AIJKMallMainAct mall = Robolectric.buildActivity(AIJKMallMainAct.class).setup().get();
        awaitShown(mall, "体温计");
        ((RecyclerView) mall.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Intent detail = shadowOf(mall).getNextStartedActivity();
        assertEquals("mall://detail", detail.getDataString());
        // The first row is product 11, and its goodsCommonid must arrive as the long 11L under
        // Key1.
        assertEquals(11L, detail.getLongExtra("Key1", 0));
    }

    @Test
    public void confirmsPlacesAndShowsAnOrder() throws Exception {
        server.answer("order/submit", ok("{\"orderId\":5,\"orderSn\":\"M0005\",\"orderState\":10,\"orderAmount\":\"50.00\","
                + "\"goods\":[{\"goodsName\":\"体温计\",\"goodsPrice\":\"20.00\",\"goodsNum\":\"2\"}]}"));
        server.answer("order/detail", ok("{\"orderId\":5,\"orderSn\":\"M0005\",\"orderState\":10,\"orderAmount\":\"50.00\","
                + "\"goods\":[{\"goodsName\":\"体温计\",\"goodsPrice\":\"20.00\",\"goodsNum\":\"2\"}]}"));
        // Worked totals: goods 20.00 × 2 = 40.00, then 40.00 plus freight 10.00 = 50.00 payable,
        // the two values asserted after setup.
        ShopModel shop = new ShopModel();
        shop.goodsCommonid = 11;
        shop.goodsName = "体温计";
        shop.goodsPrice = "20.00";
        shop.goodsNum = "2";
        shop.goodsDelivery = 1;
        shop.goodsFreight = "10.00";
        MallOrderConfirmAct confirm = Robolectric.buildActivity(MallOrderConfirmAct.class,
                new Intent().putExtra("shop", shop)).setup().get();
        assertTrue(shows(confirm.getWindow().getDecorView(), "40.00"));
        assertTrue(shows(confirm.getWindow().getDecorView(), "50.00"));

        confirm.findViewById(R.id.mall_pay_wechat).performClick();
        confirm.findViewById(R.id.buy_now).performClick();
        await(() -> countPath("/order/submit") == 1);
        // The order is posted as a form body, so each field is checked as a name=value substring
        // of the first recorded request.
        String form = server.calls().get(0).body;
        assertTrue(form, form.contains("goodsCommonid=11") && form.contains("goodsNum=2") && form.contains("payType=wechat"));
        // Polls until the confirmation has started the next screen or closed itself, since the
        // submit reply arrives after the click.
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null || confirm.isFinishing());
        Intent opened = shadowOf(confirm).getNextStartedActivity();

        MallOrderDetailAct detail = Robolectric.buildActivity(MallOrderDetailAct.class, opened).setup().get();
        // The detail screen fetches order/detail itself and is expected to show 待付款 with a 取消订单
        // button.
        awaitShown(detail, "待付款");
        assertTrue(shows(detail.getWindow().getDecorView(), "取消订单"));
        assertTrue(shows(detail.getWindow().getDecorView(), "体温计"));
    }

    @Test
    public void choosesTheDeliveryAddressOfAnOrder() throws Exception {
        // Address 2 is the second entry of the first address list and the only entry after the
        // deletion.
        String wang = "{\"addressId\":2,\"trueName\":\"王五\",\"mobPhone\":\"13900000002\",\"areaInfo\":\"珠海市香洲区\",\"address\":\"人民路2号\"}";
        server.answer("goods/list", ok(GOODS));
        server.answer("goods/detail", ok("{\"goodsCommonid\":11,\"goodsName\":\"体温计\",\"goodsPrice\":\"20.00\"}"));
        server.answer("address/list", ok("[{\"addressId\":1,\"trueName\":\"李四\",\"isDefault\":true}," + wang + "]"));
        server.answer("address/delete", ok("null"));
        server.answer("order/submit", ok("{\"orderId\":6}"));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rb_mall).performClick();
        awaitShown(main, "体温计");
        ((android.view.View) find(main, "体温计").getParent()).performClick();
        MallDetailAct detail = launch(MallDetailAct.class, nextStarted());
        awaitShown(detail, "¥20.00");
        click(detail, R.id.mall_buy);
        MallOrderConfirmAct confirm = launch(MallOrderConfirmAct.class, nextStarted());

        // The request Intent is kept because receiveResult later needs that same Intent to match
        // the result.
        click(confirm, R.id.select_address);
        Intent opened = nextStarted();
        MallAddressListAct list = launch(MallAddressListAct.class, opened);
        awaitShown(list, "默认");
        // Replaced before deleting, so the list's reload afterwards returns only address 2.
        server.answer("address/list", ok("[" + wang + "]"));
        // find returns the first 删除 button, which belongs to address 1.
        find(list, "删除").performClick();
        await(() -> countPath("/address/list") == 2 && !shows(list, "李四"));
        assertEquals("addressId=1", last("/address/delete").body);
        ((android.view.View) find(list, "王五").getParent()).performClick();
        shadowOf(confirm).receiveResult(opened, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The confirmation joins areaInfo and address into one line: 珠海市香洲区 + 人民路2号.
        assertTrue(shows(confirm, "王五") && shows(confirm, "13900000002") && shows(confirm, "珠海市香洲区人民路2号"));

        click(confirm, R.id.buy_now);
        await(() -> countPath("/order/submit") == 1);
        assertTrue(last("/order/submit").body, last("/order/submit").body.contains("addressId=2"));
    }

    @Test
    public void anInvoiceNeedsAHeaderAndAFailedListSaysWhy() throws Exception {
        ShopModel shop = new ShopModel();
        shop.goodsName = "体温计";
        shop.goodsVat = 1;
        MallOrderConfirmAct confirm = Robolectric.buildActivity(MallOrderConfirmAct.class,
                new Intent().putExtra("shop", shop)).setup().get();
        // Switches the invoice on without entering a header, so buying is refused with a toast and
        // no request is made.
        confirm.findViewById(R.id.mall_switch).performClick();
        confirm.findViewById(R.id.buy_now).performClick();
        assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
        assertEquals(0, countPath("/order/submit"));

        // Sent raw rather than through ok: a 401 envelope whose msg the order list is expected to
        // show as a toast.
        server.answer("order/list", "{\"code\":401,\"msg\":\"请先登录\",\"body\":null}");
        MallOrderListAct orders = Robolectric.buildActivity(MallOrderListAct.class).setup().get();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Matches on the end of the path, so the server base before it is ignored; returns 0 when
     * nothing matches.
     */
    private int countPath(String path) {
        int n = 0;
        for (standin.BackendStandIn.Recorded call : server.calls()) {
            if (call.path.endsWith(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the latest matching request, or null when none matched, so it is only called after
     * waiting for such a request.
     */
    private standin.BackendStandIn.Recorded last(String path) {
        standin.BackendStandIn.Recorded last = null;
        for (standin.BackendStandIn.Recorded call : server.calls()) {
            if (call.path.endsWith(path)) {
                last = call;
            }
        }
        return last;
    }
}

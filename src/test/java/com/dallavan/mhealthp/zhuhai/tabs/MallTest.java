package com.dallavan.mhealthp.zhuhai.tabs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.ralvomex.AIJKMallMainAct;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.view.activity.MallOrderConfirmAct;
import com.ralvomex.mall.view.activity.MallOrderDetailAct;
import com.ralvomex.mall.view.activity.MallOrderListAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall: the tab's products and banners, opening the mall, and confirming, placing and showing an order. */
public class MallTest extends TabsTestBase {
    private static final String GOODS = "[{\"goodsCommonid\":11,\"goodsName\":\"体温计\",\"goodsPrice\":\"20.00\"},"
            + "{\"goodsCommonid\":12,\"goodsName\":\"血压计\",\"goodsPrice\":\"199.00\"}]";

    @Test
    public void mallTabShowsProductsAndOpensTheMall() throws Exception {
        server.answer("goods/list", ok(GOODS));
        server.answer("banner/list", ok("[{\"id\":\"1\",\"category\":1,\"imgUrl\":\"https://img.example/1.png\"}]"));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rb_mall).performClick();
        awaitShown(main, "血压计");
        assertTrue(shows(main.getWindow().getDecorView(), "¥199.00"));
        assertEquals(1, countPath("/banner/list"));
        assertTrue(server.calls().toString(), countPath("/goods/list") == 1 && lastQuery("/goods/list").contains("pageSize=4"));

        main.findViewById(R.id.mall_more).performClick();
        assertEquals(AIJKMallMainAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AIJKMallMainAct mall = Robolectric.buildActivity(AIJKMallMainAct.class).setup().get();
        awaitShown(mall, "体温计");
        ((RecyclerView) mall.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Intent detail = shadowOf(mall).getNextStartedActivity();
        assertEquals("mall://detail", detail.getDataString());
        assertEquals(11L, detail.getLongExtra("Key1", 0));
    }

    @Test
    public void confirmsPlacesAndShowsAnOrder() throws Exception {
        server.answer("order/submit", ok("{\"orderId\":5,\"orderSn\":\"M0005\",\"orderState\":10,\"orderAmount\":\"50.00\","
                + "\"goods\":[{\"goodsName\":\"体温计\",\"goodsPrice\":\"20.00\",\"goodsNum\":\"2\"}]}"));
        server.answer("order/detail", ok("{\"orderId\":5,\"orderSn\":\"M0005\",\"orderState\":10,\"orderAmount\":\"50.00\","
                + "\"goods\":[{\"goodsName\":\"体温计\",\"goodsPrice\":\"20.00\",\"goodsNum\":\"2\"}]}"));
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
        String form = server.calls().get(0).body;
        assertTrue(form, form.contains("goodsCommonid=11") && form.contains("goodsNum=2") && form.contains("payType=wechat"));
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null || confirm.isFinishing());
        Intent opened = shadowOf(confirm).getNextStartedActivity();

        MallOrderDetailAct detail = Robolectric.buildActivity(MallOrderDetailAct.class, opened).setup().get();
        awaitShown(detail, "待付款");
        assertTrue(shows(detail.getWindow().getDecorView(), "取消订单"));
        assertTrue(shows(detail.getWindow().getDecorView(), "体温计"));
    }

    @Test
    public void anInvoiceNeedsAHeaderAndAFailedListSaysWhy() throws Exception {
        ShopModel shop = new ShopModel();
        shop.goodsName = "体温计";
        shop.goodsVat = 1;
        MallOrderConfirmAct confirm = Robolectric.buildActivity(MallOrderConfirmAct.class,
                new Intent().putExtra("shop", shop)).setup().get();
        confirm.findViewById(R.id.mall_switch).performClick();
        confirm.findViewById(R.id.buy_now).performClick();
        assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
        assertEquals(0, countPath("/order/submit"));

        server.answer("order/list", "{\"code\":401,\"msg\":\"请先登录\",\"body\":null}");
        MallOrderListAct orders = Robolectric.buildActivity(MallOrderListAct.class).setup().get();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    private int countPath(String path) {
        int n = 0;
        for (standin.BackendStandIn.Recorded call : server.calls()) {
            if (call.path.endsWith(path)) {
                n++;
            }
        }
        return n;
    }

    private String lastQuery(String path) {
        String query = "";
        for (standin.BackendStandIn.Recorded call : server.calls()) {
            if (call.path.endsWith(path)) {
                query = call.query;
            }
        }
        return query;
    }
}

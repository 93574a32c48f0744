package com.ralvomex.mall.view.activity;

import android.content.Context;
import android.content.Intent;

import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.net.HttpMall;

/**
 * What an order's two buttons do: the left one cancels an unpaid order; the right one confirms
 * that a sent order arrived, or opens the order otherwise.
 */
final class MallOrderActions {
    private MallOrderActions() {
    }

    /**
     * A click sends nothing unless the order reports its left button as visible.
     */
    static void left(HttpMall http, OrderModel order) {
        if (order.getLeftBtnVisible()) {
            http.HttpCancelOrder(order.orderId);
        }
    }

    /** Returns true when a request went out (the order changes), false when it only opened it. */
    static boolean right(Context context, HttpMall http, OrderModel order, boolean openDetail) {
        // A sent order is confirmed whatever openDetail says. The answer goes to the callback
        // given to http.
        if (order.orderState == OrderModel.STATE_SENT) {
            http.HttpConfirmOrder(order.orderId);
            return true;
        }
        if (openDetail) {
            context.startActivity(new Intent(context, MallOrderDetailAct.class).putExtra("order", order));
        }
        return false;
    }
}

package com.ralvomex.mall.model;

import android.databinding.BaseObservable;

import java.io.Serializable;
import java.util.List;

/**
 * A mall order. orderState: 0 cancelled, 10 waiting for payment, 20 paid (waiting for delivery),
 * 30 sent, 40 received. What the order screens show and offer follows from the state: an unpaid
 * order can be cancelled, a sent one confirmed as received.
 */
public class OrderModel extends BaseObservable implements Serializable {
    public static final int STATE_CANCELLED = 0;
    public static final int STATE_UNPAID = 10;
    public static final int STATE_PAID = 20;
    public static final int STATE_SENT = 30;
    public static final int STATE_DONE = 40;

    public long orderId;
    public String orderSn;
    public String companyName;
    public String orderAmount;
    /**
     * One of the STATE_ constants. Any other value gives an empty state text, no cancel button and
     * "查看详情" on the right.
     */
    public int orderState;
    public String addTime;
    /** Time left to pay, as the server words it. */
    public String surplusTime;
    public String shippingCode;
    public OrderExtraModel common;
    public List<ShopModel> goods;

    public String getCompanyName() {
        return companyName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderStateTxt() {
        switch (orderState) {
            case STATE_CANCELLED:
                return "已取消";
            case STATE_UNPAID:
                return "待付款";
            case STATE_PAID:
                return "待发货";
            case STATE_SENT:
                return "待收货";
            case STATE_DONE:
                return "已完成";
            default:
                return "";
        }
    }

    /** Only an unpaid order can be cancelled. */
    public boolean getLeftBtnVisible() {
        return orderState == STATE_UNPAID;
    }

    public String getLeftBtn() {
        return "取消订单";
    }

    public String getRightBtn() {
        return orderState == STATE_SENT ? "确认收货" : "查看详情";
    }

    public String getSurplusTime() {
        // Empty unless the order is unpaid, so no countdown shows on a paid, sent or cancelled
        // order.
        return orderState == STATE_UNPAID ? surplusTime : "";
    }

    public String getShippingCode() {
        return shippingCode;
    }

    /** The delivery row shows once the order has a shipping number. */
    public boolean needExp() {
        // An empty shipping code counts as none.
        return shippingCode != null && shippingCode.length() > 0;
    }

    public String getOrderDescription() {
        // orderSn "A1" with addTime "T" gives "订单编号：A1\n下单时间：T". Without addTime the second line
        // is left out.
        return "订单编号：" + (orderSn == null ? "" : orderSn) + (addTime == null ? "" : "\n下单时间：" + addTime);
    }

    public OrderExtraModel getCommon() {
        return common;
    }

    /** The (first) goods of the order. */
    public ShopModel getSingleShop() {
        // Null when there are no goods. Any goods after the first are not reached through this
        // getter.
        return goods == null || goods.isEmpty() ? null : goods.get(0);
    }
}

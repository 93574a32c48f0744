/*
 * Holds the delivery and invoice details carried inside an order as its common field; Gson fills
 * the public fields from the order answer, and the getters expose them to data binding.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

/** An order's delivery and invoice details. */
public class OrderExtraModel implements Serializable {
    public String address;
    /** Receiver's name and phone. */
    public String reciverTitle;
    public String shippingExpressName;
    public String invoiceInfo;
    public String orderMessage;
    /**
     * A boolean here, while ShopModel keeps its own goodsVat as an int that is 1 when an invoice
     * can be asked for.
     */
    public boolean goodsVat;

    public String getAddress() {
        return address;
    }

    public String getReciverTitle() {
        return reciverTitle;
    }

    public String getShippingExpressName() {
        return shippingExpressName;
    }

    public String getInvoiceInfo() {
        return invoiceInfo;
    }

    public String getOrderMessage() {
        return orderMessage;
    }

    /**
     * Uses a get prefix rather than is, so bindings and callers reach it as getGoodsVat().
     */
    public boolean getGoodsVat() {
        return goodsVat;
    }
}

package com.ralvomex.mall.model;

import android.databinding.BaseObservable;
import android.databinding.ObservableField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A product of the mall, and the goods of an order. The order-confirm screen binds it: the
 * chosen specification, how many, the note and the invoice the buyer types (observable, so the
 * two-way bindings write into them).
 */
public class ShopModel extends BaseObservable implements Serializable {
    public long goodsCommonid;
    public String goodsName;
    /** Unit price, e.g. "12.50". */
    public String goodsPrice;
    public String goodsImage;
    public String goodsSpecName;
    /** How many; "1" unless the buyer chose more. */
    public String goodsNum = "1";
    public String goodsFreight;
    /** Greater than 0 when the goods are delivered (then the freight is charged). */
    public int goodsDelivery;
    /** 1 when an invoice can be asked for. */
    public int goodsVat;
    public String supplierName;
    public String goodsBody;
    public List<ShopSpecificationModel> specList;
    /** The specification chosen for the order; null uses the product's own name and price. */
    public ShopSpecificationModel specModel;
    /**
     * Transient, so serialization does not carry them and readObject gives them fresh empty
     * values. What the buyer typed does not survive a serialized copy.
     */
    public transient ObservableField<String> note = new ObservableField<>("");
    public transient ObservableField<String> invoiceHead = new ObservableField<>("");
    public transient ObservableField<Boolean> needInvoice = new ObservableField<>(false);

    public long getGoodsCommonid() {
        return goodsCommonid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        // A chosen specification's price wins. If that specification has no price, the product's
        // own price is used.
        return specModel != null && specModel.goodsPrice != null ? specModel.goodsPrice : goodsPrice;
    }

    public String getGoodsSpecName() {
        return specModel != null && specModel.goodsSpecName != null ? specModel.goodsSpecName : goodsSpecName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsFreight() {
        return goodsFreight;
    }

    public int getGoodsDelivery() {
        return goodsDelivery;
    }

    /** The supplier's name alone (no label before it). */
    public String getSupplierNameNoHead() {
        return supplierName == null ? "" : supplierName;
    }

    /** Unit price times quantity, two decimals. */
    public String getTotalPrice() {
        // Price "12.50" times quantity "3" gives "37.50"; "0.125" times "1" rounds half up to
        // "0.13". A null, blank or non-numeric price or quantity counts as 0, giving "0.00"
        // instead of an exception.
        return amount(getGoodsPrice()).multiply(amount(goodsNum)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** What the buyer pays: the total plus the freight when the goods are delivered. */
    public String getFinalPrice() {
        // Starts from the already rounded total string, so the goods are rounded before the
        // freight is added.
        BigDecimal sum = new BigDecimal(getTotalPrice());
        if (goodsDelivery > 0) {
            // Total "37.50" plus freight "8" gives "45.50". An empty or non-numeric freight adds
            // 0.
            sum = sum.add(amount(goodsFreight));
        }
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Null, blank or non-numeric text counts as zero, and surrounding spaces are trimmed, so " 2 "
     * is 2.
     */
    private static BigDecimal amount(String value) {
        try {
            return value == null || value.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The observable fields are not serialized; a copy read back gets empty ones. */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        // Fills the serialized fields. No initializer of this class runs on deserialization, so
        // without the lines below the observable fields would be null.
        in.defaultReadObject();
        note = new ObservableField<>("");
        invoiceHead = new ObservableField<>("");
        needInvoice = new ObservableField<>(false);
    }
}

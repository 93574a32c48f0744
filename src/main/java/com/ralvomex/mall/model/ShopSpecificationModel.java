package com.ralvomex.mall.model;

import android.databinding.BaseObservable;

import java.io.Serializable;

/** One specification (package) of a product, with its own price. */
public class ShopSpecificationModel extends BaseObservable implements Serializable {
    public long goodsId;
    public String goodsSpecName;
    /**
     * Replaces ShopModel's price while this specification is chosen. When it is null, the
     * product's price is used.
     */
    public String goodsPrice;

    public String getGoodsSpecName() {
        return goodsSpecName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }
}

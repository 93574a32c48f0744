package com.ralvomex.mall.model;

import java.io.Serializable;

/** A delivery address of the buyer. */
public class GoodsAddressModel implements Serializable {
    public long addressId;
    public String trueName;
    public String mobPhone;
    public String areaInfo;
    public String address;
    public boolean isDefault;

    /** Area and street in one line. */
    public String getFullAddress() {
        // Null parts add nothing instead of "null", and no separator goes between area and street.
        return (areaInfo == null ? "" : areaInfo) + (address == null ? "" : address);
    }
}

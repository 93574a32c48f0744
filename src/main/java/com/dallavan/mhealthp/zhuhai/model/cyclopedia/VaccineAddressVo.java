/*
 * Holds one vaccination site as three display texts: its name, its street address and a contact
 * phone number.
 */
package com.dallavan.mhealthp.zhuhai.model.cyclopedia;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 一个预防接种点。
 */
public class VaccineAddressVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String name;
    public String address;
    public String phone;
}

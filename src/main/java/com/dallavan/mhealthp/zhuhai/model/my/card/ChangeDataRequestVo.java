/*
 * Request to update a card holder's data, keyed by healthCardId: phone, profession, nation,
 * education level, and the residence address as code and name pairs plus a free-text address.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class ChangeDataRequestVo extends BaseVo {
    public String healthCardId;
    public String phone;
    public String profession;
    public String nation;

    public String educationLevel;
    public String provcode2;
    public String provname2;
    public String citycode2;
    public String cityname2;
    public String countycode2;
    public String countyname2;
    public String towncode2;
    public String townname2;
    public String villagecode2;
    public String villagename2;
    public String address2;
}

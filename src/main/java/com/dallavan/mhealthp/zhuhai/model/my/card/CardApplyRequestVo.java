/*
 * Request for a card application: the applicant's identity and document fields, contact and social
 * details, and a residence address split into a code and a name at each level from province down
 * to village, plus a free-text address.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class CardApplyRequestVo extends BaseVo {
    public String name;
    public String sex;
    public String birth;
    public String docuType;
    public String docuId;
    /**
     * 文化程度
     */
    public String educationLevel;
    /**
     * 职业
     */
    public String profession;
    /**
     * 联系电话
     */
    public String phone;
    public String nationality;
    /**
     * 民族
     */
    public String nation;
    /**
     * 省
     */
    public String provcode2;
    /**
     * Display name that goes with provcode2; each level below keeps the same pattern of a code
     * field followed by its name field.
     */
    public String provname2;
    /**
     * 市
     */
    public String citycode2;
    public String cityname2;
    /**
     * 县
     */
    public String countycode2;
    public String countyname2;
    /**
     * 乡
     */
    public String towncode2;
    public String townname2;
    /**
     * 村
     */
    public String villagecode2;
    public String villagename2;
    /**
     * 地址
     */
    public String address2;
}

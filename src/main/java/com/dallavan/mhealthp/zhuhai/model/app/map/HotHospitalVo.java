/*
 * Holds one hospital in a list: its id, full name, level code and address.
 */
package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 医院列表（热门医院、搜索结果）的一项
 */
public class HotHospitalVo extends BaseVo {
    public String orgId;// 医院编号
    public String fullName;// 医院全称
    public String level;// 等级代码
    public String address;// 地址
}

package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One line item of a payment detail; every value, including price and quantity, is kept as a
 * string.
 */
public class PMDetailVo extends BaseVo {
    public String itemName;//项目名称
    public String price;//单价
    public String frequency;//频次
    public String frequencyCode;//频次编码
    public String totalFee;//总价
    public String specification;//规格
    public String usage;//用法
    public String usageCode;//用法编码
    public String groupNo;
    public String itemCode;//项目编码
    public String remark;//备注（两种皮试结果）
    public String quantity;// 数量
    public String dosage;// 单次剂量/片数
    public String dosageUnit;// 单次剂量/片数 单位
    /**
     * Kept as a string, unlike the int days field on the western-medicine detail.
     */
    public String days;
}

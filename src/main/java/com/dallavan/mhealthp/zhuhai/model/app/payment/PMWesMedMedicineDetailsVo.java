package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One western medicine line; quantity and days are int and read 0 when not set.
 */
public class PMWesMedMedicineDetailsVo extends BaseVo {
    public String itemName;//项目名称
    public String price;//项目单价
    public String frequency;//频次
    public String frequencyCode;//频次
    public int quantity;//数量
    public String totalFee;//总价
    public String specification;//规格
    public String usage;//用法
    public String usageCode;//用法
    public int days;//天数
    public String groupNo;//分组号
    public String itemCode;//项目编码
    public String remark;//备注
    /**
     * Starts as an empty string, not null.
     */
    public String dosage= "";//次剂
    public String dosageUnit;// 单次剂量 单位
}

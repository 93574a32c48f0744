package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One herbal medicine line; every amount is kept as a string.
 */
public class PMHerbalMedicineDetailsVo extends BaseVo {

    public String itemCode;// 代码
    public String itemName;// 名称
    public String price;// 价格
    public String quantity;// 数量
    public String remark;// 备注
    public String specification;// 规格
    public String groupNo;// 分组号
    public String quantityPerdose;// 用量
    public String totalFee;// 小计
}

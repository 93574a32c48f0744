package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One examination line; quantity is an int and reads 0 when not set.
 */
public class PMInspectDetailsVo extends BaseVo {
    public String remark;//备注
    public String itemName;//项目名称
    public String price;//单价
    public int quantity;//数量
    public String totalFee;//总价
    public String specification;//规格
    public String itemCode;//编码
    public String position;//部位
}

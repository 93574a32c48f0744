package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

/**
 * 住院费用详情：一次住院结算的发票信息及按大类分组的收费明细
 */
public class InHosCostDetailsVo extends CostDetailsVo {
}

package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

/**
 * 门诊费用详情：一次门诊结算的发票信息及按大类分组的收费明细
 */
public class ClinicCostDetailsVo extends CostDetailsVo {
}

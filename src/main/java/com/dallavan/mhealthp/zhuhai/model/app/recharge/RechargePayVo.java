/*
 * Carries the result of a finished recharge: payment method text, amount, finish time and payer
 * name, all as strings.
 */
package com.dallavan.mhealthp.zhuhai.model.app.recharge;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 充值结果
 *
 */
public class RechargePayVo extends BaseVo {
    public String payTypeText;//支付方式
    public String totalFee;//充值金额
    public String finishTime;//充值时间
    public String patientName;//充值人姓名
}

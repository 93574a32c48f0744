/*
 * Carries the payment request for a consultation order: trade type, organization, pay method,
 * amount, patient and its list of fee records.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * -----------------------------------------------------------------
 * .主要功能: 账单支付相关数据
 * 说明: 在线会诊固定会用到的一些数据
 * -----------------------------------------------------------------
 */

public class CCROrderBean extends BaseVo {

    /**
     * Starts as "10", so a caller only sets it when another trade type is needed.
     */
    public String tradeType = "10";    //  交易类型

    public String orgId;
    public String payType; // 支付方式  "PAT01",
    public String externalTradeNo;
    public String totalFee; // 交易金额
    public String patientId;  // 患者ID


    public List<CCRFeeRecordsBean> feeRecords;

}

/*
 * Describes one paid fee record: amount, dates, invoice and bar code, toll collector, execution
 * status and a list of PMGuidesVo locations; every value except the list is a String.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class PMFilterAlreadyPayRecodVo extends BaseVo {
    public String feeDate;
    public String totalFee;
    public String feeNo;
    public String feeType;
    public String feeTypeCode;
    public String invoiceNo;
    public String barCode;
    public String payedDate;
    public String tollCollector;
    public String tollCollectorName;
    public String executeFlag;
    public String executeDesc;
    public String diagnosisRecordId;
    public String feeDesc;
    public List<PMGuidesVo> guides;
}

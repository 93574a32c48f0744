/*
 * One fee record in a pending-payment list, with amount, date and number as Strings.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class PMReceiptVo extends BaseVo {
    public String feeType;// 收费名称
    public String feeTypeCode;// 收费编码
    public String feeDesc;
    /**
     * A String flag defaulting to "0", not a boolean.
     */
    public String required = "0";
    public String totalFee;//总额

    public String feeDate;
    public String feeNo;
}

/*
 * Describes one billable service or package with patient, doctor, tenant, schedule ticket and
 * fee-type fields as public members; PMOrderVo and PMPreSettlementResultVo both hold lists of it.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.model.SchTicketVo;

public class PMFeeVo extends BaseVo {

    /**
     * Int ids default to 0, so an unset id cannot be told from an id of 0.
     */
    public int applyId;
    public int aserviceId;
    public String doctorId;
    public String mpiId;
    public String tenantId;
    public String phoneNo;
    public String sexCode;
    public String startDt;
    public String serviceName;//服务名称
    public int serviceId;//服务id
    public SchTicketVo schTicket;
    /**
     * Unlike packPrice, this price is numeric.
     */
    public double price;// 服务价格
    public String packName;//套餐名称
    public String packPrice;//套餐价格
    public String packCode;//套餐编码
    public String feeType;//费用名称
    public String feeTypeCode;//费用编码
    public int conusltId;//会诊ID
    public int recordId;//请求服务记录ID
    public String personGroup;//参保类型
    public String consultType;//问诊类型
    public String  feeNo;
}

/*
 * Describes an herbal medicine fee: fee number, type, doctor, department, dose quantity, usage,
 * total and decoction text, with per-herb PMHerbalMedicineDetailsVo rows in details.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class PMHerbalMedicineVo extends BaseVo {

    public String feeNo; // 费用编号
    public String feeDate; // 费用日期
    public String feeName;
    public String feeType; // 费用名称
    public String feeTypeCode; // 费用编码
    public String doctorId; // 医生Id
    public String doctorName; // 医生姓名
    public String deptId; // 科室Id
    public String deptName; // 科室名称
    /**
     * Quantity is a String here, not an int.
     */
    public String quantity; // 数量
    public String usage; // 用法
    public String totalFee; // 支付金额
    public String decoctionDesc;

    public List<PMHerbalMedicineDetailsVo> details; // 明细
}

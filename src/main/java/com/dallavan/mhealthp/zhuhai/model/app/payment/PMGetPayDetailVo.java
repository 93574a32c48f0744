/*
 * Groups a fee's doctor, department, fee type and total with its PMDetailVo line items; totals are
 * Strings, so any arithmetic needs parsing first.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class PMGetPayDetailVo extends BaseVo {
    public String doctorId;
    public String doctorName;
    public String deptId;
    public String deptName;
    public String feeType;//费用名称
    public String feeTypeCode;//表示费用类型的，例如西药、检验（下拉列表里3,4,5）（输入编码会对应费用名称）
    public String feeName;
    public String totalFee;
    public String feeNo;//费用编号
    public List<PMDetailVo> details;
}

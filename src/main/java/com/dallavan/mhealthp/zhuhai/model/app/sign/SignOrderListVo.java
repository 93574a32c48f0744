package com.dallavan.mhealthp.zhuhai.model.app.sign;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 签约预约详情
 *
 */
public class SignOrderListVo extends BaseVo {
    public String name; // 姓名
    public String sex;// 性别
    public String regRecordId;// 挂号流水号
    public String feeTypeCode;// 费用类别
    public String workDate;// 出诊日期
    public String startDt;// 开始时间
    public String endDt;// 结束时间
    public String regDate;// 挂号时间
    public String regDeptId;// 挂号机构ID
    public String regDeptName;// 挂号机构名称
    public String deptId;// 业务机构编码
    public String deptName;// 业务机构名称
    public String doctorId;// 医生编号
    public String doctorName;// 医生姓名
    /**
     * 1 is expert, 0 is ordinary. Fees below are text, and totalFee is taken as sent, not summed
     * here.
     */
    public String regWay;// 号源类型(1：专家 0：普通)
    public String regFee;// 挂号费
    public String expertFee;// 专家费
    public String diagoniseFee;// 诊疗费
    public String totalFee;// 费用合计
    public String orgId;// 合作机构编码
    public String feeNo;// 缴费流水号
    /**
     * 0 means not yet picked up, 1 means picked up.
     */
    public String pickFlag;// 取号标志(0：未取号 1：已取号)
    public String patientId;
    public String insuranceFlag;// 是否医保
}

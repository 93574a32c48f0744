package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 预约挂号记录（预约历史列表的一行）。
 */
public class AppointHistoryVo extends BaseVo {
    /**
     * Changing this value breaks reading instances serialized with the old one.
     */
    private static final long serialVersionUID = 1L;

    public String id;// 预约记录编号
    public String orgId;// 机构编号
    public String organizationName;// 医院名称
    public String deptRegName;// 挂号科室名称
    public String doctorId;// 医生编号
    public String doctorName;// 医生姓名
    public String doctorLevel;// 医生职称
    public String clinicDoctorId;// 实际接诊医生编号
    public String clinicDoctorName;// 实际接诊医生姓名
    public String regName;// 就诊人姓名
    public String cardNo;// 就诊卡号
    public String cardType;// 就诊卡类型
    public String identityNo;// 证件号
    public String identityType;// 证件类型
    public String workDate;// 出诊日期
    public String startDt;// 就诊开始时间
    public String endDt;// 就诊结束时间
    public String regDt;// 提交时间
    /**
     * 预约状态：1 处理中，2 预约成功，3 预约失败，4 取消中，5 已取消，6 取消失败，7 未支付，8 已支付，
     * 9 已退号未退款，10/15 APP 挂号处理中，11 停诊，12 交易关闭，13 医院处理中，14 挂号处理失败。
     */
    public String status;
    /**
     * Both flags are text and are compared as text; only "1" is given a meaning.
     */
    public String clinicFlag;// 1：已就诊
    public String failFlag;// 1：预约未就诊
    /**
     * Primitive booleans, so both read false until assigned.
     */
    public boolean evaluationFlag;// 是否已评价
    public boolean expire;// 是否已过期
}

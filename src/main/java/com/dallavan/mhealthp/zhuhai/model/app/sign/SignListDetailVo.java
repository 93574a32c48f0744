package com.dallavan.mhealthp.zhuhai.model.app.sign;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 签约详情
 *
 */
public class SignListDetailVo extends BaseVo {
    public String doctorId;// 医生编号
    public String doctorName;// 名字
    public String workDate;// 就诊日期
    public String startDt;// 就诊开始时间
    /**
     * Same serial as the platform's core registration number, so both sides match on this one
     * value.
     */
    public String regId;// 合作机构挂号序号（与平台核心机构挂号序号为同一流水号）
    public String clinicNo;
    public String queueNo;// 就诊序号
    public String endDt;// 就诊结束时间
    public String name;// 就诊人姓名
    public String sex;// 就诊人性别
    public String age;// 就诊人年龄
    public String deptId;// 业务科室ID
    public String deptName;// 业务科室名称
    public String regDeptId;// 就诊科室ID
    public String regDeptName;// 就诊科室名称
    public String expertFlag;// 挂号类别(1：专家 0：普通)
    /**
     * May be null when no points are sent.
     */
    public List<SignPointVo> points;
}

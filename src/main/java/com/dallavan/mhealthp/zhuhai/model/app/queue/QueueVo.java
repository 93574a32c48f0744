package com.dallavan.mhealthp.zhuhai.model.app.queue;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 我的队列
 *
 */
public class QueueVo extends BaseVo {
    /**
     * Every field here is a string, queue numbers included, so comparing currentNo with queueNo
     * means parsing them first.
     */
    public String patientNo;// 就诊号码
    public String orgId;// 医院ID
    public String orgFullname;// 医院全称
    public String regDeptId;// 挂号科室ID
    public String regDeptName;// 挂号科室名称
    public String localDoctorId;// 医生ID
    public String doctorName;// 医生姓名
    public String workDate;// 就诊日期
    public String queueNo;// 我的序号
    public String name;// 就诊人姓名
    public String currentNo;// 当前序号
    public String avgTime;
}

package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 服务预约详情中的预约单。
 */
public class ServiceRecordDetailDoctorVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /** 同 ServiceAppointRecordVo.apptStatus。 */
    public String apptStatus;
    public String serviceName;// 服务项
    public String packName;// 服务包
    public String personName;// 服务对象
    public String teamName;// 服务团队
    /**
     * apptUserName is who booked, personName who is served and memberName who serves. All three
     * may differ. Review and cancellation each have their own person, time and remark.
     */
    public String apptUserName;// 预约人
    public String apptDt;// 预约服务时间
    public String operDt;// 提交时间
    public String remark;// 备注
    public String memberName;// 服务人
    /** 01 上门服务，02 电话服务，03 门诊服务。 */
    public String exeWay;
    public String chkUserName;// 审批人
    public String chkDt;// 审批时间
    public String chkInfo;// 审批意见
    public String cancelUserName;// 取消人
    public String cancelDt;// 取消时间
    public String cancelInfo;// 取消原因
}

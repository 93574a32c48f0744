package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 家庭医生服务预约记录（服务预约历史列表的一行）。
 */
public class ServiceAppointRecordVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * apptStatus is text: compare with "0" to "4". No other value has a meaning given here.
     */
    public String apptId;// 预约编号
    /** 0 待审核，1 审核通过，2 已服务，3 已取消，4 审核不通过。 */
    public String apptStatus;
    public String serviceName;// 服务项
    public String packName;// 服务包
    /**
     * personName is who receives the service and memberName who provides it. Do not swap them.
     */
    public String personName;// 服务对象
    public String memberName;// 服务人
    public String teamName;// 团队
    public String apptDt;// 服务时间
    public String operDt;// 提交时间
}

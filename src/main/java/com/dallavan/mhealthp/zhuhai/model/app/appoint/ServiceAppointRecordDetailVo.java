/*
 * Pairs the appointment form with its service execution record, the two parts of one service
 * appointment detail answer.
 */
package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 服务预约详情（pcn.pcnApptFamilyDoctorService queryPcnApptFamilyDoctorDetail）。
 */
public class ServiceAppointRecordDetailVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public ServiceRecordDetailDoctorVo pcnApptFamilyDoctor;// 预约单
    public ServiceRecordDetailVo pcnServiceExecExtVo;// 服务执行记录
}

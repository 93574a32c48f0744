package com.dallavan.mhealthp.zhuhai.model.service;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A signed service package that appointments can be booked from (pcn.pcnSignPackService
 * queryPcnSignPackNotFinished): open while endDate is today or later and finished is "n".
 */
public class ServicePackageAppointBean extends BaseVo {
    /** 签约包签约成功编号，查服务项目、预约时用 */
    public String signPackId;
    public String spPackName;
    /** 服务周期 yyyy-MM-dd */
    public String startDate;
    /**
     * The same yyyy-MM-dd form as startDate, so text order is date order.
     */
    public String endDate;
    /** "n" 未完成 */
    public String finished;
}

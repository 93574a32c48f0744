package com.dallavan.mhealthp.zhuhai.model.servicerecord;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 服务记录里的一个签约服务包（pcn.pcnSignPackService queryPcnSignPack）：名称、服务周期、
 * 服务器当天日期和是否已结束（"n" 未结束）。
 */
public class ServicePackageBean extends BaseVo {
    /** 签约包编号，查服务项目时用 */
    public String signPackId;
    public String spPackName;
    /** 服务周期 yyyy-MM-dd[ HH:mm:ss] */
    public String startDate;
    /**
     * The time part may be present, so only the first 10 characters share currentDate's form.
     */
    public String endDate;
    /** 服务器当天 yyyy-MM-dd */
    public String currentDate;
    /** "n" 未结束，"y" 已结束 */
    public String finished;
}

package com.dallavan.mhealthp.zhuhai.model;

/**
 * 服务项目
 */
public class ServiceProgramBean extends BaseVo {
    /**
     * Service item in a package, with its total and remaining use counts.
     */
    public long spServiceId;//服务项目ID
    public long signServiceId;//签约成功项目ID
    public String serviceId;//服务项目ID
    public String serviceName;//服务项目名称
    public String serviceDesc;//服务项目描述
    public long times;//服务项目总数
    /**
     * Counts down from times as the service is used.
     */
    public long remanTimes;//剩余次数
    public String finished;//是否完成
}

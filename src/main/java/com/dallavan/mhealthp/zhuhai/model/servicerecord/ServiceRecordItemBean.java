/*
 * Describes one service item of a signed package, with how many times it may be used and how many
 * uses remain.
 */
package com.dallavan.mhealthp.zhuhai.model.servicerecord;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 服务包里的一个服务项目（pcn.pcnSignPackService queryPcnSignPackAndItems）：总次数和剩余次数。
 */
public class ServiceRecordItemBean extends BaseVo {
    /** 签约服务编号，查执行记录时用 */
    public String signServiceId;
    public String serviceName;
    public String serviceDesc;
    public long times;
    public long remainTimes;
}

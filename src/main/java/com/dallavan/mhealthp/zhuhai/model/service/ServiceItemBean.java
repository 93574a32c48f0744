package com.dallavan.mhealthp.zhuhai.model.service;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A service item of a signed package (pcn.pcnSignPackService queryPcnSignPackAndItems), the thing
 * an appointment is booked for, with its total and remaining times.
 */
public class ServiceItemBean extends BaseVo {
    public String signServiceId;
    public String spServiceId;
    public String spPackId;
    public String serviceName;
    public String serviceDesc;
    public long times;
    /**
     * Zero remaining means the item has nothing left to book.
     */
    public long remainTimes;
}

/*
 * Holds the pricing and id details of a chosen visit service for payment: service and consumable
 * prices, total fee, doctor, patient and organization ids, the selected service items and a
 * remaining time. getRemainTimes reads that time safely.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 选择的套餐信息类
 */
public class VisitServicePayInfoVo extends BaseVo{
    //consultId
    public int consultId;
    //serviceId
    public int serviceId;
    //serviceName
    public String serviceName;
    //servicePrice
    public double servicePrice;
    //isAdditional
    public int isAdditional;
    //consumablePrice
    public double consumablePrice;
    //totalFee
    public double totalFee;
    //doctorId
    public String doctorId;
    //mpiId
    public String mpiId;
    //orgId
    public String orgId;
    //serviceItemList
    public List<ServiceItemVo> serviceItemList;
    //remainTime
    public Long remainTime;

    //visitFee
    public double visitFee;



    /**
     * Returns 0 when remainTime was never set, so callers always get a number. For example, null
     * gives 0 and 300 gives 300.
     */
    public Long getRemainTimes(){
        return null == remainTime ? 0 : remainTime;
    }
}

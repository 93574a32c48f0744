/*
 * Summarizes one signed package by its success ID, name, organization, start and end dates and
 * completion marker.
 */
package com.dallavan.mhealthp.zhuhai.model;

/**
 * 已签约，待签约
 */
public class ServiceSignedBean extends BaseVo {

    public long signPackId;//签约包签约成功ID
    public String spPackName;
    public String orgId;
    public String startDate;
    public String endDate;
    public String finished;
}

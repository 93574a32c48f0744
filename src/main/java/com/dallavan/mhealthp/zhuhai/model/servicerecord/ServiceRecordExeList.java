/*
 * Holds one execution of a signed service: who carried it out, when, where and how, what was done,
 * its attached pictures, and whether it has been evaluated.
 */
package com.dallavan.mhealthp.zhuhai.model.servicerecord;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 一次服务执行记录：谁在何时何地以何种方式（exeWay "01" 上门，"02" 电话，其他门诊）做了什么，
 * 附件图片，以及是否已评价（evaluateFalg "0" 未评价）。
 */
public class ServiceRecordExeList extends BaseVo {
    public String exeId;
    public String serviceId;
    public String serviceName;
    public String spPackName;
    /** 服务对象 */
    public String personName;
    /**
     * This is a boxed Long, so it can be null when the response leaves it out.
     */
    public Long exeUserId;
    public String exeUserName;
    public String exeUserType;
    public String exeAddr;
    public String exeDt;
    public String exeWay;
    public String exeDesc;
    public String evaluateFalg;
    public List<AttchmentVo> attas;
}

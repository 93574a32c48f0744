package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 医院开通的一项服务（0101 预约挂号，0102 排队叫号，0104 报告查询，0107 签到取号，0108 缴费……）
 */
public class HosServiceVo extends BaseVo {
    /**
     * Codes are text with leading zeros, e.g. "0101", so compare them as strings.
     */
    public String serviceCode;// 服务代码
    public String serviceName;// 服务名称
    public String serviceDesc;// 服务说明
}

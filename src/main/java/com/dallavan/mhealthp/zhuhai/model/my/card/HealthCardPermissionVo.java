/*
 * Holds a parameter value and a union-cert switch stored as the string "0" or "1", which starts at
 * "0".
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 电子健康卡权限开通(平台自定义)
 */
public class HealthCardPermissionVo extends BaseVo {

    private String paramValue;
    private String ehcUnionCert="0";//0关闭 1打开

    public String getEhcUnionCert() {
        return ehcUnionCert;
    }

    public void setEhcUnionCert(String ehcUnionCert) {
        this.ehcUnionCert = ehcUnionCert;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    /**
     * Returns true only for exactly "1", so any other string reads as off; a null passed to
     * setEhcUnionCert makes this call throw NullPointerException.
     */
    public boolean getEhcUnionCertBoolean() {
        return ehcUnionCert.equals("1");
    }
}

/*
 * Holds one hospital campus as a plain bean with private fields and getter/setter pairs. Values
 * are stored and returned unchanged, with no checks, so any property stays null until its setter
 * is called.
 */
package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 医院的一个院区。
 */
public class HosAreaVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    private String hospitalAreaCode;// 院区编码
    private String hospitalAreaName;// 院区名称
    private String address;// 院区地址

    public String getHospitalAreaCode() {
        return hospitalAreaCode;
    }

    public void setHospitalAreaCode(String hospitalAreaCode) {
        this.hospitalAreaCode = hospitalAreaCode;
    }

    public String getHospitalAreaName() {
        return hospitalAreaName;
    }

    public void setHospitalAreaName(String hospitalAreaName) {
        this.hospitalAreaName = hospitalAreaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

/*
 * Holds the registration a patient already has at the hospital for the pre-diagnosis flow, as four
 * text fields behind plain getters and setters.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 智能预诊：就诊人在医院已有的挂号信息，id 为空表示没有挂号
 */
public class ClinicAppointInfoVo extends BaseVo {

    /**
     * Test for both null and empty, since an empty id means no registration and nothing here sets
     * a default.
     */
    private String id;//挂号记录id，提交预诊数据时回传
    private String regDeptName;//挂号科室
    /**
     * Kept as the server's text; nothing here parses it as a date.
     */
    private String regDt;//挂号日期
    private String doctorname;//医生

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegDeptName() {
        return regDeptName;
    }

    public void setRegDeptName(String regDeptName) {
        this.regDeptName = regDeptName;
    }

    public String getRegDt() {
        return regDt;
    }

    public void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }
}

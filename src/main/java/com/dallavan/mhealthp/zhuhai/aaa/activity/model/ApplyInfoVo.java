/*
 * A plain data holder for an application's resident id and status string, with getters and setters
 * that neither check nor convert.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * The user's latest sign application (pcn.residentSignService querySignApplyInfo).
 */
public class ApplyInfoVo extends BaseVo {
    private String mpiId;
    private String status;

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

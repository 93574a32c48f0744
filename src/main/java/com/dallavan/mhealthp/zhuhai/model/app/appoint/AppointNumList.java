/*
 * One half-day schedule slot as the server sends it, plus two flags that only the interface uses.
 */
package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 一个半天（上午或下午）的排班。
 */
public class AppointNumList extends BaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * Most fields are public and also have getters and setters over the same storage, so either
     * form reads the same value. fullName, deptId, rmRegDeptId and regDeptName have no accessors
     * and are reached only as fields.
     */
    public String id;
    public String seqId;// 排班序列标识
    public String orgId;// 机构编号
    public String fullName;// 机构名称
    public String deptId;// 科室编号
    public String regDeptId;// 挂号科室编号
    public String rmRegDeptId;
    public String regDeptName;// 挂号科室名称
    public String localDoctorId;// 医生编号
    public String workDate;// 出诊日期 yyyy-MM-dd HH:mm:ss
    public String planTime;// 1 上午，2 下午
    /**
     * Unlike most fields here, count is an int, so callers compare it directly without parsing a
     * string.
     */
    public int count;// 剩余号数
    public String charge;// 挂号费
    public String address;// 就诊地址
    public String stopFlag;// 停诊标志
    /** 该半天有排班（界面用）。 */
    public boolean has;
    /** 该半天被选中（界面用）。 */
    public boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getRegDeptId() {
        return regDeptId;
    }

    public void setRegDeptId(String regDeptId) {
        this.regDeptId = regDeptId;
    }

    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStopFlag() {
        return stopFlag;
    }

    public void setStopFlag(String stopFlag) {
        this.stopFlag = stopFlag;
    }

    /**
     * Named isHas rather than getHas because the field is boolean, so bean-style tools see a
     * property called has.
     */
    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }

    /**
     * Follows the same boolean naming, so bean-style tools see a property called select.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

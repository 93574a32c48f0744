/*
 * Department record, mostly public strings, plus private morning and afternoon counts and plan
 * lists reached through accessors. buideJson fills ten department keys from a JSON object and
 * leaves everything else as it was. toJson writes a different and smaller set: organisation,
 * registration department, local doctor id, the search flag and a nested doctor object. toString
 * gives a readable dump of part of the state. Only regDeptId, rmRegDeptId and regDeptName default
 * to empty strings; every other string starts as null.
 */
package com.dallavan.mhealthp.zhuhai.model;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNum;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumVo;
import com.dallavan.mhealthp.zhuhai.model.appoint.CustomRegpalan;
import com.dallavan.mhealthp.zhuhai.model.appoint.ExtendPropertyVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeptModelVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String id;
    public String deptId;
    public String orgId;
    public String localOrgId;
    public String localDeptId;
    /**
     * These start as empty strings. buideJson keeps them non-null, since it assigns only from keys
     * that are present and non-null.
     */
    public String regDeptId = "";
    public String rmRegDeptId = "";
    public String regDeptName = "";
    public String expertFlag;
    public String departmentId;
    public String departmentName;
    public String regFee;
    public String diagoniseFee;
    public String deptAddress;
    public String name;
    public String localDeptPid;
    public String deptType;
    public String hospitalId;
    public String hospitalName;

    public boolean isSearch;//是否执行搜索动画

    /**
     * These accessors wrap the private morning and afternoon fields declared further down. Neither
     * buideJson nor toJson reads or writes those fields.
     */
    public String getAfternoonCount() {
        return afternoonCount;
    }

    public void setAfternoonCount(String afternoonCount) {
        this.afternoonCount = afternoonCount;
    }

    public String getAfternoonOrderCount() {
        return afternoonOrderCount;
    }

    public void setAfternoonOrderCount(String afternoonOrderCount) {
        this.afternoonOrderCount = afternoonOrderCount;
    }

    public List<AppointNumVo> getAfternoonOdsRegplanList() {
        return afternoonOdsRegplanList;
    }

    public void setAfternoonOdsRegplanList(List<AppointNumVo> afternoonOdsRegplanList) {
        this.afternoonOdsRegplanList = afternoonOdsRegplanList;
    }

    public String getMorningCount() {
        return morningCount;
    }

    public void setMorningCount(String morningCount) {
        this.morningCount = morningCount;
    }

    public String getMorningOrderCount() {
        return morningOrderCount;
    }

    public void setMorningOrderCount(String morningOrderCount) {
        this.morningOrderCount = morningOrderCount;
    }

    public List<AppointNumVo> getMorningOdsRegplanList() {
        return morningOdsRegplanList;
    }

    public void setMorningOdsRegplanList(List<AppointNumVo> morningOdsRegplanList) {
        this.morningOdsRegplanList = morningOdsRegplanList;
    }

    /**
     * Counts are stored as strings and are never parsed in this class.
     */
    private String afternoonCount;
    private String afternoonOrderCount;
    private String morningCount;
    private String morningOrderCount;

    private List<AppointNumVo> afternoonOdsRegplanList;
    private List<AppointNumVo> morningOdsRegplanList;

    public String zxFlag;
    public String stardardDeptId;
    public String stardardDeptCode;
    public String stardardDeptName;
    public String stardardDeptPid;
    public HosVo organization;
    public DoctorVo doctor;
    public String orgFullName;
    public String localDoctorId;
    public String doctorname;
    public AppointNum regplans;//总号
    public List<CustomRegpalan> regplansList;
    private ExtendPropertyVo extendProperty;

    public String orgName;

    /**
     * regplansList is public and also has an accessor pair, so both routes reach the same list.
     */
    public List<CustomRegpalan> getRegplansList() {
        return regplansList;
    }

    public void setRegplansList(List<CustomRegpalan> regplansList) {
        this.regplansList = regplansList;
    }

    public ExtendPropertyVo getExtendProperty() {
        return extendProperty;
    }

    public void setExtendProperty(ExtendPropertyVo extendProperty) {
        this.extendProperty = extendProperty;
    }

    public String hospitalAreaCode; // 医院所属片区
    public int signSoure; // 计价方式 0是支持积分支付、1是现金支付
    public String areaCode; // 片区编码
    public String queueFlag; // （1）是否支持排队，1代表支持
    public String queueSize; // 排队人数
    public String doctSpeciality; // 擅长

    public String inpormtant; // 出诊时间
    public String bizType; // 业务类型，0-预约挂号，1-住院
    public String description;//	科室说明
    public String doctorRank; // 医生级别

    public DeptModelVo() {
    }

    /**
     * Arguments arrive as localDoctorId, orgId, regDeptName, regDeptId, orgName, with the
     * department name before its id. All five are strings, so swapped arguments still compile and
     * callers must keep this order.
     */
    public DeptModelVo(String localDoctorId, String orgId, String regDeptName, String regDeptId, String orgName) {
        this.localDoctorId = localDoctorId;
        this.orgId = orgId;
        this.regDeptName = regDeptName;
        this.regDeptId = regDeptId;
        this.orgName = orgName;
    }

    /**
     * Catches JSONException itself rather than passing it on. A key is copied only when present
     * and non-null, so absent keys keep the current value. For {"deptId":"12","orgId":null} only
     * deptId changes.
     */
    @Override
    public void buideJson(JSONObject json) {
        try {
            if (!json.isNull("deptId")) {
                deptId = json.getString("deptId");
            }
            if (!json.isNull("orgId")) {
                orgId = json.getString("orgId");
            }
            if (!json.isNull("localDeptId")) {
                localDeptId = json.getString("localDeptId");
            }
            if (!json.isNull("regDeptId")) {
                regDeptId = json.getString("regDeptId");
            }
            if (!json.isNull("regDeptName")) {
                regDeptName = json.getString("regDeptName");
            }
            if (!json.isNull("expertFlag")) {
                expertFlag = json.getString("expertFlag");
            }
            if (!json.isNull("stardardDeptId")) {
                stardardDeptId = json.getString("stardardDeptId");
            }
            if (!json.isNull("stardardDeptCode")) {
                stardardDeptCode = json.getString("stardardDeptCode");
            }
            if (!json.isNull("stardardDeptName")) {
                stardardDeptName = json.getString("stardardDeptName");
            }
            if (!json.isNull("stardardDeptPid")) {
                stardardDeptPid = json.getString("stardardDeptPid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // org.json's put drops a key whose value is null, so unset fields such as a null
        // orgFullName are simply absent from the result.
        JSONObject json = new JSONObject();
        try {
            json.put("orgId", orgId);
            json.put("orgFullName", orgFullName);
            json.put("regDeptId", regDeptId);
            json.put("regDeptName", regDeptName);
            json.put("localDoctorId", localDoctorId);
            // isSearch is always written as a boolean, but buideJson never reads it back. Of the
            // keys written here, only orgId, regDeptId and regDeptName survive a round trip.
            json.put("isSearch", isSearch);
            // The doctor key is added only when a doctor is attached, holding DoctorVo's own JSON.
            if (doctor != null) {
                json.put("doctor", doctor.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Leaves out id, rmRegDeptId, the department and hospital id/name pairs, orgName, the
        // private counts and lists, regplans and the later descriptive fields. doctor and
        // organization print through their own toString, which for DoctorVo shows only id and
        // name.
        return "DeptModelVo{" +
                "deptId='" + deptId + '\'' +
                ", orgId='" + orgId + '\'' +
                ", localOrgId='" + localOrgId + '\'' +
                ", localDeptId='" + localDeptId + '\'' +
                ", regDeptId='" + regDeptId + '\'' +
                ", regDeptName='" + regDeptName + '\'' +
                ", expertFlag='" + expertFlag + '\'' +
                ", regFee='" + regFee + '\'' +
                ", diagoniseFee='" + diagoniseFee + '\'' +
                ", deptAddress='" + deptAddress + '\'' +
                ", name='" + name + '\'' +
                ", localDeptPid='" + localDeptPid + '\'' +
                ", deptType='" + deptType + '\'' +
                ", zxFlag='" + zxFlag + '\'' +
                ", stardardDeptId='" + stardardDeptId + '\'' +
                ", stardardDeptCode='" + stardardDeptCode + '\'' +
                ", stardardDeptName='" + stardardDeptName + '\'' +
                ", stardardDeptPid='" + stardardDeptPid + '\'' +
                ", organization=" + organization +
                ", doctor=" + doctor +
                ", orgFullName='" + orgFullName + '\'' +
                ", localDoctorId='" + localDoctorId + '\'' +
                ", doctorname='" + doctorname + '\'' +
                ", signSoure=" + signSoure +
                '}';
    }

}

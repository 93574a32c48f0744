package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.HashMap;

/**
 * 医生信息
 */
public class DoctorInfoVo extends BaseVo{
    /**
     * Shared lazily built map from level code to title, filled on first use.
     */
    private static HashMap<String, String> doctorLevelDictionary;
    //doctorId	String	医生id
    public String doctorId;
    //orgName	String	机构名称
    public String orgName;
    //consultDeptName	String	科室名称
    public String consultDeptName;
    //name	String	医生名称
    public String name;
    //level	String	医生级别
    public String level;
    //startWorkTime	String	开始工作时间
    public String startWorkTime;
    //speciality	String	擅长信息
    public String speciality;
    //distance	String	距您多少公里
    public String distance;
    //avatarFileId	头像图片ID
    public int avatarFileId;
    //visitFee	应诊费用
    public double visitFee;



    /**
     * Builds the map once on first call and returns the same instance afterwards.
     */
    public static HashMap<String, String> getDoctorLevelDictionary() {
        if (doctorLevelDictionary == null) {
            doctorLevelDictionary = new HashMap<String, String>();
            doctorLevelDictionary.put("231", "主任医师");
            doctorLevelDictionary.put("232", "副主任医师");
            doctorLevelDictionary.put("233", "主治医生");
            doctorLevelDictionary.put("234", "医师");
            doctorLevelDictionary.put("235", "医士");
        }
        return doctorLevelDictionary;
    }
    /**
     * Returns null when level is null or its code is not among 231 to 235.
     */
    public String getLevelName() {
        if (level != null) {
            return getDoctorLevelDictionary().get(level);
        }
        return null;
    }
}

package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.HashMap;

/**
 * 居家服务热门义诊医生
 */
public class HotVisitServiceDoctorVo extends BaseVo {
    /**
     * Same level map as DoctorInfoVo, but kept separately per class.
     */
    private static HashMap<String, String> doctorLevelDictionary;
    //cdid	String	ID
    public String cdid;
    //doctorId	String	医生id
    public String doctorId;
    //orgId	String	机构id
    public String orgId;
    //orgName	String	机构名称
    public String orgName;
    //consultDeptName	String	科室名称
    public String consultDeptName;
    //name	String	医生名称
    public String name;
    //level	String	医生级别
    public String level;
    //amFee	double	上午应诊费用
    public double amFee;
    //pmFee	double	下午应诊费用
    public double pmFee;
    //ntFee	double	晚间应诊费用
    public double ntFee;
    //visitFee	double	应诊费用
    public double visitFee;
    //startWorkTime	String	开始工作时间
    public String startWorkTime;
    //speciality	String	擅长信息
    public String speciality;
    //distance	String	距离
    public String distance;
    //avatarFileId	String	图片ID
    public String avatarFileId;
    //	int	上午是否可约
    public int morningAble;
    //	int	下午是否可约
    public int afternoonAble;
    //	int	晚班是否可约
    public int nightAble;
    //	String	上午开始时间
    public String morningStartTime;
    //	String	上午结束时间
    public String morningEndTime;
    //	String	下午开始时间
    public String afternoonStartTime;
    //	String	下午结束时间
    public String afternoonEndTime;
    //	String	晚上开始时间
    public String nightStartTime;
    //	String	晚上结束时间
    public String nightEndTime;


    /**
     * Maps the level code, e.g. "232" to 副主任医师. Returns null if level is null or the code is
     * unknown.
     */
    public String getLevelName() {
        if (level != null) {
            return getDoctorLevelDictionary().get(level);
        }
        return null;
    }

    /**
     * Lazily creates the map on first call. Every caller shares that one instance, so entries
     * added elsewhere are visible to all.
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
}

/*
 * Holds one doctor returned for online consultation: identity, job title code, per-service
 * availability and fees, daily time periods and avatar. Several getters put defaults in place of
 * null fields, so display code should read through them rather than the raw fields. getDoctorId
 * falls back to cdid when doctorId is empty, and getLevelName turns the numeric title code into a
 * name through a shared lookup map built on first use.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model;

import android.text.TextUtils;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.HashMap;
import java.util.List;

/**
 * -----------------------------------------------------------------
 * .主要功能: 线上会诊/医生
 * -----------------------------------------------------------------
 */

public class CCRDoctorBean extends BaseVo {

    public Integer imageSch = 0;
    public Integer telSch = 0;
    public Integer videoSch = 0;

    public String cdid;       // 医生ID
    public String doctorId;
    public String name;       // 名字
    public String level;      // 职称
    private static HashMap<String, String> doctorLevelDictionary = null;   // 转换 医生的职称, 后台给的是数字, 这里将数字转成 职称名字
    /**
     * Built on the first call and reused by every later call; a code not in the map makes a lookup
     * return null.
     */
    public static HashMap<String, String> getDoctorLevelDictionary(){
        if(doctorLevelDictionary == null){
            doctorLevelDictionary = new HashMap<String, String>();
            doctorLevelDictionary.put("231", "主任医师");
            doctorLevelDictionary.put("232", "副主任医师");
            doctorLevelDictionary.put("233", "主治医生");
            doctorLevelDictionary.put("234", "医师");
            doctorLevelDictionary.put("235", "医士");
        }
        return doctorLevelDictionary;
    }
    public static String getJobTitle(String levelId){  // 工具方法
        // A null code returns null without touching the map; a code such as "231" returns its
        // mapped title, while an unmapped code such as "999" also gives null.
        return levelId != null? getDoctorLevelDictionary().get(levelId) : null;
    }

    public String getLevelName(){  // 通过职称的编号 , 获取职称的名字
        // Same lookup as getJobTitle, applied to this doctor's level field.
        return level != null? getDoctorLevelDictionary().get(level) : null;
    }
    public String orgId;
    public String orgName;
    public String speciality; // 擅长
    public int consultNum; // 申请的数量
    public String getSpeciality(){
        // A null speciality is shown as the fixed placeholder text instead of null.
        return speciality == null? "未知" : speciality;
    }
    public int imageAble;
    public String imageFee;
    public String imageFeeType;
    public String getImageFeeType(){
        // A null fee type becomes an empty string so it can be displayed or concatenated without a
        // null check; the tel and video getters below follow the same rule.
        return imageFeeType == null? "" : imageFeeType;
    }

    public int telAble;
    public String telFee;
    public String telFeeType;
    public String getTelFeeType(){
        return telFeeType == null? "" : telFeeType;
    }

    public int videoAble;
    public String videoFee;
    public String videoType;
    public String getVideoType(){
        return videoType == null? "": videoType;
    }

    public String avatarFileId;       // 头像文件
    public String getAvatar(){        // 将服务器端返回的头像资源 封装成全路径
        // Uses the same rule as the department icon: empty gives null, a value starting with http
        // passes through, and anything else gets the upload base address put in front.
        if(TextUtils.isEmpty(avatarFileId))
            return null;
        else if(avatarFileId.startsWith("http") || avatarFileId.startsWith("http"))
            return avatarFileId;
        else
            return "https://files.example/hcn-web/upload/" + avatarFileId;
    }


    // 是否收藏
    public boolean favorited;

    public int deptId;
    public String deptName;
    public String introduce;   // 简介

    public int isExistSchedule;  // 是否存在排班
    public int morningAble;  // 上/下午的时间

    public String morningStartTime;
    public String morningEndTime;
    public int afternoonAble;
    public String afternoonStartTime;
    public String afternoonEndTime;
    public int nightAble;
    public String nightStartTime;
    public String nightEndTime;
    public double amFee;    // 市场标准价--上午，
    public double pmFee;    // 市场标准价--下午，
    public double ntFee;    // 市场标准价--夜间，

    /////////////////// 供付款使用的//////////////////////////
    public List<CCRConsultType> serviceTagList;

    public String getDoctorId() {
        // When doctorId is null or empty it is overwritten with cdid, so later reads of the field
        // also see the fallback; if cdid is also empty, that empty value is returned.
        if(TextUtils.isEmpty(doctorId)){
            doctorId = cdid;
        }
        return doctorId;
    }
}

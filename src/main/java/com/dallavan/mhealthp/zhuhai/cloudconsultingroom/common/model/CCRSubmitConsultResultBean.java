/*
 * Holds what comes back after a consultation is submitted: its type, ids, phone and price, plus
 * the doctor's name, avatar and title kept for display.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * -----------------------------------------------------------------
 * .主要功能: 网上会诊/成功提交问诊后的返回数据
 * -----------------------------------------------------------------
 */

public class CCRSubmitConsultResultBean  extends BaseVo {

    public CCRConsultType consultType;
    public String orgId;       // 组织ID "12345",
    public String patientId;   // 患者ID "54321",
    public String schId;       // 排班ID
    public String doctorId;    // 医生ID (此处的医生是主治医生)
    public String consultId;   // 咨询ID
    public String phoneNo;     //  电话号码 "",

    public String doctorName;  // 方便展示数据
    public String doctorAvatar;// 医生头像地址

    public String doctorJobTitle; // 医生的职称, "教授/副主任医师",  方便展示数据

    public String totalPrice; // 费用 "176.00",

    public Long remainTimes; // 为空时按 0 处理
    /**
     * A null count is returned as 0, so a caller can unbox it without a null check.
     */
    public Long getRemainTimes(){
        return remainTimes == null? 0 : remainTimes;
    }


}

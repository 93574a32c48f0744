/*
 * Carries the queue state of a cloud consultation, plus an optional video invite, and formats the
 * department name for display.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.video.model;

import android.text.TextUtils;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 云问诊等待排队
 */
public class CCRCloudWaitingBean extends BaseVo {
    public String consultId;//问诊id
    public String bookNo;//预约号
    public String curNo;//当前号
    public String consultDeptName;//问诊科室
    public String doctName;//医生姓名
    public String doctAvatar;//医生头像
    public boolean isVideoRequest;//是不是视频请求
    public CCRVideoInviteBean videoInviteBean;//视频请求对象

    /**
     * Returns "未知科室" when the name is null or empty; otherwise it appends " (云诊室)", so "内科"
     * becomes "内科 (云诊室)".
     */
    public String getDeptName() {
        if (TextUtils.isEmpty(consultDeptName)) {
            return "未知科室";
        }
        return consultDeptName + " (云诊室)";
    }
}

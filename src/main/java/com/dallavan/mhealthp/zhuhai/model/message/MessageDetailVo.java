/*
 * Holds one notification as public fields and turns its businessType code into the label for the
 * link the message shows.
 */
package com.dallavan.mhealthp.zhuhai.model.message;

import android.text.TextUtils;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 消息详情
 */
public class MessageDetailVo extends BaseVo {
    public String businessType;
    public String notificationId;
    public String notificationType;
    public String content;  //内容
    public String title;    //标题
    public String sendTime; //发送时间
    public String readFlag; //是否已读
    public String extras;   //扩展字段
    public String roleId;
    public String userId;


    /**
     * 显示跳转text
     */
    public String getStateText() {
        // A null or empty businessType yields an empty label before any equals call, so the
        // comparisons below never run on null.
        if (TextUtils.isEmpty(businessType)) {
            return "";
        }
        // Codes are compared as exact strings, so "014" gives the report-details label while "
        // 014" or "14" fall through to the default label.
        if (businessType.equals("004")) {
            return "查看排队";
        } else if (businessType.equals("014")) {
            return "查看报告详情";
        } else if (businessType.equals("001")) {
            return "去评价";
        } else if (businessType.equals("003")) {
            return "查看预约记录";
        } else if (businessType.equals("530")) {
            return "重新认证";
        } else {
            return "点击查看";
        }
    }
}

/*
 * Summarizes one message category: its type and name, unread count, icon id and the newest
 * MessageDetailVo in it.
 */
package com.dallavan.mhealthp.zhuhai.model.message;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class MessageVo extends BaseVo {
    public String businessType; // 分类类型
    public String businessName; // 分类名称
    public int count;           // 未读消息条数
    public int iconId;          // 类型图标
    public MessageDetailVo lastNotification;   // 最新一条消息
}

/*
 * Holds one feedback entry with its question, reply, avatar and the dates it was created and
 * answered, all as plain strings.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 我的反馈(意见反馈)
 */
public class MyFeedbacksVo extends BaseVo {
    public String id;           // 唯一性标识
    public String statusType;   // 状态类型
    public String content;      // 问题内容
    public String replyContent; // 答复内容
    public String avatar;       // 头像
    public String createDt;     // 创建日期
    public String replyDt;      // 答复日期
}

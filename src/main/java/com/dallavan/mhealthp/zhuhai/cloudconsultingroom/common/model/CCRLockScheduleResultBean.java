/*
 * Holds the ticket the server reports as locked after a schedule-lock request, with its slot
 * times, number and status and the times at which the lock lifts; every field is plain data, and
 * the times stay in the server's text format.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * -----------------------------------------------------------------
 * .主要功能: 网上会诊/锁排班, 记录
 *              锁排班请求成功后, 锁住的号源信息
 * -----------------------------------------------------------------
 */

public class CCRLockScheduleResultBean extends BaseVo {
    public  String tsId;            // 排班表的id
    public String schId;
    public String startTime;

    public String endTime;         // "09:45",
    public String tenantId;        // 租户ID--多租户平台使用
    public String lockTime;       //  序列解锁时间----此时间后则可以再次锁号, 比如 "2017-05-16 14:16:50",
    public String ticketId;        // 号源ID
    public Integer ticketNo;       //  号源序号, 19
    public String ticketStatus;    // 议程号源状态：可用,已解锁,已停用,已预约,已取消, "已锁号",
    public String unLockTime;      // 号源解锁时间---下次可以锁号时间, "2017-05-16 08:05:00",



}

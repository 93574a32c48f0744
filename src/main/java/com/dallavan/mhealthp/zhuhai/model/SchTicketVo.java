package com.dallavan.mhealthp.zhuhai.model;

/**
 * One bookable ticket within a timed appointment slot.
 */
public class SchTicketVo extends BaseVo {
    public String ticketId;//号源票数据库ID
    public String tsId;//号源分时数据库ID
    public String schId;//号源分时坐诊ID
    public String tenantId;//租户ID
    public String tsld;//号源分时ID
    /**
     * Status codes 01 to 04 as listed here.
     */
    public String ticketStatus;//号源票状态（01：可锁号；02：已锁号（占用）；03：已解锁（可用）；04：已停诊（不可用）；）
    public String lockTime;//锁号时间
    public String unLockTime;//解锁时间
    public int ticketNo;   // 号源票号
    public String startTime;//开始时间
    public String endTime; //结束时间
}

package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 首页“今日预约”的一条。
 */
public class AppointTodyListVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String organizationName;// 医院
    public String doctorName;// 医生
    /**
     * Both times include the date. Showing only the clock part means cutting the text after the
     * date.
     */
    public String startDt;// 开始时间 yyyy-MM-dd HH:mm:ss
    public String endDt;// 结束时间 yyyy-MM-dd HH:mm:ss
}

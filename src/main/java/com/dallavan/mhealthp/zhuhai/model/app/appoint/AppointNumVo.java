package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 一个号源时段。
 */
public class AppointNumVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String workId;// 排班编号
    public String startDt;// 时段开始 yyyy-MM-dd HH:mm:ss
    public String endDt;// 时段结束 yyyy-MM-dd HH:mm:ss
    /**
     * The remaining count is text, unlike AppointNumList.count, so parse it before comparing.
     */
    public String count;// 剩余号数
    public String charge;// 挂号费
}

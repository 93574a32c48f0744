/*
 * Holds one department's queue state for a work date: the number now being seen, the latest number
 * issued and head counts, with the counts as ints and the numbers and times as text.
 */
package com.dallavan.mhealthp.zhuhai.model.app.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室叫号信息
 *
 */
public class DeptQueueVo extends AbsBaseVoSerializ {

    public String orgId;
    public String regDeptId;//科室编号
    public String regDeptName;//科室名称
    /**
     * Held as an int, so it reads 0 when never assigned, unlike the String fields, which stay
     * null.
     */
    public int regSourceCount;//已挂号总人数
    public String workDate;//日期
    public int regCount;//待就诊总人数
    public String currentNo;//当前就诊队列号
    public int remainderCount;//剩余总人数
    public String doctorName;//当前坐诊医生
    public String queueNo;//当前挂号队列号
    public String planTime;//预约时段：9:00~12:00
    public String stopFlag;//停诊标识
    public String localDoctorId;//医生编号

    @Override
    public void buideJson(JSONObject object) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}

/*
 * Holds one vaccine dose in a child's plan. Most fields are raw server text, timeGap is a long,
 * and three getters expose isDone, isDelay and timeGap.
 */
package com.dallavan.mhealthp.zhuhai.model.planimmuization;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 儿童计划免疫里的一剂疫苗（pcn.immunityAppService queryImmunityVaccinePlanList）：
 * 月龄、计划日期（startDt）或接种日期（inoculationDate）、第几剂/共几剂、状态（"0" 未接种）、
 * 接种情况文字（isDone）、已延期天数（isDelay）、与今天相差的天数（timeGap，列表滚到最小的一项），
 * 以及可替代疫苗。ifHeadNotDone 由页面标记：前面已有未接种的一剂。
 */
public class PlanImmunizationVo extends BaseVo {
    public String planId;
    public String vaccineId;
    public String vaccineName;
    public String monthsAgeStr;
    public String startDt;
    public String inoculationDate;
    public String no;
    public String times;
    public String status;
    public String isDone;
    public String isDelay;
    /**
     * Numeric, so the smallest gap can be found by comparison; an unset value reads as 0.
     */
    public long timeGap;
    public List<ReplaceVaccineVo> substitutableVaccineList;
    public boolean ifHeadNotDone;

    public String getIsDone() {
        return isDone;
    }

    public String getIsDelay() {
        return isDelay;
    }

    public long getTimeGap() {
        return timeGap;
    }
}

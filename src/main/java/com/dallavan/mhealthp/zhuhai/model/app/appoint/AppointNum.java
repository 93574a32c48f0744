/*
 * Holds a doctor's half-day schedule slots, evaluation summaries and booking extension properties.
 * regplans is public and also has accessors, doctorEvaluation is reachable only as a field, and
 * extendProperty only through its getter and setter.
 */
package com.dallavan.mhealthp.zhuhai.model.app.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.model.appoint.ExtendPropertyVo;

import java.util.List;

/**
 * 医生的排班（各半天的号源）及评价。
 */
public class AppointNum extends BaseVo {
    private static final long serialVersionUID = 1L;

    public List<AppointNumList> regplans;// 排班
    public List<DoctorEvaluation> doctorEvaluation;// 医生评价
    private ExtendPropertyVo extendProperty;// 预约扩展属性（提前截止分钟数等）

    public List<AppointNumList> getRegplans() {
        return regplans;
    }

    public void setRegplans(List<AppointNumList> regplans) {
        this.regplans = regplans;
    }

    public ExtendPropertyVo getExtendProperty() {
        return extendProperty;
    }

    public void setExtendProperty(ExtendPropertyVo extendProperty) {
        this.extendProperty = extendProperty;
    }

    /** 医生评价汇总。 */
    public static class DoctorEvaluation extends BaseVo {
        private static final long serialVersionUID = 1L;

        public float avglevel;// 平均评分
    }
}

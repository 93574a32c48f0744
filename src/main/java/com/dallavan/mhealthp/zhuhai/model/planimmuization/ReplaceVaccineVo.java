/*
 * Holds one substitute vaccine for a planned dose, with its status and date stored as text like
 * the main dose.
 */
package com.dallavan.mhealthp.zhuhai.model.planimmuization;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 计划里一剂疫苗的可替代疫苗：替代疫苗编号、名称、总剂数、接种状态和日期，relationId 是其计划编号。
 */
public class ReplaceVaccineVo extends BaseVo {
    public String relationId;
    public String subVaccineId;
    public String subVaccineName;
    public String times;
    public String status;
    public String inoculationDate;
}

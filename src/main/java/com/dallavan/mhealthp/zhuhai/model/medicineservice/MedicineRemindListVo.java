/*
 * Holds one reminder row from the medication list, with the fields that AddMedicineRemindVo copies
 * one by one in cloneMedicineRemindListVo.
 */
package com.dallavan.mhealthp.zhuhai.model.medicineservice;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 用药服务列表里的一条用药提醒（pcn.medDrugAppService queryMedDrugRemindList）。
 * 字段同 AddMedicineRemindVo，另有服药人的头像。
 */
public class MedicineRemindListVo extends BaseVo {
    public long remindId;
    public long useId;
    public String drugCode;
    public String drugName;
    /** 重复周期（天数代码） */
    public String repeatInterval;
    /** 每天次数 */
    public String remindCount;
    /** "01" 早上一次，"02" 晚上一次，"03"-"05" 一天二至四次，"06" 自定义 */
    public String frequencyType;
    /** 提醒天数 */
    public String days;
    /** 提醒时间，逗号分隔，如 "08:00,12:00" */
    public String remindTime;
    public String startDate;
    /**
     * Kept as text; the edited copy's equals ignores this field, so changing it alone does not
     * count as a modification.
     */
    public String endDate;
    public String mpiId;
    public String personName;
    public String avatar;
    public String createTime;
    /** "1" 提醒，"0" 不提醒 */
    public String remind;
}

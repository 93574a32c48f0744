/*
 * Holds the reminder being created or edited; cloneMedicineRemindListVo fills it from a list row.
 * The page keeps a clone() snapshot taken on entry and compares it with equals() to tell whether
 * anything changed. equals skips remindId, useId, endDate, personName, avatar and createTime.
 */
package com.dallavan.mhealthp.zhuhai.model.medicineservice;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 正在新建或修改的用药提醒（pcn.medDrugAppService saveMedDrugRemind 的内容）。remindId 为 0 是新提醒。
 * clone() 留一份进入页面时的样子，equals() 比较用户能改的各项，判断"未修改"。
 */
public class AddMedicineRemindVo extends BaseVo implements Cloneable {
    public long remindId;
    public long useId;
    public String drugCode;
    public String drugName;
    public String repeatInterval;
    public String remindCount;
    public String frequencyType;
    public String days;
    public String remindTime;
    public String startDate;
    public String endDate;
    public String mpiId;
    public String personName;
    public String avatar;
    public String createTime;
    public String remind;

    /** Takes over every field of a reminder from the list. */
    public void cloneMedicineRemindListVo(MedicineRemindListVo vo) {
        // Copies each field by reference; a field added to both classes must also be added here,
        // or an edit starts from that field's default.
        remindId = vo.remindId;
        useId = vo.useId;
        drugCode = vo.drugCode;
        drugName = vo.drugName;
        repeatInterval = vo.repeatInterval;
        remindCount = vo.remindCount;
        frequencyType = vo.frequencyType;
        days = vo.days;
        remindTime = vo.remindTime;
        startDate = vo.startDate;
        endDate = vo.endDate;
        mpiId = vo.mpiId;
        personName = vo.personName;
        avatar = vo.avatar;
        createTime = vo.createTime;
        remind = vo.remind;
    }

    @Override
    public AddMedicineRemindVo clone() {
        try {
            // Object.clone makes a shallow copy, but every field is a long or an immutable String,
            // so reassigning fields on the edited object leaves the snapshot unchanged.
            return (AddMedicineRemindVo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; wrapping the exception keeps
            // clone() free of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Equal when the fields a user can change are the same (the derived end date and times of saving do not count). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddMedicineRemindVo)) {
            return false;
        }
        AddMedicineRemindVo v = (AddMedicineRemindVo) o;
        return same(mpiId, v.mpiId) && same(drugCode, v.drugCode) && same(drugName, v.drugName)
                && same(repeatInterval, v.repeatInterval) && same(frequencyType, v.frequencyType)
                && same(remindCount, v.remindCount) && same(remindTime, v.remindTime)
                && same(startDate, v.startDate) && same(days, v.days) && same(remind, v.remind);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so equal objects still get equal
        // hashes; string concatenation turns a null into the text "null" instead of throwing.
        return (String.valueOf(mpiId) + drugCode + drugName + startDate + remindTime).hashCode();
    }

    private static boolean same(String a, String b) {
        // Null-aware equality: two nulls match, and a null never matches a non-null value.
        return a == null ? b == null : a.equals(b);
    }
}

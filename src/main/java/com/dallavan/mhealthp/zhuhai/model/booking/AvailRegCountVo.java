/*
 * Holds one schedule entry for a location, date and half-day, with its booking and schedule
 * counts. It implements IPickerViewData so that a list of these can fill a picker, which shows
 * each entry through getPickerViewText. All values stay as the strings received; nothing is parsed
 * or validated.
 */
package com.dallavan.mhealthp.zhuhai.model.booking;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.contrarywind.interfaces.IPickerViewData;

/**
 * 专家可预约信息
 */
public class AvailRegCountVo extends BaseVo implements IPickerViewData {
    /**
     * 预约总数 专家或者科室可预约总数(与查询条件关联)
     */
    private String availRegCount;

    /**
     * 上下午 <br>
     * A:上午 P:下午
     */
    private String datePmType;

    /**
     * 预约日期 YYYYMMDD
     */
    private String examDate;

    /**
     * 预约科室 描述
     */
    private String examLocDesc;

    /**
     * 预约科室
     */
    private String examLocId;

    /**
     * 专家
     */
    private String otherLocId;

    /**
     * 已预约数
     */
    private String regCount;

    /**
     * 状态  <br>
     * "0":已结算  <br>
     * "1":未结算
     */
    private String status;

    /**
     * 排班总数 专家或者科室所有排班数(与查询条件关联)
     */
    private String totalCount;

    /**
     * The counts are strings, so parse them before comparing or subtracting; as strings, "10"
     * sorts before "9".
     */
    public String getAvailRegCount() {
        return availRegCount;
    }

    public void setAvailRegCount(String availRegCount) {
        this.availRegCount = availRegCount;
    }

    /**
     * The field comment expects only "A" or "P", but the setter stores any string.
     */
    public String getDatePmType() {
        return datePmType;
    }

    public void setDatePmType(String datePmType) {
        this.datePmType = datePmType;
    }

    /**
     * Returned as stored; getPickerViewText shows this raw YYYYMMDD text without reformatting.
     */
    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getExamLocDesc() {
        return examLocDesc;
    }

    public void setExamLocDesc(String examLocDesc) {
        this.examLocDesc = examLocDesc;
    }

    public String getExamLocId() {
        return examLocId;
    }

    public void setExamLocId(String examLocId) {
        this.examLocId = examLocId;
    }

    public String getOtherLocId() {
        return otherLocId;
    }

    public void setOtherLocId(String otherLocId) {
        this.otherLocId = otherLocId;
    }

    public String getRegCount() {
        return regCount;
    }

    public void setRegCount(String regCount) {
        this.regCount = regCount;
    }

    /**
     * Per the field comment "0" and "1" are the expected codes; any other value passes through
     * unchecked.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Joins the location description and the date with one space, for example "X" and "YYYYMMDD"
     * give "X YYYYMMDD". A null part appears as the text "null".
     */
    @Override
    public String getPickerViewText() {

        return getExamLocDesc()+" "+getExamDate();
    }
}

/*
 * Holds the mother's personal data for a delivery as a String-only bean: name, birth date, nation
 * and education codes, husband's name, address parts, registered-residence status, living type and
 * past history. No value is checked or derived, and fields that were never set read back as null.
 * The address is split across separate fields, so callers must join them into a full address.
 */
package com.dallavan.mhealthp.zhuhai.model.delivery;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class DeliveryRecordVo extends BaseVo {
    /**
     * 妇女姓名
     */
    private String personName;
    /**
     * 出生日期
     */
    private String birthday;
    /**
     * 民族
     */
    private String nationCode;
    /**
     * 文化程度
     */
    private String educationCode;
    /**
     * 丈夫姓名
     */
    private String husbandName;
    /**
     * 省
     */
    private String hsheng;
    /**
     * 市
     */
    private String hshi;
    /**
     * 街道
     */
    private String xjied;
    /**
     * 村
     */
    private String xcun;
    /**
     * 门牌号
     */
    private String xnumber;
    /**
     * 是否户籍
     */
    private String isRece;
    /**
     * 居住类型
     */
    private String liveType;
    /**
     * This has no description here. It is a plain String with no link to any other field in the
     * class.
     */
    private String pregnantId;
    /**
     * 既往史
     */
    private String pastHistory;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducationCode() {
        return educationCode;
    }

    public void setEducationCode(String educationCode) {
        this.educationCode = educationCode;
    }

    public String getHsheng() {
        return hsheng;
    }

    public void setHsheng(String hsheng) {
        this.hsheng = hsheng;
    }

    public String getHshi() {
        return hshi;
    }

    public void setHshi(String hshi) {
        this.hshi = hshi;
    }

    public String getHusbandName() {
        return husbandName;
    }

    public void setHusbandName(String husbandName) {
        this.husbandName = husbandName;
    }


    /**
     * This is a String, not a boolean, so the bean property comes from getIsRece and is named
     * isRece.
     */
    public String getIsRece() {
        return isRece;
    }

    public void setIsRece(String isRece) {
        this.isRece = isRece;
    }


    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getNationCode() {
        return nationCode;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public String getPastHistory() {
        return pastHistory;
    }

    public void setPastHistory(String pastHistory) {
        this.pastHistory = pastHistory;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPregnantId() {
        return pregnantId;
    }

    public void setPregnantId(String pregnantId) {
        this.pregnantId = pregnantId;
    }

    /**
     * The village, street and house-number parts are set separately. Nothing here joins them or
     * requires all of them to be present.
     */
    public String getXcun() {
        return xcun;
    }

    public void setXcun(String xcun) {
        this.xcun = xcun;
    }

    public String getXjied() {
        return xjied;
    }

    public void setXjied(String xjied) {
        this.xjied = xjied;
    }

    public String getXnumber() {
        return xnumber;
    }

    public void setXnumber(String xnumber) {
        this.xnumber = xnumber;
    }


}

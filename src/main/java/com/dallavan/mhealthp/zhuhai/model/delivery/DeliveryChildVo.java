/*
 * Holds one newborn's delivery outcome as a mutable bean: every field is a String with a plain
 * getter and setter, so dates, weights and Apgar scores pass through unparsed and unchecked.
 * Nothing is derived or cross-checked between fields. For example, setting isDie neither fills nor
 * clears dieTime, dieIn7 or dieResaon, so callers must keep those consistent themselves. Fields
 * that were never set read back as null, and anything BaseVo holds is added on top of these
 * fields.
 */
package com.dallavan.mhealthp.zhuhai.model.delivery;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * Each getX/setX pair gives one JavaBeans property named after the accessor, so renaming an
 * accessor also renames the property that bean-based mapping sees.
 */
public class DeliveryChildVo extends BaseVo {
    //分娩结局
    private String deliveryOutcome;
    /**
     * This field has no description or allowed-value list here, so whatever string the caller
     * stores comes back unchanged.
     */
    private String sfjde;

    /**
     * 身份证件号
     */
    private String certificateNo;

    /**
     * 胎龄
     */
    private String dayGestation;

    //胎龄
    private String deliveryWeeks;
    /**
     * 现居住地
     */
    private String nowAddress;
    /**
     * 创建日期
     */
    private String createDate;
    /**
     * 创建单位
     */
    private String createUnit;
    /**
     * 创建人
     */
    private String createUser;
    /**
     * 性别
     */
    private String sex;
    /**
     * 分娩日期
     */
    private String deliveryDate;
    /**
     * 出生体质量
     */
    private String birthWeight;
    /**
     * 身长
     */
    private String height;
    /**
     * 10分钟apgan评分
     */
    private String apganGrade10min;
    /**
     * 1分钟apgan评分
     */
    private String apganGrade1min;
    /**
     * 5分钟apgan评分
     */
    private String apganGrade5min;
    /**
     * 分娩地点
     */
    private String birthAddressType;
    /**
     * 出生窒息
     */
    private String birthAsphyxia;
    /**
     * 分娩方式
     */
    private String deliveryWay;
    /**
     * 出生缺陷
     */
    private String birthDefect;
    /**
     * 是否死亡
     */
    private String isDie;
    /**
     * 视网膜病变
     */
    private String retinopathy;
    /**
     * 健康状况
     */
    private String healthStatus;

    /**
     * 7天是否死亡
     */
    private String dieIn7;
    /**
     * No setter here touches this field or the two below it, so code that edits a record must set
     * the modification date, unit and user itself.
     */
    private String lastModifyDate;
    /**
     * 最后修改单位
     */
    private String lastModifyUnit;
    /**
     * 最后修改人
     */
    private String lastModifyUser;
    /**
     * 新生儿筛查记录
     */
    private String neonatalScreening;
    /**
     * 姓名
     */
    private String name;
    /**
     * This field is kept apart from birthDefect and is not linked to it, so a value here survives
     * a change or clearing of birthDefect.
     */
    private String birthDefectZdyj;

    /**
     * Reads vestingCode, which is declared further down. Java resolves fields anywhere in the
     * class body, so this placement has no effect.
     */
    public String getVestingCode() {
        return vestingCode;
    }

    public void setVestingCode(String vestingCode) {
        this.vestingCode = vestingCode;
    }

    /**
     * 死亡时间
     */
    private String dieTime;
    /**
     * 死亡原因
     */
    private String dieResaon;
    /**
     * This is a plain String that only the accessor pair above reads or writes.
     */
    private String vestingCode;


    /**
     * The accessors keep the field's spelling, dieResaon, so the bean property has that exact name
     * and any mapping by name must match it.
     */
    public String getDieResaon() {
        return dieResaon;
    }

    public void setDieResaon(String dieResaon) {
        this.dieResaon = dieResaon;
    }

    /**
     * The death time is stored as given, with no date format enforced and no check against
     * deliveryDate.
     */
    public String getDieTime() {
        return dieTime;
    }

    public void setDieTime(String dieTime) {
        this.dieTime = dieTime;
    }

    /**
     * Both dayGestation and deliveryWeeks are documented as gestational age but are stored
     * independently. Setting one leaves the other unchanged, so a reader must know which one the
     * writer filled.
     */
    public String getDayGestation() {
        return dayGestation;
    }

    public void setDayGestation(String dayGestation) {
        this.dayGestation = dayGestation;
    }


    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getBirthDefectZdyj() {
        return birthDefectZdyj;
    }

    public void setBirthDefectZdyj(String birthDefectZdyj) {
        this.birthDefectZdyj = birthDefectZdyj;
    }

    /**
     * The 1-, 5- and 10-minute scores are three unrelated Strings. Nothing checks that they are
     * numbers, lie in a range or are all present.
     */
    public String getApganGrade10min() {
        return apganGrade10min;
    }

    public void setApganGrade10min(String apganGrade10min) {
        this.apganGrade10min = apganGrade10min;
    }

    public String getApganGrade1min() {
        return apganGrade1min;
    }

    public void setApganGrade1min(String apganGrade1min) {
        this.apganGrade1min = apganGrade1min;
    }

    public String getApganGrade5min() {
        return apganGrade5min;
    }

    public void setApganGrade5min(String apganGrade5min) {
        this.apganGrade5min = apganGrade5min;
    }

    public String getBirthAddressType() {
        return birthAddressType;
    }

    public void setBirthAddressType(String birthAddressType) {
        this.birthAddressType = birthAddressType;
    }

    public String getBirthAsphyxia() {
        return birthAsphyxia;
    }

    public void setBirthAsphyxia(String birthAsphyxia) {
        this.birthAsphyxia = birthAsphyxia;
    }

    public String getBirthDefect() {
        return birthDefect;
    }

    public void setBirthDefect(String birthDefect) {
        this.birthDefect = birthDefect;
    }

    /**
     * Birth weight is held as text with no unit or numeric check, so it must be parsed before any
     * comparison or arithmetic.
     */
    public String getBirthWeight() {
        return birthWeight;
    }

    public void setBirthWeight(String birthWeight) {
        this.birthWeight = birthWeight;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateUnit() {
        return createUnit;
    }

    public void setCreateUnit(String createUnit) {
        this.createUnit = createUnit;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryWay() {
        return deliveryWay;
    }

    public void setDeliveryWay(String deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    /**
     * This flag is independent of isDie, so a record can carry contradictory values unless the
     * caller prevents it.
     */
    public String getDieIn7() {
        return dieIn7;
    }

    public void setDieIn7(String dieIn7) {
        this.dieIn7 = dieIn7;
    }

    public String getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(String healthStatus) {
        this.healthStatus = healthStatus;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * The value is a String rather than a boolean, so the JavaBeans rule for "is" getters does not
     * apply. The property comes from getIsDie and is named isDie.
     */
    public String getIsDie() {
        return isDie;
    }

    public void setIsDie(String isDie) {
        this.isDie = isDie;
    }

    public String getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(String lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public String getLastModifyUnit() {
        return lastModifyUnit;
    }

    public void setLastModifyUnit(String lastModifyUnit) {
        this.lastModifyUnit = lastModifyUnit;
    }

    public String getLastModifyUser() {
        return lastModifyUser;
    }

    public void setLastModifyUser(String lastModifyUser) {
        this.lastModifyUser = lastModifyUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNeonatalScreening() {
        return neonatalScreening;
    }

    public void setNeonatalScreening(String neonatalScreening) {
        this.neonatalScreening = neonatalScreening;
    }

    public String getNowAddress() {
        return nowAddress;
    }

    public void setNowAddress(String nowAddress) {
        this.nowAddress = nowAddress;
    }

    public String getRetinopathy() {
        return retinopathy;
    }

    public void setRetinopathy(String retinopathy) {
        this.retinopathy = retinopathy;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDeliveryOutcome() {
        return deliveryOutcome;
    }

    public void setDeliveryOutcome(String deliveryOutcome) {
        this.deliveryOutcome = deliveryOutcome;
    }

    /**
     * This is the second gestational-age field. See dayGestation, since the two are never
     * synchronized.
     */
    public String getDeliveryWeeks() {
        return deliveryWeeks;
    }

    public void setDeliveryWeeks(String deliveryWeeks) {
        this.deliveryWeeks = deliveryWeeks;
    }

    public String getSfjde() {
        return sfjde;
    }

    public void setSfjde(String sfjde) {
        this.sfjde = sfjde;
    }
}

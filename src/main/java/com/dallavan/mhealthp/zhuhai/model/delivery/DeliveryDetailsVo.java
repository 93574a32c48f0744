/*
 * Holds the details of one delivery event as a String-only bean with plain getters and setters:
 * attendant, midwifery unit, bleeding, perineum state, the mother's discharge time and the
 * creation and modification audit values. No value is parsed, validated or derived, and fields
 * that were never set read back as null. Values that look numeric, such as totalBleeding and
 * numberofply, are text, so callers must parse them before any arithmetic. The accessors appear in
 * a different order from the fields, which has no effect on behaviour.
 */
package com.dallavan.mhealthp.zhuhai.model.delivery;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class DeliveryDetailsVo extends BaseVo {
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
     * 接生者
     */
    private String deliver;
    /**
     * This has no description here. Like every field in the class, it is a free String read and
     * written only through its own accessor pair.
     */
    private String birthsType;
    /**
     * 助产机构
     */
    private String deliveryUnit;
    /**
     * 是否危重
     */
    private String isDanger;
    /**
     * This field and jszmbh have no description in this class and no link to any other field.
     */
    private String jdqk;
    private String jszmbh;
    /**
     * 最后修改日期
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
     * 母亲出院时间
     */
    private String motherCysj;
    /**
     * The accessor is getNumberofply, all lowercase after "get", so the bean property name is
     * numberofply.
     */
    private String numberofply;
    /**
     * 会阴情况
     */
    private String perineumSituation;
    /**
     * The fields from here to tmcl, and from yc to ywtp below, have no description here. Each one
     * is an independent String with one getter and setter and no check between them.
     */
    private String postnatalUnitXs;
    private String restRegionCode;
    private String sftb;
    private String slqk;
    private String suture;
    private String tmcl;
    /**
     * 总出血量
     */
    private String totalBleeding;
    private String yc;
    private String ypqk;
    private String yqhbz;
    private String ysqk;
    private String ywsc;
    private String ywtp;
    /**
     * 住院号
     */
    private String ZYH;
    /**
     * 备注
     */
    private String bz;
    /**
     * This has no description in this class and is exposed only through getCc and setCc.
     */
    private String cc;

    public String getSlqk() {
        return slqk;
    }

    public void setSlqk(String slqk) {
        this.slqk = slqk;
    }

    public String getPerineumSituation() {
        return perineumSituation;
    }

    public void setPerineumSituation(String perineumSituation) {
        this.perineumSituation = perineumSituation;
    }

    public String getYpqk() {
        return ypqk;
    }

    public void setYpqk(String ypqk) {
        this.ypqk = ypqk;
    }

    public String getDeliver() {
        return deliver;
    }

    public void setDeliver(String deliver) {
        this.deliver = deliver;
    }

    public String getYc() {
        return yc;
    }

    public void setYc(String yc) {
        this.yc = yc;
    }

    public String getNumberofply() {
        return numberofply;
    }

    public void setNumberofply(String numberofply) {
        this.numberofply = numberofply;
    }

    public String getYsqk() {
        return ysqk;
    }

    public void setYsqk(String ysqk) {
        this.ysqk = ysqk;
    }

    public String getBirthsType() {
        return birthsType;
    }

    public void setBirthsType(String birthsType) {
        this.birthsType = birthsType;
    }


    public String getTmcl() {
        return tmcl;
    }

    public void setTmcl(String tmcl) {
        this.tmcl = tmcl;
    }

    public String getYwsc() {
        return ywsc;
    }

    public void setYwsc(String ywsc) {
        this.ywsc = ywsc;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }


    /**
     * Neither audit date is set automatically: createDate and lastModifyDate change only when a
     * caller sets them.
     */
    public String getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(String lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getYwtp() {
        return ywtp;
    }

    public void setYwtp(String ywtp) {
        this.ywtp = ywtp;
    }

    public String getJdqk() {
        return jdqk;
    }

    public void setJdqk(String jdqk) {
        this.jdqk = jdqk;
    }

    /**
     * The field name starts with two capitals, so java.beans introspection keeps the property name
     * ZYH unchanged rather than lowercasing it. Renaming the field or its accessors changes that
     * name.
     */
    public String getZYH() {
        return ZYH;
    }

    public void setZYH(String ZYH) {
        this.ZYH = ZYH;
    }

    public String getJszmbh() {
        return jszmbh;
    }

    public void setJszmbh(String jszmbh) {
        this.jszmbh = jszmbh;
    }

    public String getLastModifyUser() {
        return lastModifyUser;
    }

    public void setLastModifyUser(String lastModifyUser) {
        this.lastModifyUser = lastModifyUser;
    }

    /**
     * This is a String, not a boolean, so the property comes from getIsDanger and is named
     * isDanger.
     */
    public String getIsDanger() {
        return isDanger;
    }

    public void setIsDanger(String isDanger) {
        this.isDanger = isDanger;
    }


    /**
     * The discharge time is text with no format check and no comparison with any delivery date.
     */
    public String getMotherCysj() {
        return motherCysj;
    }

    public void setMotherCysj(String motherCysj) {
        this.motherCysj = motherCysj;
    }

    public String getSuture() {
        return suture;
    }

    public void setSuture(String suture) {
        this.suture = suture;
    }

    /**
     * The total bleeding is stored as text with no unit, so it must be parsed before it is summed
     * or compared.
     */
    public String getTotalBleeding() {
        return totalBleeding;
    }

    public void setTotalBleeding(String totalBleeding) {
        this.totalBleeding = totalBleeding;
    }

    public String getSftb() {
        return sftb;
    }

    public void setSftb(String sftb) {
        this.sftb = sftb;
    }

    public String getYqhbz() {
        return yqhbz;
    }

    public void setYqhbz(String yqhbz) {
        this.yqhbz = yqhbz;
    }

    public String getPostnatalUnitXs() {
        return postnatalUnitXs;
    }

    public void setPostnatalUnitXs(String postnatalUnitXs) {
        this.postnatalUnitXs = postnatalUnitXs;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getRestRegionCode() {
        return restRegionCode;
    }

    public void setRestRegionCode(String restRegionCode) {
        this.restRegionCode = restRegionCode;
    }

    public String getCreateUnit() {
        return createUnit;
    }

    public void setCreateUnit(String createUnit) {
        this.createUnit = createUnit;
    }

    public String getDeliveryUnit() {
        return deliveryUnit;
    }

    public void setDeliveryUnit(String deliveryUnit) {
        this.deliveryUnit = deliveryUnit;
    }

    public String getLastModifyUnit() {
        return lastModifyUnit;
    }

    public void setLastModifyUnit(String lastModifyUnit) {
        this.lastModifyUnit = lastModifyUnit;
    }

}

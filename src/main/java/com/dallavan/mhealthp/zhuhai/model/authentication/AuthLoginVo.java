/*
 * Builds the login-interface payload from an AuthVo. The constructor copies the certificate
 * number, phone, name and sex across, converts the certificate type through transCtype, and fixes
 * the certified and nationality fields to constants. Every field also has a setter, so a caller
 * can overwrite any value after construction, including those two constants.
 */
package com.dallavan.mhealthp.zhuhai.model.authentication;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class AuthLoginVo extends BaseVo {

    /**
     * 证件类型
     */
    private String certificateType;
    /**
     * 证件号
     */
    private String certificateNo;

    /**
     * 手机号
     */
    private String phone;
    /**
     * 姓名
     */
    private String personName;
    /**
     * 性别
     */
    private String sex;

    /**
     * 实名制认证类型 <br>
     * 0： 用户注册，并未做实名制认证 <br>
     * 1:用户注册，并已做实名制认证
     */
    private String certified;

    /**
     * 国籍
     */
    private String nationality;

    /**
     * authVo must be non-null, and so must its getCtype() value, because transCtype switches on it
     * and a switch on a null String throws NullPointerException.
     */
    public AuthLoginVo(AuthVo authVo) {
        certificateType = transCtype(authVo.getCtype());
        certificateNo = authVo.getCid();
        phone = authVo.getMobile();
        personName = authVo.getName();
        sex = authVo.getSex();
        // Always sets the code that the certified field comment describes as registered and
        // already real-name certified, whatever authVo holds.
        certified = "1";
        // Nationality is fixed to "01" for every instance built this way; nothing from authVo is
        // read for it.
        nationality = "01";
    }

    /**
     * 将本地证件类型转换为登录接口使用的证件类型编码，未知类型返回 "99"
     */
    private String transCtype(String ctype) {
        // The mapping is many-to-one, so it cannot be reversed: "16" and "17" both become "12",
        // and any unlisted code, such as "12" itself, collapses into the default.
        switch (ctype){
            case "10":
                return "01";
            case "11":
                return "04";
            case "20":
                return "03";
            case "21":
                return "05";
            case "14":
                return "06";
            case "15":
                return "07";
            case "16":
                return "12";
            case "17":
                return "12";
            case "22":
                return "13";
            default:
                return "99";
        }
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCertified() {
        return certified;
    }

    public void setCertified(String certified) {
        this.certified = certified;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}

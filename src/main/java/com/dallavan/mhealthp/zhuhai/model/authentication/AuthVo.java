package com.dallavan.mhealthp.zhuhai.model.authentication;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A person as the identity-authentication platform reports it: local certificate type code
 * (ctype), certificate number (cid), mobile, name and sex. AuthLoginVo turns it into a login
 * request.
 */
public class AuthVo extends BaseVo {
    /**
     * All fields are plain text and nothing here validates them. sex is a code whose values are
     * not given here.
     */
    private String ctype;
    /**
     * cid is the certificate number; together with ctype it identifies the person.
     */
    private String cid;
    private String mobile;
    private String name;
    private String sex;

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}

package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.util.CommonUtil;

/**
 * A family member of the logged-in user as pcn.residentSignService queryFamily returns it, with
 * the member's signing status (1/6 signing, 2/7 signed, others unsigned) and the id of the member's
 * last sign application.
 */
public class FamilymenberVo extends FamilyPersonVo {
    private String age;
    private String applyId;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    /**
     * Stays null unless set. Lists should read the getter, not this field, because the getter
     * supplies a masked name when this one is missing.
     */
    private String encryptionPersonName;

    /** The name as shown in lists: the server's masked name, else the name masked here. */
    public String getEncryptionPersonName() {
        // A null or empty server value falls through to masking the plain name here, so an empty
        // string from the server is never returned as is.
        if (encryptionPersonName != null && encryptionPersonName.length() > 0) {
            return encryptionPersonName;
        }
        return CommonUtil.getNameStr(getPersonName());
    }

    public void setEncryptionPersonName(String encryptionPersonName) {
        this.encryptionPersonName = encryptionPersonName;
    }
}

package com.dallavan.mhealthp.zhuhai.model;

/**
 * One module setting from the server: a code, its display name and its value ("1" switches a
 * module on; for contact rows the value is the text shown, such as a phone number).
 */
public class ModulePermissionVo extends BaseVo {
    private String paramCode;
    private String paramName;
    /**
     * Kept as text because it is either a switch ("1") or display text such as a phone number.
     */
    private String paramValue;

    public String getParamCode() {
        return paramCode;
    }

    public void setParamCode(String paramCode) {
        this.paramCode = paramCode;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}

/*
 * Holds a package's name and combined price as strings, with getters and setters.
 */
package com.dallavan.mhealthp.zhuhai.model.booking;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class PackagesVo extends BaseVo {

    /**
     * 套餐组合价格
     */
    private String packageAmt;

    /**
     * 套餐名称
     */
    private String packageDesc;

    /**
     * The price is a string, so parse it before any arithmetic or numeric comparison.
     */
    public String getPackageAmt() {
        return packageAmt;
    }

    public void setPackageAmt(String packageAmt) {
        this.packageAmt = packageAmt;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public void setPackageDesc(String packageDesc) {
        this.packageDesc = packageDesc;
    }
}

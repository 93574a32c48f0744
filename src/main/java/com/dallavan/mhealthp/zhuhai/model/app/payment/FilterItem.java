/*
 * Holds one payment-record filter choice. The name is fixed at construction, and only the checked
 * flag can change afterwards.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

/**
 * 缴费记录筛选条件的一项：显示的名称和是否选中。
 */
public class FilterItem {
    private String name;
    private boolean check;

    public FilterItem(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

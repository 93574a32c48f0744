/*
 * Holds a single contact telephone number as a string.
 */
package com.dallavan.mhealthp.zhuhai.model;

public class ServiceCallVo {
    public String telephone;    //联系电话
}

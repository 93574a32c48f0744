/*
 * Serializable province and city record whose ID, Title, PID, Level and LongCode strings are
 * public and start as null.
 */
package com.dallavan.mhealthp.zhuhai.model;

import java.io.Serializable;

/**
 * Description 省市信息
 */
public class CityCode implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ID;
    public String Title;
    public String PID;
    public String Level;
    public String LongCode;

}

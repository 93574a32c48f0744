package com.dallavan.mhealthp.zhuhai.model;

/**
 * The logged-in account as the login answer gives it and LocalDataUtil stores it: the user record
 * of LoginUserVo0728 plus the user id that requests and screens read.
 */
public class LoginUserVo extends LoginUserVo0728 {
    /**
     * The one field added to the inherited user record.
     */
    public String userId;
}

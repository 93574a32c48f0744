package com.dallavan.mhealthp.zhuhai.model;

/**
 * 签约个人信息
 */
public class SignPersonBean extends BaseVo {

    /**
     * 签约人姓名
     */
    public String personName;

    /**
     * 签约人性别：0未知的性别，1男，2女，9未说明的性别
     */
    public String sex;

    /**
     * 签约人手机号码
     */
    public String phoneNo;

    /**
     * 签约人地址
     */
    public String address;

    /**
     * 签约人的身份证号码
     */
    public String idCard;

    /**
     * 签约人证件类型
     */
    public String idCardType;

    /**
     * 紧急联系人名字
     */
    public String contactName;

    /**
     * 紧急联系人号码
     */
    public String contactPhone;

}

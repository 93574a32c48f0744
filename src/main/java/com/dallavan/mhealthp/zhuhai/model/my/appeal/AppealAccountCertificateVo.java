package com.dallavan.mhealthp.zhuhai.model.my.appeal;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 账号申诉材料
 */
public class AppealAccountCertificateVo extends BaseVo {
    /**
     * 原账号
     */
    public String oldAccountNo;
    /**
     * 新账号
     */
    public String newAccountNo;
    /**
     * 姓名
     */
    public String personName;
    /**
     * 性别
     */
    public String sex;
    /**
     * 证件信息材料类型：1-扫描件；2-图片
     */
    public String certificateType;
    /**
     * 证件信息材料内容（采用base64编码）
     */
    public String certificatePicture;
    /**
     * 证件号码
     */
    public String certificateNo;
    /**
     * 申诉联系号码
     */
    public String contactNo;
    /**
     * 申诉类型：1-账号盗用；2-账号误用；3-其他；
     */
    public String appealType;
    /**
     * 申诉说明
     */
    public String appealDesc;
}

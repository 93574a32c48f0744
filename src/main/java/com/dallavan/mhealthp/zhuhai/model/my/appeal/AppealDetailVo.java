package com.dallavan.mhealthp.zhuhai.model.my.appeal;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 申诉详情
 */
public class AppealDetailVo extends BaseVo {
    /**
     * 申诉ID
     */
    public String appealId;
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
     * 证件类型
     */
    public String certificateTypeText;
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
    /**
     * 申诉类型
     */
    public String appealTypeText;
    /**
     * 受理时间
     */
    public String acceptTime;
    /**
     * 证明材料名称
     */
    public String otherDesc;
    /**
     * 申诉状态：1-申请中；2-审核通过；3-审核不通过;4-已结束，5-已取消
     */
    public String appealStatus;
    /**
     * 审核说明类型
     */
    public String verifyDescTypeId;
    /**
     * 申诉状态
     */
    public String appealStatusText;
    /**
     * 审核说明类型文本
     */
    public String verifyDescTypeIdText;
    /**
     * 申诉审核时间，当审核状态为审核通过或审核不通过时，该字段有值
     */
    public String verifyTime;
    /**
     * 审核说明
     */
    public String verifyDesc;
    /**
     * 取消申诉时间
     */
    public String cancelTime;
    /**
     * 申诉时间
     */
    public String appealTime;
}

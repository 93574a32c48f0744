package com.dallavan.mhealthp.zhuhai.model.my.appeal;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 申诉历史明细
 */
public class AppealHistoryVo extends BaseVo {
    /**
     * 申诉ID
     */
    public String appealId;
    /**
     * 申诉类型：1-账号盗用；2-账号误用；3-其他；
     */
    public String appealType;
    /**
     * 申诉时间
     */
    public String appealTime;
    /**
     * 证明材料名称
     */
    public String otherDesc;
    /**
     * 申诉状态：1-申请中；2-审核通过；3-审核不通过
     */
    public String appealStatus;
    /**
     * 申诉状态文本
     */
    public String appealStatusText;
    /**
     * 受理时间
     */
    public String acceptTime;
    /**
     * 申诉类型文本
     */
    public String appealTypeText;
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
     * 证件类型文本
     */
    public String certificateTypeText;
    /**
     * 联系电话
     */
    public String contactNo;
    /**
     * 申诉说明
     */
    public String appealDesc;
    /**
     * 证件材料
     */
    public String certificatePicture;
    /**
     * 证件号码
     */
    public String certificateNo;
    /**
     * 审核时间，当审核状态为审核通过或审核不通过时，该字段有值
     */
    public String verifyTime;
}

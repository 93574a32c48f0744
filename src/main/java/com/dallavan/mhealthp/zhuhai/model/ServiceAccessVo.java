package com.dallavan.mhealthp.zhuhai.model;

/**
 * 开通服务
 */
public class ServiceAccessVo extends BaseVo {

	/**
	 * 01-签名文件上传 02-PDF细节页扩展 03-扩展 04-扩展 05-扩展 06-扩展
	 */
	public String serviceId = "";
    /**
     * 1：提交审核	 2：未通过 3：已通过
     * 4：取消服务	 5：取消服务审核未通过，重新签约
     */
    public String status = "";
}

package com.dallavan.mhealthp.zhuhai.model.update;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * One update record for a product and tenant; version and creation time are strings and must be
 * parsed before any ordering.
 */
public class UpdateVo extends BaseVo{

	public String id;
	public String version;//版本号
	public String updateType;//更新方式
	public String memo;//描述
	public String platform;//平台：android/ios
	public String content;//内容
	public String createDt;//创建时间
	public String url;//下载地址
	public String productId;//产品编号
	public String tenantPId;//租户编号
	public String tenantPCode;//租户简称
	public String tenantPName;//租户全称
	public String cloudId;
}

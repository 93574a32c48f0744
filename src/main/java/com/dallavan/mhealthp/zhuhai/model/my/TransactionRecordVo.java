package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 交易记录
 */
public class TransactionRecordVo extends BaseVo{
	/**
	 * payTypeText and tradeTypeText hold display names for payType and tradeType codes.
	 */
	public String finishedTime;				//完成时间
	public String payType;					//交易渠道
	public String payTypeText;				//交易渠道
	public String totalFee;					//交易金额
	public String tradeStatus;				//交易状态
	public String tradeType;				//交易类型
	public String tradeTypeText;			//交易类型
}

/*
 * Result of a profile update carrying a health card, message, mpiId and phone number.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class UpdateUserInfoVo  extends BaseVo {
	
	public CardVo healthCard;
	public String msg;
	public String mpiId;
	public String phoneNo;

}

/*
 * Wraps one private modification count behind a getter and setter; it reads zero until set.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 
 * @description 修改数量
 * 
 */
public class ModifyCountVo extends BaseVo {
	private int modifyCount;


	public void setModifyCount(int modifyCount) {
		this.modifyCount = modifyCount;
	}

	public int getModifyCount() {
		return this.modifyCount;
	}
}

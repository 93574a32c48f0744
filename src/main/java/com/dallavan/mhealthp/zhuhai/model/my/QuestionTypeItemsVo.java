/*
 * One dictionary item made of index, leaf, mcode, key and text, all kept as strings.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class QuestionTypeItemsVo extends BaseVo {
	public String index;
	public String leaf;
	public String mcode;
	public String key;
	public String text;
}

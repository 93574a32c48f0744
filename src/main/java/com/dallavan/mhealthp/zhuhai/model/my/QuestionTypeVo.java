/*
 * A paged dictionary result: id, limit, start, total and last-modified as strings, plus its
 * QuestionTypeItemsVo items.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class QuestionTypeVo extends BaseVo {
	public String dicId;
	public String limit;
	public String start;
	public String total;
	public String lastModify;
	public List<QuestionTypeItemsVo> items;
}

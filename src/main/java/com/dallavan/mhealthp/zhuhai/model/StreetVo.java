/*
 * Pairs a street ID key with the street's display name.
 */
package com.dallavan.mhealthp.zhuhai.model;

public class StreetVo extends BaseVo {
	public String key;// 街道id
	public String text;// 街道名称
}

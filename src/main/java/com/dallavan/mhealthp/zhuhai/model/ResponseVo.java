/*
 * Pairs a numeric response code with the raw JSON text of the response.
 */
package com.dallavan.mhealthp.zhuhai.model;

public class ResponseVo {
	/**
	 * 响应码
	 */
	public int code;
	/**
	 * 如果没有错误的json
	 */
	public String responseJson;
}

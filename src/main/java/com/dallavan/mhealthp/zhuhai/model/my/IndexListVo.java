/*
 * Serializable entry for a home list row: an image resource id, a name, optional content text and
 * an isRed flag.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import java.io.Serializable;

/**
 * 首页列表
 */
public class IndexListVo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int imgId;
	public String name;
	public String content;
	public boolean isRed;
	/**
	 * With this constructor content stays null; isRed starts false under both constructors.
	 */
	public IndexListVo(int imgId,String name){
		this.name=name;
		this.imgId=imgId;
	}
	public IndexListVo(int imgId,String name,String content){
		this.name=name;
		this.content=content;
		this.imgId=imgId;
	}
}

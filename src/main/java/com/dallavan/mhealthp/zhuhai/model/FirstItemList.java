/*
 * One entry of a course directory list, carrying a category ID and name.
 */
package com.dallavan.mhealthp.zhuhai.model;

public class FirstItemList extends BaseVo {
    public String itemId;   //课程分类ID
    public String itemName; //课程分类名称
}

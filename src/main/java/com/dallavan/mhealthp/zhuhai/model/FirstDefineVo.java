/*
 * Holds one course as the server describes it: its ID, category, name, viewing mode, review mode
 * and a list of directory entries.
 */
package com.dallavan.mhealthp.zhuhai.model;

import java.util.ArrayList;

public class FirstDefineVo extends BaseVo {
    public String id;           //课程ID号
    public String businessType; //课程所属分类
    public String businessName; //课程名称
    public String contentFlag;  //课程观看方式
    public String addEvaluationFlag; //课程点评方式
    public ArrayList<FirstItemList> itemList;                       //目录列表
}

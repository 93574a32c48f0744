/*
 * Defines the fixed set of consultation service kinds an appointment can use, each with a short id
 * string and a display name; toString returns the display name, so a constant can be shown
 * directly as list text.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * -----------------------------------------------------------------
 * .主要功能: 网上会诊 预约时的三种服务类型
 * 说明: 预约的服务类型有3种, 分别为 图文/电话/视频
 * 这里将这种写死的类型封装成一个枚举类, 之后就方便使用
 * -----------------------------------------------------------------
 */

public enum CCRConsultType implements Serializable{

    CCRTypeOfImageText("image", "图文咨询"),
    CCRTypeOfPhone("tel", "电话问诊"),
    CCRTypeOfVideo("video", "视频问诊"),
    /**
     * The unknown constant is not added by allConsultType, so it never appears in that list of
     * offered choices.
     */
    CCRTypeOfUnknown("unknown", "未知类型");
    ;

    private CCRConsultType(String typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    private String typeName;

    public String getTypeName() {
        return typeName;
    }

    private String typeId;

    public String getTypeId() {
        return typeId;
    }

    public String toString() {
        return typeName;
    }

    // 三种方式所有可用的列表 (如果减少了服务的种类, 也要相应的调整此处)
    public static ArrayList<CCRConsultType> allConsultType(){
        // Builds a new list on each call, in declaration order, so a caller can change its copy
        // without affecting other callers.
        ArrayList<CCRConsultType> list = new ArrayList<CCRConsultType>();
        list.add(CCRTypeOfImageText);
        list.add(CCRTypeOfPhone);
        list.add(CCRTypeOfVideo);
        return list;
    }
}

/*
 * Adds a family member's relation, certification and selection state to the UserInfoVo profile,
 * and maps relation codes to names through one lazily built static dictionary shared by all
 * instances.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import java.util.HashMap;

/**
 * 家庭成员
 */
public class FamilyVo extends UserInfoVo {
    public String relation;                         //与当前用户关系
    public String certified;                        //是否认证
    public Boolean registered = false;              //是否传过图片
    public boolean isSelected;
    private static HashMap<String, String> relationDictionary;

    @Override
    public boolean equals(Object o) {
        // Two members are equal when their mpiId strings match, so contains or indexOf on a list
        // matches members by mpiId alone and ignores every other field.
        return mpiId.equals(((FamilyVo) o).mpiId);
    }

    /**
     * 关系=》关系名称
     */
    public String getRelationName() {
        // A null relation returns null, and a code missing from the dictionary, such as "9", also
        // gets null from the map lookup.
        if (relation != null) {
            return getrelationDictionary().get(relation);
        }
        return null;
    }

    /**
     * 关系字典数据
     */
    public static HashMap<String, String> getrelationDictionary() {
        // Built on the first call and reused afterwards; code "0" maps to an empty string rather
        // than to null.
        if (relationDictionary == null) {
            relationDictionary = new HashMap<String, String>();
            relationDictionary.put("0", "");
            relationDictionary.put("1", "配偶");
            relationDictionary.put("2", "子");
            relationDictionary.put("3", "女");
            relationDictionary.put("4", "孙");
            relationDictionary.put("5", "父母");
            relationDictionary.put("6", "祖辈");
            relationDictionary.put("7", "兄弟姐妹");
            relationDictionary.put("8", "其他");
        }
        return relationDictionary;
    }
}

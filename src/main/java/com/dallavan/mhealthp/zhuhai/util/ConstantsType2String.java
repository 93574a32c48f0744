/*
 * Maps a two-digit identity-document type code to its Chinese display name, such as "01" to the
 * label for an ID card.
 */
package com.dallavan.mhealthp.zhuhai.util;

import android.text.TextUtils;

public class ConstantsType2String {

    /**
     * 根据证件类型返回汉语
     *
     * @param idtype 证件类型
     */
    public static String getIDType2String(String idtype) {
        String result = "";
        // A null or empty code returns the empty string without reaching the switch.
        if (TextUtils.isEmpty(idtype)) return result;
        // Matching is exact on the string, so "1" does not match "01"; any code not listed, such
        // as "08", leaves result as the empty string.
        switch (idtype) {
            case "01":
                result = "身份证";
                break;
            case "02":
                result = "户口本";
                break;
            case "03":
                result = "护照";
                break;
            case "04":
                result = "军官证";
                break;
            case "05":
                result = "驾驶证";
                break;
            case "06":
                result = "港澳通行证";
                break;
            case "07":
                result = "台湾通行证";
                break;
            case "11":
                result = "出生证明";
                break;
            case "99":
                result = "其他";
                break;
        }
        return result;
    }

}

package com.dallavan.mhealthp.zhuhai.util;

/**
 * Password checks made while registering.
 */
public class PwdCheckUtil {

    /** True when the text holds a Chinese (CJK unified) character; null gives false. */
    public static boolean isContainChineseCharacters(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only U+4E00 to U+9FA5 counts, so Chinese punctuation such as "，" and characters
            // outside this range give false.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return true;
            }
        }
        return false;
    }
}

/*
 * Pins the masking and number formatting helpers to fixed inputs.
 */
package com.dallavan.mhealthp.zhuhai.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CommonUtilTest {

    @Test
    public void masksCertificatePhoneAndName() {
        // An 18-character certificate keeps four characters at each end and a 6-character one
        // keeps one; a 10-digit phone keeps only its last three; a four-character name also keeps
        // its last character.
        assertEquals("4404**********1232", CommonUtil.getCardStrToHide("440402199003071232"));
        assertEquals("1****8", CommonUtil.getCardStrToHide("123458"));
        assertEquals("", CommonUtil.getCardStrToHide(null));
        assertEquals("138****5678", CommonUtil.getPhoneStr("13812345678"));
        assertEquals("075****234", CommonUtil.getPhoneStr("0756321234"));
        assertEquals("张*", CommonUtil.getNameStr("张三"));
        assertEquals("欧**明", CommonUtil.getNameStr("欧阳小明"));
        assertEquals("1234 5678 9", CommonUtil.getIdcardStr("123456789"));
        assertEquals("3.14", CommonUtil.parseDouble2String(3.14159));
        assertEquals("2.0", CommonUtil.parseDouble2String(2));
    }
}

/*
 * Checks the string helpers used on user input and scanned links: mobile-number and password
 * validation, query-string lookup and rewriting, number parsing and whitespace removal. Each test
 * calls static methods directly with literal inputs, and the tests share no state.
 */
package com.dallavan.mhealthp.zhuhai.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StringUtilsTest {

    @Test
    public void mobileNumbers() {
        // Numbers starting 13 and 19 pass, but 12 fails even at the full 11 digits, so the second
        // digit is checked as well as the length.
        assertTrue(StringUtils.isMobileNO("13812345678"));
        assertTrue(StringUtils.isMobileNO("19912345678"));
        assertFalse(StringUtils.isMobileNO("12812345678"));
        // Ten digits and a trailing letter both fail, and null gives false rather than throwing.
        assertFalse(StringUtils.isMobileNO("1381234567"));
        assertFalse(StringUtils.isMobileNO("1381234567a"));
        assertFalse(StringUtils.isMobileNO(null));
    }

    @Test
    public void passwordRules() {
        // pwdFormat returns null for an acceptable password and otherwise the message to show.
        // Here 7 and 21 characters fail the 8 to 20 length rule, all digits or all letters fail
        // the mixing rule, and a space fails even when the length and mix are right.
        assertNull(StringUtils.pwdFormat("abc12345"));
        assertEquals("密码长度为8-20位，请输入", StringUtils.pwdFormat("abc1234"));
        assertEquals("密码长度为8-20位，请输入", StringUtils.pwdFormat("abcdefghij1234567890x"));
        assertEquals("密码须同时包含字母和数字", StringUtils.pwdFormat("12345678"));
        assertEquals("密码须同时包含字母和数字", StringUtils.pwdFormat("abcdefgh"));
        assertEquals("密码中不能包含空格", StringUtils.pwdFormat("abc 12345"));
        assertTrue(PwdCheckUtil.isContainChineseCharacters("abc密码123"));
        assertFalse(PwdCheckUtil.isContainChineseCharacters("abc12345"));
    }

    @Test
    public void queryParametersOfScannedCodesAndPayPages() {
        String code = "https://app.example/hcn-web/appDownload.html?invitationcode=AB12&type=jmQRCode&qrVersion=1.0&mpiId=";
        assertEquals("jmQRCode", StringUtils.getValueByKey(code, "type"));
        assertEquals("AB12", StringUtils.getValueByKey(code, "invitationcode"));
        // An empty value, a missing key and text with no '?' at all each give an empty string, so
        // callers cannot tell the three apart by the result.
        assertEquals("", StringUtils.getValueByKey(code, "mpiId"));
        assertEquals("", StringUtils.getValueByKey(code, "doctorId"));
        assertEquals("", StringUtils.getValueByKey("no query", "type"));
        // analyzeUrl leaves values percent-encoded rather than decoding them.
        assertEquals("%E5%BC%A0", StringUtils.analyzeUrl("pay://x?name=%E5%BC%A0&orderNo=9").get("name"));
        // replaceUrlParam swaps only the named parameter's value, keeps the others in their order,
        // and inserts the new value without encoding it.
        assertEquals("https://wx.tenpay.com/checkmweb?a=1&redirect_url=citypay.example/pay/&b=2",
                StringUtils.replaceUrlParam("https://wx.tenpay.com/checkmweb?a=1&redirect_url=http%3A%2F%2Fx&b=2",
                        "redirect_url", "citypay.example/pay/"));
    }

    @Test
    public void numbersAndBlanks() {
        // stringToDouble trims surrounding spaces and yields 0 for text that is not a number
        // instead of throwing.
        assertEquals(12.5, StringUtils.stringToDouble(" 12.5 "), 0);
        assertEquals(0, StringUtils.stringToDouble("abc"), 0);
        // replaceBlank removes spaces, newlines and tabs everywhere in the text, not only at the
        // ends, and checkEmpty turns null into an empty string.
        assertEquals("广东省珠海市香洲区", StringUtils.replaceBlank(" 广东省 珠海市\n香洲区\t"));
        assertEquals("", StringUtils.checkEmpty(null));
    }
}

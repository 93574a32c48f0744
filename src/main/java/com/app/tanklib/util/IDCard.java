/*
 * Validates mainland identity numbers of 15 or 18 characters and reads the sex and birthday out of
 * them. IDCardValidate checks in a fixed order (length, digits, final character, area prefix,
 * birthday, check character) and returns the message of the first failure, or "" when all pass.
 * getSex and getBirthDay check only the length, so they expect numbers that already passed
 * validation. birthDigits supplies the birthday for both validation and getBirthDay, prefixing
 * "19" for the 15-character form.
 */
package com.app.tanklib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Mainland resident identity card numbers (15 or 18 characters): validation, sex and birthday.
 */
public class IDCard {
    /**
     * Allowed first two digits; any other prefix fails with the area message.
     */
    private static final Set<String> AREA_CODES = new HashSet<String>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "91"));
    /**
     * Weight of each of the first 17 digits in the check sum, by position.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Checks a number: "" when it is valid, otherwise the reason shown to the user.
     */
    public static String IDCardValidate(String idCard) {
        if (idCard == null) {
            return "身份证号码不能为空";
        }
        // Upper-casing lets a lower-case final "x" count as the check character X.
        String id = idCard.trim().toUpperCase(Locale.US);
        if (id.length() == 0) {
            return "身份证号码不能为空";
        }
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        // A 15-character number must be all digits; an 18-character one only in its first 17,
        // since the last may be X.
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("\\d+")) {
            return id.length() == 18 ? "身份证号码前17位应都为数字" : "15位身份证号码应都为数字";
        }
        if (id.length() == 18 && !id.substring(17).matches("[0-9X]")) {
            return "身份证号码最后一位应为数字或X";
        }
        if (!AREA_CODES.contains(id.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        String birth = birthDigits(id);
        // Strict parsing rejects impossible dates: "19990230" gives null instead of rolling over
        // into March.
        Date date = parseBirth(birth);
        if (date == null) {
            return "身份证生日无效";
        }
        int year = Integer.parseInt(birth.substring(0, 4));
        // Birthdays before 1900 or after the current moment are out of range.
        if (year < 1900 || date.after(new Date())) {
            return "身份证生日不在有效范围";
        }
        if (id.length() == 18 && id.charAt(17) != checkCode(body)) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "";
    }

    /** "男" or "女" from the sequence digit (odd is male), "" for a number too short to read. */
    public static String getSex(String idCard) {
        if (idCard == null) {
            return "";
        }
        String id = idCard.trim();
        int index;
        if (id.length() == 18) {
            index = 16;
        } else if (id.length() == 15) {
            index = 14;
        } else {
            return "";
        }
        char c = id.charAt(index);
        if (c < '0' || c > '9') {
            return "";
        }
        return (c - '0') % 2 == 1 ? "男" : "女";
    }

    /** The birthday as "yyyy-MM-dd", "" for a number too short to read. */
    public static String getBirthDay(String idCard) {
        if (idCard == null) {
            return "";
        }
        String id = idCard.trim();
        if (id.length() != 15 && id.length() != 18) {
            return "";
        }
        String birth = birthDigits(id);
        return birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
    }

    /** yyyyMMdd of the number; a 15-character number holds the year without "19". */
    private static String birthDigits(String id) {
        // For a 15-character number with "491231" at positions 6 to 11 this gives "19491231"; an
        // 18-character number gives positions 6 to 13 as they stand.
        return id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
    }

    private static Date parseBirth(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(yyyyMMdd);
        } catch (ParseException e) {
            return null;
        }
    }

    private static char checkCode(String first17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each digit times its positional weight; the sum's remainder by 11 indexes
            // CHECK_CODES, so remainder 0 gives '1' and remainder 2 gives 'X'.
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }
}

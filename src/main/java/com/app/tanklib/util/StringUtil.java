package com.app.tanklib.util;

import java.util.regex.Pattern;

/**
 * String checks used all over the app.
 */
public class StringUtil {
    /** Mainland mobile numbers: 11 digits starting with 1 and a second digit 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** True for null or a zero-length text. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isMobilPhoneNumber(String mobile) {
        // Surrounding spaces are ignored before matching.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * Cuts a text to at most limit characters, marking the cut with "..."; null gives "".
     */
    public static String getTextLimit(String text, int limit) {
        if (text == null) {
            return "";
        }
        // A negative limit returns the text whole.
        if (limit < 0 || text.length() <= limit) {
            return text;
        }
        // The result can be up to limit + 3 characters long: ("abcdef", 4) gives "abcd...".
        return text.substring(0, limit) + "...";
    }
}

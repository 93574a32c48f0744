package com.app.tanklib.time;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Tells whether a text is a date in a given pattern.
 */
public class JudgeDate {
    /** True when the whole text parses strictly (no rolled-over days or months) with the pattern. */
    public static boolean isDate(String text, String pattern) {
        // An empty text is never a date, whatever the pattern.
        if (text == null || pattern == null || text.length() == 0) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        java.text.ParsePosition position = new java.text.ParsePosition(0);
        // Parsing may stop early without error, so the index check rejects trailing text such as
        // "2019-01-01x".
        return format.parse(text, position) != null && position.getIndex() == text.length();
    }
}

package com.dallavan.mhealthp.zhuhai.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * The pinyin of Chinese names, for searching cities by their spelling.
 */
public class PingYinUtil {
    /**
     * Made once, on first use on API 29 and later. The method is synchronized, so the lazy
     * creation cannot race.
     */
    private static Transliterator transliterator;

    /**
     * The pinyin of the text in lower case without tones or spaces ("珠海" gives "zhuhai"); letters
     * and digits stay as they are. Null gives "". Before Android 10, which lacks the system's
     * Chinese transliteration, the text is returned lower-cased but otherwise unchanged.
     */
    public static synchronized String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        // android.icu.text.Transliterator is public only from API 29.
        if (Build.VERSION.SDK_INT < 29) {
            return text.toLowerCase(Locale.ROOT);
        }
        if (transliterator == null) {
            // Han-Latin gives toned pinyin, Latin-ASCII strips the tone marks, and Lower
            // lower-cases.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        // Han-Latin puts spaces between syllables ("zhū hǎi"). Removing all whitespace, including
        // the input's own, gives "zhuhai".
        return transliterator.transliterate(text).replaceAll("\\s+", "");
    }
}

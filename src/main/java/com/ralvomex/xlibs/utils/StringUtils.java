package com.ralvomex.xlibs.utils;

import java.util.Collection;

/**
 * Emptiness checks for text and collections.
 */
public class StringUtils {

    /** True for null, "" and text of only white space. */
    public static boolean isEmpty(CharSequence text) {
        // trim() drops every character up to U+0020, so "  \n" counts as empty.
        return text == null || text.toString().trim().length() == 0;
    }

    /** True for null and an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

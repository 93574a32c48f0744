package com.ralvomex.xlibs.utils;

import java.util.Collection;

/**
 * General helpers.
 */
public class Utils {

    /** True for null and an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        // Same check as StringUtils.isEmpty(Collection).
        return collection == null || collection.isEmpty();
    }
}

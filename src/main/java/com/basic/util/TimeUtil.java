package com.basic.util;

public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Unix time in whole seconds for a time in milliseconds.
     */
    public static int getTimestamp(long millis) {
        // Integer division drops the leftover milliseconds, so 1999 gives 1. Seconds above
        // Integer.MAX_VALUE wrap to a negative value.
        return (int) (millis / 1000);
    }
}

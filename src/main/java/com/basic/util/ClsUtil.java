package com.basic.util;

public class ClsUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ClsUtil() {
    }

    /**
     * Upper-case hex, two digits a byte, no separators: {0x01, (byte) 0xAB} is "01AB".
     */
    public static String Bytes2HexString(byte[] bytes) {
        // Null gives an empty string instead of throwing. An empty array also gives an empty
        // string.
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift of a negative byte brings in ones, and the 0x0f mask drops them: 0xAB
            // gives 'A' then 'B'.
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }
}

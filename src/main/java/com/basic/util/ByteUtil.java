package com.basic.util;

public class ByteUtil {

    private ByteUtil() {
    }

    /**
     * Reads the first two bytes as a little-endian 16-bit value, the byte order of Bluetooth
     * characteristics: {0xE8, 0x07} is 2024.
     */
    public static short getShort(byte[] bytes) {
        // Each byte is masked with 0xff so a negative byte does not sign-extend into the high
        // bits. Any bytes after the first two are ignored.
        return (short) ((bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8));
    }
}

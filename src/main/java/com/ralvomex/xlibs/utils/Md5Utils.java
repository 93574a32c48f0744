/*
 * Hashes text to an MD5 digest and writes its 16 bytes as two hex digits each.
 */
package com.ralvomex.xlibs.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class Md5Utils {

    /** MD5 of the string's UTF-8 bytes as 32 lower-case hex digits. */
    public static String md5ToHex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Writes the high nibble, then the low one. Masking with 0xf removes sign
                // extension, so byte -1 gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // The Java platform must provide MD5 and UTF-8, so this only wraps checked exceptions
            // that are not expected to occur.
            throw new IllegalStateException(e);
        }
    }
}

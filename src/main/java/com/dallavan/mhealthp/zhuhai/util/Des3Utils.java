package com.dallavan.mhealthp.zhuhai.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple-DES (CBC, PKCS#5 padding) for the values LocalDataUtil keeps in the preferences, so the
 * stored token, phone and user data are not plain text on the device. The output is Base64.
 */
public class Des3Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** 24-byte key and 8-byte IV of the app's local store. */
    private static final String SECRET_KEY = "hcn.zhuhai.local.store.k";
    private static final String IV = "01234567";

    public static String encode(String plainText) throws Exception {
        if (plainText == null) {
            return null;
        }
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(UTF_8));
        // NO_WRAP keeps the output on one line for the preferences. DEFAULT decoding accepts that
        // form.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decode(String encryptText) throws Exception {
        if (encryptText == null) {
            return null;
        }
        // encode never produces "", and decrypting zero bytes with PKCS#5 padding would throw, so
        // empty text is passed back directly.
        if (encryptText.length() == 0) {
            return "";
        }
        // A damaged text or a different key throws, and the exception is passed on to the caller.
        byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
        return new String(out, UTF_8);
    }

    /**
     * A fresh Cipher on each call, since a Cipher holds state and is not shared between threads.
     */
    private static Cipher cipher(int mode) throws Exception {
        SecretKey key = SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(UTF_8)));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec(IV.getBytes(UTF_8)));
        return cipher;
    }
}

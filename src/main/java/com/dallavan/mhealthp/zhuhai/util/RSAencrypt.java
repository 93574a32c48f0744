package com.dallavan.mhealthp.zhuhai.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption (PKCS#1 v1.5 padding) with a partner's public key, for the identity data handed
 * to partner health pages.
 */
public class RSAencrypt {

    /**
     * Encrypts a UTF-8 text with a Base64 X.509 public key and returns the cipher text in Base64.
     * Texts longer than one RSA block are encrypted block by block and the blocks joined. Null
     * when the key or text cannot be used.
     */
    public static String encryptByPublic(String data, String publicKeyBase64) {
        if (data == null || publicKeyBase64 == null) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding takes 11 bytes of each block, so a 2048-bit key gives 256 - 11 =
            // 245 plain bytes per block.
            int block = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
            byte[] plain = data.getBytes(Charset.forName("UTF-8"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < plain.length; off += block) {
                // Each block encrypts to the full modulus length. A 300-byte text becomes two
                // 256-byte blocks, which is 684 Base64 characters.
                out.write(cipher.doFinal(plain, off, Math.min(block, plain.length - off)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}

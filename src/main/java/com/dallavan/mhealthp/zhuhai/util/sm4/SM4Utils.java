/*
 * Wraps the SM4 cipher for text fields. Encryption encodes the text as UTF-8, pads it to whole
 * 16-byte blocks, encrypts each block on its own with the same round keys and returns the bytes as
 * one-line Base64; decryption runs the steps in reverse and strips the padding. The nested cipher
 * class holds the standard's fixed tables and works on big-endian 32-bit words, and both
 * directions derive the 32 round keys from the key again on every call.
 */
package com.dallavan.mhealthp.zhuhai.util.sm4;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * SM4 (GB/T 32907-2016) in ECB mode with PKCS#7 padding, as the app and the server use it to
 * protect phone numbers, certificate and card numbers in transit: {@link #encryptData_ECB} turns a
 * UTF-8 text into Base64 cipher text, {@link #decryptData_ECB} reverses it.
 * <p>
 * Both ends share {@link #secretKey} (16 ASCII characters, i.e. 128 bits). A null or empty input
 * is returned unchanged; a text that cannot be decrypted (not Base64, wrong length or padding) is
 * also returned unchanged, so a field the server sent in clear text still shows.
 */
public class SM4Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** The key shared with the server. */
    public String secretKey = "hcn.zhuhai.sm4ky";

    public SM4Utils() {
    }

    /**
     * The cipher text is always a multiple of 16 bytes, so the Base64 length grows in steps: 1 to
     * 15 bytes of UTF-8 give 16 cipher bytes and 24 Base64 characters, while 16 bytes give 32
     * cipher bytes and 44 characters.
     */
    public String encryptData_ECB(String plainText) {
        if (plainText == null || plainText.length() == 0) {
            return plainText;
        }
        byte[] cipher = SM4.encryptEcb(keyBytes(), plainText.getBytes(UTF_8));
        return Base64.encodeToString(cipher, Base64.NO_WRAP);
    }

    public String decryptData_ECB(String cipherText) {
        if (cipherText == null || cipherText.length() == 0) {
            return cipherText;
        }
        try {
            // DEFAULT decoding accepts wrapped Base64 as well as the one-line form made here.
            // Malformed Base64 throws IllegalArgumentException, as do the block and padding checks
            // in decryptEcb, and every one of these ends in the unchanged input below.
            byte[] cipher = Base64.decode(cipherText.trim(), Base64.DEFAULT);
            return new String(SM4.decryptEcb(keyBytes(), cipher), UTF_8);
        } catch (IllegalArgumentException e) {
            return cipherText;
        }
    }

    /**
     * The key is read again at each call, so a changed secretKey takes effect at once. A key whose
     * UTF-8 form is not exactly 16 bytes stops both directions with IllegalStateException, which
     * decryptData_ECB does not catch.
     */
    private byte[] keyBytes() {
        byte[] key = secretKey.getBytes(UTF_8);
        if (key.length != 16) {
            throw new IllegalStateException("SM4 key must be 16 bytes");
        }
        return key;
    }

    /**
     * The SM4 block cipher itself: 128-bit blocks, 128-bit key, 32 rounds.
     */
    static final class SM4 {
        /**
         * The standard's system parameters, XORed into the four key words before expansion.
         */
        private static final int[] FK = {0xa3b1bac6, 0x56aa3350, 0x677d9197, 0xb27022dc};

        /**
         * One constant per round of the key expansion, indexed by round number.
         */
        private static final int[] CK = {
                0x00070e15, 0x1c232a31, 0x383f464d, 0x545b6269, 0x70777e85, 0x8c939aa1, 0xa8afb6bd, 0xc4cbd2d9,
                0xe0e7eef5, 0xfc030a11, 0x181f262d, 0x343b4249, 0x50575e65, 0x6c737a81, 0x888f969d, 0xa4abb2b9,
                0xc0c7ced5, 0xdce3eaf1, 0xf8ff060d, 0x141b2229, 0x30373e45, 0x4c535a61, 0x686f767d, 0x848b9299,
                0xa0a7aeb5, 0xbcc3cad1, 0xd8dfe6ed, 0xf4fb0209, 0x10171e25, 0x2c333a41, 0x484f565d, 0x646b7279};

        /**
         * Substitution table used byte by byte in tau. It is built through toBytes because Java
         * byte literals above 0x7f would each need a cast.
         */
        private static final byte[] SBOX = toBytes(new int[]{
                0xd6, 0x90, 0xe9, 0xfe, 0xcc, 0xe1, 0x3d, 0xb7, 0x16, 0xb6, 0x14, 0xc2, 0x28, 0xfb, 0x2c, 0x05,
                0x2b, 0x67, 0x9a, 0x76, 0x2a, 0xbe, 0x04, 0xc3, 0xaa, 0x44, 0x13, 0x26, 0x49, 0x86, 0x06, 0x99,
                0x9c, 0x42, 0x50, 0xf4, 0x91, 0xef, 0x98, 0x7a, 0x33, 0x54, 0x0b, 0x43, 0xed, 0xcf, 0xac, 0x62,
                0xe4, 0xb3, 0x1c, 0xa9, 0xc9, 0x08, 0xe8, 0x95, 0x80, 0xdf, 0x94, 0xfa, 0x75, 0x8f, 0x3f, 0xa6,
                0x47, 0x07, 0xa7, 0xfc, 0xf3, 0x73, 0x17, 0xba, 0x83, 0x59, 0x3c, 0x19, 0xe6, 0x85, 0x4f, 0xa8,
                0x68, 0x6b, 0x81, 0xb2, 0x71, 0x64, 0xda, 0x8b, 0xf8, 0xeb, 0x0f, 0x4b, 0x70, 0x56, 0x9d, 0x35,
                0x1e, 0x24, 0x0e, 0x5e, 0x63, 0x58, 0xd1, 0xa2, 0x25, 0x22, 0x7c, 0x3b, 0x01, 0x21, 0x78, 0x87,
                0xd4, 0x00, 0x46, 0x57, 0x9f, 0xd3, 0x27, 0x52, 0x4c, 0x36, 0x02, 0xe7, 0xa0, 0xc4, 0xc8, 0x9e,
                0xea, 0xbf, 0x8a, 0xd2, 0x40, 0xc7, 0x38, 0xb5, 0xa3, 0xf7, 0xf2, 0xce, 0xf9, 0x61, 0x15, 0xa1,
                0xe0, 0xae, 0x5d, 0xa4, 0x9b, 0x34, 0x1a, 0x55, 0xad, 0x93, 0x32, 0x30, 0xf5, 0x8c, 0xb1, 0xe3,
                0x1d, 0xf6, 0xe2, 0x2e, 0x82, 0x66, 0xca, 0x60, 0xc0, 0x29, 0x23, 0xab, 0x0d, 0x53, 0x4e, 0x6f,
                0xd5, 0xdb, 0x37, 0x45, 0xde, 0xfd, 0x8e, 0x2f, 0x03, 0xff, 0x6a, 0x72, 0x6d, 0x6c, 0x5b, 0x51,
                0x8d, 0x1b, 0xaf, 0x92, 0xbb, 0xdd, 0xbc, 0x7f, 0x11, 0xd9, 0x5c, 0x41, 0x1f, 0x10, 0x5a, 0xd8,
                0x0a, 0xc1, 0x31, 0x88, 0xa5, 0xcd, 0x7b, 0xbd, 0x2d, 0x74, 0xd0, 0x12, 0xb8, 0xe5, 0xb4, 0xb0,
                0x89, 0x69, 0x97, 0x4a, 0x0c, 0x96, 0x77, 0x7e, 0x65, 0xb9, 0xf1, 0x09, 0xc5, 0x6e, 0xc6, 0x84,
                0x18, 0xf0, 0x7d, 0xec, 0x3a, 0xdc, 0x4d, 0x20, 0x79, 0xee, 0x5f, 0x3e, 0xd7, 0xcb, 0x39, 0x48});

        private static byte[] toBytes(int[] values) {
            byte[] b = new byte[values.length];
            for (int i = 0; i < values.length; i++) {
                // The cast keeps the low 8 bits, so for example 0xff becomes -1; readers mask with
                // 0xff to get the unsigned value back.
                b[i] = (byte) values[i];
            }
            return b;
        }

        static byte[] encryptEcb(byte[] key, byte[] plain) {
            int[] rk = roundKeys(key);
            // Padding is always added: 5 bytes get 11 bytes of value 11, and 16 bytes get a whole
            // extra block of sixteen 16s. This guarantees decryption can read the last byte as the
            // pad length.
            int pad = 16 - plain.length % 16;
            byte[] data = new byte[plain.length + pad];
            System.arraycopy(plain, 0, data, 0, plain.length);
            for (int i = plain.length; i < data.length; i++) {
                data[i] = (byte) pad;
            }
            // Each block is encrypted independently with the same round keys, in place in the
            // padded copy.
            for (int off = 0; off < data.length; off += 16) {
                crypt(rk, data, off, false);
            }
            return data;
        }

        static byte[] decryptEcb(byte[] key, byte[] cipher) {
            if (cipher.length == 0 || cipher.length % 16 != 0) {
                throw new IllegalArgumentException("cipher text is not a whole number of blocks");
            }
            int[] rk = roundKeys(key);
            // Works on a copy so the caller's array stays unchanged.
            byte[] data = cipher.clone();
            for (int off = 0; off < data.length; off += 16) {
                crypt(rk, data, off, true);
            }
            // The last plain byte gives the pad length. For 32 bytes ending in four 4s, every
            // check passes and the first 28 bytes are returned.
            int pad = data[data.length - 1] & 0xff;
            if (pad < 1 || pad > 16) {
                throw new IllegalArgumentException("bad padding");
            }
            for (int i = data.length - pad; i < data.length; i++) {
                if ((data[i] & 0xff) != pad) {
                    throw new IllegalArgumentException("bad padding");
                }
            }
            byte[] plain = new byte[data.length - pad];
            System.arraycopy(data, 0, plain, 0, plain.length);
            return plain;
        }

        /** Encrypts or decrypts one 16-byte block in place. */
        static void crypt(int[] rk, byte[] data, int off, boolean decrypt) {
            // The block is read as four big-endian words.
            int x0 = readInt(data, off), x1 = readInt(data, off + 4),
                    x2 = readInt(data, off + 8), x3 = readInt(data, off + 12);
            // Each of the 32 rounds computes x0 XOR L(tau(x1^x2^x3^rk)) as the new word and shifts
            // the four-word window by one. Decryption is the same loop with the round keys taken
            // last to first.
            for (int i = 0; i < 32; i++) {
                int k = decrypt ? rk[31 - i] : rk[i];
                int t = x1 ^ x2 ^ x3 ^ k;
                int x4 = x0 ^ l(tau(t));
                x0 = x1;
                x1 = x2;
                x2 = x3;
                x3 = x4;
            }
            // The output is the last four words in reverse order, which is what lets decryption
            // reuse this same routine.
            writeInt(data, off, x3);
            writeInt(data, off + 4, x2);
            writeInt(data, off + 8, x1);
            writeInt(data, off + 12, x0);
        }

        /**
         * After mixing in FK, each round key is the word four places back XORed with tau of the
         * next three words and CK[i]. The result then passes through a linear map with rotations
         * 13 and 23, unlike the 2, 10, 18 and 24 used by l for data.
         */
        static int[] roundKeys(byte[] key) {
            int[] k = new int[36];
            for (int i = 0; i < 4; i++) {
                k[i] = readInt(key, i * 4) ^ FK[i];
            }
            int[] rk = new int[32];
            for (int i = 0; i < 32; i++) {
                int t = tau(k[i + 1] ^ k[i + 2] ^ k[i + 3] ^ CK[i]);
                k[i + 4] = k[i] ^ t ^ Integer.rotateLeft(t, 13) ^ Integer.rotateLeft(t, 23);
                rk[i] = k[i + 4];
            }
            return rk;
        }

        /**
         * Substitutes each of the word's four bytes independently. Masking with 0xff turns the
         * signed table byte into 0 to 255 before it is shifted.
         */
        private static int tau(int a) {
            return ((SBOX[(a >>> 24) & 0xff] & 0xff) << 24)
                    | ((SBOX[(a >>> 16) & 0xff] & 0xff) << 16)
                    | ((SBOX[(a >>> 8) & 0xff] & 0xff) << 8)
                    | (SBOX[a & 0xff] & 0xff);
        }

        /**
         * Linear diffusion for the data rounds: the word XORed with its left rotations by 2, 10,
         * 18 and 24 bits.
         */
        private static int l(int b) {
            return b ^ Integer.rotateLeft(b, 2) ^ Integer.rotateLeft(b, 10)
                    ^ Integer.rotateLeft(b, 18) ^ Integer.rotateLeft(b, 24);
        }

        /**
         * The byte at off is the most significant; masking each byte stops a negative byte from
         * sign-extending over the higher bits.
         */
        private static int readInt(byte[] b, int off) {
            return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16)
                    | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
        }

        /**
         * Inverse of readInt; each cast keeps only the low 8 bits of the shifted value.
         */
        private static void writeInt(byte[] b, int off, int v) {
            b[off] = (byte) (v >>> 24);
            b[off + 1] = (byte) (v >>> 16);
            b[off + 2] = (byte) (v >>> 8);
            b[off + 3] = (byte) v;
        }
    }
}

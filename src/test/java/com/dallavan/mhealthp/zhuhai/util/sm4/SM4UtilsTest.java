/*
 * Checks the SM4 block cipher against the standard's test vector, and the ECB text helpers built
 * on it. The low-level test expands the key once with roundKeys, then runs crypt in place on one
 * 16-byte block, first to encrypt and then to decrypt with the same round keys. The text tests go
 * through an SM4Utils instance under Robolectric.
 */
package com.dallavan.mhealthp.zhuhai.util.sm4;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SM4UtilsTest {

    /**
     * Converts a hex string to bytes, two characters per byte; with an odd length the last
     * character is dropped, because the array size is rounded down.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void blockCipherMatchesTheStandardsExample() {
        // GB/T 32907-2016, appendix A: key and plain text 0123456789abcdeffedcba9876543210.
        byte[] key = hex("0123456789abcdeffedcba9876543210");
        byte[] block = hex("0123456789abcdeffedcba9876543210");
        int[] rk = SM4Utils.SM4.roundKeys(key);
        // The boolean picks the direction: false encrypts and true decrypts, overwriting the block
        // in place from offset 0.
        SM4Utils.SM4.crypt(rk, block, 0, false);
        assertArrayEquals(hex("681edf34d206965e86b3e94f536e4246"), block);
        SM4Utils.SM4.crypt(rk, block, 0, true);
        assertArrayEquals(hex("0123456789abcdeffedcba9876543210"), block);
    }

    @Test
    public void phoneAndCertificateNumbersRoundTrip() {
        SM4Utils sm4 = new SM4Utils();
        // Covers an 11-digit phone number, an 18-character certificate number, exactly one 16-byte
        // block, and multibyte Chinese text.
        for (String plain : new String[]{"13812345678", "440402199003071232", "0123456789abcdef", "张三"}) {
            String cipher = sm4.encryptData_ECB(plain);
            assertNotEquals(plain, cipher);
            assertEquals(plain, sm4.decryptData_ECB(cipher));
        }
        // A full block of padding follows a 16-byte text.
        assertEquals(44, sm4.encryptData_ECB("0123456789abcdef").length());
    }

    @Test
    public void textThatIsNotCipherTextStaysAsItIs() {
        SM4Utils sm4 = new SM4Utils();
        // decryptData_ECB returns input it cannot decrypt unchanged, including an empty string,
        // and encryptData_ECB passes null through.
        assertEquals("13812345678", sm4.decryptData_ECB("13812345678"));
        assertEquals("", sm4.decryptData_ECB(""));
        assertEquals(null, sm4.encryptData_ECB(null));
    }
}

/*
 * Pins Signer's string-to-sign and HMAC-SHA1 output for a fixed request, its refusal of an empty
 * secret, and DateUtils' GMT date format.
 */
package cn.belvatix.be.auth;

import cn.belvatix.be.exception.BelvatixException;

import com.google.common.collect.LinkedListMultimap;

import org.junit.Test;

import java.net.URI;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class SignerTest {

    /**
     * "Date" is given with a capital letter to show that names are lowercased before signing.
     */
    private static LinkedListMultimap<String, String> headers() {
        LinkedListMultimap<String, String> headers = LinkedListMultimap.create();
        headers.put("Date", "Tue, 02 Jan 2024 03:04:05 GMT");
        headers.put("content-type", "application/json; charset=utf-8");
        return headers;
    }

    @Test
    public void signsMethodSortedHeadersAndResourceWithHmacSha1() throws Exception {
        URI uri = new URI("/users/42?b=2&a=1");

        // The method is uppercased, header names are lowercased and sorted (content-type before
        // date), and the resource keeps its query in the order given.
        assertEquals("GET\ncontent-type:application/json; charset=utf-8\ndate:Tue, 02 Jan 2024 03:04:05 GMT\n/users/42?b=2&a=1",
                Signer.stringToSign("get", uri, headers()));
        // HMAC-SHA1 of that string under "secret", in Base64
        assertEquals("JC7Bh62lkPhhgitISqo7bASjwCP=", Signer.signToBase64("get", uri, headers(), "secret", SignAlgorithm.HmacSHA1));
    }

    @Test(expected = BelvatixException.class)
    public void refusesToSignWithoutSecret() throws Exception {
        // An empty secret throws instead of producing a signature.
        Signer.signToBase64("GET", new URI("/users"), headers(), "", SignAlgorithm.HmacSHA1);
    }

    @Test
    public void datesAreHttpDatesInGmt() {
        // The epoch milliseconds are formatted in GMT, whatever the JVM's time zone.
        assertEquals("Tue, 02 Jan 2024 03:04:05 GMT", DateUtils.getGMTDatetime(new Date(1704164645000L)));
    }
}

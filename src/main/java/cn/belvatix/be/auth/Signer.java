/*
 * stringToSign builds the canonical text and signToBase64 keys a Mac with the secret, runs it over
 * that text and Base64-encodes the result; the two methods share no state, and stringToSign is
 * package-visible and can be called on its own.
 */
package cn.belvatix.be.auth;

import cn.belvatix.be.exception.BelvatixException;

import com.google.common.base.Joiner;
import com.google.common.collect.Multimap;
import com.google.common.io.BaseEncoding;

import java.net.URI;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signatures. The string signed is
 * <pre>
 * METHOD "\n"
 * name ":" value "\n"   for each header, names lower-cased and sorted, repeated values joined by ","
 * path ["?" query]      the URI's raw path and raw query
 * </pre>
 * keyed with the secret (UTF-8) under the algorithm, and the MAC is given in Base64.
 */
public class Signer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Signer() {
    }

    public static String signToBase64(String method, URI uri, Multimap<String, String> headers,
                                      String secret, SignAlgorithm algorithm) throws BelvatixException {
        // Refused before any Mac is made because SecretKeySpec throws IllegalArgumentException on
        // an empty key, which the GeneralSecurityException catch below would not turn into a
        // BelvatixException.
        if (secret == null || secret.length() == 0) {
            throw new BelvatixException("no secret to sign with");
        }
        try {
            Mac mac = Mac.getInstance(algorithm.name());
            mac.init(new SecretKeySpec(secret.getBytes(UTF_8), algorithm.name()));
            byte[] signature = mac.doFinal(stringToSign(method, uri, headers).getBytes(UTF_8));
            return BaseEncoding.base64().encode(signature);
        } catch (GeneralSecurityException e) {
            throw new BelvatixException("cannot sign with " + algorithm, e);
        }
    }

    /**
     * Example: method "get", headers {"Date": ["d"]} and URI "/v1/x?a=1" give
     * "GET\ndate:d\n/v1/x?a=1".
     */
    static String stringToSign(String method, URI uri, Multimap<String, String> headers) {
        StringBuilder sb = new StringBuilder(method.toUpperCase(Locale.US)).append('\n');
        TreeMap<String, String> sorted = new TreeMap<>();
        if (headers != null) {
            for (Map.Entry<String, Collection<String>> header : headers.asMap().entrySet()) {
                String name = header.getKey().trim().toLowerCase(Locale.US);
                String value = Joiner.on(',').join(header.getValue()).trim();
                // Names that differ only in case or surrounding spaces, such as "X-A" and "x-a ",
                // fold into one key, and their values are joined with "," in the multimap's
                // iteration order.
                sorted.put(name, sorted.containsKey(name) ? sorted.get(name) + "," + value : value);
            }
        }
        for (Map.Entry<String, String> header : sorted.entrySet()) {
            sb.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        // The raw path keeps percent-escapes as written, so "/a%20b" is signed as is rather than
        // decoded.
        sb.append(uri.getRawPath());
        if (uri.getRawQuery() != null) sb.append('?').append(uri.getRawQuery());
        return sb.toString();
    }
}

/*
 * Adds authentication to each OkHttp request before it is sent, while passing log and pingback
 * URLs through untouched. When a service token exists, the token goes into the
 * service_access_token query parameter and the token type into the authorization header. Without a
 * token but with an encrypt string, the request method and path are signed with HmacSHA1, and the
 * resulting authorization and date headers are added. The interceptor works on its own copies of
 * the credentials, so changes stored elsewhere apply only after update is called.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import android.text.TextUtils;

import cn.belvatix.be.auth.DateUtils;
import cn.belvatix.be.auth.SignAlgorithm;
import cn.belvatix.be.auth.Signer;
import cn.belvatix.be.exception.BelvatixException;
import cn.belvatix.be.model.ServiceAccessToken;

import com.google.common.collect.LinkedListMultimap;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersAndQueryParamsInterceptor implements Interceptor {
    private String appKey;
    private int userId;
    private String encrypt;
    private ServiceAccessToken serviceAccessToken;

    public HeadersAndQueryParamsInterceptor(ServiceAccessToken serviceAccessToken, int userId, String encrypt, String appKey) {
        this.serviceAccessToken = serviceAccessToken;
        this.userId = userId;
        this.encrypt = encrypt;
        this.appKey = appKey;
    }

    public void update(ServiceAccessToken serviceAccessToken, int userId, String encrypt, String appKey) {
        this.serviceAccessToken = serviceAccessToken;
        this.userId = userId;
        this.encrypt = encrypt;
        this.appKey = appKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Log and pingback requests are passed through unchanged
        HttpUrl oldUrl = originalRequest.url();

        if (!TextUtils.isEmpty(oldUrl.toString())) {
            String googleUrl = oldUrl.toString();
            // The check is a plain substring and suffix match on the full URL, query included.
            if (googleUrl.contains("/log?") || googleUrl.endsWith("/pingback")
                    || googleUrl.endsWith("/pingback/path")) {

                return chain.proceed(originalRequest);
            }
        }

        HttpUrl.Builder newUrl = oldUrl.newBuilder();
        if (serviceAccessToken != null) {
            newUrl.addQueryParameter("service_access_token", serviceAccessToken.getToken());
        }
        HttpUrl url = newUrl.build();
        Request.Builder originBuilder = originalRequest.newBuilder().url(url);

        // The token branch and the signing branch exclude each other. With neither a token nor an
        // encrypt string, the request goes out with no authentication added.
        if (serviceAccessToken != null) {
            originBuilder.addHeader("authorization", serviceAccessToken.getType());
        } else {
            if (!TextUtils.isEmpty(encrypt)) {
                Map<String, String> headerKVs;
                // The path comes from the rebuilt URL, so the added query parameter is not part of
                // what gets signed.
                headerKVs = getHeader(originalRequest.method(), userId, url.url().getPath(), encrypt);
                if (headerKVs != null) {
                    for (String key : headerKVs.keySet()) {
                        originBuilder.addHeader(key, headerKVs.get(key));
                    }
                }
            }
        }
        Request compressedRequest = originBuilder.build();
        return chain.proceed(compressedRequest);

    }

    /**
     * The date and content-type values both go into the signature, but only date is returned as a
     * header alongside authorization. The date header must carry the same value that was signed.
     */
    private Map<String, String> getHeader(String method, int userId, String url, String encrypt) {
        Map<String, String> kvs = new HashMap<>();
        LinkedListMultimap<String, String> headerMap = LinkedListMultimap.create();
        String date = DateUtils.getGMTDatetime(new Date());
        headerMap.put("date", date);
        headerMap.put("content-type", "application/json; charset=utf-8");
        URI uri = null;
        try {
            // Drops the first three characters of the path; for example, "/v1/users" becomes
            // "/users". A path shorter than three characters throws
            // StringIndexOutOfBoundsException, which the catch below does not cover and which
            // therefore escapes intercept.
            String path = url.substring(3, url.length());
            uri = new URI(path);
            String signature = Signer.signToBase64(method, uri, headerMap, encrypt, SignAlgorithm.HmacSHA1);
            if (!TextUtils.isEmpty(appKey)) {
                // With an app key the V3 form appends it; otherwise the V1 form is used, as
                // "Belvatix-V1:userId:signature".
                kvs.put("authorization", "Belvatix-V3:" + userId + ":" + signature + ":" + appKey);
            } else {
                kvs.put("authorization", "Belvatix-V1:" + userId + ":" + signature);
            }
            kvs.put("date", date);

        } catch (BelvatixException | URISyntaxException | NoSuchMethodError | NullPointerException e) {
            e.printStackTrace();
        }

        return kvs;
    }
}

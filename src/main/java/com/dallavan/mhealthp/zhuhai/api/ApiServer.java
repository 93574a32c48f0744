package com.dallavan.mhealthp.zhuhai.api;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where the app's server requests go.
 * The code names its server by fixed addresses (hcn-web, pcn-core, BS-HMS1.0, and upload and file
 * URLs on several hosts). One setting, the system property {@value #SETTING} (for example
 * http://127.0.0.1:8089), points all of them at another server: a request keeps its path and query
 * and takes the setting's scheme, host and port. Without the setting every URL stays as the code
 * wrote it. The setting is read here only, in base(), on each request; client()'s interceptor
 * applies it, and client() is the one HTTP client that HttpApi, HttpApi2 and the Retrofit
 * services (HttpUtils, DownloadUtil) send through.
 */
public final class ApiServer {
    public static final String SETTING = "server.base";

    private static OkHttpClient client;

    private ApiServer() {
    }

    /** The server the setting names, or null when it is not set. */
    public static HttpUrl base() {
        // Read on every call, so a changed property takes effect on the next request without
        // rebuilding the client.
        String value = System.getProperty(SETTING);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        // HttpUrl.parse gives null for anything but http or https. A bad setting throws instead of
        // quietly leaving requests on the built-in hosts.
        HttpUrl base = HttpUrl.parse(value.trim());
        if (base == null) {
            throw new IllegalArgumentException(SETTING + " is not an http(s) URL: " + value);
        }
        return base;
    }

    /** The URL the request goes to: url itself without the setting, else url on the setting's server. */
    public static String rewrite(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            // Null and strings that are not absolute http(s) URLs come back unchanged.
            return url;
        }
        return rewrite(parsed).toString();
    }

    static HttpUrl rewrite(HttpUrl url) {
        HttpUrl base = base();
        if (base == null) {
            return url;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /** The shared client; every request it sends goes where rewrite() says. */
    public static synchronized OkHttpClient client() {
        // Built once under the class lock; every caller shares its timeouts and connections.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            HttpUrl target = rewrite(request.url());
                            // An unchanged request is passed on as is.
                            if (!target.equals(request.url())) {
                                request = request.newBuilder().url(target).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return client;
    }
}

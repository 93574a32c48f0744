/*
 * Sends real requests through OkHttp with HeadersAndQueryParamsInterceptor to a loopback
 * HttpServer whose handler keeps the last exchange, then checks the query and headers that
 * arrived. With a token, the token goes into the query and its type into authorization. Without a
 * token, authorization carries an HMAC signature that the test recomputes with Signer. A /log
 * request passes through unchanged.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import android.app.Application;

import cn.belvatix.be.auth.SignAlgorithm;
import cn.belvatix.be.auth.Signer;
import cn.belvatix.be.model.ServiceAccessToken;

import com.google.common.collect.LinkedListMultimap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Requests go through OkHttp with the interceptor to a loopback server that records what arrived.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeadersAndQueryParamsInterceptorTest {
    private HttpServer server;
    /**
     * Set on the server's handler thread and read by the test thread afterwards.
     */
    private volatile HttpExchange received;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; get() reads it back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                received = exchange;
                // 204 with length -1 sends no body.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void get(HeadersAndQueryParamsInterceptor interceptor, String path) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // execute() blocks until the response arrives, and the handler stores the exchange before
        // answering, so received is set when get() returns.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        // Closing releases the connection back to OkHttp's pool.
        response.close();
    }

    @Test
    public void addsAccessTokenToQueryAndItsTypeAsAuthorization() throws IOException {
        get(new HeadersAndQueryParamsInterceptor(new ServiceAccessToken("tok123", "Bearer"), 42, "secret", "app"), "/v1/users?page=2");

        // The token is appended after the query the request already had.
        assertEquals("page=2&service_access_token=tok123", received.getRequestURI().getRawQuery());
        // HttpServer's Headers normalise name case, so lowercase lookups match whatever case the
        // interceptor used.
        assertEquals("Bearer", received.getRequestHeaders().getFirst("authorization"));
    }

    @Test
    public void signsRequestWithoutTokenAndAppendsAppKey() throws Exception {
        get(new HeadersAndQueryParamsInterceptor(null, 42, "secret", "app"), "/v1/users");

        // The date is read from the request, because the interceptor stamps it when sending and
        // the test cannot predict it.
        String date = received.getRequestHeaders().getFirst("date");
        LinkedListMultimap<String, String> signed = LinkedListMultimap.create();
        signed.put("date", date);
        // content-type is part of the signed headers even though a GET has no body.
        signed.put("content-type", "application/json; charset=utf-8");
        // the signed resource is the path without its first three characters ("/v1")
        String signature = Signer.signToBase64("GET", new URI("/users"), signed, "secret", SignAlgorithm.HmacSHA1);
        // The header joins scheme, the id 42, the signature and the app key with colons.
        assertEquals("Belvatix-V3:42:" + signature + ":app", received.getRequestHeaders().getFirst("authorization"));
    }

    @Test
    public void passesLogRequestsThroughUnsigned() throws IOException {
        get(new HeadersAndQueryParamsInterceptor(new ServiceAccessToken("tok123", "Bearer"), 42, "secret", "app"), "/log?event=1");

        assertEquals("event=1", received.getRequestURI().getRawQuery());
        // A request to /log gets neither the token nor an authorization header.
        assertNull(received.getRequestHeaders().getFirst("authorization"));
    }
}

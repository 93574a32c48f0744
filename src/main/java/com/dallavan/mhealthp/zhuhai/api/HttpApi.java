package com.dallavan.mhealthp.zhuhai.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.util.JsonUtils;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking calls to the hcn-web server, made from the screens' AsyncTasks and threads.
 * A service call is POST base + url (the callers pass "*.jsonRequest") with the headers
 * X-Service-Id, X-Service-Method and X-Access-Token and a JSON array of the parameters as body;
 * the server answers {"code":200,"msg":..,"body":..}. ResultModel.statue is 1 for code 200 and
 * the server's code otherwise; NO_ANSWER means the call got no readable answer. HttpApi2 makes
 * the same calls to the pcn-core server.
 */
public class HttpApi {
    /** The hcn-web server, as HttpUtils names it. */
    static final String BASE_URL = "https://api.example/hcn-web/";
    /** statue of a call that got no readable answer (no connection, not JSON). */
    public static final int NO_ANSWER = -100;

    /**
     * Service bodies, password changes and logout all go with this content type.
     */
    static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");
    private static final String TAG = "HttpApi";

    /** The answer's body parsed into clazz, in data. */
    public static ResultModel parserData(Class<?> clazz, String url, String serviceId, String method, List<?> params) {
        // Each element of params becomes one element of the JSON array body.
        return callService(BASE_URL, clazz, url, serviceId, method, JsonUtils.getRqusetJson(params), false);
    }

    /** As parserData, but the whole list goes as one parameter (an array inside the parameter array). */
    public static ResultModel parserData2(Class<?> clazz, String url, String serviceId, String method, List<?> params) {
        // For example, params [a, b] go as [[a, b]], and null goes as [[]].
        List<Object> one = Collections.<Object>singletonList(params == null ? new ArrayList<Object>() : params);
        return callService(BASE_URL, clazz, url, serviceId, method, JsonUtils.getRqusetJson(one), false);
    }

    /** The answer's body, an array, parsed into an ArrayList of clazz, in list. */
    public static ResultModel parserArray(Class<?> clazz, String url, String serviceId, String method, List<?> params) {
        return callService(BASE_URL, clazz, url, serviceId, method, JsonUtils.getRqusetJson(params), true);
    }

    /**
     * GET of a plain resource (dictionaries: "hcn.base.dictionary.region.dic?parentKey=.."); url is
     * taken from the hcn-web server unless it is absolute. key and value add one query parameter
     * when key is not empty. The answer's text is in responseJson; statue is 1 for HTTP 200.
     */
    public static ResultModel get(String url, String key, String value) throws IOException {
        return fetch(BASE_URL, url, key, value);
    }

    /** Uploads a file (an image or a voice record) to url; the stored file's record is in data. */
    public static ResultModel postImage(Class<?> clazz, String url, String filePath) {
        return upload(clazz, url, filePath);
    }

    /** Uploads an identity or verification photo to url, the same upload as postImage. */
    public static ResultModel postAuthImage(Class<?> clazz, String url, String filePath) {
        return upload(clazz, url, filePath);
    }

    /** Changes the password: POST url with the map as a JSON object. */
    public static ResultModel changePwd(Class<?> clazz, String url, Map<String, String> map) {
        // A null map sends {}.
        String body = JSON.toJSONString(map == null ? Collections.emptyMap() : map);
        return send(clazz, post(resolve(BASE_URL, url), RequestBody.create(JSON_TYPE, body)).build(), false, null);
    }

    /** Ends the session on the server: POST url with an empty body. */
    public static ResultModel logout(Class<?> clazz, String url) {
        // The POST carries an empty JSON-typed body.
        return send(clazz, post(resolve(BASE_URL, url), RequestBody.create(JSON_TYPE, "")).build(), false, null);
    }

    static ResultModel callService(String base, Class<?> clazz, String url, String serviceId, String method,
                                   String paramJson, boolean asList) {
        // OkHttp rejects a null header value, so a missing id or method goes as an empty header.
        Request request = post(resolve(base, url), RequestBody.create(JSON_TYPE, paramJson))
                .header("X-Service-Id", serviceId == null ? "" : serviceId)
                .header("X-Service-Method", method == null ? "" : method)
                .build();
        return send(clazz, request, asList, null);
    }

    static ResultModel fetch(String base, String url, String key, String value) throws IOException {
        String target = resolve(base, url);
        if (key != null && key.length() > 0) {
            // key and value go in as given, without encoding; "&" is used when the url already has
            // a query. For example, "a.dic" with parentKey=44 becomes BASE_URL +
            // "a.dic?parentKey=44".
            target += (target.indexOf('?') < 0 ? "?" : "&") + key + "=" + (value == null ? "" : value);
        }
        Request request = new Request.Builder().url(target).header("X-Access-Token", token()).get().build();
        ResultModel model = new ResultModel();
        // Unlike send, an IOException goes to the caller. Any HTTP code is returned with the text
        // rather than treated as a failure.
        Response response = ApiServer.client().newCall(request).execute();
        try {
            model.responseJson = response.body() == null ? null : response.body().string();
            model.statue = response.code() == 200 ? 1 : response.code();
            model.message = response.message();
        } finally {
            // The body has been read into a string before close, which releases the connection.
            response.close();
        }
        return model;
    }

    private static ResultModel upload(Class<?> clazz, String url, String filePath) {
        File file = new File(filePath);
        // The type is guessed from the file name's extension; an unknown one goes as
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody part = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("aFile", file.getName(), part)
                .build();
        // When the answer has no "record", body is used as for other calls.
        return send(clazz, post(resolve(BASE_URL, url), body).build(), false, "record");
    }

    private static Request.Builder post(String url, RequestBody body) {
        // Every request carries the token, or an empty header when none is stored.
        return new Request.Builder().url(url).header("X-Access-Token", token()).post(body);
    }

    /** An absolute url as it is, else the path on base. */
    static String resolve(String base, String url) {
        // A null url means the base itself.
        if (url == null) {
            return base;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // One leading slash is dropped so the base's trailing slash is not doubled:
        // "/a.jsonRequest" becomes ".../hcn-web/a.jsonRequest".
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    private static String token() {
        String token = LocalDataUtil.getInstance().getAccessToken();
        return token == null ? "" : token;
    }

    /**
     * Sends request and reads the answer {"code":..,"msg":..,"body":..}. The model comes from body,
     * or from dataKey when the answer has one (uploads answer {"record":{..}}).
     */
    private static ResultModel send(Class<?> clazz, Request request, boolean asList, String dataKey) {
        ResultModel model = new ResultModel();
        String text;
        int httpCode;
        try {
            // Connection failures and timeouts end here as NO_ANSWER; send never throws them to
            // the caller.
            Response response = ApiServer.client().newCall(request).execute();
            try {
                httpCode = response.code();
                // A missing body reads as "" and then counts as an unreadable answer below.
                text = response.body() == null ? "" : response.body().string();
            } finally {
                response.close();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, request.url() + " failed: " + e);
            model.statue = NO_ANSWER;
            model.message = "网络连接失败，请稍后重试";
            return model;
        }
        try {
            JSONObject answer = JSON.parseObject(text);
            if (answer == null) {
                throw new IllegalStateException("empty answer");
            }
            // getIntValue gives 0 when code is missing, so such an answer is not a success and its
            // statue is 0.
            int code = answer.getIntValue("code");
            model.message = answer.getString("msg");
            // A server error keeps msg and leaves data and list null.
            if (code != 200) {
                model.statue = code;
                return model;
            }
            model.statue = 1;
            // Only uploads pass a dataKey; an answer without that key falls back to "body".
            Object body = dataKey != null && answer.containsKey(dataKey) ? answer.get(dataKey) : answer.get("body");
            if (asList) {
                if (body instanceof JSONArray) {
                    // The items are copied, so list is always an ArrayList.
                    model.list = new ArrayList<Object>(((JSONArray) body).toJavaList(clazz));
                    JSONObject properties = answer.getJSONObject("properties");
                    // count is the server's total when properties.count is present, otherwise the
                    // number of items received.
                    model.count = properties != null && properties.containsKey("count")
                            ? properties.getIntValue("count") : ((List) model.list).size();
                } else if (body != null) {
                    throw new IllegalStateException("body is not a list");
                }
            } else {
                model.data = toModel(body, clazz);
            }
        } catch (RuntimeException e) {
            // A 200 with unreadable text becomes NO_ANSWER, while another HTTP code is passed on
            // as statue. Partly filled data and list are cleared.
            LogUtil.e(TAG, request.url() + " answered HTTP " + httpCode + " unreadable: " + e);
            model.statue = httpCode == 200 ? NO_ANSWER : httpCode;
            model.message = "解析失败";
            model.data = null;
            model.list = null;
        }
        return model;
    }

    /**
     * An object or array body parsed into clazz; a plain value (text, number, true/false) converted
     * when clazz is such a type, and kept as sent when the caller named a model for it.
     */
    private static Object toModel(Object body, Class<?> clazz) {
        if (body == null || clazz == null) {
            return body;
        }
        if (body instanceof JSON) {
            // Objects and arrays are bound into clazz by a round trip through their JSON text.
            return JSON.parseObject(((JSON) body).toJSONString(), clazz);
        }
        if (clazz.isInstance(body)) {
            return body;
        }
        if (clazz == String.class) {
            return String.valueOf(body);
        }
        // For example, body "12" with clazz Integer gives 12.
        if (Number.class.isAssignableFrom(clazz) || clazz == Boolean.class) {
            return TypeUtils.castToJavaBean(body, clazz);
        }
        // Any other clazz keeps the value as sent, so data is then not an instance of clazz.
        return body;
    }
}

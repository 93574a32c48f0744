package com.dallavan.mhealthp.zhuhai.api;

import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.util.JsonUtils;

import java.io.IOException;
import java.util.List;

/**
 * HttpApi's calls to the other server, pcn-core (the pcn.* services: family doctor, consultations,
 * health news): the same protocol and answers, another base address.
 */
public class HttpApi2 {
    /** The pcn-core server, as HttpUtils names it. */
    static final String BASE_URL = "https://api.example/pcn-core/";

    /** The answer's body parsed into clazz, in data. */
    public static ResultModel parserData(Class<?> clazz, String url, String serviceId, String method, List<?> params) {
        // The request and answer handling are HttpApi's; only the base differs, and the server
        // setting still rewrites the host.
        return HttpApi.callService(BASE_URL, clazz, url, serviceId, method, JsonUtils.getRqusetJson(params), false);
    }

    /** The answer's body, an array, parsed into an ArrayList of clazz, in list. */
    public static ResultModel parserArray(Class<?> clazz, String url, String serviceId, String method, List<?> params) {
        // A null body leaves list null with statue 1, as in HttpApi.
        return HttpApi.callService(BASE_URL, clazz, url, serviceId, method, JsonUtils.getRqusetJson(params), true);
    }

    /** GET of a plain resource from pcn-core ("pcn.core.dictionary.signCancelReason.dic"); see HttpApi.get. */
    public static ResultModel get(String url, String key, String value) throws IOException {
        // An IOException goes to the caller, as in HttpApi.get.
        return HttpApi.fetch(BASE_URL, url, key, value);
    }
}

package com.dallavan.mhealthp.zhuhai.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The body of a service request: its parameters as one JSON array.
 */
public class JsonUtils {

    /** The parameters as a JSON array ("[]" for none); maps, lists, texts and models as JSON. */
    public static String getRqusetJson(List<?> params) {
        // Null and an empty list both give "[]".
        if (params == null) {
            return "[]";
        }
        return JSON.toJSONString(params);
    }
}

package com.dalroro.android.common.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers that answer null or "" instead of throwing on bad input or missing keys.
 */
public class JSONOpUtils {

    /** The parsed object, or null when json is empty or not a JSON object. */
    public static JSONObject getJSONObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Logs the whole input text.
            LogCat.e("JSONOpUtils", "not a JSON object: " + json, e);
            return null;
        }
    }

    /** The value under key as a string, or "" when the object is null or has no such value. */
    public static String getString(JSONObject object, String key) {
        // isNull is true both for a missing key and for JSON null. The check is needed because
        // optString would return "null" for JSON null.
        if (object == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }
}

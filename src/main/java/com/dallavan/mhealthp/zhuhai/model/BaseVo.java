/*
 * Gives subclasses a string-level JSON bridge. buideJson(String) parses the text and passes the
 * object to buideJson(JSONObject), and toJsonString renders whatever toJson returns. Subclasses
 * override the two object-level hooks; the defaults here do nothing and return null.
 */
package com.dallavan.mhealthp.zhuhai.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVo extends AbsBaseVoSerializ {

    private static final long serialVersionUID = 1L;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void buideJson(String jsonString) {
        // Null input is ignored. Malformed JSON is printed and swallowed, so fields keep their
        // earlier values.
        if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                this.buideJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toJsonString() {
        JSONObject json = this.toJson();
        String jsonString = null;
        // Yields null whenever toJson returns null, as the default here does.
        if (json != null) {
            jsonString = json.toString();
        }
        return jsonString;
    }

}

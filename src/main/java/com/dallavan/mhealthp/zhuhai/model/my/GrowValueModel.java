/*
 * One growth data point made of sex, age in months, weight and height, with getters that expose
 * the measurements.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowValueModel extends AbsBaseVoSerializ {
    public int sex;         //性别
    public int month;       //月龄
    public float weight;    //体重
    public float height;    //身高

    /**
     * getWfa and getWfh both return the raw weight and getHfa returns the raw height, with no
     * computation on month or sex.
     */
    public float getWfa() {
        return weight;
    }

    public float getHfa() {
        return height;
    }

    public float getWfh() {
        return weight;
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}

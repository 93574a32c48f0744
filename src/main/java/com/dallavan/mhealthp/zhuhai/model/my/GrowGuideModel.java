/*
 * Holds height, weight and BMI development results with their guidance text; buideJson leaves
 * every field untouched and toJson returns null, so neither method moves data in or out and all
 * fields start null.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长预警
 */
public class GrowGuideModel extends AbsBaseVoSerializ {
    public String heightDevelopment;    //身高发育情况
    public String heightGuide;          //身高发育指导
    public String weightDevelopment;    //体重发育情况
    public String weightGuide;          //体重发育指导
    public String bmiDevelopment;       //bmi发育情况
    public String bmiGuide;             //bmi发育指导

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}

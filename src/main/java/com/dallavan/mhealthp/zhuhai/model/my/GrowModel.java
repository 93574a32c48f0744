/*
 * Pairs a GrowGuideModel with a list of GrowValueModel points; its buideJson reads nothing and
 * toJson returns null, so both fields start null until assigned.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowModel extends AbsBaseVoSerializ {
    public GrowGuideModel guide;                    //成长预警
    public ArrayList<GrowValueModel> list;          //数据

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}

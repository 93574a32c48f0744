/*
 * Carries patient, organisation, department, doctor, query and token strings as public fields that
 * callers assign and read directly.
 */
package com.dallavan.mhealthp.zhuhai.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointVo extends AbsBaseVoSerializ {
    public String his_mem_id;
    public String pati_name;
    public String card_number;
    public String card_type;
    public String phone;
    public String yb_card;
    public String sex;
    public String org_id;
    public String org_name;
    public String dept_id;
    public String dept_name;
    public String doc_id;
    public String doc_name;
    public String query_time;
    public String return_url;
    public String user;
    public String token;
    public String type;
    public String birthday;

    /**
     * Fields are never filled from JSON here. toJson likewise returns null instead of building an
     * object.
     */
    @Override
    public void buideJson(JSONObject json) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}

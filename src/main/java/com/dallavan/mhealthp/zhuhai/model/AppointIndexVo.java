/*
 * Holds family members, doctors and an iscompleted string as public fields. Both JSON hooks are
 * empty: buideJson reads nothing and toJson returns null.
 */
package com.dallavan.mhealthp.zhuhai.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointIndexVo extends AbsBaseVoSerializ{
    public ArrayList<MyFamilyVo> family;
    public ArrayList<DoctorVo> doctors;
    public String iscompleted;
        @Override
        public void buideJson(JSONObject json) throws JSONException {

        }

        @Override
        public JSONObject toJson() {
            return null;
        }
}

/*
 * Groups VaccineInfo items under one target stage, with equality decided by the target alone.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接种 某个阶段分组对象
 */
public class VaccineInfoList extends AbsBaseVoSerializ {
    public String target;
    public ArrayList<VaccineInfo> list;

    public VaccineInfoList() {

    }

    /**
     * Only this constructor creates the list; the no-argument one leaves both target and list
     * null.
     */
    public VaccineInfoList(String target) {
        this.target = target;
        list = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        // Two groups built as new VaccineInfoList("x") are equal whatever their lists hold; the
        // receiver's target must not be null.
        return target.equals(((VaccineInfoList) o).target);
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}

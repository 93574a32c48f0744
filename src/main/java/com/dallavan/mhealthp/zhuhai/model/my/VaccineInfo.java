/*
 * Describes one vaccination item: its code, name, notes, must and free flags, site, target,
 * prevented disease, dose notes, and current and planned counts. buideJson reads nothing and
 * toJson returns null, so the int fields start at 0 and the strings at null until they are
 * assigned.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接种 某次疫苗对象
 */
public class VaccineInfo extends BaseVo {
    public String id;           //接种项目Id
    public String code;         //代码
    public String name;         //接种项目
    public String meno;         //备注
    public int must;            //是否必选
    public int free;            //是否免费
    public String part;         //接种部位
    public String target;       //接种对象
    public String prophylactic; //预防疾病
    public String times;        //接种次数说明
    public int current;
    public int count;           //计划接种数

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}

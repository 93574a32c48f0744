package com.dallavan.mhealthp.zhuhai.model.region;

import com.contrarywind.interfaces.IPickerViewData;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One administrative region of the region list: its code, its level ("1" province, "2" city,
 * "3" district, "4" street), the code of the region it belongs to, and its name in the field of
 * its level. {@code pinyin} is filled for cities so they can be searched by spelling.
 */
public class BaseRegionVo extends BaseVo implements IPickerViewData {
    private static final long serialVersionUID = 1L;

    public String regionCode;
    public String level;
    public String parent;
    public String province;
    public String city;
    public String district;
    public String street;
    /** A region picked from the street dictionary carries its name here. */
    public String region;
    public String pinyin;

    /** The name of the region at its own level. */
    @Override
    public String getPickerViewText() {
        // Constant first, so a null level fails each test and falls through to region.
        if ("1".equals(level)) {
            return province;
        }
        if ("2".equals(level)) {
            return city;
        }
        if ("3".equals(level)) {
            return district;
        }
        if ("4".equals(level)) {
            return street;
        }
        // Any other level, null included, falls back to region, which street-dictionary entries
        // carry.
        return region;
    }

    /**
     * The region as JSON under its field names (absent fields left out), the form the city
     * history stores and reads back.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so an absent field leaves no key and reads back as missing
            // rather than as "null".
            json.putOpt("regionCode", regionCode);
            json.putOpt("level", level);
            json.putOpt("parent", parent);
            json.putOpt("province", province);
            json.putOpt("city", city);
            json.putOpt("district", district);
            json.putOpt("street", street);
            json.putOpt("region", region);
            json.putOpt("pinyin", pinyin);
        } catch (JSONException e) {
            // putOpt only throws for non-finite numbers, which these texts are not.
        }
        return json;
    }

    /**
     * The base class's name for the same form, so both ways of asking give one JSON.
     */
    @Override
    public JSONObject toJson() {
        return toJSON();
    }
}

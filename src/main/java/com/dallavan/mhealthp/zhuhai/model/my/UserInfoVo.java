/*
 * Holds a user profile as public string fields plus a CertificateVo. buideJson copies a set of
 * keys from a JSON object into the fields, and toJson writes the same set back, nesting the
 * certificate as its own object. getSexValue and getEncryptionPersonName derive display text from
 * sex and personName. FamilyVo and AuthenticationQueryVo inherit this parsing and serialization.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.model.CertificateVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料
 */
public class UserInfoVo extends BaseVo {
    /**
     * Most fields start as "" rather than null; nationalityText, community and communityText have
     * no initializer and start null.
     */
    public String mpiId = "";                   //Id
    public String dob = "";                     //出生日期
    public String sex = "";                     //性别：1男 2女
    public String phoneNo = "";                 //手机号
    public String personName = "";              //姓名
    public String nation = "";                  //民族
    public String nationText = "";              //民族名称
    public String nationality = "";             //国籍
    public String nationalityText;              //国籍类型
    public String avatar = "";                  //头像
    public String education = "";               //学历
    public String income = "";                  //工资
    public String bloodType = "";               //血型
    public String rhBloodType = "";             //RH血型
    public String maritalStatus = "";           //婚姻状态
    public String insuranceType = "";           //保险类型
    public String houseHold = "";               //户籍类型
    public String province = "";                //省份编码
    public String provinceText = "";            //省份名称
    public String city = "";                    //城市编码
    public String cityText = "";                //城市名称
    public String district = "";                //区县编码
    public String districtText = "";            //区县名称
    public String street = "";                  //街道编码
    public String streetText = "";              //街道名称
    public String community;                    //社区编码
    public String communityText;                //社区名称
    public String address = "";             //户籍地址
    public String weight = "";                  //体重
    public String height = "";                  //身高
    public String profession = "";              //职业
    public String exerciseHabits = "";          //锻炼习惯
    public String drinkingHabits = "";          //饮酒习惯
    public String smokingHabits = "";           //吸烟习惯
    public String dietHabits = "";              //饮食习惯
    /**
     * Each instance gets its own CertificateVo, so toJson can read certificate fields even when no
     * certificate key was ever parsed.
     */
    public CertificateVo certificate = new CertificateVo();     //证件

    /**
     * 性别转文字
     */
    public String getSexValue() {
        // Uses endsWith rather than equals, so "1" and "01" both give the male label, "2" gives
        // the female label, and anything else, including "", gives an empty string; sex must not
        // be null, since endsWith is called on it.
        return sex.endsWith("1") ? "男" : sex.endsWith("2") ? "女" : "";
    }

    @Override
    public void buideJson(JSONObject json) {
        // A key is read only when present and non-null, so absent keys keep their current values;
        // the text fields, community, weight, height, profession and the habit fields are never
        // read here.
        try {
            if (!json.isNull("personName")) {
                personName = json.getString("personName");
            }
            if (!json.isNull("mpiId")) {
                mpiId = json.getString("mpiId");
            }
            if (!json.isNull("sex")) {
                sex = json.getString("sex");
            }
            // Unlike the other keys, dob is also skipped when its string is empty, so an empty dob
            // in the JSON keeps the current value instead of clearing it.
            if (!json.isNull("dob")&&!StringUtil.isEmpty(json.getString("dob"))) {
                dob = json.getString("dob");
            }
            if (!json.isNull("phoneNo")) {
                phoneNo = json.getString("phoneNo");
            }
            if (!json.isNull("avatar")) {
                avatar = json.getString("avatar");
            }
            if (!json.isNull("nation")) {
                nation = json.getString("nation");
            }
            if (!json.isNull("nationality")) {
                nationality = json.getString("nationality");
            }
            if (!json.isNull("education")) {
                education = json.getString("education");
            }
            if (!json.isNull("income")) {
                income = json.getString("income");
            }
            if (!json.isNull("bloodType")) {
                bloodType = json.getString("bloodType");
            }
            if (!json.isNull("rhBloodType")) {
                rhBloodType = json.getString("rhBloodType");
            }
            if (!json.isNull("maritalStatus")) {
                maritalStatus = json.getString("maritalStatus");
            }
            if (!json.isNull("insuranceType")) {
                insuranceType = json.getString("insuranceType");
            }
            if (!json.isNull("houseHold")) {
                houseHold = json.getString("houseHold");
            }
            if (!json.isNull("province")) {
                province = json.getString("province");
            }
            if (!json.isNull("district")) {
                district = json.getString("district");
            }
            if (!json.isNull("city")) {
                city = json.getString("city");
            }
            if (!json.isNull("street")) {
                street = json.getString("street");
            }
            if (!json.isNull("address")) {
                address = json.getString("address");
            }
            // A present certificate replaces the current CertificateVo with a new one filled by
            // its own buideJson, so the old certificate's fields are dropped rather than merged.
            if (!json.isNull("certificate")) {
                JSONObject obj = json.getJSONObject("certificate");
                certificate = new CertificateVo();
                certificate.buideJson(obj);
            }
        } catch (JSONException e) {
            // A JSONException, for example a certificate value that is not an object, stops
            // parsing at that key: fields set before it stay changed, and later keys are not read.
            e.printStackTrace();
        }
    }

    /**
     * 姓名脱敏
     */
    public String getEncryptionPersonName() {
        // Masking is left entirely to CommonUtil.getNameStr; personName itself is not changed.
        return CommonUtil.getNameStr(personName);
    }

    @Override
    public String toJsonString() {
        return super.toJsonString();
    }

    @Override
    public JSONObject toJson() {
        // Writes the same twenty plain keys that buideJson reads; the display-text and habit
        // fields are not written.
        JSONObject json = new JSONObject();
        try {
            // A field set to null is left out of the output, since JSONObject.put with a null
            // value removes the key.
            json.put("mpiId", mpiId);
            json.put("personName", personName);
            json.put("sex", sex);
            json.put("dob", dob);
            json.put("phoneNo", phoneNo);
            json.put("avatar", avatar);
            json.put("nation", nation);
            json.put("nationality", nationality);
            json.put("education", education);
            json.put("income", income);
            json.put("bloodType", bloodType);
            json.put("rhBloodType", rhBloodType);
            json.put("maritalStatus", maritalStatus);
            json.put("insuranceType", insuranceType);
            json.put("houseHold", houseHold);
            json.put("province", province);
            json.put("city", city);
            json.put("district", district);
            json.put("street", street);
            json.put("address", address);
            // The certificate is written by hand with only certificateNo, certificateType and
            // source; certificate must not be null here, because only JSONException is caught.
            JSONObject cJson = new JSONObject();
            cJson.put("certificateNo", certificate.certificateNo);
            cJson.put("certificateType", certificate.certificateType);
            cJson.put("source", certificate.source);
            json.put("certificate", cJson);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }
}

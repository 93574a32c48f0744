/*
 * Doctor record that reads and writes a JSON object using the same fifteen keys in each direction.
 * Passing toJson's result to buideJson on a fresh instance restores those fields. rmRegDeptId,
 * flagTip, level and avatarFileId are touched by neither method. getSex turns the stored sex code
 * into a display character.
 */
package com.dallavan.mhealthp.zhuhai.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    /**
     * doctorId alone defaults to an empty string, so toJson always writes it. The other strings
     * start null and are left out by put.
     */
    public String doctorId = "";
    public String name;
    public String sex;
    public String dob;
    public String idCard;
    public String phoneNo;
    public String speciality;
    public String introduce;
    public String certifiy;
    public String certifiyNo;
    public String certifiyAddress;
    public String certifiyScope;
    public String status;
    public String rmRegDeptId;
    public String flagTip;
    public String level;
    public String avatarFileId;
    public String ebUserName;
    public String ebPassword;

    public String getSex() {
        // Checks only the last character: "1" or "11" gives 男, "2" gives 女, and anything else,
        // such as "0" or "", gives an empty string. sex must already be set, since buideJson
        // leaves it null when the key is absent.
        return sex.endsWith("1") ? "男" : (sex.endsWith("2") ? "女" : "");

    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {
        // Declared to throw but catches JSONException itself. Each key is copied only when present
        // and non-null.
        try {
            if (!json.isNull("doctorId")) {
                doctorId = json.getString("doctorId");
            }
            if (!json.isNull("name")) {
                name = json.getString("name");
            }
            if (!json.isNull("sex")) {
                sex = json.getString("sex");
            }
            if (!json.isNull("dob")) {
                dob = json.getString("dob");
            }
            if (!json.isNull("idCard")) {
                idCard = json.getString("idCard");
            }
            if (!json.isNull("phoneNo")) {
                phoneNo = json.getString("phoneNo");
            }
            if (!json.isNull("speciality")) {
                speciality = json.getString("speciality");
            }
            if (!json.isNull("introduce")) {
                introduce = json.getString("introduce");
            }
            if (!json.isNull("certifiy")) {
                certifiy = json.getString("certifiy");
            }
            if (!json.isNull("certifiyNo")) {
                certifiyNo = json.getString("certifiyNo");
            }
            if (!json.isNull("certifiyAddress")) {
                certifiyAddress = json.getString("certifiyAddress");
            }
            if (!json.isNull("certifiyScope")) {
                certifiyScope = json.getString("certifiyScope");
            }
            if (!json.isNull("status")) {
                status = json.getString("status");
            }
            if (!json.isNull("ebUserName")) {
                ebUserName = json.getString("ebUserName");
            }
            if (!json.isNull("ebPassword")) {
                ebPassword = json.getString("ebPassword");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // Writes the same fifteen keys buideJson reads. A null field makes put leave its key out.
        JSONObject json = new JSONObject();
        try {
            json.put("doctorId", doctorId);
            json.put("name", name);
            json.put("sex", sex);
            json.put("dob", dob);
            json.put("idCard", idCard);
            json.put("phoneNo", phoneNo);
            json.put("speciality", speciality);
            json.put("introduce", introduce);
            json.put("certifiy", certifiy);
            json.put("certifiyNo", certifiyNo);
            json.put("certifiyAddress", certifiyAddress);
            json.put("certifiyScope", certifiyScope);
            json.put("status", status);
            json.put("ebUserName", ebUserName);
            json.put("ebPassword", ebPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Shows only id and name; this is what DeptModelVo.toString prints for its nested doctor.
        return "DoctorVo{" +
                "doctorId='" + doctorId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}

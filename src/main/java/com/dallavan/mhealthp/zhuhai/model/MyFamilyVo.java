/*
 * Serializable family member record that buideJson fills from a JSON object, with equality based
 * on the id field. Each field is read only when its key is present and not null, so a missing key
 * leaves the field at its previous or default value.
 */
package com.dallavan.mhealthp.zhuhai.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFamilyVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public String id;// 家庭信息ID,
	public int activated;// 是否激活(1：“已激活”，0：“未激活”),
	public long birthdate;// 生日,
	public String cardtype;// 证件类型,
	public String header;// 头像ID(外键),
	public String idcard;// 证件号,
	public String mobile;// 手机号,
	public String nationality;// 国籍,
	public String realname;// 真实姓名,
	public String relation;// 家庭成员称谓（证件类型），如老爸,
	public int sexcode;// 性别,

	@Override
	public void buideJson(JSONObject jsonObject) {
		// All reads share one try block, so a value that cannot be converted, such as non-numeric
		// text under activated, logs the error and skips every read after it. Fields assigned
		// before the failure keep their new values.
		try {
			// isNull is true both for an absent key and for an explicit JSON null, so both cases
			// skip the assignment.
			if (!jsonObject.isNull("id")) {
				id = jsonObject.getString("id");
			}
			if (!jsonObject.isNull("activated")) {
				activated = jsonObject.getInt("activated");
			}
			if (!jsonObject.isNull("realname")) {
				realname = jsonObject.getString("realname");
			}
			if (!jsonObject.isNull("idcard")) {
				idcard = jsonObject.getString("idcard");
			}
			if (!jsonObject.isNull("relation")) {
				relation = jsonObject.getString("relation");
			}
			if (!jsonObject.isNull("header")) {
				header = jsonObject.getString("header");
			}
			if (!jsonObject.isNull("nationality")) {
				nationality = jsonObject.getString("nationality");
			}
			if (!jsonObject.isNull("cardtype")) {
				cardtype = jsonObject.getString("cardtype");
			}
			if (!jsonObject.isNull("mobile")) {
				mobile = jsonObject.getString("mobile");
			}
			if (!jsonObject.isNull("birthdate")) {
				birthdate = jsonObject.getLong("birthdate");
			}
			if (!jsonObject.isNull("sexcode")) {
				sexcode = jsonObject.getInt("sexcode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two records are equal when their id strings are equal, and all other fields are ignored.
	 */
	public boolean equals(Object o) {
		MyFamilyVo vo = (MyFamilyVo) o;
		return id.equals(vo.id);
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}

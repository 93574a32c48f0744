/*
 * Serializable hospital record with identity, campus, contact, location, label and
 * service-property fields. toJson copies ten of these fields into a new JSONObject, and buideJson
 * reads nothing from its argument.
 */
package com.dallavan.mhealthp.zhuhai.model;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMServicePropertysVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HosVo extends AbsBaseVoSerializ {
	/**
	 * Changing this value stops instances serialized under the old value from deserializing.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * orgId, localOrgId and level start as empty strings, while the other string fields start as
	 * null.
	 */
	public String orgId = "";// 医院代码,
	public String localOrgId = "";// 医院本地Id,
	public String fullName;// 医院全称,
	public String classify;//分区分类  1：本地区内 2：省内 3：省外
	public String nature;// 医院性质,

	public String level = "";// 医院等级,
	public String avatarField;// 医院头像,

	public String medicalOrgId;//所属医疗机构ID
	public String hospitalAreaCode;//院区编码
	public String hospitalAreaName;//院区名称

	public String area;// 所属区,
	public String address;// 医院地址,
	public String contactNo;// 咨询电话,
	public String regPhone;// 挂号电话,
	public String latitude;// 医院纬度,
	public String longitude;// 医院经度,
	public String distance;//距离，单位为km
	public String functionLabel;//功能标识	  1：涉外医院标识  2：涉外医院 3：服务医院	 4：定点医院 5：区域医联体
	public String customLabel;//自定义标识

	public List<PMServicePropertysVo> servicePropertys;

	@Override
	public void buideJson(JSONObject jsonObject) {
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orgId", orgId);
			jsonObject.put("localOrgId", localOrgId);
			jsonObject.put("fullName", fullName);
			jsonObject.put("nature", nature);
			jsonObject.put("level", level);
			jsonObject.put("avatarField", avatarField);
			jsonObject.put("address", address);
			jsonObject.put("contactNo", contactNo);
			jsonObject.put("regPhone", regPhone);
			jsonObject.put("distance", distance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public boolean isLately;
}

/*
 * Serializable set of message-push settings linked to a record, user, role or patient ID. Each
 * switch is a string flag. Neither JSON method transfers any field, so code reads and writes the
 * public fields directly.
 */
package com.dallavan.mhealthp.zhuhai.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingMsgVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;

	public String id;
	public String recordId;//关联消息推送配置信息的ID（mpiID或者用户ID）,
	public String mpiId;
	public String userId;
	public String roleId;
	/**
	 * Every switch defaults to "1", so a newly built instance has all notification, sound and
	 * vibration options on.
	 */
	public String globalSwitch = "1";//全局消息推送开关默认打开,
	public String systemSwitch = "1";//系统消息：	公告、调查问卷、系统功能推荐推送的开关默认打开,
	public String medicalSwitch = "1";// 就医服务: 推送的开关默认打开, 
	public String serviceSwitch = "1";// 健康服务：健康风险报告服务提醒?

	public String servicePatientSwitch = "1";// -----(修改名称："健康风险报告服务提醒")

	public String officialSwitch = "1";//微机构公众号：推送的开关默认打开,
	public String approvalSwitch = "1";// 审批通知：不可修改，默认打开？
	public String cooperateSwitch = "1";// 协作通知：不可修改，默认打开？
	public String incidentSwitch = "1";// 突发事件：不可修改，默认打开？

	public String outHospitalCareSwitch = "1";// -----(新增关怀受到消息的推送开关，默认打开)

	public String resourceEventSwitch = "1";// ------(新增资源击活事件推送消息的开关,默认打开)

	public String soundSwitch = "1";//声音提醒,
	public String vibrateSwitch = "1";//震动

	@Override
	public void buideJson(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}

/*
 * Holds a bound card and reads it from JSON through buideJson; toJson returns null, so the card is
 * parsed here but never written back out.
 */
package com.dallavan.mhealthp.zhuhai.model.my;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片信息
 */
public class CardVo extends BaseVo {
	public String cardNo; 			// 卡号
	public String cardType = ""; 	// 卡类型
	public String id; 			    // 就诊卡id

	public String cardTypeText;     // 卡类型名称
	public String source; 			// 绑卡来源
	public String sourceText;       // 绑卡来源名称
	public String addTime;          // 创建时间 非json解析

	@Override
	public void buideJson(JSONObject json) {
		try {
			// Each key is copied only when present and non-null, so a missing key keeps the
			// field's prior value: cardType stays "" and the other fields stay null.
			if (!json.isNull("cardNo")) {
				this.cardNo = json.getString("cardNo");
			}
			if (!json.isNull("cardType")) {
				this.cardType = json.getString("cardType");
			}
			if (!json.isNull("id")) {
				this.id = json.getString("id");
			}
			if (!json.isNull("cardTypeText")) {
				this.cardTypeText = json.getString("cardTypeText");
			}
			if (!json.isNull("source")) {
				this.source = json.getString("source");
			}
			if (!json.isNull("sourceText")) {
				this.sourceText = json.getString("sourceText");
			}
		} catch (JSONException e) {
			// A JSONException is only printed; fields copied before the failing key stay set and
			// the rest keep their values.
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}

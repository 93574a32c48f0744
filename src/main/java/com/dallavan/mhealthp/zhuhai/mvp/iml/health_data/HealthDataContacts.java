/*
 * Pairs the health data view and presenter: getData takes a type and family member, and onData
 * receives text.
 */
package com.dallavan.mhealthp.zhuhai.mvp.iml.health_data;

import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.mvp.base.IView;

public interface HealthDataContacts {

	interface View extends IView{
		void onData(String data);
	}

	interface Presenter{
		void getData(int type, FamilyVo familyVo);
	}
}

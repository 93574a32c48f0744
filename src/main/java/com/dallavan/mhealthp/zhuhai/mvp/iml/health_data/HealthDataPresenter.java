/*
 * Builds a fixed health summary for a family member by sex, age band or occupation, then hands it
 * to the view through the inherited view agent, which skips delivery once the page's destroy event
 * clears its view.
 */
package com.dallavan.mhealthp.zhuhai.mvp.iml.health_data;

import android.text.TextUtils;

import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.mvp.base.BasePresenter;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

public class HealthDataPresenter extends BasePresenter<HealthDataContacts.View> implements HealthDataContacts.Presenter {


	public HealthDataPresenter(HealthDataContacts.View view) {
		super(view);
	}

	@Override
	public void getData(int type, FamilyVo familyVo) {
		// A type other than 0, 1 or 2 leaves this empty, and the view still receives it.
		String data ="";
		int age;
		switch (type){
			case 0:
				String sex = familyVo.getSexValue();
				// A null or empty sex falls back to 女 in the heading.
				data = "按性别（"+(TextUtils.isEmpty(sex)?"女":sex)+"）\n" +
						"血压247\n" +
						"您的血压正常，请继续保持，多休息，清淡饮食，适当锻炼\n" +
						"血糖685\n" +
						"您的血糖正常，请多休息，清淡饮食，适当锻炼\n" +
						"体重7432\n" +
						"您的体重偏重，请适当锻炼\n" +
						"心率984\n" +
						"您的心率正常\n" +
						"步数437862\n" +
						"您的步数偏少，请适量增加锻炼及散步";
				break;
			case 1:
				age = DateUtil.getAge(familyVo.dob);
				// Integer division gives the decade: age 37 gives max 3, so the heading reads
				// 30-40.
				int max = age/10;
				data = "按年龄段（"+ max*10+"-"+((max+1)*10)+"）\n" +
						"血压6855\n" +
						"您的血压正常，请继续保持，多休息，清淡饮食，适当锻炼\n" +
						"血糖522\n" +
						"您的血糖正常，请多休息，清淡饮食，适当锻炼\n" +
						"体重5222\n" +
						"您的体重偏重，请适当锻炼\n" +
						"心率666\n" +
						"您的心率正常\n" +
						"步数452661\n" +
						"您的步数偏少，请适量增加锻炼及散步";
				break;
			case 2:
				data = "按职业（不便分类的其他从业人员）\n" +
						"血压965\n" +
						"您的血压正常，请继续保持，多休息，清淡饮食，适当锻炼\n" +
						"血糖1564\n" +
						"您的血糖正常，请多休息，清淡饮食，适当锻炼\n" +
						"体重9821\n" +
						"您的体重偏重，请适当锻炼\n" +
						"心率565\n" +
						"您的心率正常\n" +
						"步数354444\n" +
						"您的步数偏少，请适量增加锻炼及散步";
				break;
		}
		// The lambda needs an effectively final copy because data is reassigned in the switch.
		final String finalData = data;
		mViewAgent.safe(view -> view.onData(finalData));
	}
}

/*
 * Splash screen that fades in, then, once privacy consent is stored or given, routes to the guide,
 * the cached-banner screen or the main tabs and closes itself. The banner list read in onCreate is
 * used only by hasLoadingBanner after the animation ends.
 */
package com.dallavan.mhealthp.zhuhai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.ad.LoadingBannerActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.guide.GuideActivity;
import com.dallavan.mhealthp.zhuhai.model.BannerVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class LoadingActivity extends BaseActivity {
	private RelativeLayout rl_loading;
	private List<BannerVo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading);
		MobclickAgent.setDebugMode(true);
		// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
		// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
		MobclickAgent.setScenarioType(AppApplication.getAppContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
		// Automatic activity duration tracking is off, which is why onResume and onPause below
		// call MobclickAgent themselves.
		MobclickAgent.openActivityDurationTrack(false);
		list = LocalDataUtil.getInstance().getBannerList("0101");
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		// Alpha goes from 0.3 to full over 1800 ms; routing happens only in onAnimationEnd, so
		// this duration sets how long the splash stays up.
		Animation animation =new AlphaAnimation(0.3f,1.0f);
		animation.setDuration(1800);
		rl_loading.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the exact string "true" counts as consent; anything else, including an
				// unset key, shows the dialog, whose callback runs the same redirect.
				if("true".equals(TPreferences.getInstance().getStringData("isAgreePrivacy"))) {
					redirectTo();
				} else {
					showPrivacyDialog(() -> redirectTo());
				}

			}
		});
	}

	private void  redirectTo(){
		// Only the stored value "1" means the guide was already seen; any other value, or none,
		// sends the user to GuideActivity.
		if(!StringUtil.isEmpty(TPreferences.getInstance().getStringData("first"))&&"1".equals(TPreferences.getInstance().getStringData("first"))) {
			if(hasLoadingBanner()){
				startActivity(new Intent(this,LoadingBannerActivity.class));
			}else{
				startActivity(new Intent(this,MainTabActivity.class));
			}
		}else{
			startActivity(new Intent(this,GuideActivity.class));
		}
		finish();
	}

	public boolean hasLoadingBanner() {
		// Only the first banner is checked: if its image file is not on disk the main tabs open,
		// even when later banners have files.
		if (list != null && list.size() > 0) {
			String imagePath = BitmapUtil.getBannerImagePath(list.get(0).fileId+"");
			File file = new File(imagePath);
			if (file.exists()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void findView() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for every key without calling super skips Activity's own key handling.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}
}

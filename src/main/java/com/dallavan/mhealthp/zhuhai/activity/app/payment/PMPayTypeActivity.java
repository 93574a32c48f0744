/*
 * Shows a clinic-payment screen whose content depends on the chosen hospital, held in the shared
 * field vo. The hospital comes from the launching Intent, a saved default, or a server lookup that
 * can use a location fix from onReceiveLocation, with a runtime permission request first on API
 * 23+. setHosVoUi then splits on orgId. Two hard-coded orgIds get an embedded WebView page, built
 * after queryHospitalAreaByOrgId supplies a hospital area. Every other orgId gets a two-tab
 * ViewPager plus a card row filled by GetCardList. Activity results and intercepted WebView links
 * feed back into vo and familyVo, or start PMPayActivity.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.payment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointChooseCardActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.fragment.payment.PMAlreadyPayFragment;
import com.dallavan.mhealthp.zhuhai.fragment.payment.PMStayPayFragment;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.HosAreaVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.my.CardVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class PMPayTypeActivity extends BaseActivity implements View.OnClickListener, BDLocationListener {

	/**
	 * Kept so onDestroy can cancel a card-list request that is still running.
	 */
	private GetCardList getCardList;
	/**
	 * Rotation animator from the most recent refresh tap; each tap replaces it.
	 */
	private ObjectAnimator anim;
	private ImageView iv_refresh;
	public ViewPager vp_viewpager;
	private View v_flag;
	/**
	 * Holds half the screen width, which is one tab's width and the distance the indicator
	 * travels, e.g. 1080 px wide gives 540.
	 */
	private int screenWidth;
	private TextView tv_stay_pay;
	private TextView tv_already_pay;
	/**
	 * Backing list for the pager adapter; it is cleared and refilled with two new fragments
	 * whenever the tabs are rebuilt.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private ImageView iv_back;
	private TextView tv_hospital_name;//就诊医院
	private ImageView iv_hospital_more;//更多
	private ImageView iv_hospital_loc;//指定就诊机构
	private RelativeLayout rl_hospital_name;
	private LinearLayout ll_name;
	private LinearLayout ll_card;
	private TextView tv_hos_area;//院区
	private TextView tv_name;//选择就诊人
	private TextView tv_card;//选择支付方式
	/**
	 * Created empty in initData when no hospital is passed in, then filled field by field, so
	 * every later path assumes it is non-null.
	 */
	private HosVo vo;//选择的医院
	private FamilyVo familyVo;//就诊人
	/**
	 * Storage key under which a hospital chosen in the picker is saved and read back on the next
	 * launch.
	 */
	public static final String defaultHos = "defaultPayHos";
	private CardVo cardVo;
	private RxPermissions rxPermissions;
	private PMSelectHospitalTask pmSelectHospitalTask;
	/**
	 * Service and method names sent by PMSelectHospitalTask to look up hospitals.
	 */
	private String service_id = "hcn.serviceOpen";
	private String service_method = "getOrgByServiceCode";
	/**
	 * Created in code by webSettings and torn down in onDestroy; web mode and the refresh button
	 * both rely on it existing.
	 */
	private WebView mWebView;
	private String url;
	private FrameLayout web_layout;
	private LinearLayout ll_web;
	private LinearLayout ll_content;
	/**
	 * Chooses what a successful area query does: true shows the area picker, false takes the first
	 * area and loads the web page.
	 */
	private boolean isShowHosArea;
	/**
	 * Latest page title reported by the WebChromeClient; the back handlers compare it with one
	 * fixed title.
	 */
	private String webTitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmpaytype);
		// findView must run first: initData writes to views, and setHosVoUi may load mWebView,
		// which webSettings creates inside findView.
		findView();
		initData();
	}

	@Override
	public void findView() {
		ll_content = findViewById(R.id.ll_content);
		ll_web = findViewById(R.id.ll_web);
		ll_name = findViewById(R.id.ll_name);
		ll_card = findViewById(R.id.ll_card);
		web_layout = findViewById(R.id.web_layout);
		rl_hospital_name = findViewById(R.id.rl_hospital_name);
		rl_hospital_name.setOnClickListener(this);
		tv_hospital_name = findViewById(R.id.tv_hospital_name);
		tv_hospital_name.setOnClickListener(this);
		iv_hospital_more = findViewById(R.id.iv_hospital_more);
		iv_hospital_more.setOnClickListener(this);
		iv_hospital_loc = findViewById(R.id.iv_hospital_loc);
		iv_hospital_loc.setOnClickListener(this);

		tv_stay_pay = (TextView) findViewById(R.id.tv_stay_pay);
		tv_stay_pay.setOnClickListener(this);
		tv_already_pay = (TextView) findViewById(R.id.tv_already_pay);
		tv_already_pay.setOnClickListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);

		v_flag = findViewById(R.id.v_flag);

		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(this);

		tv_name =  findViewById(R.id.tv_name);
		tv_card =  findViewById(R.id.tv_card);
		tv_hos_area =  findViewById(R.id.tv_hos_area);
		tv_hos_area.setOnClickListener(this);
		findViewById(R.id.tv_name).setOnClickListener(this);
		findViewById(R.id.tv_card).setOnClickListener(this);
		initViewPager();
		webSettings();
	}

	private void initViewPager() {
		try {
			// Swaps the ViewPager's private mScroller for ViewPagerScroller through reflection; if
			// that fails, the error is only printed and the default scroller stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(baseContext);
			//在实例化的时候更改mScroller的值，一个个性的减速器诞生了
			field.set(vp_viewpager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) v_flag
				.getLayoutParams();
		screenWidth = AppApplication.getWidthPixels() / 2;
		// Centers a 32dp indicator under the first tab, e.g. 1080 px width, density 3: 540/2 −
		// 96/2 = 222 px left margin.
		lp.setMargins(screenWidth / 2 - DensityUtil.dip2px(baseContext, 32) / 2, 0, 0, 0);


		lp.width = DensityUtil.dip2px(baseContext, 32);
		v_flag.setLayoutParams(lp);
	}

	private void initData() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.ACTION_PAY);
		// Registered for Constants.ACTION_PAY; the receiver reloads the web page only in web mode.
		registerReceiver(broadcastReceiver,intentFilter);
		rxPermissions = new RxPermissions(this);
		vo = (HosVo) getIntent().getSerializableExtra("hosVo");
		familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
		// Without a patient extra, the logged-in user from AppApplication.userInfoVo becomes the
		// patient, copying mpiId, name and certificate.
		if(familyVo == null){//获取户主信息
			UserInfoVo userInfoVo = AppApplication.userInfoVo;
			familyVo = new FamilyVo();
			familyVo.mpiId = userInfoVo.mpiId;
			familyVo.personName = userInfoVo.personName;
			familyVo.certificate = userInfoVo.certificate;
		}
		tv_name.setText(familyVo.personName);
		if(vo != null){//从app入口进来带有医院信息的时候
			setHosVoUi();
		}else{
			vo = new HosVo();
			// A saved default hospital takes priority over any location-based lookup.
			PMSelectHospitalVo defaultHos = LocalDataUtil.getInstance().getDefaultHospital(PMPayTypeActivity.defaultHos);
			if(defaultHos != null){
				vo.orgId = defaultHos.orgId;
				vo.fullName = defaultHos.fullName;
				vo.latitude = defaultHos.latitude;
				vo.longitude = defaultHos.longitude;
				setHosVoUi();
			}else{
				// From API 23 the location permission is asked for at runtime; if it is denied,
				// the lookup still runs, and PMSelectHospitalTask then sends zero coordinates when
				// no fix exists.
				if (Build.VERSION.SDK_INT >= 23) {
					rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean granted) {
							if (granted) {
								//定位权限已允许
								showLoadingDialog();
								initLocation();
								// Registering this activity means onReceiveLocation continues the
								// flow once a fix arrives.
								mLocClient.registerLocationListener(PMPayTypeActivity.this);
								mLocClient.start();
							} else {
								//定位权限被拒绝，不带位置查询医院
								showLoadingDialog();
								pmSelectHospitalTask = new PMSelectHospitalTask();
								pmSelectHospitalTask.execute();
							}
						}
					});
				}else{//没有危险权限
					showLoadingDialog();
					initLocation();
					mLocClient.registerLocationListener(this);
					mLocClient.start();
				}
			}
		}
	}

	private void setHosVoUi(){
		tv_hospital_name.setText(vo.fullName);
		// In web mode the native tabs, patient row and card row are hidden, and the area query
		// runs with isShowHosArea normally false, so the first area is taken and initWebview
		// follows. Any other orgId reloads cards and rebuilds the tabs.
		if (vo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1") || vo.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {
			ll_content.setVisibility(View.GONE);
			ll_web.setVisibility(View.VISIBLE);
			ll_name.setVisibility(View.GONE);
			ll_card.setVisibility(View.GONE);
			queryHospitalAreaByOrgId(vo.orgId);
		}else{
			ll_content.setVisibility(View.VISIBLE);
			ll_web.setVisibility(View.GONE);
			ll_name.setVisibility(View.VISIBLE);
			ll_card.setVisibility(View.VISIBLE);
			initCard();
			initFragment();
		}
	}

	/**
	 * Same split as setHosVoUi, except web mode reloads the page at once with the area already in
	 * vo instead of querying areas again; used after a patient or area change.
	 */
	private void changePaitentUi(){
		if (vo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1") || vo.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {
			ll_content.setVisibility(View.GONE);
			ll_web.setVisibility(View.VISIBLE);
			ll_name.setVisibility(View.GONE);
			ll_card.setVisibility(View.GONE);
			initWebview();
		}else{
			ll_content.setVisibility(View.VISIBLE);
			ll_web.setVisibility(View.GONE);
			ll_name.setVisibility(View.VISIBLE);
			ll_card.setVisibility(View.VISIBLE);
			initCard();
			initFragment();
		}
	}

	/**
	 * Rebuilds the tabs from fresh fragment instances and a new adapter so both lists reload, then
	 * returns to the first tab and resets the tab colors.
	 */
	private void refresh(){
		mFragments.clear();
		PMStayPayFragment pmStayPayFragment = new PMStayPayFragment();
		PMAlreadyPayFragment pmAlreadyPayFragment = new PMAlreadyPayFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable("hosVo", vo);
		bundle.putSerializable("familyVo", familyVo);

		pmStayPayFragment.setArguments(bundle);
		pmAlreadyPayFragment.setArguments(bundle);

		mFragments.add(pmStayPayFragment);
		mFragments.add(pmAlreadyPayFragment);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		vp_viewpager.setAdapter(mAdapter);
		vp_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		vp_viewpager.setCurrentItem(0);

		tv_already_pay.setTextColor(getResources().getColor(
				R.color.black_text));
		tv_stay_pay.setTextColor(getResources().getColor(
				R.color.themeColor));
	}

	/**
	 * Spins the view one full turn over 500 ms as visible feedback for a refresh tap.
	 */
	private void roateAnim(View view){
		anim = ObjectAnimator.ofFloat(view, "rotation",0f, 360f);
		anim.setRepeatMode(-1);
		anim.setDuration(500L);
		anim.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_hospital_name:
			case R.id.tv_hospital_name:
			case R.id.iv_hospital_more:
			case R.id.iv_hospital_loc:
				// Every part of the hospital row opens the same picker; its result comes back
				// under request code 136 in onActivityResult.
				MobclickAgent.onEvent(baseContext,"diagExchangeOrg");
				Intent intent = new Intent(this,PMSelectHospitalActivity.class);
				intent.putExtra("type","0108");
				startActivityForResult(intent,136);
				break;
			case R.id.tv_stay_pay:
				vp_viewpager.setCurrentItem(0);
				break;
			case R.id.tv_already_pay:
				vp_viewpager.setCurrentItem(1);
				break;
			case R.id.iv_back:
				if(vo != null) {
					if ("ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(vo.orgId) || "edf8cd6e-2b15-43b6-a881-ed39b4bfaba6".equals(vo.orgId)) {
						// In web mode, the back arrow steps back inside the page only while the
						// title matches and there is history; otherwise the activity finishes.
						if(webTitle != null && webTitle.equals("费用清单")){//在费用清单页面时先在网页内返回
							if(mWebView != null && mWebView.canGoBack()) {
								mWebView.goBack();
								break;
							}
						}
					}
				}
				finish();
				break;
			case R.id.tv_name:
				Intent intent_name = new Intent(baseContext, AppointChangePatientActivity.class);
				intent_name.putExtra("vo", familyVo);
				// The chosen patient comes back under request code 17.
				intent_name.putExtra("type",111);
				intent_name.putExtra("isAuth", ModelCache.getInstance().getModulePermission("payUnionCert"));
				startActivityForResult(intent_name,17);
				break;
			case R.id.tv_hos_area:
				// Set before the query so that its success opens the picker instead of taking the
				// first area.
				isShowHosArea = true;
				queryHospitalAreaByOrgId(vo.orgId);
				break;
			case R.id.tv_card:
				Intent intent_card = new Intent(baseContext, AppointChooseCardActivity.class);
				if(vo != null) {
					intent_card.putExtra("orgId",vo.orgId);
				}
				if(familyVo != null) {
					intent_card.putExtra("identity",familyVo.certificate);
					intent_card.putExtra("mpiId",familyVo.mpiId);
				}
				// The current card goes along to the chooser; its choice comes back under request
				// code 120.
				intent_card.putExtra("data", cardVo);
				startActivityForResult(intent_card,120);
				break;
			case R.id.iv_refresh:
				MobclickAgent.onEvent(baseContext,"diagPayRefresh");
				roateAnim(iv_refresh);
				// Web mode reloads the embedded page; native mode rebuilds both tabs through
				// refresh.
				if(vo != null) {
					if (vo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")) {
						if(mWebView != null) {
							mWebView.reload();
						}
					} else if (vo.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {
						mWebView.reload();
					} else {
						refresh();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Mirrors the back arrow: only in web mode, on the page with the matching title and with
		// history, does back stay inside the WebView.
		if(vo != null) {
			if ("ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(vo.orgId) || "edf8cd6e-2b15-43b6-a881-ed39b4bfaba6".equals(vo.orgId)) {
				if(webTitle != null && webTitle.equals("费用清单")){
					if(mWebView != null && mWebView.canGoBack()) {
						mWebView.goBack();
						return;
					}
				}
				super.onBackPressed();
			}else{
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		mBdLocation = bdLocation;
		// The client is stopped after the first fix so that a single callback leads to a single
		// hospital lookup.
		mLocClient.stop();
		pmSelectHospitalTask = new PMSelectHospitalTask();
		pmSelectHospitalTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(baseContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent before destroy; any error from destroy is
		// swallowed.
		if(mWebView != null) {
			ViewGroup parent =  (ViewGroup)mWebView.getParent();
			parent.removeView(mWebView);

			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable ex) {

			}
			mWebView = null;
		}
		AsyncTaskUtil.cancelTask(getCardList);
	}

	/**
	 * Reacts to Constants.ACTION_PAY by reloading the embedded page, but only when the current
	 * hospital is in web mode.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constants.ACTION_PAY)){
				if(vo != null) {
					if ("ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(vo.orgId) || "edf8cd6e-2b15-43b6-a881-ed39b4bfaba6".equals(vo.orgId)) {
						mWebView.reload();
					}
				}
			}
		}
	};

	/**
	 * 根据医院orgId查询该医院所有院区信息
	 *
	 */
	private void queryHospitalAreaByOrgId(String orgId) {
		// Sends one parameter, a map holding orgId, to hcn.hospitalAreaService and handles the
		// result on the subscriber callbacks.
		showLoadingDialog();
		List<Object> params = new ArrayList<>();
		Map<String, String> map = new HashMap<>();
		map.put("orgId", orgId);
		params.add(map);
		HttpUtils.addSubscriptionPost(1, "hcn.hospitalAreaService","queryHospitalAreaByOrgId",
				params, new HttpSubscriber<JsonResultVo<List<HosAreaVo>>>() {
					@Override
					protected void onLoadError(String message) {
						closeLoadingDialog();
						isShowHosArea = false;
						showToast(message);
					}

					@Override
					protected void onLoadSuccess(JsonResultVo<List<HosAreaVo>> vo) {
						closeLoadingDialog();
						if (vo != null && vo.getData() != null && vo.getData().size() > 0) {
							if(isShowHosArea){
								isShowHosArea = false;
								showHosArea(vo.getData());
							}else{
								// The callback parameter named vo hides the field, so the hospital
								// is reached through PMPayTypeActivity.this; the first area in the
								// response is used.
								PMPayTypeActivity.this.vo.hospitalAreaCode = vo.getData().get(0).getHospitalAreaCode();
								PMPayTypeActivity.this.vo.hospitalAreaName = vo.getData().get(0).getHospitalAreaName();
								initWebview();
							}
						} else {
							// A null or empty area list only shows a toast, so the web page is not
							// loaded.
							showToast("暂无院区,请联系管理员");
						}
					}
				});
	}

	private void showHosArea(final List<HosAreaVo> list){
		// Single-level picker over the areas; options1 indexes the list, and the chosen area is
		// written into vo before changePaitentUi redraws.
		OptionsPickerView<HosAreaVo> pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {//返回的分别是三个级别的选中位置
				vo.hospitalAreaName = list.get(options1).getHospitalAreaName();
				vo.hospitalAreaCode = list.get(options1).getHospitalAreaCode();
				changePaitentUi();
			}
		}).setTitleText("选择院区")
				.setTitleColor(getResources().getColor(R.color.black_text_3))
				.setCancelColor(getResources().getColor(R.color.black_text_3))
				.setSubmitColor(getResources().getColor(R.color.themeColor)).build();
		pvOptions.setPicker(list);//单级选择器
		pvOptions.show();
	}

	private void initWebview(){
		if(vo == null){
			return;
		}
		tv_hos_area.setText(vo.hospitalAreaName);
		// The first hard-coded orgId gets one page route and any other orgId gets the second; the
		// URL carries the access token, orgId and area code, and only the last two are logged.
		if (vo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")) {
			url = "https://wx.health-portal.example/wechat/wx_hcn-v2.html#/app_rm_mzjf1_box?token=" + LocalDataUtil.getInstance().getAccessToken() +
					"&orgId=" + vo.orgId + "&hospitalAreaCode=" + vo.hospitalAreaCode;
		} else {
			url = "https://wx.health-portal.example/wechat/wx_hcn-v2.html#/app_fy_mzjf1_box?token=" + LocalDataUtil.getInstance().getAccessToken() +
					"&orgId=" + vo.orgId + "&hospitalAreaCode=" + vo.hospitalAreaCode;
		}
		// 日志中不输出token
		LogUtil.e("hcn_pub_zhuhai", "orgId=" + vo.orgId + "&hospitalAreaCode=" + vo.hospitalAreaCode);
		mWebView.loadUrl(url);
	}

	private void initCard() {
		getCardList = new GetCardList();
		getCardList.execute();
	}

	/**
	 * 接口 根据患者获取就诊卡列表
	 */
	private class GetCardList extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
			// Arguments are mpiId then orgId, each added only when its object is non-null.
			ArrayList<Object> objects = new ArrayList<>();
			if(familyVo != null) {
				objects.add(familyVo.mpiId);
			}
			if(vo != null) {
				objects.add(vo.orgId);
			}
			return HttpApi.parserArray(CardVo.class, "*.jsonRequest", "hcn.person",
					"getCardsByorgId",objects);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
			super.onPostExecute(result);
			// Starts from a card built from the patient's certificate; a returned card of type
			// "03" replaces it after its number is decrypted with SM4 ECB, and if several match,
			// the last one wins.
			cardVo = new CardVo();
			cardVo.cardType = familyVo.certificate.certificateType;
			cardVo.cardNo = familyVo.certificate.certificateNo;
			cardVo.cardTypeText = familyVo.certificate.certificateTypeText;
			if(result != null && result.list != null) {
				// The loop variable hides the field, hence the explicit PMPayTypeActivity.this
				// when storing the match.
				for (CardVo cardVo : result.list){
					if("03".equals(cardVo.cardType)){
						cardVo.cardNo =  new SM4Utils().decryptData_ECB(cardVo.cardNo);
						PMPayTypeActivity.this.cardVo = cardVo;
					}
				}
			}

			tv_card.setText(cardVo.cardTypeText + "-"
					+ CommonUtil.getCardStrToHide(cardVo.cardNo));
		}
	}

	class PMSelectHospitalTask extends AsyncTask<Void,Void, ResultModel<List<PMSelectHospitalVo>>>{
		@Override
		protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
			// Arguments in order: "hcn.zhuhai", "0108", longitude, latitude, with coordinates sent
			// as strings and "0", "0" when there is no fix.
			List<Object> objects = new ArrayList<>();
			objects.add("hcn.zhuhai");
			objects.add("0108");
			if(mBdLocation != null) {
				objects.add(mBdLocation.getLongitude() + "");
				objects.add(mBdLocation.getLatitude() + "");
			}else{
				objects.add("0");
				objects.add("0");
			}

			return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest",
					service_id, service_method,objects);
		}

		@Override
		protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
			closeLoadingDialog();
			// On statue 1 the first hospital in the list is recorded with saveVisitHos, copied
			// into vo and drawn through setHosVoUi; an empty list shows a toast, and other
			// statuses show the result's own message.
			if(result.statue == 1){
				if(result.list != null && result.list.size() > 0){
					PMSelectHospitalVo pmSelectHospitalVo = result.list.get(0);
					LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "0108");
					vo.orgId = pmSelectHospitalVo.orgId;
					vo.fullName = pmSelectHospitalVo.fullName;
					vo.longitude = pmSelectHospitalVo.longitude;
					vo.latitude = pmSelectHospitalVo.latitude;
					setHosVoUi();
				}else{
					Toast.makeText(baseContext,"暂无开通诊间支付的医院",Toast.LENGTH_SHORT).show();
				}
			}else{
				result.showToast(baseContext);
			}
		}
	}


	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
			// 根据positionOffset平移指示条达到动画效果
			if(position == 0){
				ViewHelper.setTranslationX(v_flag,positionOffset * screenWidth);
			}

			if (position == 1) {
				ViewHelper.setTranslationX(v_flag,screenWidth);
			}

		}

		@Override
		public void onPageSelected(int position) {
			// The selected tab's label takes the theme color and the other turns black.
			if (position == 0) {
				tv_already_pay.setTextColor(getResources().getColor(
						R.color.black_text));
				tv_stay_pay.setTextColor(getResources().getColor(
						R.color.themeColor));
			} else if (position == 1) {
				tv_already_pay.setTextColor(getResources().getColor(
						R.color.themeColor));
				tv_stay_pay.setTextColor(getResources().getColor(
						R.color.black_text));
			}
		}
	}

	/**
	 * Same rebuild as refresh, but it sets the tab colors first and logs the patient's mpiId.
	 */
	private void initFragment() {

		tv_already_pay.setTextColor(getResources().getColor(
				R.color.black_text));
		tv_stay_pay.setTextColor(getResources().getColor(
				R.color.themeColor));
		mFragments.clear();
		PMStayPayFragment pmStayPayFragment = new PMStayPayFragment();
		PMAlreadyPayFragment pmAlreadyPayFragment = new PMAlreadyPayFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable("hosVo", vo);
		bundle.putSerializable("familyVo", familyVo);
		LogUtil.e("hcn_pub_zhuhai",familyVo.mpiId);
		pmStayPayFragment.setArguments(bundle);
		pmAlreadyPayFragment.setArguments(bundle);

		mFragments.add(pmStayPayFragment);
		mFragments.add(pmAlreadyPayFragment);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		vp_viewpager.setAdapter(mAdapter);
		vp_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		vp_viewpager.setCurrentItem(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled results are ignored.
		if (resultCode == -1) {
			if (requestCode == 136) {
				PMSelectHospitalVo pmSelectHospitalVo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
				// Saving the pick as the default lets the next launch skip the location lookup; vo
				// is then updated in place and setHosVoUi chooses web or native mode again.
				LocalDataUtil.getInstance().setDefaultHospital(defaultHos,pmSelectHospitalVo);
				vo.orgId = pmSelectHospitalVo.orgId;
				vo.fullName = pmSelectHospitalVo.fullName;
				vo.longitude = pmSelectHospitalVo.longitude;
				vo.latitude = pmSelectHospitalVo.latitude;
				tv_hospital_name.setText(vo.fullName);
				setHosVoUi();
			} else if(requestCode == 17){
				FamilyVo data1 = (FamilyVo) data.getSerializableExtra("data");
				// The chosen patient's fields are copied into the existing familyVo before
				// changePaitentUi reloads cards and tabs or the web page.
				familyVo.mpiId = data1.mpiId;
				familyVo.personName = data1.personName;
				familyVo.certificate = data1.certificate;
				tv_name.setText(familyVo.personName);
				changePaitentUi();
			} else if(requestCode == 120){
				cardVo = (CardVo) data.getSerializableExtra("Cardresult");
				// A null card result leaves the previous card and label untouched.
				if(cardVo == null){
					return;
				}
				String text = cardVo.cardTypeText + "-" + CommonUtil.getCardStrToHide(cardVo.cardNo);
				if(!text.equals(tv_card.getText().toString())){
					tv_card.setText(text);
				}
			}
		}
	}

	private void webSettings(){
		FrameLayout.LayoutParams FPParams =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// Built with the application context and added to web_layout so that it fills the layout.
		mWebView =  new WebView(getApplicationContext());
		mWebView.setVisibility(View.VISIBLE);
		web_layout.addView(mWebView,FPParams);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);  //提高渲染的优先级
		webSettings.setSupportMultipleWindows(true); // 多窗口
		webSettings.setJavaScriptEnabled(true);  //如果访问的页面中有Javascript，则webview必须设置支持Javascript
		webSettings.setSavePassword(false); // 不启用密码保存
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //允许JS自动打开窗口
		webSettings.setAllowFileAccess(false); //不允许它访问文件系统
		mWebView.setVerticalScrollbarOverlay(true); //覆盖的形式设置垂直滚动条
		webSettings.setSupportZoom(true);  //支持缩放
		webSettings.setBuiltInZoomControls(true);  //启用内置缩放装置
		// Network images stay blocked while a page loads and are unblocked in onPageFinished, so
		// text can render first.
		webSettings.setBlockNetworkImage(true);
		webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true);  //自适应屏幕
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不需要缓存
		webSettings.setDomStorageEnabled(true);// 启用 localStorage 和 sessionStorage
		webSettings.setGeolocationEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		}
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				webTitle = title;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mWebView.getSettings().setBlockNetworkImage(true);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				LogUtil.e("hcn_pub_zhuhai", url);
				// Two payment prefixes are turned into PMPayActivity launches, and the
				// hospital-switch prefix opens the picker under code 136. Any other URL loads in
				// this same WebView, and returning true means the WebView never navigates on its
				// own.
				if(url.startsWith("http://paymoney.html/")){
					goToPayRmyy(url);
				}else if(url.startsWith("http://fypaymoney.html/")){
					goToPayFYyy(url);
				}else if(url.startsWith("https://switching_hospital.html")){
					Intent intent = new Intent(PMPayTypeActivity.this,PMSelectHospitalActivity.class);
					intent.putExtra("type","0108");
					startActivityForResult(intent,136);
				}else{
					view.loadUrl(url);
				}
				return true;
			}

			// The Lollipop-and-later overload runs the same routing on the request's URL.
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				LogUtil.e("hcn_pub_zhuhai", url);
				if(url.startsWith("http://paymoney.html/")){
					goToPayRmyy(url);
				}else if(url.startsWith("http://fypaymoney.html/")){
					goToPayFYyy(url);
				}else if(url.startsWith("https://switching_hospital.html")){
					Intent intent = new Intent(PMPayTypeActivity.this,PMSelectHospitalActivity.class);
					intent.putExtra("type","0108");
					startActivityForResult(intent,136);
				}else{
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	private void goToPayRmyy(String url){
		if(StringUtils.isEmpty(url)){
			return;
		}

		LogUtil.e("hcn_pub_zhuhai", url);
		// analyzeUrl turns the query into a key/value map; invoiceAmt fills both selfPay and
		// totalFee, hospital and area come from vo, and name is URL-decoded only when present.
		Map<String, String> map = StringUtils.analyzeUrl(url);
		Intent intent = new Intent(this,PMPayActivity.class);
		PMPreSettlementResultVo preResultVo = new PMPreSettlementResultVo();
		preResultVo.selfPay = map.get("invoiceAmt");//合计金额
		preResultVo.totalFee = map.get("invoiceAmt");
		preResultVo.hospitalId = vo.orgId;
		preResultVo.orderNo = map.get("orderNo");
		preResultVo.cardNo = map.get("cardNo");
		preResultVo.cardType = map.get("cardType");
		preResultVo.invoiceNo = map.get("invoiceNo");
		preResultVo.hospitalAreaCode = vo.hospitalAreaCode;
		if(!StringUtils.isEmpty(map.get("name"))){
			preResultVo.name = URLDecoder.decode(map.get("name"));
		}
		preResultVo.certificateNo = map.get("certificateNo");
		preResultVo.type = 1;
		intent.putExtra("PMPreSettlementResultVo",preResultVo);
		startActivity(intent);
	}

	private void goToPayFYyy(String url){
		if(StringUtils.isEmpty(url)){
			return;
		}

		LogUtil.e("hcn_pub_zhuhai", url);
		// Same pattern as goToPayRmyy, but with totalFee and this page's own keys; payTypeName is
		// URL-decoded only when present.
		Map<String, String> map = StringUtils.analyzeUrl(url);
		Intent intent = new Intent(this,PMPayActivity.class);
		PMPreSettlementResultVo preResultVo = new PMPreSettlementResultVo();
		preResultVo.selfPay = map.get("totalFee");
		preResultVo.totalFee = map.get("totalFee");
		preResultVo.hospitalId = vo.orgId;
		preResultVo.branchCode = map.get("branchCode");
		preResultVo.clinicFeeId = map.get("clinicFeeId");
		preResultVo.recipeId = map.get("recipeId");
		preResultVo.insureOrderNo = map.get("insureOrderNo");
		preResultVo.payTypeCode = map.get("payTypeCode");
		preResultVo.patCardNo = map.get("patCardNo");
		preResultVo.hospitalAreaCode = vo.hospitalAreaCode;
		if(!StringUtils.isEmpty(map.get("payTypeName"))){
			preResultVo.payTypeName = URLDecoder.decode(map.get("payTypeName"));
		}
		preResultVo.type = 1;
		intent.putExtra("PMPreSettlementResultVo",preResultVo);
		startActivity(intent);
	}

}

/*
 * Lets the user pick a hospital and shows its sign-in, my-queue and other-queue pages in a
 * swipeable pager. On start it reuses the first hospital in the stored "0102" history. If there is
 * none and the network is up, it takes a location fix and runs two lookups at once, one for
 * sign-in ("0107") hospitals and one for queue ("0102") hospitals. It merges the results and picks
 * the first. Every chosen hospital then goes through GetServiceTask, which sets hasQueue and
 * hasSign from the hospital's service list and calls initFragment to rebuild the pages and tabs.
 * Tab highlights, the sliding underline and the refresh/search button all follow the page index,
 * whose meaning depends on those two flags.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.fragment.queue.FragmentQueueMy;
import com.dallavan.mhealthp.zhuhai.fragment.queue.FragmentQueueOther;
import com.dallavan.mhealthp.zhuhai.fragment.queue.FragmentSignNumber;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HosServiceVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**排队叫号、提前签到的医院选择界面
 * ClassName: QueueOfHosActivity
 */
public class QueueOfHosActivity extends BaseActivity implements BDLocationListener{
	private ImageView iv_back, iv_search;//返回键
	private ViewPager mViewPager;
	/**
	 * Pages in display order: sign-in if hasSign, my queue if hasQueue, then other queue always
	 * last; the adapter reads this list directly.
	 */
	private List<Fragment> mFragments = new ArrayList<>();
	private FragmentStatePagerAdapter mAdapter;
	private TextView tv_indicator1,tv_indicator2,tv_indicator3;
	private TextView tv_hospital_name;
	private ImageView iv_refresh;
	private RelativeLayout rl_select_hospital;
	LinearLayout actionsViews;
	SearchBox searchBox;//搜索框
	PMSelectHospitalVo pmSelectHospitalVo;
	ObjectAnimator anim;
	/**
	 * Pixel width of one tab's share of the screen, used both as the underline width and as the
	 * step for its translation.
	 */
	private int flagWith;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queue_of_hos);
		findView();
		initData();
	}

	@Override
	public void findView() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// Three is the most pages this screen ever has, so every page stays created while swiping.
		mViewPager.setOffscreenPageLimit(3);
		// Swaps the pager's private scroller by reflection; if the field cannot be set, the trace
		// is printed and the default scroller stays in use.
		try {//update the viewpager's scroller
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(baseContext);
			mField.set(mViewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
		tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
		tv_indicator3 = (TextView) findViewById(R.id.tv_indicator3);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
		rl_select_hospital.setOnClickListener(new MyOnClickListener());
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(new MyOnClickListener());
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(new MyOnClickListener());
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new MyOnClickListener());
		tv_flag = findViewById(R.id.tv_flag);
		ViewGroup.LayoutParams layoutParams = tv_flag.getLayoutParams();
		// Assumes three tabs until initFragment recomputes the width from the real page count.
		flagWith = AppApplication.getWidthPixels() / 3;
		layoutParams.width = flagWith;
		searchBox = (SearchBox)findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);
	}

	public void initData() {
		// The first entry of the stored history is treated as the hospital chosen last time.
		List<PMSelectHospitalVo> visitHospitalList = LocalDataUtil.getInstance().getHasVisitHospital("0102");//查询对排队叫号功能的所有历史信息
		if(!StringUtils.isEmpty(visitHospitalList)){
			pmSelectHospitalVo = visitHospitalList.get(0);
		}
		// With a known hospital, location is skipped and its service list is loaded straight away.
		if(pmSelectHospitalVo != null){
			serviceTask = new GetServiceTask();
			serviceTask.execute();
		}else{
			//如果没有选择过医院，直接执行定位操作
			if(CommonUtil.isNetworkAvailable(baseContext)){
				showLoadView();
				initLocation();
				// The listener is registered before start so that the first fix reaches
				// onReceiveLocation.
				mLocClient.registerLocationListener(this);
				mLocClient.start();
			}else {
				// Offline with no stored hospital, pmSelectHospitalVo is still null here, so
				// initFragment returns at once and the pager stays empty.
				initFragment();//初始化界面
			}
		}
	}

	public void initFragment(){
		if(pmSelectHospitalVo == null) return;
		tv_hospital_name.setText(pmSelectHospitalVo.fullName);
		Bundle bundle = new Bundle();
		bundle.putSerializable("hosVo",pmSelectHospitalVo);
		// The order of these adds fixes the page indices that the tab listeners and changeIndex
		// rely on.
		if (pmSelectHospitalVo.hasSign) {
			FragmentSignNumber fragmentSignNumber = new FragmentSignNumber();
			fragmentSignNumber.setArguments(bundle);
			mFragments.add(fragmentSignNumber);
			VISIBLE(tv_indicator3);
		}else {
			GONE(tv_indicator3);
		}
		if (pmSelectHospitalVo.hasQueue) {
			FragmentQueueMy fragmentQueueMy = new FragmentQueueMy();
			fragmentQueueMy.setArguments(bundle);
			mFragments.add(fragmentQueueMy);
			VISIBLE(tv_indicator1);
		}else {
			GONE(tv_indicator1);
		}
		// Maps each visible tab to its page index. With sign-in only, tv_indicator3 opens page 0
		// and tv_indicator2 page 1. tv_indicator2 always opens the last page.
		if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
			tv_indicator3.setOnClickListener(new MyOnClickListener(0));
			tv_indicator1.setOnClickListener(new MyOnClickListener(1));
			tv_indicator2.setOnClickListener(new MyOnClickListener(2));
		}else if (pmSelectHospitalVo.hasSign) {
			tv_indicator3.setOnClickListener(new MyOnClickListener(0));
			tv_indicator2.setOnClickListener(new MyOnClickListener(1));
		}else if (pmSelectHospitalVo.hasQueue) {
			tv_indicator1.setOnClickListener(new MyOnClickListener(0));
			tv_indicator2.setOnClickListener(new MyOnClickListener(1));
		}
		// Other queue is added unconditionally and last, so its index is always mFragments.size()
		// - 1, which togleAction uses.
		FragmentQueueOther fragmentQueueOther = new FragmentQueueOther();
		fragmentQueueOther.setArguments(bundle);
		mFragments.add(fragmentQueueOther);
		if(mAdapter == null){
			// The adapter is created once and reads mFragments live, so later rebuilds only need
			// notifyDataSetChanged.
			mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
				@Override
				public int getCount() {
					return mFragments.size();
				}
				@Override
				public Fragment getItem(int i) {
					return mFragments.get(i);
				}
		        @Override
		        public int getItemPosition(Object object) {
		            // POSITION_NONE makes notifyDataSetChanged discard and recreate every page,
		            // which is needed after the list is refilled for another hospital.
		            return POSITION_NONE;
		        }
			};
			mViewPager.setAdapter(mAdapter);
			mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		}else{
			mAdapter.notifyDataSetChanged();
		}
		// setCurrentItem triggers onPageSelected only when the page actually changes, so
		// changeIndex is called directly to set the tab state.
		mViewPager.setCurrentItem(0);
		changeIndex(0);
		// Tells GetServiceTask to clear the old pages before the next rebuild.
		hasInit = true;
		ViewGroup.LayoutParams layoutParams = tv_flag.getLayoutParams();
		// For example, a 1080px screen gives 360px with three pages and 540px with two; the
		// other-queue page guarantees a size of at least 1.
		flagWith = AppApplication.getWidthPixels() / mFragments.size();
		layoutParams.width = flagWith;
		hideLoadView();
	}

	/**
	 * 刷新旋转动画
	 * @param iv_refresh 要做旋转动画的view
     */
	private void roateAnim(View iv_refresh) {
		// One full turn from 0 to 360 degrees over 500 ms.
		anim = ObjectAnimator.ofFloat(iv_refresh,"rotation",0f,360f);
		anim.setRepeatMode(-1);
		anim.setDuration(500);
		anim.start();
	}
	/**
	 * 停止刷新旋转动画
	 */
	public void stopRefresh() {
		// Delays the stop by 500 ms so at least one spin shows; the Handler is bound to the looper
		// of the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
		    public void run() {
				if(anim!=null && anim.isStarted() && anim.isRunning()){
                    anim.end();
                    anim=null;
                }
		    }
		}, 500);
	}

	/**
	 * 切换功能项，刷新按钮与搜索按钮，也只有两个功能项会转圈圈
	 * @param position
     */
	private void togleAction(int position) {
		// The last page is always other queue, which gets the search button; every other page gets
		// refresh.
		if (position == mFragments.size() - 1){//搜索项;
			iv_refresh.setVisibility(View.GONE);
			iv_search.setVisibility(View.VISIBLE);
		}else{//刷新项
			iv_refresh.setVisibility(View.VISIBLE);
			iv_search.setVisibility(View.GONE);
		}
	}

	@Override//定位接口回调
	public void onReceiveLocation(BDLocation bdLocation) {
		mBdLocation = bdLocation;
		// Stopping after the first fix means only one pair of hospital lookups runs.
		mLocClient.stop();
		LogUtil.e("fffff===="+bdLocation.getLocType());
		// Each task sets its own done flag, and the merge waits until both have succeeded.
		SignHosTask = new PMSelectHospitalTask();
		SignHosTask.execute("0107");
		QueueHosTask = new PMSelectHospitalTask();
		QueueHosTask.execute("0102");
	}

	/**
	 * The selected tab is disabled so it shows as current, and the others are enabled. Which
	 * TextView is page n follows initFragment's mapping: with queue only, position 1 disables
	 * tv_indicator2 and enables tv_indicator1. Case 2 applies only when both flags are set.
	 */
	private void changeIndex(int position){
		switch (position) {
		case 0:
			if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
				tv_indicator3.setEnabled(false);
				tv_indicator2.setEnabled(true);
				tv_indicator1.setEnabled(true);
			}else if (pmSelectHospitalVo.hasSign) {
				tv_indicator3.setEnabled(false);
				tv_indicator2.setEnabled(true);
			}else if (pmSelectHospitalVo.hasQueue) {
				tv_indicator1.setEnabled(false);
				tv_indicator2.setEnabled(true);
			}
			break;
		case 1:
			if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
				tv_indicator1.setEnabled(false);
				tv_indicator2.setEnabled(true);
				tv_indicator3.setEnabled(true);
			}else if (pmSelectHospitalVo.hasSign) {
				tv_indicator2.setEnabled(false);
				tv_indicator3.setEnabled(true);
			}else if (pmSelectHospitalVo.hasQueue) {
				tv_indicator2.setEnabled(false);
				tv_indicator1.setEnabled(true);
			}
			break;
		case 2:
			if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
				tv_indicator2.setEnabled(false);
				tv_indicator1.setEnabled(true);
				tv_indicator3.setEnabled(true);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open search box instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
			searchBox.toggleSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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

	/**获取到的提前签到医院列表*/
	List<PMSelectHospitalVo> signHosData = new ArrayList<>();
	/**获取到的排队叫号列表*/
	List<PMSelectHospitalVo> queueHosData = new ArrayList<>();
	/**两个列表获取完成后要展示出来的列表*/
	List<PMSelectHospitalVo> resultHosData = new ArrayList<>();
	PMSelectHospitalTask SignHosTask, QueueHosTask;
	GetServiceTask serviceTask;
	/**
	 * The first two flags mark each lookup as successfully returned; hasInit is set after the
	 * first initFragment.
	 */
	boolean hasGetQueueData, hasGetSignData, hasInit;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == requestCode) {
			// The hospital picked in PMSelectHospitalActivity comes back under "vo".
			PMSelectHospitalVo newPMSelectHospitalVo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
			if (newPMSelectHospitalVo!=null) {
				// Picking the same orgId again reloads nothing.
				if (pmSelectHospitalVo!=null && pmSelectHospitalVo.orgId.equals(newPMSelectHospitalVo.orgId)) {
					return;
				}
				pmSelectHospitalVo = newPMSelectHospitalVo;
				if(pmSelectHospitalVo!=null){
					tv_hospital_name.setText(pmSelectHospitalVo.fullName);
				}
				// Loads the new hospital's services; onPostExecute then rebuilds the pages.
				serviceTask = new GetServiceTask();
				serviceTask.execute();
			}
		}	
	}

	/**刷新各个fragment*/
	public void refreshFragment() {
		// Hands the current hospital to each page's own refresh.
		for (Fragment fragment : mFragments) {
			if (fragment instanceof FragmentQueueMy) {
				((FragmentQueueMy) fragment).refresh(pmSelectHospitalVo);
			}else if (fragment instanceof FragmentQueueOther) {
				((FragmentQueueOther) fragment).refresh(pmSelectHospitalVo);
			}else if (fragment instanceof FragmentSignNumber) {
				((FragmentSignNumber) fragment).refresh(pmSelectHospitalVo);
			}
		}
	}
	public static String defaultHos = "defaultQueueHos";

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(serviceTask);
		AsyncTaskUtil.cancelTask(SignHosTask);
		AsyncTaskUtil.cancelTask(QueueHosTask);
	}

	/**页签下方的滑动指示条*/
	private View tv_flag;
	/**
	 * Service and method used by PMSelectHospitalTask to find hospitals near a location that offer
	 * one service code.
	 */
	private String service_id = "hcn.serviceOpen", service_method = "getOrgByServiceCode"; 

	/**
	 * Fetches the hospitals offering one service code near mBdLocation; key remembers which code,
	 * so onPostExecute knows which list to fill.
	 */
	class PMSelectHospitalTask extends AsyncTask<String, Void, ResultModel<List<PMSelectHospitalVo>>>{
		String key;

		@Override
		protected ResultModel<List<PMSelectHospitalVo>> doInBackground(String... params) {
			// Parameter order is a fixed region string, the service code, then longitude and
			// latitude as strings.
			List<Object> parmas = new ArrayList<>();
			parmas.add("hcn.zhuhai");
			key=params[0];
			parmas.add(key);
			parmas.add(CommonUtil.parseDouble2String(mBdLocation.getLongitude()));
			parmas.add(CommonUtil.parseDouble2String(mBdLocation.getLatitude()));
			LogUtil.d("ASD",mBdLocation.getCity()+"getCity"+mBdLocation.getCityCode()+"getCityCode"+
					mBdLocation.getAddrStr()+"getAddrStr"+mBdLocation.getDistrict()+"getDistrict"+mBdLocation.getCountryCode()+"getCountryCode");
			ResultModel<List<PMSelectHospitalVo>> resultModel = HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", service_id, service_method, parmas);
			return resultModel;
		}

		@Override
		protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
			// A statue of 1 is success. On failure the error is toasted and this list's done flag
			// stays false, so the merge does not run.
			if (result.statue == 1) {
				if (key.equals("0102")) {
					queueHosData.clear();
					if (result.list!=null) {
						queueHosData.addAll(result.list);
					}
					hasGetQueueData = true;
				}else{
					signHosData.clear();
					if (result.list!=null) {
						signHosData.addAll(result.list);
					}
					hasGetSignData = true;
				}
				// Whichever task finishes second triggers the merge.
				if (hasGetQueueData && hasGetSignData) {
					dealwithData();
				}
			}else {
				result.showToast(baseContext);
				hideLoadView();
			}
		}
		/**一旦两个列表都获取到了，合成一个列表*/
		private void dealwithData() {
			// Sign-in hospitals come first, then queue hospitals not already present. contains
			// relies on PMSelectHospitalVo.equals, so sign [A,B] plus queue [B,C] gives [A,B,C]
			// only if that equals matches the two B entries.
			resultHosData.clear();
			resultHosData.addAll(signHosData);
			for (PMSelectHospitalVo hosVo : queueHosData) {
				if(!resultHosData.contains(hosVo)){
					resultHosData.add(hosVo);
				}
			}
			// When both lists are empty, nothing is selected and no service task starts.
			if (resultHosData != null && resultHosData.size() !=0) {
				pmSelectHospitalVo = resultHosData.get(0);
				// Stored as the latest "0102" history, so the next start skips location.
				LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "0102");//默认选择返回列表里面的第一个
				serviceTask = new GetServiceTask();
				serviceTask.execute();
			}
		}
	}

	class GetServiceTask extends AsyncTask<Void, Void, ResultModel<List<HosServiceVo>>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadView();
		}

		@Override
		protected ResultModel<List<HosServiceVo>> doInBackground(Void... params) {
			List<Object> parmas = new ArrayList<>();
			// The chosen hospital's orgId is the only request parameter.
			parmas.add(pmSelectHospitalVo.orgId);
			ResultModel<List<HosServiceVo>> resultModel = HttpApi.parserArray(HosServiceVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgServiceList", parmas);
			return resultModel;
		}
		
		@Override
		protected void onPostExecute(ResultModel<List<HosServiceVo>> result) {
			super.onPostExecute(result);
			if (result.statue == 1) {
				if (result.list!=null && result.list.size() > 0) {
					List<HosServiceVo> services = result.list;
					for (HosServiceVo hosServiceVo : result.list) {
						// Flags are only ever set to true here; the loop stops early once both
						// codes have been seen.
						if (hosServiceVo.serviceCode.equals("0102")) {
							pmSelectHospitalVo.hasQueue = true;
							if (pmSelectHospitalVo.hasSign) {
								break;
							}
						}else if (hosServiceVo.serviceCode.equals("0107")) {
							pmSelectHospitalVo.hasSign = true;
							if (pmSelectHospitalVo.hasQueue) {
								break;
							}
						}
					}

					// On a reload, the old pages are removed and the adapter is told the list is
					// empty before initFragment refills it.
					if (hasInit) {
						mViewPager.removeAllViews();
						mFragments.clear();
						mAdapter.notifyDataSetChanged();
					}
					initFragment();
				}
			}else {
				result.showToast(baseContext);
			}
			// Runs on every outcome, including an empty service list, where the pages are left as
			// they were.
			hideLoadView();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageSelected(int position) {
			changeIndex(position);
			togleAction(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The underline sits at flagWith*(position+offset). For example, flagWith 360,
			// position 1 and offset 0.5 give 540px.
			if (position == 0) {
				ViewHelper.setTranslationX(tv_flag,flagWith*positionOffset);
			}
			if (position == 1) {
				ViewHelper.setTranslationX(tv_flag,flagWith*(position+positionOffset));
			}
			if (position == 2) {
				ViewHelper.setTranslationX(tv_flag,flagWith*(position+positionOffset));
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	//_______________________________________共用内部类_________________________________________
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * The non-tab buttons ignore index, so they use the default of 0.
		 */
		private int index=0;
		public MyOnClickListener() {}
		public MyOnClickListener(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.rl_select_hospital://变更医院
					MobclickAgent.onEvent(baseContext, "qmExchangeOrg");
					// Request code 1; the chosen hospital returns through onActivityResult.
					startActivityForResult(new Intent(QueueOfHosActivity.this, PMSelectHospitalActivity.class)
							.putExtra("type", "0102"), 1);
					break;
				case R.id.iv_refresh://刷新当前页面
					MobclickAgent.onEvent(baseContext, "qmMineRefresh");
					refreshFragment();
					roateAnim(iv_refresh);
					break;
				case R.id.iv_back:
					finish();
					break;
				case R.id.iv_search://跳到分科
					Intent intent = new Intent(QueueOfHosActivity.this, DeptSearchActivity.class);
					// An empty HosVo is passed when no hospital has been chosen yet.
					HosVo hosSearchVo = new HosVo();
					if (pmSelectHospitalVo!=null) {
						hosSearchVo.orgId = pmSelectHospitalVo.orgId;
						hosSearchVo.fullName = pmSelectHospitalVo.fullName;
					}
					intent.putExtra("vo", hosSearchVo);
					startActivity(intent);
					break;
				case R.id.tv_indicator1:
				case R.id.tv_indicator2:
				case R.id.tv_indicator3:
					// Jumps without animation; togleAction is called here too so the buttons match
					// even when the page does not change.
					mViewPager.setCurrentItem(index, false);
					togleAction(index);
					break;
				default:break;
			}
		}
	}
}

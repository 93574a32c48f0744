/*
 * Shows a hospital's queue information in a three-page swipeable view, with a sliding underline
 * marking the current page. On start it reuses the first hospital stored under the "0102" key.
 * When none is stored and the network is up, it asks for fine-location permission, checks GPS and
 * runs the location client; once a fix arrives, a background task fetches nearby hospitals and
 * takes the first. A hospital chosen on the selection screen comes back through onActivityResult
 * and rebuilds the pages, and the refresh button pushes the current hospital to the queue
 * fragments. pmSelectHospitalVo is the shared selection that all these paths read and replace.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.queue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.fragment.queue.FragmentEmpty;
import com.dallavan.mhealthp.zhuhai.fragment.queue.FragmentQueueMy;
import com.dallavan.mhealthp.zhuhai.fragment.queue.FragmentQueueOther;
import com.dallavan.mhealthp.zhuhai.fragment.queue.FragmentSignNumber;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.IsVisitor;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zzj.library.PermissionRequest;

/**
 * 排队列表页面
 */
public class QueueListActivity extends BaseActivity implements BDLocationListener {

	private ImageView iv_back,iv_refresh;
	private TextView tv_indicator1,tv_indicator2,tv_indicator3;
	private ViewPager mViewPager;
	private FragmentStatePagerAdapter mAdapter;
	/**
	 * Page fragments in pager order; the adapter reads this list directly, so it must be filled
	 * before setAdapter or notifyDataSetChanged.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * 当前选中的医院
	 */
	private RelativeLayout rl_select_hospital;
	private TextView tv_hospital_name;

	private View tv_flag;
	/**
	 * One indicator slot, a third of the screen width; the underline is translated by multiples of
	 * it while paging.
	 */
	private int flagWith;
	/**
	 * Kept so stopRefresh can end the refresh icon's rotation.
	 */
	ObjectAnimator anim;

    /**
     * Hospitals returned by the location-based lookup; only the entry at index 0 is selected.
     */
    List<PMSelectHospitalVo> queueHosData=new ArrayList<>();
    /**
     * Current hospital passed to the fragments; null until a stored, fetched or picked hospital is
     * set.
     */
    PMSelectHospitalVo pmSelectHospitalVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queue_list);
		findView();
		initData();
	}

	@Override
	public void findView() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		try{
			Field mField;
			// Replaces the pager's private scroller by reflection so page changes use
			// ViewPagerScroller; any failure is only printed and the default scroller stays.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(baseContext);
			mField.set(mViewPager, scroller);
		} catch(Exception e) {
			e.printStackTrace();
		}

		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
		rl_select_hospital.setOnClickListener(new MyOnClickListener());
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(new MyOnClickListener());
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new MyOnClickListener());

		tv_indicator1= (TextView) findViewById(R.id.tv_indicator1);
		tv_indicator2= (TextView) findViewById(R.id.tv_indicator2);
		tv_indicator3= (TextView) findViewById(R.id.tv_indicator3);
		tv_indicator1.setOnClickListener(new MyOnClickListener(0));
		tv_indicator2.setOnClickListener(new MyOnClickListener(1));
		tv_indicator3.setOnClickListener(new MyOnClickListener(3));

		tv_flag = (View) findViewById(R.id.tv_flag);

		// Underline is 32dp wide and centred in the first slot: at 1080px width flagWith is 360,
		// and at 3x density 32dp is 96px, so the left margin is 180-48=132px.
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)tv_flag.getLayoutParams();
		flagWith=AppApplication.getWidthPixels()/3;
		layoutParams.width = DensityUtil.dip2px(baseContext, 32);
		layoutParams.setMargins(flagWith/2-DensityUtil.dip2px(baseContext,32)/2,0,0,0);
		tv_flag.setLayoutParams(layoutParams);


	}

	public void initData() {
		// Only the first stored hospital is used; with none stored and no network, nothing loads
		// and the pager stays empty.
		List<PMSelectHospitalVo> pmSelectHospitalVos= LocalDataUtil.getInstance().getHasVisitHospital("0102");
		if(!StringUtils.isEmpty(pmSelectHospitalVos)){
            pmSelectHospitalVo=pmSelectHospitalVos.get(0);
            initFragment();
        }else{
			if (CommonUtil.isNetworkAvailable(baseContext)){
				// Code 14 matches the permission proxy, which calls permissiongranted or
				// permissiondenied.
				PermissionRequest.requestPermissions(this, 14, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands the result to the permission library so the annotated methods run.
		PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@PermissionGranted(14)
	public void permissiongranted() {
		openGPSSettings();
	}

	@PermissionDenied(14)
	public void permissiondenied() {
		showPermissionRequest("位置");
	}

	@Override
	public void showPermissionRequest(String permissionName) {
		Map<String, String> map = new HashMap<>();
		map.put(R.id.tv_cancel+":tv_cancel", "取消");
		map.put(R.id.tv_confirm+":tv_confirm", "配置权限");
		map.put(R.id.tv_title+":tv_title", "温馨提示");
		map.put(R.id.tv_content+":tv_content", "\"" + getAppName() + "\"" + "需要使用" + permissionName + "权限，您是否同意？" + "您可在\"设置>\"应用>\"权限\"中配置权限。");
		isVisitor = IsVisitor.getIsVisitroInstance();
		isVisitor.initDialog(baseContext, R.layout.layout_goto_login_dialog, map, isVisitorOnclick);
		isVisitor.showDialog();
	}

	/**
	 * Switches on the view's Integer tag compared with the button ids. Cancel still goes on to the
	 * GPS check; confirm opens this app's settings page and returns through onActivityResult with
	 * LOCATION_CODE.
	 */
	public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch ((Integer) v.getTag()) {
				case R.id.tv_cancel:
					isVisitor.dimissDialog();
					openGPSSettings();
					break;
				case R.id.tv_confirm:
					isVisitor.dimissDialog();
					Uri uri = Uri.parse("package:" +  baseContext.getPackageName());//包名
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
					startActivityForResult(intent, LOCATION_CODE);
					break;
			}
		}
	};

	/**
	 * Checks only the GPS provider, not network location.
	 */
	private boolean checkGPSIsOpen() {
		boolean isOpen;
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return isOpen;
	}

	/**
	 * The loading dialog shown here stays until the hospital task's onPostExecute closes it; this
	 * activity receives the fix in onReceiveLocation.
	 */
	private void starLocation() {
		showLoadingDialog();
		initLocation();
		mLocClient.registerLocationListener(this);
		mLocClient.start();
	}


	/**
	 * Locates at once when GPS is on. Otherwise it asks: cancel still starts locating, and
	 * settings returns with GPS_REQUEST_CODE, which calls this again, so the dialog reappears
	 * until GPS is on or cancel is chosen.
	 */
	private void openGPSSettings(){
		if(checkGPSIsOpen()){
			starLocation();
		}else{
			new AlertDialog.Builder(this).setTitle("提示").setMessage("当前应用需要打开定位功能。请点击\\\"设置\\\"-\\\"定位服务\\\"-打开定位功能。")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							starLocation();
						}
					}).setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 转到手机设置界面，用户设置GPS
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, GPS_REQUEST_CODE); // 设置完成后返回到原来的界面
				}
			}).setCancelable(false).show();
		}
	}
	/**
	 * Turns the view one full rotation in 500 ms.
	 */
	private void roateAnim(View view){
		anim=ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
		anim.setRepeatMode(-1);
		anim.setDuration(500);
		anim.start();
	}

	/**
	 * Ends the spin after a 500 ms delay and clears anim, so the next refresh builds a new
	 * animator.
	 */
	public void stopRefresh(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(anim != null && anim.isStarted() && anim.isRunning()){
					anim.end();
					anim=null;
				}
			}
		}, 500);
	}

	/**
	 * Shared click handler; index is the pager page to show and is read only for the indicator
	 * ids, while the no-argument form leaves it 0.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index=0;
		public MyOnClickListener(int index){
			this.index=index;
		}
		public MyOnClickListener(){}
		@Override
		public void onClick(View v) {
			switch(v.getId()) {

				case R.id.tv_indicator1:
				case R.id.tv_indicator2:
				case R.id.tv_indicator3:
					mViewPager.setCurrentItem(index, false);
					break;

				case R.id.iv_refresh:
					MobclickAgent.onEvent(baseContext, "qmMineRefresh");
					refreshFragment();
					roateAnim(iv_refresh);
					break;

				case R.id.rl_select_hospital:
					MobclickAgent.onEvent(baseContext, "qmExchangeOrg");
					Intent intent=new Intent(QueueListActivity.this,PMSelectHospitalActivity.class);
					intent.putExtra("type", "0102");
					// Request code 1 is handled in onActivityResult, which reads the chosen
					// hospital from the "vo" extra.
					startActivityForResult(intent, 1);
					break;
				case R.id.iv_back:
					finish();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Keeps the underline and indicator states in step with the pager.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			changeIndex(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// arg0 is the left page and arg1 the scroll fraction, so the underline moves
			// (arg0+arg1) slots: halfway from page 1 to page 2 gives 1.5*flagWith.
			if(arg0==0){
				ViewHelper.setTranslationX(tv_flag, flagWith * arg1);
			}
			if(arg0==1){
				ViewHelper.setTranslationX(tv_flag, flagWith * (arg0+arg1));
			}
			if(arg0==2){
				ViewHelper.setTranslationX(tv_flag, flagWith * (arg0+arg1));
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Disables the current page's indicator and enables the other two; a position outside 0 to 2
	 * changes nothing.
	 */
	private void changeIndex(int position){
		switch(position) {
			case 0:
				tv_indicator1.setEnabled(false);
				tv_indicator2.setEnabled(true);
				tv_indicator3.setEnabled(true);
				break;
			case 1:
				tv_indicator1.setEnabled(true);
				tv_indicator2.setEnabled(false);
				tv_indicator3.setEnabled(true);
				break;

			case 2:
				tv_indicator1.setEnabled(true);
				tv_indicator2.setEnabled(true);
				tv_indicator3.setEnabled(false);
				break;

		}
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

	/**
	 * Appends one queue fragment carrying the hospital plus two empty-state fragments, so a
	 * rebuild must clear mFragments first, as onActivityResult does. It also marks the hospital as
	 * having a queue and saves it under "0102" for the next start.
	 */
	public void initFragment(){
      if(pmSelectHospitalVo!=null){
			tv_hospital_name.setText(pmSelectHospitalVo.fullName);
		  pmSelectHospitalVo.hasQueue=true;
		}
		LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo,"0102");
		Bundle bundle=new Bundle();
		bundle.putSerializable("hosVo", pmSelectHospitalVo);
		FragmentQueueMy fragmentQueueMy=new FragmentQueueMy();
		FragmentEmpty fragmentEmpty;
		fragmentQueueMy.setArguments(bundle);
		mFragments.add(fragmentQueueMy);

		for(int i = 0;i < 2;i++){
			fragmentEmpty=new FragmentEmpty();
			Bundle bundle1=new Bundle();
			// The first empty page gets the lab-test queue message, the second the examination
			// queue message.
			bundle1.putString("empty", i==0 ?"该医院暂无您的检验队列信息": i==1 ?"该医院暂无您的检查队列信息":"");
			fragmentEmpty.setArguments(bundle1);
			mFragments.add(fragmentEmpty);
		}

		// Adapter and page listener are created once; later calls only notify, and POSITION_NONE
		// makes the pager drop and re-request every page.
		if (mAdapter == null) {
			mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

				@Override
				public int getCount() {
					return mFragments.size();
				}

				@Override
				public Fragment getItem(int position) {
					return mFragments.get(position);
				}

				@Override
				public int getItemPosition(Object object) {
					return POSITION_NONE;
				}

			};

			mViewPager.setAdapter(mAdapter);
			mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Keeps every page alive offscreen.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mViewPager.setCurrentItem(0);
		changeIndex(0);
	}

	private int GPS_REQUEST_CODE = 102;
	private int LOCATION_CODE = 101;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 needs RESULT_OK; the GPS and app-settings returns are checked
		// whatever the result.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					PMSelectHospitalVo vo=(PMSelectHospitalVo)data.getSerializableExtra("vo");
					if(vo!=null){
						// Picking the hospital already shown does nothing.
						if(pmSelectHospitalVo!=null&&pmSelectHospitalVo.orgId.equals(vo.orgId)){
							return;
						}
						pmSelectHospitalVo=vo;
						if(pmSelectHospitalVo!=null){
							tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                            mViewPager.removeAllViews();
                            mFragments.clear();
                            initFragment();
						}
					}
					break;
			}
		}
		if (requestCode == GPS_REQUEST_CODE) {
			//由于不知道用户是否真的打开了GPS，所以需要再次判断
			openGPSSettings();
		}
		// Returning from the app's settings page also goes back to the GPS check.
		if( requestCode == LOCATION_CODE){
		openGPSSettings();
	}
	}
	/**
	 * Hands the current hospital to each fragment type that has a refresh method; FragmentEmpty
	 * pages are skipped.
	 */
	public void refreshFragment(){
		for(Fragment fragment:mFragments){
			if(fragment instanceof FragmentQueueMy){
				((FragmentQueueMy)fragment).refresh(pmSelectHospitalVo);
			}else if(fragment instanceof FragmentQueueOther){
				((FragmentQueueOther)fragment).refresh(pmSelectHospitalVo);
			}else if(fragment instanceof FragmentSignNumber){
				((FragmentSignNumber)fragment).refresh(pmSelectHospitalVo);
			}
		}
	}

    PMSelectHospitalTask pmSelectHospitalTask;

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        this.mBdLocation = bdLocation;
        mLocClient.stop();
        pmSelectHospitalTask = new PMSelectHospitalTask();
        pmSelectHospitalTask.execute("0102");
    }

    /**
     * Sends a fixed first argument, the key, longitude and latitude to getOrgByServiceCode, and on
     * success selects the first hospital returned.
     */
    class PMSelectHospitalTask extends AsyncTask<String, Void, ResultModel<List<PMSelectHospitalVo>>> {
        String key;

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(String... strings) {
            List<String> args = new ArrayList<>();
            args.add("hcn.zhuhai");
            key = strings[0];
            args.add(key);
            args.add(mBdLocation.getLongitude() + "");
            args.add(mBdLocation.getLatitude() + "");
			LogUtil.d("ASD",mBdLocation.getCity() + "getCity"+ mBdLocation.getCityCode()+ "getCityCode"+ mBdLocation.getAddrStr()
					+"getAddrStr"+ mBdLocation.getDistrict()+ "getDistrict"+ mBdLocation.getCountryCode()+"getCountryCode");
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByServiceCode", args);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> listResultModel) {
            closeLoadingDialog();
            // statue 1 is success; an empty list leaves the pager empty with no message, while any
            // other status shows the result's own toast.
            if (listResultModel.statue == 1) {
                if (listResultModel.list!=null && !listResultModel.list.isEmpty()) {
                    queueHosData.addAll(listResultModel.list);
					pmSelectHospitalVo=queueHosData.get(0);
                    initFragment();
                }
            } else {
                listResultModel.showToast(baseContext);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending lookup task through the library helper.
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
    }
}

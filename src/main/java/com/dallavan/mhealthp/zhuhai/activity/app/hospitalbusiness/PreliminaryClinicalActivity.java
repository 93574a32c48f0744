/*
 * Lets the user submit pre-diagnosis readings (temperature, systolic and diastolic pressure, and
 * an optional note) against a registration that already exists. The hospital comes from the
 * Intent, otherwise from the default saved under defaultHos, otherwise from a location lookup that
 * takes the first hospital the server returns. The patient comes from the Intent or defaults to
 * the logged-in user. Whenever the hospital or patient changes, getAppointInfo clears the shown
 * registration, disables commit and queries again; commitInfo sends the readings with that
 * registration's id and closes the screen on success.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.view.BsoftActionBar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.ClinicAppointInfoVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Implementing the location listener lets the location client deliver fixes to onReceiveLocation.
 */
public class PreliminaryClinicalActivity extends BaseActivity implements View.OnClickListener,BDLocationListener  {
	private HosVo hosVo;//选择、定位的医院
	private FamilyVo familyVo;//切换的就诊人
	private TextView tv_hospital_name;//选中或定位到的医院名称
	private TextView tv_patient;//就诊人姓名
	private TextView tv_date;//预约日期
	private TextView tv_deptname;//科室名称
	private TextView tv_docname;//医生名称
	private TextView tv_null;//提示预约信息
	/**
	 * This is null whenever no valid registration is shown; the commit button is enabled only in
	 * the same branch that sets it.
	 */
	private ClinicAppointInfoVo clinicAppointInfoVo;//当前预约的医院科室信息
	private EditText et_temperature;//体温
	private EditText et_pressure1;//高压
	private EditText et_pressure2;//低压
	private EditText et_desc;//备注
	private LinearLayout llClinicInfo;//预约的挂号信息根布局
	private TextView tv_commit;//确定
	private RxPermissions rxPermissions;//申请定位权限
	/**
	 * Both the location lookup and manual selection write under this key, so whichever happened
	 * last decides the hospital on the next launch.
	 */
	private String defaultHos = "defaultPreliminaryClinical";//选中的医院存储本地的键


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preliminary_clinical);
		findView();
		initData();
	}

	//获取控件
	@Override
	public void findView(){
		findActionBar();
		actionBar.setTitle("智能预诊");
		actionBar.setBackAction(new BsoftActionBar.Action(){
			@Override
			public void performAction(View view){
				back();
			}

			@Override
			public int getDrawable(){
				return R.drawable.btn_back;
			}
		});

		tv_hospital_name = findViewById(R.id.tv_hospital_name);
		tv_patient = findViewById(R.id.tv_patient);
		tv_date = findViewById(R.id.tv_date);
		tv_deptname = findViewById(R.id.tv_deptname);
		tv_docname = findViewById(R.id.tv_docname);

		tv_null = findViewById(R.id.tv_null);
		et_temperature = findViewById(R.id.et_temperature);
		et_pressure1 = findViewById(R.id.et_pressure1);
		et_pressure2 = findViewById(R.id.et_pressure2);
		et_desc = findViewById(R.id.et_desc);
		tv_commit = findViewById(R.id.tv_commit);
		llClinicInfo = findViewById(R.id.ll_clinic_info);

		findViewById(R.id.tv_toggle_patient).setOnClickListener(this);
		findViewById(R.id.rl_hospital_name).setOnClickListener(this);//点击开通服务的医院面板
		tv_commit.setOnClickListener(this);
	}

	//初始化数据
	private void initData(){
		rxPermissions = new RxPermissions(this);

		Intent intent = getIntent();
		hosVo = (HosVo) intent.getSerializableExtra("hosVo");
		familyVo = (FamilyVo) intent.getSerializableExtra("familyVo");

		//如果没有切换就诊人，则默认为登录者本人
		if (familyVo == null){
			familyVo = new FamilyVo();
			familyVo.mpiId = AppApplication.userInfoVo.mpiId;
			familyVo.personName = AppApplication.userInfoVo.personName;
			familyVo.phoneNo = AppApplication.userInfoVo.phoneNo;
			familyVo.certificate = AppApplication.userInfoVo.certificate;
		}
		tv_patient.setText(familyVo.personName);

		if (hosVo != null){
			tv_hospital_name.setText(hosVo.fullName);
			showLoadingDialog();
			getAppointInfo();
		} else {
			// hosVo is created empty so that the saved default, the location lookup or a manual
			// choice can fill its fields in place.
			hosVo = new HosVo();
			//如果上次选中了医院，则在此不定位
			PMSelectHospitalVo pmSelectHospitalVo = LocalDataUtil.getInstance().getDefaultHospital(defaultHos);
			if (pmSelectHospitalVo != null){
				hosVo.orgId = pmSelectHospitalVo.orgId;
				hosVo.fullName = pmSelectHospitalVo.fullName;
				hosVo.latitude = pmSelectHospitalVo.latitude;
				hosVo.longitude = pmSelectHospitalVo.longitude;
				tv_hospital_name.setText(hosVo.fullName);
				showLoadingDialog();
				getAppointInfo();
			}
			//否则开启定位选择
			else {
				// Because the test is SDK_INT > 23, devices at API level 23 and below start the
				// location client without a runtime request.
				if (android.os.Build.VERSION.SDK_INT > 23){
					rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Boolean>(){
						@Override
						public void call(Boolean aBoolean){
							if (aBoolean){
								// 定位初始化
								initLocation();
								mLocClient.registerLocationListener(PreliminaryClinicalActivity.this); // 注册监听函数
								mLocClient.start();
							} else {
								//没权限，不带经纬度直接查询医院
								getHosListByLocation();
							}
						}
					});
				} else {
					// 定位初始化
					//安卓6.0及以下版本无需动态申请权限
					initLocation();
					mLocClient.registerLocationListener(PreliminaryClinicalActivity.this); // 注册监听函数
					mLocClient.start();
				}
			}
		}
	}

	//=========================== 定位开始======================

	//根据定位获取医院信息
	private void getHosListByLocation(){
		showLoadingDialog();
		List<Object> list = new ArrayList<>();
		// Positional arguments: two fixed strings, then longitude, then latitude, all as strings.
		list.add("hcn.zhuhai");
		list.add("0111");
		//-----如果定位成功，必须传递经纬度；否则传递0;  0-----
		if (mBdLocation != null){
			list.add("" + mBdLocation.getLongitude());
			list.add("" + mBdLocation.getLatitude());
		} else {
			list.add("0");
			list.add("0");
		}

		HttpUtils.addSubscriptionPost(1, "hcn.serviceOpen", "getOrgByServiceCode", list, new HttpSubscriber<JsonResultVo<List<PMSelectHospitalVo>>>(){
			@Override
			protected void onLoadError(String msg){
				closeLoadingDialog();
				showToast(msg);
			}

			@Override
			protected void onLoadSuccess(JsonResultVo<List<PMSelectHospitalVo>> vo){
				if (vo != null && vo.getData() != null && vo.getData().size() > 0){
					// Only the first hospital returned is used; it is saved as the default and
					// also recorded through saveVisitHos.
					PMSelectHospitalVo pmSelectHospitalVo = vo.getData().get(0);
					//存起来上次定位选中的医院
					LocalDataUtil.getInstance().setDefaultHospital(defaultHos, pmSelectHospitalVo);
					LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "0111");

					hosVo.orgId = pmSelectHospitalVo.orgId;
					hosVo.fullName = pmSelectHospitalVo.fullName;
					hosVo.longitude = pmSelectHospitalVo.longitude;
					hosVo.latitude = pmSelectHospitalVo.latitude;

					tv_hospital_name.setText(hosVo.fullName);
					getAppointInfo();
				} else {
					closeLoadingDialog();
					showToast("暂无开通费用查询的医院");
				}
			}
		});
	}
	//======================================定位结束======================

	//查询该就诊人，已有的预约挂号信息
	private void getAppointInfo(){
		// Resetting first means a registration from an earlier hospital or patient cannot be
		// committed if this query fails or returns nothing.
		llClinicInfo.setVisibility(View.GONE);
		tv_null.setVisibility(View.VISIBLE);
		tv_commit.setEnabled(false);
		clinicAppointInfoVo = null;

		List<Object> list = new ArrayList<>();
		Map<String,String> map = new HashMap<>();
		map.put("orgId", hosVo.orgId);
		map.put("identityType", familyVo.certificate.certificateType);
		map.put("identityNo", familyVo.certificate.certificateNo);
		list.add(map);
		HttpUtils.addSubscriptionPost(1, "hcn.preDiagnosis", "getRegistrationInformation", list, new HttpSubscriber<JsonResultVo<ClinicAppointInfoVo>>(){
			@Override
			protected void onLoadError(String msg){
				closeLoadingDialog();
				showToast(msg);
			}

			@Override
			protected void onLoadSuccess(JsonResultVo<ClinicAppointInfoVo> vo){
				closeLoadingDialog();
				// A reply whose registration id is empty leaves the reset state with the
				// empty-state hint visible and commit disabled.
				if (vo != null && vo.getData() != null && !StringUtils.isEmpty(vo.getData().getId())){
					tv_commit.setEnabled(true);
					clinicAppointInfoVo = vo.getData();

					llClinicInfo.setVisibility(View.VISIBLE);
					tv_null.setVisibility(View.GONE);

					tv_deptname.setText(clinicAppointInfoVo.getRegDeptName());
					tv_date.setText(clinicAppointInfoVo.getRegDt());
					tv_docname.setText(clinicAppointInfoVo.getDoctorname());
				}
			}
		});
	}

	//提交预诊数据
	private void commitInfo(){
		showLoadingDialog();
		List<Object> list = new ArrayList<>();
		Map<String,String> map = new HashMap<>();
		map.put("id", clinicAppointInfoVo.getId());
		map.put("orgId", hosVo.orgId);
		map.put("temperature", et_temperature.getText().toString());
		map.put("pressure1", et_pressure1.getText().toString());
		map.put("pressure2", et_pressure2.getText().toString());
		map.put("desc", et_desc.getText().toString());
		list.add(map);
		HttpUtils.addSubscriptionPost(1, "hcn.preDiagnosis", "savePreDiagnosisInformation", list, new HttpSubscriber<JsonResultVo<NullModel>>(){
			@Override
			protected void onLoadError(String msg){
				// On failure only the dialog is dismissed and the screen stays open, so the user
				// can press commit again.
				closeLoadingDialog();
			}

			@Override
			protected void onLoadSuccess(JsonResultVo<NullModel> vo){
				closeLoadingDialog();
				showToast("提交成功");
				finish();
			}
		});
	}


	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.tv_toggle_patient://切换就诊人
			Intent intent = new Intent(baseContext, AppointChangePatientActivity.class);
			intent.putExtra("vo", familyVo);
			intent.putExtra("type", 111);
			startActivityForResult(intent, 17);
			break;
		case R.id.rl_hospital_name://切换医院
			intent = new Intent(baseContext, PMSelectHospitalActivity.class);
			intent.putExtra("type", "0111");
			intent.putExtra("tip", "已开通智能预诊医院");
			startActivityForResult(intent, 101);
			break;
		case R.id.tv_commit://确定
			// The three readings are checked in order and the first empty one stops submission;
			// the note is optional.
			if (StringUtils.isEmpty(et_temperature.getText().toString())){
				showToast("请填写体温");
				return;
			}
			if (StringUtils.isEmpty(et_pressure1.getText().toString())){
				showToast("请填写收缩压");
				return;
			}
			if (StringUtils.isEmpty(et_pressure2.getText().toString())){
				showToast("请填写舒张压");
				return;
			}
			commitInfo();
			break;
		}
	}
	@Override
	public void onReceiveLocation(BDLocation bdLocation){
		//初始化当前定位
		this.mBdLocation = bdLocation;
		//当前定位只需要执行一次，执行完停止
		mLocClient.stop();
		//查询定位附近开通该服务的医院
		getHosListByLocation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled screen or one that returns no Intent leaves the patient and hospital
		// unchanged.
		if (resultCode == Activity.RESULT_OK && data != null){
			if (requestCode == 17){
				// The returned patient replaces familyVo, and the registration query runs again
				// for them.
				familyVo = (FamilyVo) data.getSerializableExtra("data");
				if (familyVo != null){
					tv_patient.setText(familyVo.personName);
				}
				showLoadingDialog();
				getAppointInfo();
			} else if (requestCode == 101){
				PMSelectHospitalVo pmSelectHospitalVo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
				//存起来选中的医院
				LocalDataUtil.getInstance().setDefaultHospital(defaultHos, pmSelectHospitalVo);

				hosVo.orgId = pmSelectHospitalVo.orgId;
				hosVo.fullName = pmSelectHospitalVo.fullName;
				hosVo.longitude = pmSelectHospitalVo.longitude;
				hosVo.latitude = pmSelectHospitalVo.latitude;
				tv_hospital_name.setText(hosVo.fullName);
				showLoadingDialog();
				getAppointInfo();
			}
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancels pending requests so their callbacks stop touching views after the screen is
		// destroyed.
		HttpUtils.cancelHttpRequest();
	}
}

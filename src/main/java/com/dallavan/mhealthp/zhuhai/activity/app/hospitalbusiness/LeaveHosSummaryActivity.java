/*
 * Shows the discharge summary for one hospital stay. onCreate binds the views in findView, then
 * initData reads the organisation id and the two record identifiers from the launching Intent,
 * attaches a drug list adapter and posts a single request. When the reply carries data, setData
 * fills the text fields, renders the summary HTML in the WebView and gives the drug list to the
 * adapter. onDestroy cancels outstanding requests through HttpUtils.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.hospitalbusiness.DrugListAdapter;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.DischargeSummaryVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.MaxListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveHosSummaryActivity extends BaseActivity{
	private String orgId;
	private String inHospitalRecordNumber;
	private String inHospitalRecordCode;

	private TextView tv_patient;
	private TextView tv_idcard;
	private TextView tv_hos_record_num;
	private TextView tv_out_diagnose;
	private TextView tv_in_diagnose;
	private TextView tv_in_date;
	private TextView tv_in_day;
	private TextView tv_hos_stay;
	private TextView tv_hos;
	private TextView tv_dept;
	private TextView tv_bedNumber;
	private TextView tv_medicalType;
	private TextView tv_medicalNo;
	private TextView tv_nurseInCharge;
	private TextView tv_doctorInCharge;
	private MaxListView mlv_drugList;
	//药品列表适配器
	private DrugListAdapter drugListAdapter;
	private WebView webview;


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activvity_leave_hos_summary);

		// findView must run before initData, because initData uses mlv_drugList and the request
		// callbacks write into the bound views.
		findView();
		initData();
	}

	@Override
	public void findView(){
		findActionBar();
		actionBar.setTitle("出院小结");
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
		tv_patient = $(R.id.tv_patient);
		tv_idcard = $(R.id.tv_idcard);
		tv_hos_record_num = $(R.id.tv_hos_record_num);
		tv_out_diagnose = $(R.id.tv_out_diagnose);
		tv_in_diagnose = $(R.id.tv_in_diagnose);
		tv_in_date = $(R.id.tv_in_date);
		tv_in_day = $(R.id.tv_in_day);
		tv_hos_stay = $(R.id.tv_hos_stay);
		tv_hos = $(R.id.tv_hos);
		tv_dept = $(R.id.tv_dept);
		tv_bedNumber = $(R.id.tv_bedNumber);
		tv_medicalNo = $(R.id.tv_medicalNo);
		tv_medicalType = $(R.id.tv_medicalType);
		tv_nurseInCharge = $(R.id.tv_nurseInCharge);
		tv_doctorInCharge = $(R.id.tv_doctorInCharge);
		mlv_drugList = $(R.id.mlv_drugList);
		webview  = (WebView) findViewById(R.id.webview);
	}

	/**
	 * Missing extras come back as null and are placed into the request map unchanged.
	 */
	private void initData(){
		Intent intent = getIntent();
		orgId = intent.getStringExtra("orgId");
		inHospitalRecordNumber = intent.getStringExtra("inHospitalRecordNumber");
		inHospitalRecordCode = intent.getStringExtra("inHospitalRecordCode");
		// The adapter exists before the request is sent, so setData can always call setmList on
		// it.
		drugListAdapter = new DrugListAdapter(baseContext, R.layout.item_druglist);
		mlv_drugList.setAdapter(drugListAdapter);

		getData();
	}

	/**
	 * A null vo returns with every view untouched; otherwise each field is written straight from
	 * the response without a null check of its own.
	 */
	private void setData(DischargeSummaryVo vo){
		if (vo == null){
			return;
		}
		tv_hos.setText(vo.getOrgName());
		tv_patient.setText(vo.getPatName() + "  " + vo.getSexStr() + "  " + vo.getPatAge() + "岁");
		tv_idcard.setText("证件号码  " + CommonUtil.getCardStrToHide(vo.getCertificateNo()));
		tv_bedNumber.setText(vo.getBedNumber());
		tv_doctorInCharge.setText(vo.getDoctorInCharge());
		tv_in_diagnose.setText(vo.getDiagnosis());
		tv_dept.setText(vo.getDepartmentName());
		// The stay number shown comes from the Intent extra, not from the response.
		tv_hos_record_num.setText("住院号 " + inHospitalRecordCode);
		tv_medicalType.setText(vo.getMedicalType());
		tv_medicalNo.setText(vo.getMedicalNo());
		tv_in_date.setText(vo.getInDate());
		// The day count is computed by DateUtil.getGapCount from the in and out dates; the next
		// line trims both from the full date-time pattern to date only.
		tv_in_day.setText(DateUtil.getGapCount(vo.getInDate(), vo.getOutDate()) + "天");
		tv_hos_stay.setText(DateUtil.formatTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", vo.getInDate()) + "～" + DateUtil.formatTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", vo.getOutDate()));
		tv_nurseInCharge.setText(vo.getNurseInCharge());
		tv_out_diagnose.setText(vo.getLeaveDiagnosis());
		//显示网页
		if (!StringUtils.isEmpty(vo.getLeaveSummary())){
			// 后台返回的是HTML内容，baseUrl传null即可
			webview.loadDataWithBaseURL(null, vo.getLeaveSummary(), "text/html", "utf-8", null);
		}

		drugListAdapter.setmList(vo.getDrugList());
	}

	/**
	 * The service takes a positional argument list whose only element is the map of the three
	 * identifiers.
	 */
	private void getData(){
		showLoadingDialog();
		List<Object> list = new ArrayList<>();
		Map<String,String> map = new HashMap<>();
		map.put("orgId", orgId);
		map.put("inHospitalRecordNumber", inHospitalRecordNumber);
		map.put("inHospitalRecordCode", inHospitalRecordCode);
		list.add(map);

		HttpUtils.addSubscriptionPost(1, "hcn.inpatientQueue", "dischargeSummary", list, new HttpSubscriber<JsonResultVo<DischargeSummaryVo>>(){
			@Override
			protected void onLoadError(String msg){
				closeLoadingDialog();
				showToast(msg);
			}

			@Override
			protected void onLoadSuccess(JsonResultVo<DischargeSummaryVo> vo){
				closeLoadingDialog();
				// The loading dialog is closed in both callbacks; a reply without data leaves the
				// screen as it was.
				if(vo != null && vo.getData() != null)  setData(vo.getData());
			}
		});
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops pending requests so their callbacks no longer update this screen after it is
		// destroyed.
		HttpUtils.cancelHttpRequest();
	}
}

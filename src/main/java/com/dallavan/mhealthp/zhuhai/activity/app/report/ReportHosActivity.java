/*
 * Lets the user pick a hospital that offers the report service and reports the choice by
 * broadcast. onCreate reads the "action" extra, then PMSelectHospitalTask fetches hospitals for
 * service code "0104" in the background. filter keeps either all of them or only those whose
 * property "010401" is "1", depending on the action, and rebuilds tags for previously visited
 * hospitals still in the list. A choice from the list, a history tag or the search screen is saved
 * to history, wrapped into a HosVo and broadcast with the action, and then the screen closes.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.report;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.service.SearchServiceHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.SelectServiceHosAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMServicePropertysVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.FlowLayout;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.TagView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择开通检验医院
 *
 */
public class ReportHosActivity extends BaseActivity {

	/**
	 * Broadcast action of the caller; it also selects the filter mode, and filter calls equals on
	 * it, so the intent must supply it.
	 */
	public String action;
	public ListView listView;
	public PMSelectHospitalTask pmSelectHospitalTask;
	public SelectServiceHosAdapter adapter;
	private SimpleToolbar simple_toolbar;
	private FlowLayout fl_visit_hospital;

	private List<PMSelectHospitalVo> hisListHospital;

	/**
	 * 服务id
	 */
	private String service_id = "hcn.serviceOpen";

	/**
	 * 接口方法名
	 */
	private String service_method = "getOrgByServiceCode";

	/**
	 * 开通报告查询的医院
	 */
	private List<PMSelectHospitalVo> listHospital = new ArrayList<PMSelectHospitalVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_hos);
		findView();
		initData();
	}

	@Override
	public void findView() {
		action = getIntent().getStringExtra("action");
		simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
		simple_toolbar.setMainTitle("选择医院");
		simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);
		simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				back();
			}
		});
		simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(baseContext, SearchServiceHosActivity.class);
				// The search screen receives the current filtered list and returns its pick
				// through onActivityResult with request code 1.
				intent.putExtra("list", (Serializable) listHospital);
				startActivityForResult(intent, 1);
			}
		});
		listView = (ListView) findViewById(R.id.lv_listview);
		fl_visit_hospital = (FlowLayout) findViewById(R.id.fl_visit_hospital);

	}

	/**
	 * Records the hospital in the local history under the key "0104", the same key filter reads
	 * back for the history tags.
	 */
	private void updateHis(PMSelectHospitalVo hos) {
		LocalDataUtil.getInstance().saveVisitHos(hos, "0104");
	}

	public void initData() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes listHospital, the list last handed to the adapter, so rows and
				// entries line up.
				PMSelectHospitalVo hos = listHospital.get(position);
				updateHis(hos);
				HosVo hosVo = new HosVo();
				hosVo.fullName = hos.fullName;
				hosVo.orgId = hos.orgId;
				hosVo.localOrgId = hos.localOrgId;

				Intent intentReg = new Intent();
				intentReg.putExtra("result", hosVo);
				intentReg.setAction(action);
				sendBroadcast(intentReg);
				back();
			}
		});
		// The adapter starts on the still empty list; filter later gives it the fetched hospitals
		// through refresh.
		adapter = new SelectServiceHosAdapter(baseContext, listHospital);
		listView.setAdapter(adapter);
		pmSelectHospitalTask = new PMSelectHospitalTask();
		pmSelectHospitalTask.execute();
	}

	/**
	 * 过滤一下医院
	 */
	public void filter(List<PMSelectHospitalVo> list) {
		// The list is emptied before the action is checked, so for an action matching neither
		// branch it stays empty and no refresh is issued.
		listHospital.clear();
		// 过滤开通自助报告查询的
		if (action.equals("com.dallavan.mhealthp.app.report.hos1")) {
			// For the first action the fetched list replaces the field outright, so later clicks
			// and the search screen read that list itself.
			listHospital = list;
			adapter.refresh(listHospital);
		} else if (action.equals("com.dallavan.mhealthp.app.report.hos2")) {
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < list.get(i).servicePropertys.size(); j++) {
					PMServicePropertysVo psv = list.get(i).servicePropertys.get(j);
					// A hospital qualifies through a servicePropertys entry with code "010401" and
					// data "1"; for example properties ("010300","1") and ("010401","1") add it
					// when the loop reaches the second entry.
					if (psv.exPropertyCode.equals("010401") && psv.exPropertyData.equals("1")) {
						PMSelectHospitalVo hos = list.get(i);
						listHospital.add(hos);
					}
				}
			}
			adapter.refresh(listHospital);
		}

		hisListHospital = LocalDataUtil.getInstance().getHasVisitHospital("0104");
		fl_visit_hospital.removeAllViews();
		// 显示访问过且仍在列表中的医院
		if (hisListHospital != null && hisListHospital.size() > 0) {
			for (int i = 0; i < hisListHospital.size(); i++) {
				String name = hisListHospital.get(i).fullName;
				if (StringUtil.isEmpty(name) || name.equals("null")) {
					continue;
				}
				boolean flag = false;
				for (int j = 0; j < listHospital.size(); j++) {
					if (listHospital.get(j).orgId.equals(hisListHospital.get(i).orgId)) {
						flag = true;
					}
				}
				if (flag) {
					// i is the index in hisListHospital, not among the tags shown, so the tag's
					// click handler fetches the matching history entry even when earlier entries
					// were skipped.
					fl_visit_hospital.addView(getItem(fl_visit_hospital, name, i));
				}
			}
		}

	}

	public View getItem(FlowLayout container, String name, final int position) {
		TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text, container, false);
		TextView tv = (TextView) tagView.getTagView();
		tv.setText(name);
		tagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (hisListHospital == null || hisListHospital.size() == 0) {
					return;
				}
				PMSelectHospitalVo hos = hisListHospital.get(position);

				HosVo hosVo = new HosVo();
				hosVo.fullName = hos.fullName;
				hosVo.orgId = hos.orgId;
				hosVo.localOrgId = hos.localOrgId;

				Intent intentReg = new Intent();
				intentReg.setAction(action);
				intentReg.putExtra("result", hosVo);
				sendBroadcast(intentReg);
				updateHis(hos);
				back();
			}
		});
		return tagView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search does nothing; only RESULT_OK with request code 1 is handled, and the
		// result must carry the chosen hospital under "vo".
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:// 搜索医院
					PMSelectHospitalVo vo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
					updateHis(vo);
					HosVo hosVo = new HosVo();
					hosVo.fullName = vo.fullName;
					hosVo.orgId = vo.orgId;
					hosVo.localOrgId = vo.localOrgId;

					Intent intentReg = new Intent();
					intentReg.setAction(action);
					intentReg.putExtra("result", hosVo);
					sendBroadcast(intentReg);
					back();
					break;
			}
		}
	}

	/**
	 * 查询哪些医院开通了报告查询服务
	 */
	class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<List<PMSelectHospitalVo>> doInBackground(
				Void... params) {
			// Parameters go in the order the remote method reads them: a fixed organization code,
			// service code "0104", then "0" as start and "0" as end.
			List<Object> methodParams = new ArrayList<Object>();
			methodParams.add("hcn.zhuhai");
			methodParams.add("0104");
			methodParams.add("0");//开始
			methodParams.add("0");//结束
			ResultModel<List<PMSelectHospitalVo>> model = HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest",
					service_id, service_method, methodParams);
			return model;
		}

		@Override
		protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
			closeLoadingDialog();
			// filter runs only on status 1 with a non-empty list; any other outcome leaves the
			// list empty and shows a toast that no hospital offers the service.
			if (result.statue == 1 && result.list != null && result.list.size() > 0) {//查询成功
				filter(result.list);
			} else {
				Toast.makeText(baseContext, "暂无开通报告查询的医院", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

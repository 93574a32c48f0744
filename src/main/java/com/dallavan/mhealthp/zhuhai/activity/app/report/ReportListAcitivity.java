/*
 * Shows report query results, either from a list passed in the intent or, when none is passed, by
 * asking the server. initData reads the patient and query fields from the extras and fills the
 * header, hiding the number row when no number is given. Without a "list" extra, GetDataTask
 * queries the report list in the background with the "hospitalVo" extra's orgId and, on success,
 * hands the rows to setData, which binds ReportAdapter.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.report;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.report.ReportAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportListVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果列表
 */
public class ReportListAcitivity extends BaseActivity {

	public ListView listView;
	public List<ReportListVo> list = new ArrayList<ReportListVo>();
	public TextView tv_name, tv_hospital, tv_type, tv_num;
	public ReportAdapter adapter;
	public String name, num, type, hospital, idCard, orgId;
	public String reportIndex;
	private GetDataTask getDataTask;
	public HosVo hospitalVo;
	public LinearLayout ll_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_list);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("报告查询结果");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		ll_num = (LinearLayout) findViewById(R.id.ll_num);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_num = (TextView) findViewById(R.id.tv_num);
	}

	@SuppressWarnings("unchecked")
	public void initData() {
		Intent intent = getIntent();
		// A null list means the caller passed only query fields, which routes to the server
		// request below.
		list = (List<ReportListVo>) intent.getSerializableExtra("list");
		name = intent.getStringExtra("name");
		hospital = intent.getStringExtra("hospital");
		type = intent.getStringExtra("type");
		reportIndex = intent.getStringExtra("reportIndex");
		num = intent.getStringExtra("num");
		idCard = intent.getStringExtra("idCard");
		orgId = intent.getStringExtra("orgId");

		tv_name.setText(name);
		tv_hospital.setText(hospital);
		tv_type.setText(type);

		if (!StringUtils.isEmpty(num)) {
			tv_num.setText(num);
		} else {
			ll_num.setVisibility(View.GONE);
		}
		if (list != null) {
			setData();
		} else {
			// Only this branch reads "hospitalVo"; GetDataTask uses its orgId, so a caller that
			// passes no list must supply it.
			hospitalVo = (HosVo) getIntent().getSerializableExtra("hospitalVo");
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}
	}

	public void setData() {
		// The org id given to the adapter comes from hospitalVo when it was loaded, otherwise from
		// the "orgId" extra that accompanies a ready list.
		adapter = new ReportAdapter(baseContext, list, 2, hospitalVo != null ? hospitalVo.orgId : orgId);
		listView.setAdapter(adapter);
	}

	class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<ReportListVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<List<ReportListVo>> doInBackground(Void... params) {
			// Seven positional parameters: org id, report index, name, number, two empty strings,
			// then the id card.
			List<Object> methodParams = new ArrayList<Object>();
			methodParams.add(hospitalVo.orgId);
			methodParams.add(reportIndex);
			methodParams.add(name);
			methodParams.add(num);
			methodParams.add("");
			methodParams.add("");
			methodParams.add(idCard);
			ResultModel<List<ReportListVo>> result = HttpApi.parserArray(ReportListVo.class, "*.jsonRequest", "hcn.report", "directQueryReportList", methodParams);

			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<List<ReportListVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A null result only closes the dialog; status 1 with rows binds the list, status 1
			// without rows reports no data, and any other status reports a failure.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						list = result.list;
						setData();
					} else {
						Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(baseContext, "数据获取失败", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

}

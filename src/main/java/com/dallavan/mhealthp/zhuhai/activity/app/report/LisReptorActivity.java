/*
 * Shows one lab test report: header fields, then a list of result items, each with a reference
 * range and a value colored red when it is out of range. When the "isDatail" extra is true, the
 * report comes from a serialized ReportVo in the "vo" extra. Otherwise a background request
 * fetches it using the odsId and readFlag of the "listVo" extra. Both paths store the report in
 * reportVo, replace detailVos with its details when present, and call setView, which fills the
 * header and refreshes the adapter. Lifecycle callbacks drive analytics page tracking and forward
 * activity results to the share SDK.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.report.LisDetailVo;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportListVo;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportVo;
import com.dallavan.mhealthp.zhuhai.model.event.ReportReadEvent;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.view.MaxListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lis报告单
 */
public class LisReptorActivity extends BaseActivity{
	private ImageView iv_share;
	MaxListView listView;
	LisReportAdapter adapter;
	LayoutInflater mLayoutInflater;
	ReportVo reportVo;
	/**
	 * Starts as an empty list so the adapter's getCount works before any data arrives. It is later
	 * replaced rather than appended to, which the adapter picks up because it reads this field on
	 * every call.
	 */
	List<LisDetailVo> detailVos = new ArrayList<>();
	GetDataTask task;
	ReportListVo listVo;
	/**
	 * Chooses the data source in onCreate: true reads the report from the Intent, false fetches it
	 * with GetDataTask.
	 */
	boolean isDatail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lis_reptor);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		listVo = (ReportListVo) getIntent().getSerializableExtra("listVo");
		isDatail = getIntent().getBooleanExtra("isDatail",false);
		// Must run before setView, because setView uses the adapter created here and initHeader
		// looks up views in the inflated layout.
		findView();
		if(isDatail){
			reportVo = (ReportVo) getIntent().getSerializableExtra("vo");
			if(reportVo != null && reportVo.details != null){
				detailVos = reportVo.details;
			}
			setView();
		}else{
			// This path relies on the "listVo" extra, because doInBackground reads listVo.odsId
			// and listVo.readFlag.
			task = new GetDataTask();
			task.execute();
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("检验报告详情");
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

		listView = (MaxListView) findViewById(R.id.listView);
		adapter = new LisReportAdapter();
		listView.setAdapter(adapter);

        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Records the share click as an analytics event before opening the platform
				// picker.
				MobclickAgent.onEvent(baseContext, "reportLisShare");
                showSharePlatform();
            }
        });
	}

	/**
	 * Requires a non-null reportVo, which setView checks before calling this.
	 */
	void initHeader(){
		((TextView)findViewById(R.id.tv_labName)).setText(getValue(reportVo.labName));
		((TextView)findViewById(R.id.tv_orgName)).setText(getValue(reportVo.orgName));
		((TextView)findViewById(R.id.tv_rpOrgName)).setText(getValue(reportVo.rpOrgName));
		((TextView)findViewById(R.id.tv_createDt)).setText(DateUtil.formatDateStr(reportVo.createDt,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
		((TextView)findViewById(R.id.tv_reportDt)).setText(DateUtil.formatDateStr(reportVo.reportDt,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
		((TextView)findViewById(R.id.tv_comment)).setText(getValue(reportVo.diagnoseDesc));
		// When patient is null the name view keeps whatever the layout gives it.
		if(reportVo.patient!=null) {
			((TextView) findViewById(R.id.tv_name)).setText(getValue(reportVo.patient.name));
		}
	}

	public String getValue(String str){
		// Matches the literal text "null" in any letter case, so "NULL" and "Null" also become
		// "无", just like an empty string.
		if(StringUtil.isEmpty(str) || "null".equals(str.toLowerCase())){
			return "无";
		}else{
			return str;
		}
	}

	private void setView() {
		// In detail mode a missing "vo" extra ends here, leaving the header unfilled and showing
		// no toast.
		if(reportVo == null){
            return;
        }
		initHeader();
		// With no detail items the list stays empty and a toast says there is no report data.
		if(detailVos != null && detailVos.size() >0) {
			adapter.notifyDataSetChanged();
		}else{
			Toast.makeText(baseContext,"暂无报告数据",Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the fetch so onPostExecute does not touch a destroyed activity.
		AsyncTaskUtil.cancelTask(task);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of a share flow on to UMShareAPI so it can finish that flow.
        UMShareAPI.get(LisReptorActivity.this).onActivityResult(requestCode, resultCode, data);
	}

	class LisReportAdapter extends BaseAdapter {
		public LisReportAdapter() {
		}

		@Override
		public int getCount() {
			return detailVos.size();
		}

		@Override
		public LisDetailVo getItem(int position) {
			return detailVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Holder lookups happen once per inflated row. Recycled rows reuse the tagged
				// holder.
				view = mLayoutInflater.inflate(R.layout.report_lis_item, null);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.value = (TextView) view.findViewById(R.id.value);
				holder.range = (TextView) view.findViewById(R.id.range);
				holder.units = (TextView) view.findViewById(R.id.units);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			LisDetailVo vo = getItem(position);
			holder.title.setText(vo.labName);

			// Computed again on every bind, and the result is used both for the range text and for
			// the red/black decision below.
			double[] referRange = getReferRange(vo);
			holder.range.setText(
					referRange != null ?
									("参考值范围:(" + getPrettyNumber(referRange[0]) + "-" + getPrettyNumber(referRange[1]) + ")")
							: ""
			);

			holder.units.setText(vo.resultUnit);
			holder.value.setText(vo.result);

			// Stays null for non-numeric results such as text findings; a null result is not
			// parsed and also stays null.
			Double result = null;
			try {
				if (vo.result != null) {
					result = Double.parseDouble(vo.result);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// Red only when both a range and a numeric result exist and the result lies outside the range
			int fontColor = (referRange == null || result == null
					|| (result >= referRange[0] && result <= referRange[1]))
					? Color.BLACK : Color.RED;

			holder.value.setTextColor(fontColor);

			return view;
		}

		/**
		 * Strips trailing zeros and avoids exponent notation, so 5.10 prints as "5.1" and 100.0 as
		 * "100" rather than "1E+2".
		 */
		public String getPrettyNumber(Double number) {
			return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
		}

		/**
		 * Gathers every number parsed from both bounds and returns [min, max], so swapped bounds
		 * still work. For example, referUpper "3.5" with referLower "5.1" gives [3.5, 5.1]. It
		 * returns null when nothing parses, which hides the range text and keeps the value black.
		 */
		private double[] getReferRange(LisDetailVo detailVo) {
			String referUpper = detailVo.referUpper;
			String referLower = detailVo.referLower;
			List<Double> validRefer = new ArrayList<>();

			parseReferValue(referUpper, validRefer);
			parseReferValue(referLower, validRefer);

			if (validRefer.size() > 0) {
				Double minValid= null;
				Double maxValid = null;
				for (Double d : validRefer) {
					minValid = minValid == null ? d : Math.min(d, minValid);
					maxValid = maxValid == null ? d : Math.max(d, maxValid);
				}
				return new double[]{minValid, maxValid};
			}

			return null;
		}

		/**
		 * Text containing "-" is split on it and each part that parses is added, so "3.5-5.1" adds
		 * 3.5 and 5.1. Parts that do not parse are logged and skipped.
		 */
		private void parseReferValue(String raw, List<Double> result) {
			if (raw != null) {
				if (raw.contains("-")) {
					for (String str : raw.split("-")) {
						try {
							result.add(Double.valueOf(str));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						result.add(Double.valueOf(raw));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		public class ViewHolder {
			public TextView title;
			public TextView value;
			public TextView range;
			public TextView units;
		}
	}
	/**
	 * Shows the loading dialog, requests the report in the background, then fills the view on the
	 * UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ReportVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ReportVo> doInBackground(Void... params) {
			ArrayList<Object> param = new ArrayList<Object>();
			// The server call takes odsId first and readFlag second.
			param.add(listVo.odsId);
			param.add(listVo.readFlag);
			return HttpApi.parserData(ReportVo.class, "*.jsonRequest", "hcn.labReport", "getLabReport", param);
		}

		@Override
		protected void onPostExecute(ResultModel<ReportVo> resultModel) {
			super.onPostExecute(resultModel);
			closeLoadingDialog();
			if(resultModel != null){
				// A statue of 1 means success. Any other value shows the message carried by the
				// result model.
				if(resultModel.statue == 1){
					// Even when data is null, a successful status still posts the read event
					// below.
					if (resultModel.data != null) {
						reportVo = resultModel.data;
						if(reportVo.details != null){
							detailVos = reportVo.details;
						}
						setView();
					}
					// 报告单改为已读。
					if ("0".equals(listVo.readFlag)) {
						EventBus.getDefault().post(new ReportReadEvent(listVo.odsId));
					}
				}else{
					resultModel.showToast(baseContext);
				}
			}else{
				// A null result model means no usable response, so a generic load-failure toast is
				// shown.
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics time the visible period of this screen.
		MobclickAgent.onPageStart("LisReptorActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LisReptorActivity");
		MobclickAgent.onPause(baseContext);
	}
}

/*
 * Shows a child's growth chart: seven standard-deviation reference curves from GrowCache for the
 * child's sex, plus the child's own measurements fetched from the server. onCreate reads the id
 * and sex extras, builds the chart with the weight-for-age curves, then starts GetDataTask. When
 * the task succeeds it stores growModel, overlays the child's line, fills the development and
 * advice texts and lists each record. The popup switches type between weight/age, height/age and
 * weight/height, and changeChart then rebuilds the reference curves and re-adds the child's line.
 * The fields sex and type drive every axis and curve lookup.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.GrowCache;
import com.dallavan.mhealthp.zhuhai.model.my.GrowModel;
import com.dallavan.mhealthp.zhuhai.model.my.GrowValueModel;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//儿童生长曲线
public class GrowthCurveActivity extends BaseActivity {
	LayoutInflater mLayoutInflater;
	private LinearLayout llContent;
	LineChart mChart;
	PopupWindow popupWindow;
	/**
	 * Record id read from the "id" extra; it is the only parameter sent with the growth request.
	 */
	String mpiId;
	/**
	 * 1 or 2 selects the GrowCache tables; 0 closes the screen, and any other value yields empty
	 * axes and curves.
	 */
	int sex;
	TextView tType,develop,guide;
	LinearLayout typeView;
	/**
	 * Chart kind: 1 weight/age, 2 height/age, 3 weight/height. It starts at 1, which matches text1
	 * being highlighted when the popup is first built.
	 */
	int type = 1;
	TextView tv_vunit,tv_hunit;
	GetDataTask task;
	/**
	 * Stays null until the request succeeds, so setMyData checks it before use.
	 */
	GrowModel growModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_curve);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mpiId = getIntent().getStringExtra("id");
		sex = getIntent().getIntExtra("sex", 0);
		// A missing sex extra defaults to 0, so the screen finishes before any view lookup or
		// request is made.
		if(sex==0){
			finish();
			return;
		}
		findView();
		// Started after findView so the views used by onPostExecute already exist.
		task=new GetDataTask();
		task.execute();

	}


	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("儿童生成曲线");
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
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		tv_vunit = (TextView) findViewById(R.id.tv_vunit);
		tv_hunit = (TextView) findViewById(R.id.tv_hunit);
		typeView = (LinearLayout) findViewById(R.id.typeView);
		tType = (TextView) findViewById(R.id.type);
		typeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		develop = (TextView) findViewById(R.id.develop);
		guide = (TextView) findViewById(R.id.guide);

		// At this point the chart shows only the reference curves for type 1; the child's line is
		// added once data arrives.
		createChart();

	}


	private void showWindow(View parent) {
		// The popup is inflated once and reused, so the selected item's highlight persists between
		// openings.
		if (popupWindow == null) {
			View view = mLayoutInflater.inflate(R.layout.grown_popup, null);

			((TextView) view.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.gray_text));
			view.findViewById(R.id.text1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View parent) {
							// Re-picking the current type only dismisses, skipping the rebuild and
							// the two-second animation.
							if(1!=type){
								type = 1;
								((TextView) view.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.gray_text));
								((TextView) view.findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.white));
								((TextView) view.findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.white));
								tType.setText("体重/年龄  ");
								tv_vunit.setText("体重(KG)");
								tv_hunit.setText("年龄(月)");
								changeChart();
							}
							popupWindow.dismiss();

						}
					});
			view.findViewById(R.id.text2).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View parent) {
							if(2!=type){
								type = 2;
								((TextView) view.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.white));
								((TextView) view.findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.gray_text));
								((TextView) view.findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.white));
								tType.setText("身高/年龄  ");
								tv_vunit.setText("身高(CM)");
								tv_hunit.setText("年龄(月)");
								changeChart();
							}
							popupWindow.dismiss();

						}
					});
			view.findViewById(R.id.text3).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View parent) {
							if(3!=type){
								type = 3;
								((TextView) view.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.white));
								((TextView) view.findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.white));
								((TextView) view.findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.gray_text));
								tType.setText("体重/身高  ");
								tv_vunit.setText("体重(KG)");
								// For weight/height the horizontal axis is height, so
								// getMyLineDateSets matches points by height instead of month.
								tv_hunit.setText("身高(CM)");
								changeChart();
							}
							popupWindow.dismiss();

						}
					});

			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// An alpha of 0 makes this background fully transparent; a non-null background is what
		// lets outside touches dismiss the popup on older platform versions.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		 // Anchored directly below the tapped type selector.
		 popupWindow.showAsDropDown(parent);
	}

	void createChart() {
		mChart = (LineChart) findViewById(R.id.chart);
		mChart.setDrawUnitsInChart(true);
		// if enabled, the chart will always start at zero on the y-axis
		mChart.setStartAtZero(false);
		// disable the drawing of values into the chart
		mChart.setDrawYValues(false);
		mChart.setDrawBorder(true);
		// Only the left and bottom borders are drawn, so they act as the two axes.
		mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.LEFT,BarLineChartBase.BorderPosition.BOTTOM});
		mChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
		mChart.setDescription("");
		mChart.setNoDataTextDescription("无数据！");
		mChart.setDrawGridBackground(false);
		mChart.setDrawVerticalGrid(false);
		mChart.setHighlightEnabled(false);
		mChart.setTouchEnabled(true);
		// 设置是否可以拖拽
		mChart.setDragEnabled(true);
		// 设置是否可以缩放
		mChart.setScaleEnabled(true);
		// 默认情况下，x轴和y轴可以单独放大和缩小。这个备选项将强制水平和垂直缩放在一起
		mChart.setPinchZoom(true);
		// if disabled, highlighted lines are only drawn on touch-down moves and
		// are never "locked"
		mChart.setHighlightIndicatorEnabled(false);

		// getLineDate reads sex and type, so both must already be set when the chart is created.
		mChart.setData(getLineDate());
		mChart.animateX(2000);
	}


	/**
	 * setData replaces every dataset, including a previous "me" line, so the following setMyData
	 * adds the child's line exactly once for the new type.
	 */
	void changeChart() {
		mChart.setData(getLineDate());
		mChart.animateX(2000);
		setMyData();
	}

	/**
	 * 获取linedata
	 *
	 * @return
	 */
	public LineData getLineDate() {
		// X labels and all seven curves come from the same sex and type, so each entry index lines
		// up with its label.
		LineData lineData = new LineData(getX(),getDataSets());
		return lineData;
	}

	/**
	 * 标准差参考线
	 *
	 * @return
	 */
	public ArrayList<LineDataSet> getDataSets() {
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		// Added from −3 SD up to +3 SD, with SD0 as the median line.
		dataSets.add(getLineDateSets("SD3neg"));
		dataSets.add(getLineDateSets("SD2neg"));
		dataSets.add(getLineDateSets("SD1neg"));
		dataSets.add(getLineDateSets("SD0"));
		dataSets.add(getLineDateSets("SD1"));
		dataSets.add(getLineDateSets("SD2"));
		dataSets.add(getLineDateSets("SD3"));
		return dataSets;
	}

	/**
	 * 生成线
	 *
	 * @return
	 */
	public LineDataSet getLineDateSets(String label) {
		// The label selects both the cached series and its color.
		LineDataSet createBarDataSet = new LineDataSet(getY(label), label);
		createBarDataSet.setColor(getColor(label));
		createBarDataSet.setDrawCircles(false);
		createBarDataSet.setLineWidth(1f);
		return createBarDataSet;
	}

	/**
	 * 添加本人曲线并显示发育情况和建议
	 */
	public void setMyData() {
		// Appends to whatever data the chart holds, so callers must reset the data first;
		// otherwise a second "me" line would stack on the first.
		if(growModel!=null&&growModel.list!=null&&growModel.list.size()>0){
			LineData chartData = (LineData) mChart.getData();
			chartData.addDataSet(getMyLineDateSets("me"));
			mChart.invalidate();
		}

		if(growModel!=null&&growModel.guide!=null){
			// The texts follow the selected type; an empty development text reads as normal and an
			// empty advice text as none.
			switch (type){
				case 1:
					if(!StringUtil.isEmpty(growModel.guide.weightDevelopment)){
						develop.setText("生长发育情况："+growModel.guide.weightDevelopment);
					}else{
						develop.setText("生长发育情况：正常");
					}
					if(!StringUtil.isEmpty(growModel.guide.weightGuide)){
						guide.setText("建议："+growModel.guide.weightGuide);
					}else{
						guide.setText("建议：无");
					}
					break;
				case 2:

					if(!StringUtil.isEmpty(growModel.guide.heightDevelopment)){
						develop.setText("生长发育情况："+growModel.guide.heightDevelopment);
					}else{
						develop.setText("生长发育情况：正常");
					}
					if(!StringUtil.isEmpty(growModel.guide.heightGuide)){
						guide.setText("建议："+growModel.guide.heightGuide);

					}else{
						guide.setText("建议：无");
					}
					break;
				case 3:
					if(!StringUtil.isEmpty(growModel.guide.bmiDevelopment)){
						develop.setText("生长发育情况："+growModel.guide.bmiDevelopment);
					}else{
						develop.setText("生长发育情况：正常");
					}
					if(!StringUtil.isEmpty(growModel.guide.bmiGuide)){
						guide.setText("建议："+growModel.guide.bmiGuide);
					}else{
						guide.setText("建议：无");
					}
					break;
			}
		}


	}

	public LineDataSet getMyLineDateSets(String label) {
		ArrayList<Entry> values = new ArrayList<Entry>();
		// Each record is placed at the index of its matching x label, and records whose key is not
		// among the labels are dropped. Example: month 6 becomes "6"; if "6" sits at index 6, the
		// point is drawn at x index 6 with that record's value.
		switch (type){
			case 1:
				for (GrowValueModel model : growModel.list) {
					int i=getX().indexOf(String.valueOf(model.month));
					if(i!=-1){
						Entry entry = new Entry(model.getWfa(), i);
						values.add(entry);
					}
				}
				break;
			case 2:
				for (GrowValueModel model : growModel.list) {
					int i=getX().indexOf(String.valueOf(model.month));
					if(i!=-1){
						Entry entry = new Entry(model.getHfa(), i);
						values.add(entry);
					}
				}
				break;
			case 3:
				// Heights are matched as one-decimal strings, for example 85 becomes "85.0" and
				// 85.04 also "85.0", so only heights falling on the label grid are plotted.
				DecimalFormat df=new DecimalFormat("#.0");
				for (GrowValueModel model : growModel.list) {
					int i=getX().indexOf(df.format(model.height));
					if(i!=-1){
						Entry entry = new Entry(model.getWfh(), i);
						values.add(entry);
					}
				}
				break;
		}


		// One theme color is used for the line, circles and fill, which sets it apart from the
		// reference curves.
		LineDataSet createBarDataSet = new LineDataSet(values, label);
		createBarDataSet.setColor(getResources().getColor(R.color.actionbar_bg));
		createBarDataSet.setCircleColor(getResources().getColor(R.color.actionbar_bg));
		createBarDataSet.setLineWidth(1f);
		createBarDataSet.setCircleSize(2f);
		createBarDataSet.setFillAlpha(65);
		createBarDataSet.setFillColor(getResources().getColor(R.color.actionbar_bg));
		return createBarDataSet;
	}

	public ArrayList<String> getX() {
		// Sex 1 and 2 use separate tables; any other sex, or a type outside 1 to 3, gives an empty
		// label list.
		if (sex==1) {
			switch (type){
				case 1:
					return GrowCache.getInstanse().getWfaX1();
				case 2:
					return GrowCache.getInstanse().getHfaX1();
				case 3:
					return GrowCache.getInstanse().getWfhX1();

			}
		} else if (sex==2) {
			switch (type){
				case 1:
					return GrowCache.getInstanse().getWfaX2();
				case 2:
					return GrowCache.getInstanse().getHfaX2();
				case 3:
					return GrowCache.getInstanse().getWfhX2();

			}
		}
		return new ArrayList<String>();
	}

	public ArrayList<Entry> getY(String label) {
		if (sex==1) {
			switch (type){
				case 1:
					// The cast assumes the cache stores an ArrayList of entries under each SD
					// label.
					return (ArrayList<Entry>) GrowCache.getInstanse().getWfa1().get(label);
				case 2:
					return (ArrayList<Entry>) GrowCache.getInstanse().getHfa1().get(label);
				case 3:
					return (ArrayList<Entry>) GrowCache.getInstanse().getWfh1().get(label);

			}
		} else if (sex==2) {
			switch (type){
				case 1:
					return (ArrayList<Entry>) GrowCache.getInstanse().getWfa2().get(label);
				case 2:
					return (ArrayList<Entry>) GrowCache.getInstanse().getHfa2().get(label);
				case 3:
					return (ArrayList<Entry>) GrowCache.getInstanse().getWfh2().get(label);

			}
		}
		return new ArrayList<Entry>();
	}

	public int getColor(String label) {
		// Lines at the same distance from the median, such as −2 and +2, get nearly identical
		// colors.
		if ("SD3neg".equals(label)) {// -3
			return Color.parseColor("#52524F");
		} else if ("SD2neg".equals(label)) {// -2
			return Color.parseColor("#F20000");
		} else if ("SD1neg".equals(label)) {// -1
			return Color.parseColor("#FF9B26");
		} else if ("SD0".equals(label)) {// 0
			return Color.parseColor("#00BC3D");
		} else if ("SD1".equals(label)) { // 1
			return Color.parseColor("#FF9E2D");
		} else if ("SD2".equals(label)) { // 2
			return Color.parseColor("#F00000");
		} else if ("SD3".equals(label)) { // 3
			return Color.parseColor("#4D4C4A");
		}

		// An unknown label gets 0, which as a color int is fully transparent.
		return 0;
	}

	private void setContent(List<GrowValueModel> list) {
		// Null or empty input leaves any existing rows in place.
		if (list == null || list.size() == 0) {
			return;
		} else {
			// Old rows are cleared first so a reload does not append duplicates.
			llContent.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				View view = View.inflate(baseContext,
						R.layout.item_growth_curve, null);
				GrowValueModel model = list.get(i);
				TextView tv_age = (TextView) view.findViewById(R.id.tv_age);
				TextView tv_weight = (TextView) view
						.findViewById(R.id.tv_weight);
				TextView tv_height = (TextView) view
						.findViewById(R.id.tv_height);
				tv_height.setText(model.height + "(cm)");
				tv_weight.setText(model.weight + "(kg)");
				tv_age.setText(model.month + "月龄");
				llContent.addView(view);
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Page start and session resume here are paired with the end and pause calls in onPause.
		MobclickAgent.onPageStart("GrowthCurveActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GrowthCurveActivity");
		MobclickAgent.onPause(baseContext);
	}




	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<GrowModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The title spinner runs until onPostExecute stops it, whatever the result.
			actionBar.startTitleRefresh();
		}
		@Override
		protected ResultModel<GrowModel> doInBackground(Void... voids) {

			try {
				// Waits one second before the request; an interruption is only logged, and the
				// request still runs.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(mpiId);
			// Runs off the main thread and sends the record id as the single parameter, along with
			// the service and method name strings.
			return HttpApi.parserData(GrowModel.class, "*.jsonRequest", "hcn.growthCurve","getGrowthStatus", params);
		}

		@Override
		protected void onPostExecute(ResultModel<GrowModel> result) {
			super.onPostExecute(result);
			actionBar.endTitleRefresh();
			// On a null result, a status other than 1, or missing data, the chart keeps only the
			// reference curves and the list stays unchanged.
			if (result != null&&result.statue==1&&result.data!=null) {
				growModel=result.data;
				// setMyData uses the current type, so if the user switched types while loading,
				// the overlay and texts match that choice.
				setMyData();
				setContent(growModel.list);
			}
		}
	}
}

/*
 * Shows a strip of 28 date tabs and, for the day picked, lists the doctor schedules of the
 * department passed in the hosting activity's "data" extra. onCreateView calls findView, which
 * builds the tabs (setting queusetTime to the first day) and then starts a GetDataTask for that
 * date. Each tab tap, pull-to-refresh or error-button tap starts a new task for the current
 * queusetTime. Tapping a number in a row opens the time-slot dialog in showPoint, which lays out
 * slots in setNumView; tapping an open slot builds the extras for AppointConfirmActivity. The
 * shared fields queusetTime, lastIndex, task, appointChooseDoctorDeptmodelvo and layWidth carry
 * state between these steps.
 */
package com.dallavan.mhealthp.zhuhai.fragment.appoint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity1;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointDocAdapterByDate;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.DoctorVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNum;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumList;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumVo;
import com.dallavan.mhealthp.zhuhai.util.CustomProgressDialog;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.view.CustomHorizontalScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 按天预约选择医生
 */
public class AppointChooseDocByDateFragment extends BaseFragment implements WaterDropListView.IWaterDropListViewListener  {
	private WaterDropListView waterDropListView;
	private List<DeptModelVo> datas = new ArrayList<DeptModelVo>();
	private AppointDocAdapterByDate adapter;
	/**
	 * The most recently started load; it is replaced on every reload because an AsyncTask instance
	 * can execute only once.
	 */
	private GetDataTask task;
	private RelativeLayout rl_left,rl_right;
	private ImageView iv_left,iv_right;
	private CustomHorizontalScrollView h_scrollview;
	private LayoutInflater mLayoutInflater;

	private LinearLineWrapLayout linearLineWrapLayout;
	/**
	 * Row whose number was tapped last; showPoint and the slot click handler in setNumView read it
	 * to build the dialog header and the confirm extras.
	 */
	private DeptModelVo appointChooseDoctorDeptmodelvo;
	/**
	 * Slot dialog; showPoint creates a new one on every call, and the slot click dismisses
	 * whichever is current.
	 */
	private Dialog builder;
	/**
	 * Created on the first showLoadingDialog call and reused for later loads.
	 */
	public CustomProgressDialog customProgressDialog;
	private LinearLayout ll_tabs;
	/**
	 * Department from the activity intent; when null, GetDataTask sends only the date to the
	 * server.
	 */
	private DeptModelVo deptVo;

	/**
	 * Index of the highlighted tab; it starts at 0 to match the highlight getItemView gives the
	 * first tab.
	 */
	private int lastIndex = 0;
	/**
	 * Date being queried, in yyyy-MM-dd form; setTabData sets it to the first tab's date before
	 * the first task runs.
	 */
	private String queusetTime = "";
	private List<TopItem> topItemList;
	/**
	 * One ninth of the screen width, e.g. 1080 px gives 120 px, so the two arrow areas and seven
	 * tabs fill one screen width.
	 */
	private int itemWidth;//每个item的宽度

	/**
	 * Maps tab index to its day TextView so a tab click can restyle both the new and the previous
	 * tab.
	 */
	final HashMap<Integer, TextView> tabViewMap = new HashMap<Integer, TextView>();
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.fragment_appoint_choose_doc_by_date,container,false);
		findView();
		return mainView;
	}
	private void findView() {
		// Must be computed before the arrow areas and tabs are sized below.
		itemWidth= AppApplication.getWidthPixels()/9;
		deptVo=(DeptModelVo) getActivity().getIntent().getSerializableExtra("data");
		ll_tabs= (LinearLayout) mainView.findViewById(R.id.ll_tabs);

		rl_left=(RelativeLayout)mainView.findViewById(R.id.rl_left);
		rl_left.getLayoutParams().width=itemWidth;
		rl_right=(RelativeLayout)mainView.findViewById(R.id.rl_right);
		rl_right.getLayoutParams().width=itemWidth;
		iv_right=(ImageView)mainView. findViewById(R.id.iv_right);
		iv_left=(ImageView)mainView. findViewById(R.id.iv_left);
		h_scrollview = (CustomHorizontalScrollView)mainView. findViewById(R.id.hScrollview);
		// Returning false lets the scroll view still handle the touch itself; on finger-up the
		// scroll view starts watching for the scroll to stop.
		h_scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_UP){
					//开启定时器监听滚动状态
					h_scrollview.startScrollerTask();
				}
				return false;
			}
		});
		// The scroll view reports its edge state here; an arrow shows its "nor" image at its own
		// edge, and both normal arrows show between the edges.
		h_scrollview.setOnScrollStopListner(new CustomHorizontalScrollView.OnScrollStopListner(){
			@Override
			public void onScrollStoped() {
			}
			@Override
			public void onScrollToLeftEdge() {
				iv_left.setImageResource(R.drawable.arrow_common_left_nor);
			}
			@Override
			public void onScrollToRightEdge() {
				iv_right.setImageResource(R.drawable.arrow_common_right_nor);
			}
			@Override
			public void onScrollToMiddle() {
				iv_left.setImageResource(R.drawable.arrow_common_left);
				iv_right.setImageResource(R.drawable.arrow_common_right);
			}
		});
		rl_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Scrolls one page of seven tabs, e.g. 7 × 120 px = 840 px; startScrollerTask then
				// lets the edge callbacks update the arrows.
				h_scrollview.smoothScrollBy(itemWidth * 7, 0);
				h_scrollview.startScrollerTask();
			}
		});

		rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				h_scrollview.smoothScrollBy(-itemWidth * 7, 0);
				h_scrollview.startScrollerTask();
			}
		});

		adapter = new AppointDocAdapterByDate(baseContext, R.layout.item_doc_by_date);
		adapter.setOnClickNumItemListener(new AppointDocAdapterByDate.OnClickNumItemListener() {

			//点了号，弹出上下午分档
			@Override
			public void onClick(List<AppointNumVo> number, DeptModelVo deptmodelvo, String planTime) {//AppointNumVo是单一个号，

				// Stored before the emptiness check, so even a tap with no numbers replaces the
				// remembered row.
				appointChooseDoctorDeptmodelvo = deptmodelvo;
				if (number == null || number.size() == 0) {
					return;
				}
				// The first number's charge is shown for the whole dialog, and the row's
				// extendProperty supplies the beforeMinute value passed to the booking-time check.
				showPoint(number, number.get(0).charge, planTime, deptmodelvo.getExtendProperty().getBeforeMinute());//从extendProperty中获取beforeMinute
			}
		});
		waterDropListView = (WaterDropListView)mainView. findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Paging is off, so onLoadMore is not triggered by the list.
		waterDropListView.setPullLoadEnable(false);
		// Wraps the list to show the empty or error layouts; the error button reloads the current
		// date through mErrorClickListener.
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
		mEmptyLayout.setEmptyMessage("暂无号源信息", R.id.textViewMessage);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

		waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is shifted down by one to skip the list's leading header row before
				// reading the adapter item.
				DeptModelVo item = (DeptModelVo) adapter.getItem(position - 1);
				//根据deptVo将hospitalAreaCode重新赋值
				item.hospitalAreaCode = deptVo.hospitalAreaCode;
				itemClick(item);
			}
		});

		// Must run before the first task, since it sets queusetTime; otherwise the request would
		// be sent with an empty date.
		setTabData();

		task = new GetDataTask();
		task.execute(queusetTime);//执行查号请求
	}
	private void setTabData() {
		topItemList = new ArrayList<TopItem>();
		Calendar instance = Calendar.getInstance();
		//0是当日，1相对于天数就推后了
		if (!ModelCache.getInstance().getModulePermission("reportOpenToady")) {
			instance.add(Calendar.DAY_OF_MONTH, 1);
		}


		// Each pass adds one day to the calendar, so months roll over: after day 30 of a 30-day
		// month the next tab shows 1.
		for (int i = 0; i < 28; i++) {//循环28次，表示4周。
			// Calendar numbers Sunday as 1 through Saturday as 7, which is the mapping getWeekText
			// expects.
			int w = instance.get(Calendar.DAY_OF_WEEK);
			Date dt_end = instance.getTime();//本次循环对应的日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateTime = sdf.format(dt_end);

			TopItem topItem = new TopItem();
			topItem.week = getWeekText(w);
			topItem.day =   instance.get(Calendar.DAY_OF_MONTH) + "";
			topItem.time = dateTime;
			//默认查询第一天
			if (i == 0) {
				queusetTime = dateTime;
			}
			topItemList.add(topItem);//集合中存的是日期和星期


			// The index passed matches the item's position in topItemList and becomes the tab's
			// key in tabViewMap.
			ll_tabs.addView(getItemView(topItemList.get(i), i));
			instance.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private View getItemView(TopItem topItem, int index) {
		View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_chooce_doc_tab, null);
		LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
		params.width = itemWidth;
		ll_item.setLayoutParams(params);
		TextView tv_top = (TextView) view.findViewById(R.id.tv_top);
		TextView tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
		tv_top.setText(topItem.week);
		tv_bottom.setText(topItem.day);
		// The tag carries the index back into the click handler below.
		ll_item.setTag(index);

		// Only the first tab starts highlighted, matching lastIndex = 0.
		if (index == 0) {
			tv_bottom.setBackgroundResource(R.drawable.dot_green);
			tv_bottom.setTextColor(getResources().getColor(R.color.white));
		}

		tabViewMap.put(index, tv_bottom);

		ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Highlights the tapped tab and resets the previous one; tapping the already
				// selected tab skips the reset but still reloads.
				int index = (int) v.getTag();
				tabViewMap.get(index).setTextColor(getResources().getColor(R.color.white));
				tabViewMap.get(index).setBackgroundResource(R.drawable.dot_green);
				if (lastIndex != index) {
					tabViewMap.get(lastIndex).setTextColor(getResources().getColor(R.color.black_text_3));
					tabViewMap.get(lastIndex).setBackgroundResource(R.color.white);
				}

				lastIndex = index;
				queusetTime = topItem.time;

				// The running load is handed to AsyncTaskUtil.cancelTask and the list cleared
				// before a fresh task is started for the tapped date.
				AsyncTaskUtil.cancelTask(task);
				adapter.clear();

				task = new GetDataTask();
				task.execute(queusetTime);
			}
		});
		return view;
	}

	/**
	 * Holds a tab's weekday label, its day-of-month text and the full yyyy-MM-dd date used as the
	 * query.
	 */
	public class TopItem {
		String week;
		String day;
		String time;
	}
	/**
	 * Reloads the current date after an error, without changing the selected tab.
	 */
	private View.OnClickListener mErrorClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			adapter.clear();
			task = new GetDataTask();
			task.execute(queusetTime);
		}
	};
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the same date; onPostExecute later calls stopRefresh to end the
		// pull indicator.
		adapter.clear();
		task = new GetDataTask();
		task.execute(queusetTime);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void startHint() {

	}

	@Override
	public void endHint() {

	}
	//跳到doctorActivity详情页面
	public void itemClick(DeptModelVo data) {
		Intent intent = new Intent(baseContext, com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity1.class);
		intent.putExtra("data", data);
		startActivity(intent);
	}
	//AsyncTask任务：加载医生
	private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
		//后台线程的准备工作，运行在UI线程中，用于显示弹窗
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread, so the loading dialog is shown before the request starts.
			showLoadingDialog();

		}

		//运行在子线程中，参数为查询日期
		@Override
		protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
			// Arguments are sent in order: organization id (taken from deptVo.organization when
			// present, else deptVo.orgId), department id, then the date; with no deptVo only the
			// date is sent.
			List<Object> objects = new ArrayList<>();
			if (deptVo != null) {
				if (deptVo.organization != null) {
					objects.add(deptVo.organization.orgId);
				} else {
					objects.add(deptVo.orgId);
				}
				objects.add(deptVo.regDeptId);

			}

			objects.add(params[0]);
			// Calls the "getAllRegPlanList" method of the "hcn.registration" service and parses
			// the reply as a list of DeptModelVo.
			return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getAllRegPlanList", objects);//params[0]是日期

		}

		//在doInBackground方法执行完毕后运行在UI线程中，用于更新UI
		@Override

		protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A null result shows the error view without a message; statue 1 with rows fills the
			// list; statue 1 with no rows shows the empty view; any other statue shows the error
			// view with the server message.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						// The day handed to the adapter is read from queusetTime when the result
						// arrives, not from the task's parameter.
						adapter.setDay(queusetTime);
						adapter.setmList(result.list);
					} else {
						showEmptyView();
					}
				} else {
					//空布局变为错误布局
					showErrorView(result.message);
				}
			} else {

				showErrorView(null);
			}
			// Called on every outcome so a pull-to-refresh never stays open.
			waterDropListView.stopRefresh();
		}

	}
	public void showLoadingDialog() {
		// The dialog is built on first use; later calls show the same instance again.
		if (customProgressDialog == null) {
			customProgressDialog = new CustomProgressDialog(getActivity(),
					R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
			customProgressDialog.show();
		}
		customProgressDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	public void closeLoadingDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.cancel();
		}
	}


	//号源时间段选择弹窗
	private void showPoint(final List<AppointNumVo> points, String charge, final String planTime, final long beforeMinute) {//planTime为"1"时是上午，否则是下午
		builder = new Dialog(baseContext, R.style.dialog_fullscreen);
		builder.show();
		View point = LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);
		linearLineWrapLayout = (LinearLineWrapLayout) point.findViewById(R.id.linearLineWrapLayout);

		final View v_bottom = point.findViewById(R.id.v_bottom);
		TextView tv_examine_pay = (TextView) point.findViewById(R.id.tv_examine_pay);
		final TextView tv_time = (TextView) point.findViewById(R.id.tv_time);
		// The caller sets this field just before calling, so the header is filled whenever a
		// number was tapped.
		if (appointChooseDoctorDeptmodelvo != null) {
			String time = "上午";
			// A planTime of "1" shows morning; any other value shows afternoon.
			if ("1".equals(planTime)) {
				time = "上午";

			} else {
				time = "下午";
			}



			// Date and weekday for the header both come from the first slot's start time.
			String startDt = DateUtil.formatDateStr(points.get(0).startDt, "yyyy-MM-dd HH:mm:ss", "E");//将号源日期转换为星期
			tv_time.setText(DateUtil.formatDateStr(points.get(0).startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "  " + startDt + "  " + time);
		}
		// An empty or null charge is shown as 0 yuan.
		if (TextUtils.isEmpty(charge)) {
			tv_examine_pay.setText("0元");
		} else {
			tv_examine_pay.setText(charge + "元");
		}
		// Posted so v_bottom has been laid out and has a width; half of it becomes each slot's
		// width, giving two slots per row, e.g. 1000 px gives 500 px slots.
		v_bottom.post(new Runnable() {
			@Override
			public void run() {
				layWidth = v_bottom.getWidth() / 2;
				setNumView(points, planTime, beforeMinute);
			}
		});
		point.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
		builder.setContentView(point, mLayoutParams);
		// Clears the isShowPoint flag whenever the dialog closes, whichever way it is closed.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowPoint = false;
			}
		});
	}
	private int layWidth;
	//将每个号源加进去
	void setNumView(List<AppointNumVo> points, final String planTime, final long beforeMinute) {
		// Clears slots left from an earlier fill before adding new ones.
		linearLineWrapLayout.removeAllViews();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The current time is taken once per fill, and the slot clicks reuse this string, so a
		// dialog left open keeps checking against the time it was opened.
		final String currentIime = format.format(new Date());//获取当前系统时间

		if (points != null && points.size() > 0) {
			for (final AppointNumVo appointNumVo : points) {
				LinearLayout pubappoint_num = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pubappoint_num, null);//具体某一个item
				pubappoint_num.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				String startString = DateUtil.formatDateStr(appointNumVo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");//每一个号源的起始时间
				String endString = DateUtil.formatDateStr(appointNumVo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");//每一个号源的结束时间
				TextView time = (TextView) pubappoint_num.findViewById(R.id.time);//号源时间段
				time.setText(startString + "-" + endString);
				TextView num = (TextView) pubappoint_num.findViewById(R.id.num);

				num.setText("余" + appointNumVo.count);//剩余号数

				//剩余号数大于0且未过预约截止时间时可预约
				if (Integer.parseInt(appointNumVo.count) > 0 && DateUtil.timeCompare(appointNumVo.endDt, currentIime, beforeMinute) == 1) {
					num.setTextColor(getActivity().getResources().getColor(R.color.themeColor));
					time.setTextColor(getActivity().getResources().getColor(R.color.black_text_3));
				} else {
					num.setTextColor(getActivity().getResources().getColor(R.color.gray_text_6));
					time.setTextColor(getActivity().getResources().getColor(R.color.gray_text_6));
				}

				pubappoint_num.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Repeats both conditions used for colouring, so greyed slots do nothing
						// when tapped.
						if (Integer.parseInt(appointNumVo.count) <= 0) {
							return;
						}
						if (DateUtil.timeCompare(appointNumVo.endDt, currentIime, beforeMinute) != 1) {//已过预约截止时间
							return;

						}
						Intent intent = new Intent(baseContext, AppointConfirmActivity.class);
						DeptModelVo vo = new DeptModelVo();
						// Doctor and department fields are copied only when the row has a doctor;
						// otherwise an empty DeptModelVo is sent.
						if (appointChooseDoctorDeptmodelvo != null && appointChooseDoctorDeptmodelvo.doctor != null) {//某个点击的具体医生
							vo.orgId = appointChooseDoctorDeptmodelvo.orgId;
							vo.regDeptId = appointChooseDoctorDeptmodelvo.regDeptId;
							vo.rmRegDeptId = appointChooseDoctorDeptmodelvo.rmRegDeptId;
							vo.orgFullName = appointChooseDoctorDeptmodelvo.orgFullName;
							vo.regDeptName = appointChooseDoctorDeptmodelvo.regDeptName;
							vo.localDoctorId = appointChooseDoctorDeptmodelvo.localDoctorId;
							vo.doctSpeciality = appointChooseDoctorDeptmodelvo.doctor.speciality;
							vo.hospitalAreaCode = deptVo.hospitalAreaCode;
							DoctorVo doctorVo = new DoctorVo();
							doctorVo.doctorId = appointChooseDoctorDeptmodelvo.doctor.doctorId;
							doctorVo.name = appointChooseDoctorDeptmodelvo.doctor.name;
							doctorVo.level = appointChooseDoctorDeptmodelvo.doctor.level;

							vo.doctor = doctorVo;
						}
						intent.putExtra("deptVo", vo);//具体医生的信息

						intent.putExtra("appointNumVo", appointNumVo);//上午或者下午的某一个号源的详情

						AppointNumList appointNumList = new AppointNumList();
						appointNumList.charge = appointNumVo.charge;//某一个号源的具体价格
						appointNumList.planTime = planTime;//这个时点对应上下午标志
						// Taking only the date part and re-rendering it in the full pattern drops
						// the slot's time of day from workDate.
						String dateStr = DateUtil.formatDateStr(appointNumVo.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd");//当前号源日期的截取
						appointNumList.workDate = DateUtil.formatDateStr(dateStr, "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss");//当前号源日期转换
						appointNumList.orgId = appointChooseDoctorDeptmodelvo.orgId;
						appointNumList.regDeptId = appointChooseDoctorDeptmodelvo.regDeptId;
						appointNumList.localDoctorId = appointChooseDoctorDeptmodelvo.localDoctorId;
						//拼接号源序列标识
						appointNumList.seqId = appointChooseDoctorDeptmodelvo.regDeptId + "-" + appointChooseDoctorDeptmodelvo.localDoctorId + "-" + dateStr + "-" + planTime;
						intent.putExtra("currentNumList", appointNumList);
						intent.putExtra("appointNum", new AppointNum());
						// The dialog is closed before the confirm page opens.
						builder.dismiss();
						startActivity(intent);
					}
				});

				linearLineWrapLayout.addView(pubappoint_num);
			}
		}
	}
	//根据星期编号获取中文星期
	private String getWeekText(int i) {
		// Any value outside 1 to 7 returns an empty label.
		String week = "";
		switch (i) {
			case 1:
				week = "周日";
				break;
			case 2:
				week = "周一";
				break;
			case 3:
				week = "周二";
				break;
			case 4:
				week = "周三";
				break;
			case 5:
				week = "周四";
				break;
			case 6:
				week = "周五";
				break;
			case 7:
				week = "周六";
				break;

		}
		return week;
	}
	//号源弹窗是否正在显示
	private boolean isShowPoint = false;
}

/*
 * Lists the expert-clinic doctors of one department, each with a seven-day grid of morning and
 * afternoon schedule slots, and lets the user open a slot's time segments and book one. On
 * creation it reads the department from the host activity's "data" extra and builds the seven
 * dates in getDate. GetDataTask then fetches schedules with getAllRegPlanListByExpert, merges them
 * onto those dates and hands the rows to the adapter. Tapping a slot marks it selected and runs
 * GetDetailDataTask, whose segments appear in a fullscreen dialog built by showPoint and
 * setNumView; an open segment starts AppointConfirmActivity. dateList must exist before the list
 * task's onPostExecute runs.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity1;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointDocAdapterByExpert;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.DoctorVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumList;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumVo;
import com.dallavan.mhealthp.zhuhai.model.appoint.CustomRegpalan;
import com.dallavan.mhealthp.zhuhai.model.appoint.RegplansDate;
import com.dallavan.mhealthp.zhuhai.util.CustomProgressDialog;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 专家门诊科室詳情页
 */

public class AppointChooseDocByExpertFragment extends BaseFragment implements WaterDropListView.IWaterDropListViewListener{
	
	/**
	 * Belongs to the segment dialog currently shown; showPoint reassigns it on every inflate and
	 * setNumView fills it.
	 */
	private LinearLineWrapLayout linearLineWrapLayout;
	
	private WaterDropListView waterDropListView;
	
	private AppointDocAdapterByExpert appointDocAdapterByExpert;
	
	private GetDataTask getDataTask;
	
	/**
	 * One eighth of the screen width, used by the adapter as the grid cell width; a 1080 px screen
	 * gives 135.
	 */
	private int itemWidth;
	
	@Override
	public void onRefresh() {
		// An AsyncTask instance can execute only once, so each refresh hands the old task to
		// AsyncTaskUtil.cancelTask and creates a new one.
		AsyncTaskUtil.cancelTask(getDataTask);
		getDataTask = new GetDataTask();
		getDataTask.execute();

	}

	/**
	 * Loading more is switched off with setPullLoadEnable(false), so there is nothing to page in.
	 */
	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void startHint() {
		
	}

	@Override
	public void endHint() {
		
	}
	
	/**
	 * Fetches the department's doctor schedules and expands each doctor's slot list into a fixed
	 * grid aligned with dateList.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}
		
		@Override
		protected ResultModel<ArrayList<DeptModelVo>> doInBackground(Void... params) {
			// Arguments go in this order: organisation id, then registration department id. If
			// deptVo is null, the request is sent with an empty list.
			List<Object> param=new ArrayList<>();
			if(deptVo!=null ){
				// The nested organization's orgId is used when present, otherwise deptVo's own
				// orgId.
				if(deptVo.organization!=null){//科室的organization有值
					param.add(deptVo.organization.orgId);
				}else {
					param.add(deptVo.orgId);
				}

				param.add(deptVo.regDeptId);
			}

			//专家门诊从上一个页面传过来的HospDept
			return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getAllRegPlanListByExpert", param);
		}
		
		@Override
		protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
				super.onPostExecute(result);
				closeLoadingDialog();
				if(result!=null){
					if(result.statue==1){
				if(result.list!=null&&result.list.size()>0){
					// Each doctor gets one entry per date in dateList. Each entry holds two
					// placeholder slots with has=false. Every server slot whose workDate falls on
					// that date fills the morning cell or the afternoon cell. For example, a slot
					// on the third date with planTime "2" fills index 1 of day index 2. A later
					// slot for the same day and half overwrites an earlier one.
					List<DeptModelVo> list = result.list;  //后台从数据库得到的出诊信息。需要set给每个DeptModelVo
					
					List<DeptModelVo> newList = new ArrayList<>();
					//将日期和号源 list结合
					for(int i = 0;i<list.size();i++){
						DeptModelVo d = list.get(i); //出诊信息

						List<CustomRegpalan> regplansList = new ArrayList<>();
						// Because one CustomRegpalan is added per date, every doctor's
						// regplansList has the same length as dateList, which is seven.
						for(int j = 0;j<dateList.size();j++){ //七天日期多少次
							CustomRegpalan r = new CustomRegpalan();
							r.setDay(dateList.get(j).getDay());
							r.setDate(dateList.get(j).getDate());
							r.setWeek(dateList.get(j).getWeek());

							AppointNumList a_l  = new AppointNumList();
							a_l.setHas(false);
							a_l.setSelect(false);
							
							AppointNumList p_l = new AppointNumList();
							p_l.setHas(false);
							a_l.setSelect(false);
							// Index 0 always holds the morning cell and index 1 the afternoon
							// cell; the adapter callback's pos3 picks between them.
							List<AppointNumList> al = new ArrayList<>();  //此list长度为2
							if(list.get(i).regplans.getRegplans()!=null){
								if(list.get(i).regplans.getRegplans().size() > 0){//doctor的有号源的信息
									List<AppointNumList> appointList = list.get(i).regplans.getRegplans();
									for(int k= 0;k< appointList.size();k++){
										AppointNumList appointnum = appointList.get(k);
										// Server workDate carries a time part, so it is cut to
										// yyyy-MM-dd to compare with the strings made in getDate.
										String date1 = DateUtil.formatDateStr(appointnum.getWorkDate(), "yyyy-MM-dd HH:mm:ss",
												"yyyy-MM-dd");
										String date2 = dateList.get(j).getDate();
										if(date1.equals(date2)){  //上下午
											// Any planTime other than "1" is treated as afternoon.
											if(appointnum.getPlanTime().equals("1")){//上午
												a_l.setCharge(appointnum.getCharge());
												a_l.setCount(appointnum.getCount());
												a_l.setId(appointnum.getId());
												a_l.setLocalDoctorId(appointnum.getLocalDoctorId());
												a_l.setOrgId(appointnum.getOrgId());
												a_l.setRegDeptId(appointnum.getRegDeptId());
												a_l.setPlanTime(appointnum.getPlanTime());
												a_l.setSeqId(appointnum.getSeqId());
												a_l.setStopFlag(appointnum.getStopFlag());
												a_l.setWorkDate(appointnum.getWorkDate());
												a_l.setHas(true);
												a_l.setAddress(appointnum.getAddress());
											}else {
												p_l.setCharge(appointnum.getCharge());
												p_l.setCount(appointnum.getCount());
												p_l.setId(appointnum.getId());
												p_l.setLocalDoctorId(appointnum.getLocalDoctorId());
												p_l.setOrgId(appointnum.getOrgId());
												p_l.setRegDeptId(appointnum.getRegDeptId());
												p_l.setPlanTime(appointnum.getPlanTime());
												p_l.setSeqId(appointnum.getSeqId());
												p_l.setStopFlag(appointnum.getStopFlag());
												p_l.setWorkDate(appointnum.getWorkDate());
												p_l.setAddress(appointnum.getAddress());
												p_l.setHas(true);
											}
										}else {
											continue;
										}
										
									}
								}
							}
							
							al.add(a_l);
							al.add(p_l);
							r.setReList(al);
							regplansList.add(r);
						}
						d.setRegplansList(regplansList);
						newList.add(d);
					}
					
					appointDocAdapterByExpert.setmList(newList);
				}else{
					// A successful response with no rows shows the empty layout message set in
					// findView.
					showEmptyView();
				}
			}else{
				showErrorView(result.message);
			}
					}else{
						showErrorView("加载失败");
				}

			// Runs after success, empty and error alike, so the pull-to-refresh header always
			// closes.
			waterDropListView.stopRefresh();
		}
	}
	
	/**
	 * Retry from the error view clears the adapter and starts a fresh list task.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	appointDocAdapterByExpert.clear();
			getDataTask = new GetDataTask();
			getDataTask.execute();
        }
    };

	public CustomProgressDialog customProgressDialog;
	
	private DeptModelVo deptVo;

	/**
	 * The slot last tapped; it drives the dialog header and is passed on as "currentNumList".
	 */
	private AppointNumList appointNumList;
	/**
	 * The doctor row owning the tapped slot; setNumView copies its fields into the confirm intent.
	 */
	private DeptModelVo appointChooseDoctorDeptmodelvo;
	private GetDetailDataTask getDetailDataTask;
	/**
	 * The doctor's lead time in minutes, passed to DateUtil.timeCompare when deciding whether a
	 * segment can still be booked.
	 */
	private long beforeMinute;
	private Dialog builder;
	/**
	 * Half of v_bottom's measured width, so segment cells sit two per row.
	 */
	private int layWidth;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mainView= inflater.inflate(R.layout.fragment_appoint_choose_doc_by_expert, container, false);
		findView();
		return mainView;
	}
	

	private void findView() {
		itemWidth=AppApplication.getWidthPixels()/8;
		// If the extra is absent, deptVo stays null and GetDataTask sends no parameters.
		deptVo=(DeptModelVo) getActivity().getIntent().getSerializableExtra("data");
		appointDocAdapterByExpert=new AppointDocAdapterByExpert(getActivity(), R.layout.item_doc_by_expert,itemWidth);
		
		waterDropListView=(WaterDropListView) mainView.findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(WaterDropListView.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(appointDocAdapterByExpert);
		appointDocAdapterByExpert.setOnClickNumItemListener(new AppointDocAdapterByExpert.OnClickNumItemListener() {
			@Override
			public void onClick(AppointNumList appointNumList, DeptModelVo doctorVo, int pos1, int pos2, int pos3) {

				List<DeptModelVo> appointDocAdapterByExpertmList = appointDocAdapterByExpert.getmList();
				if (appointDocAdapterByExpertmList == null || appointDocAdapterByExpertmList.size() == 0){
					return;
				}

				/*重置列表的select状态*/
				for(int i =0;i<appointDocAdapterByExpertmList.size();i++){
					for(int j = 0;j<appointDocAdapterByExpertmList.get(i).getRegplansList().size();j++){
						for(int k = 0;k<appointDocAdapterByExpertmList.get(i).getRegplansList().get(j).getReList().size();k++){
							appointDocAdapterByExpertmList.get(i).getRegplansList().get(j).getReList().get(k).setSelect(false);
						}
					}
				}
				appointDocAdapterByExpertmList.get(pos1).getRegplansList().get(pos2).getReList().get(pos3).setSelect(true);
				// The same list is passed back so the adapter redraws with the new selection.
				appointDocAdapterByExpert.setmList(appointDocAdapterByExpertmList);



				AppointChooseDocByExpertFragment.this.appointNumList = appointNumList;
				appointChooseDoctorDeptmodelvo = doctorVo; /* 这个里面有Doctor对象 */
				// Stored before the detail task starts, because its onPostExecute reads this field
				// to build the dialog.
				beforeMinute =  doctorVo.getExtendProperty().getBeforeMinute();
				getDetailDataTask = new GetDetailDataTask();
				getDetailDataTask.execute(appointNumList);
			}
		});
		waterDropListView.setWaterDropListViewListener(this);
		waterDropListView.setPullLoadEnable(false);
		waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(baseContext, DoctorActivity1.class);
				// Position is offset by one, treating row 0 as the list's header.
				DeptModelVo deptModelVo = (DeptModelVo)appointDocAdapterByExpert.getItem(position-1);
				// The department's hospitalAreaCode is copied onto the doctor row before it is
				// passed to the doctor page.
				deptModelVo.hospitalAreaCode = deptVo.hospitalAreaCode;

				intent.putExtra("data",deptModelVo);
				startActivity(intent);
			}
		});
		mEmptyLayout=new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
		mEmptyLayout.setEmptyMessage("暂无号源信息", R.id.textViewMessage);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        // Must run before the task, since GetDataTask.onPostExecute iterates dateList.
        getDate();
		getDataTask=new GetDataTask();
		getDataTask.execute();
	}

	private List<RegplansDate> dateList;
	/**
	 * Builds seven consecutive days. They start today when the "reportOpenToady" permission is
	 * granted, otherwise tomorrow. Calendar.add rolls across month ends, so the 31st is followed
	 * by the 1st.
	 */
	private void getDate(){
		dateList=new ArrayList<>();
		Calendar cal=Calendar.getInstance();
		//未开放当天预约时从明天开始
		if(ModelCache.getInstance().getModulePermission("reportOpenToady")){
		}else{
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	       //可以显示的日期最大为7天
        for(int i=0; i<7; i++){
            int t=cal.get(Calendar.DAY_OF_WEEK);
            Date da=cal.getTime();
            SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
            String date=df.format(da);
            RegplansDate rd=new RegplansDate();
            	rd.setWeek(getWeekText(t));

            rd.setDate(date);
            int tt=cal.get(Calendar.DATE);
            // Days are padded to two digits: 5 becomes "05" and 12 stays "12".
            if(tt<10){
            	rd.setDay("0"+tt);
            }else{
            	rd.setDay(""+tt);
            }
            dateList.add(rd);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK 1 (Sunday) through 7 (Saturday) to weekday labels; any other value
	 * gives an empty string.
	 */
	private String getWeekText(int t){
		String week="";
		 switch (t) {
		case 1:
			week="周日";
			break;
		case 2:
			week="周一";
			break;
		case 3:
			week="周二";
			break;
		case 4:
			week="周三";
			break;
		case 5:
			week="周四";
			break;
		case 6:
			week="周五";
			break;
		case 7:
			week="周六";
			break;
		default:
			break;
		}
		 return week;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both the list task and any detail request still in flight are cancelled here.
		AsyncTaskUtil.cancelTask(getDataTask);
		AsyncTaskUtil.cancelTask(getDetailDataTask);
	}
	
	/**显示加载中提示框*/
	public void showLoadingDialog() {
		// The dialog is created on first use and reused by both tasks afterwards.
		if (customProgressDialog == null) {
			customProgressDialog = new CustomProgressDialog(getActivity(), R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
			customProgressDialog.show();
		}
		customProgressDialog.show();// 加载
	}

	/**关闭加载中提示框*/
	public void closeLoadingDialog() {
		// The null check lets a task close the dialog even if it was never created.
		if (customProgressDialog != null)
			customProgressDialog.cancel();// 关闭
	}
	/**
	 * Blocks a second segment dialog while one is open. It is set in GetDetailDataTask before
	 * showPoint and reset by the dialog's dismiss listener.
	 */
	private boolean isShowPoint=false;
	/**
	 * Opens a fullscreen dialog for the tapped slot. The header shows its date, weekday and
	 * half-day; the charge shows as "0元" when empty.
	 */
	private void showPoint(final List<AppointNumVo> numList, String charge, final long beforeMinute) {
		builder=new Dialog(baseContext,R.style.dialog_fullscreen);
		builder.show();
		View view= LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);
		linearLineWrapLayout=(LinearLineWrapLayout) view.findViewById(R.id.linearLineWrapLayout);
		final View v_bottom = view.findViewById(R.id.v_bottom);
		//号源金额、时间
		TextView txtCharge = (TextView) view.findViewById(R.id.tv_examine_pay);
		TextView txtTime = (TextView) view.findViewById(R.id.tv_time);
		if(appointNumList!=null){
			String timeType="1".equals(appointNumList.getPlanTime())?"上午":"下午";
			// The "E" pattern yields the weekday name in the device's default locale.
			String weekStr = DateUtil.formatDateStr(appointNumList.getWorkDate(), "yyyy-MM-dd HH:mm:ss","E");
			txtTime.setText(DateUtil.formatDateStr(appointNumList.getWorkDate(), "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
					+ "  " + weekStr+ "  " + timeType);
		}
		if(TextUtils.isEmpty(charge)){
			txtCharge.setText("0元");
		}else {
			txtCharge.setText(charge+"元");
		}
		// The view's width is zero until layout, so setNumView is posted to run once v_bottom has
		// been measured.
		v_bottom.post(new Runnable() {
			@Override
			public void run() {
				layWidth = v_bottom.getWidth()/2;
				setNumView(numList,beforeMinute);
			}
		});
		view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(AppApplication.getWidthPixels(),ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setContentView(view,layoutParams);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowPoint=false;
			}
		});
	}
	/**
	 * Clears earlier cells, then adds one cell per segment showing "HH:mm-HH:mm" and the remaining
	 * count.
	 */
	void setNumView(final List<AppointNumVo> numList, final long beforeMinute){

		linearLineWrapLayout.removeAllViews();
		//当前的时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The time is captured once, so colouring and the click check compare against the same
		// instant.
		final String currentIime = format.format(new Date());
		if(numList!=null&&numList.size()>0){
			for (final AppointNumVo num : numList ) {
				LinearLayout view=(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pubappoint_num, null);
				ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(layWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
				
				view.setLayoutParams(layoutParams);
				String startTimeStr = DateUtil.formatDateStr(num.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
				String endTimeStr = DateUtil.formatDateStr(num.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");

				TextView time=(TextView) view.findViewById(R.id.time);

				time.setText(startTimeStr+ "-"+endTimeStr);

				TextView n=(TextView) view.findViewById(R.id.num);
				n.setText("余"+num.count);
				// A segment counts as unavailable when its count parses to zero or less, or when
				// timeCompare with the doctor's lead time does not return 1. Unavailable segments
				// are greyed out.
				if(Integer.parseInt(num.count)<=0||DateUtil.timeCompare(num.endDt, currentIime, beforeMinute)!=1){
					n.setTextColor(getActivity().getResources().getColor(R.color.gray_text_6));
					time.setTextColor(getActivity().getResources().getColor(R.color.gray_text_6));
				}else{
					n.setTextColor(getActivity().getResources().getColor(R.color.themeColor));
					time.setTextColor(getActivity().getResources().getColor(R.color.black_text_3));
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The same test is repeated so greyed cells ignore taps.
						if(Integer.parseInt(num.count)<=0||DateUtil.timeCompare(num.endDt, currentIime, beforeMinute)!=1){
							return;
						}
						
						Intent it=new Intent(baseContext, AppointConfirmActivity.class);
						// A fresh DeptModelVo carries only the department and doctor fields the
						// confirm screen receives. They are filled only when the selected row has
						// a doctor.
						DeptModelVo doctorVo=new DeptModelVo();
						if(appointChooseDoctorDeptmodelvo!=null){
							if(appointChooseDoctorDeptmodelvo.doctor!=null){
								doctorVo.orgId=appointChooseDoctorDeptmodelvo.orgId;
								doctorVo.regDeptId=appointChooseDoctorDeptmodelvo.regDeptId;
								doctorVo.rmRegDeptId = appointChooseDoctorDeptmodelvo.rmRegDeptId;
								doctorVo.orgFullName=appointChooseDoctorDeptmodelvo.orgFullName;
								doctorVo.regDeptName=appointChooseDoctorDeptmodelvo.regDeptName;
								doctorVo.localDoctorId=appointChooseDoctorDeptmodelvo.localDoctorId;
								doctorVo.doctSpeciality = appointChooseDoctorDeptmodelvo.doctor.speciality;
								doctorVo.hospitalAreaCode = deptVo.hospitalAreaCode;

								DoctorVo doctor = new DoctorVo();

								doctor.doctorId=appointChooseDoctorDeptmodelvo.doctor.doctorId;
								doctor.name=appointChooseDoctorDeptmodelvo.doctor.name;
								doctor.level=appointChooseDoctorDeptmodelvo.doctor.level;
								doctorVo.doctor=doctor;
							}
						}
						it.putExtra("deptVo",doctorVo);
						it.putExtra("appointNumVo", num);

						it.putExtra("appointNum",appointChooseDoctorDeptmodelvo.regplans);

						it.putExtra("currentNumList", appointNumList);
						// The dialog is dismissed before navigating, which also resets isShowPoint
						// through the dismiss listener.
						builder.dismiss();
						startActivity(it);
					}
				});
				linearLineWrapLayout.addView(view);
			}
		}
		
		
	}

	/**
	 * 查询号源详情
	 *查询对应时间段的号源
	 *
	 */
	private class GetDetailDataTask extends AsyncTask<AppointNumList, Void, ResultModel<ArrayList<AppointNumVo>>>{

		/**
		 * Keeps the tapped slot so onPostExecute can read its charge for the dialog.
		 */
		private AppointNumList param;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<AppointNumVo>> doInBackground(AppointNumList... params) {
			// Arguments go in this order: the slot's organisation id, then its seqId.
			List<Object> param=new ArrayList<>();
			this.param=params[0];
			if(this.param!=null){
				param.add(this.param.getOrgId());
				param.add(this.param.getSeqId());
			}
			return HttpApi.parserArray(AppointNumVo.class, "*.jsonRequest", "hcn.registration","getSourceDetail", param);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<AppointNumVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if(result!=null){
				if(result.statue==1){
					// The dialog opens only for a non-empty list and only when none is already
					// showing; an empty list does nothing visible.
					if(result.list!=null&&result.list.size()>0&&isShowPoint!=true){
						isShowPoint=true;
						showPoint(result.list,param.charge,beforeMinute);
					}
				}else{
					// A non-success status lets ResultModel show its own toast.
					result.showToast(baseContext);
				}
			}else{
				// A null result, such as a failed request, shows a generic load-failed toast.
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}

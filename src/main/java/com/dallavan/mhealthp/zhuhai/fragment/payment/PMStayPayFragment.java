/*
 * Lists a patient's unpaid fee records from the last three months at one hospital and takes the
 * fee items the user selects through a chain of server calls that ends in PMPayActivity. The
 * records load in PMStayPayAsyncTask, and addItem turns them into one group of rows per visit.
 * MyOnClickListener keeps the selection inside a single group and sets payIndex and the total.
 * Submit runs getHealthcarePay, which may go through getTranNo, getPersonInfo and the two pickers
 * before getPrecalculatedFeeSsc. The calls share feeList, payIndex, healthcarePayVo and pmPreVo,
 * and an EventBus TranNoEvent plus onResume pick the chain up again after the H5 page.
 */
package com.dallavan.mhealthp.zhuhai.fragment.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.H5PayActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayTypeActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber2;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.HealthcarePayVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMFeeVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetStayPayListVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMReceiptVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PersonInfoByPayVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.TreatmentType;
import com.dallavan.mhealthp.zhuhai.model.app.payment.TreatmentTypeItem;
import com.dallavan.mhealthp.zhuhai.model.app.payment.TreatmentTypeJson;
import com.dallavan.mhealthp.zhuhai.model.event.TranNoEvent;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收费缴费
 */
public class PMStayPayFragment extends BaseFragment {
	/**
	 * These two values are passed to HttpApi.parserArray in PMStayPayAsyncTask to pick the remote
	 * call that returns the unpaid records.
	 */
	private String service_id = "hcn.diagnosisPayTrade";//平台服务应用名
	private String service_method = "getUnpayedRecords";//服务名

	private View mView;
	private RelativeLayout rl_no_data;
	private RelativeLayout rl_hava_data;
	private LinearLayout ll_main;
	private TextView tv_total;
	private Button btn_other;
	private Button btn_submit;

	/**
	 * Kept in a field so that onDestroyView and the pay-finished receiver can cancel a running
	 * load before another one starts.
	 */
	public PMStayPayAsyncTask pmStayPayAsyncTask;

	/**
	 * Both come from the fragment arguments, and the requests below read familyVo.mpiId and
	 * hosVo.orgId from them.
	 */
	public FamilyVo familyVo;//就诊者
	public HosVo hosVo;

	/**
	 * Replaced by each successful load, and addItem builds ll_main from it. Index i here matches
	 * child i of ll_main, and index j of feeRecords matches row j inside that group, so the submit
	 * and detail handlers can map rows back to records.
	 */
	private List<PMGetStayPayListVo> pmGetStayPayListVoList = new ArrayList<>();
	private List<PMReceiptVo> receiptVoList = new ArrayList<>();
	/**
	 * Rebuilt from the checked rows on every submit. It is sent as feeRecords for pre-settlement,
	 * matched against duplicated fee numbers, and attached to pmPreVo.
	 */
	private List<PMFeeVo> feeList = new ArrayList<>();
	/**
	 * Cleared on the paths that skip insurance and forwarded to PMPayActivity as
	 * pmPreVo.treatmentTypes.
	 */
	private List<TreatmentTypeJson> treatmentTypeJsonList = new ArrayList<>();
	private List<TreatmentType> treatmentTypeList = new ArrayList<>();
	private OptionsPickerView mtblbOptionsPickerView;

	/**
	 * Index of the visit group clicked last. Submit, getTranNo and onResume use it to read
	 * patientId, diagnosisRecordId and hospitalAreaCode.
	 */
	private int payIndex;
	private OptionsPickerView insuInfoOptionsPickerView;
	private List<List<TreatmentTypeItem>> treatmentTypeItemList = new ArrayList<>();

	/**
	 * Set only when the extra-property query returns data "1" with a non-empty partnerId, and
	 * passed to PMPayActivity as an extra.
	 */
	private HealthcarePayVo healthcarePayVo;

	/**
	 * 是否收到医保交易号事件
	 */
	private boolean isTranNo;

	/**
	 * 医保交易号
	 */
	private String tranNO;
	/**
	 * Holds the parent checkbox of each group that addItem built. The tag of each box is that
	 * group's row container, which the click handler walks to clear every selection.
	 */
	private List<View> viewList = new ArrayList<>();
	private Dialog builder;
	/**
	 * The pre-settlement result, which is filled with patient and fee context before it is handed
	 * to PMPayActivity.
	 */
	public PMPreSettlementResultVo pmPreVo;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pm_staypay, container, false);
		// The arguments must be read before initData, because initData only loads when hosVo has a
		// non-empty orgId.
		if (getArguments() != null) {
			hosVo = (HosVo) getArguments().getSerializable("hosVo");
			familyVo = (FamilyVo) getArguments().getSerializable("familyVo");
		}
		// Views are found before initData starts the task, because its onPostExecute writes into
		// them.
		initIDListener();
		initData();
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The guard avoids a second registration if this callback runs again for the same
		// instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_PAY);
		// The receiver reloads the list after a payment finishes, and onDestroy unregisters it.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}

	private void initIDListener() {
		rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
		rl_hava_data = (RelativeLayout) mView.findViewById(R.id.rl_have_data);
		ll_main = (LinearLayout) mView.findViewById(R.id.ll_main);
		tv_total = (TextView) mView.findViewById(R.id.tv_total);
		btn_other = (Button) mView.findViewById(R.id.btn_other);
		btn_submit = (Button) mView.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so that only the current selection is sent.
				feeList.clear();
				// Walks the views in the same nesting that addItem built: group i, then row j. For
				// example, if rows 0 and 2 of group 1 are checked, feeList gets feeRecords 0 and 2
				// of record 1.
				for (int i = 0; i < ll_main.getChildCount(); i++) {
					//父布局
					LinearLayout outLinearLayout = (LinearLayout) ll_main.getChildAt(i);
					LinearLayout LinearLayout = (LinearLayout) outLinearLayout.findViewById(R.id.ll_item);
					for (int j = 0; j < LinearLayout.getChildCount(); j++) {
						View child = LinearLayout.getChildAt(j);
						CheckBox cb_checkbox = (CheckBox) child.findViewById(R.id.cb_checkbox_child);
						if (cb_checkbox.isChecked()) {
							PMReceiptVo receiptVo = pmGetStayPayListVoList.get(i).feeRecords.get(j);
							PMFeeVo pmFeeVo = new PMFeeVo();
							pmFeeVo.feeNo = receiptVo.feeNo;
							pmFeeVo.feeTypeCode = receiptVo.feeTypeCode;
							pmFeeVo.feeType = receiptVo.feeType;
							feeList.add(pmFeeVo);
						}
					}
				}
				// The click handlers clear every group before checking one, so all checked rows
				// belong to group payIndex and its ids are the right ones to send.
				if (feeList.size() > 0) {
					getHealthcarePay(
							pmGetStayPayListVoList.get(payIndex).patientId,
							pmGetStayPayListVoList.get(payIndex).diagnosisRecordId,
							pmGetStayPayListVoList.get(payIndex).hospitalAreaCode
					);
				} else {
					Toast.makeText(baseContext, "请选择待结算的项目", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转其他院区
				Intent intent = new Intent(getActivity(), PMSelectHospitalActivity.class);
				// Started through the activity, so the result with request code 136 goes to the
				// host activity and not to this fragment.
				intent.putExtra("type", "0108");
				getActivity().startActivityForResult(intent, 136);
			}
		});
	}

	private void initData() {
		// Without a network, or without an orgId, nothing loads and no message is shown.
		if (CommonUtil.isNetworkAvailable(baseContext)) {
			if (hosVo != null && !StringUtils.isEmpty(hosVo.orgId)) {
				pmStayPayAsyncTask = new PMStayPayAsyncTask();
				pmStayPayAsyncTask.execute();
			}
		}
	}

	/**
	 * Loads the unpaid records off the main thread and shows them or the empty view. The host
	 * activity must be a PMPayTypeActivity, because the callbacks cast to it for the loading
	 * dialog.
	 */
	class PMStayPayAsyncTask extends AsyncTask<Void, Void, ResultModel<List<PMGetStayPayListVo>>> {

		@Override
		protected ResultModel<List<PMGetStayPayListVo>> doInBackground(Void... voids) {
			// The parameters are sent in order mpiId, orgId, start date, end date. A null familyVo
			// or hosVo drops its entry and shifts the ones after it.
			List<Object> parms = new ArrayList<>();
			if (familyVo != null) {
				parms.add(familyVo.mpiId);
			}
			if (hosVo != null) {
				parms.add(hosVo.orgId);
			}
			// Each getDate call builds a new pair, so the range runs from three months ago to
			// today.
			parms.add(getDate(3)[0]);
			parms.add(getDate(3)[1]);

			return HttpApi.parserArray(PMGetStayPayListVo.class, "*.jsonRequest", service_id, service_method, parms);
		}

		@Override
		protected void onPostExecute(ResultModel<List<PMGetStayPayListVo>> result) {
			((PMPayTypeActivity) getActivity()).closeLoadingDialog();
			// Rows are shown only when statue is 1 and the list is non-empty. Otherwise the
			// no-data view shows, with a toast only if statue is not 1 and a message came back.
			if (result.statue == 1 && result.list != null && result.list.size() > 0) {
				pmGetStayPayListVoList = result.list;
				rl_hava_data.setVisibility(View.VISIBLE);
				rl_no_data.setVisibility(View.GONE);

				// Old rows are removed first so that a reload does not append a second copy.
				ll_main.removeAllViews();
				addItem(pmGetStayPayListVoList);
			} else {
				if (result.statue != 1 && result.message != null && !result.message.equals("")) {
					Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
				}
				rl_hava_data.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((PMPayTypeActivity) getActivity()).showLoadingDialog();
		}
	}

	/**
	 * Builds one group view per visit and one row per fee record. The tags link the views: parent
	 * box to row container, container to group view, child box to container, and child click area
	 * to parent box. The click handlers depend on these links.
	 */
	private void addItem(List<PMGetStayPayListVo> pmGetStayPayListVoList) {
		for (int i = 0; i < pmGetStayPayListVoList.size(); i++) {
			LinearLayout ll_item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pm_staypay, null);

			TextView tv_department_name = (TextView) ll_item.findViewById(R.id.tv_department_name);

			tv_department_name.setText(pmGetStayPayListVoList.get(i).deptName + "(" + pmGetStayPayListVoList.get(i).doctorName + ")");

			TextView tv_take_or_not = (TextView) ll_item.findViewById(R.id.tv_take_or_not);
			// Only the text before the first space of diagnosisDate is shown.
			tv_take_or_not.setText(pmGetStayPayListVoList.get(i).diagnosisDate.split(" ")[0]);
			LinearLayout ll_parent = (LinearLayout) ll_item.findViewById(R.id.ll_item);
			CheckBox mCheckBox = (CheckBox) ll_item.findViewById(R.id.cb_checkbox_parent);
			mCheckBox.setTag(ll_parent);
			ll_parent.setTag(ll_item);
			viewList.add(mCheckBox);

			View v_checkbox_parent = ll_item.findViewById(R.id.v_checkbox_parent);
			// The listener sits on a covering area rather than on the checkbox, so the handler
			// sets the box's state itself.
			v_checkbox_parent.setOnClickListener(new MyOnClickListener(v_checkbox_parent, mCheckBox, i));

			ll_main.addView(ll_item);

			//子布局
			List<PMReceiptVo> list2 = pmGetStayPayListVoList.get(i).feeRecords;

			for (int j = 0; j < list2.size(); j++) {
				LinearLayout ll_item2 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pm_childstaypay, null);

				//父布局中添加
				ll_parent.addView(ll_item2);

				CheckBox mCheckBoxC = (CheckBox) ll_item2.findViewById(R.id.cb_checkbox_child);

				TextView tv_text = (TextView) ll_item2.findViewById(R.id.tv_text);
				tv_text.setText(list2.get(j).feeType);

				TextView tv_money = (TextView) ll_item2.findViewById(R.id.tv_money);
				// totalFee is parsed as a double and formatted for display. MyOnClickListener
				// later reads this displayed text back into a BigDecimal to build the total.
				double money = Double.parseDouble(list2.get(j).totalFee);
				tv_money.setText(CommonUtil.parseDouble2String(money));

				View v_middle = ll_item2.findViewById(R.id.v_middle);
				// Tapping the middle of a row opens that fee's detail. It uses the group and row
				// indexes, not a checkbox.
				v_middle.setOnClickListener(new MyOnClickListener(i, j));

				View v_checkbox_child = ll_item2.findViewById(R.id.v_checkbox_child);
				v_checkbox_child.setTag(mCheckBox);
				mCheckBoxC.setTag(ll_parent);
				v_checkbox_child.setOnClickListener(new MyOnClickListener(v_checkbox_child, mCheckBoxC, i));

				// On the last row of a group, the bottom line is hidden and the divider is shown.
				if (j == (list2.size() - 1)) {
					ll_item2.findViewById(R.id.v_bottom).setVisibility(View.INVISIBLE);
					ll_item2.findViewById(R.id.v_divider).setVisibility(View.VISIBLE);
				}
			}
		}
		// No row is checked after a rebuild, so the total starts at zero.
		tv_total.setText("0.0");
	}

	/**
	 * Returns two yyyy-MM-dd strings: today minus moth months, then today. If the target month is
	 * shorter, Calendar.add clamps the day of the month.
	 */
	private String[] getDate(int moth) {
		String[] str = new String[2];
		Date d = new Date();
		Date d2 = new Date();
		Calendar calendar = Calendar.getInstance();//日历对象
		calendar.setTime(d);//设置当前日期
		calendar.add(Calendar.MONTH, -moth);//往前推moth个月

		d2 = calendar.getTime();

		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");

		String strDate = sim.format(d2);
		String strDate2 = sim.format(d);
		str[0] = strDate;
		str[1] = strDate2;

		return str;
	}

	/**
	 * 显示重复支付收费项目的详细信息的dialog
	 */
	public void showAlreadyPayDialog(List<PMFeeVo> feeRecords) {
		// Lists the fee items the server reports as already paid, in a full-screen dialog that
		// closes on the confirm text.
		builder = new Dialog(baseContext, R.style.dialog_fullscreen);
		builder.show();
		View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_already_pay, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		LinearLayout ll_duplicate = (LinearLayout) view.findViewById(R.id.ll_duplicate);
		for (int i = 0; i < feeRecords.size(); i++) {
			TextView tv = new TextView(baseContext);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setTextSize(16);
			// Entries are numbered from 1, for example the first fee type is shown as "1、"
			// followed by its name.
			tv.setText((i + 1) + "、" + feeRecords.get(i).feeType);
			tv.setPadding(5, 5, 5, 5);
			tv.setTextColor(getResources().getColor(R.color.black_text));
			tv.setLayoutParams(layoutParams1);
			ll_duplicate.addView(tv);
		}
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		// The content is attached after show(), with the screen width and wrapped height.
		builder.setContentView(view, layoutParams);
	}

	/**
	 * Asks the server for the org's extra payment property. If it is enabled with a partnerId, the
	 * vo is kept and the chain goes on through getTranNo("131"). Otherwise, or on error, it goes
	 * straight to pre-settlement with no insurance details. The loading dialog stays open on the
	 * enabled path.
	 */
	private void getHealthcarePay(final String patientId, final String diagnosisRecordId, final String hospitalAreaCode) {
		((PMPayTypeActivity) getActivity()).showLoadingDialog();

		List<Object> parms = new ArrayList<>();
		Map map = new HashMap();
		map.put("orgId", hosVo.orgId);
		map.put("hospitalAreaCode", hospitalAreaCode);
		map.put("objectType", "021");
		map.put("serviceCode", "0108");
		map.put("serviceCodeSsc", "0113");
		map.put("exPropertyCode", "011301");
		map.put("accountType", "07");
		parms.add(map);

		HttpUtils.addSubscriptionPost(1, "hcn.serviceOpen", "queryExtraPropertyByOrgId", parms, new HttpSubscriber<JsonResultVo<HealthcarePayVo>>() {

			@Override
			protected void onLoadError(String errorMsg) {
				showToast(errorMsg);
				((PMPayTypeActivity) getActivity()).closeLoadingDialog();
				// Even after an error toast, the flow goes on to pre-settlement without psnNo,
				// insurance or disease.
				getPrecalculatedFeeSsc(patientId, diagnosisRecordId, null, null, null, hospitalAreaCode);
			}

			@Override
			protected void onLoadSuccess(JsonResultVo<HealthcarePayVo> resultVo) {
				if (resultVo != null && resultVo.getData() != null && "1".equals(resultVo.getData().getExPropertyData()) && !StringUtils.isEmpty(resultVo.getData().getPartnerId())) {
					healthcarePayVo = resultVo.getData();
					getTranNo("131");
				} else {
					((PMPayTypeActivity) getActivity()).closeLoadingDialog();
					// Cleared so that no treatment types from an earlier attempt reach the payment
					// page.
					treatmentTypeJsonList.clear();
					getPrecalculatedFeeSsc(patientId, diagnosisRecordId, null, null, null, hospitalAreaCode);
				}


			}
		});
	}


	/**
	 * 获取参保信息
	 */
	private void getPersonInfo(final String patientId, final String diagnosisRecordId, final String hospitalAreaCode) {
		((PMPayTypeActivity) getActivity()).showLoadingDialog();
		// Fetches the patient's insurance data. Null data leads to pre-settlement with nothing. A
		// non-empty insuInfo list opens the insurance picker. Otherwise only psnNo is passed on.
		// The dialog is closed before any branch, because each later step opens its own.
		List<Object> parms = new ArrayList<>();
		Map<String, String> map = new HashMap<>();
		map.put("orgId", hosVo.orgId);
		map.put("mpiId", familyVo.mpiId);
		map.put("patientId", patientId);
		map.put("diagnosisRecordId", diagnosisRecordId);
		// The card serial number is sent empty. getPrecalculatedFeeSsc does the same.
		map.put("cardSn", "");
		parms.add(map);
		HttpUtils.addSubscriptionPost(1, "hcn.diagnosisPayTrade", "getMedicareInfo", parms, new HttpSubscriber2<JsonResultVo<PersonInfoByPayVo>>() {

			@Override
			protected void onLoadError(int code, String errorMsg) {
				((PMPayTypeActivity) getActivity()).closeLoadingDialog();
				showToast(errorMsg);
				getPrecalculatedFeeSsc(patientId, diagnosisRecordId, null, null, null, hospitalAreaCode);
			}

			@Override
			protected void onLoadSuccess(JsonResultVo<PersonInfoByPayVo> resultVo) {
				((PMPayTypeActivity) getActivity()).closeLoadingDialog();
				//支付各种逻辑处理
				if (resultVo.getData() == null) {
					getPrecalculatedFeeSsc(patientId, diagnosisRecordId, null, null, null, hospitalAreaCode);
					return;
				}
				if (resultVo.getData().insuInfo != null && resultVo.getData().insuInfo.size() > 0) {//用户获取参保信息，选择参保信息
					showInsuInfo(patientId, diagnosisRecordId, hospitalAreaCode, resultVo.getData().psnNo, resultVo.getData().insuInfo, resultVo.getData().mtblb);
				} else {
					getPrecalculatedFeeSsc(patientId, diagnosisRecordId, resultVo.getData().psnNo, null, null, hospitalAreaCode);
				}

			}
		});
	}

	/**
	 * 展示用户参保信息
	 * 参保地列表对话框
	 */
	private void showInsuInfo(final String patientId, final String diagnosisRecordId, final String hospitalAreaCode, final String psnNo, final List<PersonInfoByPayVo.InsuInfoBean> list, final List<PersonInfoByPayVo.MtblbBean> mtblb) {
		// Any earlier insurance picker is dismissed so that only one is open. The choice then goes
		// either straight to pre-settlement or, when mtblb entries exist, on to the disease
		// picker.
		if (insuInfoOptionsPickerView != null) {
			insuInfoOptionsPickerView.dismiss();
		}
		insuInfoOptionsPickerView = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// With no disease list, the chosen insurance entry is final. Otherwise the disease
				// picker carries it forward.
				if (mtblb == null || mtblb.size() <= 0) {
					getPrecalculatedFeeSsc(patientId, diagnosisRecordId, psnNo, list.get(options1), null, hospitalAreaCode);
				} else {
					showMtblb(patientId, diagnosisRecordId, hospitalAreaCode, psnNo, list.get(options1), mtblb);
				}
			}
		})
				.setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
					@Override
					public void customLayout(View v) {
						TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
						TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
						RelativeLayout rl_title = (RelativeLayout) v.findViewById(R.id.rl_title);
						// The empty listener makes the title bar clickable, so taps on it do not
						// fall through to the views beneath.
						rl_title.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						tv_title.setText("选择参保信息");
						tv_finish.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// returnData delivers the current wheel position to
								// onOptionsSelect, and only then is the picker dismissed.
								insuInfoOptionsPickerView.returnData();
								insuInfoOptionsPickerView.dismiss();
							}
						});

					}
				})
				.isDialog(true)
				.setOutSideCancelable(false)
				.build();
		insuInfoOptionsPickerView.setPicker(list);
		insuInfoOptionsPickerView.show();
	}

	/**
	 * 选择参保信息后，选择病种信息
	 */
	private void showMtblb(final String patientId, final String diagnosisRecordId, final String hospitalAreaCode, final String psnNo, final PersonInfoByPayVo.InsuInfoBean insuInfoBean, final List<PersonInfoByPayVo.MtblbBean> list) {
		// Second picker. The selected disease entry is sent along with the insurance entry already
		// chosen. Any earlier instance is dismissed first.
		if (mtblbOptionsPickerView != null) {
			mtblbOptionsPickerView.dismiss();
		}
		mtblbOptionsPickerView = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				getPrecalculatedFeeSsc(patientId, diagnosisRecordId, psnNo, insuInfoBean, list.get(options1), hospitalAreaCode);
			}
		})
				.setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
					@Override
					public void customLayout(View v) {
						TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
						TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
						RelativeLayout rl_title = (RelativeLayout) v.findViewById(R.id.rl_title);
						rl_title.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						tv_title.setText("选择病种信息");
						tv_finish.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mtblbOptionsPickerView.returnData();
								mtblbOptionsPickerView.dismiss();
							}
						});
					}
				})
				.isDialog(true)
				.setOutSideCancelable(false)
				.build();
		mtblbOptionsPickerView.setPicker(list);
		mtblbOptionsPickerView.show();
	}

	/**
	 * Asks the server to pre-settle the fees in feeList. psnNo, the insurance pair and the disease
	 * pair are added only when present, so the shorter calls above send just the base keys.
	 */
	private void getPrecalculatedFeeSsc(final String patientId, final String diagnosisRecordId, String psnNo, PersonInfoByPayVo.InsuInfoBean insuInfoBean, PersonInfoByPayVo.MtblbBean mtblbBean, final String hospitalAreaCode) {
		((PMPayTypeActivity) getActivity()).showLoadingDialog();
		List<Object> parms = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		map.put("orgId", hosVo.orgId);
		map.put("mpiId", familyVo.mpiId);
		map.put("patientId", patientId);
		map.put("diagnosisRecordId", diagnosisRecordId);
		map.put("feeRecords", feeList);
		if (!TextUtils.isEmpty(psnNo)) {
			map.put("psnNo", psnNo);
		}
		if (insuInfoBean != null) {
			map.put("insuType", insuInfoBean.insuType);
			map.put("insuplcAdmdvs", insuInfoBean.insuplcAdmdvs);
		}
		if (mtblbBean != null) {
			map.put("opspDiseCode", mtblbBean.opspDiseCode);
			map.put("opspDiseName", mtblbBean.opspDiseName);
		}
		map.put("cardSn", "");
		parms.add(map);

		HttpUtils.addSubscriptionPost(1, "hcn.diagnosisPayTrade", "getPrecalculatedFeeSsc", parms, new HttpSubscriber<JsonResultVo<PMPreSettlementResultVo>>() {
			@Override
			protected void onLoadError(String errorMsg) {
				((PMPayTypeActivity) getActivity()).closeLoadingDialog();
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			protected void onLoadSuccess(JsonResultVo<PMPreSettlementResultVo> resultVo) {
				((PMPayTypeActivity) getActivity()).closeLoadingDialog();
				// A missing result or a blank totalFee does nothing beyond closing the dialog.
				if (resultVo != null && resultVo.getData() != null && !StringUtils.isEmpty(resultVo.getData().totalFee)) {
					pmPreVo = resultVo.getData();
					List<String> duplicated = pmPreVo.duplicated;
					// duplicated holds fee numbers already paid. They are matched to feeList by
					// feeNo and shown, and the payment stops there.
					if (duplicated != null && duplicated.size() > 0) {
						List<PMFeeVo> list = new ArrayList<>();
						for (int i = 0; i < duplicated.size(); i++) {
							// For example, duplicated ["A"] against feeList feeNos ["A","B"]
							// yields only the fee with feeNo A.
							for (int j = 0; j < feeList.size(); j++) {
								if (duplicated.get(i).equals(feeList.get(j).feeNo)) {
									list.add(feeList.get(j));
								}
							}
						}
						showAlreadyPayDialog(list);
					} else {
						//当返回resultCode=1时 才算业务成功 否则 返回resultMsg提示用户
						if ("1".equals(resultVo.getData().resultCode)) {//计算结果准确
							// The server total and the shown total are compared as doubles, so
							// "12.50" and "12.5" count as equal. On a mismatch a toast shows both
							// and nothing opens.
							if (Double.parseDouble(resultVo.getData().totalFee) != Double.parseDouble(tv_total.getText().toString())) {
								Toast.makeText(getActivity(), "预结算返回总金额与待支付选项总金额不等,\u00a0预结算返回总金额为：" + resultVo.getData().totalFee + "；待支付选项总金额为：" + tv_total.getText().toString(), Toast.LENGTH_LONG).show();
							} else {
								// Copies the selection, patient identity, treatment types and area
								// code into pmPreVo, which PMPayActivity receives as a
								// Serializable extra.
								pmPreVo.feeList = feeList;
								pmPreVo.hospitalId = hosVo.orgId;
								pmPreVo.patientId = patientId;
								pmPreVo.diagnosisRecordId = diagnosisRecordId;
								pmPreVo.treatmentTypes = treatmentTypeJsonList;
								pmPreVo.mpiId = familyVo.mpiId;
								pmPreVo.name = familyVo.personName;
								pmPreVo.certificateNo = familyVo.certificate.certificateNo;
								pmPreVo.type = 1;
								pmPreVo.hospitalAreaCode = hospitalAreaCode;
								final Intent intent = new Intent(getActivity(), PMPayActivity.class);
								intent.putExtra("PMPreSettlementResultVo", pmPreVo);
								intent.putExtra("healthcarePayVo", healthcarePayVo);
								//将病人信息传过去
								if (!StringUtils.isEmpty(resultVo.getData().resultMessage)) {
									((BaseActivity) baseContext).showDialog("温馨提示", resultVo.getData().resultMessage, "确定", null, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											startActivity(intent);
										}
									}, null);
								} else {
									startActivity(intent);
								}
							}
						} else {
							Toast.makeText(getActivity(), resultVo.getData().resultMessage, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
	}

	/**
	 * If card-authorised payment is off, skips the H5 page and goes to getPersonInfo for group
	 * payIndex. Otherwise opens H5PayActivity with the patient's name, certificate number, access
	 * token, orgId and bka0006 in the url. The answer comes back as a TranNoEvent, and onResume
	 * continues.
	 */
	private void getTranNo(String bka0006) {
		if (!LocalDataUtil.getInstance().getCardAuthOpen()) {
			//未开通刷卡扣费服务
			getPersonInfo(pmGetStayPayListVoList.get(payIndex).patientId, pmGetStayPayListVoList.get(payIndex).diagnosisRecordId, pmGetStayPayListVoList.get(payIndex).hospitalAreaCode);
			return;
		}
		String url = "https://wx.health.example/wechat/wx_hcn-v2.html#/sbTranNo?name=" + familyVo.personName + "&certificateNo=" + familyVo.certificate.certificateNo + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&orgId=" + hosVo.orgId + "&hostType=1&bka0006=" + bka0006;
		Intent intent = new Intent(baseContext, H5PayActivity.class);
		intent.putExtra("isGetTranNo", true);
		intent.putExtra("url", url);
		intent.putExtra("tips", "正在获取医保减免金额，请不要关闭页面");
		startActivity(intent);
	}

	/**
	 * Runs on the main thread. It only stores the number and sets the flag, and the work waits
	 * until onResume brings the fragment back.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getTranNo(TranNoEvent event) {
		tranNO = event.getTranNo();
		LogUtil.e("hcn_pub_zhuhai", "==tranNO==" + tranNO);
		isTranNo = true;
	}


	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {
	}

	public void refresh() { }

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PMStayPayFragment"); //统计页面
		// The flag is cleared first so that later resumes do not repeat the call. An empty tranNO
		// or "false" goes to pre-settlement without insurance, and any other value goes to
		// getPersonInfo.
		if (isTranNo) {
			isTranNo = false;
			if (StringUtils.isEmpty(tranNO) || "false".equals(tranNO)) {
				treatmentTypeJsonList.clear();
				getPrecalculatedFeeSsc(pmGetStayPayListVoList.get(payIndex).patientId, pmGetStayPayListVoList.get(payIndex).diagnosisRecordId, null, null, null, pmGetStayPayListVoList.get(payIndex).hospitalAreaCode);
			} else {
				getPersonInfo(pmGetStayPayListVoList.get(payIndex).patientId, pmGetStayPayListVoList.get(payIndex).diagnosisRecordId, pmGetStayPayListVoList.get(payIndex).hospitalAreaCode);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PMStayPayFragment"); //统计页面
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set to null after unregistering so that unregistration is attempted only once.
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Done when the view goes away, because the task's onPostExecute writes into this view
		// hierarchy.
		AsyncTaskUtil.cancelTask(pmStayPayAsyncTask);

		HttpUtils.cancelHttpRequest();
	}

	/**
	 * On ACTION_PAY, clears the records and rows, cancels any load in flight, starts a new one and
	 * switches the host's pager to page index 1.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.ACTION_PAY)) {//支付完成
				pmGetStayPayListVoList.clear();
				ll_main.removeAllViews();
				AsyncTaskUtil.cancelTask(pmStayPayAsyncTask);
				pmStayPayAsyncTask = new PMStayPayAsyncTask();
				pmStayPayAsyncTask.execute();
				//切换到第二页
				((PMPayTypeActivity) getActivity()).vp_viewpager.setCurrentItem(1);
			}
		}
	};


	/**
	 * 监听复选框区域和明细区域的点击
	 */
	class MyOnClickListener implements View.OnClickListener {

		/**
		 * The checkbox areas use the (view, checkbox, position) constructor and the detail area
		 * uses (parent, child). The fields of the other constructor keep default values.
		 */
		private int mPosition;
		private CheckBox mCheckBox;
		private View mView;
		private int mPositionP;
		private int mPositionC;

		public MyOnClickListener(View view, CheckBox checkBox, int mPosition) {
			this.mView = view;
			this.mCheckBox = checkBox;
			this.mPosition = mPosition;
		}

		public MyOnClickListener(int mPositionP, int mPositionC) {
			this.mPositionC = mPositionC;
			this.mPositionP = mPositionP;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.v_checkbox_parent:
					// Every box in every group is cleared first, so a selection can never span two
					// groups.
					for (int n = 0; n < viewList.size(); n++) {
						((CheckBox) viewList.get(n)).setChecked(false);
						LinearLayout LinearLayout = (LinearLayout) viewList.get(n).getTag();
						for (int i = 0; i < LinearLayout.getChildCount(); i++) {
							View child = LinearLayout.getChildAt(i);
							CheckBox cb_checkbox = (CheckBox) child.findViewById(R.id.cb_checkbox_child);
							cb_checkbox.setChecked(false);
						}
					}
					payIndex = mPosition;
					// mCheckBox was just cleared by the loop, so this toggle checks it, and the
					// branch below selects every row of the group.
					mCheckBox.setChecked(!mCheckBox.isChecked());
					BigDecimal value2 = new BigDecimal("0");
					if (mCheckBox.isChecked()) {
						//拿到父控件,将它设为点击项
						LinearLayout LinearLayout = (LinearLayout) mCheckBox.getTag();
						for (int i = 0; i < LinearLayout.getChildCount(); i++) {
							View child = LinearLayout.getChildAt(i);
							CheckBox cb_checkbox = (CheckBox) child.findViewById(R.id.cb_checkbox_child);
							cb_checkbox.setChecked(mCheckBox.isChecked());
							TextView tv_money = (TextView) child.findViewById(R.id.tv_money);
							// Sums the displayed amounts exactly. For example, rows "10.00" and
							// "2.50" give "12.50".
							value2 = value2.add(new BigDecimal(tv_money.getText().toString()));
						}
					}
					tv_total.setText(value2.toString());
					break;
				case R.id.v_checkbox_child:
					for (int n = 0; n < viewList.size(); n++) {
						((CheckBox) viewList.get(n)).setChecked(false);
						LinearLayout LinearLayout = (LinearLayout) viewList.get(n).getTag();
						for (int i = 0; i < LinearLayout.getChildCount(); i++) {
							View child = LinearLayout.getChildAt(i);
							CheckBox cb_checkbox = (CheckBox) child.findViewById(R.id.cb_checkbox_child);
							cb_checkbox.setChecked(false);
						}
					}
					// A single row's box is also among those just cleared, so tapping one row
					// checks it, its parent and every row in that group.
					payIndex = mPosition;
					mCheckBox.setChecked(!mCheckBox.isChecked());
					((CheckBox) mView.getTag()).setChecked(mCheckBox.isChecked());
					//拿到父控件
					LinearLayout LinearLayout = (LinearLayout) mCheckBox.getTag();
					BigDecimal value = new BigDecimal("0");
					if (mCheckBox.isChecked()) {
						for (int i = 0; i < LinearLayout.getChildCount(); i++) {
							View child = LinearLayout.getChildAt(i);
							CheckBox cb_checkbox = (CheckBox) child.findViewById(R.id.cb_checkbox_child);
							cb_checkbox.setChecked(mCheckBox.isChecked());
							TextView tv_money = (TextView) child.findViewById(R.id.tv_money);
							value = value.add(new BigDecimal(tv_money.getText().toString()));
						}
					}
					tv_total.setText(value.toString());
					break;
				case R.id.v_middle:
					Intent intent = new Intent(getActivity(), PMPayDetailActivity.class);
					// Reads the group and row indexes fixed at build time to pick the record, so
					// these indexes must match pmGetStayPayListVoList.
					String patientId = pmGetStayPayListVoList.get(mPositionP).patientId;
					String feeTypeCode = pmGetStayPayListVoList.get(mPositionP).feeRecords.get(mPositionC).feeTypeCode;
					String feeNo = pmGetStayPayListVoList.get(mPositionP).feeRecords.get(mPositionC).feeNo;
					intent.putExtra("hospitalId", hosVo.orgId);
					intent.putExtra("patientId", patientId);
					intent.putExtra("feeTypeCode", feeTypeCode);
					intent.putExtra("feeNo", feeNo);
					getActivity().startActivity(intent);
					break;
			}

		}
	}
}

/*
 * Shows a rating form for a consultation or home-visit service and submits the user's evaluation.
 * GetEvaluateTask fetches the evaluation definition for the business type. setView then draws one
 * three-choice row per item and records each choice in countMap. submit checks that every item is
 * rated, and that text is entered when any item gets the lowest level. It then builds an
 * EvaluationRecordVo and starts SubmitTask. On success, SubmitTask chains UpdateEvaluateTask,
 * which posts two refresh events and closes the screen.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRVisitServiceBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.VisitSerViceDetailVo;
import com.dallavan.mhealthp.zhuhai.model.EvaluationRecordVo;
import com.dallavan.mhealthp.zhuhai.model.evaluate.EvaluateDetailBean;
import com.dallavan.mhealthp.zhuhai.model.evaluate.EvaluateStarBean;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshConsultingDetailsEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshConsultingRoomEvent;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.view.MutilRadioGroup;
import com.dallavan.mhealthp.zhuhai.view.ScrollEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SubmitEvaluateNewActivity extends BaseActivity {
	/**
	 * Set only when GetEvaluateTask succeeds; while it is null, submit does nothing.
	 */
	private EvaluateDetailBean data;
	/**
	 * Rebuilt on every submit and serialized by SubmitTask as the "itemList" argument.
	 */
	List<EvaluateStarBean> itemList;
	private GetEvaluateTask getEvaluateTask;

	private VisitSerViceDetailVo visitSerViceDetailVo;
	private EvaluationRecordVo evaluationRecord;
	private CCRRVisitServiceBean ccrrVisitServiceBean;
	public static final String PARAM_SERVICE_DETAIL_KEY = "serviceDetail";
	public static final String PARAM_VIST_SERVICE_DETAIL_KEY = "visitserviceDetail";
	private ScrollEditText edt_describe;
	// item id -> selected level
	ArrayMap<Integer, Integer> countMap = new ArrayMap<>();

	private RatingBar ratingBar1;
	private RatingBar ratingBar2;
	private TextView tv_num;
	private TextView tv_submit;

	private LinearLayout lay_evaluate;
	LayoutInflater mLayoutInflater;
	private SubmitTask task;
	float ratingBarText1;
	float ratingBarText2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vs_evaluate);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both extras are read once and used later by submit and the tasks; which one is consulted
		// depends on visitSerViceDetailVo.businessType.
		ccrrVisitServiceBean = (CCRRVisitServiceBean) getIntent().getSerializableExtra(
				PARAM_SERVICE_DETAIL_KEY);
		visitSerViceDetailVo = (VisitSerViceDetailVo) getIntent().getSerializableExtra(
				PARAM_VIST_SERVICE_DETAIL_KEY);
		findView();
		setClick();
		// The reference is kept so onDestroy can cancel the load if the screen closes first.
		getEvaluateTask = new GetEvaluateTask();
		getEvaluateTask.execute();
	}

	private void setClick() {
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("问诊评价");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			public void performAction(View view) {
				back();
			}

			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		initView();
	}

	private void initView() {
		lay_evaluate = (LinearLayout) findViewById(R.id.lay_evaluate);
		edt_describe = (ScrollEditText) findViewById(R.id.edt_describe);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		edt_describe.setTextChangeListener(mContext, 200, tv_num);
	}

	private void submit() {
		// A fresh list per attempt keeps an aborted or repeated submit from adding items twice.
		itemList = new ArrayList<>();

		// With no definition or an empty item list, the button press has no effect and no message
		// is shown.
		if (data != null && data.itemList != null && data.itemList.size() > 0) {
			for (EvaluateStarBean evo : data.itemList) {
				// An item with no map entry aborts the whole submit, so every item must be rated;
				// levels already copied onto earlier beans stay set.
				if(countMap.get(evo.itemId)!=null){
					evo.level=countMap.get(evo.itemId);
				}else {
					showToast("还没有评价哦!");
					return;
				}
				itemList.add(evo);
				// Level 2 comes from the third radio button. For example, levels 5, 3, 2 with a
				// blank description stop here with a toast.
				if (countMap.get(evo.itemId) == 2) {
					if(TextUtils.isEmpty(edt_describe.getText().toString().trim())){
						showToast("说说服务体验感受吧!");
						return;
					}
				}
			}
			evaluationRecord = new EvaluationRecordVo();
			// ccrrVisitServiceBean and visitSerViceDetailVo both come from intent extras and are
			// dereferenced without checks; for business type 4 only visitSerViceDetailVo is used.
			evaluationRecord.businessId = visitSerViceDetailVo.businessType.equals("4")
					? visitSerViceDetailVo.consultId + "" : ccrrVisitServiceBean.consultId;
			// Reformats nowTime from "yyyy-MM-dd HH:mm:ss" to keep only the "yyyy-MM-dd" date
			// part.
			evaluationRecord.businessTime = DateUtil.formatDateStr(
					visitSerViceDetailVo.nowTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			// Business type "4" gets the home-visit label and an empty label name; other types use
			// the consultation label and consultType.
			if (visitSerViceDetailVo.businessType.equals("4")) {
				evaluationRecord.businessTimeLabel = "上门服务评价时间";
				evaluationRecord.labelName = "";
			} else {
				evaluationRecord.businessTimeLabel = "问诊时间";
				evaluationRecord.labelName = ccrrVisitServiceBean.consultType;
			}

			evaluationRecord.businessType = visitSerViceDetailVo.businessType;
			evaluationRecord.content = edt_describe.getText().toString();
			evaluationRecord.defineId = data.id + "";
			// Falls back to the fixed online-consultation name when the username is empty.
			if (!StringUtil.isEmpty(visitSerViceDetailVo.username)) {
				evaluationRecord.objectName = visitSerViceDetailVo.username;
			} else {
				evaluationRecord.objectName = "在线问诊";
			}

			evaluationRecord.objectType = "2";

			// The field is replaced on each submit, so onDestroy cancels only the latest
			// SubmitTask.
			task = new SubmitTask();
			task.execute();
		}
	}

	/**
	 * Clears lay_evaluate and inflates one row per item, naming it by itemName. Each row's
	 * listener captures its own bean, so choices are keyed by that item's itemId. The three
	 * buttons store 5, 3 or 2; any other checked id leaves the map unchanged. An empty item list
	 * leaves the existing rows in place.
	 */
	public void setView(EvaluateDetailBean data) {
		if (data.itemList != null && data.itemList.size() > 0) {
			lay_evaluate.removeAllViews();
			for (final EvaluateStarBean evo : data.itemList) {
				LinearLayout v = (LinearLayout) mLayoutInflater.inflate(R.layout.item_vs_evaluate_new_list, null);
				MutilRadioGroup rgEvaluate = (MutilRadioGroup) v.findViewById(R.id.rgEvaluate);
				TextView tv_name=(TextView) v.findViewById(R.id.tv_name);
				tv_name.setText(evo.itemName);
				rgEvaluate
						.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
								switch (checkedId) {
									case R.id.rbEvaluate1:
										countMap.put(evo.itemId, 5);
										break;
									case R.id.rbEvaluate2:
										countMap.put(evo.itemId, 3);
										break;
									case R.id.rbEvaluate3:
										countMap.put(evo.itemId, 2);
										break;
								}
							}
						});
				lay_evaluate.addView(v);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both tasks are cancelled here so their callbacks do not touch views after the activity
		// is gone.
		AsyncTaskUtil.cancelTask(getEvaluateTask);
		AsyncTaskUtil.cancelTask(task);
	}

	/**
	 * Sends the evaluation record and rated items to saveEvaluation while showing a loading
	 * dialog.
	 */
	private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			List<Object> args = new ArrayList<Object>();
			Map<String, Object> argmap = new HashMap<String, Object>();

			// The occasion value is fixed at 1 for every submission from this screen.
			int accasion = 1;
			argmap.put("accasion", accasion);
			// fastjson turns the beans into JSON structures before they go into the single
			// argument map.
			argmap.put("evaluationRecord", JSONObject.toJSON(evaluationRecord));
			argmap.put("itemList", JSONArray.toJSON(itemList));
			args.add(argmap);

			return HttpApi2.parserData(NullModel.class, "*.jsonRequest",
					"pcn.baseEvaluationRecordService", "saveEvaluation", args);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> data) {
			super.onPostExecute(data);
			closeLoadingDialog();
			// Success needs statue 1 and non-null data; any other result shows the server message
			// or a generic network-error text.
			if (data.statue == 1) {
				if (data.data != null) {
					// The consult's status is only updated after the evaluation itself has been
					// saved.
					new UpdateEvaluateTask().execute();
				} else {
					String msg = data.message;
					if (TextUtils.isEmpty(msg)) {
						msg = "网络错误";
					}
					showToast(msg);
				}
			} else {
				String msg = data.message;
				if (TextUtils.isEmpty(msg)) {
					msg = "网络错误";
				}
				showToast(msg);
			}
		}
	}

	/**
	 * Updates the consult's evaluation status through updateConsultAskAsscessStatus. On success it
	 * posts refresh events for the consulting room and its details, then finishes.
	 */
	private class UpdateEvaluateTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			List<Object> args = new ArrayList<Object>();

			// Uses the same choice of consult id as businessId in submit, so both calls refer to
			// one consult.
			if (visitSerViceDetailVo.businessType.equals("4")) {
				args.add(visitSerViceDetailVo.consultId);
			} else {
				args.add(ccrrVisitServiceBean.consultId);
			}

			return HttpApi2.parserData(NullModel.class, "*.jsonRequest",
					"pcn.consultAskService", "updateConsultAskAsscessStatus", args);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> data) {
			super.onPostExecute(data);
			closeLoadingDialog();
			if (data.statue == 1) {
				if (data.data != null) {
					EventBus.getDefault().post(new RefreshConsultingRoomEvent());
					EventBus.getDefault().post(new RefreshConsultingDetailsEvent());
					finish();
				} else {
					String msg = data.message;
					if (TextUtils.isEmpty(msg)) {
						msg = "网络错误";
					}
					showToast(msg);
				}
			} else {
				String msg = data.message;
				if (TextUtils.isEmpty(msg)) {
					msg = "网络错误";
				}
				showToast(msg);
			}
		}
	}

	/**
	 * Loads the evaluation definition and its items for the current business type.
	 */
	private class GetEvaluateTask extends AsyncTask<Void, Void, ResultModel<EvaluateDetailBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ResultModel<EvaluateDetailBean> doInBackground(Void... params) {
			List<Object> args = new ArrayList<Object>();

			Map<String, Object> argmap = new HashMap<String, Object>();

			argmap.put("businessType", visitSerViceDetailVo.businessType);
			// businessId is sent as 0, so the lookup depends only on businessType.
			argmap.put("businessId", 0);
			args.add(argmap);

			return HttpApi2.parserData(EvaluateDetailBean.class, "*.jsonRequest",
					"pcn.baseEvaluationDefineService",
					"queryEvaluationDefineAndItemsByBussinessType", args);
		}

		@Override
		protected void onPostExecute(ResultModel<EvaluateDetailBean> data) {
			super.onPostExecute(data);
			closeLoadingDialog();
			if (data.statue == 1) {
				if (data.data != null) {
					// The result is stored before rendering because submit reads data.itemList to
					// validate and collect levels.
					SubmitEvaluateNewActivity.this.data = data.data;
					setView(data.data);
				} else {
					String msg = data.message;
					if (TextUtils.isEmpty(msg)) {
						// Without a server message, a load-failure text is shown and the form
						// stays empty.
						msg = "加载推荐数据失败";
					}
					showToast(msg);
				}
			} else {
				String msg = data.message;
				if (TextUtils.isEmpty(msg)) {
					msg = "加载推荐数据失败";
				}
				showToast(msg);
			}
		}
	}

}

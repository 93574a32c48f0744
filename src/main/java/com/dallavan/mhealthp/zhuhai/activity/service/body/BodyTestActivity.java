/*
 * Runs a questionnaire and submits its answers for scoring. GetDataTask fetches the question set,
 * filter keeps the questions that match the user's sex, and showResult draws one question at a
 * time. The option rows' touch and click handlers store an AnswerVo in answerMap, keyed by
 * question id. The shared index is the cursor: the previous and next buttons move it, and so does
 * answering a question. refreshProgress sizes a bar against totalNum. On submit, caculateResult
 * builds a JSON payload, SubmitDataTask posts it, and dealResut opens BodyTestResultActivity with
 * the scores. Leaving goes through exit, which asks for confirmation once any answer exists.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.body;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.AnswerVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.BodyTestResultVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.OptionVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.QuestionSetNewVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.QuestionSetVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.QuestionVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.ScoreVo;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BodyTestActivity extends BaseActivity implements View.OnClickListener {
	private GetDataTask task;
	private List<QuestionVo> questionList = new ArrayList<QuestionVo>();
	private TextView tv_leftnum;
	private TextView tv_current;
	private TextView tv_all;
	private LinearLayout ll_question;
	private LinearLayout ll_content;
	/**
	 * Position in questionList of the question on screen; every showResult call passes it in.
	 */
	public int index = 0;
	/**
	 * Maps a question id to the chosen AnswerVo; next and submit require an entry for the current
	 * question.
	 */
	public HashMap<Integer, AnswerVo> answerMap = new HashMap<Integer, AnswerVo>();
	public HashMap<View, Integer> moveMap = new HashMap<View, Integer>();
	private TextView tv_question_name;
	private ImageView iv_bg;
	private ImageView iv_move;
	private Button btn_next;
	private Button btn_pre;
	private Button btn_submit;
	/**
	 * Set from the "sex" extra, default 0; filter keeps questions whose sex equals it or is 0.
	 */
	private int sex = 0;// 用户性别
	/**
	 * Number of kept questions plus one, set in filter; it is the divisor for the progress bar.
	 */
	private int totalNum;
	private SubmitDataTask submitTask;
	private ImageView iv_progress;
	private int[] locationBg = new int[2];
	private int progressBgW;
	private int progressMW;
	/**
	 * Base left offset in pixels, 40dp, that the moving marker's margin starts from.
	 */
	private int leftMarginM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_test);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("中医体质辨识");
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				exit();

			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		tv_current = (TextView) findViewById(R.id.tv_current_num);
		tv_all = (TextView) findViewById(R.id.tv_all_num);
		tv_question_name = (TextView) findViewById(R.id.tv_question_name);
		tv_leftnum = (TextView) findViewById(R.id.tv_leftnum);
		ll_question = (LinearLayout) findViewById(R.id.ll_question);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		iv_move = (ImageView) findViewById(R.id.iv_move);
		iv_progress = (ImageView) findViewById(R.id.iv_progress);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_progress.getLocationInWindow(locationBg);
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		iv_bg.measure(width, height);
		progressBgW = iv_bg.getMeasuredWidth();
		iv_move.measure(width, height);
		progressMW = iv_move.getMeasuredWidth();
		// 进度条宽度为屏幕宽度减去两侧各50dp
		progressBgW = getResources().getDisplayMetrics().widthPixels - (Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())) * 2);
		leftMarginM = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
		// Fires once after layout: the listener removes itself and stores iv_move's laid-out width
		// in place of the UNSPECIFIED measurement.
		iv_move.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				iv_move.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				progressMW = iv_move.getMeasuredWidth();
			}
		});

	}

	/**
	 * 刷新进度
	 * 
	 * @param now
	 */
	private void refreshProgress(int now) {
		RelativeLayout.LayoutParams fPrams = (RelativeLayout.LayoutParams) iv_progress.getLayoutParams();
		// The bar width is the fraction now/totalNum of the full bar. Example: 780px and 10
		// questions give totalNum 11; the first question calls with now=2, so 780/11*2 ≈ 141. The
		// last question calls with now=11 and fills all 780px.
		fPrams.width = (int) (((float) progressBgW / (float) totalNum) * now);
		iv_progress.setLayoutParams(fPrams);
		RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) iv_move.getLayoutParams();
		// Centres the marker on the end of the bar. Example: leftMarginM 120, width 141 and a 60px
		// marker give a margin of 120 + 141 - 30 = 231.
		mParams.leftMargin = leftMarginM + fPrams.width - (progressMW / 2);
		iv_move.setLayoutParams(mParams);

	}

	private void initData() {
		// Content stays hidden until filter finds at least one question.
		ll_content.setVisibility(View.GONE);
		sex = getIntent().getIntExtra("sex", 0);
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:// 前一题
			// showResult hides btn_pre at index 0, so this button does not move index below 0.
			index = index - 1;
			showResult(index);
			break;
		case R.id.btn_next: // 下一题
			// Only moves on when the current question has a non-null answer; otherwise it shows a
			// toast.
			if (answerMap.get(questionList.get(index).questionId) != null) {
				index = index + 1;
				showResult(index);
			} else {
				Toast.makeText(baseContext, "请先选择答案", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_submit: // 提交
			// Checks only the current question; caculateResult then reads an answer for every
			// question.
			if (answerMap.get(questionList.get(index).questionId) != null) {
				submitTask = new SubmitDataTask();
				submitTask.execute(caculateResult());
			} else {
				Toast.makeText(baseContext, "请先选择答案", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据
	 */
	private Object caculateResult() {
		JSONObject jsonData = new JSONObject();
		JSONObject numData = new JSONObject();
		JSONObject realData = new JSONObject();
		Map<String, Integer> totalMap = new HashMap<String, Integer>();
		try {
			// Writes each question's chosen optionId under its id. Example: question 12 answered
			// with option 3 adds "12":3 to num. If any question has no answer, get(id) is null and
			// throws; the catch logs it, and realData is returned with no fields.
			for (int i = 0; i < questionList.size(); i++) {
				int id = questionList.get(i).questionId;
				int ans = answerMap.get(id).optionId;
				// Adds each answer's score into totalMap by fileId, for fileIds 2 to 10. Example:
				// two answers with fileId 4 scoring 3 and 5 give "4":8.
				for (int j = 2; j < 11; j++) {
					if (answerMap.get(id).fileId == j) {
						if (totalMap.get(String.valueOf(j)) != null) {
							int t = totalMap.get(String.valueOf(j)) + answerMap.get(id).score;
							totalMap.put(String.valueOf(j), t);
						} else {
							totalMap.put(String.valueOf(j), answerMap.get(id).score);
						}
					}
				}
				numData.put(String.valueOf(id), ans);
			}
			realData.put("num", numData);
			// Type 2 matches the "2" that GetDataTask sends when it fetches the questions.
			realData.put("questionType", 2);
			realData.put("doctorRecordFlag", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.i("jsonData:" + realData.toJSONString());
		return realData;
	}

	/**
	 * Posts the payload from caculateResult, passed in as params[0], with the loading dialog shown
	 * while it runs.
	 */
	class SubmitDataTask extends AsyncTask<Object, Void, ResultModel<List<ScoreVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<List<ScoreVo>> doInBackground(Object... params) {
			ArrayList<Object> parms = new ArrayList<Object>();
			parms.add(params[0]);
			// Calls getTcmResults on hcn.physiqueService and parses the reply as a list of
			// ScoreVo.
			ResultModel<List<ScoreVo>> result = HttpApi.parserArray(ScoreVo.class, "*.jsonRequest", "hcn.physiqueService", "getTcmResults", parms);
			return result;
		}

		@Override
		protected void onPostExecute(com.app.tanklib.model.ResultModel<java.util.List<ScoreVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// statue 1 means success; a non-null list goes to dealResut, and any other status
			// shows the server's message.
			if (result.statue == 1) {
				if (result.list != null) {
					dealResut(result.list);
				}
			} else {
				Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
			}
		};
	}

	class GetDataTask extends AsyncTask<Void, Void, ResultModel<QuestionSetNewVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<QuestionSetNewVo> doInBackground(Void... params) {
			List<Object> parms = new ArrayList<Object>();
			// Requests question set type "2", the same type the submit payload declares.
			parms.add("2");
			ResultModel<QuestionSetNewVo> result = HttpApi.parserData(QuestionSetNewVo.class, "*.jsonRequest", "hcn.physiqueService", "getTcmQuestions", parms);
			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<QuestionSetNewVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result.statue == 1) {
				if (result.data != null) {
					if (result.data.questions != null) {
						QuestionSetVo qv = new QuestionSetVo();
						// Turns the fetched QuestionSetNewVo into a QuestionSetVo with mapping;
						// that object's questions list goes to filter.
						qv = qv.mapping(result.data);
						List<QuestionVo> questions = qv.questions;
						filter(questions);
					} else {
						Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
			}
		};
	}

	public void filter(List<QuestionVo> list) {
		// Cleared first so a second call replaces the list instead of appending to it.
		questionList.clear();
		for (int i = 0; i < list.size(); i++) {
			QuestionVo qv = list.get(i);
			// Example: with sex=1, questions marked 1 or 0 are kept and questions marked 2 are
			// dropped.
			if (qv.sex == sex) {
				questionList.add(qv);
			} else {
				if (qv.sex == 0) {
					questionList.add(qv);
				}
			}
		}
		// With no matching questions, the content stays hidden and nothing is drawn.
		if (questionList != null && questionList.size() > 0) {
			ll_content.setVisibility(View.VISIBLE);
			totalNum = questionList.size() + 1;
			showResult(index);
		}
	}

	private View lastView;

	@SuppressLint("InflateParams")
	public void showResult(final int currentIndex) {
		// Rebuilds every option row on each call, so each call redraws the current question from
		// answerMap.
		ll_question.removeAllViews();
		tv_current.setText("第" + String.valueOf(currentIndex + 1) + "题/");
		tv_all.setText("共" + questionList.size() + "题");
		refreshProgress(currentIndex + 2);
		// answerMap.size()+1 equals totalNum once the map has one entry per question. Example: 10
		// questions give totalNum 11, so 10 entries show the done message and 7 entries show 3
		// left.
		if ((answerMap.size() + 1) == totalNum) {
			tv_leftnum.setText("答题完成，提交查看答案吧！");
		} else {
			int leftnum = questionList.size() - answerMap.size();
			tv_leftnum.setText("剩余" + String.valueOf(leftnum) + "题，加油！");
		}
		// First, middle and last positions choose which buttons show; a one-question set shows
		// submit right away.
		if (currentIndex == 0) {// 第一个
			btn_pre.setVisibility(View.GONE);
			btn_next.setVisibility(questionList.size() > 1 ? View.VISIBLE : View.GONE);
			btn_submit.setVisibility(questionList.size() > 1 ? View.GONE : View.VISIBLE);
		} else if (currentIndex > 0 && currentIndex < questionList.size() - 1) {
			btn_pre.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.GONE);
		} else if (currentIndex == questionList.size() - 1) {// 最后一个
			btn_next.setVisibility(View.GONE);
			btn_submit.setVisibility(View.VISIBLE);
		}
		// Reads the shared index, which equals currentIndex because every caller passes index.
		final QuestionVo questionVo = questionList.get(index);
		tv_question_name.setText("\t(" + String.valueOf(currentIndex + 1) + ")\t" + questionVo.question);
		List<OptionVo> options = questionVo.options;
		for (int i = 0; i < options.size(); i++) {
			final OptionVo optionVo = options.get(i);
			View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_body_test_question_item, null);
			final ImageView iv_qustion = (ImageView) view.findViewById(R.id.cb_question);
			final TextView tv_question_content = (TextView) view.findViewById(R.id.tv_question_content);
			// The option already stored for this question is drawn as checked and becomes
			// lastView, so a new choice can uncheck it.
			if (answerMap.get(questionVo.questionId) != null && answerMap.get(questionVo.questionId).optionId == optionVo.optionId) {
				iv_qustion.setBackgroundResource(R.drawable.btn_checked_n);
				tv_question_content.setTextColor(getResources().getColor(R.color.black));
				lastView = iv_qustion;
			} else {
				iv_qustion.setBackgroundResource(R.drawable.btn_checked_p);
				tv_question_content.setTextColor(getResources().getColor(R.color.gray));
			}
			tv_question_content.setText(optionVo.option);
			moveMap.put(iv_qustion, 0);
			// On release, a tap with under 50px of vertical travel marks this option: it sets the
			// image and the tag true, and resets the previous lastView's background and tag.
			// Returning false lets the row's click listener still fire afterwards.
			view.setOnTouchListener(new View.OnTouchListener() {
				float x1 = 0;
				float x2 = 0;
				float y1 = 0;
				float y2 = 0;

				@Override
				public boolean onTouch(View v, MotionEvent arg1) {
					switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x1 = arg1.getX();
						y1 = arg1.getY();
						break;
					case MotionEvent.ACTION_UP:
						x2 = arg1.getX();
						y2 = arg1.getY();
						LogUtil.e("=====y1 - y2===" + (y1 - y2));
						LogUtil.e("=====y2 - y1===" + (y2 - y1));
						// 上下滑动不触发
						if ((Math.abs(y1 - y2) < 50) && (Math.abs(y2 - y1) < 50)) {
							if (lastView != null && !lastView.equals(v)) {
								lastView.setBackgroundResource(R.drawable.btn_checked_p);
								lastView.setTag(false);
								iv_qustion.setImageResource(R.drawable.btn_checked_n);
								tv_question_content.setTextColor(getResources().getColor(R.color.black_text));
								iv_qustion.setTag(true);
							} else {
								iv_qustion.setImageResource(R.drawable.btn_checked_n);
								tv_question_content.setTextColor(getResources().getColor(R.color.black_text));
								iv_qustion.setTag(true);
							}
							lastView = iv_qustion;
						}
						break;
					}
					return false;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView iv_q = (ImageView) v.findViewById(R.id.cb_question);
					// Acts only on a tag set by the touch handler; a row that was never touched
					// has no tag and does nothing.
					if (iv_q.getTag() != null) {
						if ((Boolean) iv_q.getTag()) {
							AnswerVo answerVo = new AnswerVo();
							answerVo.fileId = questionVo.fileId;
							answerVo.qustionId = questionVo.questionId;
							answerVo.optionId = optionVo.optionId;
							answerVo.score = optionVo.score;
							answerMap.put(answerVo.qustionId, answerVo);
							// Before the last question, it advances and draws the next one. On the
							// last question it redraws in place, which updates the remaining-count
							// text and keeps submit visible.
							if (currentIndex < questionList.size() - 1) {
								index = index + 1;
								showResult(index);
								lastView = null;
							} else {
								showResult(index);
							}
						} else {
							// A false tag stores null, which the next and submit checks treat as
							// unanswered.
							answerMap.put(questionVo.questionId, null);
						}
					}
				}
			});
			ll_question.addView(view);
		}
	}

	public void dealResut(List<ScoreVo> list) {
		List<BodyTestResultVo> result = new ArrayList<BodyTestResultVo>();
		// Copies each ScoreVo: fileId as a string into physiqueType, score into exchangeCore, and
		// state into identifyResult.
		for (int i = 0; i < list.size(); i++) {
			BodyTestResultVo resultVo = new BodyTestResultVo();
			resultVo.physiqueType = String.valueOf(list.get(i).fileId);
			resultVo.exchangeCore = list.get(i).score;
			resultVo.identifyResult = list.get(i).state;
			result.add(resultVo);
		}
		Intent mIntent = new Intent(baseContext, BodyTestResultActivity.class);
		mIntent.putExtra("type", 2);
		// The ArrayList is passed as a Serializable extra, and this screen closes after starting
		// the result screen.
		mIntent.putExtra("list", (Serializable) result);
		startActivity(mIntent);
		back();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK; the back key routes through exit. Every key returns false.
		if (keyCode == 4) {
			exit();
		}
		return false;
	}

	/**
	 * 退出
	 */
	private void exit() {
		// With at least one answer, it asks before leaving: the first listener only dismisses the
		// dialog, and the second dismisses and closes. With no answers, it closes at once.
		if (answerMap != null && answerMap.size() > 0) {
			showDialog("提示", "数据未提交是否退出", "继续", "退出", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					back();
				}
			});
		} else {
			back();
		}
	}
}

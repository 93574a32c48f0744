/*
 * Last step of account closing: shows the masked phone number, requests an SMS code for
 * "cancellation", and submits that code with the reason passed in from the earlier step. CheckTask
 * disables the code button and, once the SMS is sent, starts a 60-second countdown that re-enables
 * it when it ends. SubmitTask sends phone, code and reason, and reports success to the host
 * activity through CloseAccountSuccessListener.
 */
package com.dallavan.mhealthp.zhuhai.fragment.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三步注销
 * 
 */

public class CloseAccountStepThreeFragment extends BaseFragment {

	private TextView userMobile, btnGetCode, submitBtn;
	private EditText etCode;
	/**
	 * Built once in initView and reused for every code request; start, cancel and onFinish all act
	 * on this one timer.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Closing reason from the "reason" argument; it stays null when no arguments were given and is
	 * sent as-is.
	 */
	String reason;
	CloseAccountSuccessListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CloseAccountSuccessListener, or the cast throws when
		// the fragment attaches.
		mListener = (CloseAccountSuccessListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_close_account_step_three, container, false);
		initView();
		showDefaultData();
		initClick();
		return mainView;
	}

	/**
	 * 赋值
	 */
	private void showDefaultData() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			reason = arguments.getString("reason");
		}
		// The number shown is AppApplication.phone, the same number that the code request and the
		// submit both send.
		userMobile.setText(CommonUtil.getPhoneStr(AppApplication.phone));
	}

	/**
	 * 点击事件
	 */
	private void initClick() {
		/* 获取验证码 */
		btnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new CheckTask().execute();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The code is trimmed, so input made only of spaces counts as empty and no request
				// is sent.
				String code = etCode.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					ToastSingle.showToast(baseContext, "验证码不能为空");
					return;
				}
				new SubmitTask(code, reason).execute();
			}
		});

	}

	/**
	 * 找控件以及初始化
	 */
	private void initView() {
		userMobile = (TextView) mainView.findViewById(R.id.user_mobile);
		btnGetCode = (TextView) mainView.findViewById(R.id.btn_get_code);
		etCode = (EditText) mainView.findViewById(R.id.et_code);
		submitBtn = (TextView) mainView.findViewById(R.id.submit_btn);

		// Ticks every millisecond and shows whole seconds: 59990 ms left gives (59990+15)/1000 =
		// 60, "60S", and at 984 ms left it shows "0S".
		countDownTimer = new CountDownTimer(60000, 1) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnGetCode.setText(((millisUntilFinished + 15) / 1000) + "S");
			}

			@Override
			public void onFinish() {
				resetCheckcard();
			}
		};
	}

	/**
	 * Runs both after the countdown ends and after a failed code request, leaving the button ready
	 * for another try.
	 */
	private void resetCheckcard() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		btnGetCode.setText("获取验证码");
		btnGetCode.setEnabled(true);
	}

	private class SubmitTask extends AsyncTask<Void, Object, ResultModel<Boolean>> {

		private String code;
		private String reason;

		public SubmitTask(String code, String reason) {
			this.code = code;
			this.reason = reason;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 后台处理
		@Override
		protected ResultModel<Boolean> doInBackground(Void... args) {
			// Parameter order is phone, code, reason, matching the "cancellation" method of
			// "hcn.register".
			List<Object> param = new ArrayList<Object>();
			param.add(AppApplication.phone);
			param.add(code);
			param.add(reason);
			return HttpApi.parserData(Boolean.class, "*.jsonRequest", "hcn.register", "cancellation",
					param);
		}

		// 后台处理结束
		@Override
		protected void onPostExecute(ResultModel<Boolean> result) {
			if (result != null) {
				if (result.statue == 1) {
					// The account counts as closed only when statue is 1 and data is true; a null
					// or false data shows the failure toast.
					if (result.data != null && result.data) {
						// 注销成功
						showToast("注销成功");
						mListener.onSuccess();
					} else {
						// 注销失败
						showToast("注销失败");
					}
				} else {
					// A non-1 statue lets the result show its own message instead of the generic
					// failure toast.
					result.showToast(baseContext);
				}
			} else {
				showToast("注销失败");
			}
		}
	}

	@Override
	public void startHint() {

	}

	@Override
	public void endHint() {

	}

	private class CheckTask extends AsyncTask<String, Object, ResultModel<String>> {

		// 后台处理开始，禁用按钮
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stays disabled from here until resetCheckcard runs, either on failure or
			// when the countdown finishes.
			btnGetCode.setEnabled(false);
			btnGetCode.setText("获取中...");
		}

		// 后台处理
		@Override
		protected ResultModel<String> doInBackground(String... args) {
			// Fixed parameters for the SMS service, in this order: "hcn.zhuhai", "patient", the
			// user's phone, and "cancellation" as the purpose.
			List<Object> param = new ArrayList<Object>();
			param.add("hcn.zhuhai");
			param.add("patient");
			param.add(AppApplication.phone);
			param.add("cancellation");
			return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.smsService",
					"getIdentifyingCode", param);
		}

		// 后台处理结束
		@Override
		protected void onPostExecute(ResultModel<String> result) {
			if (result != null) {
				if (result.statue == 1) {
					// 发送短信成功
					countDownTimer.start();
					// Only a sent SMS changes the submit button's color; the submit click itself
					// does not depend on this.
					submitBtn.setBackgroundColor(Color.parseColor("#ff2abc6d"));
					showToast("已成功发送短信");
				} else {
					result.showToast(baseContext);
					resetCheckcard();
				}
			} else {
				// A null result resets the button at once so the user can request the code again.
				showToast("请检查你的手机号");
				resetCheckcard();
			}

		}
	}

	/**
	 * Called only when SubmitTask gets statue 1 with data true.
	 */
	public interface CloseAccountSuccessListener {
		public void onSuccess();
	}

}

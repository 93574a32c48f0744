/*
 * Runs a three-step forgotten-password flow in which the user enters a phone number, then the SMS
 * code sent to it, then a new password twice. The integer step picks the visible layout, the
 * request PassTask sends and the header colours and icons. Each successful request starts
 * startAnimation, which slides the marker ivPp between the pixel offsets fromx and tox and, when
 * it ends, advances step and redraws through setView, changeText and changeStatue. The back action
 * runs the same slide in reverse with startAnimationBack. The phone number is SM4-encrypted in ECB
 * mode before every request, and the new password is sent as an MD5 hash.
 */
package com.dallavan.mhealthp.zhuhai.activity.accout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.IdentifyingCodeVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import java.util.ArrayList;
import java.util.List;

public class PasswordActivity extends BaseActivity {
	private ImageView ivMobileclear;
	private EditText etMobile,etCheckcard,etPwd,etPwd2;
	private TextView tvNext, tvCheckcard;
	
	private ImageView ivPwdclear,ivPwdclear2;
	
	private View mainView;
	
	private ImageView ivP1,ivP2,ivP3,ivPp;
	
	private LinearLayout step1Layout,step2Layout,step3Layout;
	private TextView tvT1,tvT2,tvT3,tvPhone;
	
	private View view_line_1_1,view_line_1_2,view_line_2_1,view_line_2_2;
	
	/**
	 * Created at the start of findView, so it exists before any click handler encrypts the phone
	 * number with it.
	 */
	private SM4Utils sm4Utils;
	public boolean hascard = false;
	/**
	 * 0 填手机号，1 填写验证码，2 填写密码
	 */
	int step = 0;
	/**
	 * Built in setClick and shared by CheckTask and startAnimation, both of which start it;
	 * resetCheckcard and onDestroy cancel it.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		// Must run before setClick, because setClick attaches listeners to the views and the timer
		// that findView looks up.
		findView();
		setClick();
		
		// With step still 0, these two calls colour the header for the first step.
		changeText();
		changeStatue();
	}

	private void setClick() {
		//计时器
		countDownTimer = new CountDownTimer(60 * 1000, 1) {
			public void onTick(long millisUntilFinished) {
				// Adding 15 before the integer division rounds just under a whole second up. For
				// example, 59990 ms gives 60005 / 1000 = 60, and 985 ms gives 1000 / 1000 = 1.
				tvCheckcard.setText("(" + ((millisUntilFinished + 15) / 1000)
						+ "秒)");
			}

			public void onFinish() {
				resetCheckcard();
			}
		};
		
		tvCheckcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects an empty or malformed number before any request is built. The code
				// request itself goes through CheckTask.
				if (StringUtil.isEmpty(etMobile.getText().toString())) {
					etMobile.requestFocus();
					Toast.makeText(PasswordActivity.this, "电话号码不能为空，请输入", 0)
							.show();
				} else if (!StringUtil.isMobilPhoneNumber(etMobile.getText()
						.toString())) {
					etMobile.requestFocus();
					Toast.makeText(PasswordActivity.this, "电话号码不符合，请重新输入",
							0).show();
				} else {
					// A new CheckTask is made on every click because an AsyncTask instance can be
					// executed only once.
					checkTask = new CheckTask();
					checkTask.execute(sm4Utils.encryptData_ECB(etMobile.getText().toString()));
				}
			}
		});
		
		etMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear icon only while the field holds text. The two password fields
				// below follow the same pattern.
				if (etMobile.getText().toString().length() == 0) {
					ivMobileclear.setVisibility(View.INVISIBLE);
				} else {
					ivMobileclear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		ivMobileclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etMobile.setText("");
			}
		});
		
		etPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (etPwd.getText().toString().length() == 0) {
					ivPwdclear.setVisibility(View.INVISIBLE);
				} else {
					ivPwdclear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		etPwd2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (etPwd2.getText().toString().length() == 0) {
					ivPwdclear2.setVisibility(View.INVISIBLE);
				} else {
					ivPwdclear2.setVisibility(View.VISIBLE);
				}
			}
		});

		
		ivPwdclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etPwd.setText("");
			}
		});
		
		ivPwdclear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etPwd2.setText("");
			}
		});

		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the slide offsets so that a click that fails validation leaves no stale
				// values. They are set again only on the branch that sends a request.
				fromx = 0;
				tox = 0;
				
				// Created before the switch because an AsyncTask can run only once. When
				// validation fails, the new task is simply never executed.
				task = new PassTask();
				switch (step) {
				case 0:
					if (StringUtil.isEmpty(etMobile.getText().toString())) {
						etMobile.requestFocus();
						Toast.makeText(
								PasswordActivity.this, "手机号不能为空，请输入", 0)
								.show();
					} else if (!StringUtil.isMobilPhoneNumber(etMobile.getText()
							.toString())) {
						etMobile.requestFocus();
						Toast.makeText(
								PasswordActivity.this, "手机号不符合规则，请重新输入", 0)
								.show();
					} else {
						// Centres the marker at 1/8 and then 3/8 of the screen width. With 1080 px
						// and a 40 px marker, fromx = 135 - 20 = 115 and tox = 405 - 20 = 385.
						fromx = AppApplication.getWidthPixels() * 1 / 8
								- ivPp.getWidth() / 2;
						tox = AppApplication.getWidthPixels() * 3 / 8
								- ivPp.getWidth() / 2;
						
						// PassTask reads step on its background thread to choose the request. step
						// changes only when the slide animation ends, so it still holds 0 here.
						task.execute(sm4Utils.encryptData_ECB(etMobile.getText().toString()));
					}
					break;
				case 1:
					if (StringUtil.isEmpty(etCheckcard.getText().toString())) {
						etCheckcard.requestFocus();
						Toast.makeText(
								PasswordActivity.this, "验证码不能为空，请输入", 0)
								.show();
					} else {
						fromx = AppApplication.getWidthPixels() * 3 / 8
								- ivPp.getWidth() / 2;
						tox = AppApplication.getWidthPixels() * 5 / 8
								- ivPp.getWidth() / 2;
						
						// Sends the encrypted phone number and the typed code, unencrypted, as the
						// two task parameters.
						task.execute(sm4Utils.encryptData_ECB(etMobile.getText().toString()),
								etCheckcard.getText().toString());
					}
					break;
				case 2:
					if (StringUtil.isEmpty(etPwd.getText().toString())) {
						etPwd.requestFocus();
						Toast.makeText(
								PasswordActivity.this, "密码不能为空，请输入", 0)
								.show();
					} else if (etPwd.getText().toString().trim().length() < 6
							|| etPwd.getText().toString().trim().length() > 20) {
						etPwd.requestFocus();
						Toast.makeText(
								PasswordActivity.this, "密码不符合规则，请输入", 0)
								.show();
					} else if(!etPwd.getText().toString().equals(etPwd2.getText().toString())){
						Toast.makeText(
								PasswordActivity.this, "两次密码输入不一样，请重新输入", 0)
								.show();
					}else {

						// The password is hashed with MD5, and only the hash is passed with the
						// encrypted phone number.
						task.execute(sm4Utils.encryptData_ECB(etMobile.getText().toString()),
								MD5.getMD5(etPwd.getText().toString()));
					}
					break;
				default:
					break;
				}
			}
		});
		
		mainView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard for whichever view holds focus whenever the background
				// is touched.
				if (getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null) {
					((InputMethodManager) PasswordActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									PasswordActivity.this.getCurrentFocus()
											.getWindowToken(),
									0);
				}
				// Returning false leaves the touch unconsumed, so other handlers still receive it.
				return false;
			}
		});
	}
	
	/**
	 * Slide offsets in pixels for the marker. They are set by the Next and Back handlers and read
	 * when the animations are built.
	 */
	float fromx = 0, tox = 0;

	private void startAnimation() {
		// Moves only horizontally, from fromx to tox, over 600 ms.
		Animation anim = new TranslateAnimation(fromx, tox, 0, 0);
		anim.setDuration(600);

		ivPp.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				ivPp.setVisibility(View.VISIBLE);
				// step still names the step being completed here. Its icon is switched to pwd_q2
				// while the marker moves.
				switch (step) {
				case 0:
					ivP1.setImageResource(R.drawable.pwd_q2);
					tvCheckcard.setEnabled(false);
					// The countdown for the first code starts here, not in PassTask, so the resend
					// button is disabled as the slide begins.
					countDownTimer.start();
					Toast.makeText(PasswordActivity.this, "已成功发送短信", 0).show();
					break;
				case 1:
					ivP2.setImageResource(R.drawable.pwd_q2);
					break;
				case 2:
					ivP3.setImageResource(R.drawable.pwd_q2);
					break;

				default:
					break;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Advancing step only after the slide ends keeps the old layout visible during the
				// animation and makes the redraw calls below use the new step.
				step++;
				setView();
				ivPp.setVisibility(View.GONE);
				changeText();
				changeStatue();
			}
		});
	}
	
	private void startAnimationBack() {
		// Runs the same path in the opposite direction, from tox back to fromx.
		Animation anim = new TranslateAnimation(tox, fromx, 0, 0);
		anim.setDuration(600);

		ivPp.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				ivPp.setVisibility(View.VISIBLE);
				// Resets the icon of the step being left to pwd_q1 before step is decremented.
				switch (step) {
				case 0:
					ivP1.setImageResource(R.drawable.pwd_q1);
					break;
				case 1:
					ivP2.setImageResource(R.drawable.pwd_q1);
					break;
				case 2:
					ivP3.setImageResource(R.drawable.pwd_q1);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// When step drops to -1, the activity finishes. For 0 to 2 the matching layout and
				// header are redrawn.
				step--;
				switch (step) {
				case -1:
					ivPp.setVisibility(View.GONE);
					finish();
					break;
				case 0:
					// Going back to the phone step clears the entered code so that a stale code is
					// not resubmitted.
					etCheckcard.setText("");
					ivPp.setVisibility(View.GONE);
					setView();
					changeText();
					changeStatue();
					break;
				case 1:
					ivPp.setVisibility(View.GONE);
					setView();
					changeText();
					changeStatue();
					break;
				case 2:
					etPwd.setText("");
					ivPp.setVisibility(View.GONE);
					setView();
					changeText();
					changeStatue();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Shows exactly one of the three step layouts and focuses its input field. Values other than 0
	 * to 2 change nothing.
	 */
	private void setView() {
		switch (step) {
		case 0:
			etMobile.requestFocus();
			step1Layout.setVisibility(View.VISIBLE);
			step2Layout.setVisibility(View.GONE);
			step3Layout.setVisibility(View.GONE);
			tvNext.setText("下一步");
			break;
		case 1:
			etCheckcard.requestFocus();
			// CommonUtil.getPhoneStr formats the entered number for this prompt.
			tvPhone.setText("已向" + CommonUtil.getPhoneStr(etMobile.getText().toString()) + "手机发送验证码，请输入");
			step1Layout.setVisibility(View.GONE);
			step2Layout.setVisibility(View.VISIBLE);
			step3Layout.setVisibility(View.GONE);
			tvNext.setText("下一步");
			break;
		case 2:
			etPwd.requestFocus();
			step1Layout.setVisibility(View.GONE);
			step2Layout.setVisibility(View.GONE);
			step3Layout.setVisibility(View.VISIBLE);
			tvNext.setText("完成");
			break;
		default:
			break;
		}
	}

	/**
	 * 按当前步骤设置步骤标题颜色
	 */
	private void changeText() {
		// The current step gets pwdtest1, earlier steps get pwdtest3 and later steps get pwdtest2.
		switch (step) {
		case 0:
			tvT1.setTextColor(getResources().getColor(R.color.pwdtest1));
			tvT2.setTextColor(getResources().getColor(R.color.pwdtest2));
			tvT3.setTextColor(getResources().getColor(R.color.pwdtest2));
			break;
		case 1:
			tvT1.setTextColor(getResources().getColor(R.color.pwdtest3));
			tvT2.setTextColor(getResources().getColor(R.color.pwdtest1));
			tvT3.setTextColor(getResources().getColor(R.color.pwdtest2));
			break;
		case 2:
			tvT1.setTextColor(getResources().getColor(R.color.pwdtest3));
			tvT2.setTextColor(getResources().getColor(R.color.pwdtest3));
			tvT3.setTextColor(getResources().getColor(R.color.pwdtest1));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按当前步骤设置步骤图标和连接线
	 */
	private void changeStatue() {
		// The current step icon is pwd_q3, finished steps are pwd_q2 and pending steps are pwd_q1.
		// A connecting line turns pwd_view_2 once the step before it is done.
		switch (step) {
		case 0:
			ivP1.setImageResource(R.drawable.pwd_q3);
			ivP2.setImageResource(R.drawable.pwd_q1);
			ivP3.setImageResource(R.drawable.pwd_q1);
			
			view_line_1_1.setBackgroundResource(R.color.pwd_view_1);
			view_line_1_2.setBackgroundResource(R.color.pwd_view_1);
			
			view_line_2_1.setBackgroundResource(R.color.pwd_view_1);
			view_line_2_2.setBackgroundResource(R.color.pwd_view_1);
			break;
		case 1:
			ivP1.setImageResource(R.drawable.pwd_q2);
			ivP2.setImageResource(R.drawable.pwd_q3);
			ivP3.setImageResource(R.drawable.pwd_q1);
			
			view_line_1_1.setBackgroundResource(R.color.pwd_view_2);
			view_line_1_2.setBackgroundResource(R.color.pwd_view_2);
			view_line_2_1.setBackgroundResource(R.color.pwd_view_1);
			view_line_2_2.setBackgroundResource(R.color.pwd_view_1);
			break;
		case 2:
			ivP1.setImageResource(R.drawable.pwd_q2);
			ivP2.setImageResource(R.drawable.pwd_q2);
			ivP3.setImageResource(R.drawable.pwd_q3);
			
			view_line_1_1.setBackgroundResource(R.color.pwd_view_2);
			view_line_1_2.setBackgroundResource(R.color.pwd_view_2);
			view_line_2_1.setBackgroundResource(R.color.pwd_view_2);
			view_line_2_2.setBackgroundResource(R.color.pwd_view_2);
			break;
		default:
			break;
		}
	}
	

	@Override
	public void findView() {
		sm4Utils = new SM4Utils();
		
		findActionBar();
		actionBar.setTitle("忘记密码");
		// Back mirrors Next. At step 0 it closes the screen, and otherwise it slides the marker
		// back over the same offsets the forward move used, so setView and the header return to
		// the previous step.
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				fromx = 0;
				tox = 0;
				switch (step) {
				case 0:
					finish();
					break;
				case 1:
					// The same 1/8 to 3/8 positions as the step-0 forward move. startAnimationBack
					// travels them from tox to fromx.
					fromx = AppApplication.getWidthPixels() * 1 / 8
							- ivPp.getWidth() / 2;
					tox = AppApplication.getWidthPixels() * 3 / 8
							- ivPp.getWidth() / 2;
					startAnimationBack();
					break;
				case 2:
					fromx = AppApplication.getWidthPixels() * 3 / 8
							- ivPp.getWidth() / 2;
					tox = AppApplication.getWidthPixels() * 5 / 8
							- ivPp.getWidth() / 2;
					startAnimationBack();
					break;
				case 3:
					if(hascard){
						fromx = AppApplication.getWidthPixels() * 5 / 8
								- ivPp.getWidth() / 2;
						tox = AppApplication.getWidthPixels() * 7 / 8
								- ivPp.getWidth() / 2;
						startAnimationBack();
					}else{
						fromx = AppApplication.getWidthPixels() * 3 / 8
								- ivPp.getWidth() / 2;
						tox = AppApplication.getWidthPixels() * 7 / 8
								- ivPp.getWidth() / 2;
						step--;
						startAnimationBack();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		
		etMobile = (EditText) this.findViewById(R.id.et_mobile);
		ivMobileclear = (ImageView) this.findViewById(R.id.iv_mobileclear);
		tvNext = (TextView) this.findViewById(R.id.tv_next);
		
		etCheckcard = (EditText) this.findViewById(R.id.et_checkcard);
		tvCheckcard = (TextView) this.findViewById(R.id.tv_checkcard);
		
		etPwd = (EditText) this.findViewById(R.id.et_pwd);
		etPwd2 = (EditText) this.findViewById(R.id.et_pwd_2);
		ivPwdclear = (ImageView) this.findViewById(R.id.iv_pwdclear);
		ivPwdclear2 = (ImageView) this.findViewById(R.id.iv_pwdclear_2);
		
		mainView = this.findViewById(R.id.mainView);
		
		ivP1 = (ImageView) this.findViewById(R.id.iv_p1);
		ivP2 = (ImageView) this.findViewById(R.id.iv_p2);
		ivP3 = (ImageView) this.findViewById(R.id.iv_p3);
		
		ivPp = (ImageView) this.findViewById(R.id.iv_pp);
		
		tvT1 = (TextView) this.findViewById(R.id.tv_t1);
		tvT2 = (TextView) this.findViewById(R.id.tv_t2);
		tvT3 = (TextView) this.findViewById(R.id.tv_t3);
		tvPhone = (TextView) this.findViewById(R.id.textphone);
		
		step1Layout = (LinearLayout) this.findViewById(R.id.step1Layout);
		step2Layout = (LinearLayout) this.findViewById(R.id.step2Layout);
		step3Layout = (LinearLayout) this.findViewById(R.id.step3Layout);
		
		view_line_1_1 = this.findViewById(R.id.view_line_1_1);
		view_line_1_2 = this.findViewById(R.id.view_line_1_2);
		view_line_2_1 = this.findViewById(R.id.view_line_2_1);
		view_line_2_2 = this.findViewById(R.id.view_line_2_2);
	}

	/**
	 * 重置获取验证码的提示
	 */
	private void resetCheckcard() {
		// Also called from onFinish and after failed resend requests, so the button is re-enabled
		// and labelled for a retry in each of those cases.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		
		tvCheckcard.setText("重新获取");
		tvCheckcard.setEnabled(true);
		tvCheckcard.setBackgroundResource(R.drawable.btn_yellow);
	}
	
	CheckTask checkTask;
	
	/**
	 * Resends the verification code from the resend button while on the code step. It changes only
	 * the button and the timer, never step.
	 */
	class CheckTask extends
			AsyncTask<String, Object, ResultModel<IdentifyingCodeVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tvCheckcard.setBackgroundResource(R.drawable.recheckcard);
			tvCheckcard.setText("获取中...");
		}

		@Override
		protected ResultModel<IdentifyingCodeVo> doInBackground(
				String... params) {
			// Request arguments in order: the two fixed identifiers, the encrypted phone number
			// and "pwd".
			List<Object> params$ = new ArrayList<Object>();
			params$.add("hcn.zhuhai");
			params$.add("patient");
			params$.add(params[0]);
			params$.add("pwd");
			return HttpApi
					.parserData(IdentifyingCodeVo.class, "*.jsonRequest",
							"hcn.register", "getIdentifyingCode", params$);
		}

		@Override
		protected void onPostExecute(ResultModel<IdentifyingCodeVo> result) {
			// A null result and a non-1 statue both reset the button so the user can try again.
			// Only statue 1 restarts the countdown.
			if (result != null) {
				if (result.statue == 1) {
					countDownTimer.start();
					Toast.makeText(PasswordActivity.this, "已成功发送短信", 0).show();
				} else {
					result.showToast(PasswordActivity.this);
					resetCheckcard();
				}
			} else {
				Toast.makeText(PasswordActivity.this, "请检查你的手机号码", 0).show();
				resetCheckcard();
			}
		}
	}
	
	ProgressDialog progressDialog;
	PassTask task;
	
	/**
	 * Sends the request for the current step. A statue of 1 moves the flow forward, or at step 2
	 * shows the success dialog.
	 */
	class PassTask extends
			AsyncTask<String, Object, ResultModel<IdentifyingCodeVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built lazily and set to null after dismissal, so each task run gets a
			// new one.
			if(progressDialog == null){
				progressDialog = new ProgressDialog(PasswordActivity.this);
				progressDialog.message("处理中...");
			}
			progressDialog.show();
		}

		@Override
		protected ResultModel<IdentifyingCodeVo> doInBackground(
				final String... params) {
			List<Object> params$;
			// The parameters depend on step. Step 0 uses [encrypted phone], step 1 uses [encrypted
			// phone, code] and step 2 uses [encrypted phone, MD5 password].
			switch (step) {
			case 0:
				params$ = new ArrayList<Object>();
				params$.add("hcn.zhuhai");
				params$.add("patient");
				params$.add(params[0]);
				params$.add("pwd");
				return HttpApi
						.parserData(IdentifyingCodeVo.class, "*.jsonRequest",
								"hcn.smsService", "getIdentifyingCode", params$);
			case 1:
				params$ = new ArrayList<Object>();
				params$.add(params[0]);
				params$.add(params[1]);
				return HttpApi.parserData(NullModel.class, "*.jsonRequest",
						"hcn.smsService", "validateCode", params$);
			case 2:
				params$ = new ArrayList<Object>();
				params$.add("hcn.zhuhai");
				params$.add("patient");
				params$.add(params[0]);
				params$.add(params[1]);
				return HttpApi.parserData(NullModel.class, "*.jsonRequest",
						"hcn.register", "findPassword", params$);
			}
			// Reached for any step outside 0 to 2. The null result makes onPostExecute show the
			// generic failure toast.
			return null;
		}

		@Override
		protected void onPostExecute(ResultModel<IdentifyingCodeVo> result) {
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null) {
				if (result.statue == 1) {
					// Steps 0 and 1 advance through the slide animation, which increments step
					// when it ends.
					switch (step) {
					case 0:
						startAnimation();
						break;
					case 1:
						startAnimation();
						break;
					case 2:
						AlertDialog.Builder builder = new AlertDialog.Builder(PasswordActivity.this);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setTitle("操作成功");
						builder.setMessage("密码设置成功，点击返回登录");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								  // Reports RESULT_OK to the calling activity before closing the
								  // screen.
								  setResult(RESULT_OK);
								  finish();
							}
						});
						builder.create().show();
						break;

					default:
						break;
					}
					
				} else {
					result.showToast(PasswordActivity.this);
				}
			} else {
				// A null result comes either from the request itself or from an unexpected step in
				// doInBackground.
				Toast.makeText(PasswordActivity.this, "操作失败", 0).show();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the countdown and the pending PassTask so that neither updates views after the
		// activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		AsyncTaskUtil.cancelTask(task);
	}
	
	
}

/*
 * Drives a phone-number registration screen. The user enters a phone number, a password and an SMS
 * verification code, and can add an invitation code filled from a scanned or picked QR image;
 * these are sent to a remote service. setClick wires every listener. CheckTask requests the SMS
 * code and, on success, starts a 60-second countdown that keeps tv_checkcard disabled until
 * resetCheckcard restores it. RegTask sends the registration with the invitation code from
 * et_welcome appended and closes the screen on success. QR input arrives through onActivityResult,
 * either as a string from the scanner activity or by running decode on a chosen image.
 */
package com.dallavan.mhealthp.zhuhai.activity.accout;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.CallCenterActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.PrivacyAgreementActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.util.FilterEmoji;
import com.dallavan.mhealthp.zhuhai.util.PwdCheckUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.dallavan.mhealthp.zhuhai.util.zxing.utils.RGBLuminanceSource;
import com.dallavan.mhealthp.zhuhai.util.zxing.utils.Utils;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import zzj.library.PermissionRequest;

/**
 * Views, timer and tasks are fields so that listeners, task callbacks and onDestroy can all reach
 * them.
 */
public class RegisterActivity extends BaseActivity {

	// 控件
	private EditText etUser, etPwd, etCheckcard;
	private ImageView ivUserclear, ivPwdclear;
	private TextView tv_checkcard, tv_reg,tv_auth;
	private TextView protocol;
	// 定时器
	private CountDownTimer countDownTimer;
	private View mainView;
	private EditText et_welcome;
	private ImageView iv_scan,iv_back;
	private RelativeLayout rl_secret_text;
	private CheckBox cb_ifcansee;
	private View viewDialog;
	/**
	 * Full-screen dialog offering scan, image pick or cancel; kept as a field so dismissDialog can
	 * close it from the permission callback as well as from its own buttons.
	 */
	private Dialog builder;
	private ProgressDialog progressDialog;
	/**
	 * Request code for the scanner activity; onActivityResult compares against the literal 0,
	 * which matches this value.
	 */
	private int REQUEST_CODE=0;

	/**
	 * Request code for the image chooser started by selectQCoder.
	 */
	private int REQUEST_CODE_PHOTO=1;
	private String photo_path="";
	/**
	 * Last QR text, taken from the scanner's "result" extra or from decode; onActivityResult reads
	 * the invitation code out of it.
	 */
	private String codeResult="";

	/**
	 * Created in setClick and used to transform the phone number before either task sends it.
	 */
	private SM4Utils sm4Utils;

	@Override
	protected void onCreate(Bundle mSavedInstanceState) {
		super.onCreate(mSavedInstanceState);
		setContentView(R.layout.activity_register1);
		// findView must run first, because setClick dereferences the views it assigns.
		findView();
		setClick();
	}

	private void setClick() {
		sm4Utils=new SM4Utils();
		// A 60 s countdown ticking every 1 ms; it is started only when CheckTask succeeds.
		countDownTimer = new CountDownTimer(60 * 1000, 1) {

			@SuppressLint("SetTextI18n")
			public void onTick(long millisUntilFinished) {
				// Adds 15 ms before the integer division. For example, 59,990 ms left gives
				// (15+59990)/1000 = 60, shown as "60S".
				tv_checkcard.setText((15 + millisUntilFinished) / 1000 + "S");
			}

			public void onFinish() {
				// Restores the button once the 60 s pass, so another code can be requested.
				resetCheckcard();
			}

		};

		tv_checkcard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringUtil.isEmpty(etUser.getText().toString())) {
					etUser.requestFocus();
					Toast.makeText(RegisterActivity.this, "手机号不能为空，请输入", Toast.LENGTH_SHORT)
							.show();
				} else if (!StringUtils.isMobileNO(etUser.getText().toString())) {
					etUser.requestFocus();
					Toast.makeText(RegisterActivity.this, "手机号不符合规则，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else {
					MobclickAgent.onEvent(baseContext, "register");
					tv_checkcard.setTextColor(Color.parseColor("#ff6c0a"));

					checkTask = new CheckTask();
					// The number goes through encryptData_ECB; CheckTask puts this value, not the
					// raw text, into its request.
					checkTask.execute(sm4Utils.encryptData_ECB(etUser.getText()
							.toString()));

				}

			}

		});
		etUser.addTextChangedListener(new TextWatcher() {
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
				if (etUser.getText().toString().length() == 0) {
					ivUserclear.setVisibility(View.INVISIBLE);
					tv_reg.setEnabled(false);
				} else {
					ivUserclear.setVisibility(View.VISIBLE);
					if (etCheckcard.getText().length() > 0
							&& etPwd.length() > 0) {
						tv_reg.setEnabled(true);
					}
				}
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
					tv_reg.setEnabled(false);
				} else {
					if (etCheckcard.getText().length() > 0
							&& etUser.length() > 0) {
						tv_reg.setEnabled(true);
					}
				}
			}
		});
		etCheckcard.addTextChangedListener(new TextWatcher() {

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

				if (etCheckcard.getText().toString().length() == 0) {
					tv_reg.setEnabled(false);
				} else {
					if (etUser.getText().length() > 0 && etPwd.length() > 0) {
						tv_reg.setEnabled(true);
					}
				}
			}
		});

		ivUserclear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etUser.setText("");
			}
		});
		findViewById(R.id.tv_reg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MobclickAgent.onEvent(baseContext, "register");
				if (StringUtil.isEmpty(etUser.getText().toString())) {
					etUser.requestFocus();
					Toast.makeText(RegisterActivity.this, "手机号不能为空，请输入", Toast.LENGTH_SHORT)
							.show();
				} else if (!StringUtils.isMobileNO(etUser.getText().toString())) {
					etUser.requestFocus();
					Toast.makeText(RegisterActivity.this, "手机号不符合规则，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(etPwd.getText().toString())) {
					etPwd.requestFocus();
					Toast.makeText(RegisterActivity.this, "密码不能为空，请输入",
							Toast.LENGTH_SHORT).show();
				} else if ( ! ((etPwd.getText().toString().trim().length()>=8) && etPwd.getText().toString().trim().length()<=20)){
					etPwd.requestFocus();
					Toast.makeText(RegisterActivity.this,"密码长度为8-20位，请输入",Toast.LENGTH_SHORT).show();
				}
				else if (StringUtil.isEmpty(etCheckcard.getText().toString())) {
					etCheckcard.requestFocus();
					Toast.makeText(RegisterActivity.this, "验证码不能为空，请输入",
							Toast.LENGTH_SHORT).show();
				} else {
					if (PwdCheckUtil.isContainChineseCharacters(etPwd.getText().toString()
							.trim())){
						ToastSingle.showToast(RegisterActivity.this, "密码中不可以包含中文字符");
						return;
					}
					// pwdFormat returns null for an acceptable password and a message otherwise;
					// it is called a second time to obtain that message for the toast.
					if (StringUtils.pwdFormat(etPwd.getText().toString()) != null){
						ToastSingle.showToast(baseContext,StringUtils.pwdFormat(etPwd.getText().toString()));
						return;
					}
					// Four arguments in order: the fixed "hcn.zhuhai" value, the transformed
					// phone, the MD5 of the password and the verification code. RegTask appends
					// the invitation code after them.
					task = new RegTask();
					task.execute("hcn.zhuhai",sm4Utils.encryptData_ECB(etUser.getText().toString())
							, MD5.getMD5(etPwd.getText()
									.toString()), etCheckcard.getText()
							.toString());
				}

			}
		});

		mainView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard when the background is touched, but only if a focused
				// view with a window token exists.
				if (getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);

				}
				// Returning false leaves the touch unconsumed, so the views under it still handle
				// it.
				return false;
			}
		});
		protocol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext,ProtocolActivity.class);
				RegisterActivity.this.startActivity(intent);
			}
		});
		findViewById(R.id.tv_privacy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.startActivity(new Intent(baseContext,
						PrivacyAgreementActivity.class).putExtra("type", 1));
			}
		});
		findViewById(R.id.tv_tel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.startActivity(new Intent(baseContext,
						CallCenterActivity.class));
			}
		});

		addClickEffect(protocol);
		iv_scan.setOnClickListener(new OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {


				// The dialog is shown before its content is set; the content is sized to the full
				// screen width from AppApplication, with wrap-content height.
				builder=new Dialog(RegisterActivity.this,R.style.dialog_fullscreen);
				builder.show();
				viewDialog= LayoutInflater.from(RegisterActivity.this).inflate(R.layout.dialog_photo,null);
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(AppApplication.getWidthPixels(),LinearLayout.LayoutParams.WRAP_CONTENT);

				builder.setContentView(viewDialog,layoutParams);

				((Button) viewDialog.findViewById(R.id.btn_camera)).setText("扫一扫");
				((Button) viewDialog.findViewById(R.id.tv_title)).setText("获取邀请码");
				viewDialog.findViewById(R.id.btn_camera).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Request code 12 ties this request to permissiongranted and
						// permissiondenied through their matching annotations. The dialog stays
						// open until the grant callback dismisses it.
						PermissionRequest.requestPermissions(RegisterActivity.this,12, Manifest.permission.CAMERA);
					}
				});
				viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker is launched before the dialog closes; its result arrives in
						// onActivityResult under REQUEST_CODE_PHOTO.
						selectQCoder();
						dismissDialog();
					}
				});
				viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});

			}
		});

		iv_back.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});

		rl_secret_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the whole row flips the checkbox, which fires the listener below.
				cb_ifcansee.setChecked(!cb_ifcansee.isChecked());
			}
		});
		cb_ifcansee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked sets input type 144 and unchecked sets 129, switching between shown and
				// masked password.
				if(cb_ifcansee.isChecked()){
					etPwd.setInputType(144);
				} else {
					etPwd.setInputType(129);
				}
				// After the input type changes, the caret is moved to the end of the text.
				etPwd.setSelection(etPwd.getText().length());
			}
		});

		tv_auth.setOnClickListener(view -> startActivity(new Intent(mContext, WebActivity.class).putExtra("title", "省身份认证").putExtra("url", "https://tyrz.gd.gov.cn/pscp/sso/static/")));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionRequest dispatches the result to the method annotated with the same request
		// code, here 12.
		PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@PermissionGranted(12)
	public void permissiongranted() {
		// Opens the scanner with type "02"; its result comes back to onActivityResult under
		// REQUEST_CODE (0).
		Intent intent = new Intent(RegisterActivity.this, CaptureActivity.class);
		intent.putExtra("title", "扫一扫");
		intent.putExtra("type", "02");
		startActivityForResult(intent, REQUEST_CODE);
		dismissDialog();
	}
	@PermissionDenied(12)
	public void permissiondenied() {
		showPermissionRequest("相机");
	}
	protected void selectQCoder(){
		Intent innerIntent = new Intent(); // "android.intent.action.GET_CONTENT"
		// ACTION_OPEN_DOCUMENT exists only from API 19, so older devices use ACTION_GET_CONTENT.
		// Both are limited to images and wrapped in a chooser.
		if (Build.VERSION.SDK_INT < 19){
			innerIntent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
		RegisterActivity.this.startActivityForResult(wrapperIntent, REQUEST_CODE_PHOTO);
	}
	@Override
	public void findView() {
		etUser = (EditText) findViewById(R.id.et_user);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		etCheckcard = (EditText) findViewById(R.id.et_checkcard);

		ivUserclear = (ImageView) findViewById(R.id.iv_userclear);
		ivPwdclear = (ImageView) findViewById(R.id.iv_pwdclear);
		tv_checkcard = (TextView) findViewById(R.id.tv_checkcard);
		tv_reg = (TextView) findViewById(R.id.tv_reg);
		tv_auth = findViewById(R.id.tv_auth);
		protocol = (TextView) findViewById(R.id.protocol);
		mainView = findViewById(R.id.mainView);
		et_welcome = (EditText) findViewById(R.id.et_welcome);
		iv_scan = (ImageView) findViewById(R.id.iv_scan);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_secret_text = (RelativeLayout) findViewById(R.id.rl_secret_text);
		cb_ifcansee = (CheckBox) findViewById(R.id.cb_ifcansee);
		// This emoji filter is attached before setClick adds the enable/disable watchers.
		etPwd.addTextChangedListener(new FilterEmoji(etPwd, this));
	}

	/**
	 * Shared by the timer's onFinish and CheckTask's failure paths. Cancelling here stops a
	 * running countdown from overwriting the restored text.
	 */
	private void resetCheckcard() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		tv_checkcard.setText("获取验证码");
		tv_checkcard.setEnabled(true);
		tv_checkcard.setTextColor(
				Color.WHITE);
		tv_checkcard.setBackgroundResource(R.drawable.btn_yellow);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the timer and both tasks keeps their callbacks from updating this screen's
		// views after destruction.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(checkTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(baseContext);
	}

	/**
	 * Sends the registration request off the UI thread while a progress dialog is showing.
	 */
	class RegTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

		private String barCode = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created lazily and set to null after dismissal, so each submission
			// gets a fresh one.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(RegisterActivity.this);
				progressDialog.message("注册中...");
			}
			progressDialog.show();
			// The invitation code is read here, on the UI thread, before doInBackground runs; it
			// is optional and may be an empty string.
			barCode = et_welcome.getText().toString();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... arg0) {
			List<Object> params = new ArrayList<Object>();
			// Copies the four caller arguments in order; the invitation code becomes the fifth
			// parameter.
			for (int i = 0; i < arg0.length; i++) {
				params.add(arg0[i]);
			}
			if (barCode != null) {//非必输
				params.add(barCode);
			}
			return HttpApi.parserData(NullModel.class, "*.jsonRequest",
					"hcn.register", "registerPatientWithInviteCode",
					params);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null) {
				// Status 1 means success: the raw phone number is stored in AppApplication.phone
				// and the screen closes. Any other status shows the result's own message.
				if (result.statue == 1) {
					Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT)
							.show();
					AppApplication.phone=etUser.getText().toString();
					finish();
				} else {
					result.showToast(RegisterActivity.this);
				}
			} else {
				// A null result gets a generic toast asking the user to check the entered values.
				Toast.makeText(RegisterActivity.this, "请检查你输入的值是否正确", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	public RegTask task = null;
	public CheckTask checkTask = null;

	/**
	 * Requests the SMS verification code for the transformed phone number.
	 */
	class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling the button while the request runs stops repeated taps from sending more
			// requests.
			tv_checkcard.setBackgroundResource(R.drawable.yellow_corners_p);
			tv_checkcard.setEnabled(false);
			tv_checkcard.setText("获取中...");
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... arg0) {
			List<Object> params = new ArrayList<Object>();
			// Parameter order: the fixed app value, "patient", the transformed phone number, then
			// "register".
			params.add("hcn.zhuhai");
			params.add("patient");
			params.add(arg0[0]);
			params.add("register");
			return HttpApi.parserData(NullModel.class, "*.jsonRequest",
					"hcn.smsService", "getIdentifyingCode", params);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			if (result != null) {
				if (result.statue == 1) {
					// Only success starts the countdown; tv_checkcard stays disabled until
					// onFinish calls resetCheckcard after 60 s.
					countDownTimer.start();
					Toast.makeText(RegisterActivity.this, "已成功发送短信",
							Toast.LENGTH_SHORT).show();
				} else {
					result.showToast(RegisterActivity.this);
					// On a failure status or a null result, the button is re-enabled at once.
					resetCheckcard();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "请检查你的手机号",
						Toast.LENGTH_SHORT).show();
				resetCheckcard();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that come back without an Intent are ignored entirely.
		if (data != null) {
			// Scanner results carry the decoded text in the "result" extra.
			if (requestCode == 0) {
				codeResult = data.getStringExtra("result");
			}

			if (resultCode==RESULT_OK && requestCode==REQUEST_CODE_PHOTO){
				// Resolves the picked image to a file path through the DATA column. When the
				// cursor has no row or no such column, Utils.getPath works from the Uri instead.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor =getContentResolver().query(data.getData(), proj, null, null, null);
				photo_path = null;
				if (cursor != null && cursor.moveToFirst()){
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					photo_path = column_index < 0 ? null : cursor.getString(column_index);
				}
				if (photo_path == null){
					photo_path = Utils.getPath(getApplicationContext(), data.getData());
				}
				if (cursor != null){
					cursor.close();
				}
				// decode returns null on any failure, which leads to the "not recognised" toast
				// and an early return.
				codeResult = decode(photo_path);
				if ("".equals(codeResult) || codeResult==null){
					Toast.makeText(this, "未能识别...", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// Accepts the QR text only when its "type" key is "jmQRCode", "qrVersion" is "1.0" and
			// "invitationcode" is non-empty. The code then fills et_welcome, which RegTask sends;
			// any other text gets a "no invitation code" toast.
			if(StringUtils.getValueByKey(codeResult,"type").equals("jmQRCode")&&
					StringUtils.getValueByKey(codeResult,"qrVersion").equals("1.0")
					&& !StringUtils.isEmpty( StringUtils.getValueByKey(codeResult,"invitationcode"))){
				et_welcome.setText( StringUtils.getValueByKey(codeResult,"invitationcode"));
			} else {
				Toast.makeText(this, "没有发现邀请码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String decode(String path){
		// The first pass reads only the dimensions; the second decodes downsampled so the height
		// comes out near 200 px. For example, an outHeight of 1000 gives heightRatio 5 and
		// inSampleSize 5, while a 150 px image gives 0, so the sample size falls back to 1.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);//此时返回的bitmap为空
		opts.inJustDecodeBounds = false;
		float reqHeight = 200f;
		int heightRatio = (int)(opts.outHeight / reqHeight);
		opts.inSampleSize = heightRatio > 0 ? heightRatio : 1;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		try {
			RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
			BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
			// Any exception from reading or decoding is caught and printed, and the method then
			// returns null.
			Result result = new MultiFormatReader().decode(bitmap1, null);
			return result.getText();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * builder stays null until the scan icon is first tapped, hence the check.
	 */
	private void dismissDialog(){
		if(builder!=null) {
			builder.dismiss();
		}
	}
}

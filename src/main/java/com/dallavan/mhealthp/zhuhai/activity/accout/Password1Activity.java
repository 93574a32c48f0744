/*
 * First step of password recovery: the user types a phone number, which is checked and passed to
 * Password2Activity as the "phonenum" extra. A TextWatcher keeps the clear icon and the get-code
 * button in step with the field, and one onClick handles all four clickable views by id.
 */
package com.dallavan.mhealthp.zhuhai.activity.accout;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 忘记密码
 * */
public class Password1Activity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_goback;
	private ImageView iv_clear_password;
	private RelativeLayout rl_clear_password;
	private EditText et_user;
	private TextView tv_get_checkno;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_password1);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.white);
		initIDData();
	}

	private void initIDData() {
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_clear_password = (ImageView) findViewById(R.id.iv_clear_password);
		rl_clear_password = (RelativeLayout) findViewById(R.id.rl_clear_password);
		et_user = (EditText) findViewById(R.id.et_user);
		tv_get_checkno = (TextView) findViewById(R.id.tv_get_checkno);
		
		//手机号适配
		et_user.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
				// as the field empties and fills.
				if (et_user.getText().toString().length() == 0) {
					iv_clear_password.setVisibility(View.INVISIBLE);
				} else {
					iv_clear_password.setVisibility(View.VISIBLE);
				}
				int len = et_user.getText().length();
				// The button is enabled at exactly 11 characters, e.g. a 10-digit entry stays
				// disabled and a 12th character disables it again; the format itself is checked on
				// click.
				if (len == 11) {
					tv_get_checkno.setEnabled(true);
				}else{
					tv_get_checkno.setEnabled(false);
				}
			}
		});
		
		tv_get_checkno.setOnClickListener(this);
		
		//返回
		iv_goback.setOnClickListener(this);
		iv_clear_password.setOnClickListener(this);
		// The icon and its surrounding layout share the same clear branch in onClick.
		rl_clear_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.iv_clear_password:
		case R.id.rl_clear_password:
			// Clearing the text fires afterTextChanged, which hides the clear icon and disables
			// the get-code button.
			et_user.setText("");
			break;
		case R.id.tv_get_checkno:
			// Empty input is rejected before the format check; each failure focuses the field,
			// shows a toast and returns without leaving the screen.
			if (StringUtil.isEmpty(et_user.getText().toString())) {
				et_user.requestFocus();
				ToastSingle.showToast(Password1Activity.this,"手机号不能为空，请输入");
				return;
			}else {
				if(!StringUtils.isMobileNO(et_user.getText().toString())){ //手机号是否符合
					et_user.requestFocus();
					ToastSingle.showToast(Password1Activity.this,"手机号不符合规则，请重新输入");
					return;
				}else{
					Intent intent = new Intent(Password1Activity.this,Password2Activity.class);
					intent.putExtra("phonenum", et_user.getText().toString());
					// This screen is not finished, so back from Password2Activity returns here
					// with the number still filled in.
					startActivity(intent);
				}
			}
			break;
		}
	}

	@Override
	public void findView() {
		
	}
}

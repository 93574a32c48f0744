/*
 * Edits one text field of the user's profile, chosen by the "index" extra: 1 is the real name, 2
 * the certificate number, 5 the mobile number, and any other index a plain field with no setup.
 * onCreate reads the extras, findView binds the views and back button, and setClick sets the
 * title, hint and input limits for that index. setClick also wires the clear icon, keyboard hiding
 * and the confirm button. Confirm validates the text for indexes 1, 2 and 5. If the check passes,
 * it broadcasts the text with the index on the same action the marriage screen uses, then closes.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.FilterEmoji;
import com.dallavan.mhealthp.zhuhai.util.FilterEmojiorNumber;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

public class MyInfoSettingActivity extends BaseActivity{
	ImageView clear;
	EditText edit;
	View mainView;
	String value;
	/**
	 * Field selector from the caller. It is 0 when the extra is missing; 0 falls to the default
	 * branches and skips all validation.
	 */
	int index=0;
	/**
	 * Certificate type label; only used to decide whether the confirmed text is upper-cased.
	 */
	String type;
	private String certificateno;
	String nationality,cardtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_setting);
		index=this.getIntent().getIntExtra("index", 0);
		value=this.getIntent().getStringExtra("value");
		type=this.getIntent().getStringExtra("type");
		certificateno = this.getIntent().getStringExtra("certificateno");
		// findView must run before setClick, which uses actionBar, edit, clear and mainView.
		findView();
		setClick();
		edit.requestFocus();
		// The name field gets its own filter pair, and every other index gets only the emoji
		// filter. These watchers are added after setClick, so they do not see the text setClick
		// pre-fills.
		if(index == 1){
			edit.addTextChangedListener(new FilterEmojiorNumber(edit, this));
			StringUtils.setEditTextInhibitInputSpeChat2(edit);
		}else {
			edit.addTextChangedListener(new FilterEmoji(edit, this));
		}

	}

	/**
	 * Configures the editor for the current index, pre-fills its text and attaches every handler
	 * on this screen.
	 */
	void setClick(){
		switch (index) {
			case 1:
				actionBar.setTitle("真实姓名");
				edit.setHint("请输入真实姓名");
				break;
			case 2:
				actionBar.setTitle("证件号码");
				edit.setHint("请输入证件号码");
				nationality = this.getIntent().getStringExtra("nationality");
				cardtype = this.getIntent().getStringExtra("cardtype");
				// The placeholder "请填写" is treated as no value, so it is not put into the editor.
				if(!TextUtils.isEmpty(certificateno) && !"请填写".equals(certificateno)){
					edit.setText(certificateno);
				}
				if("01".equals(cardtype)){
					// cardtype "01" accepts only digits and X/x, at most 18 characters; confirm
					// then checks the text with IDCard.IDCardValidate.
					edit.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
					int maxLen = 18;
					// setFilters replaces the whole InputFilter list, so this length cap is the
					// only InputFilter set on the field.
					edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
				}else if("04".equals(cardtype)){
					edit.setInputType(InputType.TYPE_CLASS_TEXT);
					StringUtils.setEditTextInhibitInputSpeChat(edit);
				}else {
					// Any other card type, including a missing one, is limited to the characters
					// in the filter_vcode string resource.
					edit.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.filter_vcode)));
				}
				break;
			case 5:
				actionBar.setTitle("手机号");
				edit.setHint("请输入手机号");
				edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Caps the mobile number at 11 characters; isMobileNO decides whether it is valid
				// on confirm.
				int maxLen = 11;
				edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
				break;
			default:
				break;
		}
		// Runs after the index branch, so for index 2 a non-empty value overrides the
		// certificateno pre-fill.
		if(!StringUtil.isEmpty(value))
			edit.setText(""+value);
		edit.addTextChangedListener(new TextWatcher() {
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
				// Shows the clear icon only while the field has text.
				if (edit.getText().toString().length() == 0) {
					clear.setVisibility(View.INVISIBLE);
				} else {
					clear.setVisibility(View.VISIBLE);
				}
			}
		});

		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit.setText("");		
			}
		});
		mainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputmanager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so it keeps being dispatched after
				// the keyboard is hidden.
				return false;
			}
		});
		actionBar.setRefreshTextView("确定", new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				// Each failing check focuses the field, shows a toast and returns before the
				// broadcast, so the screen stays open. Indexes without a case are sent unchecked.
				switch (index) {
					case 2:
						if(StringUtil.isEmpty(edit.getText().toString())){
							edit.requestFocus();
							Toast.makeText(baseContext, "证件号码为空，请输入", Toast.LENGTH_SHORT).show();
							return;
						}
						if ("01".equals(cardtype)) {
							String msg = IDCard.IDCardValidate(edit.getText().toString());
							// IDCardValidate signals a failure by returning a non-empty message,
							// which is shown to the user as is.
							if (!StringUtil.isEmpty(msg)) {
								edit.requestFocus();
								Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							// Card types other than "01" only need at least 8 characters:
							// "1234567" is rejected and "12345678" passes.
							if (edit.getText().toString().length()<8) {
								Toast.makeText(baseContext, "证件号码至少为8位，请确认", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						break;
					case 5:
						if(!StringUtils.isMobileNO(edit.getText().toString())){
							edit.requestFocus();
							Toast.makeText(baseContext, "手机号不合法", Toast.LENGTH_SHORT).show();
							return;
						}
						break;
					case 1:
						// The check trims the text, so a name made only of spaces is rejected, but
						// the untrimmed text is what gets sent.
						if(StringUtil.isEmpty(edit.getText().toString().trim())){
							edit.requestFocus();
							Toast.makeText(baseContext, "真实姓名为空，请输入", Toast.LENGTH_SHORT).show();
							return;
						}
						break;
				}
				Intent intent=new Intent("com.dallavan.mhealthp.zhuhai.info.setting.action");
				intent.putExtra("index", index);
				// This local variable shadows the certificateno field and holds the edited text
				// for any index.
				String certificateno = edit.getText().toString();
				// Upper-casing depends on the type label, not cardtype: "12345x" becomes "12345X"
				// only when type is "居民身份证".
				intent.putExtra("value", "居民身份证".equals(type) ? certificateno.toUpperCase() : certificateno);
				sendBroadcast(intent);
				InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputmanager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				back();
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});
	}
	/**
	 * Binds the views and sets the back button, which hides the keyboard and closes the screen
	 * without broadcasting.
	 */
	public void findView() {
		findActionBar();
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputmanager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		mainView=(View)findViewById(R.id.mainView);
		edit=(EditText)findViewById(R.id.edit);
		clear = (ImageView) findViewById(R.id.clear);

	}

}

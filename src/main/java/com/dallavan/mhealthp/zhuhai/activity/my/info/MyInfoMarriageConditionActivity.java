/*
 * Lets the user pick one of eight marital statuses from a list and reports the choice to the rest
 * of the app by broadcast. onCreate reads the current status code from the "marrytype" extra.
 * findView binds each row and its check icon and makes this activity the click listener for all
 * eight rows. initData then marks the row whose code matches. A click shows only that row's icon,
 * broadcasts the chosen label and code under index 8 on the same action MyInfoSettingActivity
 * uses, and closes the screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

public class MyInfoMarriageConditionActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_unmarried;
	private RelativeLayout rl_married;
	private RelativeLayout rl_first_married;
	private RelativeLayout rl_second_married;
	private RelativeLayout rl_remarried;
	private RelativeLayout rl_die_one;
	private RelativeLayout rl_divorce;
	private RelativeLayout rl_donotknow;

	private ImageView iv_unmarried;
	private ImageView iv_married;
	private ImageView iv_first_married;
	private ImageView iv_second_married;
	private ImageView iv_remarried;
	private ImageView iv_die_one;
	private ImageView iv_divorce;
	private ImageView iv_donotknow;
	/**
	 * Status code passed in by the caller, drawn from the same codes onClick sends; for example
	 * "22" matches the row whose value is "再婚,22". Null or empty means no row is preselected.
	 */
	private String defultMarryType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_mattiage_condition);
		// Must be read before initData runs, since initData is the only place this field is used.
		this.defultMarryType = this.getIntent().getStringExtra("marrytype");
		findView();
		initData();
	}

	/**
	 * Shows the check icon for the row whose code equals defultMarryType. Icons are only made
	 * visible here, never hidden, so every other icon keeps the visibility the layout gives it. An
	 * unknown code such as "99" matches no branch and marks nothing. findView must have run first,
	 * or the icon fields are still null.
	 */
	private void initData() {
		if (!TextUtils.isEmpty(defultMarryType)) {
			if ("10".equals(defultMarryType)) {
				iv_unmarried.setVisibility(View.VISIBLE);
			} else if ("20".equals(defultMarryType)) {
				iv_married.setVisibility(View.VISIBLE);
			} else if ("21".equals(defultMarryType)) {
				iv_first_married.setVisibility(View.VISIBLE);
			} else if ("22".equals(defultMarryType)) {
				iv_second_married.setVisibility(View.VISIBLE);
			} else if ("23".equals(defultMarryType)) {
				iv_remarried.setVisibility(View.VISIBLE);
			} else if ("30".equals(defultMarryType)) {
				iv_die_one.setVisibility(View.VISIBLE);

			} else if ("40".equals(defultMarryType)) {
				iv_divorce.setVisibility(View.VISIBLE);

			} else if ("90".equals(defultMarryType)) {
				iv_donotknow.setVisibility(View.VISIBLE);

			}

		}

	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("婚姻状况");
		// The back button only closes the screen; nothing is broadcast on this path.
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		rl_unmarried = (RelativeLayout)findViewById(R.id.rl_unmarried);
		rl_married = (RelativeLayout)findViewById(R.id.rl_married);
		rl_first_married =(RelativeLayout) findViewById(R.id.rl_first_married);
		rl_second_married =(RelativeLayout) findViewById(R.id.rl_second_married);
		rl_remarried = (RelativeLayout)findViewById(R.id.rl_remarried);
		rl_die_one = (RelativeLayout)findViewById(R.id.rl_die_one);
		rl_divorce = (RelativeLayout)findViewById(R.id.rl_divorce);
		rl_donotknow = (RelativeLayout)findViewById(R.id.rl_donotknow);

		iv_unmarried = (ImageView)findViewById(R.id.iv_unmarried);
		iv_married = (ImageView)findViewById(R.id.iv_married);
		iv_first_married =(ImageView) findViewById(R.id.iv_first_married);
		iv_second_married =(ImageView) findViewById(R.id.iv_second_married);
		iv_remarried = (ImageView)findViewById(R.id.iv_remarried);
		iv_die_one = (ImageView)findViewById(R.id.iv_die_one);
		iv_divorce = (ImageView)findViewById(R.id.iv_divorce);
		iv_donotknow = (ImageView)findViewById(R.id.iv_donotknow);

		// Only these eight rows register this activity as listener in this class, so every click
		// onClick receives comes from one of them.
		rl_unmarried.setOnClickListener(this);
		rl_married.setOnClickListener(this);
		rl_first_married.setOnClickListener(this);
		rl_second_married.setOnClickListener(this);
		rl_remarried.setOnClickListener(this);
		rl_die_one.setOnClickListener(this);
		rl_divorce.setOnClickListener(this);
		rl_donotknow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Same action string that MyInfoSettingActivity broadcasts on. The "index" extra tells a
		// receiver which profile field changed: it is fixed at 8 here, while MyInfoSettingActivity
		// sends the index it was started with.
		Intent intent = new Intent("com.dallavan.mhealthp.zhuhai.info.setting.action");
		intent.putExtra("index", 8);
		switch (v.getId()) {
			case R.id.rl_unmarried:
				// The value is the label, a comma, then the code, e.g. "未婚,10"; the part after the
				// comma is the code initData matches against.
				intent.putExtra("value", "未婚,10");
				iv_unmarried.setVisibility(View.VISIBLE);
				iv_married.setVisibility(View.INVISIBLE);
				iv_first_married.setVisibility(View.INVISIBLE);
				iv_second_married.setVisibility(View.INVISIBLE);
				iv_remarried.setVisibility(View.INVISIBLE);
				iv_die_one.setVisibility(View.INVISIBLE);
				iv_divorce.setVisibility(View.INVISIBLE);
				iv_donotknow.setVisibility(View.INVISIBLE);
				break;
			case R.id.rl_married:
				intent.putExtra("value", "已婚,20");
				iv_unmarried.setVisibility(View.INVISIBLE);
				iv_married.setVisibility(View.VISIBLE);
				iv_first_married.setVisibility(View.INVISIBLE);
				iv_second_married.setVisibility(View.INVISIBLE);
				iv_remarried.setVisibility(View.INVISIBLE);
				iv_die_one.setVisibility(View.INVISIBLE);
				iv_divorce.setVisibility(View.INVISIBLE);
				iv_donotknow.setVisibility(View.INVISIBLE);
				break;
			case R.id.rl_first_married:
				intent.putExtra("value", "初婚,21");
				iv_unmarried.setVisibility(View.INVISIBLE);
				iv_married.setVisibility(View.INVISIBLE);
				iv_first_married.setVisibility(View.VISIBLE);
				iv_second_married.setVisibility(View.INVISIBLE);
				iv_remarried.setVisibility(View.INVISIBLE);
				iv_die_one.setVisibility(View.INVISIBLE);
				iv_divorce.setVisibility(View.INVISIBLE);
				iv_donotknow.setVisibility(View.INVISIBLE);
				break;
			case R.id.rl_second_married:
				intent.putExtra("value", "再婚,22");
				iv_unmarried.setVisibility(View.INVISIBLE);
				iv_married.setVisibility(View.INVISIBLE);
				iv_first_married.setVisibility(View.INVISIBLE);
				iv_second_married.setVisibility(View.VISIBLE);
				iv_remarried.setVisibility(View.INVISIBLE);
				iv_die_one.setVisibility(View.INVISIBLE);
				iv_divorce.setVisibility(View.INVISIBLE);
				iv_donotknow.setVisibility(View.INVISIBLE);
				break;
			case R.id.rl_remarried:
				intent.putExtra("value", "复婚,23");
				iv_unmarried.setVisibility(View.INVISIBLE);
				iv_married.setVisibility(View.INVISIBLE);
				iv_first_married.setVisibility(View.INVISIBLE);
				iv_second_married.setVisibility(View.INVISIBLE);
				iv_remarried.setVisibility(View.VISIBLE);
				iv_die_one.setVisibility(View.INVISIBLE);
				iv_divorce.setVisibility(View.INVISIBLE);
				iv_donotknow.setVisibility(View.INVISIBLE);
				break;
			case R.id.rl_die_one:
				intent.putExtra("value", "丧偶,30");
				iv_unmarried.setVisibility(View.INVISIBLE);
				iv_married.setVisibility(View.INVISIBLE);
				iv_first_married.setVisibility(View.INVISIBLE);
				iv_second_married.setVisibility(View.INVISIBLE);
				iv_remarried.setVisibility(View.INVISIBLE);
				iv_die_one.setVisibility(View.VISIBLE);
				iv_divorce.setVisibility(View.INVISIBLE);
				iv_donotknow.setVisibility(View.INVISIBLE);
				break;
			case R.id.rl_divorce:
				intent.putExtra("value", "离婚,40");
				iv_unmarried.setVisibility(View.INVISIBLE);
				iv_married.setVisibility(View.INVISIBLE);
				iv_first_married.setVisibility(View.INVISIBLE);
				iv_second_married.setVisibility(View.INVISIBLE);
				iv_remarried.setVisibility(View.INVISIBLE);
				iv_die_one.setVisibility(View.INVISIBLE);
				iv_divorce.setVisibility(View.VISIBLE);
				iv_donotknow.setVisibility(View.INVISIBLE);
				break;
			case R.id.rl_donotknow:
				intent.putExtra("value", "未说明的婚姻状况,90");
				iv_unmarried.setVisibility(View.INVISIBLE);
				iv_married.setVisibility(View.INVISIBLE);
				iv_first_married.setVisibility(View.INVISIBLE);
				iv_second_married.setVisibility(View.INVISIBLE);
				iv_remarried.setVisibility(View.INVISIBLE);
				iv_die_one.setVisibility(View.INVISIBLE);
				iv_divorce.setVisibility(View.INVISIBLE);
				iv_donotknow.setVisibility(View.VISIBLE);
				break;
			// Not reached through the listeners set in findView.
			default:
				break;
		}
		// The broadcast is sent before back(), so it goes out even though the screen closes right
		// after.
		sendBroadcast(intent);
		back();
	}
}

/*
 * Lets the user pick a blood type from five rows, marking the current one and broadcasting the
 * choice. The starting code arrives in the "bloodtype" extra as "1" to "5", and initData shows the
 * matching check image. A row tap shows only that row's image, broadcasts the choice and goes
 * back. The broadcast value pairs a label with the same code, so a code sent out can be passed
 * back in to mark the same row.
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

public class MyInfoBloodTypeActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_a,rl_b,rl_o,rl_ab,rl_donotknow;
	private ImageView iv_a,iv_b,iv_o,iv_ab,iv_donotknow;
	/**
	 * Holds a code string "1" to "5"; a null, empty or other value leaves every check image as the
	 * layout set it.
	 */
	private String defultBloodType;		//默认的血型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_bloodtype);
		defultBloodType=getIntent().getStringExtra("bloodtype");
		findView();
		initData();
	}
	
	private void initData() {
		// Runs after findView in onCreate, so the image fields are already bound.
		if(!TextUtils.isEmpty(defultBloodType)){
		
			// Only the matching image is made visible; the others are not hidden here.
			switch (defultBloodType) {
				case "1":
					iv_a.setVisibility(View.VISIBLE);
					break;
				case "2":
					iv_b.setVisibility(View.VISIBLE);
					break;
				case "3":
					iv_o.setVisibility(View.VISIBLE);
					break;
				case "4":
					iv_ab.setVisibility(View.VISIBLE);
					break;
				case "5":
					iv_donotknow.setVisibility(View.VISIBLE);
					break;
			}
			
		}
		
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("血型");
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
		rl_a=(RelativeLayout)findViewById(R.id.rl_a);
		rl_b=(RelativeLayout)findViewById(R.id.rl_b);
		rl_o=(RelativeLayout)findViewById(R.id.rl_o);
		rl_ab=(RelativeLayout)findViewById(R.id.rl_ab);
		rl_donotknow=(RelativeLayout)findViewById(R.id.rl_donotknow);
		iv_a=(ImageView)findViewById(R.id.iv_a);
		iv_b=(ImageView)findViewById(R.id.iv_b);
		iv_o=(ImageView)findViewById(R.id.iv_o);
		iv_ab=(ImageView)findViewById(R.id.iv_ab);
		iv_donotknow=(ImageView)findViewById(R.id.iv_donotknow);
		rl_a.setOnClickListener(this);
		rl_b.setOnClickListener(this);
		rl_o.setOnClickListener(this);
		rl_ab.setOnClickListener(this);
		rl_donotknow.setOnClickListener(this);
	}

	/**
	 * Only the five rows register this listener, so each click matches one case.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent("com.dallavan.mhealthp.zhuhai.info.setting.action");
		// Index 7 travels with every choice. The value is "label,code": tapping rl_b sends "B型,2",
		// whose code 2 is what initData maps back to iv_b.
		intent.putExtra("index", 7);
		switch (v.getId()) {
		case R.id.rl_a:
			intent.putExtra("value", "A型,1");
			iv_a.setVisibility(View.VISIBLE);
			iv_b.setVisibility(View.INVISIBLE);
			iv_o.setVisibility(View.INVISIBLE);
			iv_ab.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_b:
			intent.putExtra("value", "B型,2");
			iv_a.setVisibility(View.INVISIBLE);
			iv_b.setVisibility(View.VISIBLE);
			iv_o.setVisibility(View.INVISIBLE);
			iv_ab.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_o:
			intent.putExtra("value", "O型,3");
			iv_a.setVisibility(View.INVISIBLE);
			iv_b.setVisibility(View.INVISIBLE);
			iv_o.setVisibility(View.VISIBLE);
			iv_ab.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_ab:
			intent.putExtra("value", "AB型,4");
			iv_a.setVisibility(View.INVISIBLE);
			iv_b.setVisibility(View.INVISIBLE);
			iv_o.setVisibility(View.INVISIBLE);
			iv_ab.setVisibility(View.VISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_donotknow:
			intent.putExtra("value", "未知血型,5");
			iv_a.setVisibility(View.INVISIBLE);
			iv_b.setVisibility(View.INVISIBLE);
			iv_o.setVisibility(View.INVISIBLE);
			iv_ab.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.VISIBLE);
			break;
		}
		// The choice leaves only by this broadcast; no setResult is called before back().
		sendBroadcast(intent);
		back();
	}

}

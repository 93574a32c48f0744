/*
 * Shows the app name and the installed version, and routes four rows to other screens: the guide,
 * the function introduction, the update notes list and the privacy agreement. onCreate calls
 * findView before initData because initData writes into the text views that findView looks up.
 * Clicks for all four rows go through the single onClick switch on the view id.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.guide.GuideActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.PrivacyAgreementActivity;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_app_name, tv_app_version;
    private LinearLayout ll_explain, ll_welcome, ll_funtion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("关于我们");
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
        // The app name and version fields are looked up here and filled by initData.
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        ll_welcome = (LinearLayout) findViewById(R.id.ll_welcome);
        ll_funtion = (LinearLayout) findViewById(R.id.ll_function);
        ll_explain = (LinearLayout) findViewById(R.id.ll_explain);
        ll_welcome.setOnClickListener(this);
        ll_funtion.setOnClickListener(this);
        ll_explain.setOnClickListener(this);
        // The privacy row is not kept in a field; its listener is set directly on the looked-up
        // view.
        findViewById(R.id.ll_privacy_agreement).setOnClickListener(this);
    }

    private void initData() {
        tv_app_name.setText("健康珠海");
        // The version comes from the installed package with a "V" prefix, so version name 1.2.0
        // shows as V1.2.0.
        tv_app_version.setText("V" + AppInfoUtil.getVersionName(baseContext));
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through with no action.
        switch (v.getId()) {
            case R.id.ll_welcome:
                Intent intent1 = new Intent(baseContext, GuideActivity.class);
                intent1.putExtra("flag", 2);
                startActivity(intent1);
                break;
            case R.id.ll_function://功能介绍
                startActivity(new Intent(this, FunctionActivity.class));
                break;
            case R.id.ll_explain://更新说明
                startActivity(new Intent(this, UpdateExplainActivity.class));
                break;
            case R.id.ll_privacy_agreement://隐私协议
                startActivity(new Intent(baseContext, PrivacyAgreementActivity.class));
                break;
        }
    }
}

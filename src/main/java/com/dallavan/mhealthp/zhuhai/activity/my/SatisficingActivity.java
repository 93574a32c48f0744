/*
 * Offers two satisfaction surveys, outpatient and inpatient, and opens the chosen one in
 * WebActivity. Both entries use one survey URL built from the stored access token and the user's
 * mpiId. The model parameter tells them apart, 1 for outpatient and 2 for inpatient. Each tap
 * passes the survey's title and its final URL as the "title" and "url" extras.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

/**
 * 满意度调查
 * @ClassName: SatisficingActivity
 */
public class SatisficingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satisficing);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("满意度调查");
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

        // Both entries are handled by this activity's onClick, which tells them apart by view id.
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base URL is built on every click, before the view id is checked. It reads
        // AppApplication.userInfoVo.mpiId, so user info must already be loaded when the screen is
        // used.
        String url = "https://app.example/wechat/wx_hcn-v2.html#/outpatientSatisfaction?token=" + LocalDataUtil.getInstance().getAccessToken() + "&mpiId=" + AppApplication.userInfoVo.mpiId;
        switch (v.getId()) {
            case R.id.layout1:// 门诊满意度调查
                Intent intent = new Intent(baseContext, WebActivity.class);
                intent.putExtra("title", "门诊满意度调查");
                // For the outpatient entry the URL ends in "&model=1". The inpatient branch
                // appends "&model=2" in the same way.
                url += "&model=1";
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.layout2:// 住院满意度调查
                Intent intent2 = new Intent(baseContext, WebActivity.class);
                intent2.putExtra("title", "住院满意度调查");
                url += "&model=2";
                intent2.putExtra("url", url);
                startActivity(intent2);
                break;
        }
    }

}

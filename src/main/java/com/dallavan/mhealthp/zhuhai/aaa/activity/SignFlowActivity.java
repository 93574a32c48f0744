/*
 * Shows the activity_sign_flow layout as a static page; its one interaction is the back arrow,
 * wired in findView, which calls the base class back().
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.os.Bundle;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

public class SignFlowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_flow);
        findView();
    }

    @Override
    public void findView() {
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
}

/*
 * Static information page showing the activity_what_doc_sign layout under a translucent status
 * bar. Its one interaction is the back arrow, wired in findView to the base class back().
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.os.Bundle;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;

public class WhatIsDocSignActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, as ServiceDetailActivity also does.
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_what_doc_sign);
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

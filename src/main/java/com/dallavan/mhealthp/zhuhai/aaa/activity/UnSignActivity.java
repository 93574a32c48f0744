/*
 * Entry page for a user who has not signed, titled "我的家医". Three tappable areas open other
 * screens: ll_smsjtys opens WhatIsDocSignActivity, ll_zyqyjtys opens SignFlowActivity, and
 * iv_go_sign opens ChooseResidentActivity to begin signing. None of them calls finish(), so
 * pressing back returns to this page; the toolbar's left title calls the base class back().
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

public class UnSignActivity extends BaseActivity {

    private SimpleToolbar simple_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsign);
        findView();
    }

    @Override
    public void findView() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("我的家医");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // The two heading texts are made bold through fake bold on their paint.
        TextView tv_smsjtys = (TextView) findViewById(R.id.tv_smsjtys);
        tv_smsjtys.getPaint().setFakeBoldText(true);
        TextView tv_zyqyjtys = (TextView) findViewById(R.id.tv_zyqyjtys);
        tv_zyqyjtys.getPaint().setFakeBoldText(true);
        findViewById(R.id.ll_smsjtys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, WhatIsDocSignActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.ll_zyqyjtys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SignFlowActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.iv_go_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChooseResidentActivity.class);
                startActivity(intent);
            }
        });
    }

}

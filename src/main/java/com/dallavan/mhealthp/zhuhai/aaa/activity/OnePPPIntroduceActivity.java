/*
 * A static introduction page for 1+1+1 signing: it sets its layout and the action bar title, and
 * loads no data.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.os.Bundle;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

/**
 * What 1+1+1 signing is: a static page opened from OnePPPChooseHospitalActivity.
 */
public class OnePPPIntroduceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_ppp_introduce);
        findView();
    }

    @Override
    public void findView() {
        addActionBar("1+1+1签约介绍");
    }
}

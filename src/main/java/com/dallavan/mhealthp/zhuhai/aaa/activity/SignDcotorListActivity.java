/*
 * Displays the aaa_activity_signdoctorlist layout; findView does nothing, so the screen binds no
 * views and sets no listeners.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.os.Bundle;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

public class SignDcotorListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signdoctorlist);
        findView();

    }

    @Override
    public void findView() {

    }
}

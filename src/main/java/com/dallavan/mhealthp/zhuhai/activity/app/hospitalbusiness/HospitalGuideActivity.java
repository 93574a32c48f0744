/*
 * Static hospital-stay guide screen: onCreate inflates the layout, and findView only titles the
 * toolbar and wires its back link; no data is loaded.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.os.Bundle;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

/**
 * describe:住院指南
 */

public class HospitalGuideActivity extends BaseActivity {
    private SimpleToolbar simpleToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_guide);
        findView();
    }

    @Override
    public void findView() {
        simpleToolbar= (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simpleToolbar.setMainTitle("住院指南");
        simpleToolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() is inherited from BaseActivity and is the only action this screen
                // defines.
                back();
            }
        });
    }
}

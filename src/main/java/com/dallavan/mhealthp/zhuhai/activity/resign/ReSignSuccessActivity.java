/*
 * Confirms that a renewal was sent, under the action bar title 续签, with one button that closes the
 * screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.resign;

import android.os.Bundle;
import android.view.View;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

/**
 * Shown after a renewal has been sent (SignDetailActivity's confirmRenewSign); the button closes it.
 */
public class ReSignSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resign_success);
        findView();
    }

    @Override
    public void findView() {
        addActionBar("续签");
        findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only closes this screen; no result is passed back to the caller.
                finish();
            }
        });
    }
}

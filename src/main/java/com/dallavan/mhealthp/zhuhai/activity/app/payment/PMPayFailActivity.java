/*
 * Shows the failed-payment screen: an action bar titled for the failure and a retry text. Clicking
 * the retry text, like the back action, only calls back() to return to the previous screen; no
 * payment is started from here. onResume/onPause report the page to Umeng.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述： 扫码支付结果
 */
public class PMPayFailActivity extends BaseActivity {

    private TextView tv_repay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signpayfail);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("交易失败");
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
        // The retry view is wired inside findView, after the action bar, so onCreate needs no
        // separate init step.
        tv_repay = (TextView) findViewById(R.id.tv_repay);
        tv_repay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("PMPayFailActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMPayFailActivity");
        MobclickAgent.onPause(baseContext);
    }
}

/*
 * Lets the user choose how to settle a pre-settled bill, showing its total fee and patient name.
 * Each of the two options opens PMPayActivity with the same PMPreSettlementResultVo and a
 * settlement type of 0 or 1. A receiver for Constants.ACTION_PAY, registered at start and
 * unregistered in onDestroy, closes this screen when that broadcast arrives, so the user does not
 * come back to the chooser after paying.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

/**
 * 选择结算方式
 */

public class SettlementTypeSelectActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvFee;
    private PMPreSettlementResultVo pmPreSettlementResultVo;
    private TextView tvRealname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_type_select);
        findView();
        // findView must run first, since initData fills the fee and name views it finds.
        initData();
    }

    @Override
    public void findView() {

        findActionBar();
        actionBar.setTitle("选择结算方式");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        getView(R.id.tv_settlement_self).setOnClickListener(this);
        getView(R.id.tv_settlement_yibao).setOnClickListener(this);

        tvFee = (TextView) findViewById(R.id.tv_fee);
        tvRealname = (TextView) findViewById(R.id.tv_realname);

    }

    private void initData() {
        // The bill comes from the caller's "PMPreSettlementResultVo" extra and is reused in every
        // payment intent.
        pmPreSettlementResultVo = (PMPreSettlementResultVo) getIntent().getSerializableExtra("PMPreSettlementResultVo");
        // An empty total fee shows as "￥ 0" rather than a bare currency sign.
        if (!StringUtils.isEmpty(pmPreSettlementResultVo.totalFee)) {
            tvFee.setText("￥ " + pmPreSettlementResultVo.totalFee);
        } else {
            tvFee.setText("￥ " + "0");
        }
        tvRealname.setText(pmPreSettlementResultVo.name);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_PAY);
        // Registered here and unregistered in onDestroy, so the pair must stay together.
        registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, PMPayActivity.class);
        // Both options send the same bill; only mSettlementType differs, 0 for tv_settlement_self
        // and 1 for tv_settlement_yibao.
        intent.putExtra("PMPreSettlementResultVo", pmPreSettlementResultVo);
        switch (v.getId()) {
            case R.id.tv_settlement_self:
                intent.putExtra("mSettlementType", 0);
                break;
            case R.id.tv_settlement_yibao:
                intent.putExtra("mSettlementType", 1);
                break;
            default:
                break;
        }
        // This screen stays open behind the payment screen until the pay broadcast closes it.
        startActivity(intent);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the pay action ends this screen; other actions are ignored.
            if (action.equals(Constants.ACTION_PAY)) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData, so the receiver does not outlive the activity.
        unregisterReceiver(broadcastReceiver);

    }
}

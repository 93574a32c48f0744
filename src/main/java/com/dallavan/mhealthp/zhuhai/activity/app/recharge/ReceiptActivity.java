/*
 * Shows the receipt screen titled 收据 with a back action. It looks up and keeps seven of its ten
 * declared TextViews; nothing in this class writes text into them.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

public class ReceiptActivity extends BaseActivity {
    /**
     * tv_name, tv_hospital and tv_hos_num are declared but not bound in findView, so they stay
     * null.
     */
    private TextView tv_num, tv_bed_num, tv_money, tv_capital, tv_pay_type, tv_total, tv_date
            , tv_name, tv_hospital, tv_hos_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("收据");
        // The back action calls BaseActivity's back() and uses the btn_back drawable.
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
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_bed_num = (TextView) findViewById(R.id.tv_bed_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_capital = (TextView) findViewById(R.id.tv_capital);
        tv_pay_type = (TextView)findViewById(R.id.tv_pay_type);
        tv_total = (TextView)findViewById(R.id.tv_total);
        tv_date =(TextView)findViewById(R.id.tv_date);
    }
}

/*
 * Shows the outcome of a payment and decides where the user goes next. findView reads the int
 * extra type and the string extra resultCode: type picks the label of the follow-up button, and
 * resultCode picks the title, message and icon. goBack is shared by that button, the action bar
 * back and the system back key. It routes by type: back for 1, opening the appointment history for
 * 2, and setting RESULT_OK before returning for 3 or any other value.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.AppointHistroyActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述： 扫码支付结果
 */
public class PMPaySuccessActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read from the Intent with -1 as the default; any value other than 1, 2 or 3 gets the "back
     * to previous page" label and the default route in goBack.
     */
    private int type; // 1:已支付项目 2：预约挂号历史记录 3：缴费记录
    private ImageView iv_oval;
    private TextView tv_pay, tv_has_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmpaysuccess);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        iv_oval = (ImageView) findViewById(R.id.iv_oval);
        tv_has_pay = (TextView) findViewById(R.id.tv_has_pay);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_has_pay.setOnClickListener(this);

        type = getIntent().getIntExtra("type", -1);
        String resultCode = getIntent().getStringExtra("resultCode");

        if (type == 1) {
            tv_has_pay.setText("查看已支付项目");
        } else if (type == 2) {
            tv_has_pay.setText("查看预约挂号记录");
        }else if (type == 3) {
            tv_has_pay.setText("查看缴费记录");
        }else {
            tv_has_pay.setText("返回上一页");
        }

        // A null resultCode, or any value other than "1", "2" or "3", leaves the title, message
        // and icon as the layout defines them.
        if (resultCode != null) {
            if (resultCode.equals("1")) {// 交易成功
                actionBar.setTitle("交易成功");
                tv_pay.setText("恭喜支付成功");
                iv_oval.setImageResource(R.drawable.icon_common_success);
            } else if (resultCode.equals("2")) {// 处理中
                actionBar.setTitle("交易处理中");
                tv_pay.setText("医院收款处理中，请稍后");
                iv_oval.setImageResource(R.drawable.icon_common_inhand);
            } else if (resultCode.equals("3")) {// 交易中..
                actionBar.setTitle("支付中");
                tv_pay.setText("支付中，请稍后");
                iv_oval.setImageResource(R.drawable.icon_common_inhand);
            }
        }
        // The back action runs goBack, so it follows the same route as the on-screen button.
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                goBack();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

    }

    /**
     * For type 2 this screen finishes right after starting the history screen; for type 3 and any
     * unknown type, RESULT_OK is set first so a caller that started this screen for a result sees
     * success.
     */
    private void goBack() {
        if (type == 1) {// 已支付项目
            back();
        } else if (type == 2) {// 预约挂号记录
            Intent intent = new Intent(baseContext, AppointHistroyActivity.class);
            // This 1 is the type the history screen receives, not this screen's own type value.
            intent.putExtra("type", 1); //预约挂号
            startActivity(intent);
            finish();
        }else if (type == 3) {// 缴费记录
            setResult(RESULT_OK);
            back();
        }else {
            setResult(RESULT_OK);
            back();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_has_pay) {
            goBack();
        }
    }

    /**
     * goBack sets the result and finishes this screen before super.onBackPressed() runs, so the
     * caller receives RESULT_OK and for type 2 the history screen still opens on top.
     */
    @Override
    public void onBackPressed() {
        goBack();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("PMPaySuccessActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMPaySuccessActivity");
        MobclickAgent.onPause(baseContext);
    }
}

/*
 * Confirmation screen shown once a signing request has been sent. It reads the "doctorname" extra
 * and names that doctor in the message, then offers three ways out: the action bar text "签约记录"
 * opens SignHistoryListActivity, the continue button opens ChooseResidentActivity to start another
 * request, and the back text opens MainTabActivity. Each of the three calls finish() after
 * starting its target, so this screen is left off the back stack. findView must run before
 * setClick, because setClick uses actionBar and the buttons that findView binds.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;

public class SignResultActivity extends BaseActivity {
    Button btContinue;
    TextView btBack;
    TextView tvDoctor;
    String doctorname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signresult);
        // Read before findView, which builds the message text from this name.
        doctorname = getIntent().getStringExtra("doctorname");
        findView();
        setClick();
    }

    private void setClick() {
        actionBar.setTitle("提交成功");
        actionBar.setRefreshTextView("签约记录", new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SignHistoryListActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChooseResidentActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MainTabActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void findView() {
        // Called before the other lookups; setClick later sets the title and the refresh text on
        // actionBar.
        findActionBar();
        tvDoctor = (TextView) findViewById(R.id.tv_doctor);
        btContinue = (Button) findViewById(R.id.bt_continue);
        btBack = (TextView) findViewById(R.id.bt_back);
        tvDoctor.setText("已向" + doctorname + "医生提交签约申请");
    }
}

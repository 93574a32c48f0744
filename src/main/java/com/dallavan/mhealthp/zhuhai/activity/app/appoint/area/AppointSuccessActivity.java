/*
 * Shows the details of a completed appointment booking from an AppointSuccessVo passed in the "vo"
 * extra. onCreate calls findView before initData, because initData writes into the views that
 * findView looks up. Both the action-bar back button and the Back key open the main tab screen.
 * The history button opens the appointment history with type 1 and finishes this screen. The share
 * button opens the share platforms, and onActivityResult passes results to the UMeng share SDK.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.area;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.AppointHistroyActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointSuccessVo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 预约挂号成功
 */
public class AppointSuccessActivity extends BaseActivity {
    private AppointSuccessVo vo;
    private TextView tv_hospital, tv_price, tv_dept, tv_doctor, tv_time, tv_name, tv_pay_type,
            tv_address, tv_appoint_card;
    private LinearLayout ll_address;
    private Button btn_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_success);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约挂号");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Opens the main tab screen before leaving, so the user does not return to the
                // booking steps.
                Intent intent = new Intent(baseContext, MainTabActivity.class);
                startActivity(intent);
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshTextView("历史预约", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AppointHistroyActivity.class);
                // Passes type 1 to the history screen and finishes this page, so the confirmation
                // is not left in the back stack.
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_address = (TextView) findViewById(R.id.tv_address);
        btn_share = (Button) findViewById(R.id.btn_share);
        tv_appoint_card = (TextView) findViewById(R.id.tv_appoint_card);
    }

    private void initData() {
        // Assumes the "vo" extra is present, since its fields are read directly.
        vo = (AppointSuccessVo) getIntent().getSerializableExtra("vo");
        tv_hospital.setText(vo.hospital);
        tv_price.setText(vo.price);
        tv_dept.setText(vo.dept);
        tv_doctor.setText(vo.doctor);
        tv_name.setText(vo.name);
        tv_pay_type.setText(vo.payType);
        tv_time.setText(vo.time);
        // Hides the whole address row when the address is empty or is the literal text "null".
        if (TextUtils.isEmpty(vo.address) || "null".equals(vo.address)){
            tv_address.setText("");
            ll_address.setVisibility(View.GONE);
        }else {
            tv_address.setText(vo.address);
        }
        // Fills the card field from the intent's "address" string extra, which is separate from
        // vo.address.
        tv_appoint_card.setText(getIntent().getStringExtra("address"));

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePlatform();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back, opens the main tab screen and calls back(), then still passes the key event to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            startActivity(new Intent(baseContext, MainTabActivity.class));
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the UMeng share API so that share flows started from this
        // page can receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page and time tracking; onPause closes the pair with onPageEnd and onPause.
        MobclickAgent.onPageStart("AppointSuccessActivity" ); //统计页面
        MobclickAgent.onResume(baseContext);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointSuccessActivity");
        MobclickAgent.onPause(baseContext);
    }
}

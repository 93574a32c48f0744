/*
 * Shows the admission steps for one stay record, with the hospital's address and phone number from
 * the Intent extras. setData lights the step indicators according to the record's status code. The
 * main action opens CheckInHosInfoActivity only while the status is "10". The activity registers
 * with EventBus in initData and unregisters in onDestroy. In between, an InHospitalRegisterVo
 * event updates the record's status and redraws the steps.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHospitalRegisterVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 入院办理
 */

public class CheckInHosActivity extends BaseActivity implements View.OnClickListener {

    private HosVo hosVo;
    private FamilyVo familyVo;
    private TextView tv_address;//办理地址
    private TextView tv_tel;//电话

    //步骤显示控件
    private ImageView iv_step1;
    private ImageView iv_step2;
    private ImageView iv_step3;
    private ImageView iv_step4;
    private TextView tv_step1;
    private TextView tv_step2;
    private TextView tv_step3;
    private TextView tv_step4;
    private View line1;
    private View line2;
    private View line3;
    private RxPermissions rxPermissions;
    private HospitalizationRecord hospitalizationRecord;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_hos);
        findView();
        initData();
    }


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("入院办理");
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

        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_step1 = (TextView) findViewById(R.id.tv_step1);
        tv_step2 = (TextView) findViewById(R.id.tv_step2);
        tv_step3 = (TextView) findViewById(R.id.tv_step3);
        tv_step4 = (TextView) findViewById(R.id.tv_step4);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        iv_step1 = (ImageView) findViewById(R.id.iv_step1);
        iv_step2 = (ImageView) findViewById(R.id.iv_step2);
        iv_step3 = (ImageView) findViewById(R.id.iv_step3);
        iv_step4 = (ImageView) findViewById(R.id.iv_step4);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        findViewById(R.id.ll_check_in_hos).setOnClickListener(this);
        findViewById(R.id.ll_call_tel).setOnClickListener(this);


    }

    private void initData() {
        // Registration is guarded so a repeated initData does not register twice. onDestroy
        // unregisters with the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rxPermissions = new RxPermissions(this);

        Intent intent = getIntent();
        familyVo = (FamilyVo) intent.getSerializableExtra("familyVo");
        hosVo = (HosVo) intent.getSerializableExtra("hosVo");
        hospitalizationRecord = (HospitalizationRecord) intent.getSerializableExtra("hospitalizationRecord");
        setData();
    }


    private void setData() {
        tv_address.setText(hosVo.address);
        tv_tel.setText("咨询电话: " + hosVo.contactNo);
        // Status "10", "20" or "30" lights only step 1 and the first line. "40" or "50" lights all
        // four steps and all three lines. Any other status changes nothing. setData only ever sets
        // these to true and never clears them, so after a status change the earlier highlights
        // stay on.
        if ("10".equals(hospitalizationRecord.getStatus()) || "20".equals(hospitalizationRecord.getStatus())
                || "30".equals(hospitalizationRecord.getStatus())) {
            iv_step1.setSelected(true);
            tv_step1.setEnabled(true);
            line1.setSelected(true);
        } else if ("40".equals(hospitalizationRecord.getStatus()) || "50".equals(hospitalizationRecord.getStatus())) {
            iv_step1.setSelected(true);
            line1.setSelected(true);
            tv_step1.setEnabled(true);
            iv_step2.setSelected(true);
            line2.setSelected(true);
            tv_step2.setEnabled(true);
            iv_step3.setSelected(true);
            line3.setSelected(true);
            tv_step3.setEnabled(true);
            iv_step4.setSelected(true);
            tv_step4.setEnabled(true);
        }
    }


    private void callTel(final String tel) {
        // An empty number gives a message with no cancel label, and its confirm button only
        // dismisses the dialog. Otherwise confirming opens the dialer through ACTION_DIAL with a
        // tel: URI.
        showDialog(null, StringUtils.isEmpty(tel) ? "电话号码为空" : "确定拨打" + tel + "?", "确定", StringUtils.isEmpty(tel) ? "" : "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!StringUtils.isEmpty(tel)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + tel));
                            startActivity(intent);
                        }
                    }
                }, null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_in_hos:
                // Only status "10" opens the registration form, passing on the same family member
                // and hospital. Any other status shows a toast instead.
                if ("10".equals(hospitalizationRecord.getStatus())) {
                    Intent intent = new Intent(baseContext, CheckInHosInfoActivity.class);
                    intent.putExtra("familyVo", familyVo);
                    intent.putExtra("hosVo", hosVo);
                    startActivity(intent);
                } else {
                    showToast("已入院登记");
                }
                break;
            case R.id.ll_call_tel:
                // The CALL_PHONE permission is requested only when SDK_INT is above 23, which
                // means API 24 and up. Older versions go straight to the confirmation dialog.
                if (Build.VERSION.SDK_INT > 23) {
                    rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean)
                                callTel(hosVo.contactNo);
                            else
                                showToast("请允许相关权限");
                        }
                    });
                } else {
                    callTel(hosVo.contactNo);
                }

                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershData(InHospitalRegisterVo params) {
        hospitalizationRecord.setStatus(params.getStatus());
        setData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}

/*
 * Collects a department and a phone number for a bed request and, after a one-second wait, marks
 * the request finished in local data. The "key" extra selects which record LocalDataUtil flags. An
 * empty InHospitalRegisterVo is then posted on EventBus so subscribers can react before the screen
 * closes.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHospitalRegisterVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import org.greenrobot.eventbus.EventBus;

public class ApplyBedActivity extends BaseActivity {

    private String key;

    private EditText ed_department, ed_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_bed);
        findView();
        // key is read only when the delayed submit work runs, so reading it after findView is
        // early enough.
        initData();
    }

    private void initData() {
        key = getIntent().getStringExtra("key");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("床位申请");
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

        ed_department = findViewById(R.id.ed_department);
        ed_phone =  findViewById(R.id.ed_phone);
        findViewById(R.id.btn_submit).setOnClickListener(view -> {
            // The fields are checked in order, so only the first empty one is reported.
            // Whitespace-only input passes the length check.
            if (ed_department.getText().toString().length() == 0){
                showToast("请输入科室");
                return;
            }
            if (ed_phone.getText().toString().length() == 0){
                showToast("请输入电话");
                return;
            }
            showProgressDialog("正在加载中");
            // The Handler is created on the main thread, so this block runs there about 1000 ms
            // later.
            new Handler().postDelayed(() -> {
                dismissProgressDialog();
                showToast("申请成功");
                // The flag is stored before the event is posted, so subscribers see the finished
                // state.
                LocalDataUtil.getInstance().setApplyBedFinishTag(key, true);
                EventBus.getDefault().post(new InHospitalRegisterVo());
                finish();
                }, 1000);
        });
    }
}

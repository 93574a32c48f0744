/*
 * Hub screen for cost queries about one patient, defaulting to the logged-in user. The chosen
 * patient is kept in familyVo, shown by name and avatar in the header, and passed as the
 * "familyVo" extra to the outpatient cost, inpatient cost and daily charges screens. Tapping the
 * patient row opens AppointChangePatientActivity with request code 20. A RESULT_OK reply replaces
 * familyVo with the returned patient and refreshes the header, so later taps carry the new
 * patient.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.clinic.ClinicCostQueryActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.inHospital.InHosCostQueryActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.payment.HosDayChargesActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

public class CostQueryMainActivity extends BaseActivity implements View.OnClickListener {
    private SimpleToolbar simple_toolbar;
    /**
     * Patient whose costs are queried; built from the user profile in initData and replaced by the
     * patient switch result.
     */
    private FamilyVo familyVo;
    private TextView tv_name;
    private RoundImageView iv_avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_query_main);
        findView();
    }

    @Override
    public void findView() {
        simple_toolbar = findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("费用查询");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        tv_name = findViewById(R.id.tv_name);
        iv_avatar = findViewById(R.id.iv_avatar);
        findViewById(R.id.rl_toggle_patient).setOnClickListener(this);
        findViewById(R.id.rl_mzfy).setOnClickListener(this);
        findViewById(R.id.rl_zyqd).setOnClickListener(this);
        findViewById(R.id.rl_his_zyfy).setOnClickListener(this);
        // initData runs at the end of findView, after tv_name and iv_avatar are bound, since it
        // writes to both.
        initData();
    }

    private void initData() {
        // On a new activity the field is still null, so this branch builds the default patient by
        // copying six profile fields from AppApplication.userInfoVo, which must already be set.
        if (familyVo == null) {
            familyVo = new FamilyVo();
            familyVo.mpiId = AppApplication.userInfoVo.mpiId;
            familyVo.personName = AppApplication.userInfoVo.personName;
            familyVo.phoneNo = AppApplication.userInfoVo.phoneNo;
            familyVo.avatar = AppApplication.userInfoVo.avatar;
            familyVo.nationality = AppApplication.userInfoVo.nationality;
            familyVo.certificate = AppApplication.userInfoVo.certificate;
            tv_name.setText(familyVo.personName);
            // The avatar value is appended to a fixed upload base path; avatar_none is the
            // fallback image passed to BitmapUtil.
            BitmapUtil.showNetWorkImage(baseContext, iv_avatar, "https://media.example/hcn-web/upload/" + familyVo.avatar, R.drawable.avatar_none);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_his_zyfy:
                Intent intent4 = new Intent(baseContext, InHosCostQueryActivity.class);
                intent4.putExtra("familyVo", familyVo);
                startActivity(intent4);
                break;
            case R.id.rl_mzfy:
                Intent intent3 = new Intent(baseContext, ClinicCostQueryActivity.class);
                intent3.putExtra("familyVo", familyVo);
                startActivity(intent3);
                break;
            case R.id.rl_toggle_patient:
                Intent intent = new Intent(baseContext, AppointChangePatientActivity.class);
                // The current patient goes under "vo" here, unlike the "familyVo" key the query
                // screens read; isAuth comes from the cached module permission for
                // inpatientUnionCert.
                intent.putExtra("vo", familyVo);
                intent.putExtra("type", 333);//表示来自费用查询
                intent.putExtra("isAuth", ModelCache.getInstance().getModulePermission("inpatientUnionCert"));
                startActivityForResult(intent, 20);
                break;
            case R.id.rl_zyqd:
                Intent intent2 = new Intent(baseContext, HosDayChargesActivity.class);
                intent2.putExtra("familyVo", familyVo);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The returned patient is read from the "data" extra and overwrites familyVo, then the
            // header is refreshed the same way initData does it.
            if (requestCode == 20 && data != null) {
                familyVo = (FamilyVo) data.getSerializableExtra("data");
                tv_name.setText(familyVo.personName);
                BitmapUtil.showNetWorkImage(baseContext, iv_avatar, "https://media.example/hcn-web/upload/" + familyVo.avatar, R.drawable.avatar_none);
            }
        }
    }
}

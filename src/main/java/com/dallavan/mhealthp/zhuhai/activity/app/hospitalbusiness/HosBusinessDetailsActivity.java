/*
 * Shows one hospital admission certificate for a family member, built only from three Serializable
 * objects passed in the launching Intent, with no network request of its own. onCreate binds the
 * views first; initData then reads the extras and calls setData, which fills the text fields and
 * turns the record's status code into a highlighted progress step and visible cards. The check-in
 * link forwards the same three objects to CheckInHosActivity and closes this screen. onDestroy
 * cancels outstanding HttpUtils requests.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

/**
 * describe:住院证详情
 */

public class HosBusinessDetailsActivity extends BaseActivity {

    /**
     * Progress icons for the five status stages; setData selects at most one of them, so the
     * highlight marks the current stage rather than filling in the earlier ones.
     */
    private ImageView iv_step1,iv_step2,iv_step3,iv_step4,iv_step5;
    private TextView tv_hospital_name,tv_idcard,tv_inDate,tv_diagnosis,tv_patient,tv_dept,tv_in_hos,
            tv_dietaryCare,tv_careLevel,
            tv_wards,tv_patient_info,tv_createDoctor,tv_createDate,tv_otherDescription,
            tv_medicalType,tv_medicalNo;
    /**
     * These three fields hold the Intent extras read in initData; each may be null if the caller
     * omitted it, and setData fills nothing unless all three are present.
     */
    private HosVo hosVo;
    private FamilyVo familyVo;
    private HospitalizationRecord hospitalizationRecord;
    private RoundImageView iv_avatar;
    private SimpleToolbar simpleToolbar;
    private LinearLayout ll_step;
    /**
     * Detail cards that setData makes visible only at later stages: card_info for statuses 30 to
     * 50 and nurse_info for 40 and 50.
     */
    private CardView nurse_info,card_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hosl_business_details);

        // findView must run before initData, because setData writes straight into the views found
        // here and would hit null fields otherwise.
        findView();
        initData();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void findView() {
        ll_step= (LinearLayout) findViewById(R.id.ll_step);
        iv_avatar= (RoundImageView) findViewById(R.id.iv_avatar);
        iv_step1= (ImageView) findViewById(R.id.iv_step1);
        iv_step2= (ImageView) findViewById(R.id.iv_step2);
        iv_step3= (ImageView) findViewById(R.id.iv_step3);
        iv_step4= (ImageView) findViewById(R.id.iv_step4);
        iv_step5= (ImageView) findViewById(R.id.iv_step5);
        tv_hospital_name= (TextView) findViewById(R.id.tv_hospital_name);
        tv_idcard= (TextView) findViewById(R.id.tv_idcard);
        tv_inDate= (TextView) findViewById(R.id.tv_inDate);
        tv_diagnosis= (TextView) findViewById(R.id.tv_diagnosis);
        tv_patient= (TextView) findViewById(R.id.tv_patient);
        tv_dept= (TextView) findViewById(R.id.tv_dept);
        tv_in_hos= (TextView) findViewById(R.id.tv_in_hos);
        tv_in_hos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same three objects on to CheckInHosActivity, so that screen starts
                // from exactly what this one shows.
                Intent intent = new Intent(baseContext, CheckInHosActivity.class);
                intent.putExtra("familyVo",familyVo);
                intent.putExtra("hosVo",hosVo);
                intent.putExtra("hospitalizationRecord",hospitalizationRecord);
                startActivity(intent);
                // Finishing removes this details screen from the back stack, so going back from
                // the check-in screen does not return here.
                finish();
            }
        });
        tv_dietaryCare= (TextView) findViewById(R.id.tv_dietaryCare);
        tv_careLevel= (TextView) findViewById(R.id.tv_careLevel);
        tv_wards= (TextView) findViewById(R.id.tv_wards);
        simpleToolbar= (SimpleToolbar) findViewById(R.id.simple_toolbar);
        tv_patient_info= (TextView) findViewById(R.id.tv_patient_info);
        tv_createDoctor= (TextView) findViewById(R.id.tv_createDoctor);
        tv_createDate= (TextView) findViewById(R.id.tv_createDate);
        tv_otherDescription= (TextView) findViewById(R.id.tv_otherDescription);
        tv_medicalType= (TextView) findViewById(R.id.tv_medicalType);
        tv_medicalNo= (TextView) findViewById(R.id.tv_medicalNo);
        card_info= (CardView) findViewById(R.id.card_info);
        nurse_info= (CardView) findViewById(R.id.nurse_info);

    }

    private void initData() {
        Intent intent = getIntent();
        familyVo = (FamilyVo) intent.getSerializableExtra("familyVo");
        hosVo = (HosVo) intent.getSerializableExtra("hosVo");
        hospitalizationRecord = (HospitalizationRecord) intent.getSerializableExtra("hospitalizationRecord");
        setData();
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        // The title and back link are set before the null check, so they work even when the extras
        // are missing.
        simpleToolbar.setMainTitle("住院证信息");
        simpleToolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        if (hospitalizationRecord!=null&&familyVo!=null&&hosVo!=null){
            tv_hospital_name.setText(hosVo.fullName);
            // The avatar URL is the fixed upload prefix followed by familyVo.avatar, with
            // avatar_none passed as the fallback drawable.
            String image = "https://app.example/hcn-web/upload/" + familyVo.avatar;
            BitmapUtil.showNetWorkImage(baseContext, iv_avatar, image, R.drawable.avatar_none);
            tv_patient.setText(familyVo.personName);
            // Age comes from DateUtil.getAge on the birth date, followed by the unit 岁, a space
            // and the sex text.
            tv_patient_info.setText(DateUtil.getAge(familyVo.dob)+"岁 "+familyVo.getSexValue());
            // The ID card is shown only when familyVo.certificate is present, as in the request
            // built in HosPayListActivity.
            if (familyVo.certificate != null) {
                tv_idcard.setText(CommonUtil.getCardStrToHide(familyVo.certificate.certificateNo));
            }
            // The optional text fields are only set when non-empty, so otherwise the layout's own
            // text stays; department, ward, doctor, creation date and medical type are set
            // unconditionally.
            if (!StringUtils.isEmpty(hospitalizationRecord.getDiagnosis())) {
                tv_diagnosis.setText(hospitalizationRecord.getDiagnosis());
            }
            tv_dept.setText(hospitalizationRecord.getDepartmentName());
            tv_wards.setText(hospitalizationRecord.getWards());
            tv_createDoctor.setText(hospitalizationRecord.getCreateDoctor());
            tv_createDate.setText("开证时间 "+hospitalizationRecord.getCreateDate());
            tv_medicalType.setText(hospitalizationRecord.getMedicalType());
            if (!StringUtils.isEmpty(hospitalizationRecord.getMedicalNo())) {
                tv_medicalNo.setText(hospitalizationRecord.getMedicalNo());
            }
            if (!StringUtils.isEmpty(hospitalizationRecord.getDietaryCare())) {
                tv_dietaryCare.setText(hospitalizationRecord.getDietaryCare());
            }
            if (!StringUtils.isEmpty(hospitalizationRecord.getCareLevel())) {
                tv_careLevel.setText(hospitalizationRecord.getCareLevel());
            }
            if (!StringUtils.isEmpty(hospitalizationRecord.getOtherDescription())) {
                tv_otherDescription.setText(hospitalizationRecord.getOtherDescription());
            }
            // The raw in-date is passed with a date-time source pattern and a date-only target
            // pattern.
            tv_inDate.setText( DateUtil.formatTime(
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd", hospitalizationRecord.getInDate()));
            // Writing the literal first, as in "10".equals(status), tolerates a null status; a
            // null or unlisted code selects no step and changes no visibility.
            String status = hospitalizationRecord.getStatus();
            if ("10".equals(status)) {//已开证
                iv_step1.setSelected(true);
                // The check-in link is made visible only for status 10; every other status leaves
                // its layout visibility unchanged.
                tv_in_hos.setVisibility(View.VISIBLE);
            } else if ("20".equals(status)) {//已排床
                iv_step2.setSelected(true);
            } else if ("30".equals(status)) {//入院登记
                iv_step3.setSelected(true);
                card_info.setVisibility(View.VISIBLE);
            } else if ("40".equals(status)) {//入科护士接诊
                iv_step4.setSelected(true);
                card_info.setVisibility(View.VISIBLE);
                nurse_info.setVisibility(View.VISIBLE);
            } else if ("50".equals(status)) {//主任护士审核
                iv_step5.setSelected(true);
                card_info.setVisibility(View.VISIBLE);
                nurse_info.setVisibility(View.VISIBLE);
            } else if ("60".equals(status)) {//作废
                // INVISIBLE hides the step bar but keeps its space in the layout.
                ll_step.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending HttpUtils requests when the screen goes away; this class starts none
        // itself.
        HttpUtils.cancelHttpRequest();
    }

}

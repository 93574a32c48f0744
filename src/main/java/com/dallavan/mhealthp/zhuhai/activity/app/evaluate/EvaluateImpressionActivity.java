/*
 * Gives EvaluateListActivity its layouts, title and the queryDoctorEvaluateList method, reads the
 * hospital, doctor and visit ids, and sends them in that order.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.evaluate;

import android.content.Intent;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生印象：患者对所评价医生（"doctId"，无则 "localDoctorId"，机构 "orgId"）的评价——评价人、时间、内容。
 * 由满意度评价页的"医生印象"进入；"businessId" 是当前就诊，随请求一并带上。
 */
public class EvaluateImpressionActivity extends EvaluateListActivity {
    private String orgId, doctId, businessId;

    public EvaluateImpressionActivity() {
        super(R.layout.activity_evaluate_impression, "医生印象", R.layout.item_evaluate_impression, "queryDoctorEvaluateList");
    }

    @Override
    protected void readExtras(Intent intent) {
        orgId = intent.getStringExtra("orgId");
        businessId = intent.getStringExtra("businessId");
        doctId = intent.getStringExtra("doctId");
        // localDoctorId is used when doctId is missing or empty.
        if (StringUtil.isEmpty(doctId)) {
            doctId = intent.getStringExtra("localDoctorId");
        }
    }

    @Override
    protected List<Object> params() {
        List<Object> send = new ArrayList<>();
        send.add(orgId);
        send.add(doctId);
        send.add(businessId);
        return send;
    }
}

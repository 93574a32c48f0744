/*
 * Shows one hospital's user reviews by configuring the shared review-list screen. The constructor
 * passes the page layout, the title, the row layout and the service method name. readExtras takes
 * the hospital, findView adds its name, and params supplies the hospital id as the single query
 * argument.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.content.Intent;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateListActivity;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院评价：用户对医院（"vo"，HotHospitalVo）的评价列表——评价人、时间、内容。
 */
public class HospitalEvaluateActivity extends EvaluateListActivity {
    private HotHospitalVo vo;

    public HospitalEvaluateActivity() {
        super(R.layout.activity_hospital_evaluate, "医院评价", R.layout.item_hospital_evaluate, "queryOrgEvaluateList");
    }

    @Override
    protected void readExtras(Intent intent) {
        // findView and params both dereference vo, so this must run before either of them.
        vo = (HotHospitalVo) intent.getSerializableExtra("vo");
    }

    @Override
    public void findView() {
        super.findView();
        ((TextView) findViewById(R.id.tv_hospital_name)).setText(vo.fullName);
    }

    @Override
    protected List<Object> params() {
        List<Object> param = new ArrayList<>();
        param.add(vo.orgId);
        return param;
    }
}

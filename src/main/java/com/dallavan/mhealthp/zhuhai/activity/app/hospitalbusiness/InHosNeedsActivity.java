/*
 * Fetches and displays the admission notice for a hospital area and department. initData reads
 * orgId and deptId from the Intent, and getData posts them as a single map to the
 * getInHospitalNeeds method of hcn.inpatientQueue. On success the returned content is parsed as
 * HTML into tv_rule. Both the action-bar back button and the tv_see button just leave the screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.InHosNeedsVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InHosNeedsActivity extends BaseActivity {
    private String orgId;
    public String deptId,from;
    private TextView tv_rule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_hos_needs);
        findView();
        initData();
    }

    @Override
    public void findView() {
        // findActionBar is called first so the inherited actionBar is available before its title
        // and back action are set.
        findActionBar();
        actionBar.setTitle("住院须知");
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
        tv_rule= (TextView) findViewById(R.id.tv_rule);
        findViewById(R.id.tv_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void initData() {
        orgId=getIntent().getStringExtra("orgId");
        deptId=getIntent().getStringExtra("deptId");
        // getData relies on orgId and deptId being read just before; either may be null if the
        // Intent lacks it and is then sent as null.
        getData();
    }

    private void getData() {
        // The loading dialog opened here is closed on both the error and the success path, so
        // neither outcome leaves it showing.
        showLoadingDialog();
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orgId",orgId);
        map.put("departmentId",deptId);
        list.add(map);
        HttpUtils.addSubscriptionPost(1, "hcn.inpatientQueue", "getInHospitalNeeds", list
                , new HttpSubscriber<JsonResultVo<InHosNeedsVo>>() {
                    @Override
                    protected void onLoadError(String e) {
                        closeLoadingDialog();
                        showToast(e);
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<InHosNeedsVo> result) {
                        closeLoadingDialog();
                        // A null result or missing data closes the dialog but leaves tv_rule
                        // unchanged; Html.fromHtml turns the content's tags into styled text.
                        if (result!=null&&result.getData()!=null){
                            tv_rule.setText(Html.fromHtml(result.getData().getContent()));
                        }
                    }
                });
    }
}

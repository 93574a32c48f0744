package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloDetailView;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DrugVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.CycloDetailVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品详情："vo" 是要看的药品，说明书内容按段来自 ckb.medicationRpcServer queryMedicationDetail。
 */
public class CycloDrugDetailActivity extends BaseActivity {
    private DrugVo drugVo;
    private LinearLayout ll_sections;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_detail);
        drugVo = (DrugVo) getIntent().getSerializableExtra("vo");
        findView();
        if (drugVo == null || TextUtils.isEmpty(drugVo.medicationId)) {
            showToast("暂无详情");
            return;
        }
        task = new GetDataTask();
        task.execute(drugVo.medicationId);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(drugVo == null || drugVo.medicationName == null ? "" : drugVo.medicationName);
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
        ll_sections = (LinearLayout) findViewById(R.id.ll_sections);
        findViewById(R.id.tv_collect).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<CycloDetailVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloDetailVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi.parserData(CycloDetailVo.class, "*.jsonRequest", "ckb.medicationRpcServer", "queryMedicationDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloDetailVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                if (TextUtils.isEmpty(drugVo.medicationName) && result.data.name != null) {
                    actionBar.setTitle(result.data.name);
                }
                CycloDetailView.show(baseContext, ll_sections, result.data);
            } else {
                result.showToast(baseContext);
            }
        }
    }
}

package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease;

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
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.ClinicalPathVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.CycloDetailVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 临床路径详情："data" 是要看的临床路径，内容按段来自 ckb.diseaseRpcServer queryClinicalPathDetail。
 */
public class ClinicalPathDetailActivity extends BaseActivity {
    private ClinicalPathVo pathVo;
    private LinearLayout ll_sections;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_detail);
        pathVo = (ClinicalPathVo) getIntent().getSerializableExtra("data");
        findView();
        if (pathVo == null || TextUtils.isEmpty(pathVo.clinicalPathId)) {
            showToast("暂无详情");
            return;
        }
        task = new GetDataTask();
        task.execute(pathVo.clinicalPathId);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(pathVo == null || pathVo.clinicalPathName == null ? "" : pathVo.clinicalPathName);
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
            return HttpApi.parserData(CycloDetailVo.class, "*.jsonRequest", "ckb.diseaseRpcServer", "queryClinicalPathDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloDetailVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                if (TextUtils.isEmpty(pathVo.clinicalPathName) && result.data.name != null) {
                    actionBar.setTitle(result.data.name);
                }
                CycloDetailView.show(baseContext, ll_sections, result.data);
            } else {
                result.showToast(baseContext);
            }
        }
    }
}

package com.dallavan.mhealthp.zhuhai.activity.app.report;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.report.BioAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.report.PlantAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportListVo;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportVo;
import com.dallavan.mhealthp.zhuhai.model.event.ReportReadEvent;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.view.MaxListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 微生物检验报告单：按 "listVo"（ReportListVo）的 odsId 取检验报告，列出细菌（及其药敏结果）和真菌。
 * 未读报告取到后发出 ReportReadEvent。
 */
public class LisMicroReportActivity extends BaseActivity {
    private ReportListVo listVo;
    private GetDataTask task;
    private MaxListView lv_bio, lv_plant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lis_micro_report);
        listVo = (ReportListVo) getIntent().getSerializableExtra("listVo");
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("检验报告详情");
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
        lv_bio = (MaxListView) findViewById(R.id.lv_bio);
        lv_plant = (MaxListView) findViewById(R.id.lv_plant);
    }

    private void setView(ReportVo reportVo) {
        ((TextView) findViewById(R.id.tv_labName)).setText(RisReptorActivity.value(reportVo.labName));
        ((TextView) findViewById(R.id.tv_orgName)).setText(RisReptorActivity.value(reportVo.orgName));
        ((TextView) findViewById(R.id.tv_reportDt)).setText(
                DateUtil.formatDateStr(reportVo.reportDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        ((TextView) findViewById(R.id.tv_name)).setText(
                RisReptorActivity.value(reportVo.patient == null ? null : reportVo.patient.name));
        ((TextView) findViewById(R.id.tv_comment)).setText(RisReptorActivity.value(reportVo.diagnoseDesc));
        lv_bio.setAdapter(new BioAdapter(baseContext, reportVo.bioDetails));
        lv_plant.setAdapter(new PlantAdapter(baseContext, reportVo.plantDetails));
        boolean empty = (reportVo.bioDetails == null || reportVo.bioDetails.isEmpty())
                && (reportVo.plantDetails == null || reportVo.plantDetails.isEmpty());
        if (empty) {
            Toast.makeText(baseContext, "暂无报告数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ReportVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected ResultModel<ReportVo> doInBackground(Void... params) {
            ArrayList<Object> param = new ArrayList<>();
            param.add(listVo.odsId);
            param.add(listVo.readFlag);
            return HttpApi.parserData(ReportVo.class, "*.jsonRequest", "hcn.labReport", "getLabReport", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ReportVo> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    setView(result.data);
                } else {
                    Toast.makeText(baseContext, "暂无报告数据", Toast.LENGTH_SHORT).show();
                }
                if ("0".equals(listVo.readFlag)) {
                    EventBus.getDefault().post(new ReportReadEvent(listVo.odsId));
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
}

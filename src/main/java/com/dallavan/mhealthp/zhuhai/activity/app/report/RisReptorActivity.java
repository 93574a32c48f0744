package com.dallavan.mhealthp.zhuhai.activity.app.report;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportListVo;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportVo;
import com.dallavan.mhealthp.zhuhai.model.event.ReportReadEvent;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 检查（影像，Ris）报告单：按 "listVo"（ReportListVo）的 odsId 取报告，显示检查名称、检查所见和诊断；
 * 有 pacs 地址时可打开影像网页。未读报告取到后发出 ReportReadEvent。
 */
public class RisReptorActivity extends BaseActivity {
    private ReportListVo listVo;
    private ReportVo reportVo;
    private GetDataTask task;
    private TextView tv_pacs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ris_reptor);
        listVo = (ReportListVo) getIntent().getSerializableExtra("listVo");
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("检查报告详情");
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
        tv_pacs = (TextView) findViewById(R.id.tv_pacs);
        tv_pacs.setVisibility(View.GONE);
        tv_pacs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, WebActivity.class);
                intent.putExtra("url", reportVo.pacs[0]);
                intent.putExtra("title", "查看影像");
                startActivity(intent);
            }
        });
    }

    /** 空串和 "null" 都显示为“无” */
    static String value(String str) {
        return StringUtil.isEmpty(str) || "null".equalsIgnoreCase(str) ? "无" : str;
    }

    private void setView() {
        ((TextView) findViewById(R.id.tv_examName)).setText(value(reportVo.examName));
        ((TextView) findViewById(R.id.tv_orgName)).setText(value(reportVo.orgName));
        ((TextView) findViewById(R.id.tv_reportDt)).setText(
                DateUtil.formatDateStr(reportVo.reportDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        ((TextView) findViewById(R.id.tv_name)).setText(value(reportVo.patient == null ? null : reportVo.patient.name));
        ((TextView) findViewById(R.id.tv_examView)).setText(value(reportVo.examView));
        ((TextView) findViewById(R.id.tv_diagnose)).setText(value(reportVo.diagnose));
        tv_pacs.setVisibility(reportVo.pacs != null && reportVo.pacs.length > 0
                && !StringUtil.isEmpty(reportVo.pacs[0]) ? View.VISIBLE : View.GONE);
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
            return HttpApi.parserData(ReportVo.class, "*.jsonRequest", "hcn.examReport", "getExamReport", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ReportVo> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    reportVo = result.data;
                    setView();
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

/*
 * Subclasses supply the layout, title, service and method through the constructor and fill their
 * own views in showDetails. onCreate sets the layout, reads listVo, calls findView (which
 * subclasses extend by calling super first) and starts GetDataTask. On success, setView fills the
 * shared header fields and then calls showDetails. Because findView runs before the task starts,
 * views a subclass finds there are ready when showDetails is called.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.report;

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
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportListVo;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportVo;
import com.dallavan.mhealthp.zhuhai.model.event.ReportReadEvent;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 报告单详情的共同部分：按 "listVo"（ReportListVo）的 odsId 和已读标志向 service/method 取报告，
 * 显示机构、报告日期和姓名，其余由子类显示。没有报告数据时提示；未读报告取到后发出 ReportReadEvent。
 */
public abstract class ReportDetailActivity extends BaseActivity {
    private final int layoutId;
    private final String title;
    private final String service;
    private final String method;
    /**
     * listVo is set in onCreate from "listVo" with no null check. GetDataTask reads its odsId and
     * readFlag, so callers must pass it.
     */
    protected ReportListVo listVo;
    private GetDataTask task;

    protected ReportDetailActivity(int layoutId, String title, String service, String method) {
        this.layoutId = layoutId;
        this.title = title;
        this.service = service;
        this.method = method;
    }

    /** Shows the parts of the report that only this kind of report has. */
    protected abstract void showDetails(ReportVo reportVo);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        listVo = (ReportListVo) getIntent().getSerializableExtra("listVo");
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(title);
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
    }

    /** 空串和 "null" 都显示为“无” */
    static String value(String str) {
        // Example: "" and "NULL" both become 无, and "abc" comes back unchanged.
        return StringUtil.isEmpty(str) || "null".equalsIgnoreCase(str) ? "无" : str;
    }

    /**
     * reportDt is parsed with the full date-time pattern and written back with only the date part.
     * A missing patient object counts as an empty name and shows 无. The shared header is filled
     * first, and showDetails runs last.
     */
    private void setView(ReportVo reportVo) {
        ((TextView) findViewById(R.id.tv_orgName)).setText(value(reportVo.orgName));
        ((TextView) findViewById(R.id.tv_reportDt)).setText(
                DateUtil.formatDateStr(reportVo.reportDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        ((TextView) findViewById(R.id.tv_name)).setText(value(reportVo.patient == null ? null : reportVo.patient.name));
        showDetails(reportVo);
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
            // The parameters go by position: odsId, then readFlag.
            param.add(listVo.odsId);
            param.add(listVo.readFlag);
            return HttpApi.parserData(ReportVo.class, "*.jsonRequest", service, method, param);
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
                // The event is posted only for an unread report ("0") after a successful call,
                // even when that call returned no report data.
                if ("0".equals(listVo.readFlag)) {
                    EventBus.getDefault().post(new ReportReadEvent(listVo.odsId));
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
}

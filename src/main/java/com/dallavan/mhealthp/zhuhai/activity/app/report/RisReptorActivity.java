/*
 * Passes its layout, its title and hcn.examReport/getExamReport to the base class, which loads the
 * report and calls showDetails. findView hides tv_pacs and attaches its click handler at the
 * start. showDetails keeps the loaded report in a field and shows tv_pacs only when a first pacs
 * address exists.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.report;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportVo;

/**
 * 检查（影像，Ris）报告单：按 "listVo"（ReportListVo）的 odsId 取报告，显示检查名称、检查所见和诊断；
 * 有 pacs 地址时可打开影像网页。未读报告取到后发出 ReportReadEvent。
 */
public class RisReptorActivity extends ReportDetailActivity {
    private ReportVo reportVo;
    private TextView tv_pacs;

    public RisReptorActivity() {
        super(R.layout.activity_ris_reptor, "检查报告详情", "hcn.examReport", "getExamReport");
    }

    @Override
    public void findView() {
        super.findView();
        tv_pacs = (TextView) findViewById(R.id.tv_pacs);
        // tv_pacs stays hidden until showDetails confirms pacs[0], because the click handler reads
        // reportVo.pacs[0] and reportVo is unset before that.
        tv_pacs.setVisibility(View.GONE);
        tv_pacs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, WebActivity.class);
                // Only the first pacs address is opened; later entries are not used here.
                intent.putExtra("url", reportVo.pacs[0]);
                intent.putExtra("title", "查看影像");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void showDetails(ReportVo reportVo) {
        // The report is kept in a field so the click handler set up in findView can read it later.
        this.reportVo = reportVo;
        ((TextView) findViewById(R.id.tv_examName)).setText(value(reportVo.examName));
        ((TextView) findViewById(R.id.tv_examView)).setText(value(reportVo.examView));
        ((TextView) findViewById(R.id.tv_diagnose)).setText(value(reportVo.diagnose));
        // Example: a null pacs, an empty array, or an empty first entry all keep the link hidden.
        tv_pacs.setVisibility(reportVo.pacs != null && reportVo.pacs.length > 0
                && !StringUtil.isEmpty(reportVo.pacs[0]) ? View.VISIBLE : View.GONE);
    }
}

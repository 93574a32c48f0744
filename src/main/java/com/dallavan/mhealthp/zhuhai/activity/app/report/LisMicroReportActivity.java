/*
 * The base class loads the report through getLabReport on hcn.labReport and fills the shared
 * header; this subclass adds the lab name, the comment and two lists. The constructor passes the
 * layout, title, service and method up to the base class. findView calls the base version first,
 * so both lists exist before showDetails runs.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.report;

import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.report.BioAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.report.PlantAdapter;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportVo;
import com.dallavan.mhealthp.zhuhai.view.MaxListView;

/**
 * 微生物检验报告单：按 "listVo"（ReportListVo）的 odsId 取检验报告，列出细菌（及其药敏结果）和真菌。
 * 未读报告取到后发出 ReportReadEvent。
 */
public class LisMicroReportActivity extends ReportDetailActivity {
    private MaxListView lv_bio, lv_plant;

    public LisMicroReportActivity() {
        super(R.layout.activity_lis_micro_report, "检验报告详情", "hcn.labReport", "getLabReport");
    }

    @Override
    public void findView() {
        super.findView();
        lv_bio = (MaxListView) findViewById(R.id.lv_bio);
        lv_plant = (MaxListView) findViewById(R.id.lv_plant);
    }

    @Override
    protected void showDetails(ReportVo reportVo) {
        ((TextView) findViewById(R.id.tv_labName)).setText(value(reportVo.labName));
        ((TextView) findViewById(R.id.tv_comment)).setText(value(reportVo.diagnoseDesc));
        // Each adapter receives its list exactly as returned, which may be null.
        lv_bio.setAdapter(new BioAdapter(baseContext, reportVo.bioDetails));
        lv_plant.setAdapter(new PlantAdapter(baseContext, reportVo.plantDetails));
        // The toast appears only when both lists are null or empty. For example, no bacteria but
        // one fungus shows no toast.
        boolean empty = (reportVo.bioDetails == null || reportVo.bioDetails.isEmpty())
                && (reportVo.plantDetails == null || reportVo.plantDetails.isEmpty());
        if (empty) {
            Toast.makeText(baseContext, "暂无报告数据", Toast.LENGTH_SHORT).show();
        }
    }
}

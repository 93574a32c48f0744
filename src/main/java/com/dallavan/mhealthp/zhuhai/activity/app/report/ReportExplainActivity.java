/*
 * onCreate reads "vo", and findView fills the action bar title, the title text, the remark and the
 * picture from it, so the extra is required. The picture is shown and can be tapped only when
 * instructionPicture is non-empty. A tap passes the same vo on to ReportExplainPreActivity.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportExplainVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

/**
 * 报告说明：标题、说明文字和说明图；点说明图打开可缩放的预览（ReportExplainPreActivity）。
 * 调用方在 "vo" 里放 ReportExplainVo。
 */
public class ReportExplainActivity extends BaseActivity {
    private ReportExplainVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_explain);
        vo = (ReportExplainVo) getIntent().getSerializableExtra("vo");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        // The action bar and the page heading both show instructionTitle.
        actionBar.setTitle(vo.instructionTitle);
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
        ((TextView) findViewById(R.id.tv_title)).setText(vo.instructionTitle);
        ((TextView) findViewById(R.id.tv_remark)).setText(vo.remark);
        ImageView iv_explain = (ImageView) findViewById(R.id.iv_explain);
        // With no picture name the image view is hidden and gets no click listener, so no preview
        // can be opened.
        if (StringUtils.isEmpty(vo.instructionPicture)) {
            iv_explain.setVisibility(View.GONE);
        } else {
            // The stored picture name is appended to a fixed upload path to form the image
            // address.
            BitmapUtil.showNetWorkImage(baseContext, iv_explain,
                    "https://app.example/hcn-web/upload/" + vo.instructionPicture, R.drawable.pic_default);
            iv_explain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(baseContext, ReportExplainPreActivity.class).putExtra("vo", vo));
                }
            });
        }
    }
}

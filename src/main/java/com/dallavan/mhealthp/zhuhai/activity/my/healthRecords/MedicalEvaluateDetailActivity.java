/*
 * Shows a single evaluation passed in under "data". Its title, modification time and content go
 * into fixed text views, and one inflated row labelled as a satisfaction score shows the score on
 * a RatingBar appended to lin_rat. Nothing is loaded from the network; initUI does all the setup,
 * which is why findView is empty.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.healthRecords;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.VisitCommentBean;

/**
 * 评价详情
 */
public class MedicalEvaluateDetailActivity extends BaseActivity {

    private VisitCommentBean visitCommentBean;
    private LinearLayout lin_rat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_evaluate_detail);
        initUI();
    }

    private void initUI() {
        addActionBar("评价详情");
        visitCommentBean = (VisitCommentBean) getIntent().getExtras().getSerializable("data");
        lin_rat = findViewById(R.id.lin_rat);
        setData(visitCommentBean);
    }

    public void setData(VisitCommentBean data) {

        // With no data, the layout is left as it is and no rating row is added.
        if (data == null) return;

        setText(R.id.tv_name, data.getTitle());
        setText(R.id.tv_time, data.getModificationTime());
        setText(R.id.service_detail, data.getContent());

        View view = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
        TextView tvItem = (TextView) view.findViewById(R.id.tv_item);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        tvItem.setText("满意度评分");
        // The score string is parsed as a float; for example, a score of "4" sets a rating of 4.0.
        ratingBar.setRating(Float.valueOf(data.getScore()));
        // One row is added per call, and initUI calls setData once.
        lin_rat.addView(view);
    }

    @Override
    public void findView() {

    }

}

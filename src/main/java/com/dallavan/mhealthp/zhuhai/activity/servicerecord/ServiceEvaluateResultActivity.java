/*
 * Shows a saved evaluation read-only, using the same layout as the rating screen. The rating-input
 * area and the submit button are hidden, and the info and content sections are shown. onCreate
 * reads the record id, sets up the views, and starts GetTask, which calls
 * queryEvaluationRecordDetail with that id. onPostExecute passes the returned data to
 * showEvaluate. showEvaluate fills in the evaluator's name, the time and the comment text, then
 * adds one rating row per item with its stored level.
 */
package com.dallavan.mhealthp.zhuhai.activity.servicerecord;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.UserEvaluateInfoVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServiceEvaluateResultActivity extends BaseActivity {

    LinearLayout lin_rat;
    LinearLayout lin_pj;
    LinearLayout lin_pjnr;
    LinearLayout info;
    TextView submit;
    TextView tv_name;
    TextView tv_time;
    TextView service_detail;
    GetTask getTask;
    /**
     * Record id read in getIntentData and sent by GetTask.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_evaluate);
        getIntentData();
        // getIntentData runs before the task starts, so doInBackground sees the id.
        findView();
        getTask = new GetTask();
        getTask.execute();
    }

    private void getIntentData() {
        // The evaluation record's id, passed as "Key1".
        id = getIntent().getStringExtra("Key1");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("评价结果");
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
        lin_pj = (LinearLayout) findViewById(R.id.lin_pj);
        lin_pjnr = (LinearLayout) findViewById(R.id.lin_pjnr);
        info = (LinearLayout) findViewById(R.id.info);
        lin_rat = (LinearLayout) findViewById(R.id.lin_rat);
        submit = (TextView) findViewById(R.id.submit);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        service_detail = (TextView) findViewById(R.id.service_detail);

        // Unlike the rating screen, this one hides the comment input and submit and shows the
        // evaluator info and comment text.
        lin_pj.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
        lin_pjnr.setVisibility(View.VISIBLE);

    }

    UserEvaluateInfoVo vo;


    /**
     * Sends the id in a single map argument. Its onPostExecute handles a null result, a non-1
     * status and missing data the same way the other screens do.
     */
    private class GetTask extends AsyncTask<Integer, Void, ResultModel<UserEvaluateInfoVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UserEvaluateInfoVo> doInBackground(Integer... params) {
            ArrayList<Object> voParams = new ArrayList<>();

            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("id", id);
            voParams.add(paramMap);
            return HttpApi2.parserData(UserEvaluateInfoVo.class, "*.jsonRequest", "pcn.baseEvaluationRecordService", "queryEvaluationRecordDetail", voParams);
        }


        @Override
        protected void onPostExecute(ResultModel<UserEvaluateInfoVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // Kept in a field as well as being passed to showEvaluate.
                    vo = result.data;
                    if (vo != null) {
                        showEvaluate(vo);
                    } else {
                        Toast.makeText(baseContext, "无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Each call appends rows to lin_rat without clearing it. The rows have no change listener, so
     * touching a star bar changes only the display.
     */
    private void showEvaluate(final UserEvaluateInfoVo vo) {
        tv_name.setText(vo.userName);
        tv_time.setText(vo.addTime);
        service_detail.setText(vo.content);
        if (vo.itemList != null) {
            for (int i = 0; i < vo.itemList.size(); i++) {
                View itemView = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
                TextView tvItem = (TextView) itemView.findViewById(R.id.tv_item);
                RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                TextView tvRateInfo = (TextView) itemView.findViewById(R.id.tv_rate_info);

                tvItem.setText(vo.itemList.get(i).content);
                // The stored level sets the star count directly, for example level 4 shows four
                // stars.
                ratingBar.setRating(vo.itemList.get(i).level);
                lin_rat.addView(itemView);
            }
        }

    }


}

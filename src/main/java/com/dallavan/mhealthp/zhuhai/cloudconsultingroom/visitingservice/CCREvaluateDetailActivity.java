/*
 * Shows the details of one service evaluation. onCreate reads a CCRRecordBean from the intent
 * extra, binds the views and starts GetEvaluateTask. The task shows a loading dialog and fetches
 * the evaluation by the record's recordId through HttpApi2 in the background. Back on the main
 * thread it fills in the evaluator, time and text and inflates one row per rated item, or shows a
 * toast with the server message or a default text.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRecordBean;
import com.dallavan.mhealthp.zhuhai.model.evaluate.EvaluateDetailBean;
import com.dallavan.mhealthp.zhuhai.model.evaluate.EvaluateStarBean;

import java.util.ArrayList;
import java.util.List;

public class CCREvaluateDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the CCRRecordBean whose evaluation is shown.
     */
    public static final String PARAM_SERVICE_DETAIL_KEY = "recordBean";
    LayoutInflater mLayoutInflater;
    private GetEvaluateTask getEvaluateTask;
    private CCRRecordBean ccrRecordBean;
    private TextView tv_evaluatePerson;
    private TextView tv_evaluateTime;
    private LinearLayout lay_evaluateList;
    private TextView tv_evaluate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_evaluate_detail);
        initView();
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Must be read before the task starts, since doInBackground reads its recordId.
        ccrRecordBean = (CCRRecordBean) getIntent().getSerializableExtra(PARAM_SERVICE_DETAIL_KEY);
        findView();

        getEvaluateTask = new GetEvaluateTask();
        getEvaluateTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("评价详情");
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
        initView();

    }

    private void initView() {
        tv_evaluatePerson = (TextView) findViewById(R.id.tv_evaluatePerson);
        tv_evaluateTime = (TextView) findViewById(R.id.tv_evaluateTime);
        lay_evaluateList = (LinearLayout) findViewById(R.id.lay_evaluateList);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
    }

    /**
     * 获取服务评价详情
     */
    private class GetEvaluateTask extends AsyncTask<Void, Void, ResultModel<EvaluateDetailBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<EvaluateDetailBean> doInBackground(Void... unused) {
            // The service call takes one positional argument, the record id.
            List<Object> params = new ArrayList<Object>();
            params.add(ccrRecordBean.recordId);
            return HttpApi2.parserData(EvaluateDetailBean.class, "*.jsonRequest", "pcn.baseEvaluationRecordService",
                    "queryEvaluationRecordDetail", params);
        }

        @Override
        protected void onPostExecute(ResultModel<EvaluateDetailBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 counts as success; any other value, or a success with no data, shows
            // result.message, or a default text when that is empty.
            if (result.statue == 1) {
                if (result.data != null) {
                    final EvaluateDetailBean evaluateDetailBean = result.data;
                    // A missing name shows as blank, while a missing time or content shows "无".
                    tv_evaluatePerson.setText(StringUtil.isEmpty(evaluateDetailBean.userName) ? "" : evaluateDetailBean.userName);
                    tv_evaluateTime.setText(StringUtil.isEmpty(evaluateDetailBean.addTime) ? "无" : evaluateDetailBean.addTime);

                    tv_evaluate.setText(StringUtil.isEmpty(evaluateDetailBean.content) ? "无" : evaluateDetailBean.content);

                    if (evaluateDetailBean.itemList != null && evaluateDetailBean.itemList.size() > 0) {
                        // Rows are cleared only when new items arrive, so an empty or null list
                        // leaves whatever the layout already holds.
                        lay_evaluateList.removeAllViews();
                        for (EvaluateStarBean item : evaluateDetailBean.itemList) {
                            // Each row is inflated without a parent and attached by addView at the
                            // end of the loop.
                            LinearLayout layItem = (LinearLayout) mLayoutInflater.inflate(R.layout.item_vs_evaluate_detail_new_list, null);
                            TextView tv_name = (TextView) layItem.findViewById(R.id.tv_name);
                            TextView tv_evaluate = (TextView) layItem.findViewById(R.id.tv_evaluate);
                            tv_name.setText(item.content);
                            // Maps each item's level to a verdict and colour: 4 or 5 gives 满意, 3
                            // gives 基本满意, and 1 or 2 gives 不满意. A level such as 0 or 6 matches no
                            // branch and keeps the row layout's own text.
                            if (item.level <= 5 && item.level >= 4) {
                                tv_evaluate.setText("满意");
                                tv_evaluate.setTextColor(getResources().getColor(R.color.actionbar_bg));
                            } else if (item.level == 3) {
                                tv_evaluate.setText("基本满意");
                                tv_evaluate.setTextColor(getResources().getColor(R.color.orange_text));
                            } else if (item.level <= 2 && item.level >= 1) {
                                tv_evaluate.setText("不满意");
                                tv_evaluate.setTextColor(getResources().getColor(R.color.red_text));
                            }
                            lay_evaluateList.addView(layItem);
                        }
                    }
                } else {
                    String msg = result.message;
                    if (TextUtils.isEmpty(msg))
                        msg = "加载推荐数据失败";
                    showToast(msg);
                }

            } else {
                String msg = result.message;
                if (TextUtils.isEmpty(msg))
                    msg = "加载推荐数据失败";
                showToast(msg);
            }
        }
    }
}

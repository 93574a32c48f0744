/*
 * Lets the user rate a visit record and submit a written comment. findView reads recordId and
 * title from the intent, inflates one rating row through showContent, and wires up the text box
 * and submit button. The rating listener keeps score current, and the submit button starts
 * SubmitTask with the entered text. The task sends the comment to hcn.visitCommentService and
 * closes the screen on success; otherwise it shows a toast. onDestroy cancels the task.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.healthRecords;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.util.FilterEmoji2;

import java.util.ArrayList;

public class AddMedicalEvaluationActivity extends BaseActivity {
    private String recordId;
    private String title;
    /**
     * Starts at five stars, the value the rating row shows before the user touches it; the rating
     * listener updates it.
     */
    private float score = 5;
    private TextView tv_content_num;
    private EditText et_content;
    private LinearLayout ll_evaluate;
    private SubmitTask submitTask;
    /**
     * Captured from the text box on submit and read by the background task.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medical_evaluation);
        findView();
    }

    @Override
    public void findView() {
        Intent intent = getIntent();
        recordId = intent.getStringExtra("recordId");
        title = intent.getStringExtra("title");
        findActionBar();
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Hides the soft keyboard before leaving so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setTitle("满意度评价");
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        // showContent adds its row to ll_evaluate, so it must run after that view is found.
        showContent();
        et_content = (EditText) findViewById(R.id.et_content);
        tv_content_num = (TextView) findViewById(R.id.tv_content_num);
        et_content.addTextChangedListener(new FilterEmoji2(tv_content_num, et_content, this));
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = et_content.getText().toString();
                // Only an empty string is blocked: the toast asks for content and no request is
                // sent.
                if (content.length() == 0) {
                    Toast.makeText(baseContext, "请输入评价内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitTask = new SubmitTask();
                submitTask.execute();
            }
        });
    }


    /**
     * Sets the label text and its color from the same rating, so the two always agree.
     */
    private void getRateInfo(TextView view, float rate) {
        view.setText(getRateStr(rate));
        view.setTextColor(getResources().getColor(getRateColor(rate)));
    }

    public void showContent() {
        // Inflated without a parent, then added to ll_evaluate below.
        final View view1 = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
        final TextView tvItem = (TextView) view1.findViewById(R.id.tv_item);
        final RatingBar bar = (RatingBar) view1.findViewById(R.id.ratingBar);
        final TextView tv_rate_info = (TextView) view1.findViewById(R.id.tv_rate_info);
        tvItem.setText("满意度评分");
        tv_rate_info.setVisibility(View.VISIBLE);
        // The label and the bar start from the same score, so the first display matches.
        getRateInfo(tv_rate_info, score);
        bar.setRating(score);
        ll_evaluate.addView(view1);
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                getRateInfo(tv_rate_info, rating);
                // score keeps the latest rating for SubmitTask. Ratings set by code also arrive
                // here, since fromUser is not checked.
                score = rating;
            }
        });
    }


    /**
     * 提交评价
     */
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            // Arguments go to addVisitComment by position: record id, the constant "1", the user's
            // certificate number, the title, the content and the score.
            ArrayList<Object> list = new ArrayList<>();
            list.add(recordId);
            list.add("1");
            list.add(AppApplication.userInfoVo.certificate.certificateNo);
            // An empty title is sent as a single space.
            if (title.length() > 0) {
                list.add(title);
            } else {
                list.add(" ");
            }
            list.add(content);
            // The cast drops any fraction, so a rating of 4.5 is sent as 4.
            list.add((int) score);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.visitCommentService", "addVisitComment", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "提交评价成功", Toast.LENGTH_SHORT).show();
                    // Success closes the screen. A failed status shows the server message through
                    // result.showToast, and a null result shows a generic failure toast.
                    finish();
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the submit task if it is still running when the screen is destroyed.
        AsyncTaskUtil.cancelTask(submitTask);
    }

    /**
     * Truncates the rating first, so 3.5 maps to case 3 and satisfied3. Higher ratings map to
     * lower-numbered satisfied colors. Anything outside 1 to 5, including 0, falls back to white.
     */
    public int getRateColor(float rate) {
        switch ((int) rate) {
            case 1:
                return R.color.satisfied5;
            case 2:
                return R.color.satisfied4;
            case 3:
                return R.color.satisfied3;
            case 4:
                return R.color.satisfied2;
            case 5:
                return R.color.satisfied1;
            default:
                return R.color.white;
        }
    }

    /**
     * Uses the same truncation as getRateColor, so 4.9 reads "不错呦". Both 0 and out-of-range values
     * give an empty label.
     */
    public String getRateStr(float rate) {
        switch ((int) rate) {
            case 0:
                return "";
            case 1:
                return "小失望";
            case 2:
                return "不满意";
            case 3:
                return "一般般";
            case 4:
                return "不错呦";
            case 5:
                return "很棒的";
            default:
                return "";
        }
    }
}

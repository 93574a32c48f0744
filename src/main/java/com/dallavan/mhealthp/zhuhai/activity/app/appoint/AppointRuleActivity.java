/*
 * Loads the appointment rules text for one organisation and shows it in a single text view.
 * onCreate builds the action bar and text view, and then initData reads the organisation id and
 * the "from" extra and starts GetDataTask. When the request succeeds with data, the text is shown.
 * If the page was opened with from equal to "appointruleactivity", the preference "showrule" is
 * also set to "yes".
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;

import java.util.ArrayList;
import java.util.List;

public class AppointRuleActivity extends BaseActivity {

    private TextView tv_rule;
    private String orgId;

    public String rule;

    public String from;

    public GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_rule_tv);
        findView();
        // initData must run after findView, because the task's onPostExecute writes into tv_rule.
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约规则");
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

        tv_rule = (TextView) findViewById(R.id.tv_rule);
    }


    private void initData() {
        orgId = getIntent().getStringExtra("orgId");
        from = getIntent().getStringExtra("from");
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            // The service reads these arguments by position: the organisation id first, then the
            // fixed second value.
            List<Object> data = new ArrayList<>();
            data.add(orgId);//机构id
            data.add("hcn.zhuhai");
            // 获取预约规则
            return HttpApi.parserData(DeptModelVo.class, "*.jsonRequest", "hcn.serviceOpen", "getRegRule", data);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // If the status is not 1 or the data is null, the text view keeps its current content
            // and no preference is written.
            if (result.statue == 1) {
                if (result.data != null) {
                    rule = result.data;
                    tv_rule.setText(rule);

                    // The flag is written only when the caller passed exactly this "from" value,
                    // so other entry points leave "showrule" as it was.
                    if ("appointruleactivity".equals(from)) {
                        TPreferences.getInstance().setStringData("showrule", "yes");
                    }
                }
            }
        }
    }
}

/*
 * Fetches the function introduction text from getProductTenantByTenantPCode on
 * hcn.tenantProductsService for this app's fixed product code and shows it as plain text. The
 * loading dialog opens in onPreExecute and closes in onPostExecute on either outcome, and
 * onDestroy cancels the task.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.set;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;

import java.util.ArrayList;
import java.util.List;

public class FunctionActivity extends BaseActivity {
    private TextView tv_textview;
    private FunctionExplainTask functionExplainTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the explain layout, which holds the tv_textview that initID looks up.
        setContentView(R.layout.activity_explain);
        findView();
        initID();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("功能介绍");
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

    private void initID() {
        tv_textview = (TextView) findViewById(R.id.tv_textview);
    }

    private void initData() {
        functionExplainTask = new FunctionExplainTask();
        functionExplainTask.execute();
    }

    class FunctionExplainTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The same fixed product code that UpdateExplainActivity sends to findVersions.
            list.add("hcn.zhuhai.patient_android");
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.tenantProductsService",
                    "getProductTenantByTenantPCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // The response is parsed as a plain String; a failed status or null data shows a toast
            // instead.
            if (result.statue == 1 && result.data != null) {
                tv_textview.setText(result.data);
            } else {
                Toast.makeText(FunctionActivity.this, "暂无功能介绍说明", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(functionExplainTask);
    }


}

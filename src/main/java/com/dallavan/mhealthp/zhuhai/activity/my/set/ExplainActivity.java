/*
 * Shows the release notes of a single version. It reads an UpdateVo passed as the "vo" extra and
 * calls getVersionByVersionId on hcn.version with that record's tenant product code and version.
 * The returned content goes into a text view. onCreate runs initID before initData because the
 * task writes to tv_textview when it finishes, and onDestroy cancels the task.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.set;

import android.content.Intent;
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
import com.dallavan.mhealthp.zhuhai.model.update.UpdateVo;

import java.util.ArrayList;
import java.util.List;

public class ExplainActivity extends BaseActivity {
    private TextView tv_textview;
    private UpdateExplainTask updateExplainTask;
    private UpdateVo updateVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        findView();
        initID();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("版本说明");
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
        Intent intent = getIntent();
        // The "vo" extra must be present, because doInBackground reads tenantPCode and version
        // from it without checking for null.
        updateVo = (UpdateVo) intent.getSerializableExtra("vo");
        updateExplainTask = new UpdateExplainTask();
        updateExplainTask.execute();
    }

    class UpdateExplainTask extends AsyncTask<Void, Void, ResultModel<UpdateVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UpdateVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The argument order matches the service call: tenant product code first, then
            // version.
            list.add(updateVo.tenantPCode);
            list.add(updateVo.version);
            return HttpApi.parserData(UpdateVo.class, "*.jsonRequest", "hcn.version",
                    "getVersionByVersionId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<UpdateVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Status 1 with data counts as success; any other result, including success with null
            // data, shows a toast and leaves the text empty.
            if (result.statue == 1 && result.data != null) {
                tv_textview.setText(result.data.content);
            } else {
                Toast.makeText(ExplainActivity.this, "暂无版本说明", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(updateExplainTask);
    }


}

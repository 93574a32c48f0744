/*
 * Loads the logged-in user's evaluations into an EvaluateAdapter and shows an empty label when
 * there are none. Every fetch goes through load(): onCreate calls it first, and onActivityResult
 * calls it again when request 256 returns RESULT_OK. Any task still running is cancelled before a
 * new one starts.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.EvaluateAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价历史：用户的预约评价（hcn.evaluation queryEvaluateList）。点一条看详情，"追评"打开追加评价
 * （请求码 256），追评成功回来后重新加载。
 */
public class EvaluateHistroyActivity extends BaseActivity {
    private EvaluateAdapter adapter;
    private TextView tv_empty;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_histroy);
        findView();
        load();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("评价历史");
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
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // Hidden until a reply shows whether the list is empty.
        tv_empty.setVisibility(View.GONE);
        adapter = new EvaluateAdapter(baseContext, new ArrayList<EvaluateListVo>());
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    private void load() {
        // Cancels any earlier task before starting a new one, so that one request at a time feeds
        // the adapter.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: any other request code, or a follow-up screen that was
        // cancelled, leaves the list as it is.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            load();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<EvaluateListVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<EvaluateListVo>> doInBackground(Void... params) {
            List<Object> send = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // userId is added only when someone is logged in; otherwise the map holds just
            // doctName.
            if (AppApplication.loginUserVo != null) {
                map.put("userId", AppApplication.loginUserVo.userId);
            }
            map.put("doctName", "");
            // The request takes a single map as its only argument.
            send.add(map);
            return HttpApi.parserArray(EvaluateListVo.class, "*.jsonRequest", "hcn.evaluation",
                    "queryEvaluateList", send);
        }

        @Override
        protected void onPostExecute(ResultModel<List<EvaluateListVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                adapter.addData(result.list);
                tv_empty.setText("暂无评价");
                // Visibility follows the adapter's count after the new data is added, so the label
                // shows only when there is nothing to list.
                tv_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            } else {
                result.showToast(baseContext);
            }
        }
    }
}

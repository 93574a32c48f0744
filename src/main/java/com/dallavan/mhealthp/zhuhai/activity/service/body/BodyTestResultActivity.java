/*
 * Shows the result rows of a constitution test. The rows are either fetched from the server for a
 * stored record or passed in directly from a test that has just finished. initData reads the
 * "type" extra and picks one of the two paths, and it creates the adapter only inside those
 * branches. On the history path, GetDataTask sends the "recordId" extra to
 * getPhysiqueHistoryResult and refreshes the adapter with the rows it returns.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.body;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.cyclopedia.BodyTestResultAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.BodyTestResultVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 中医体质辨识结果页
 */
public class BodyTestResultActivity extends BaseActivity {
    private ListView lv_result;
    private BodyTestResultAdapter adapter;
    /**
     * Holds FROM_HISTORY or FROM_TEST. A missing extra reads as 0, which matches neither branch,
     * so no adapter is attached and the list stays blank.
     */
    public int type;
    private String recordId;

    public static final int FROM_HISTORY = 1;
    public static final int FROM_TEST = 2;

    private List<BodyTestResultVo> list = new ArrayList<>();

    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_result);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("中医体质辨识");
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

        lv_result = (ListView) findViewById(R.id.lv_result);
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);

        if (type == FROM_HISTORY) {
            recordId = getIntent().getStringExtra("recordId");

            // On the history path the adapter starts on the empty field list and is filled later
            // by refresh in onPostExecute.
            adapter = new BodyTestResultAdapter(baseContext, list);
            lv_result.setAdapter(adapter);

            task = new GetDataTask();
            task.execute(recordId);
        } else if (type == FROM_TEST) {
            // On the test path the caller must put a serializable list of BodyTestResultVo under
            // "list". That list replaces the empty field list and is shown at once, with no
            // network call.
            list = (ArrayList) getIntent().getSerializableExtra("list");

            adapter = new BodyTestResultAdapter(baseContext, list);
            lv_result.setAdapter(adapter);
        }
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<BodyTestResultVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<BodyTestResultVo>> doInBackground(String... params) {
            ArrayList<Object> arrayList = new ArrayList<>();
            // params[0] is the recordId passed to execute and is the request's only argument.
            arrayList.add(params[0]);
            ResultModel<ArrayList<BodyTestResultVo>> resultModel = HttpApi.parserArray(BodyTestResultVo.class,
                    "*.jsonRequest", "hcn.physiqueService", "getPhysiqueHistoryResult", arrayList);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<BodyTestResultVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // The screen changes only when statue is 1 and the list is non-empty. Otherwise the
            // loading dialog closes and the list stays empty, with no message to the user.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    adapter.refresh(result.list);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On the FROM_TEST path no task is ever created, so the field passed here is still null.
        AsyncTaskUtil.cancelTask(task);
    }

}

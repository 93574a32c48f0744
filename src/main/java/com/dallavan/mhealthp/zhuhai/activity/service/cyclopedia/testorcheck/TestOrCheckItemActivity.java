/*
 * Lists the test or check items that belong to one category. onCreate reads the category (a
 * SortListItemVo under "data") and the type. findView titles the page with the category name and
 * attaches a CycloTestItemAdapter over the initially empty datas list. GetDataTask loads one page
 * of items, and any items returned are handed to the adapter through addData. The search button
 * opens CycloSearchItemActivity the same way the category screen does.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.testorcheck;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.mhealthp.zhuhai.adapter.cyclopedia.CycloTestItemAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.SortListItemVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.SortVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.TestOrCheckItemVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TestOrCheckItemActivity extends BaseActivity {

    /**
     * The backing list given to the adapter when it is created; results reach the adapter through
     * adapter.addData.
     */
    private List<TestOrCheckItemVo> datas = new ArrayList<TestOrCheckItemVo>();

    CycloTestItemAdapter adapter;
    private ListView lv_content;
    SortListItemVo testSortItemVo;

    GetDataTask task;

    /**
     * The request always uses page 1 with a page size of 100.
     */
    int pageNo = 1;
    int pageSize = 100;

    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testorcheck_item);
        testSortItemVo = (SortListItemVo) getIntent().getSerializableExtra("data");
        // The default 0 equals TEST_CYCLOPEDIA. Below, 0 selects the examine service and any other
        // value the inspection service.
        type = getIntent().getIntExtra("type", 0);
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void findView() {
        findActionBar();
        // testSortItemVo is used here without a null check, so callers must pass the "data" extra.
        actionBar.setTitle(testSortItemVo.sortName);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        // The search button is installed in the refresh image slot, with its image passed as the
        // first argument.
        actionBar.setRefreshImageView(R.drawable.btn_top_search,
                new BsoftActionBar.Action() {
                    @Override
                    public void performAction(View view) {
                        Intent intent = new Intent(baseContext, CycloSearchItemActivity.class);
                        // Passes 3 for tests and 5 for any other type, matching
                        // CycloTestOrCheckActivity.
                        if (type == CycloTestOrCheckActivity.TEST_CYCLOPEDIA) {
                            intent.putExtra("type", 3);
                        } else {
                            intent.putExtra("type", 5);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public int getDrawable() {
                        return 0;
                    }
                }
        );

        lv_content = (ListView) findViewById(R.id.lv_content);
        adapter = new CycloTestItemAdapter(baseContext, datas, false, type);
        lv_content.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TestOrCheckItemActivity"); //统计页面
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TestOrCheckItemActivity");
        MobclickAgent.onPause(baseContext);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<SortVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SortVo> doInBackground(Void... params) {
            ResultModel<SortVo> result = null;
            List<Object> postData = new ArrayList<>();
            // Parameters are the category's sort code, the page number and the page size, in that
            // order. Type 0 calls queryReportItem on the examine service, and any other type calls
            // queryItem on the inspection service.
            if (testSortItemVo != null) {
                postData.add(testSortItemVo.sort);
                postData.add(pageNo);
                postData.add(pageSize);
            }
            if (type == 0) {
                result = HttpApi.parserData(SortVo.class, "*.jsonRequest", "ckb.examineRpcServer",
                        "queryReportItem", postData);
            } else {
                result = HttpApi.parserData(SortVo.class, "*.jsonRequest", "ckb.inspectionRpcServer",
                        "queryItem", postData);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<SortVo> result) {
            super.onPostExecute(result);
            // The dialog is closed first so it goes away on every outcome. A null result, or
            // statue 1 with no items in either list, changes nothing; any other statue shows a "no
            // details" toast.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null && result.data instanceof SortVo
                            && ((result.data.examines != null &&
                            result.data.examines.size() > 0) || (result.data.inspections != null
                            && result.data.inspections.size() > 0))) {
                        List<TestOrCheckItemVo> list = null;
                        // Picks the list matching type: examines for 0, inspections for 1.
                        switch (type) {
                            case 0:
                                list = result.data.examines;
                                break;
                            case 1:
                                list = result.data.inspections;
                                break;
                        }
                        adapter.addData(list);
                    }
                } else {
                    Toast.makeText(TestOrCheckItemActivity.this, "暂无详情", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}

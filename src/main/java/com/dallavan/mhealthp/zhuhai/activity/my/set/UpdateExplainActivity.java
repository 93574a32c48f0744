/*
 * Lists versions from findVersions on hcn.version for this app's product code, drops those newer
 * than the installed version and shows the rest. Tapping a row opens ExplainActivity with that
 * UpdateVo. compareVersion compares dotted version strings numerically, part by part. updateVoList
 * is set only when the task succeeds with a non-empty list.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.set;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.my.set.UpdateExplainAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.update.UpdateVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 更新说明
 */
public class UpdateExplainActivity extends BaseActivity {
    private ListView lv_listview;
    private UpdateExplainTask updateExplainTask;
    /**
     * Filled from the response in onPostExecute; the item click listener indexes it by row
     * position, which matches because the adapter is built from this same list.
     */
    private List<UpdateVo> updateVoList;
    private UpdateExplainAdapter updateExplainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_explain);
        findView();
        initID();
        initData();
        initListener();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("更新说明");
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
        lv_listview = (ListView) findViewById(R.id.lv_listview);
    }

    private void initData() {
        updateExplainTask = new UpdateExplainTask();
        updateExplainTask.execute();
    }

    private void initListener() {
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UpdateExplainActivity.this, ExplainActivity.class);
                // Cast to Serializable so the intent carries the whole record, which
                // ExplainActivity reads back under "vo".
                intent.putExtra("vo", (Serializable) updateVoList.get(position));
                startActivity(intent);
            }
        });
    }

    class UpdateExplainTask extends AsyncTask<Void, Void, ResultModel<List<UpdateVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<UpdateVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add("hcn.zhuhai.patient_android");
            return HttpApi.parserArray(UpdateVo.class, "*.jsonRequest", "hcn.version",
                    "findVersions", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<UpdateVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A successful response with an empty list is treated like a failure and only shows
            // the toast.
            if (result.statue == 1 && result.list != null && result.list.size() > 0) {
                updateVoList = result.list;
                // drop versions newer than the installed one
                for (int i = 0; i < updateVoList.size(); i++) {
                    // Removing at i shifts later items left, so i is decremented to examine the
                    // new item at i. For example, with [3.0, 2.0] and 2.5 installed, 3.0 is
                    // removed and 2.0 is then checked at index 0.
                    String version = updateVoList.get(i).version;
                    String versionName = AppInfoUtil.getVersionName(baseContext);
                    if (compareVersion(version, versionName) > 0) {
                        updateVoList.remove(i);
                        i--;
                    }
                }
                updateExplainAdapter = new UpdateExplainAdapter(UpdateExplainActivity.this, updateVoList);
                lv_listview.setAdapter(updateExplainAdapter);
            } else {
                Toast.makeText(UpdateExplainActivity.this, "暂无更新说明", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns negative, zero or positive as a is lower than, equal to or higher than b. Missing
     * parts count as 0, so "1.2" equals "1.2.0", and "1.10" ranks above "1.9" because parts
     * compare as integers, not as text.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int d = Integer.compare(versionPart(pa, i), versionPart(pb, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * Non-digits are stripped before parsing, so "3-beta" gives 3. A part with no digits becomes
     * an empty string and falls to 0 through the NumberFormatException, as does a number too large
     * for int.
     */
    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[i].replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Cancels the version request when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(updateExplainTask);
    }
}

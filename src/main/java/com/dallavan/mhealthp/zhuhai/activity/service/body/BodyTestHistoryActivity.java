/*
 * Fetches the user's constitution test history through the getPhysiqueHistoryList call of
 * hcn.physiqueService and shows it in a list. onCreate sets up the action bar and binds the
 * adapter to an empty list before initData starts GetDataTask. GetDataTask shows a loading dialog,
 * requests one page off the main thread and, on success, passes the rows to showResult. showResult
 * turns each row's comma-separated subordinatePhysique codes into a readable title through
 * getCorporeity, then refreshes the adapter. The running task is kept in a field so onDestroy can
 * cancel it.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.body;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.cyclopedia.BodyTestHistoryAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.BodyTestHistoryVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中医体质辨识历史列表
 */
public class BodyTestHistoryActivity extends BaseActivity {
    private ListView lv_history;
    private BodyTestHistoryAdapter adapter;

    /**
     * Starts empty so findView can build the adapter before any data arrives; showResult later
     * replaces this reference with the server's list.
     */
    private List<BodyTestHistoryVo> list = new ArrayList<>();
    /**
     * pageNo and pageSize are sent as the only two request arguments, in that order. Nothing here
     * changes them, so the screen only ever asks for the first 100 records.
     */
    private int pageNo = 1;
    private int pageSize = 100;

    private Map<String, String> map = new HashMap<>();

    /**
     * Kept so onDestroy can hand the running request to AsyncTaskUtil.cancelTask.
     */
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_history);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("历史测试记录");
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

        lv_history = (ListView) findViewById(R.id.lv_history);

        // The adapter starts on the empty field list and receives the real rows only through
        // refresh in showResult.
        adapter = new BodyTestHistoryAdapter(baseContext, list);
        lv_history.setAdapter(adapter);
    }

    private void initData() {
        map.put("2", "阳虚质");
        map.put("3", "阴虚质");
        map.put("4", "气虚质");
        map.put("5", "痰湿质");
        map.put("6", "湿热质");
        map.put("7", "血瘀质");
        map.put("8", "特禀质");
        map.put("9", "气郁质");
        map.put("10", "平和质");

        task = new GetDataTask();
        task.execute();
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<BodyTestHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<BodyTestHistoryVo>> doInBackground(Void... voids) {
            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(pageNo);
            arrayList.add(pageSize);
            ResultModel<ArrayList<BodyTestHistoryVo>> resultModel = HttpApi.parserArray(BodyTestHistoryVo.class,
                    "*.jsonRequest", "hcn.physiqueService", "getPhysiqueHistoryList", arrayList);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<BodyTestHistoryVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 counts as success. A null or empty list and any other status both end
            // in the same "no history" toast, so a failed request and an empty history look alike
            // to the user.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    showResult(result.list);
                } else {
                    Toast.makeText(baseContext, "暂无历史测试记录", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "暂无历史测试记录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Example: a row with subordinatePhysique "2,13" gets the title "阳虚质,阴虚质", because each code
     * is looked up on its own and the names are joined with commas.
     */
    private void showResult(List<BodyTestHistoryVo> list) {
        this.list = list;
        for (int i = 0; i < this.list.size(); i++) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(this.list.get(i).subordinatePhysique)) {
                String[] arrIds = this.list.get(i).subordinatePhysique.split(",");
                for (int j = 0; j < arrIds.length; j++) {
                    // Only the last code is appended without a trailing comma, so the names come
                    // out comma-separated with no comma at the end.
                    if (j == arrIds.length - 1) {
                        sb.append(getCorporeity(arrIds[j]));
                    } else {
                        sb.append(getCorporeity(arrIds[j]) + ",");
                    }
                }
                // Rows with an empty subordinatePhysique are skipped and keep whatever title they
                // already had.
                this.list.get(i).title = sb.toString();
            }
        }
        adapter.refresh(this.list);
    }

    /**
     * Each name is reachable by two codes: 2 to 10 and 12 to 20 map pairwise to the same name, for
     * example "4" and "14". Any other code returns an empty string, so "2,99" produces "阳虚质,".
     */
    private String getCorporeity(String s) {
        String str = "";
        if (s.equals("2") || s.equals("12")) {
            str = "阳虚质";
        } else if (s.equals("3") || s.equals("13")) {
            str = "阴虚质";
        } else if (s.equals("4") || s.equals("14")) {
            str = "气虚质";
        } else if (s.equals("5") || s.equals("15")) {
            str = "痰湿质";
        } else if (s.equals("6") || s.equals("16")) {
            str = "湿热质";
        } else if (s.equals("7") || s.equals("17")) {
            str = "血淤质";
        } else if (s.equals("8") || s.equals("18")) {
            str = "特禀质";
        } else if (s.equals("9") || s.equals("19")) {
            str = "气郁质";
        } else if (s.equals("10") || s.equals("20")) {
            str = "平和质";
        }
        return str;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the history request if it is still running when the screen closes.
        AsyncTaskUtil.cancelTask(task);
    }
}

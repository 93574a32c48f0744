/*
 * Lets the user search doctor teams by a typed keyword and list each team found with its
 * organisation; tapping a row opens ChooseSearchDoctorActivity with that team. A search runs in a
 * SearchTask: it shows the loading dialog, then calls searchTeams on pcn.teamService in the
 * background, then fills the adapter or shows a toast. At most one task is kept in searchTask.
 * That task is handed to AsyncTaskUtil.cancelTask before a new search starts and again in
 * onDestroy. The receiver is registered in onCreate and unregistered in onDestroy, so the pair
 * must stay together.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SearchDoctorTeamModel;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds family doctor teams by name (of the team, its doctor or organisation); a team found opens
 * ChooseSearchDoctorActivity with its lead doctors. Like that screen, this one closes once a doctor
 * has been chosen (the "com.dallavan.mhealthp.sign.choosedoctor" broadcast).
 */
public class SearchDoctorActivity extends BaseActivity {
    private EditText etSearch;
    private ListView listView;
    private CommonAdapter<SearchDoctorTeamModel> adapter;
    /**
     * Holds the search started last. It is replaced on each search and passed to
     * AsyncTaskUtil.cancelTask before replacement and on destroy.
     */
    private SearchTask searchTask;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so this check holds for every broadcast that
            // arrives; on it the screen closes.
            if ("com.dallavan.mhealthp.sign.choosedoctor".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor);
        IntentFilter filter = new IntentFilter("com.dallavan.mhealthp.sign.choosedoctor");
        // On API 33 and above the receiver is registered as not exported, so it hears only
        // broadcasts sent inside the app. On older versions a sender must hold the named
        // permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter, "com.dallavan.mhealthp.zhuhai.permission.BROADCAST", null);
        }
        findView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registerReceiver call in onCreate. Unregistering a receiver that was
        // never registered throws, so keep the two calls paired.
        unregisterReceiver(broadcastReceiver);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    @Override
    public void findView() {
        addActionBar("搜索家医");
        etSearch = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.listview);
        // Each row binds two fields of the model, the team name into tv_name and the organisation
        // name into tv_org.
        adapter = new CommonAdapter<SearchDoctorTeamModel>(baseContext, R.layout.item_search_team) {
            @Override
            protected void convert(ViewHolder holder, SearchDoctorTeamModel item, int position) {
                holder.setText(R.id.tv_name, item.getTeamName());
                holder.setText(R.id.tv_org, item.getOrgName());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, ChooseSearchDoctorActivity.class);
                // The clicked team model goes under the extra key "team", which the next screen
                // reads.
                intent.putExtra("team", adapter.getItem(position));
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so a box holding only spaces counts as empty: the hint
                // toast shows and no request is sent.
                String keyword = etSearch.getText().toString().trim();
                if (StringUtils.isEmpty(keyword)) {
                    showToast("请输入团队、医生或机构名称");
                    return;
                }
                hiddenKeybord();
                // The previous search is handed off for cancellation before a new one is created,
                // so an older answer should not overwrite the newer list.
                AsyncTaskUtil.cancelTask(searchTask);
                searchTask = new SearchTask();
                searchTask.execute(keyword);
            }
        });
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<SearchDoctorTeamModel>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<SearchDoctorTeamModel>> doInBackground(String... keyword) {
            // The request carries one argument, a map with the single key "keyword". Typing "王"
            // therefore sends [{"keyword":"王"}].
            List<Object> params = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("keyword", keyword[0]);
            params.add(map);
            // The result is parsed as an array of SearchDoctorTeamModel. Success and failure both
            // come back inside the ResultModel.
            return HttpApi2.parserArray(SearchDoctorTeamModel.class, "*.jsonRequest", "pcn.teamService", "searchTeams", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SearchDoctorTeamModel>> result) {
            super.onPostExecute(result);
            // The dialog closes before the status is checked, so it closes on both success and
            // failure.
            closeLoadingDialog();
            // A statue of 1 means success. The new list replaces the adapter's earlier rows, and a
            // null or empty list also shows the empty-result toast. On any other status the result
            // shows its own message, and the rows from the last successful search stay.
            if (result.statue == 1) {
                adapter.setmList(result.list);
                if (result.list == null || result.list.isEmpty()) {
                    showToast("搜索结果为空");
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
}

/*
 * Starts one hospital query on create and shows the hospitals through CDInstructionsAdapter, which
 * shares the hospitals list with the activity. An empty-state view appears when nothing usable
 * comes back. onDestroy cancels the query task.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.card;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.my.CDInstructionsAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用说明 of the electronic health card: how the card is used (R.string.card_instructions) and
 * the hospitals where it is taken, i.e. those open for appointments (hcn.serviceOpen
 * getOrgByServiceCode, service code "0101", no location).
 */
public class CDInstructionsActivity extends BaseActivity {
    private ListView listView;
    private TextView tv_empty;
    /**
     * Shared with the adapter by reference. It is refilled in place, so the adapter sees the new
     * rows after notifyDataSetChanged.
     */
    private final ArrayList<PMSelectHospitalVo> hospitals = new ArrayList<PMSelectHospitalVo>();
    private CDInstructionsAdapter adapter;
    /**
     * Kept so onDestroy can cancel the load if it is still running.
     */
    private GetHospitalTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cd_instructions);
        findView();
        task = new GetHospitalTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("使用说明");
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
        listView = (ListView) findViewById(R.id.listView);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        adapter = new CDInstructionsAdapter(this, hospitals);
        listView.setAdapter(adapter);
    }

    class GetHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            // Positional parameters for getOrgByServiceCode: first "hcn.zhuhai", then the service
            // code, then the two "0" values the class comment describes as no location.
            List<Object> list = new ArrayList<Object>();
            list.add("hcn.zhuhai");
            list.add("0101");
            list.add("0");
            list.add("0");
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            closeLoadingDialog();
            // The rows are replaced only when the answer holds a non-empty list; an empty or
            // failed answer keeps the old rows and shows tv_empty.
            if (result != null && result.statue == 1 && result.list != null && !result.list.isEmpty()) {
                hospitals.clear();
                hospitals.addAll(result.list);
                adapter.notifyDataSetChanged();
                tv_empty.setVisibility(View.GONE);
            } else {
                tv_empty.setVisibility(View.VISIBLE);
                // Only a server error (statue not 1) gets a toast; an empty list or a null result
                // just shows the empty view.
                if (result != null && result.statue != 1) {
                    result.showToast(baseContext);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }
}

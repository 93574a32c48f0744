/*
 * onCreate reads the "type" extra, builds the list in findView and starts GetHospitalTask, which
 * asks hcn.serviceOpen for the hospitals that offer serviceCode(). The hospitals field is shared
 * by the task and the click listener. The task replaces the field on success, and the listener
 * indexes it by row position, so the field and the adapter must always hold the same list. With
 * type 1 the activity ends and returns a result. Otherwise it stays open under QueueWebActivity,
 * so pressing back returns to the hospital list.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.SelectServiceHosAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院。
 * type 为 1 时是给调用方选医院（住院预缴金，服务代码 0111）：选中的医院以 HosVo 放在 "hosVo" 里返回；
 * 否则列出开通排队叫号（0102）的医院，选中后打开该医院的排队叫号页面。
 */
public class QueueActivity extends BaseActivity {
    private int type;
    private ListView listView;
    private SelectServiceHosAdapter adapter;
    private List<PMSelectHospitalVo> hospitals = new ArrayList<>();
    private GetHospitalTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        // A missing extra defaults to 0. Any value other than 1 selects the queue branch, and only
        // 1 selects the pick-and-return branch.
        type = getIntent().getIntExtra("type", 0);
        findView();
        task = new GetHospitalTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择医院");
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
        listView = (ListView) findViewById(R.id.lv_listview);
        // The adapter starts on the same empty list object as hospitals, so before loading
        // finishes there are no rows to tap.
        adapter = new SelectServiceHosAdapter(baseContext, hospitals);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes hospitals, which onPostExecute replaces together with the
                // adapter's list, so rows and entries stay aligned.
                PMSelectHospitalVo hos = hospitals.get(position);
                if (type == 1) {
                    // Only orgId, localOrgId and fullName are copied; the caller gets HosVo's
                    // defaults for every other field.
                    HosVo hosVo = new HosVo();
                    hosVo.orgId = hos.orgId;
                    hosVo.localOrgId = hos.localOrgId;
                    hosVo.fullName = hos.fullName;
                    // finish right after setResult delivers the HosVo to the activity that started
                    // this one for a result.
                    setResult(RESULT_OK, new Intent().putExtra("hosVo", hosVo));
                    finish();
                } else {
                    Intent intent = new Intent(baseContext, QueueWebActivity.class);
                    intent.putExtra("orgId", hos.orgId);
                    intent.putExtra("orgName", hos.fullName);
                    startActivity(intent);
                }
            }
        });
    }

    /** 该页面列出的医院所开通的服务 */
    String serviceCode() {
        // type is set in onCreate before the task starts, so the code chosen here matches the
        // branch taken in the click handler.
        return type == 1 ? "0111" : "0102";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // getOrgByServiceCode takes its arguments by position: "hcn.zhuhai", the service code,
            // then two "0" values, all sent unchanged.
            params.add("hcn.zhuhai");
            params.add(serviceCode());
            params.add("0");
            params.add("0");
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen",
                    "getOrgByServiceCode", params);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                // On an empty list the earlier hospitals (empty at first) stay on screen and only
                // a toast appears.
                if (result.list != null && result.list.size() > 0) {
                    // The field and the adapter both get the new list, so onItemClick's lookup by
                    // position matches the rows that are drawn.
                    hospitals = result.list;
                    adapter.refresh(hospitals);
                } else {
                    Toast.makeText(baseContext, "暂无开通该服务的医院", Toast.LENGTH_SHORT).show();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
}

package com.dallavan.mhealthp.zhuhai.activity.app.evaluate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.UserEvaluateInfoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生印象：患者对所评价医生（"doctId"，无则 "localDoctorId"，机构 "orgId"）的评价——评价人、时间、内容。
 * 由满意度评价页的"医生印象"进入；"businessId" 是当前就诊，随请求一并带上。
 */
public class EvaluateImpressionActivity extends BaseActivity {
    private String orgId, doctId, businessId;
    private TextView tv_empty;
    private final List<UserEvaluateInfoVo> list = new ArrayList<>();
    private ImpressionAdapter adapter;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_impression);
        orgId = getIntent().getStringExtra("orgId");
        businessId = getIntent().getStringExtra("businessId");
        doctId = getIntent().getStringExtra("doctId");
        if (StringUtil.isEmpty(doctId)) {
            doctId = getIntent().getStringExtra("localDoctorId");
        }
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医生印象");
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
        tv_empty.setVisibility(View.GONE);
        adapter = new ImpressionAdapter();
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<UserEvaluateInfoVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<UserEvaluateInfoVo>> doInBackground(Void... params) {
            List<Object> send = new ArrayList<>();
            send.add(orgId);
            send.add(doctId);
            send.add(businessId);
            return HttpApi.parserArray(UserEvaluateInfoVo.class, "*.jsonRequest", "hcn.evaluation",
                    "queryDoctorEvaluateList", send);
        }

        @Override
        protected void onPostExecute(ResultModel<List<UserEvaluateInfoVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                list.clear();
                if (result.list != null) {
                    list.addAll(result.list);
                }
                adapter.notifyDataSetChanged();
                if (list.isEmpty()) {
                    tv_empty.setText("暂无评价");
                    tv_empty.setVisibility(View.VISIBLE);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    class ImpressionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public UserEvaluateInfoVo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(baseContext).inflate(R.layout.item_evaluate_impression, parent, false);
            }
            UserEvaluateInfoVo item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.userName);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.addTime);
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.content);
            return convertView;
        }
    }
}

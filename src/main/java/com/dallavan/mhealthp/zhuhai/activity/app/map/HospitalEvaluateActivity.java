package com.dallavan.mhealthp.zhuhai.activity.app.map;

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
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.UserEvaluateInfoVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院评价：用户对医院（"vo"，HotHospitalVo）的评价列表——评价人、时间、内容。
 */
public class HospitalEvaluateActivity extends BaseActivity {
    private HotHospitalVo vo;
    private ListView listView;
    private TextView tv_empty;
    private List<UserEvaluateInfoVo> list = new ArrayList<>();
    private EvaluateListAdapter adapter;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_evaluate);
        vo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医院评价");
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
        ((TextView) findViewById(R.id.tv_hospital_name)).setText(vo.fullName);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new EvaluateListAdapter();
        listView.setAdapter(adapter);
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
        @SuppressWarnings("unchecked")
        protected ResultModel<List<UserEvaluateInfoVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add(vo.orgId);
            return HttpApi.parserArray(UserEvaluateInfoVo.class, "*.jsonRequest", "hcn.evaluation",
                    "queryOrgEvaluateList", param);
        }

        @Override
        protected void onPostExecute(ResultModel<List<UserEvaluateInfoVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    list = result.list;
                    adapter.notifyDataSetChanged();
                } else {
                    tv_empty.setText("暂无评价");
                    tv_empty.setVisibility(View.VISIBLE);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    class EvaluateListAdapter extends BaseAdapter {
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
                convertView = LayoutInflater.from(baseContext).inflate(R.layout.item_hospital_evaluate, parent, false);
            }
            UserEvaluateInfoVo item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.userName);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.addTime);
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.content);
            return convertView;
        }
    }
}

/*
 * onCreate sets up the list in findView and then starts GetHistoryTask, which calls
 * getRechargeRecords on hcn.payTrade. records belongs to the activity and HistoryAdapter holds a
 * reference to it. The task changes that list in place and then notifies the adapter, so the
 * adapter never needs a new list. ll_empty is set only after a response, so until then it keeps
 * the visibility the layout gives it.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.recharge;

import android.content.Context;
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
import com.dallavan.mhealthp.zhuhai.model.app.recharge.RechargePayVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 住院预缴金充值历史：当前用户的充值记录（充值人、支付方式、金额、时间），没有记录时显示空页。
 */
public class RechargeHistoryActivity extends BaseActivity {
    private ListView lv_listview;
    private View ll_empty;
    /**
     * The field is final so the adapter's reference stays valid. Change the contents, not the
     * field, and then call notifyDataSetChanged.
     */
    private final List<RechargePayVo> records = new ArrayList<>();
    private HistoryAdapter adapter;
    private GetHistoryTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        findView();
        task = new GetHistoryTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("充值记录");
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
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        ll_empty = findViewById(R.id.ll_empty);
        adapter = new HistoryAdapter(baseContext, records);
        lv_listview.setAdapter(adapter);
    }

    class GetHistoryTask extends AsyncTask<Void, Void, ResultModel<List<RechargePayVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected ResultModel<List<RechargePayVo>> doInBackground(Void... voids) {
            // The argument list is empty, so the request adds no user or org filter of its own.
            return HttpApi.parserArray(RechargePayVo.class, "*.jsonRequest", "hcn.payTrade",
                    "getRechargeRecords", new ArrayList<Object>());
        }

        @Override
        protected void onPostExecute(ResultModel<List<RechargePayVo>> result) {
            closeLoadingDialog();
            // The list is cleared before the status is checked, so a failed load shows the empty
            // view rather than old rows.
            records.clear();
            if (result.statue == 1) {
                // A successful call that returns a null list is treated like an empty one.
                if (result.list != null) {
                    records.addAll(result.list);
                }
            } else {
                result.showToast(baseContext);
            }
            // This runs for every outcome, so the adapter always redraws from the records just
            // changed.
            adapter.notifyDataSetChanged();
            // Example: a failed call, or a success with zero records, leaves records empty and
            // shows ll_empty; a single record hides it.
            ll_empty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * The class is static, so it holds no reference to the activity apart from the Context passed
     * in; it reads the same list the activity fills.
     */
    static class HistoryAdapter extends BaseAdapter {
        private final Context context;
        private final List<RechargePayVo> list;

        HistoryAdapter(Context context, List<RechargePayVo> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when none is offered for reuse. Every field is set on each
            // call, so a recycled row never shows old values.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_history, parent, false);
            }
            // totalFee is printed after the yuan sign exactly as it arrives, e.g. 100 shows as
            // ¥100, with no rounding or formatting.
            RechargePayVo vo = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.patientName);
            ((TextView) convertView.findViewById(R.id.tv_pay_type)).setText(vo.payTypeText);
            ((TextView) convertView.findViewById(R.id.tv_money)).setText("¥" + vo.totalFee);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.finishTime);
            return convertView;
        }
    }
}

/*
 * Shows the supplies in one consumable package, which arrives as a ConsumVo extra in the launching
 * Intent. onCreate reads that package, and findView sets the action-bar title and an empty list.
 * onCreate then starts GetDataTask, which queries the package's supplies off the main thread and
 * passes a successful result to the adapter. The task is kept in a field so onDestroy can cancel
 * it.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ConsumInfoVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ConsumVo;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InjectConsumBagActivity extends BaseActivity {
    /**
     * Intent extra key for a Serializable ConsumVo. The launcher must supply it, because findView
     * reads its packName directly.
     */
    public static final String PARAM_CONSUM_BAG_KEY="consum_bag";
    private ConsumVo consumVo;
    private RecyclerView recyclerview;
    private MyAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_inject_consum_bag);
        // Must run before findView, which builds the title from consumVo.
        consumVo = (ConsumVo) getIntent().getSerializableExtra(PARAM_CONSUM_BAG_KEY);
        findView();
        // Stored in the field rather than a local so onDestroy can hand it to AsyncTaskUtil for
        // cancelling.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(consumVo.packName+"耗材包");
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
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with no data, so rows appear only once the task calls setDatas.
        adapter = new MyAdapter(R.layout.item_vs_consum_bag,null);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(adapter);
    }

    private GetDataTask getDataTask;
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<ConsumInfoVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();

        }

        @Override
        protected ResultModel<List<ConsumInfoVo>> doInBackground(Void... params) {
            // The remote method takes a positional argument list, and its only argument here is
            // the package id.
            List<Object> parmsList = new ArrayList<>();
            parmsList.add(consumVo.packId);
            // Runs on a background thread and parses the response array into ConsumInfoVo items
            // wrapped in a ResultModel.
            return HttpApi2.parserArray(ConsumInfoVo.class, "*.jsonRequest", "pcn.homeServiceService", "querySupplies", parmsList);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ConsumInfoVo>> rm) {
            super.onPostExecute(rm);
            closeLoadingDialog();
            // There are three outcomes. If statue is 1 and the list is non-empty, the adapter is
            // filled. If statue is 1 and the list is null or empty, the server's message is shown
            // as a toast. Any other statue shows a generic failure toast.
            if (rm.statue == 1) {
                if (rm.list != null && rm.list.size() > 0) {
                    // restoreView runs before the data is set, and only on the non-empty path.
                    restoreView();
                    adapter.setDatas(rm.list);
                } else {
                    showToast(rm.message);
                }
            }
            else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    class MyAdapter extends CommonAdapter<ConsumInfoVo>{

        public MyAdapter(int layoutId, List<ConsumInfoVo> datas) {
            super(layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, ConsumInfoVo data, int position) {
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_count = (TextView) holder.getView(R.id.tv_count);
            tv_name.setText(data.suppliesName);
            // The count column joins the specification and the number with "x". For example,
            // specifications "10ml" and number 2 give "10mlx2".
            tv_count.setText(data.specifications+"x"+data.number);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any query still running when the activity is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
    }
}

/*
 * Runs the flow shared by evaluation list screens. A subclass's constructor fixes the layouts,
 * title and service method; onCreate reads the subclass's extras, builds the view, then starts one
 * GetDataTask. The task calls params() and the method on a background thread and puts the reply
 * into list, and the inner EvaluateAdapter draws rows straight from that list. The superclass
 * calls readExtras before params.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.evaluate;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表的共同部分：向 hcn.evaluation 的 method 取评价，每行显示评价人、时间、内容；没有评价时显示"暂无评价"。
 */
public abstract class EvaluateListActivity extends BaseActivity {
    /**
     * All four fields are final and set by the constructor, so a subclass needs a public
     * no-argument constructor, since that is how Android creates activities, and that constructor
     * must pass the values here.
     */
    private final int layoutId;
    private final String title;
    private final int itemLayoutId;
    private final String method;
    private TextView tv_empty;
    /**
     * Read directly by the adapter; only onPostExecute changes it, on the main thread.
     */
    private final List<UserEvaluateInfoVo> list = new ArrayList<>();
    private EvaluateAdapter adapter;
    private GetDataTask task;

    protected EvaluateListActivity(int layoutId, String title, int itemLayoutId, String method) {
        this.layoutId = layoutId;
        this.title = title;
        this.itemLayoutId = itemLayoutId;
        this.method = method;
    }

    /** Reads what is evaluated from the starting intent. */
    protected abstract void readExtras(Intent intent);

    /** The request's parameters. */
    protected abstract List<Object> params();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Extras must be read before the task starts, because params() builds the request from
        // them.
        readExtras(getIntent());
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(title);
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
        // The inner adapter defined below, which reads list; it is not the EvaluateAdapter class
        // that the history screen imports.
        adapter = new EvaluateAdapter();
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
        protected ResultModel<List<UserEvaluateInfoVo>> doInBackground(Void... voids) {
            // params() is called here, off the main thread.
            return HttpApi.parserArray(UserEvaluateInfoVo.class, "*.jsonRequest", "hcn.evaluation", method, params());
        }

        @Override
        protected void onPostExecute(ResultModel<List<UserEvaluateInfoVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                // Cleared and refilled on success; a null list in the reply leaves it empty.
                list.clear();
                if (result.list != null) {
                    list.addAll(result.list);
                }
                adapter.notifyDataSetChanged();
                // The label is only ever shown here and never hidden again, which holds because
                // the task runs once per screen.
                if (list.isEmpty()) {
                    tv_empty.setText("暂无评价");
                    tv_empty.setVisibility(View.VISIBLE);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    class EvaluateAdapter extends BaseAdapter {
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
            // A row is inflated only when no recycled view is given, and all three texts are set
            // every time, so a reused view shows nothing from its previous item. The item layout
            // must contain tv_name, tv_time and tv_content.
            if (convertView == null) {
                convertView = LayoutInflater.from(baseContext).inflate(itemLayoutId, parent, false);
            }
            UserEvaluateInfoVo item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.userName);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.addTime);
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.content);
            return convertView;
        }
    }
}

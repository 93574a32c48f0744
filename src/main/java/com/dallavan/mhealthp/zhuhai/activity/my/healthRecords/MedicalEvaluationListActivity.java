/*
 * Lists the evaluations for one record. findView reads recordId and title from the intent. It sets
 * up an action-bar action that opens AddMedicalEvaluationActivity with the same extras, and it
 * wires the adapter so a tapped item opens MedicalEvaluateDetailActivity with that
 * VisitCommentBean. The list is fetched in onResume rather than onCreate, so it reloads every time
 * the screen becomes visible again, including after returning from the add screen. GetListTask
 * sends recordId, "1" and the user's certificate number to "hcn.visitCommentService"
 * "queryVisitComment", then either replaces the adapter contents or shows empty_view.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.healthRecords;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerDivider;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.evaluate.VisitCommenAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.VisitCommentBean;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class MedicalEvaluationListActivity extends BaseActivity {
    /**
     * Both recordId and title come from the intent and are passed on unchanged to the add screen.
     */
    private String recordId;
    private String title;
    private RecyclerView recyclerView;
    private View empty_view;
    private VisitCommenAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_evaluation_list);
        findView();
    }

    @Override
    public void findView() {
        empty_view = findViewById(R.id.empty_view);
        // The adapter is created here, before it is attached to the RecyclerView and before the
        // first fetch in onResume fills it.
        adapter = new VisitCommenAdapter(baseContext);
        Intent intent = getIntent();
        recordId = intent.getStringExtra("recordId");
        title = intent.getStringExtra("title");

        findActionBar();
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        actionBar.setTitle("评价列表");
        actionBar.setRefreshTextView("评价", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AddMedicalEvaluationActivity.class);
                intent.putExtra("recordId", recordId);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is disabled, so the list does not pass scroll events to a scrolling
        // parent.
        recyclerView.addItemDecoration(new RecyclerDivider());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        adapter.setItemClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object item, int position) {
                Intent intent = new Intent(baseContext, MedicalEvaluateDetailActivity.class);
                Bundle bundle = new Bundle();
                // The cast holds because the adapter is filled only with the VisitCommentBean list
                // from GetListTask.
                bundle.putSerializable("data", (VisitCommentBean) item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any fetch still running is cancelled and a new task is built, because an AsyncTask
        // instance can be executed only once.
        AsyncTaskUtil.cancelTask(getListTask);
        getListTask = new GetListTask();
        getListTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getListTask);
    }

    private GetListTask getListTask;

    private class GetListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<VisitCommentBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<VisitCommentBean>> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(recordId);//id
            list.add("1");
            // Requires AppApplication.userInfoVo and its certificate to be set by the time this
            // runs in the background.
            list.add(AppApplication.userInfoVo.certificate.certificateNo);//证件号
            // parserArray parses the response into a list of VisitCommentBean, which ends up in
            // result.list.
            return HttpApi.parserArray(VisitCommentBean.class, "*.jsonRequest", "hcn.visitCommentService", "queryVisitComment", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<VisitCommentBean>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A non-empty list clears the adapter before adding, so repeated resumes do not
                // duplicate items. For example, two comments fetched twice still show two rows.
                if (result.list != null && result.list.size() > 0) {
                    adapter.clear();
                    adapter.addItems(result.list);
                    empty_view.setVisibility(View.GONE);
                } else {
                    empty_view.setVisibility(View.VISIBLE);
                }
            } else {
                // A null result shows a short failure toast and the empty view.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                empty_view.setVisibility(View.VISIBLE);
            }
        }
    }
}

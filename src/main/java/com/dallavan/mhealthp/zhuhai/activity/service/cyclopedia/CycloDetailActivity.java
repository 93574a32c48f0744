package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.CycloDetailVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库详情页（药品、疾病、临床路径）的共同部分：从意图里取要看的条目，以它的名称为标题，
 * 按 id 向 service/method 取详情，各段由 CycloDetailView 显示。没有 id 时提示"暂无详情"。
 */
public abstract class CycloDetailActivity extends BaseActivity {
    private final String service;
    private final String method;
    protected LinearLayout ll_sections;
    private DetailTask detailTask;

    /**
     * Each subclass fixes the service and method. The request sends the entry id as its only
     * argument.
     */
    protected CycloDetailActivity(String service, String method) {
        this.service = service;
        this.method = method;
    }

    /** Reads the entry to show from the starting intent. */
    protected abstract void readEntry(Intent intent);

    /** The entry's id, or null without an entry. */
    protected abstract String entryId();

    /** The entry's name, or null without an entry or name. */
    protected abstract String entryName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_detail);
        // Must run before findView, because the title comes from entryName().
        readEntry(getIntent());
        findView();
        // Without an id, no request is made and the sections stay empty.
        if (TextUtils.isEmpty(entryId())) {
            showToast("暂无详情");
            return;
        }
        start();
    }

    /** Runs once the entry has an id: loads its details. */
    protected void start() {
        load(entryId());
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(entryName() == null ? "" : entryName());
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
        ll_sections = (LinearLayout) findViewById(R.id.ll_sections);
        // The collect button is always hidden on these pages.
        findViewById(R.id.tv_collect).setVisibility(View.GONE);
    }

    /** Loads and shows the details of the entry with this id, in place of any shown. */
    protected void load(String id) {
        // Cancels any earlier load so an older entry's result does not replace the new one.
        AsyncTaskUtil.cancelTask(detailTask);
        detailTask = new DetailTask();
        detailTask.execute(id);
    }

    /** The entry came without a name and its details gave it this one. */
    protected void nameLoaded(String name) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(detailTask);
    }

    class DetailTask extends AsyncTask<String, Void, ResultModel<CycloDetailVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloDetailVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi.parserData(CycloDetailVo.class, "*.jsonRequest", service, method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloDetailVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                // The loaded name is used only when the entry came without one, and only then is
                // nameLoaded called.
                if (TextUtils.isEmpty(entryName()) && result.data.name != null) {
                    actionBar.setTitle(result.data.name);
                    nameLoaded(result.data.name);
                }
                CycloDetailView.show(baseContext, ll_sections, result.data);
            } else {
                // A failed load clears the sections so details from an earlier entry do not
                // remain.
                ll_sections.removeAllViews();
                result.showToast(baseContext);
            }
        }
    }
}

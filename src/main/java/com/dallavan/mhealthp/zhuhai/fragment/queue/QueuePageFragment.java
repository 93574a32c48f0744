/*
 * A template for the queue tabs. onCreateView reads the hospital, calls initList to set the
 * adapter, then calls load, which cancels any running LoadTask and starts a new one. LoadTask
 * calls the subclass's request on a background thread. Back on the main thread it either hands the
 * rows to show or clears the list with show(null) and shows a message. Subclasses supply initList,
 * request, show and emptyText.
 */
package com.dallavan.mhealthp.zhuhai.fragment.queue;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueListActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueOfHosActivity;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;

import java.util.List;

/**
 * 排队叫号页签的共同部分：参数 "hosVo" 给出医院，页面打开和 refresh 时向服务端取该医院的一个列表，
 * 列表为空或请求失败时显示提示文字，取完后让宿主页面停止刷新按钮的转动。
 */
public abstract class QueuePageFragment<T> extends BaseFragment {
    /** 排队叫号的服务 */
    public static final String SERVICE_ID = "hcn.queue";

    /**
     * Subclasses read its orgId in request. refresh replaces it.
     */
    protected PMSelectHospitalVo hosVo;
    protected ListView listView;
    protected TextView tv_empty;
    /**
     * At most one load is in flight at a time; load and onDestroy cancel the previous one.
     */
    private LoadTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_queue_list, container, false);
        listView = (ListView) mainView.findViewById(R.id.lv_queue);
        tv_empty = (TextView) mainView.findViewById(R.id.tv_empty);
        if (getArguments() != null) {
            hosVo = (PMSelectHospitalVo) getArguments().getSerializable("hosVo");
        }
        // initList must run first: with no hospital, load calls show(null) at once, and that needs
        // the adapter.
        initList();
        load();
        return mainView;
    }

    /** 换了医院或点了刷新：按给定医院重新取列表 */
    public void refresh(PMSelectHospitalVo vo) {
        // A null vo keeps the current hospital, so refresh(null) simply reloads it.
        if (vo != null) {
            hosVo = vo;
        }
        // Before onCreateView has run there is no list, so only hosVo is updated.
        if (listView != null) {
            load();
        }
    }

    protected void load() {
        AsyncTaskUtil.cancelTask(task);
        // Without a hospital nothing is requested: the empty text shows and the host's refresh
        // stops at once.
        if (hosVo == null) {
            showMessage(emptyText());
            stopHostRefresh();
            return;
        }
        task = new LoadTask();
        task.execute();
    }

    /** 当前用户（就诊人）的 mpiId，未取到用户信息时为空串 */
    protected static String mpiId() {
        return AppApplication.userInfoVo == null || AppApplication.userInfoVo.mpiId == null
                ? "" : AppApplication.userInfoVo.mpiId;
    }

    protected void showMessage(String message) {
        // Clears the list first, so a message never appears next to old rows.
        show(null);
        tv_empty.setText(message);
        tv_empty.setVisibility(View.VISIBLE);
    }

    private void stopHostRefresh() {
        // Only these two host activities have a refresh to stop; any other host is left untouched.
        if (getActivity() instanceof QueueOfHosActivity) {
            ((QueueOfHosActivity) getActivity()).stopRefresh();
        } else if (getActivity() instanceof QueueListActivity) {
            ((QueueListActivity) getActivity()).stopRefresh();
        }
    }

    /** 设置列表的适配器 */
    protected abstract void initList();

    /** 在后台线程里发出请求 */
    protected abstract ResultModel<List<T>> request();

    /** 显示取到的列表（null 表示清空） */
    protected abstract void show(List<T> list);

    /** 列表为空时的提示 */
    protected abstract String emptyText();

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class LoadTask extends AsyncTask<Void, Void, ResultModel<List<T>>> {
        @Override
        protected ResultModel<List<T>> doInBackground(Void... voids) {
            return request();
        }

        @Override
        protected void onPostExecute(ResultModel<List<T>> result) {
            // Stops the host's refresh before the isAdded check, so it stops even when the
            // fragment has already left.
            stopHostRefresh();
            if (!isAdded()) {
                return;
            }
            // statue 1 means success. An empty success shows emptyText. A failure shows the
            // server's message, or 加载失败 when the message is null or empty.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    tv_empty.setVisibility(View.GONE);
                    show(result.list);
                } else {
                    showMessage(emptyText());
                }
            } else {
                showMessage(result.message == null || result.message.length() == 0 ? "加载失败" : result.message);
            }
        }
    }
}

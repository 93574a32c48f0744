/*
 * Shows a paged list of consultation doctors in a RecyclerView. The list is fetched in the
 * background for the category SHENGNEI_DOC and extended page by page as the user scrolls.
 * onCreateView inflates the layout, then onActivityCreated wires the adapter, load-more footer and
 * click handler before startHint asks for the first page. Every fetch runs in a new GetDataTask
 * whose result replaces the list on page 1 or appends to it, and sets the footer state that
 * controls further loading. pageNo is shared by the scroll listener, the retry listener and the
 * task, and tapping a row opens the doctor detail screen for that row.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRDocNewAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRDoctorAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRDoctorDetailActivity;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 会诊云疗室--专家列表
 */
public class TabFragment3 extends BaseFragment {
    CCRDoctorAdapter listAdapter;
    ListView listView;
    LayoutInflater mLayoutInflater;
    private int type;//tab类型
    private RecyclerView recyclerview;
    private CCRDocNewAdapter mCCRDocNewAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    /**
     * Page counter starting at 1; in this class it is only increased by the load-more listener, so
     * retries and empty results keep the same page.
     */
    protected int pageNo = 1;
    protected int pageSize = 10;


    public final static int TUIJIAN_DOC = 1; // 推荐专家
    public final static int SHINEI_DOC = 2;  // 市内专家
    public final static int SHENGNEI_DOC = 3; // 省内专家
    public final static int SHENGWAI_DOC = 4; // 省外专家


    //初始化类型
    public static TabFragment3 newInstance(int index) {
        // Puts the tab index into the fragment's arguments under "type", which the framework keeps
        // across recreation.
        TabFragment3 fragment = new TabFragment3();
        Bundle bundle = new Bundle();
        bundle.putInt("type", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * onCreateView has already set mainView here; findView must build the adapter and footer
     * before startHint, since the task's result handler uses both.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getArguments();
        findView();
        setOnclick();
        startHint();
    }

    /**
     * The RecyclerView receives a LoadMoreWrapper around the doctor adapter, which adds a footer
     * after the rows; refreshes therefore go through the wrapper.
     */
    private void findView() {
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        mCCRDocNewAdapter = new CCRDocNewAdapter(getContext(), R.layout.item_ccrlist_doctor, null);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(getContext());
        // Retry re-runs LoadData with pageNo unchanged, so the page that failed is fetched again.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                LoadData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mCCRDocNewAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is bumped only when the footer permits loading, and that page is then
                // fetched; e.g. after page 1 this requests page 2.
                if (loadView.canLoad()) {
                    pageNo++;
                    LoadData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
        mCCRDocNewAdapter.setOnItemClickListener(onItemClickListener);
    }


    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<CCRDoctorBean>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CCRDoctorBean> datas, int position) {
            // The tapped bean from datas is handed whole to the detail activity as the
            // "doctor_info" extra.
            Intent intent = new Intent(getContext(), CCRDoctorDetailActivity.class);
            intent.putExtra("doctor_info", datas.get(position));
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CCRDoctorBean> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, CCRDoctorBean data, int position, int parentPosition) {

        }
    };

    /**
     * The inflated view is kept in mainView for findView to search; it is inflated with a null
     * parent instead of the container.
     */
    @Override
    public View onCreateView(LayoutInflater xinflater, ViewGroup container, Bundle savedInstanceState) {
        //设置Tab界面要填充的布局
        mainView = xinflater.inflate(R.layout.fragment_tab, null);
        return mainView;
    }

    @Override
    public void startHint() {
        // isLoaded limits loading to once per fragment; it is set even without a network, in which
        // case nothing is requested and later calls stop here.
        if (isLoaded)
            return;

        if (CommonUtil.isNetworkAvailable(getActivity())) {
            LoadData();
        }
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    //加载按钮事件
    private void setOnclick() {

    }


    private GetDataTask getDataTask;

    /**
     * An AsyncTask runs only once per instance, so each load creates a new task and the field
     * keeps the newest.
     */
    private void LoadData() {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRDoctorBean>>> {
        public GetDataTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<CCRDoctorBean>> doInBackground(
                Void... arg0) {
            // Parameters go as page number, page size, doctor category; the fixed SHENGNEI_DOC
            // selects this tab's doctors, and pageNo is read at the moment the background work
            // runs.
            List<Object> params = new ArrayList<Object>();
            params.add(pageNo);
            params.add(pageSize);
            params.add(SHENGNEI_DOC);
            return HttpApi2.parserArray(CCRDoctorBean.class, "*.jsonRequest", "pcn.consultAskDeptService", "getConsultDoctorByType", params);
        }


        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<CCRDoctorBean>> result) {
            super.onPostExecute(result);
            // A status of 1 means success. Any other status shows the result's own message,
            // leaves the list unchanged and offers a retry in the footer.
            if (result.statue == 1) {
                // With pageSize 10, a page of 10 rows sets state 1 because more may follow, and a
                // page of 4 rows sets state 3.
                if (result.list != null && result.list.size() > 0) {
                    // 1: more pages may follow, 3: no more data
                    loadView.setState(result.list.size() >= pageSize ? 1 : 3);
                    // The first page replaces existing rows and later pages append; notifying the
                    // wrapper updates the rows and the footer at once.
                    if (pageNo == 1) {
                        mCCRDocNewAdapter.setDatas(result.list);
                    } else {
                        mCCRDocNewAdapter.addDatas(result.list);
                    }
                    mLoadMoreWrapper.notifyDataSetChanged();
                } else {
                    // An empty first page gives only a toast and leaves the footer state as it
                    // was; an empty later page also sets the footer to finished.
                    if (pageNo == 1) {
                        showToast("数据为空");
                    } else {
                        loadView.setState(3);
                        showToast("数据为空");
                    }
                }
            } else {
                // pageNo stays where it is, so the footer's retry asks for the failed page again.
                loadView.setState(4);
                result.showToast(baseContext);
            }
        }

    }
}

/*
 * Shows a paged list of doctors in a RecyclerView and opens a doctor's detail screen on tap,
 * without a progress dialog or empty-data view. onActivityCreated builds the list, with
 * RecyclerViewUtil setting up its layout, and adds a LoadMoreWrapper footer. It then calls
 * startHint, which starts the first GetDataTask once. Each task sends pageNo, pageSize and the
 * fixed type value 1; its onPostExecute replaces or appends rows and sets the footer state. Empty
 * answers are reported with a toast instead of a placeholder view.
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
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TabFragment1 extends BaseFragment {
    /**
     * Public type codes 1 to 4 for callers of newInstance; the request in GetDataTask sends the
     * literal 1, the value of TUIJIAN_DOC.
     */
    public static final int TUIJIAN_DOC = 1;
    public static final int SHINEI_DOC = 2;
    public static final int SHENGNEI_DOC = 3;
    public static final int SHENGWAI_DOC = 4;
    /**
     * 1-based page number, raised by the load-more listener and read by doInBackground when the
     * task runs.
     */
    protected int pageNo = 1;
    /**
     * An answer with at least this many rows leaves loading open; fewer rows close it.
     */
    protected int pageSize = 10;
    LayoutInflater mLayoutInflater;
    private int type;
    private RecyclerView recyclerview;
    private CCRDocNewAdapter mCCRDocNewAdapter;
    private GetDataTask getDataTask;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;

    /**
     * Stores type in the arguments Bundle so the framework can hand it back when it recreates the
     * fragment.
     */
    public static TabFragment1 newInstance(int type) {
        TabFragment1 mFragment1 = new TabFragment1();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        mFragment1.setArguments(bundle);
        return mFragment1;
    }

    ListView listView;
    CCRDoctorAdapter listAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getArguments();

        // findView must come before startHint so loadView and the adapters exist when
        // onPostExecute writes to them.
        findView();
        setOnclick();
        startHint();
    }

    private void findView() {
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        // Starts with a null list; rows arrive only through setDatas or addDatas in onPostExecute.
        mCCRDocNewAdapter = new CCRDocNewAdapter(getContext(), R.layout.item_ccrlist_doctor, null);
        // 线性布局
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);

        loadView = new LoadMoreView(getContext());
        // A footer retry reloads with pageNo unchanged, so after a failure on page 2 the retry
        // asks for page 2 again.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                LoadData();
            }
        });
        // 初始化自定义的适配器
        mLoadMoreWrapper = new LoadMoreWrapper(mCCRDocNewAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 请求更多的操作
                if (loadView.canLoad()) {
                    pageNo++;
                    LoadData();
                }
            }
        });
        // The wrapper is set on the RecyclerView so it can add the footer row; changes are
        // therefore announced on mLoadMoreWrapper.
        recyclerview.setAdapter(mLoadMoreWrapper);

        // 单击事件
        mCCRDocNewAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the root of fragment_tab are not
        // applied.
        mainView = inflater.inflate(R.layout.fragment_tab, null);
        return mainView;
    }

    @Override
    public void startHint() {
        // Once a load has been started, isLoaded turns further calls into no-ops.
        if (isLoaded) {
            return;
        }
        LoadData();
        isLoaded = true;
    }

    private void LoadData() {
        // A fresh task per load, because one AsyncTask instance can be executed only once.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private void setOnclick() {

    }

    @Override
    public void endHint() {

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
        protected ResultModel<ArrayList<CCRDoctorBean>> doInBackground(Void... paramVarArgs) {
            List<Object> para = new ArrayList<>();
            para.add(pageNo);
            para.add(pageSize);
            // Argument order is page number, page size, type; the type slot is always the literal
            // 1 here, so the second page sends 2, 10, 1.
            para.add(1);
            return HttpApi2.parserArray(CCRDoctorBean.class, "*.jsonRequest", "pcn.consultAskDeptService", "getConsultDoctorByType",
                    para);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CCRDoctorBean>> result) {
            super.onPostExecute(result);
            // On a failed status the server message is shown and the footer offers a retry; the
            // rows stay as they were.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // 满一页时允许继续加载，否则标记为加载完成
                    loadView.setState(result.list.size() >= pageSize ? 1 : 3);
                    // Page 1 replaces the list and later pages append, so a retried first page
                    // does not duplicate rows.
                    if (pageNo == 1){
                        mCCRDocNewAdapter.setDatas(result.list);
                    }else {
                        mCCRDocNewAdapter.addDatas(result.list);
                    }
                    mLoadMoreWrapper.notifyDataSetChanged();
                } else {
                    // Both branches show the same toast; only a later page also closes the footer,
                    // and rows already shown stay in place.
                    if (pageNo == 1){
                        showToast("数据为空");
                    } else {
                        loadView.setState(3);
                        showToast("数据为空");
                    }
                }
            } else {
                loadView.setState(4);
                result.showToast(baseContext);
            }
        }
    }

    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<CCRDoctorBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CCRDoctorBean> datas, int position) {
            // The tapped CCRDoctorBean goes to CCRDoctorDetailActivity as the extra doctor_info;
            // putExtra accepts it only because the bean is Parcelable or Serializable.
            Intent intent = new Intent(getContext(), CCRDoctorDetailActivity.class);
            intent.putExtra("doctor_info", datas.get(position));
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CCRDoctorBean> datas, int position) {
            // Returning false leaves the long press unconsumed.
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, CCRDoctorBean bean, int position, int tag) {

        }
    };
}

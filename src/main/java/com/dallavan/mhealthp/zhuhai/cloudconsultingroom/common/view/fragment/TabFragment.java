/*
 * Shows a paged list of doctors filtered by a type number passed through newInstance, and opens a
 * doctor's detail screen on tap. onActivityCreated reads the type from the arguments and builds
 * the RecyclerView with a LoadMoreWrapper footer, but starts no request itself; the first load
 * waits for a startHint call. Each GetDataTask sends pageNo, pageSize and type. Its onPostExecute
 * then replaces or appends rows, sets the footer state from the page size and toggles the
 * empty-data view. The load-more listener raises pageNo before each further request, and onDestroy
 * cancels the task started last.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRDocNewAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRDoctorDetailActivity;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示tab页面
 */
public class TabFragment extends BaseFragment {
	/**
	 * 1-based page number, read on the background thread when doInBackground runs, after the
	 * listener has already raised it.
	 */
	protected int pageNo = 1;
	/**
	 * Rows asked for per request; an answer with fewer rows is taken as the last page.
	 */
	protected int pageSize = 10;
    private int type;
	private RecyclerView recyclerview;
    private RelativeLayout rl_no_data;
    private CCRDocNewAdapter mCCRDocNewAdapter;
    private GetDataTask getDataTask;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;

    /**
     * Keeping type in the arguments Bundle, not in a constructor, lets the framework hand it back
     * when it recreates the fragment.
     */
    public static TabFragment newInstance(int type) {
        TabFragment fragment = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to 0 when no type was stored, for example when the fragment was built without
        // newInstance.
        type = getArguments().getInt("type",0);
        findView();
        setOnclick();
    }

    private void findView(){
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        rl_no_data = (RelativeLayout)mainView.findViewById(R.id.rl_no_data);
        // Starts with a null list, so nothing is shown until the first onPostExecute calls
        // setDatas.
        mCCRDocNewAdapter = new CCRDocNewAdapter(getContext(), R.layout.item_ccrlist_doctor, null);
        // 线性布局
        LinearLayoutManager manager = new LinearLayoutManager(baseContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);

        loadView = new LoadMoreView(getContext());
        // A footer retry reloads the current pageNo; a failed request does not lower it, so the
        // failed page itself is asked for again. Example: page 3 fails, pageNo stays 3, the retry
        // sends 3.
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
        recyclerview.setAdapter(mLoadMoreWrapper);

        // 单击事件
        mCCRDocNewAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating against container without attaching applies the root's layout parameters,
        // while the fragment manager adds the view itself.
        mainView = inflater.inflate(R.layout.fragment_tab, container, false);
        return mainView;
    }

    @Override
    public void startHint() {
        // Once a load has been started, isLoaded turns later calls into no-ops; onActivityCreated
        // does not call this, so the first request needs an outside startHint.
        if (isLoaded) {
            return;
        }
        LoadData();
        isLoaded = true;
    }

    private void LoadData() {
        // A new task per call, since one AsyncTask runs only once; getDataTask keeps the latest
        // one for onDestroy.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelTask receives the task that LoadData started last.
        AsyncTaskUtil.cancelTask(getDataTask);
    }


    private void setOnclick() {

    }

    @Override
    public void endHint() {

    }


    /**
     * 异步执行查询医生列表网络请求的AsyncTask
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRDoctorBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("加载中");
        }

        @Override
        protected ResultModel<ArrayList<CCRDoctorBean>> doInBackground(Void... voids) {
            List<Object> para = new ArrayList<>();
            // Argument order is page number, page size, then type; for example the second page of
            // type 2 sends 2, 10, 2.
            para.add(pageNo);
            para.add(pageSize);
            para.add(type);
            return HttpApi2.parserArray(CCRDoctorBean.class, "*.jsonRequest", "pcn.consultAskDeptService", "getConsultDoctorByType",
                    para);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CCRDoctorBean>> result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // On a failed status the toast appears and the footer offers a retry of the page.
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
                    rl_no_data.setVisibility(View.GONE);
                } else {
                    // An empty first page shows rl_no_data; an empty later page, such as page 3
                    // after a full page 2, only closes the footer and keeps the rows already
                    // shown.
                    if (pageNo == 1){
                        rl_no_data.setVisibility(View.VISIBLE);
                    } else {
                        loadView.setState(3);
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

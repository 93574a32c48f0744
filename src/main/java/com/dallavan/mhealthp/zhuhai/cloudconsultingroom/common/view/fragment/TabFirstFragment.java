/*
 * Shows a vertical list of doctors that one request delivers in full, and opens a doctor's detail
 * screen when a row is tapped. onActivityCreated builds the RecyclerView, wraps CCRDocNewAdapter
 * in a LoadMoreWrapper with a LoadMoreView footer, then calls startHint, which starts GetDataTask
 * once. The task runs the request off the main thread. Its onPostExecute fills the adapter, closes
 * the footer and shows or hides the empty-data view. pageNo is shared: the load-more listener
 * raises it, and onPostExecute reads it to choose between replacing and appending rows.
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
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRDocNewAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCROnlineInquiryBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRDoctorDetailActivity;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFirstFragment extends BaseFragment {
	/**
	 * Page counter starting at 1; in this class it only chooses between setDatas and addDatas in
	 * onPostExecute.
	 */
	protected int pageNo = 1;
	private RecyclerView recyclerview;
    private RelativeLayout rl_no_data;
    private CCRDocNewAdapter mCCRDocNewAdapter;
    private GetDataTask getDataTask;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must run before the first load, so that loadView, both adapters and rl_no_data
        // exist when onPostExecute writes to them.
        findView();
        startHint();
    }

    private void findView(){
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        rl_no_data = (RelativeLayout)mainView.findViewById(R.id.rl_no_data);
        // Created with a null list; rows arrive only through setDatas or addDatas in
        // onPostExecute.
        mCCRDocNewAdapter = new CCRDocNewAdapter(getContext(), R.layout.item_ccrlist_doctor, null);
        // 线性布局
        LinearLayoutManager manager = new LinearLayoutManager(baseContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);

        loadView = new LoadMoreView(getContext());
        // The footer's error callback reloads without touching pageNo, so the same page is
        // requested again.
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
        // Inflated with a null parent, so layout parameters on the root of fragment_tab are not
        // applied; mainView is kept for findView to search.
        mainView = inflater.inflate(R.layout.fragment_tab, null);
        return mainView;
    }

    @Override
    public void startHint() {
        // isLoaded is inherited; once a load has been started, later calls return here and start
        // no second request.
        if (isLoaded) {
            return;
        }
        LoadData();
        isLoaded = true;
    }

    private void LoadData() {
        // A fresh GetDataTask is built for every load because one AsyncTask instance can be
        // executed only once.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void endHint() {

    }


    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<CCROnlineInquiryBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; onPostExecute closes the dialog
            // first, on success and on failure alike.
            showProgressDialog("加载中");
        }

        @Override
        protected ResultModel<CCROnlineInquiryBean> doInBackground(Void... voids) {
            List<Object> para = new ArrayList<>();
            // The request always sends one empty-string argument and never pageNo; the answer is
            // the whole list, so no further page is asked for.
            para.add("");
            // parserData yields one CCROnlineInquiryBean rather than a list; the doctor rows are
            // its doctInfoListVoList field.
            return HttpApi2.parserData(CCROnlineInquiryBean.class, "*.jsonRequest", "pcn.consultAskDeptService", "getIndexConsult",
                    para);
        }

        @Override
        protected void onPostExecute(ResultModel<CCROnlineInquiryBean> result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // statue 1 is the success code; any other value only shows the server message and
            // leaves rows and footer as they were.
            if (result.statue == 1) {
                if (result.data != null && result.data.doctInfoListVoList != null && result.data.doctInfoListVoList.size() > 0) {
                    // 该请求不分页，一次返回全部数据，直接标记为加载完成
                    loadView.setState(3);
                    // With pageNo 1 the rows replace whatever the adapter held, so repeating the
                    // first load does not duplicate rows.
                    if (pageNo == 1) {
                        mCCRDocNewAdapter.setDatas(result.data.doctInfoListVoList);
                    } else {
                        mCCRDocNewAdapter.addDatas(result.data.doctInfoListVoList);
                    }
                    mLoadMoreWrapper.notifyDataSetChanged();
                    // Hides the empty view in case an earlier empty answer had shown it.
                    rl_no_data.setVisibility(View.GONE);
                } else {
                    // An empty first answer shows the empty-data view; an empty later page only
                    // closes the footer.
                    if (pageNo == 1) {
                        rl_no_data.setVisibility(View.VISIBLE);
                    } else {
                        loadView.setState(3);
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<CCRDoctorBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CCRDoctorBean> datas, int position) {
            // The tapped row's CCRDoctorBean goes to CCRDoctorDetailActivity as the extra
            // doctor_info; putExtra accepts it only because the bean is Parcelable or
            // Serializable.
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

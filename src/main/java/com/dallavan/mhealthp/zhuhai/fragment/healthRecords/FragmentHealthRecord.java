/*
 * Lists the user's health records of one kind in a pull-to-refresh list grouped by year, with the
 * kind chosen by the "type" argument (0 outpatient, 1 inpatient, 2 physical examination). A first
 * request sends the user's certificate type and number and returns the year groups plus an mpiid.
 * A second request, one per year row, sends that mpiid and the row's year and passes that year's
 * entries to the adapter. Both requests run as AsyncTasks whose results are applied on the main
 * thread, and both are cancelled when the page is hidden or destroyed. The year request carries
 * parameters only after a first load has stored an mpiid.
 */
package com.dallavan.mhealthp.zhuhai.fragment.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.healthRecords.HealthRecordAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment2;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.RecordBaseVo;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.RecordYearItemVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class FragmentHealthRecord extends BaseFragment2 implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    public CustomProgressDialog customProgressDialog;
    /**
     * Handed to the adapter when it is built; results then reach the list through the adapter's
     * clear and addData calls, not through this field.
     */
    public List<RecordYearItemVo> dataList = new ArrayList<RecordYearItemVo>();
    HealthRecordAdapter adapter;
    ProgressBar emptyProgress;
    LayoutInflater mInflater;
    View mainView;
    WaterDropListView waterDropListView;
    int type;
    GetDataTask task;
    GetYearDataTask yeartask;
    /**
     * Starts empty and is filled by a successful GetDataTask; while it is empty, GetYearDataTask
     * sends an empty parameter list.
     */
    String mpiid = "";

    private boolean isPrepared;//标志位，标志已经初始化完成。
    /**
     * Set by any status-1 response, even one with no years. After that startHint no longer
     * reloads, so only pull-to-refresh or the error button fetch again.
     */
    private boolean isFristLoadSuccess = false;


    //当前界面可见时候加载数据
    @Override
    public void startHint() {
        //isPrepared是准备好的标志，此处一定要判断，否则会报空指针。而且确保数据在界面缓存时不刷新数据
        if(isPrepared && isReceiver && !isFristLoadSuccess){
            // Loads only when the view is prepared, isReceiver is set, no first load has succeeded
            // and a network is available; otherwise nothing is fetched and the loading view set in
            // onCreateView stays.
            if (CommonUtil.isNetworkAvailable(getActivity()))
                LoadData();
        }
    }

    @Override
    public void endHint() {
        //界面退出时异步请求并不会立即停止，所以在此取消
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(yeartask);
    }

    public int getType() {
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView=inflater.inflate(R.layout.fragment_appoint_histroy,container,false);
        mInflater=inflater;
        // getArguments() must be set; a missing "type" key gives 0, the outpatient kind.
        type=getArguments().getInt("type");
        findView();
        showLoadingView();
        // isPrepared is raised only after the views exist, and startHint runs here so that a page
        // already visible at creation loads at once.
        isPrepared=true;//表示准备工作完成
        startHint();
        return mainView;
    }

    private void findView(){
        adapter=new HealthRecordAdapter(getActivity(),dataList,type);

        emptyProgress=(ProgressBar)mainView.findViewById(R.id.emptyProgress);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setWaterDropListViewListener(this);
        mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
        String emptyText;
        // The same type value picks this empty message and the service used by both tasks; any
        // other value shows a generic message, and both tasks then return null.
        switch (type){
            case 0:
                emptyText="暂无门诊记录";
                break;
            case 1:
                emptyText="暂无住院记录";
                break;
            case 2:
                emptyText="暂无体检记录";
                break;
            default:
                emptyText="暂无记录";
                break;
        }
        mEmptyLayout.setEmptyMessage(emptyText, R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    @Override
    public void onDestroy() {
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(yeartask);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadData();
        }
    };

    private void LoadData() {
        // A call returns early only when isCreated is false and a load is in flight. In every
        // other case the running task is cancelled and replaced, so the latest call wins.
        if (!isCreated) {
            if (isLoadingData) {
                return;
            }
        }
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    public void LoadYearData(int position) {
        if (!isCreated) {
            if (isLoadingData) {
                return;
            }
        }
        // Only the most recently requested row gets data: a second row requested before the first
        // finishes cancels the first request.
        AsyncTaskUtil.cancelTask(yeartask);
        yeartask = new GetYearDataTask(position);
        yeartask.execute();
    }

    public void showLoadingDialog() {
        // The dialog is built on the first call and reused afterwards; closeLoadingDialog cancels
        // it but keeps the instance.
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(getActivity(), R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
            customProgressDialog.show();
        }
        customProgressDialog.show();
    }

    public void closeLoadingDialog() {
        if(customProgressDialog!=null)
            customProgressDialog.cancel();
    }
    private boolean isLoadingData;
    private class GetYearDataTask extends AsyncTask<Void, Void, ResultModel<RecordYearItemVo>> {
        int positon;

        public GetYearDataTask(){

        }
        public GetYearDataTask(int positon) {
            this.positon = positon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No dialog is opened over an activity that is already finishing.
            if(!getActivity().isFinishing()) {
                showLoadingDialog();
            }
            isLoadingData = true;
        }

        @Override
        protected ResultModel<RecordYearItemVo> doInBackground(Void... params) {
            ArrayList<Object> par = new ArrayList<Object>();

            UserInfoVo userInfoVo = AppApplication.userInfoVo;
            // With an mpiid the request sends mpiid and then the year of the adapter row at
            // positon, so positon must be a valid adapter index.
            if (!StringUtil.isEmpty(mpiid)) {
                par.add(mpiid);
                par.add(adapter.getItem(positon).year);
            }
            switch (type) {
                case 0:

                    // Each type calls its own service with method getListByYear, and the reply is
                    // parsed into RecordYearItemVo.
                    return HttpApi.parserData(RecordYearItemVo.class,
                            "*.jsonRequest", "hcn.clinicRecords", "getListByYear", par);
                case 1:

                    return HttpApi.parserData(RecordYearItemVo.class,
                            "*.jsonRequest", "hcn.inHosRecords", "getListByYear", par);
                case 2:

                    return HttpApi.parserData(RecordYearItemVo.class,
                            "*.jsonRequest", "hcn.examinationRecords", "getListByYear", par);

                default:
                    return null;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<RecordYearItemVo> result) {
            super.onPostExecute(result);
            isLoadingData = false;
            // A null result, including the one returned for an unknown type, and a statue other
            // than 1 both end in a toast that uses the server message when it is non-empty; the
            // dialog is closed in every case.
            if (result != null) {
                if (result.statue == 1) {
                    adapter.setLoadYearData(result.data,positon);
                } else {
                    String message = result.message;
                    if (StringUtil.isEmpty(message)) {
                        message = "请求失败";
                    }
                    Toast.makeText(baseContext, message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<RecordBaseVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
            isLoadingData = true;
        }

        @Override
        protected ResultModel<RecordBaseVo> doInBackground(Void... params) {
            ArrayList<Object> par = new ArrayList<Object>();

            UserInfoVo userInfoVo = AppApplication.userInfoVo;
            // Certificate type and number are added only when the logged-in user has a
            // certificate; otherwise the request goes out with no parameters.
            if (userInfoVo != null && userInfoVo.certificate != null) {
                par.add(userInfoVo.certificate.certificateType);
                par.add(userInfoVo.certificate.certificateNo);
            }

            switch (type) {
                case 0:

                    return HttpApi.parserData(RecordBaseVo.class,
                            "*.jsonRequest", "hcn.clinicRecords", "getList", par);
                case 1:

                    return HttpApi.parserData(RecordBaseVo.class,
                            "*.jsonRequest", "hcn.inHosRecords", "getList", par);
                case 2:

                    return HttpApi.parserData(RecordBaseVo.class,
                            "*.jsonRequest", "hcn.examinationRecords", "getList", par);

                default:
                    return null;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<RecordBaseVo> result) {
            super.onPostExecute(result);
            isLoadingData = false;
            // A null result shows the error view with its retry button. A statue other than 1, or
            // an empty yearData, shows the empty view. Success replaces the adapter contents.
            if (result != null) {
                if (result.statue == 1) {
                    isFristLoadSuccess = true;
                    if(result.data != null && result.data.yearData != null && result.data.yearData.size() > 0) {
                        adapter.clear();

                        // The first year row is made current and marked as loaded. For example,
                        // with three year rows only index 0 gets hasLoad true, and rows 1 and 2
                        // stay false.
                        adapter.setCurrent(0);
                        result.data.yearData.get(0).hasLoad = true;
                        // mpiid is stored before the rows are added, so a year request started
                        // from the new rows can already send it.
                        mpiid = result.data.mpiid;
                        adapter.setMpiid(mpiid);
                        adapter.addData(result.data.yearData);

                    }else{
                        showEmptyView();
                    }
                }else{
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // Ends the pull-to-refresh animation whatever the outcome.
            waterDropListView.stopRefresh();
            closeLoadingDialog();
        }
    }

    @Override
    public void onRefresh() {
        LoadData();
    }

    @Override
    public void onLoadMore() {

    }
}

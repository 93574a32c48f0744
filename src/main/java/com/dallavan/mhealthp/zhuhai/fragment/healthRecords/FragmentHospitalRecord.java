/*
 * Shows the user's appointment history in a pull-to-refresh list filtered by type: 0 shows every
 * record, and 1 to 4 each show one status bucket. LoadData clears the adapter and starts
 * GetDataTask, which fetches the whole history with no parameters and sorts it newest first by
 * workDate. The sorted rows are then either all added or passed to dealwithData to be split into
 * buckets. Loading starts only from LoadData, a pull-to-refresh or the error view's retry button,
 * since startHint does nothing. For type 3 the bucket size is also reported to the hosting
 * AppointHistroyActivity.
 */
package com.dallavan.mhealthp.zhuhai.fragment.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.AppointHistroyActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointHistoryAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointHistoryVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentHospitalRecord extends BaseFragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    public List<AppointHistoryVo> dataList = new ArrayList<AppointHistoryVo>();
    AppointHistoryAdapter adapter;
    ProgressBar emptyProgress;
    WaterDropListView waterDropListView;
    LayoutInflater mInflater;
    View mainView;
    /**
     * Read by findView and the result handling but not assigned in this class, so it stays 0 (all
     * records) unless it is set from outside before the view is built.
     */
    int type;
    /**
     * Set at the end of findView; LoadData applies its busy check only once this is true.
     */
    boolean hasCreateView;

    HosVo hospitalVo;

    GetDataTask task;

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {
        AsyncTaskUtil.cancelTask(task);
        // A cancelled AsyncTask does not run onPostExecute, so the busy flag is reset here;
        // without this the next LoadData would be refused while the view exists.
        isLoadingData = false;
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
        mainView = inflater.inflate(R.layout.fragment_appoint_histroy, container, false);
        mInflater = inflater;
        findView();
        return mainView;
    }

    private void findView() {
        adapter = new AppointHistoryAdapter(getActivity(), dataList);

        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setWaterDropListViewListener(this);
        mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
        // Uses its own empty layout, and the message chosen by type matches the bucket that
        // dealwithData fills for that type.
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        String emptyText;
        switch (type) {
            case 0:
                emptyText = "暂无预约记录";
                break;
            case 1:
                emptyText = "暂无待确认记录";
                break;
            case 2:
                emptyText = "暂无待就诊记录";
                break;
            case 3:
                emptyText = "暂无待评价记录";
                break;
            case 4:
                emptyText = "暂无已完结记录";
                break;
            default:
                emptyText = "暂无记录";
                break;
        }
        mEmptyLayout.setEmptyMessage(emptyText, R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        hasCreateView = true;
    }

    @Override
    public void onDestroy() {
        AsyncTaskUtil.cancelTask(task);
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
    private boolean isLoadingData;
    public void LoadData() {
        // While the view exists, a call made during a running load is ignored. The adapter is used
        // directly below, so LoadData needs onCreateView to have run. Clearing the adapter first
        // means a refresh never appends to the old rows.
        if (hasCreateView) {
            if (isLoadingData) {
                return;
            }
        }
        AsyncTaskUtil.cancelTask(task);
        adapter.clear();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onRefresh() {
        LoadData();
    }

    @Override
    public void onLoadMore() {

    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoadingData = true;
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... params) {
            // The request carries no parameters; parserArray puts the rows in result.list.
            return HttpApi.parserArray(AppointHistoryVo.class,
                    "*.jsonRequest", "hcn.registration", "getHistoryRegprepare", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> result) {
            super.onPostExecute(result);
            isLoadingData = false;
            // Here a statue other than 1 shows the error view with retry, while an empty list
            // shows the empty view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        result.list = sort(result.list);

                        // Type 0 shows all sorted rows; other types keep only their own bucket.
                        if (type == 0) {
                            adapter.addData(result.list);
                        } else {
                            dealwithData(result.list);
                        }

                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            waterDropListView.stopRefresh();
        }
    }

    private ArrayList<AppointHistoryVo> sort(ArrayList<AppointHistoryVo> list) {
        // Sorts the list in place by workDate, latest first. When lhs is later than rhs, a > b
        // returns -1 and lhs comes first. Equal times keep their order because Collections.sort is
        // stable.
        Collections.sort(list, new Comparator<AppointHistoryVo>() {
            @Override
            public int compare(AppointHistoryVo lhs, AppointHistoryVo rhs) {
                long a = DateUtil.getDateTime(lhs.workDate);
                long b = DateUtil.getDateTime(rhs.workDate);
                if (a > b) {
                    return -1;
                } else if (a < b) {
                    return 1;
                } else
                    return 0;
            }
        });
        return list;
    }

    private void dealwithData(List<AppointHistoryVo> list) {
        List<AppointHistoryVo> typeList1 = new ArrayList<>();
        List<AppointHistoryVo> typeList2 = new ArrayList<>();
        List<AppointHistoryVo> typeList3 = new ArrayList<>();
        List<AppointHistoryVo> typeList4 = new ArrayList<>();
        // Each record lands in at most one bucket, tested in order. clinicFlag "1" sends it to
        // bucket 3, or to bucket 4 once evaluated. Otherwise failFlag "1" sends it to bucket 4.
        // Otherwise status 1 or 4 goes to bucket 1, 2 or 6 to bucket 2, 3 or 5 to bucket 4, and
        // any other status is dropped. For example, status "6" with no flags lands in bucket 2.
        for (AppointHistoryVo vo : list) {
            //待评价
            if(!StringUtil.isEmpty(vo.clinicFlag) && "1".equals(vo.clinicFlag)){
                if(vo.evaluationFlag){
                    typeList4.add(vo);
                }else{
                    typeList3.add(vo);
                }
            }else if(!StringUtil.isEmpty(vo.failFlag) && "1".equals(vo.failFlag)){
                //作废
                typeList4.add(vo);
            }else{
                // status is dereferenced, so any record without either flag must have a non-null
                // status.
                if (vo.status.equals("1") || vo.status.equals("4"))
                    typeList1.add(vo);
                else if (vo.status.equals("2") || vo.status.equals("6"))
                    typeList2.add(vo);
                else if (vo.status.equals("3") || vo.status.equals("5")) {
                    typeList4.add(vo);
                }
            }
        }
        // Only types 1 to 4 add rows or show the empty view; any other type leaves the list
        // untouched.
        switch (type) {
            case 1:
                if (typeList1.size() == 0)
                    showEmptyView();
                else
                    adapter.addData(typeList1);
                break;
            case 2:
                if (typeList2.size() == 0)
                    showEmptyView();
                else
                    adapter.addData(typeList2);
                break;
            case 3:
                int count = typeList3.size();
                if (count == 0)
                    showEmptyView();
                else
                    adapter.addData(typeList3);

                //通知界面刷新待评价数量
                AppointHistroyActivity appointHistroyActivity = (AppointHistroyActivity) getActivity();
                // The count is reported even when it is 0, and the cast requires the host activity
                // to be an AppointHistroyActivity.
                appointHistroyActivity.refreshEvaluateCount(count);
                break;
            case 4:
                if (typeList4.size() == 0)
                    showEmptyView();
                else
                    adapter.addData(typeList4);
                break;
        }
        waterDropListView.stopRefresh();
    }

}

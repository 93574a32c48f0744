/*
 * Shows one tab of the user's appointment history, chosen by the integer type argument: 0 shows
 * every record, and 1 to 3 show filtered groups. Each load cancels any earlier request, clears the
 * list and fetches the full history in the background. Pull-to-refresh, the error-view button and
 * the first-load hook all go through LoadData. Results are sorted by registration time, newest
 * first. Type 0 then shows them unchanged, while the other types sort records into groups by
 * clinic, failure and status flags and show only the matching group. The evaluate tab also passes
 * its count to the hosting AppointHistroyActivity, and tapping a row opens AppointDetailActivity
 * with that record's id.
 */
package com.dallavan.mhealthp.zhuhai.fragment.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointDetailActivity;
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

public class FragmentHistoryAppoint extends BaseFragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {

    /**
     * Read from the arguments in onCreateView; it selects both the empty message and the filter
     * applied to results.
     */
    int type;
    /**
     * Set at the end of findView; LoadData's in-progress guard applies only once this is true.
     */
    boolean hasCreateView;
    ProgressBar emptyProgress;
    WaterDropListView waterDropListView;
    AppointHistoryAdapter adapter;
    HosVo hospitalVo;
    GetDataTask task;

    //页面列表显示
    public List<AppointHistoryVo> dataList = new ArrayList<>();

    //正在加载数据
    private boolean isLoadingData;

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {
        // A cancelled task never runs onPostExecute, which is where isLoadingData is normally
        // cleared, so it is reset here to let the next LoadData proceed.
        AsyncTaskUtil.cancelTask(task);
        isLoadingData = false;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    LayoutInflater mInflater;
    View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_appoint_histroy, container, false);

        this.mInflater = inflater;
        // Arguments must be present; getInt returns 0, the all-records tab, when the key is
        // absent.
        type = getArguments().getInt("type");
        findView();
        return mainView;
    }

    @Override
    protected void startFirstLoad() {
        super.startFirstLoad();
        LoadData();
    }


    private void findView() {

        adapter = new AppointHistoryAdapter(getActivity(), dataList);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        // Paging is off; every refresh reloads the full history and onLoadMore does nothing.
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setWaterDropListViewListener(this);
        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (getActivity() == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), AppointDetailActivity.class);
                intent.putExtra("id", adapter.getAppointHistory(i).id);
                getActivity().startActivity(intent);
            }
        });
        mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        String emptyMessage = "";
        // Types 0 to 3 each get their own empty message; any other value gets a generic one.
        switch (type) {
            case 0:
                emptyMessage = "暂无预约记录";
                break;
            case 1:
                emptyMessage = "暂无待就诊记录";
                break;
            case 2:
                emptyMessage = "暂无待评价记录";
                break;
            case 3:
                emptyMessage = "暂无已完结记录";
                break;
            default:
                emptyMessage = "暂无记录";
                break;
        }
        mEmptyLayout.setEmptyMessage(emptyMessage, R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        hasCreateView = true;

    }

    @Override
    public void onDestroy() {
        AsyncTaskUtil.cancelTask(task);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    public void LoadData() {
        // While a load is in progress, further refresh or retry calls are ignored.
        if (hasCreateView && isLoadingData) {
            return;
        }

        // Any earlier task is cancelled and the list cleared, so rows from two responses are never
        // mixed.
        AsyncTaskUtil.cancelTask(task);
        adapter.clear();
        task = new GetDataTask();
        task.execute();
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
            // No parameters are sent; the full history is requested and the per-tab filtering
            // happens here on the client.
            return HttpApi.parserArray(AppointHistoryVo.class, "*.jsonRequest", "hcn.registration", "getHistoryRegprepare", null);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> result) {
            super.onPostExecute(result);
            // Cleared before any branch so that the next refresh is not blocked, whatever the
            // outcome.
            isLoadingData = false;
            if (result != null) {
                if (result.statue == 1) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        // Sorting happens before filtering, so each tab's group keeps the
                        // newest-first order.
                        result.list = sort(result.list);
                        if (type == 0) {
                            adapter.addData(result.list);
                        } else {
                            dealwithData(result.list);

                        }

                    } else {
                        showEmptyView();
                    }

                } else {
                    // A non-success statue and a null result both show the error view, whose
                    // button retries through LoadData.
                    showErrorView();
                }

            } else {
                showErrorView();
            }
            // Ends the pull-to-refresh animation for every outcome, including empty and error.
            waterDropListView.stopRefresh();
        }
    }

    /**
     * Sorts in place, newest regDt first. Only empty workDate is tested, though regDt is compared;
     * records with an empty workDate go last, keeping their original order. A null workDate throws.
     */
    private ArrayList<AppointHistoryVo> sort(ArrayList<AppointHistoryVo> list) {
        Collections.sort(list, new Comparator<AppointHistoryVo>() {
            @Override
            public int compare(AppointHistoryVo cityModel01, AppointHistoryVo cityModel02) {
                int ret = 0;
                boolean empty01 = cityModel01.workDate.equals("");
                boolean empty02 = cityModel02.workDate.equals("");
                if (empty01 != empty02) {
                    ret = empty01 ? 1 : -1;
                } else if (!empty01) {
                    long chatTime01 = DateUtil.getDateTime(cityModel01.regDt);
                    long chatTime02 = DateUtil.getDateTime(cityModel02.regDt);
                    // Example: if A's regDt is later than B's, A parses to the larger time, ret
                    // becomes -1 and A is placed before B.
                    if (chatTime01 > chatTime02) {
                        ret = -1;
                    } else if (chatTime01 < chatTime02) {
                        ret = 1;
                    }
                }
                return ret;
            }
        });
        return list;
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadData();
        }
    };


    @Override
    public void onRefresh() {
        LoadData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Sorts records into four groups and shows the one for this tab. The checks run in order:
     * clinicFlag "1" takes precedence over failFlag "1", which takes precedence over status. A
     * record with a status outside 1 to 6 joins no group.
     */
    private void dealwithData(List<AppointHistoryVo> list) {
        List<AppointHistoryVo> yuyueList = new ArrayList<>();
        List<AppointHistoryVo> daijiuzhenList = new ArrayList<>();
        List<AppointHistoryVo> daipingjiaList = new ArrayList<>();
        List<AppointHistoryVo> yiwanjielist = new ArrayList<>();

        // 按 clinicFlag、failFlag 和 status 将记录分组
        for (AppointHistoryVo vo : list) {
            if (!StringUtil.isEmpty(vo.clinicFlag) && "1".equals(vo.clinicFlag)) {
                // Example: clinicFlag "1", evaluationFlag false and a doctorName set puts the
                // record in the awaiting-evaluation group; the same record without a doctorName
                // goes to the finished group.
                if (vo.evaluationFlag) {
                    yiwanjielist.add(vo);
                } else {
                    //医生预约“预约评价”
                    if (vo.doctorName != null && !vo.doctorName.equals("")) {
                        daipingjiaList.add(vo);
                    } else {
                        //非医生预约不能去评价
                        yiwanjielist.add(vo);
                    }
                }

            } else if (!StringUtil.isEmpty(vo.failFlag) && "1".equals(vo.failFlag)) {
                // A failed record counts as finished regardless of its status.
                yiwanjielist.add(vo);
            } else {
                if (vo.status.equals("1") || vo.status.equals("4")) {
                    yuyueList.add(vo);
                } else if (vo.status.equals("2") || vo.status.equals("6")) {
                    daijiuzhenList.add(vo);

                } else if (vo.status.equals("3") || vo.status.equals("5")) {
                    yiwanjielist.add(vo);
                }

            }
        }

        switch (type) {
            case 0:
                // Type 0 is displayed unfiltered in GetDataTask and never reaches this method.
                break;
            case 1:
                if (daijiuzhenList.size() == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(daijiuzhenList);
                }
                break;
            case 2:
                int count = daipingjiaList.size();
                if (count == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(daipingjiaList);
                }
                // The count, including zero, is passed to the host's refreshEvaluateCount; the
                // cast requires an attached AppointHistroyActivity host.
                AppointHistroyActivity activity = (AppointHistroyActivity) getActivity();
                activity.refreshEvaluateCount(count);
                break;
            case 3:
                if (yiwanjielist.size() == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(yiwanjielist);
                }
                break;
        }
        // GetDataTask calls stopRefresh again after this method returns.
        waterDropListView.stopRefresh();

    }
}

/*
 * Shows one consultation type's service records as a paged pull-to-refresh list, loaded page by
 * page from the "pcn.consultAskService" / "queryServiceRecord" remote call on an AsyncTask. The
 * type arrives through setArguments and is restored from saved state in onActivityCreated, which
 * then builds the views in findView and starts the first refresh. A pull-down, a footer click, an
 * error-view retry and two EventBus events all start a new GetDataTask. Those paths share pageNo
 * and pageSize, and onPostExecute reads pageNo to choose between replacing and appending rows. The
 * running task is cancelled when the view or fragment is destroyed.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.FooterView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view.CCRImageTextInfoActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRVisitServiceBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRecordBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.SubmitEvaluateNewActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.VisitSerViceDetailVo;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.PushMsgEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshConsultingRoomEvent;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:咨询记录
 */

public class CCRRecordFragment extends BaseFragment {
    PullToRefreshListView mPullRefreshListView;
    CCRRecordAdapter adapter;
    ProgressBar emptyProgress;
    FooterView footerView;
    /**
     * Rows requested per page; onPostExecute also compares each result's size to this value to
     * decide whether a further page may exist.
     */
    int pageSize = 10;
    /**
     * One-based page index sent to the server; loadData resets it to 1 and the footer click
     * advances it.
     */
    int pageNo = 1;

    GetDataTask getDataTask;

    public static final String PARAM_TYPE_KEY = "type";
    /**
     * Consult types, one per tab; the tab activity passes entry i as the argument of its i-th
     * fragment.
     */
    public static final String[] CCR_TYPES = new String[]{"image",
            "tel", "video"};

    boolean firstLoad = false;

    private String consultType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check stops a second onCreate on the same instance from registering
        // twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushMsg(PushMsgEvent msg) {
        // Waits 200 ms and then puts the list into its refreshing state, so a reload runs through
        // the refresh listener set in findView.
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing(true);
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLis(RefreshConsultingRoomEvent event) {
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing(true);
            }
        }, 200);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated view in mainView because findView looks up its children there.
        mainView = inflater.inflate(R.layout.fragment_ccrrecord, null);
        return mainView;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reads the type as soon as arguments are attached, before any lifecycle callback, so it
        // is set by the time the first task runs.
        if (args != null)
            consultType = args.getString(PARAM_TYPE_KEY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_TYPE_KEY, consultType);
    }

    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the saved type replaces whatever came from the arguments.
        if (savedInstanceState != null) {
            consultType = savedInstanceState.getString(PARAM_TYPE_KEY);
        }
        findView();
        // The first load is started by setting the refreshing state after a 200 ms delay, not by
        // calling loadData directly.
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing(true);
            }
        }, 200);
    }

    public void findView() {
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        mPullRefreshListView = (PullToRefreshListView) mainView.findViewById(R.id.listView);
        // The adapter starts with no data; rows arrive only from GetDataTask.onPostExecute.
        adapter = new CCRRecordAdapter(baseContext, null);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.getRefreshableView().setDividerHeight(0);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        footerView = new FooterView(getContext());

        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View clickItem, Object data, int position) {
                // Only clicks on the comment button act; the record's id and type plus a fixed
                // business type, doctor name and creation time are passed to the evaluation
                // screen.
                if (clickItem.getId() == R.id.btnComment) {
                    CCRRecordBean bean = (CCRRecordBean) data;
                    CCRRVisitServiceBean serviceBean = new CCRRVisitServiceBean();

                    VisitSerViceDetailVo visitSerViceDetailVo = new VisitSerViceDetailVo();

                    serviceBean.consultId = bean.consultId;
                    serviceBean.consultType = bean.consultType;

                    visitSerViceDetailVo.businessType= "3";
                    visitSerViceDetailVo.username = bean.doctName;
                    visitSerViceDetailVo.nowTime = bean.createTime;
                    Intent intent = new Intent(baseContext,SubmitEvaluateNewActivity.class);
                    intent.putExtra("serviceDetail",serviceBean);
                    intent.putExtra("visitserviceDetail",visitSerViceDetailVo);
                    startActivity(intent);
                }
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked row position is shifted down by one to get the adapter index, so row
                // 1 opens item 0.
                CCRRecordBean data = adapter.getItem(i - 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("record_data", data);
                IntentHelper.openClass(mContext, CCRImageTextInfoActivity.class, bundle);
            }
        });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances to the next page before loading, so onPostExecute sees pageNo above 1
                // and appends the rows.
                pageNo++;
                onLoadMore();
            }
        });

        mEmptyLayout = new EmptyLayout(baseContext, mPullRefreshListView.getRefreshableView());
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        // The retry button set here reuses the current pageNo.
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    };

    public void loadData() {
        // Without a network no request is made, but the refresh indicator is still closed so it
        // does not spin forever.
        if (CommonUtil.isNetworkAvailable(AppApplication.getAppContext())) {
            pageNo = 1;
            getDataTask = new GetDataTask();
            getDataTask.execute();
        } else {
            mPullRefreshListView.onRefreshComplete();
        }
    }


    /**
     * Loads whatever page pageNo currently holds; with no network it does nothing.
     */
    public void onLoadMore() {
        if (CommonUtil.isNetworkAvailable(AppApplication.getAppContext())) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRRecordBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<CCRRecordBean>> doInBackground(Void... params) {
            // The server reads these values by position: type, a fixed code, page number, page
            // size.
            List<Object> mParams = new ArrayList<>();
            mParams.add(consultType);
            mParams.add("01");
            mParams.add(pageNo);
            mParams.add(pageSize);
            return HttpApi2.parserArray(CCRRecordBean.class, "*.jsonRequest", "pcn.consultAskService",
                    "queryServiceRecord", mParams);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CCRRecordBean>> result) {
            // Closes the refresh indicator first, whatever the outcome.
            mPullRefreshListView.onRefreshComplete();

            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Page 1 replaces the list, so a refresh drops stale rows; later pages are
                        // appended.
                        if (pageNo == 1)
                            adapter.setListData(result.list);
                        else
                            adapter.addItems(result.list);

                        hideView();
                        // A short page means no more data. With pageSize 10, a 7-row reply removes
                        // the footer, while a 10-row reply adds it back when the list reports one
                        // footer view.
                        if (result.list.size() < pageSize)
                            mPullRefreshListView.getRefreshableView().removeFooterView(footerView);
                        else if (mPullRefreshListView.getRefreshableView().getFooterViewsCount() == 1)
                            mPullRefreshListView.getRefreshableView().addFooterView(footerView);
                    } else {
                        // An empty page 1 shows the empty view; an empty later page keeps the rows
                        // already shown and only drops the footer.
                        mPullRefreshListView.getRefreshableView().removeFooterView(footerView);
                        if (pageNo == 1)
                            showEmptyView();
                    }
                } else {
                    // A status other than 1, or a null result, shows the error view, whose button
                    // retries the same page.
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running request and stops receiving events once the fragment is gone.
        AsyncTaskUtil.cancelTask(getDataTask);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public ListView getListView() {
        // Returns null until findView has run.
        if (mPullRefreshListView == null)
            return null;
        return mPullRefreshListView.getRefreshableView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the request here too, because onPostExecute touches the list view, which is
        // released at this point.
        AsyncTaskUtil.cancelTask(getDataTask);
    }
}

/*
 * Shows visit-service records page by page in a pull-to-refresh list, and opens a detail screen
 * when a row is tapped. Every load runs a GetDataTask, which requests page pageNo of pageSize
 * records in the background. On the main thread it then either replaces the adapter data (page 1)
 * or appends to it, and shows or hides the load-more footer, the empty view or the error view.
 * Pull-down, the footer, the error button and two EventBus events all start such a task, and
 * pageNo is the shared state that decides which page is fetched and how the result is merged.
 * EventBus registration happens in onCreate and is undone in onDestroy.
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
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.FooterView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.medicineservice.MedicineRemindEvent;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRVisitServiceBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.VistServiceDetailActivity;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.PushMsgEvent;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上门服务记录列表
 */
public class CCRRVisitServiceFragment extends BaseFragment {

    /**
     * Key under which consultType is read from the arguments and written to, and restored from,
     * the saved state.
     */
    public static final String PARAM_TYPE_KEY = "type";
    public static final String[] CCR_TYPES = new String[]{"image", "tel", "video"};
	PullToRefreshListView mPullRefreshListView;
	ProgressBar emptyProgress;
	CCRRVisitServiceAdapter adapter;
    FooterView footerView;
	boolean firstLoad = false;
	/**
	 * One-based page number and page size sent with each request. pageNo is reset to 1 for a fresh
	 * load, and only the footer click raises it.
	 */
	int pageSize = 10 ;
	int pageNo = 1;
    private String consultType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids a second registration of the same instance, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_ccrrecord, null);
		return mainView;
	}

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Null arguments keep whatever consultType already holds.
        if (args != null) {
            consultType = args.getString(PARAM_TYPE_KEY);
        }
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
		// Page-tracking start and end are paired across onResume and onPause under the class's
		// simple name.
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
        // A restored state overrides the value taken earlier from the arguments.
        if (savedInstanceState != null) {
            consultType = savedInstanceState.getString(PARAM_TYPE_KEY);
        }
		findView();
		// Puts the list into its refreshing state 200 ms later. No task is started directly here;
		// loading goes through the refresh listener set in findView.
		mPullRefreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.setRefreshing(true);
			}
		}, 200);
	}

	/**
	 * Holds the most recently started task. A new load overwrites it without cancelling the
	 * previous one, and only the one held here is cancelled in onDestroyView and onDestroy.
	 */
	GetDataTask getDataTask;
	public void findView() {
		
		emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
		mPullRefreshListView = (PullToRefreshListView) mainView.findViewById(R.id.listView);
		// The adapter starts with no list. Rows arrive only through setListData or addItems in
		// GetDataTask.
		adapter = new CCRRVisitServiceAdapter(baseContext, null);

		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.getRefreshableView().setDividerHeight(0);
		
		// Only the pull-down gesture is enabled, so later pages are requested through the footer
		// click.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        footerView = new FooterView(getContext());
		// Only clicks on a part with id btnComment are handled; clicks on other parts do nothing.
		adapter.setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View v, Object item, int position) {
				if (v.getId() == R.id.btnComment) {
					showToast("评价功能待实现:"+item);
				}
			}
		});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // Subtracts one for the header row the pull-to-refresh list keeps ahead of the
			    // data, so position 1 maps to adapter item 0.
			    CCRRVisitServiceBean model=adapter.getItem(position-1);
                Intent intent = new Intent(baseContext,VistServiceDetailActivity.class);
                intent.putExtra("serviceDetail", model);
                startActivity(intent);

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
            public void onClick(View v) {
                // Raises the page before loading, so the task fetches the next page and
                // onPostExecute appends to the list instead of replacing it.
                pageNo++;
                onLoadMore();
            }
        });
        
        // Wraps the inner ListView so the empty and error views can take its place. The error
        // button restarts a load with the current pageNo.
        mEmptyLayout = new EmptyLayout(baseContext, mPullRefreshListView.getRefreshableView());
	 
		mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}

	@Override
	public void startHint() {
	    
	}
	@Override
	public void endHint() {
	    
	}
	public void loadData() {
		if (CommonUtil.isNetworkAvailable(AppApplication.getAppContext())) {
			// Resetting to page 1 makes the task's result replace the adapter data. Without
			// network only the refreshing state is ended.
			pageNo=1;
			getDataTask = new GetDataTask();
			getDataTask.execute();
		} else {
			mPullRefreshListView.onRefreshComplete();
		}
	}
    /**
     * Loads pageNo as it stands and does not change it; the footer click raises it beforehand.
     */
    public void onLoadMore() {
    	if (CommonUtil.isNetworkAvailable(AppApplication.getAppContext())) {
    		getDataTask = new GetDataTask();
    		getDataTask.execute();
    	}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getDataTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
	}
	  /** 点击重新加载 */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Retries with pageNo unchanged, so a failed later page is requested again rather than
        	// page 1.
        	getDataTask = new GetDataTask();
        	getDataTask.execute();
        }
    };
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRRVisitServiceBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
		protected ResultModel<ArrayList<CCRRVisitServiceBean>> doInBackground(Void... params) {
			// Positional parameters of queryServiceRecord, in order: an empty string, the code
			// "02", the page number and the page size.
			List<Object> lstParams = new ArrayList<>();
			lstParams.add("");
			lstParams.add("02");
			lstParams.add(pageNo);
			lstParams.add(pageSize);
			return HttpApi2.parserArray(CCRRVisitServiceBean.class, "*.jsonRequest", "pcn.consultAskService", "queryServiceRecord", lstParams);
		}

		@Override
        protected void onPostExecute(ResultModel<ArrayList<CCRRVisitServiceBean>> rootData) {
			// Ends the refresh indicator before any branch, so it stops on success, empty and
			// error alike.
			mPullRefreshListView.onRefreshComplete();
			if (rootData != null){
				// statue 1 is the only value treated as success. Any other value, like a null
				// result, shows the error view.
				if (rootData.statue == 1) {
					if (rootData.list != null && rootData.list.size() > 0) {
						if(pageNo == 1){
							adapter.setListData(rootData.list);
						} else {
							adapter.addItems(rootData.list);
						}
						hideView();
                        //判断是否隐藏footerview
                        if (rootData.list.size() < pageSize) {
                            // A page shorter than pageSize is taken as the last one and removes
                            // the footer. With pageSize 10, a page of 7 rows ends paging while a
                            // full page of 10 keeps it.
                            mPullRefreshListView.getRefreshableView().removeFooterView(footerView);
                        } else if (mPullRefreshListView.getRefreshableView().getFooterViewsCount() == 1) {
					        // The footer is added only while the inner list reports exactly one
					        // footer view. Once this footer is also present the count rises above
					        // one, so it is not added twice.
					        mPullRefreshListView.getRefreshableView().addFooterView(footerView);
                        }
					} else {
                        // An empty page removes the footer; the empty view is shown only for the
                        // first page.
                        mPullRefreshListView.getRefreshableView().removeFooterView(footerView);
						if (pageNo == 1) {
							showEmptyView();
						}
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
		}
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    public ListView getListView() {
    	// Returns null before findView has run, for example before onActivityCreated.
    	if (mPullRefreshListView == null) {
    		return null;
    	}
        return mPullRefreshListView.getRefreshableView();
    }

    /**
     * 收到用药提醒事件后从第一页重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent medicineRemindEvent) {
        // Both event handlers reload from page 1 on the main thread, without the network check
        // that loadData makes.
        pageNo = 1;
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    /**
     * 收到推送消息后从第一页重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushMsg(PushMsgEvent pushMsgEvent) {
        pageNo = 1;
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }
}

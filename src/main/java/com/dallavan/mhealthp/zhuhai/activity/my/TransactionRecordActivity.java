/*
 * Shows the user's payment transaction history as a paged pull-to-refresh list. Each load runs an
 * AsyncTask that asks the hcn.payTradeV2 service for page pageNumber + 1 of pageSize records. It
 * appends the rows to list_transaction, which the adapter shares, and then advances pageNumber.
 * Pull-to-refresh resets the counter and clears the list before loading, while load-more and the
 * error button reuse the current counter.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.TransactionRecordAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.my.TransactionRecordVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;

import java.util.ArrayList;
import java.util.List;

public class TransactionRecordActivity extends BaseActivity implements
		WaterDropListView.IWaterDropListViewListener {
	private WaterDropListView lv_listView;// 交易记录列表
	private List<TransactionRecordVo> list_transaction;// 交易记录列表数据
	private TransactionRecordAdapter transactionRecordAdapter;// 交易记录列表adapter
	private PMTransactionRecordTask pmTransactionRecordTask;// 交易记录请求数据任务
	private String service_id = "hcn.payTradeV2";// 服务Id
	private String service_method = "getAllPayTradeHistory";// 服务方法
	/**
	 * Counts the pages already received, so the request sends pageNumber + 1 and the first page
	 * asked for is 1.
	 */
	private int pageNumber = 0;// 网络请求分页参数 -默认为0，每次在当前参数上+1

	/**
	 * Also the threshold for paging: a page shorter than this turns load-more off.
	 */
	public int pageSize = 5;// 网络请求分页参数 -每页加载最大为5条数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transactionrecord);
		findView();
		initIDListener();
		// initData needs lv_listView, which initIDListener assigns, so the order of these calls
		// matters.
		initData();
	}

	/*
	 * 生命周期对View进行初始化监听
	 */
	private void initIDListener() {
		lv_listView = (WaterDropListView) findViewById(R.id.waterDropListView);
		lv_listView.setWaterDropListViewListener(this);
	}

	/*
	 * 数据初始化加载
	 */
	private void initData() {
		lv_listView.setPullLoadEnable(false);
		lv_listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_listView.setWaterDropListViewListener(this);
		lv_listView.setPullLoadEnable(true);
		mEmptyLayout = new EmptyLayout(baseContext, lv_listView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
		mEmptyLayout.setEmptyMessage("暂无交易记录", R.id.textViewMessage);

		list_transaction = new ArrayList<TransactionRecordVo>();// 初始化list_transaction
		transactionRecordAdapter = new TransactionRecordAdapter(baseContext,
				list_transaction);// 初始化adapter
		lv_listView.setAdapter(transactionRecordAdapter);
		// This last setting wins, so load-more stays off until onPostExecute sees a full page.
		lv_listView.setPullLoadEnable(false);

		// Without a network no task starts here, so the list stays empty until a refresh.
		if (CommonUtil.isNetworkAvailable(this)) {
			pmTransactionRecordTask = new PMTransactionRecordTask();
			pmTransactionRecordTask.execute();
		}
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retries with the current pageNumber, so the failed page is asked for again rather
			// than the first.
			pmTransactionRecordTask = new PMTransactionRecordTask();
			pmTransactionRecordTask.execute();
		}
	};

	/**
	 * 交易记录请求数据任务
	 */
	class PMTransactionRecordTask extends
			AsyncTask<Void, Void, ResultModel<List<TransactionRecordVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<List<TransactionRecordVo>> doInBackground(
				Void... params) {

			List<Object> arguments = new ArrayList<Object>();

			// Example: after two successful pages pageNumber is 2, so page 3 is requested with
			// size 5.
			arguments.add(pageNumber + 1);

			arguments.add(pageSize);

			return HttpApi.parserArray(TransactionRecordVo.class,
					"*.jsonRequest", service_id, service_method, arguments);
		}

		@Override
		protected void onPostExecute(
				ResultModel<List<TransactionRecordVo>> result) {
			closeLoadingDialog();
			// Any other statue shows the error view and leaves pageNumber unchanged.
			if (result.statue == 1) {
				if (result.list != null) {
					// An empty first page shows the empty view. An empty later page reaches the
					// else branch, where its size of 0 turns load-more off.
					if (result.list.size() == 0 && pageNumber == 0) {
						showEmptyView();
					} else {
						// Example: with pageSize 5, a page of 3 rows disables load-more, while
						// exactly 5 keeps it on even if no more records exist.
						if (result.list.size() < pageSize) {
							lv_listView.setPullLoadEnable(false);
						} else {
							lv_listView.setPullLoadEnable(true);
						}
						list_transaction.addAll(result.list);
						transactionRecordAdapter.refresh(list_transaction);
					}
					// Advances for every non-null list, including an empty one.
					pageNumber++;
				} else {
					// A null list on the first page counts as no records; on a later page it ends
					// paging with a toast.
					if (pageNumber == 0) {
						showEmptyView();
					} else {
						lv_listView.setPullLoadEnable(false);
						ToastSingle.showToast(baseContext, "暂无更多记录");
					}
				}
			} else {
				showErrorView();
			}
			// Both are stopped whatever the outcome, so whichever gesture started this load is
			// ended.
			lv_listView.stopRefresh();
			lv_listView.stopLoadMore();
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("交易记录");
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting before the task runs makes the request ask for page 1. The cleared list
		// reaches the adapter only when a successful result calls refresh.
		pageNumber = 0;
		list_transaction.clear();

		pmTransactionRecordTask = new PMTransactionRecordTask();
		pmTransactionRecordTask.execute();
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one that was received.
		pmTransactionRecordTask = new PMTransactionRecordTask();
		pmTransactionRecordTask.execute();
	}
}

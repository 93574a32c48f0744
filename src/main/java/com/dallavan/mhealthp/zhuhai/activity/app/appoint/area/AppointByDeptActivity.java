/*
 * Shows a two-level department picker for booking. On start it fetches the parent standard
 * departments into the left list, then fetches the children of the first parent into the right
 * list. Each tap on another parent cancels the pending child request and starts a new one. Tapping
 * a child, or calling searchClick, opens DeptInAreaActivity with that department under "data" and
 * the region received under "area". A search box opened from the action bar runs its own keyword
 * request and fills a separate adapter. All three requests are AsyncTasks whose result callbacks
 * update the views.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointDeptAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointByDeptActivity extends BaseActivity {
	ListView list_depts;
	ListView list_sub_depts;
	AppointDeptAdapter adapter;
	AppointDeptAdapter subAdapter;
	String title;
	LayoutInflater mLayoutInflater;
	LinearLayout hisLay;
	LinearLayout hisDeptLay;
	DeptModelVo vo;
	boolean isFirstLoad = true;
	BaseRegionVo currentCity;
	SearchBox searchBox;
	AppointDeptAdapter searchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_changdept);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The "area" extra is not checked here; it is forwarded as it is to every screen this
		// activity opens.
		currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
		title = "按科室预约";
		findView();
		// The parent request starts after findView because its callbacks use actionBar and
		// list_depts, which findView sets up.
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(StringUtil.getTextLimit(title, 12));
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
		actionBar.addAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				openSearch();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_top_search;
			}
		});
		list_depts = (ListView) findViewById(R.id.list_dept);
		list_sub_depts = (ListView) findViewById(R.id.list_subdept);
		hisLay = (LinearLayout) findViewById(R.id.hisLay);
		hisDeptLay = (LinearLayout) findViewById(R.id.hisDeptLay);
		searchBox = (SearchBox) findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);
		// The search adapter starts with a null list and mode 1, the same mode as the child list;
		// setSearch(true) is set before the adapter is attached to the box.
		searchAdapter = new AppointDeptAdapter(baseContext, null,1);
		searchAdapter.setSearch(true);
		searchBox.setSearchAdapter(searchAdapter);
	}

	/**
	 * Reveals the search box from the action bar and registers its listeners again on each
	 * opening; of these callbacks, only close and submit do anything.
	 */
	public void openSearch() {
		searchBox.revealFromMenuItem(R.id.actionbar, this);
		searchBox.setMenuListener(new SearchBox.MenuListener() {

			@Override
			public void onMenuClick() {

			}

		});
		searchBox.setSearchListener(new SearchBox.SearchListener() {

			@Override
			public void onSearchOpened() {
			}

			@Override
			public void onSearchClosed() {
				closeSearch();
			}

			@Override
			public void onSearchTermChanged() {
			}

			@Override
			public void onSearch(String searchTerm) {
				// Each submit starts a new SearchTask with the box's current text instead of the
				// callback argument.
				searchTask = new SearchTask();
				searchTask.execute(searchBox.getSearchText());
			}

			@Override
			public void onSearchCleared() {

			}

		});
	}

	/**
	 * Clears the old hits first so that reopening the box does not show a stale list, then hides
	 * the box and the keyboard.
	 */
	protected void closeSearch() {
		searchAdapter.clear();
		searchBox.hideCircularly(this);
		hideInput();
	}

	SearchTask searchTask;

	void createHisView() {
		List<DeptModelVo> list = LocalDataUtil.getInstance().getHistiryDepts(
				baseContext);
		if (list != null && list.size() > 0) {
			int itemWidth = AppApplication.getWidthPixels() / 4;
			int padding = getResources().getDimensionPixelOffset(
					R.dimen.padding10);
			for (final DeptModelVo vo : list) {
				View view = mLayoutInflater.inflate(R.layout.city_popup_item,
						null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				view.setPadding(padding / 2, 0, padding / 2, 0);
				TextView text = (TextView) view.findViewById(R.id.text);
				text.setText(vo.regDeptName);
				text.setPadding(padding / 2, 0, padding / 2, 0);
				text.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
				text.setBackgroundResource(R.drawable.appoint_green_his_item_selector1);
				text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseContext,AppointChooseDoctorActivity.class);
						intent.putExtra("data", vo);
						intent.putExtra("area",currentCity);
						startActivity(intent);
					}
				});
				hisDeptLay.addView(view);
			}
			hisLay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * GetDataTask calls this only with a non-empty list, which the final list.get(0) depends on.
	 * dataList is replaced here because the click listener reads it when a click happens, not when
	 * the listener is created.
	 */
	public void showView(List<DeptModelVo> list) {
		this.dataList = list;
		if (adapter == null) {
			adapter = new AppointDeptAdapter(baseContext, list,0);
			list_depts.setAdapter(adapter);
			list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping the parent that is already selected returns early, so its children
					// are not fetched again.
					if (adapter.getCurrIndex() == position) {
						return;
					}
					adapter.changeState(position);
					// The earlier child request is passed to AsyncTaskUtil for cancellation before
					// getSubDataTask is pointed at the new request.
					AsyncTaskUtil.cancelTask(getSubDataTask);
					getSubDataTask = new GetSubDataTask();
					getSubDataTask.execute(dataList.get(position).stardardDeptId);
				}
			});
		} else {
			adapter.addData(list);
		}
		// After each parent load, the children of the first parent are fetched at once; for
		// example, the list [A, B, C] triggers a child request for A's stardardDeptId.
		getSubDataTask = new GetSubDataTask();
		getSubDataTask.execute(list.get(0).stardardDeptId);
	}

	GetDataTask getDataTask;
	GetSubDataTask getSubDataTask;
	public List<DeptModelVo> dataList = new ArrayList<DeptModelVo>();
	public List<DeptModelVo> subdataList = new ArrayList<DeptModelVo>();

	/**
	 * Fetches the parent departments with no arguments. The title-bar refresh runs from
	 * onPreExecute until the end of onPostExecute, whatever the outcome.
	 */
	private class GetDataTask extends
			AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<ArrayList<DeptModelVo>> doInBackground(
				String... params) {
			return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest",
					"hcn.department", "getParentStandardDept", null);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> model) {
			super.onPostExecute(model);

			if (model != null) {

				// statue 1 counts as success. Any other status shows the server's message through
				// showToast, and a null model shows a load-failure toast.
				if (model.statue == 1) {

					// An empty or missing list shows a "no scheduled departments" toast and leaves
					// both lists unchanged.
					if (model.list != null && model.list.size() > 0) {
						showView(model.list);
					} else {
						Toast.makeText(baseContext, "无排班科室", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					model.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}
	}

	/**
	 * Fetches the children of one parent; params[0] is the parent's stardardDeptId, sent as the
	 * only element of the argument list.
	 */
	private class GetSubDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
			List<Object> list = new ArrayList<>();
			list.add(params[0]);
			return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest",
					"hcn.department", "getChildStandardDept",list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> model) {
			super.onPostExecute(model);
			if (model != null) {
				if (model.statue == 1) {
					// model.list is passed on even when it is null or empty; setSubData gives it
					// to the adapter as it is.
					setSubData(model.list);
				} else {
					model.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}
	}

	/**
	 * The first reply creates the child adapter and its click handler. Later replies go to addData
	 * on the same adapter, and notifyDataSetChanged then redraws the list.
	 */
	public void setSubData(List<DeptModelVo> list) {
		if (subAdapter == null) {
			subAdapter = new AppointDeptAdapter(baseContext, list,1);
			list_sub_depts.setAdapter(subAdapter);
			list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// A child tap opens DeptInAreaActivity with the tapped department and the
					// region taken from the intent.
					Intent intent = new Intent(baseContext, DeptInAreaActivity.class);
					intent.putExtra("data",subAdapter.getItem(position));
					intent.putExtra("area",currentCity);
					startActivity(intent);
				}

			});
		} else {
			subAdapter.addData(list);
		}
		subAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the parent-list request to AsyncTaskUtil for cancellation when the activity is
		// destroyed.
		AsyncTaskUtil.cancelTask(getDataTask);
	}

	/**
	 * Runs a keyword search. The box's loading indicator is switched on before the request and off
	 * at the end of onPostExecute in every branch.
	 */
	private class SearchTask extends
			AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}

		@Override
		protected ResultModel<ArrayList<DeptModelVo>> doInBackground(
				String... params) {
			ArrayList<Object> lists = new ArrayList<>();
			lists.add(params[0]);
			return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest",
					"hcn.department", "searchStandardDept", lists);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> model) {
			super.onPostExecute(model);
			if (model != null) {
				if (model.statue == 1) {
					if (model.list != null && model.list.size() > 0) {
						searchAdapter.addData(model.list);
					} else {
						// An empty hit list still calls addData(null), so the adapter receives no
						// results, and an empty-result toast is shown.
						searchAdapter.addData(null);
						Toast.makeText(baseContext, "搜索数据为空", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					model.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			searchBox.showLoading(false);
		}
	}

	void hideInput() {
		searchBox.hideInput();
	}

	/**
	 * Does the same navigation as a child-list tap, but hides the search keyboard first.
	 */
	public void searchClick(DeptModelVo vo) {
		hideInput();
		Intent intent = new Intent(baseContext,
				DeptInAreaActivity.class);
		intent.putExtra("data", vo);
		intent.putExtra("area",currentCity);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hidekybroad();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the search box is open, Back toggles it closed and consumes the key; otherwise the
		// normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
			searchBox.toggleSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

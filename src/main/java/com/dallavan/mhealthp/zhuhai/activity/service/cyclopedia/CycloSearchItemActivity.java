/*
 * Searches one encyclopedia category picked by the "type" intent extra, and shows either the
 * stored past keywords or pages of results from a remote RPC call. The type picks the hint and the
 * server id and method in setType, and the local history number used by search, showKeyHistory and
 * the clear-history footer. A search stores the keyword, resets pageNo and searchList, and starts
 * GetDataTask, which sends the keyword, pageNo and pageSize. Its reply goes into searchVo, and
 * showResult appends it to searchList. showKeyHistory and hideKeyHistory swap which of the two
 * lists is visible.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.FilterAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.cyclopedia.CycloSearchAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.CycloBaseVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.CycloSearchVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 百科检索结果界面
 */
public class CycloSearchItemActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back,iv_clear;
	private EditText et_search;
	private ListView lv_history;
	private WaterDropListView lv_search;
	private CycloSearchAdapter searchAdapter;
	ProgressDialog dialog;
	FilterAdapter stringAdapter;
	/**
	 * The same list object is given to the adapter, so it is only ever cleared or appended in
	 * place, never reassigned.
	 */
	private List<CycloBaseVo> searchList=new ArrayList<>();
	/**
	 * Holds the latest reply from GetDataTask; showResult reads it.
	 */
	public CycloSearchVo searchVo;
	public String serverId;
	public String serverMethod;
	/**
	 * Starts at 1 and is read by GetDataTask on its background thread when the request is built.
	 */
	public int pageNo=1;
	/**
	 * Also the threshold in showResult that decides whether load-more stays enabled.
	 */
	public int pageSize=15;
	private String key;// 搜索关键字
	/**
	 * Only the most recent task is kept, so onDestroy cancels that one.
	 */
	private GetDataTask task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cyclo_search_item);
		// findView also attaches the click listeners through setListener, before initData fills in
		// the adapters.
		findView();
		initData();
	}
	@Override
	public void findView() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_clear=(ImageView)findViewById(R.id.iv_clear);
		et_search = (EditText)findViewById(R.id.et_search);
		lv_history=(ListView)findViewById(R.id.lv_history);
		lv_search=(WaterDropListView)findViewById(R.id.waterDropListView);
		setListener();
	}
	/**
	 * Defaults to 0 when the extra is missing; that value falls to the default branch everywhere,
	 * so no history is read or written and serverId and serverMethod stay unset.
	 */
	private int type;// 百科检索类型 1药品   2 疾病   3 检验项目 ,  5 检查项目 ,  6 临床路径
	private void initData(){
		type=getIntent().getIntExtra("type",0);
		searchAdapter=new CycloSearchAdapter(baseContext, searchList,type);
		lv_search.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
			
			@Override
			public void onRefresh() {
				// A refresh starts over at page 1 and empties the list, so the new first page
				// replaces the results instead of being appended.
				pageNo=1;
				searchList.clear();
				task=new GetDataTask();
				task.execute(key);
			}
			
			@Override
			public void onLoadMore() {
				// pageNo is raised before the task runs, so after the first page the next request
				// asks for page 2.
				pageNo++;
				task=new GetDataTask();
				task.execute(key);
			}
		});
		lv_search.setAdapter(searchAdapter);
		stringAdapter=new FilterAdapter(baseContext, null, 0);
		lv_history.setFooterDividersEnabled(false);
		lv_history.setAdapter(stringAdapter);
		dialog=new ProgressDialog(baseContext);

		// A missing or empty keyword shows the history. Otherwise the box is filled, the cursor is
		// put at the end, and the search starts at once.
		key=getIntent().getStringExtra("key");
		if(key==null||key.equals("")){
			showKeyHistory();
		}else{
			if(key!=null||!key.equals("")){
				// The text is set before the TextWatcher is added, so this first keyword does not
				// trigger onTextChanged.
				et_search.setText(key);
				et_search.setSelection(et_search.length());
				search(key);
			}
		}
		// Sets serverId and serverMethod, which GetDataTask reads in doInBackground.
		setType(type);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// key follows every edit, so pull-to-refresh and load-more use whatever the box
				// holds, even text that was never submitted.
				key=s.toString();
				if(s.length()>0){
					iv_clear.setVisibility(View.VISIBLE);
				}else{
					// An emptied box shows the history again, then clears searchList and runs
					// showResult on a fresh CycloSearchVo so the result adapter is redrawn.
					iv_clear.setVisibility(View.GONE);
					showKeyHistory();
					searchVo=new CycloSearchVo();
					searchList.clear();
					showResult();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action with non-empty text starts a search; returning
				// false leaves the event to default handling.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					if(!et_search.getText().toString().equals("")){
						search(et_search.getText().toString());
					}
				}
				return false;
			}
		});
	}
	private void setListener(){
		iv_back.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A history entry fills the box, which makes onTextChanged show the clear icon,
				// hides the history and then searches for that entry after 200 ms.
				final String string=(String)stringAdapter.getItem(position);
				et_search.setText(string);
				et_search.setSelection(string.length());
				et_search.requestFocus();
				et_search.requestFocusFromTouch();
				hideKeyHistory();
				lv_history.postDelayed(new Runnable() {
					@Override
					public void run() {
						search(string);
					}
				}, 200);
			}
		});
	}
	/**
	 * The parameter hides the field key. Each type maps to a history number: 1→3, 2→4, 3→5, 5→6,
	 * 6→7, and any other type stores nothing.
	 */
	private void search(String key){
		hideKeyHistory();
		switch (type) {
			case 1://药品
				LocalDataUtil.getInstance().addToKeyHistory(key, baseContext,3);
				break;
			case 2://疾病
				LocalDataUtil.getInstance().addToKeyHistory(key, baseContext,4);
				break;
			case 3://检验项目
				LocalDataUtil.getInstance().addToKeyHistory(key, baseContext,5);
				break;
			case 5://检查项目
				LocalDataUtil.getInstance().addToKeyHistory(key, baseContext,6);
				break;
			case 6://临床路径
				LocalDataUtil.getInstance().addToKeyHistory(key, baseContext,7);
				break;
			default:
				break;
		}
		// Every new search restarts paging, so the results of an earlier keyword are not mixed in.
		pageNo=1;
		searchList.clear();
		task=new GetDataTask();
		task.execute(key);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			hidekybroad();
			finish();
			break;
		case R.id.iv_clear:
			// Emptying the text fires onTextChanged, which shows the history and clears the
			// results; pageNo is then reset here as well.
			et_search.setText("");
			searchVo=new CycloSearchVo();
			searchList.clear();
			pageNo=1;
			break;
		default:
			break;
		}
	}

	private TextView tv_footerView;
	/**显示搜索历史词条
	 */
	public void showKeyHistory(){
		// The results list is hidden first. If the history is empty, the method returns and leaves
		// the history list as it was.
		lv_search.setVisibility(View.GONE);
		List<String> list=new ArrayList<>();
		switch (type) {
			case 1://药品
				list=LocalDataUtil.getInstance().getSearchKeysList(baseContext, 3);
				break;
			case 2://疾病
				list=LocalDataUtil.getInstance().getSearchKeysList(baseContext, 4);
				break;
			case 3://检验项目
				list=LocalDataUtil.getInstance().getSearchKeysList(baseContext, 5);
				break;
			case 5://检查项目
				list=LocalDataUtil.getInstance().getSearchKeysList(baseContext, 6);
				break;
			case 6://临床路径
				list=LocalDataUtil.getInstance().getSearchKeysList(baseContext, 7);
				break;
			default:
				break;
		}
		if(list.size()==0)
			return;
		// The footer is built and added only on the first call; later calls just refill the
		// adapter and show it again.
		if(tv_footerView==null){
			tv_footerView=new TextView(baseContext);
			LinearLayout layout=new LinearLayout(baseContext);
			AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			tv_footerView.setLayoutParams(layoutParams);
			tv_footerView.setTextSize(14);
			tv_footerView.setText("清空历史记录");
			int padding=(int)baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
			tv_footerView.setPadding(padding,padding,padding,padding);
			tv_footerView.setSingleLine(true);
			tv_footerView.setGravity(Gravity.CENTER);
			tv_footerView.setTextColor(baseContext.getResources().getColor(R.color.blue));
			tv_footerView.setBackgroundResource(R.drawable.dialog_select);
			tv_footerView.setOnClickListener(new View.OnClickListener() {
				//清空历史记录
				@Override
				public void onClick(View v) {
					// Uses the same type-to-number mapping as search to delete the stored keys,
					// then hides the history, which shows the results list.
					switch (type) {
						case 1://药品
							LocalDataUtil.getInstance().removeAllKeys(3);
							break;
						case 2://疾病
							LocalDataUtil.getInstance().removeAllKeys(4);
							break;
						case 3://检验项目
							LocalDataUtil.getInstance().removeAllKeys(5);
							break;
						case 5://检查项目
							LocalDataUtil.getInstance().removeAllKeys(6);
							break;
						case 6://临床路径
							LocalDataUtil.getInstance().removeAllKeys(7);
							break;
						default:
							break;
					}
					hideKeyHistory();
				}
			});
			lv_history.addFooterView(tv_footerView);
		}
		stringAdapter.clear();
		stringAdapter.addData(list);
		tv_footerView.setVisibility(View.VISIBLE);
		lv_history.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏历史搜索词条
	 */
	private void hideKeyHistory(){
		lv_search.setVisibility(View.VISIBLE);
		// Load-more is switched off whenever the history is hidden; showResult switches it back on
		// only when a full page comes back.
		lv_search.setPullLoadEnable(false);
		stringAdapter.clear();
		if(tv_footerView!=null){
			tv_footerView.setVisibility(View.GONE);
		}
		lv_history.setVisibility(View.GONE);
	}

	/**
	 * 填充查询结果
	 */
	private void showResult(){
		List<CycloBaseVo> tempList=new ArrayList<CycloBaseVo>();
		if(searchVo!=null){
			if(hasData(searchVo.medications)){//药品
				tempList.addAll(searchVo.medications);
			}
			if(hasData(searchVo.diseaseEntitys)){//疾病
				tempList.addAll(searchVo.diseaseEntitys);
			}
			if(hasData(searchVo.examines)){//检验报告
				tempList.addAll(searchVo.examines);
			}
			if(hasData(searchVo.examineApplys)){//检验申请单

			}
			if(hasData(searchVo.inspections)){//检查
				tempList.addAll(searchVo.inspections);
			}
			if(hasData(searchVo.clinicalPaths)){//临床路径
				tempList.addAll(searchVo.clinicalPaths);
			}
			// Results are appended, never replaced, so paging builds on the earlier pages. Every
			// fresh search must clear searchList first, as onRefresh and the clear button do.
			// search() itself clears it too.
			searchList.addAll(tempList);
			searchAdapter.refresh(searchList);
			// tempList counts the items of all categories in this page together. With pageSize 15,
			// a page of 15 enables load-more and a page of 9 disables it.
			if(tempList.size()<pageSize){
				lv_search.setPullLoadEnable(false);//不支持自动加载更多
			}else {
				lv_search.setPullLoadEnable(true);//支持自动加载更多
			}
		}
	}
	/**
	 * True only for a non-null list with at least one element.
	 */
	public boolean hasData(List<? extends CycloBaseVo> list){
		if(list!=null&&list.size()>0){
			return true;
		}
		return false;
	}
	/**设置搜索内容
	 */
	public void setType(int type){
		// Types 2 and 6 use the same server id with different methods; any other type leaves the
		// previous values in place.
		switch (type) {
			case 1://药品
				et_search.setHint("搜索药品");
				serverId="ckb.medicationRpcServer";
				serverMethod="queryMedicationsByKey";
				break;
			case 2://疾病
				et_search.setHint("搜索疾病");
				serverId="ckb.diseaseRpcServer";
				serverMethod="queryDiseaseEntitiesByKey";
				break;
			case 3://检验项目
				et_search.setHint("搜索检验项目");
				serverId="ckb.examineRpcServer";
				serverMethod="queryReportByKey";
				break;
			case 5://检查项目
				et_search.setHint("搜索检查项目");
				serverId="ckb.inspectionRpcServer";
				serverMethod="queryItemByKey";
				break;
			case 6://临床路径
				et_search.setHint("搜索临床路径");
				serverId="ckb.diseaseRpcServer";
				serverMethod="queryClinicalPathByKey";
				break;
			default:
				break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	class GetDataTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<CycloSearchVo> doInBackground(String... params) {
			// The request arguments go in the order keyword, page number, page size.
			ArrayList<Object> obj = new ArrayList<>();
			obj.add(params[0]);
			obj.add(pageNo);
			obj.add(pageSize);
			ResultModel<CycloSearchVo> result = HttpApi.parserData(CycloSearchVo.class, "*.jsonRequest", serverId, serverMethod, obj);
			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<CycloSearchVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// statue 1 with non-null data replaces searchVo and appends the page. Any other
			// outcome keeps the old results, puts focus back in the box with the cursor at the
			// end, and shows a short toast.
			if (result.statue == 1) {
				if (result.data != null) {
					searchVo = result.data;
					showResult();
				} else {
					et_search.requestFocus();
					et_search.setSelection(et_search.getText().length());
					Toast.makeText(baseContext, "暂无搜索结果", Toast.LENGTH_SHORT).show();
				}
			} else {
				et_search.requestFocus();
				et_search.setSelection(et_search.getText().length());
				Toast.makeText(baseContext, "暂无搜索结果", Toast.LENGTH_SHORT).show();
			}
			// Called on every outcome, so the list's refresh and load-more indicators always stop.
			lv_search.stopRefresh();
			lv_search.stopLoadMore();
		}
	}
}

/*
 * Lets the user pick a family member as the patient and returns that choice to the caller. Members
 * come from the "familyList" extra. When that extra is missing or empty, they come from a server
 * request instead, whose phone and certificate numbers are decrypted and then filtered by the
 * "isAuth" and "isWowen" flags. The grid shows dataList, and a tap returns the member and its
 * index with RESULT_OK and closes the screen.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.area;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointPatientAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import java.util.ArrayList;
import java.util.List;

public class AppointChangePatientActivity extends BaseActivity {
	GridView gridView;
	AppointPatientAdapter adapter;
	ProgressBar emptyProgress;
	LayoutInflater mLayoutInflater;
	GetDataTask task;
	FamilyVo familyVo;

	/**
	 * The "type" extra is compared with TYPE_RECHARGE to choose the action bar title.
	 */
	public static final int TYPE_RECHARGE = 1;
	public static final int TYPE_REPORT = 99;
	public static final int TYPE_PAYMENT = 111;
	public static final int TYPE_CHARGERS = 222;
	public static final int TYPE_COST_QUERY = 333;
	public static final int TYPE_ADD_CARD = 444;
	/**
	 * sm4Utils is created in findView, which runs before GetDataTask starts, so it exists when
	 * onPostExecute decrypts.
	 */
	private SM4Utils sm4Utils;
	private boolean isAuth;
	private boolean isWowen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_changpatient);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		urlMap = new IndexUrlCache(30);
		familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
		dataList = (List<FamilyVo>) getIntent().getSerializableExtra(
				"familyList");
		// Both flags default to false, and a false flag turns off the matching filter in
		// GetDataTask.
		isAuth = (boolean) getIntent().getBooleanExtra("isAuth",false);
		isWowen = (boolean) getIntent().getBooleanExtra("isWowen",false);
		// With a passed-in list, no request is made; the adapter is given familyVo, the member
		// received under "vo", and is redrawn.
		if (dataList != null && dataList.size() > 0) {
			findView();
			adapter.changeIndex(familyVo);
			adapter.notifyDataSetChanged();
		} else {
			// The empty list must exist before findView, because the adapter is built on this same
			// list object and GetDataTask later adds to it.
			this.dataList = new ArrayList<FamilyVo>();
			findView();
			task = new GetDataTask();
			task.execute();
		}
	}

	List<FamilyVo> dataList;

	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			emptyProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
			List<Object> list = new ArrayList<>();
			// The single argument true is sent with the getFamilyMemberList call.
			list.add(true);
			return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest",
					"hcn.person", "getFamilyMemberList",list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> model) {
			super.onPostExecute(model);
			if (model != null) {
				if (model.statue == 1) {
					if (model.list != null && model.list.size() > 0) {
						for (int i = 0; i < model.list.size(); i++) {
							FamilyVo vo = model.list.get(i);
							// Certificate and phone numbers arrive encrypted and are replaced in
							// place by their SM4 ECB decryption before display.
							vo.certificate.certificateNo=sm4Utils.decryptData_ECB(vo.certificate.certificateNo);
							vo.phoneNo=sm4Utils.decryptData_ECB(vo.phoneNo);
							// isAuth keeps only members with certified "1", and isWowen keeps only
							// sex "2". With both flags set, the members (certified 1, sex 2), (1,
							// 1) and (0, 2) leave only the first.
							if(isAuth){
								if("1".equals(vo.certified)){//实名认证才可以请求
									if(isWowen){
										if("2".equals(vo.sex)){//只筛选需要女性
											dataList.add(vo);
										}
									}else{
										dataList.add(vo);
									}
								}
							}else{
								if(isWowen){
									if("2".equals(vo.sex)){//只筛选需要女性
										dataList.add(vo);
									}
								}else{
									dataList.add(vo);
								}
							}
						}
						// The toast appears when no member passed the filters.
						if(dataList==null||dataList.size()==0){
							showToast("暂无符合条件就诊人");
						}
						adapter.changeIndex(familyVo);
					}
				} else {
					model.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			emptyProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void findView() {
		sm4Utils= new SM4Utils();
		findActionBar();
		if (getIntent().getIntExtra("type", 0) == TYPE_RECHARGE) {
			actionBar.setTitle("调入家庭成员");
		} else {
			actionBar.setTitle("切换就诊人");
		}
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
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setSelector(new ColorDrawable(0));
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		adapter = new AppointPatientAdapter(baseContext, this.dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The result reuses the launching intent, so its original extras go back too, with
				// "data" and "position" added; position is the index in the filtered dataList.
				if (adapter.currentId != position) {
					adapter.currentId = position;
				}
				adapter.notifyDataSetChanged();
				Intent intent = getIntent();
				intent.putExtra("data", dataList.get(position));
				intent.putExtra("position", position);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the member request to AsyncTaskUtil for cancellation when the screen is
		// destroyed.
		AsyncTaskUtil.cancelTask(task);
	}
}

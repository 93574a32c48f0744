/*
 * Shows the service packages available for the current signing state, lets the user tick packages
 * subject to exclusion rules, and broadcasts the ticked ones when the confirm action is pressed.
 * onCreate reads the intent extras, wires the action bar and list, then starts
 * GetServiceInfoTask2. That task picks one of four server requests from isReSign and whereYouFrom.
 * Its onPostExecute stores the result in serviceList and calls setServiceList, which presets the
 * check flags, shows the count and installs an adapter. The tick handler in that adapter changes
 * the shared beans directly, and the confirm action later reads those same flags.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;
import com.dallavan.mhealthp.zhuhai.view.MyActionbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 选择服务包
 */
public class ChooseServiceActivity extends BaseActivity {
	MyActionbar myActionbar;
	/**
	 * Values for whereYouFrom; only SIGNING and SIGNED are tested below, so any other value,
	 * including the default 0 from the intent, takes the spPackList request.
	 */
	public static final int UNSIGN = 1, SIGNING = 2, SIGNED = 3;
	ListView listView;
	String teamid;
	/**
	 * Static, so it is shared by every instance of this class and overwritten by each onCreate;
	 * the task and the row click read whatever value was set last.
	 */
	public static int whereYouFrom;// 从哪里来 1未签约，2在签约，3已签约
	ArrayList<ServicePackageBean> serviceList;
	LayoutInflater inflater;
	GetServiceInfoTask2 getServiceInfoTask;
	List<ServicePackageBean> selectList;
	/**
	 * Read from the "showchoose" extra with default true; when false no confirm action is added
	 * and the tick icons are hidden, so rows can only be opened for details.
	 */
	boolean showRightComfirm;//设定显示列表页是否有确认按钮

	/**
	 * 服务包选中的实体类
	 */

	ArrayList<ServicePackageBean> chooseService;
	private String applyId;
	private String mpiId;
	private boolean isReSign;// 是否是重新签约

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_chooseservice);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		teamid = getIntent().getStringExtra("teamid");
		showRightComfirm = getIntent().getBooleanExtra("showchoose", true);
		whereYouFrom = getIntent().getIntExtra("whereyoufrom", 0);
		applyId = getIntent().getStringExtra("applyId");
		mpiId = getIntent().getStringExtra("Key1");
		isReSign = getIntent().getBooleanExtra("Key2", false);
		// Packages already chosen elsewhere; when non-empty they decide the initial ticks by
		// spPackId instead of the server's isSelected/isDefault flags.
		selectList = (List<ServicePackageBean>) getIntent()
				.getSerializableExtra("selectList");
		findView();
		setClick();
		getServiceInfoTask = new GetServiceInfoTask2();
		getServiceInfoTask.execute();
	}

	private void setClick() {
		myActionbar.setTitle("服务包");
		myActionbar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		if(showRightComfirm)
		{
			myActionbar.setRefreshTextView("确定", new BsoftActionBar.Action() {

				@Override
				public void performAction(View view) {
					// Rebuilt from the check flags on every press, so only what is ticked at this
					// moment is sent. If the list has not loaded yet, serviceList is still null
					// and the press is ignored.
					if (serviceList == null)
						return;
					chooseService = new ArrayList<ServicePackageBean>();
					for (ServicePackageBean bean : serviceList) {
						if (bean.isCheck())
							chooseService.add(bean);
					}
					// Whatever registers for this action receives the ticked beans under
					// "servicelist"; an empty list is sent if nothing is ticked.
					Intent intent = new Intent(
							"com.dallavan.mhelthp.sign.chooseservice");
					intent.putExtra("servicelist", chooseService);
					sendBroadcast(intent);
					back();
				}

				@Override
				public int getDrawable() {
					return 0;
				}
			});
		}
	}

	@Override
	public void findView() {
		myActionbar = (MyActionbar) findViewById(R.id.actionbar);
		myActionbar.setBackGround(getResources().getColor(getActionBarBg()));
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent it = new Intent(baseContext, ServiceDetailActivity.class);
				it.putExtra("service", serviceList.get(position));
				// The detail screen is told isSigned true only when this screen was entered from
				// the SIGNED state.
				if (whereYouFrom == SIGNED)
					it.putExtra("isSigned", true);
				else
					it.putExtra("isSigned", false);

				startActivity(it);
			}
		});
	}

	/**
	 * Ticks are only ever set to true here, never cleared. Example: selectList holds ids 5 and 7
	 * and serviceList has 5, 6 and 7, so 5 and 7 are ticked and 6 keeps its current flag.
	 */
	private void setServiceList() {
		if (selectList == null || selectList.size() == 0) {
			for (ServicePackageBean bean : serviceList) {
				if (bean.isSelected == 1 || bean.isDefault == 1) {
					bean.setCheck(true);
				}
			}
		} else {
			for (ServicePackageBean bean : selectList) {
				for (ServicePackageBean localBean : serviceList) {
					if (localBean.spPackId == bean.getSpPackId()) {
						localBean.setCheck(true);
					}
				}
			}
		}
		// The count goes into the confirm label, e.g. two ticked packages give "确定(2)"; the tick
		// handler below repeats this after every change.
		int count = 0;
		for (ServicePackageBean bean : serviceList) {
			if (bean.isCheck())
				count++;
		}
		myActionbar.setRefreshTextView("确定(" + count + ")");
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return serviceList.size();
			}

			@Override
			public Object getItem(int position) {
				// getItem and getItemId are placeholders; both the row click and getView index
				// serviceList by position directly.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView,
								ViewGroup parent) {
				View v;
				ViewHold hold;
				// item is final so the tick listener acts on this row's bean; a new listener is
				// attached on each getView, replacing the one left on a recycled row.
				final ServicePackageBean item = serviceList.get(position);
				if (convertView == null) {
					hold = new ViewHold();
					v = inflater.inflate(R.layout.aaa_item_chooseservice, null);
					hold.ivCheck = (ImageView) v.findViewById(R.id.iv_check);
					hold.tvDesc = (TextView) v.findViewById(R.id.tv_desc);
					hold.tvName = (TextView) v.findViewById(R.id.tv_name);
					v.setTag(hold);
				} else {
					v = convertView;
					hold = (ViewHold) v.getTag();
				}
				hold.ivCheck
						.setImageResource(item.isCheck() ? R.drawable.btn_checked_n
								: R.drawable.btn_checked_p);
				hold.tvName.setText(item.getSpPackName());
				hold.tvDesc.setText(item.getPackDesc());
				if(!showRightComfirm)
				{
					hold.ivCheck.setVisibility(View.GONE);
				}else{
					hold.ivCheck.setVisibility(View.VISIBLE);
					hold.ivCheck.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Unticking changes only this bean; exclusions are applied only when
							// ticking.
							if (item.isCheck())
								item.setCheck(false);
							else
							{
								// Ticking a package unticks every other ticked package whose
								// comma-separated excludes contains this packId. Commas are added
								// on both sides first so only whole entries match. Example: excludes
								// "3,12" becomes ",3,12," and matches packId 12 via ",12,".
								item.setCheck(true);
								// Only the excludes of already ticked packages are checked, never
								// those of the newly ticked one. If A's excludes lists B, ticking
								// B unticks A, but ticking A leaves B ticked unless B's excludes
								// lists A. The scan includes item itself.
								for(int i=0;i<serviceList.size();i++)
								{
									if(serviceList.get(i).isCheck())
									{
										String excludes=serviceList.get(i).excludes;
										if(excludes!=null&&!excludes.equals("")){
											// The surrounding commas keep packId 2 from
											// matching inside ",12,".
											if((","+excludes+",").contains(","+item.packId+","))
											{
												serviceList.get(i).setCheck(false);
											}
										}

									}
								}

							}
							int count = 0;
							for (ServicePackageBean bean : serviceList) {
								if (bean.isCheck())
									count++;
							}
							myActionbar.setRefreshTextView("确定(" + count + ")");
							// Redraws the rows so every icon matches the flags changed above.
							notifyDataSetChanged();
						}
					});
				}
				return v;
			}

			class ViewHold {
				ImageView ivCheck;
				TextView tvName;
				TextView tvDesc;
			}

		});
	}

	private class GetServiceInfoTask2 extends
			AsyncTask<Void, Void, ResultModel<ArrayList<ServicePackageBean>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(
				Void... params) {
			List<Object> list = new ArrayList<Object>();
			// A re-sign always queries renewal packages by teamId, whatever whereYouFrom holds.
			if (isReSign) {
				Map<String, Object> conditionMap = new HashMap<String, Object>();
				conditionMap.put("teamId", teamid);
				list.add(conditionMap);
				return HttpApi2.parserArray(ServicePackageBean.class,
						"*.jsonRequest", "pcn.pcnSignRenewService",
						"getSignRenewSpPack", list);
			} else {
				if (whereYouFrom == SIGNED) {
					list.add(mpiId);
					return HttpApi2.parserArray(ServicePackageBean.class,
							"*.jsonRequest", "pcn.pcnSignResidentPackService",
							"getSignResidentPack", list);
				} else if (whereYouFrom == SIGNING) {
					list.add(applyId);
					return HttpApi2.parserArray(ServicePackageBean.class,
							"*.jsonRequest", "pcn.residentSignService",
							"querySignApplyPackage", list);
				} else {
					// In the unsigned case the teamid extra is sent as spId, with spType fixed at
					// 2.
					Map<String, Object> conditionMap = new HashMap<String, Object>();
					conditionMap.put("spId", teamid);
					conditionMap.put("spType", 2);
					list.add(conditionMap);
					return HttpApi2.parserArray(ServicePackageBean.class,
							"*.jsonRequest", "pcn.pcnSpPackService",
							"spPackList", list);
				}
			}
		}

		@Override
		protected void onPostExecute(
				ResultModel<ArrayList<ServicePackageBean>> result) {
			super.onPostExecute(result);
			// Reset to an empty list first, so setServiceList and the adapter get a list even when
			// the request fails or returns nothing; the screen then shows no rows.
			serviceList = new ArrayList<ServicePackageBean>();
			if (result.statue == 1 && result.list != null) {
				if (result.list.size() > 0) {
					serviceList = result.list;
				} else {
					Toast.makeText(baseContext, "服务包信息为空", 0).show();
				}
			} else {
				result.showToast(baseContext);
			}
			setServiceList();
		}
	}
}

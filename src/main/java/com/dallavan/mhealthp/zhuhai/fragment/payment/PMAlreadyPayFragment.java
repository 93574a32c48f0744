/*
 * Shows a fixed list of paid-record categories for one hospital and family member, and opens the
 * record screen for the tapped row. onCreateView inflates the layout and reads both objects from
 * the arguments. It then creates the adapter, attaches it and sets the click listener in that
 * order, because each step needs the view from the one before. Page visits are reported to the
 * analytics agent on resume and pause.
 */
package com.dallavan.mhealthp.zhuhai.fragment.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMAlreadyPayRecordActivity;
import com.dallavan.mhealthp.zhuhai.adapter.payment.PMListViewAlreadyPayAdapter;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.umeng.analytics.MobclickAgent;

public class PMAlreadyPayFragment extends BaseFragment implements View.OnClickListener {

	private View mView;
	private String service_id = "hcn.diagnosisPayTrade";
	private String service_method = "getPayedRecords";
	
	private ListView lv_listView;
	private PMListViewAlreadyPayAdapter pmListViewAlreadyPayAdapter;
	private HosVo hosVo;
	private FamilyVo familyVo;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pm_alreadypay, container, false);
		// Without arguments, hosVo and familyVo stay null and are passed on to the record screen
		// as null extras.
		if(getArguments() != null){
			hosVo = (HosVo) getArguments().getSerializable("hosVo");
			familyVo = (FamilyVo) getArguments().getSerializable("familyVo");
		}
		initID();
		initData();
		initListener();
		return mView;
	}	

	private void initID() {
		lv_listView = (ListView) mView.findViewById(R.id.lv_listview);
		pmListViewAlreadyPayAdapter = new PMListViewAlreadyPayAdapter(getActivity());
	}
	
	private void initData() {
		lv_listView.setAdapter(pmListViewAlreadyPayAdapter);
	}

	private void initListener() {
		lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(getActivity(),PMAlreadyPayRecordActivity.class);
				
				// Row 0 opens today's payment records, row 1 unexecuted records and row 2 the
				// history. Each of these rows passes both objects, while any other row starts the
				// record screen with no extras.
				if(position == 0){
					intent.putExtra("type", "今日支付记录");
					intent.putExtra("vo", hosVo);
					intent.putExtra("familyVo", familyVo);
					
				}else if(position == 1){
					intent.putExtra("type", "未执行记录");
					intent.putExtra("vo", hosVo);
					intent.putExtra("familyVo", familyVo);
					
				}else if(position == 2){
					intent.putExtra("type", "历史记录");
					intent.putExtra("vo", hosVo);
					intent.putExtra("familyVo", familyVo);
				}
				
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void startHint(){
	
	}

	@Override
	public void endHint(){
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one used in onPause so the analytics agent can pair the
		// start and end events.
		MobclickAgent.onPageStart("PMAlreadyPayFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PMAlreadyPayFragment");
	}

	@Override
	public void onClick(View view) {
		
	}
}

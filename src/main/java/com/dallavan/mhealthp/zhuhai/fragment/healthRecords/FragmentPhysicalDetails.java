/*
 * Shows physical-examination department details in a ListView whose adapter is bound to list1.
 * createDetailsView replaces list1's contents in place and notifies the adapter, and setShow flips
 * one row's is_show flag and redraws. Both need findView to have run in onActivityCreated, because
 * the adapter is created there.
 */
package com.dallavan.mhealthp.zhuhai.fragment.healthRecords;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.healthRecords.PhysicalDetailsAdapter;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.PhyDeptDetailsVo;

import java.util.ArrayList;
import java.util.List;

public class FragmentPhysicalDetails extends BaseFragment {

	View mainView;
	private ListView lv;
	LayoutInflater mInflater;
	PhysicalDetailsAdapter adapter;
	/**
	 * The adapter keeps this same list instance; the list is only cleared and refilled, never
	 * reassigned.
	 */
	List<PhyDeptDetailsVo> list1 = new ArrayList<>();

	@Override
	public void startHint() {

	}

	@Override
	public void endHint() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.fragment_physical_details,container,false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		findView();
	}

	private void findView() {
		lv = (ListView) mainView.findViewById(R.id.lv_phy_details);
		adapter=new PhysicalDetailsAdapter(getActivity(),list1);
		lv.setAdapter(adapter);
	}

	public void setShow(int position, boolean is_show){
		// position must index an existing row in list1, or get throws.
		list1.get(position).is_show = is_show;
		adapter.notifyDataSetChanged();
	}

	public void createDetailsView(List<PhyDeptDetailsVo> list){
		list1.clear();
		list1.addAll(list);
		adapter.notifyDataSetChanged();

	}


}

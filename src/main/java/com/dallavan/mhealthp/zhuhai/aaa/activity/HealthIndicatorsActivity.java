/*
 * Shows health indicator ranges for the signed family members of the logged-in user, one member at
 * a time. On start it queries the family list, keeps members whose status is "2" and moves the
 * member whose mpiId arrived as "Key1" to the front. It then draws a row of avatars with the first
 * one highlighted and fetches that member's indicators. Tapping another avatar moves the highlight
 * and refetches. Both requests run as AsyncTasks that are cancelled in onDestroy, and their
 * results drive the loading, empty and toast states.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.healthyindicators.HealthyIndicatorsBean;
import com.dallavan.mhealthp.zhuhai.model.healthyindicators.HealthyIndicatorsDataBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthIndicatorsActivity extends BaseActivity {
    RelativeLayout rlAll;
    GetFamilyInfoTask getFamilyInfoTask;
    GetHealthyDataTask gethealthyDataTask;
    LinearLayout llHead;//成员头像
    /**
     * The filtered family list; index and each avatar's tag are positions in this list.
     */
    ArrayList<FamilymenberVo> familymenberVos;
    LinearLayout llHealthy;
    /**
     * The member id from "Key1"; it decides which member is placed first and loaded first.
     */
    String mpiId;
    /**
     * The position of the highlighted avatar. It starts at 0, which after sortFamily is the
     * requested member when one matches.
     */
    int index=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_healthy_indicators);
		mpiId=getIntent().getStringExtra("Key1");
		initUI();
		showLoadView();
		getFamilyInfoTask=new GetFamilyInfoTask();
		getFamilyInfoTask.execute();
	}

	
	private void initUI(){
		addActionBar("健康指标");
		llHead=(LinearLayout) findViewById(R.id.ll_head);
		llHealthy=(LinearLayout) findViewById(R.id.detail);
		rlAll=(RelativeLayout) findViewById(R.id.rel_data);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled so their callbacks do not update views after the screen is
        // gone; the field holds only the most recently started health task.
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(gethealthyDataTask);
    }
    	
    /**
     * For example, members A, B, C with mpiId equal to C's become C, A, B, and C is fetched. If no
     * member matches, the order is kept and the first member is loaded.
     */
    public void sortFamily(){//将mpiId对应的成员排到第一位
    	FamilymenberVo f=null;
    	for(FamilymenberVo vo:familymenberVos){
    		if(vo.getMpiId().equals(mpiId)){
    			f=vo;
    			break;
    		}
    	}
    	if(f!=null){
    		familymenberVos.remove(f);
    		familymenberVos.add(0, f);
    	}
    	initHead();
    	gethealthyDataTask=new GetHealthyDataTask();
    	gethealthyDataTask.execute(familymenberVos.get(0).getMpiId());
    }
    
    private void initHead() {
	    // The whole row is rebuilt on each call. The selected position uses the large layout with
	    // green name text, and every other position uses the small layout with gray text.
	    llHead.removeAllViews();
		for (int i = 0; i < familymenberVos.size(); i++) {
			final int innerI = i;
			View item;
			TextView mTvName;
			if(i==index){
				item=View.inflate(baseContext, R.layout.aaa_item_mydoctor_head, null);
				mTvName=(TextView) item.findViewById(R.id.tv_name);
				mTvName.setTextColor(getResources().getColor(R.color.green20));
			}else{
				item=View.inflate(baseContext, R.layout.aaa_item_mydoctor_head_little, null);
				mTvName=(TextView) item.findViewById(R.id.tv_name);
				mTvName.setTextColor(getResources().getColor(R.color.gray_text));
			}
	    	RelativeLayout rl=(RelativeLayout) item.findViewById(R.id.ll_main);
	    	RoundImageView mIvHead=(RoundImageView) item.findViewById(R.id.riv_head);
	        // A member whose id number equals the logged-in user's certificate number is labelled
	        // 我 instead of by name.
	        if (AppApplication.userInfoVo.certificate.certificateNo
	                .equals(familymenberVos.get(i).getIdOrNo())) {
	            mTvName.setText("我");
	        } else {
	            mTvName.setText(familymenberVos.get(i).getPersonName());	            
	        }
	        BitmapUtil.showNetWorkImage(baseContext, mIvHead, "https://upload-host.example/hcn-web/upload/"+ familymenberVos.get(i).getAvatar(), R.drawable.avatar_none);
	        // The tag stores the position so the click handler can compare it with index.
	        item.setTag(i);
	        item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int a=(Integer)v.getTag();
					// A tap on the avatar that is already selected does nothing. A tap on another
					// avatar redraws the row to move the highlight and fetches that member's
					// indicators.
					if(index!=a){//选中不同的
						index=a;
						initHead();
						gethealthyDataTask=new GetHealthyDataTask();
						gethealthyDataTask.execute(familymenberVos.get(innerI).getMpiId());
					}
				}
			});
	        llHead.addView(item);
		}
	}

	@Override
	public void findView() {
	}
	

	private class GetHealthyDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HealthyIndicatorsBean>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<HealthyIndicatorsBean>> doInBackground(String... params) {
			List<Object> list = new ArrayList<>();
			// The member's mpiId is the only argument sent to residentHpiList.
			list.add(params[0]);
			return HttpApi2.parserArray(HealthyIndicatorsBean.class, "*.jsonRequest", "pcn.appPcnHpiService", "residentHpiList", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<HealthyIndicatorsBean>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// statue 1 is success. A successful but empty list only shows 暂无健康数据 and leaves the
			// indicator area unchanged.
			if (result.statue == 1) {
				if (result.list != null && result.list.size() > 0) {
					setHealthyData(result.list);
				} else {
					Toast.makeText(baseContext, "暂无健康数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(baseContext, "获取健康数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Replaces the indicator area with one block per indicator type, and each block has a row per
	 * item showing name, lowerLimit-upperLimit and unit. For example, limits 3.9 and 6.1 display
	 * as 3.9-6.1.
	 */
	private void setHealthyData(List<HealthyIndicatorsBean> healthyBeans) {
		llHealthy.removeAllViews();
		for (int i = 0; i < healthyBeans.size(); i++) {
			HealthyIndicatorsBean healthyBean = healthyBeans.get(i);
			View itemHealthyView = LayoutInflater.from(this).inflate(R.layout.layout_healthy_indicators_item, null);
			TextView tvType = (TextView) itemHealthyView.findViewById(R.id.type);
			tvType.getPaint().setFakeBoldText(true);
			tvType.setText(healthyBean.typeName);
			LinearLayout llItem = (LinearLayout) itemHealthyView.findViewById(R.id.item);
			View line = (View)itemHealthyView.findViewById(R.id.line);
			// The separator is hidden on the first block only, so lines appear between blocks and
			// not above the first.
			if(i == 0){
				line.setVisibility(View.GONE);
			}else{
				line.setVisibility(View.VISIBLE);
			}
			for (HealthyIndicatorsDataBean subBean : healthyBean.getItemList()) {
				View view = LayoutInflater.from(this).inflate(R.layout.layout_healthy_indicators_data, null);
				((TextView) view.findViewById(R.id.name)).setText(subBean.hpiName);
				((TextView) view.findViewById(R.id.num)).setText(subBean.lowerLimit + "-" + subBean.upperLimit);
				((TextView) view.findViewById(R.id.unit)).setText(subBean.hpiUnit);
				llItem.addView(view);
			}
			llHealthy.addView(itemHealthyView);
		}
	}

	private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {

			List<Object> list = new ArrayList<>();
			// The arguments are sent in order: the fixed "hcn.zhuhai" string, then the logged-in
			// user's id.
			list.add("hcn.zhuhai");
			list.add(loginUserVo.userId);

			return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest", "pcn.residentSignService", "queryFamily", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
			super.onPostExecute(result);
			if (result.statue == 1 && result.list != null) {
				if (result.list.size() > 0) {
					familymenberVos = new ArrayList<FamilymenberVo>();
					for (FamilymenberVo familymenberVo : result.list) {
						// Only members with status "2" are kept; a null status is skipped before
						// equals is called.
						if (familymenberVo.getStatus() != null && familymenberVo.getStatus().equals("2")) {
							familymenberVos.add(familymenberVo);
						}
					}
					// Every path except a non-empty filtered list ends on the 暂无健康指标 empty view.
					// The indicator container is hidden only when the filter removes everyone.
					if (familymenberVos.size() > 0) {
						sortFamily();
						hideLoadView();
					} else {
						rlAll.setVisibility(View.GONE);
						showEmptyView("暂无健康指标", R.drawable.icon_404_wsj);
					}
				} else {
					Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
					showEmptyView("暂无健康指标", R.drawable.icon_404_wsj);
				}
			} else {
				Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
				showEmptyView("暂无健康指标", R.drawable.icon_404_wsj);
			}
		}
	}
}

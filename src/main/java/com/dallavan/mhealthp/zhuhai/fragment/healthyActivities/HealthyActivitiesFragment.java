/*
 * Shows a paged, pull-to-refresh list of health activities filtered by a tag code and opens a
 * detail screen when an item is tapped. newInstance stores the code in the arguments and initUI
 * reads it back before the list loads. The adapter binds each item's fields, and both pull
 * directions go through loadData to the remote activities service.
 */
package com.dallavan.mhealthp.zhuhai.fragment.healthyActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.ylibs.core.BaseRecyclerFragment;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.core.recycler.RecyclerDivider;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.mhealthp.zhuhai.base.MyBaseRecycleFragment;
import com.dallavan.mhealthp.zhuhai.model.service.HealthyActivitiesVo;
import com.dallavan.mhealthp.zhuhai.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthyActivitiesFragment extends MyBaseRecycleFragment<HealthyActivitiesVo> {
	/**
	 * Category code sent as the "atype" request filter; it is an empty string when the argument is
	 * missing.
	 */
	private String tagCode;

	public static HealthyActivitiesFragment newInstance(String code) {
		HealthyActivitiesFragment fragment = new HealthyActivitiesFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key1", code);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initUI() {
		tagCode = getArguments().getString("key1", "");
		GONE($(R.id.title_bar_layout));

		setAutoLoadMore();
		setDividerShow();
	}

	@Override
	public BaseRecyclerFragment setDividerShow() {
		RecyclerDivider divider = new RecyclerDivider();
		// 15 dp is converted to pixels for the screen density, so the 1-pixel grey divider starts
		// inset from the left edge.
		divider.setMarginLeft(DensityUtil.dip2px(mContext, 15));
		divider.setColor(ContextCompat.getColor(mContext, R.color.grey_stroke))
				.setSize(1);

		((RecyclerView) mRecyclerView.getRefreshableView())
				.addItemDecoration(divider);
		return this;
	}

	@Override
	protected BaseAdapter<HealthyActivitiesVo> initAdapter() {
		return new BaseAdapter<HealthyActivitiesVo>(mContext) {
			@Override
			public void bindView(View view, int i, final HealthyActivitiesVo
					activitiesVo) {
				NetImageView imageView = ViewHolder.get(view, R.id.img);
				// The item's image path is appended to a fixed upload base address and loaded at
				// 180x120 with corner rounding 2, using the default picture as the fallback.
				imageView.resize(180, 120).loadWithRounded("https://health-portal.example/hcn-web/upload/" + activitiesVo.img,
						R.drawable
						.pic_default,
						2);
				setText(view, R.id.title, activitiesVo.title);
				setText(view, R.id.views, "阅读量 " + activitiesVo.getReadCount());

				// createDt is expected in yyyy-MM-dd HH:mm:ss form and only its yyyy-MM-dd part is
				// shown; the date view is not set when the field is empty.
				if (!TextUtils.isEmpty(activitiesVo.createDt)) {
					setText(view, R.id.date, DateFormatUtils.formatDateStr
							(activitiesVo.createDt,
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				}
				setText(view, R.id.author, activitiesVo.createUser);

				setOnClick(view, activitiesVo, i);
			}

			@Override
			public int getLayoutId() {
				return R.layout.item_healthy_news;
			}
		};
	}

	@Override
	public void onListItemPartClick(View view, Object o, int i) {
		final HealthyActivitiesVo activitiesVo = (HealthyActivitiesVo) o;
		Intent intent = new Intent(mContext, HealthyNewsDetailActivity.class);
		// 702 goes under key1 and the tapped item under key2 for the detail screen.
		intent.putExtra("key1", 702);
		intent.putExtra("key2", activitiesVo);
		getActivity().startActivityForResult(intent, 100);
		// After half a second the tapped item's read count is raised by one locally and the list
		// is rebound, so the new count shows without a reload.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				activitiesVo.readCount++;
				getAdapter().notifyDataSetChanged();
			}
		}, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadData(false);
	}

	public void loadData(boolean b) {
		List<Object> paramsList = new ArrayList<>();
		Map<String, Object> paramsMap = new HashMap<>();
		// true asks for the page after mPage, and false starts again at page 1; the same flag is
		// passed on to getData.
		paramsMap.put("pageNo", b ? mPage + 1 : 1);
		paramsMap.put("pageSize", mPageCount);
		paramsMap.put("atype", tagCode);
		paramsList.add(paramsMap);
		getData(HealthyActivitiesVo.class, "*.jsonRequest", "pcn.pcnHealthActivitiesService",
				"getPcnHealthActivitiesList", paramsList, 2, b);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (mHasNext) {
			loadData(true);
		} else {
			// No request is made here, so the refresh indicator has to be stopped by hand or it
			// would keep spinning.
			showToast("没有更多了");
			getRecyclerView().onRefreshComplete();
		}
	}

	@Override
	protected boolean autoRefresh() {
		return true;
	}
}

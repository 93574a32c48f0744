/*
 * Shows a paged, pull-to-refresh list of health news for one category and opens a detail screen
 * when an item is tapped. newInstance stores the category code in the arguments and initUI reads
 * it back, then hides the title bar and sets up load-more and the divider. Each row shows the list
 * picture, title, read count, issue date and source. Pull-down and pull-up both go through
 * loadData, which requests one page from the remote news service.
 */
package com.dallavan.mhealthp.zhuhai.fragment.healthyNews;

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
import com.dallavan.mhealthp.zhuhai.model.service.HealthyNewsVo;
import com.dallavan.mhealthp.zhuhai.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthyNewsFragment extends MyBaseRecycleFragment<HealthyNewsVo> {
	/**
	 * Category code sent as the "category" filter; getTagCode exposes it to callers.
	 */
	private String tagCode;

	public String getTagCode() {
		return tagCode;
	}

	public static HealthyNewsFragment newInstance(String code) {
		HealthyNewsFragment fragment = new HealthyNewsFragment();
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
		// 15 dp is converted to pixels so the divider lines up with the row content instead of the
		// screen edge.
		divider.setMarginLeft(DensityUtil.dip2px(mContext, 15));
		divider.setColor(ContextCompat.getColor(mContext, R.color.grey_stroke))
				.setSize(1);

		((RecyclerView)mRecyclerView.getRefreshableView()).addItemDecoration(divider);
		return this;
	}

	@Override
	protected BaseAdapter<HealthyNewsVo> initAdapter() {
		return new BaseAdapter<HealthyNewsVo>(mContext) {
			@Override
			public void bindView(View view, int i, final HealthyNewsVo
					newsEntity) {
				NetImageView imageView = ViewHolder.get(view, R.id.img);
				// The picture path listpic is appended to a fixed upload base address and drawn at
				// 180x120 with rounding 2, with pic_default as the placeholder.
				imageView.resize(180, 120).loadWithRounded("https://health-portal.example/hcn-web/upload/" + newsEntity.listpic,
						R.drawable
								.pic_default,
						2);
				setText(view, R.id.title, newsEntity.title);
				setText(view, R.id.views, "阅读量 " + newsEntity.getReadCount());

				// issuanceTime in yyyy-MM-dd HH:mm:ss form is cut down to its yyyy-MM-dd part; an
				// empty value leaves the date view unset.
				if (!TextUtils.isEmpty(newsEntity.issuanceTime)) {
					setText(view, R.id.date, DateFormatUtils.formatDateStr
							(newsEntity.issuanceTime,
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				}
				setText(view, R.id.author, newsEntity.source);

				setOnClick(view, newsEntity, i);
			}

			@Override
			public int getLayoutId() {
				return R.layout.item_healthy_news;
			}
		};
	}

	@Override
	public void onListItemPartClick(View view, Object o, int i) {
		final HealthyNewsVo newsVo = (HealthyNewsVo) o;
		Intent intent = new Intent(mContext, HealthyNewsDetailActivity.class);
		// 701 goes under key1 and the tapped item under key2 for the detail screen.
		intent.putExtra("key1", 701);
		intent.putExtra("key2", newsVo);
		getActivity().startActivityForResult(intent, 100);
		// Half a second after launching the detail screen, the local read count is raised by one
		// and the adapter rebinds, so the list shows the new count without asking the server.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				newsVo.readCount++;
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
		// true requests the page after mPage, and false restarts at page 1; the flag is also
		// handed to getData.
		paramsMap.put("pageNo", b ? mPage + 1 : 1);
		paramsMap.put("pageSize", mPageCount);
		paramsMap.put("category", tagCode);
		paramsList.add(paramsMap);
		getData(HealthyNewsVo.class, "*.jsonRequest", "pcn.pcnHealthNewsService",
				"getPcnHealthNewsListForApp", paramsList, 2, b);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Always asks for the next page, without checking whether one exists.
		loadData(true);
	}

	@Override
	protected boolean autoRefresh() {
		return true;
	}
}

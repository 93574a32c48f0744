/*
 * Lists the user's downward-transfer applications with status 3 or 4, loaded page by page from
 * findDownExchangeApplyList on hms.sendDownExchange into a pull-to-refresh list. Once the view
 * exists, startHint fires a first refresh. A pull-down reloads from the first page and replaces
 * the rows. Reaching the bottom starts a pull-up that appends the next page. The page, isRefersh
 * and isCanLoadMore fields carry state between the scroll listener, both refresh callbacks and the
 * response handler. When the view is destroyed, HttpUtils.cancelHttpRequest is called.
 */
package com.dallavan.mhealthp.zhuhai.fragment.transferConsultation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.transferConsultation.DownTransferDetailsActivity;
import com.dallavan.mhealthp.zhuhai.adapter.transferConsultation.DownTransferAdapter;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment2;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.BaseDownTransferVo;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.DownTransferVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownTransferFragment extends BaseFragment2 implements PullToRefreshBase.OnRefreshListener2 {

    public PullToRefreshRecyclerView mRecyclerView;
    /**
     * Number of pages loaded so far. A request sends page + 1, so the first request sends pageNo
     * 1, and each non-empty response adds one.
     */
    private int page = 0;
    private int pageSize = 10;
    private boolean isPrepared;
    /**
     * Chooses between replacing rows (true, pull-down) and appending them (false, pull-up) when
     * the response arrives.
     */
    private boolean isRefersh = true;
    /**
     * Turns false once a page comes back shorter than pageSize or empty, and the scroll listener
     * only loads more while it is true.
     */
    private boolean isCanLoadMore = true;
    /**
     * After one successful load, startHint no longer starts a refresh, so coming back to this tab
     * keeps the rows.
     */
    private boolean isFristLoadSuccess = false;
    private DownTransferAdapter downTransferAdapter;

    @Override
    public void startHint() {
        /* 懒加载 */
        //(isPrepared && isReceiver) 为true说明 mainView被初始化完成了
        if (isPrepared && isReceiver && !isFristLoadSuccess) {
            // Posting with a 500 ms delay lets the view finish attaching before the refresh
            // indicator shows and the load begins.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setRefreshing(true);
                }
            }, 500);

        }
    }

    @Override
    public void endHint() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_transfer, container, false);
        findView();
        // Must be set before startHint runs, because the lazy-load check requires it.
        isPrepared = true;
        startHint();
        return mainView;
    }

    private void findView() {
        getArguments();
        downTransferAdapter = new DownTransferAdapter(mContext);
        mRecyclerView = $(R.id.recyclerview);
        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.getRefreshableView().setAdapter(downTransferAdapter);
        downTransferAdapter.setItemClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object object, int position) {
                DownTransferVo item = (DownTransferVo) object;
                Intent intent = new Intent(mContext, DownTransferDetailsActivity.class);
                // The tapped row's DownTransferVo goes into the Intent under the key item, which
                // the details screen must read with the same key.
                intent.putExtra("item", item);
                mContext.startActivity(intent);
            }
        });
        mRecyclerView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically with direction 1 asks about scrolling down, so false means
                // the end of the list has been reached.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {//到底部触发上拉加载
                    if (isCanLoadMore) {//还有更多数据
                        // Switching to end mode before the posted setRefreshing makes the refresh
                        // act as a pull-up, so onPullUpToRefresh loads the next page.
                        mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.setRefreshing(true);
                            }
                        });
                    }
                }
            }
        });
    }

    /* 下啦 */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Goes back to page 0 so the reload asks for pageNo 1.
        page = 0;
        isRefersh = true;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Page is kept as it is, so after one loaded page this request asks for pageNo 2.
        isRefersh = false;
        getData();
    }

    private void getData() {
        List<Object> params = new ArrayList<>();
        Map<String, Object> pa = new HashMap<>();
        // These key names are lowercase, unlike the consultation query, and status 3,4 is sent as
        // one comma-separated string. The user info must be set before loading, or the chained
        // field reads throw.
        pa.put("idcard", AppApplication.userInfoVo.certificate.certificateNo);
        pa.put("patientname", AppApplication.userInfoVo.personName);
        pa.put("pageNo", page + 1);
        pa.put("pageSize", pageSize);
        pa.put("status", "3,4");
        params.add(pa);
        HttpUtils.addSubscriptionPost(3, "hms.sendDownExchange", "findDownExchangeApplyList", params, new HttpSubscriber<JsonResultVo<BaseDownTransferVo>>() {
            @Override
            protected void onLoadError(String ex) {
                mRecyclerView.onRefreshComplete();
                // On an error, a refresh falls back to the empty placeholder, while a pull-up
                // keeps the current rows and toasts the message.
                if (isRefersh) {
                    mRecyclerView.setEmptyView(showEmptyView("暂无数据"));
                } else {
                    showToast(ex);
                }
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<BaseDownTransferVo> data) {
                mRecyclerView.onRefreshComplete();
                isFristLoadSuccess = true;
                // A null at any level or zero rows takes the else branch and leaves page
                // unchanged.
                if (data != null && data.getData() != null && data.getData().getData() != null && data.getData().getData().size() > 0) {
                    page++;
                    mRecyclerView.hideEmptyView();
                    // Fewer rows than pageSize marks the last page. For example, 4 rows with
                    // pageSize 10 stops further loading and leaves only pull-down, while a full 10
                    // rows enables both ends.
                    if (pageSize > data.getData().getData().size()) {//没有更多数据l
                        isCanLoadMore = false;
                        mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        isCanLoadMore = true;
                        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Old rows are cleared only after new data has arrived, so a refresh never
                    // shows a blank list in between.
                    if (isRefersh) {
                        downTransferAdapter.clear();
                    }
                    downTransferAdapter.addItems(data.getData().getData());
                } else {
                    // An empty pull-up happens when the previous page held exactly pageSize rows.
                    // Loading then stops and a toast says there is no more.
                    if (isRefersh) {
                        downTransferAdapter.clear();
                        mRecyclerView.setEmptyView(showEmptyView("暂无数据"));
                    } else {
                        showToast("没有更多了");
                        isCanLoadMore = false;
                        mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called when the view is torn down. What it cancels is decided inside HttpUtils.
        HttpUtils.cancelHttpRequest();
    }
}

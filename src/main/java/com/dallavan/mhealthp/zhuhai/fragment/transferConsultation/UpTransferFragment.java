/*
 * Shows the signed-in user's upward referral applications in a pull-to-refresh list, ten at a
 * time. Pulling down resets to the first page and replaces the rows. Pulling up, or scrolling to
 * the bottom, asks for the next page and appends it. The page counter and the refresh/load-more
 * flags are shared between those triggers and the one network callback in getData, which uses the
 * page size to decide whether more pages exist. The first load waits until onCreateView has built
 * the view and the inherited isReceiver flag is set, and it stops repeating once any response has
 * succeeded.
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
import com.dallavan.mhealthp.zhuhai.activity.transferConsultation.UpTransferDetailsActivity;
import com.dallavan.mhealthp.zhuhai.adapter.transferConsultation.UpTransferAdapter;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment2;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.BaseUpTransferVo;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.UpTransferVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 向上转诊
 */

public class UpTransferFragment extends BaseFragment2 implements PullToRefreshBase.OnRefreshListener2 {

    public PullToRefreshRecyclerView mRecyclerView;
    private UpTransferAdapter upTransferAdapter;
    /**
     * Number of pages loaded so far. The request asks for page + 1, and the counter grows only
     * when a response brings rows.
     */
    private int page = 0;
    private int pageSize = 10;
    /**
     * True while the pending request replaces the list (pull-down), false when it appends the next
     * page.
     */
    private boolean isRefersh = true;
    /**
     * Cleared once a page returns fewer than pageSize rows or none. That also stops the
     * bottom-of-list trigger from firing.
     */
    private boolean isCanLoadMore = true;
    /**
     * Set at the end of view creation, so startHint does nothing before the list exists.
     */
    private boolean isPrepared;
    /**
     * Set on any successful response, even an empty one, so later startHint calls don't start
     * another automatic refresh.
     */
    private boolean isFristLoadSuccess = false;

    @Override
    public void startHint() {
        // The automatic refresh runs only when the view is built and the inherited isReceiver flag
        // is set. The 500 ms delay is posted on the list view itself.
        if (isPrepared && isReceiver) {
            if (!isFristLoadSuccess) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setRefreshing(true);
                    }
                }, 500);
            }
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
        isPrepared = true;
        // Retried here because an earlier startHint call, made before isPrepared was true, did
        // nothing.
        startHint();
        return mainView;
    }

    private void findView() {
        mRecyclerView = (PullToRefreshRecyclerView) $(R.id.recyclerview);
        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setOnRefreshListener(this);
        upTransferAdapter = new UpTransferAdapter(mContext);
        // A row click opens the details screen with the clicked row under the extra key "item".
        // The cast assumes the adapter holds only UpTransferVo rows.
        upTransferAdapter.setItemClick((v, item, position) -> {
            UpTransferVo upTransferVo = (UpTransferVo) item;
            Intent dit = new Intent(mContext, UpTransferDetailsActivity.class);
            dit.putExtra("item", upTransferVo);
            mContext.startActivity(dit);
        });
        mRecyclerView.getRefreshableView().setAdapter(upTransferAdapter);
        mRecyclerView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {// 没有垂直方向的滚动
                    // Runs only while more pages exist. The mode is switched to pull-from-end
                    // first, and then the refresh is posted to the view.
                    if (isCanLoadMore) {
                        //加载下一页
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting page makes getData request pageNo 1 again.
        page = 0;
        isRefersh = true;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // page is left unchanged, so the request asks for the page after the last non-empty one.
        isRefersh = false;
        getData();
    }

    private void getData() {
        // The parameters travel as a one-element list holding a map. The service and method names
        // go to HttpUtils as given.
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // Reads the static user info on AppApplication, which must be filled before any load
        // starts.
        map.put("idCard", AppApplication.userInfoVo.certificate.certificateNo);
        map.put("patientName", AppApplication.userInfoVo.personName);
        // page counts loaded pages from 0, so page 0 requests pageNo 1 and page 2 requests pageNo
        // 3.
        map.put("pageNo", page + 1);
        map.put("pageSize", pageSize);
        map.put("status", "3,4,5,9,11");
        list.add(map);
        HttpUtils.addSubscriptionPost(3, "hms.sendUpExchange", "findUpExchangeApplyList", list,
                new HttpSubscriber<JsonResultVo<BaseUpTransferVo>>() {
                    @Override
                    protected void onLoadError(String msg) {
                        // The refresh indicator is closed first on every path.
                        mRecyclerView.onRefreshComplete();
                        // A failed refresh shows the empty view. A failed load-more keeps the
                        // existing rows and shows the message instead.
                        if (isRefersh) {
                            mRecyclerView.setEmptyView(showEmptyView("暂无数据"));
                        } else {
                            showToast(msg);
                        }
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<BaseUpTransferVo> jsonResultVo) {
                        mRecyclerView.onRefreshComplete();
                        isFristLoadSuccess = true;
                        if (jsonResultVo != null) {
                            if (jsonResultVo.getData() != null &&
                                    jsonResultVo.getData().getData() != null &&
                                    jsonResultVo.getData().getData().size() > 0) {
                                // Advance only for a non-empty page, so the next load-more asks
                                // for the following page number.
                                page++;

                                mRecyclerView.hideEmptyView();
                                // A short page ends paging. With pageSize 10, a page of 7 rows
                                // means no more pages, and only pull-down stays enabled. A page of
                                // exactly 10 keeps both directions; an empty next page then ends
                                // paging in the else branch below.
                                if (pageSize > jsonResultVo.getData().getData().size()) {
                                    isCanLoadMore = false;
                                    mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    isCanLoadMore = true;
                                    mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                // On refresh the list is cleared before adding, so new rows
                                // replace old ones. On load-more the rows are appended.
                                if (isRefersh) {
                                    upTransferAdapter.clear();
                                }
                                upTransferAdapter.addItems(jsonResultVo.getData().getData());
                            } else {
                                // Empty result: a refresh clears the list and shows the empty
                                // view, while a load-more reports there is no more and disables
                                // further loading.
                                if (isRefersh) {
                                    upTransferAdapter.clear();
                                    mRecyclerView.setEmptyView(showEmptyView("暂无数据"));
                                } else {
                                    showToast("没有更多了");
                                    isCanLoadMore = false;
                                    mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                        } else {
                            // A null response is handled the same way as an empty page.
                            if (isRefersh) {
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
        // The callbacks in getData use mRecyclerView and the adapter, which belong to the view
        // being destroyed here.
        HttpUtils.cancelHttpRequest();
    }
}

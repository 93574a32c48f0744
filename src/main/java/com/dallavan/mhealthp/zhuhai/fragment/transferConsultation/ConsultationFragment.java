/*
 * Shows the signed-in user's consultation applications in a pull-to-refresh list, fetched one page
 * at a time from findApply on the hms.meetingApply service. startHint starts the first refresh
 * once the view exists and the base-class isReceiver flag is set. A pull-down resets paging and
 * replaces the rows. Reaching the bottom switches the view to end mode and starts a pull-up that
 * appends the next page. The scroll listener, both refresh callbacks and the response handler
 * share page, isRefersh and isCanLoadMore, and isRefersh must be set before getData because the
 * response reads it to choose between replacing and appending rows.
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
import com.dallavan.mhealthp.zhuhai.activity.transferConsultation.ConsulationDetailsActivity;
import com.dallavan.mhealthp.zhuhai.adapter.transferConsultation.ConsulationAdapter;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment2;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.BaseConsulationVo;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.ConsulationVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultationFragment extends BaseFragment2 implements PullToRefreshBase.OnRefreshListener2 {

    public PullToRefreshRecyclerView mRecyclerView;
    /**
     * Counts the pages already loaded. Requests ask for page + 1, so the first request sends
     * pageNo 1.
     */
    private int page = 0;
    private int pageSize = 10;
    private boolean isPrepared;
    /**
     * True for a pull-down, which replaces the rows, and false for a pull-up, which appends them.
     * The response handler reads it only after the request returns.
     */
    private boolean isRefersh = true;
    /**
     * Cleared once a short or empty page arrives, and the bottom-of-list auto load only runs while
     * it is true.
     */
    private boolean isCanLoadMore = true;
    /**
     * Set by the first successful response so that later startHint calls do not reload the list.
     */
    private boolean isFristLoadSuccess = false;
    private ConsulationAdapter consulationAdapter;
    @Override
    public void startHint() {
        /* 懒加载 */
        //(isPrepared && isReceiver) 为true说明 mainView被初始化完成了
        if (isPrepared && isReceiver&&!isFristLoadSuccess) {
            // Posted on the view with a 500 ms delay so the refresh starts after the view is
            // attached, not during onCreateView.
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
        mainView = inflater.inflate(R.layout.fragment_consultation, container, false);
        findView();
        // Marked prepared before startHint so the lazy-load check can pass if the page is already
        // flagged as received.
        isPrepared = true;
        startHint();
        return mainView;
    }

    private void findView() {
        consulationAdapter = new ConsulationAdapter(mContext);
        mRecyclerView = $(R.id.recyclerview);
        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.getRefreshableView().setAdapter(consulationAdapter);
        consulationAdapter.setItemClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object object, int position) {
                ConsulationVo item = (ConsulationVo) object;
                Intent intent = new Intent(mContext, ConsulationDetailsActivity.class);
                // The whole row object goes into the Intent under the key consulationVo, so
                // putExtra needs ConsulationVo to be Serializable or Parcelable.
                intent.putExtra("consulationVo", item);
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
                // Direction 1 asks about scrolling downward, so false means the last row is
                // already showing.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {//到底部触发上拉加载
                    if (isCanLoadMore) {//还有更多数据
                        // End mode is set before the posted setRefreshing so the refresh counts as
                        // a pull-up and reaches onPullUpToRefresh.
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
        mRecyclerView.setEmptyView(showEmptyView("暂无数据"));
    }

    /* 下啦 */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting page to 0 makes the next request ask for pageNo 1 again.
        page = 0;
        isRefersh = true;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Page is left unchanged, so after two full pages page is 2 and this request asks for
        // pageNo 3.
        isRefersh = false;
        getData();
    }

    private void getData() {
        List<Object> params = new ArrayList<>();
        Map<String, Object> pa = new HashMap<>();
        // Reads the certificate number and name from the app-wide user info. Both must be set
        // before any load, or the chained field reads throw a NullPointerException.
        pa.put("idCard", AppApplication.userInfoVo.certificate.certificateNo);
        pa.put("patientName", AppApplication.userInfoVo.personName);
        pa.put("pageNo", page + 1);
        pa.put("pageSize", pageSize);
        pa.put("orderBy", "applyTime");
        params.add(pa);
        // Posts the one-map params list to findApply on hms.meetingApply, and the subscriber below
        // handles both outcomes.
        HttpUtils.addSubscriptionPost(3, "hms.meetingApply", "findApply", params, new HttpSubscriber<JsonResultVo<BaseConsulationVo>>() {
            @Override
            protected void onLoadError(String ex) {
                mRecyclerView.onRefreshComplete();
                // A failed refresh shows the empty placeholder. A failed pull-up keeps the loaded
                // rows and only toasts the error text.
                if (isRefersh) {
                    mRecyclerView.setEmptyView(showEmptyView("暂无数据"));
                } else {
                    showToast(ex);
                }
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<BaseConsulationVo> data) {
                mRecyclerView.onRefreshComplete();
                isFristLoadSuccess=true;
                // A null at any level or an empty list goes to the else branch, so page only
                // advances when rows arrive.
                if (data != null && data.getData() != null && data.getData().getData() != null && data.getData().getData().size() > 0) {
                    page++;
                    mRecyclerView.hideEmptyView();
                    // A page shorter than pageSize is the last one. With pageSize 10, getting 7
                    // rows stops further loads and leaves only pull-down, while exactly 10 rows
                    // keep both directions.
                    if (pageSize > data.getData().getData().size()) {//没有更多数据l
                        isCanLoadMore = false;
                        mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        isCanLoadMore = true;
                        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Old rows are cleared only after a good response, so a refresh keeps them on
                    // screen until the new ones are ready.
                    if (isRefersh) {
                        consulationAdapter.clear();
                    }
                    consulationAdapter.addItems(data.getData().getData());
                } else {
                    // An empty refresh empties the list and shows the placeholder. An empty
                    // pull-up means the previous page held exactly pageSize rows and the server
                    // has nothing more.
                    if (isRefersh) {
                        consulationAdapter.clear();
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
}

/*
 * Base fragment for a paged pull-to-refresh list. getData adjusts the page counter on the UI
 * thread, then runs GetDataTask with positional arguments (class, serviceId, method, token,
 * params, flag, loadMore). On the background thread, the task calls HttpApi or HttpApi2.
 * onPostExecute appends only the new items, updates mHasNext, the empty view and hasFirstLoad.
 * startFirstLoad can trigger an automatic refresh, and both endLoad and onDestroy cancel the
 * running task.
 */
package com.dallavan.mhealthp.zhuhai.base;

import android.os.AsyncTask;

import com.ralvomex.ylibs.core.BaseRecyclerFragment;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseRecycleFragment<T> extends BaseRecyclerFragment {
    //用来做判断用那个http
    public static final int HTTP1 = 1;
    public static final int HTTP2 = 2;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * The page is set here, before the task starts: 1 on refresh, +1 on load-more. A refresh does
     * not reset mHasNext.
     */
    protected void getData(Class clazz, String serviceId, String method, String token, List<Object> params, int flag, boolean mIsLoadMore) {
        if (mIsLoadMore) {
            if (!mHasNext) {
                showToast("没有更多了");
                getRecyclerView().onRefreshComplete();
                return;
            } else {
                mPage++;
            }

        } else {
            mPage = 1;
        }
        getDataTask = new GetDataTask();
        getDataTask.execute(clazz, serviceId, method, token, params, flag, mIsLoadMore);
    }

    @Override
    protected void startFirstLoad() {
        // When autoRefresh() is true, the refresh indicator is switched on after 500 ms.
        // hasFirstLoad is set at once either way.
        if (autoRefresh())
            getRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRecyclerView().setRefreshing(true);
                }
            }, 500);
        hasFirstLoad = true;
    }

    @Override
    protected void endLoad() {
        super.endLoad();
        // The running request is cancelled whenever loading ends.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    protected MyBaseRecycleFragment<T>.GetDataTask getDataTask;

    private class GetDataTask extends AsyncTask<Object, Void, ResultModel<ArrayList<T>>> {
        private boolean isLoadMore;

        @Override
        protected ResultModel<ArrayList<T>> doInBackground(Object... params) {
            ResultModel<ArrayList<T>> model = null;
            isLoadMore = (boolean) params[6];
            List list = null;
            // No pageNo is written into the params here, so the page sent is whatever the caller
            // placed in them.
            if (params[4] == null) {
                list = new ArrayList();
            } else {
                list = (List) params[4];
            }
            if ((int) params[5] == HTTP1) {
                model = HttpApi.parserArray((Class) params[0], (String) params[1], (String) params[2], (String) params[3], list);
            } else if ((int) params[5] == HTTP2) {
                model = HttpApi2.parserArray((Class) params[0], (String) params[1], (String) params[2], (String) params[3], list);
            }
            return model;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<T>> model) {
            getRecyclerView().onRefreshComplete();
            // Marked on every completion, whether it succeeded or failed.
            hasFirstLoad = true;
            if (model != null) {
                if (model.statue != 1) {
                    // A load-more that the server rejects undoes the increment made in getData.
                    if (isLoadMore) mPage--;
                    showToast(model.message);
                    if (!isLoadMore) {
                        getRecyclerView().setEmptyView(showEmptyView(model.message));
                    }
                    return;
                } else if (model.list == null || model.list.size() <= 0) {
                    mHasNext = false;
                    if (isLoadMore) {
                        showToast("没有更多了");
                        return;
                    } else {
                        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                            getAdapter().clear();
                        }
                        getRecyclerView().setEmptyView(showEmptyView("暂无数据"));
                    }
                } else {
                    getRecyclerView().hideEmptyView();
                    // More pages exist while mPageCount × mPage < count, e.g. 10 × 2 = 20 < 25
                    // gives true.
                    mHasNext = mPageCount * mPage >= model.count ? false : true;
                    if (!isLoadMore) {
                        getAdapter().clear();
                    }
                    // Only the new items pass through dealList and are appended, unlike the
                    // activity, which rebuilds the full list.
                    getAdapter().addItems(dealList(model.list));
                }
                if (mIsAutoLoadMore)
                    mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                // A null model means the request failed or the flag matched neither HTTP1 nor
                // HTTP2.
                if (isLoadMore) mPage--;
                showToast("请求失败");
                if (!isLoadMore) {
                    getRecyclerView().setEmptyView(showEmptyView("请求失败"));
                }
            }
        }
    }


    /**
     * Hook for subclasses to change each page's items before they are added; by default it returns
     * them unchanged.
     */
    public List<T> dealList(List<T> list) {
        return list;
    }
}

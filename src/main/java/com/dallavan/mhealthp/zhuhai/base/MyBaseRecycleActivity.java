/*
 * Base activity for a paged list in a pull-to-refresh recycler view. onCreate applies the
 * status-bar setup. getData packs its arguments into an Object array in a fixed order (class,
 * serviceId, method, token, params, flag, loadMore) and runs GetDataTask. On the background
 * thread, the task sets the page counter, writes it into the request's pageNo entry and calls
 * HttpApi or HttpApi2. On the UI thread, onPostExecute merges the result into the adapter and
 * updates mHasNext and the empty view. Subclasses can reshape items through dealList.
 */
package com.dallavan.mhealthp.zhuhai.base;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvomex.ylibs.core.BaseRecyclerActivity;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MyBaseRecycleActivity<T> extends BaseRecyclerActivity {
    /**
     * Holds the task started last, which is the one onDestroy cancels.
     */
    MyBaseRecycleActivity<T>.GetDataTask getDataTask;
    //用来做判断用那个http
    public static final int HTTP1 = 1;
    public static final int HTTP2 = 2;


    /**
     * onCreate 方法中会调用这个方法
     */
    @Override
    protected void setImmersive() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersive();
        //兼容5.0+状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // If setStatusBarDarkTheme returns false, the bar gets ARGB 0x55000000 instead, which is
        // black at alpha 0x55, about a third opaque.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    /**
     * A load-more call with no next page stops the spinner and returns without a request. The page
     * counter is not touched here, because the task changes it.
     */
    public void getData(Class clazz, String serviceId, String method, String token, List<Object> params, int flag, boolean mIsLoadMore) {
        if (mIsLoadMore) {
            if (!mHasNext) {
                showToast("没有更多了");
                getRecyclerView().onRefreshComplete();
                return;
            }
        }
        getDataTask = new GetDataTask();
        getDataTask.execute(clazz, serviceId, method, token, params, flag, mIsLoadMore);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<Object, Void, ResultModel<ArrayList<T>>> {
        private boolean isLoadMore;

        @Override
        protected ResultModel<ArrayList<T>> doInBackground(Object... params) {
            ResultModel<ArrayList<T>> model = null;
            // Index 6 is the loadMore flag. A refresh clears mHasNext and restarts at page 1. A
            // load-more moves the page forward before the request, and onPostExecute steps it back
            // if the request fails.
            isLoadMore = (boolean) params[6];
            if (isLoadMore) {
                mPage++;
            } else {
                mHasNext = false;
                mPage = 1; //刷新 page =1
            }
            List list = null;
            // A null params list becomes an empty one, so the API call always receives a list.
            if (params[4] != null) {
                list = (List) params[4];
            } else {
                list = new ArrayList();
            }
            // 第一个参数为 Map 且含 pageNo 时，写入当前页码
            if (!list.isEmpty() && list.get(0) instanceof Map) {
                // The first element must be a HashMap, because another Map type fails this cast.
                // pageNo is overwritten only when it is already present, e.g. {"pageNo":1} becomes
                // {"pageNo":3} on the second load-more.
                HashMap hashMap = (HashMap) list.get(0);
                if (hashMap.get("pageNo") != null) {
                    hashMap.put("pageNo", mPage);
                }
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
            // The spinner stops first, whatever the outcome.
            getRecyclerView().onRefreshComplete();
            //异常处理
            if (model == null) {
                showToast("请求失败");
                if (!isLoadMore) {
                    getRecyclerView().setEmptyView(showEmptyView("请求失败"));
                } else {
                    // A failed load-more undoes the page increment, so the next attempt asks for
                    // the same page again.
                    mPage--;
                }
                return;
            } else if (model.statue != 1) {
                showToast(model.message);
                if (!isLoadMore) {
                    getRecyclerView().setEmptyView(showEmptyView(model.message));
                } else {
                    mPage--;
                }
                return;
            } else if (model.list == null || model.list.size() <= 0) {
                // An empty result ends paging. On a refresh, it also clears old items and shows
                // the "no data" view.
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
                // More pages exist while pageSize × page < total. With mPageCount 10 and count 25,
                // page 2 gives 20 < 25, so true; page 3 gives 30 >= 25, so false.
                mHasNext = mPageCount * mPage >= model.count ? false : true;
                if (!isLoadMore) {
                    getAdapter().clear();
                }

                // Existing items are put in front of the new ones, then the adapter is refilled
                // with the combined list. dealList therefore always sees the whole list, and
                // model.list is changed in place.
                model.list.addAll(0, getAdapter().getList());

                getAdapter().clear();

                getAdapter().addItems(dealList(model.list));
            }
            // Only reached after a non-empty result or an empty refresh; both failure branches and
            // an empty load-more return earlier.
            if (mIsAutoLoadMore)
                mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }


    /**
     * Hook for subclasses to filter or transform items before display; by default it returns the
     * list unchanged.
     */
    public List<T> dealList(List<T> list) {
        return list;
    }
}

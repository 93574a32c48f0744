/*
 * autoRefresh returns true and each pull-down calls refresh. refresh builds one query map and
 * hands it to getData together with the row class and the service method. Rows render through
 * ServiceEvaluateAdapter. The tag key chooses the query type, and pull-up does nothing.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.evaluate;

import android.view.View;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.evaluate.ServiceEvaluateAdapter;
import com.dallavan.mhealthp.zhuhai.base.MyBaseRecycleFragment;
import com.dallavan.mhealthp.zhuhai.model.EvaluateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 服务评价 / 在线评价：用户的服务评价记录（pcn.baseEvaluationRecordService），
 * 标签键 "service" 查服务记录的评价，"online" 查在线问诊的评价；点一条看评价结果。
 */
public class ServiceEvaluateFragment extends MyBaseRecycleFragment<EvaluateBean> {

    /** Hides the fragment's own title bar (the activity has one); the list comes whole as page 1. */
    @Override
    protected void initUI() {
        GONE($(R.id.title_bar_layout));
        // Only pulling from the start is enabled, matching the empty onPullUpToRefresh.
        getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new ServiceEvaluateAdapter(mContext);
    }

    public void refresh() {
        // A single map argument. userId and mpiId are added only when the matching user object
        // exists, so without a login the query goes out without them.
        List param = new ArrayList();
        Map map = new HashMap();
        if (AppApplication.loginUserVo != null) {
            map.put("userId", AppApplication.loginUserVo.userId);
        }
        if (AppApplication.userInfoVo != null) {
            map.put("mpiId", AppApplication.userInfoVo.mpiId);
        }
        // Any tag key other than "online", including null, queries "service".
        map.put("queryType", "online".equals(getTagKey()) ? "online" : "service");
        param.add(map);
        getData(EvaluateBean.class, "*.jsonRequest", "pcn.baseEvaluationRecordService",
                "queryEvaluationRecordList", param, HTTP2, false);
    }

    /** A row opens the evaluation's result, by its record id. */
    @Override
    public void onListItemPartClick(View v, Object item, int position) {
        // The item is cast to EvaluateBean, and its id is the only value passed to the detail
        // screen.
        IntentHelper.openClass(mContext, EvaluateDetailActivity.class, ((EvaluateBean) item).id);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }
}

/*
 * Shows the logged-in user's appointment evaluations in a pull-to-refresh list that only supports
 * pulling down. Pulling down, and EvaluateActivity after a follow-up evaluation returns OK, both
 * call refresh. refresh sends one map of filter values to the "hcn.evaluation" service's
 * "queryEvaluateList" method, and the rows are parsed as EvaluateListVo. Pulling up and tapping
 * parts of a row do nothing.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.evaluate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.evaluate.AppointEvaluateAdapter;
import com.dallavan.mhealthp.zhuhai.base.MyBaseRecycleFragment;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 预约评价
* */

public class AppointEvaluateFragment extends MyBaseRecycleFragment<EvaluateListVo>{

    @Override
    protected void initUI() {
        // The fragment's own title bar is hidden because EvaluateActivity already adds an action
        // bar above the tab strip.
        GONE($(R.id.title_bar_layout));
        // Only pull-from-start is enabled, so loading more by pulling up is not offered; this
        // matches the empty onPullUpToRefresh.
        getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new AppointEvaluateAdapter(mContext);
    }
    public void refresh(){
        List param = new ArrayList();
        Map map = new HashMap();
        LoginUserVo loginUserVo = AppApplication.loginUserVo;
        // With no logged-in user the map has no "userId" entry, but the request is still sent.
        if(loginUserVo != null)
            map.put("userId",loginUserVo.userId);
        // doctName is always sent as an empty string.
        map.put("doctName","");
        param.add(map);
        // The parameter list holds exactly one element, the filter map built above.
        getData(EvaluateListVo.class, "*.jsonRequest", "hcn.evaluation", "queryEvaluateList", param,1 ,false);
    }

    @Override
    public void onListItemPartClick(View v, Object item, int position) {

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

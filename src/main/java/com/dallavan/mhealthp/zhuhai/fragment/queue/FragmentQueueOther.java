/*
 * Department queue page. It requests getDeptQueue with only the chosen hospital's orgId, sending
 * no user id, and shows each department's call status in a DeptQueueAdapter.
 */
package com.dallavan.mhealthp.zhuhai.fragment.queue;

import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.adapter.queue.DeptQueueAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.queue.DeptQueueVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人队列：所选医院各科室的叫号情况
 */
public class FragmentQueueOther extends QueuePageFragment<DeptQueueVo> {
    private DeptQueueAdapter adapter;

    @Override
    protected void initList() {
        adapter = new DeptQueueAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ResultModel<List<DeptQueueVo>> request() {
        List<Object> params = new ArrayList<>();
        params.add(hosVo.orgId);
        // Runs on LoadTask's background thread. hosVo is never null here, because load returns
        // before starting the task when it is.
        return HttpApi.parserArray(DeptQueueVo.class, "*.jsonRequest", SERVICE_ID, "getDeptQueue", params);
    }

    @Override
    protected void show(List<DeptQueueVo> list) {
        adapter.setmList(list);
    }

    @Override
    protected String emptyText() {
        return "该医院暂无科室排队信息";
    }
}

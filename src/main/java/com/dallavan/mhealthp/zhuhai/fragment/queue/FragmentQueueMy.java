/*
 * Queue page for the current patient. It requests getMyQueue with the hospital's orgId and the
 * user's mpiId, then shows the rows in a QueueAdapter.
 */
package com.dallavan.mhealthp.zhuhai.fragment.queue;

import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.adapter.queue.QueueAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.queue.QueueVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的队列：当前用户在所选医院的排队（我的序号、当前序号）
 */
public class FragmentQueueMy extends QueuePageFragment<QueueVo> {
    private QueueAdapter adapter;

    @Override
    protected void initList() {
        // Passes null as the row click listener, unlike FragmentSignNumber, which passes one that
        // signs in.
        adapter = new QueueAdapter(getActivity(), null);
        listView.setAdapter(adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ResultModel<List<QueueVo>> request() {
        List<Object> params = new ArrayList<>();
        // Parameters go by position: orgId first, then mpiId, which is an empty string when no
        // user info is loaded.
        params.add(hosVo.orgId);
        params.add(mpiId());
        return HttpApi.parserArray(QueueVo.class, "*.jsonRequest", SERVICE_ID, "getMyQueue", params);
    }

    @Override
    protected void show(List<QueueVo> list) {
        adapter.setmList(list);
    }

    @Override
    protected String emptyText() {
        return "该医院暂无您的排队信息";
    }
}

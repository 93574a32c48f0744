/*
 * Sign-in page. It lists the user's registrations that can be signed in from getSignList, and a
 * row's button starts a SignTask for the QueueVo held in that button's tag. After a successful
 * sign-in it shows the queue number, when the server returns one, and reloads the list through
 * load so each row's new state comes from the server.
 */
package com.dallavan.mhealthp.zhuhai.fragment.queue;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.adapter.queue.QueueAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.app.queue.QueueVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 提前签到（签到取号）：当前用户在所选医院今天可签到的挂号；点“签到”向服务端签到，取到的序号用提示显示，然后重新取列表。
 */
public class FragmentSignNumber extends QueuePageFragment<QueueVo> {
    private QueueAdapter adapter;
    private SignTask signTask;

    @Override
    protected void initList() {
        adapter = new QueueAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels an earlier sign-in that is still running, so only the latest tap reports
                // a result.
                AsyncTaskUtil.cancelTask(signTask);
                // The adapter must tag each button with its row's QueueVo; any other tag makes
                // this cast fail.
                signTask = new SignTask((QueueVo) v.getTag());
                signTask.execute();
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ResultModel<List<QueueVo>> request() {
        List<Object> params = new ArrayList<>();
        params.add(hosVo.orgId);
        params.add(mpiId());
        return HttpApi.parserArray(QueueVo.class, "*.jsonRequest", SERVICE_ID, "getSignList", params);
    }

    @Override
    protected void show(List<QueueVo> list) {
        adapter.setmList(list);
    }

    @Override
    protected String emptyText() {
        return "该医院暂无您可签到的挂号";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a sign-in that is still running. The list load itself is cancelled by the
        // superclass call above.
        AsyncTaskUtil.cancelTask(signTask);
    }

    class SignTask extends AsyncTask<Void, Void, ResultModel<QueueVo>> {
        private final QueueVo vo;

        SignTask(QueueVo vo) {
            this.vo = vo;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected ResultModel<QueueVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // Falls back to the page's hospital when the row carries no orgId.
            params.add(vo.orgId == null ? hosVo.orgId : vo.orgId);
            params.add(vo.patientNo);
            return HttpApi.parserData(QueueVo.class, "*.jsonRequest", SERVICE_ID, "signIn", params);
        }

        @Override
        protected void onPostExecute(ResultModel<QueueVo> result) {
            // Results that arrive after the fragment has left its activity are dropped, because
            // the toast and the reload need the activity.
            if (!isAdded()) {
                return;
            }
            if (result.statue == 1) {
                // For example, data with queueNo "12" gives the success text with 12 appended.
                // Null data or a null queueNo gives only the plain success text.
                String no = result.data != null ? result.data.queueNo : null;
                Toast.makeText(getActivity(), no == null ? "签到成功" : "签到成功，您的序号为" + no,
                        Toast.LENGTH_SHORT).show();
                load();
            } else {
                result.showToast(getActivity());
            }
        }
    }
}

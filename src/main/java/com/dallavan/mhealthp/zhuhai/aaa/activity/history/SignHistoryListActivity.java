/*
 * Lists the user's sign records and opens the detail screen for a tapped one. onCreate registers
 * with EventBus, builds the list in findView and starts GetSignHistoryTask, which calls
 * pcn.residentSignService querySignRecordList. refreshSignStatus starts that task again on each
 * RefreshSignStatuEvent. onDestroy cancels the task and unregisters, so a finished screen gets no
 * more events. openDetail repacks a record into the SignApplyVo shape the detail screen reads.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.history;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignApplyVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignHistoryDetail;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignInfo;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshSignStatuEvent;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的签约: the sign applications of the user and the family (newest first, as the server sends
 * them). A row opens SignHistoryDetailActivity for its application; the list reloads when a signing
 * changes (RefreshSignStatuEvent).
 */
public class SignHistoryListActivity extends BaseActivity {
    private ListView listView;
    private CommonAdapter<SignHistoryDetail> adapter;
    private GetSignHistoryTask getSignHistoryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_history_list);
        // EventBus throws if the same subscriber registers twice, so the check guards a repeated
        // register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findView();
        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSignStatus(RefreshSignStatuEvent event) {
        // The old task is cancelled first and the field then holds the newest task, which is the
        // one onDestroy cancels.
        AsyncTaskUtil.cancelTask(getSignHistoryTask);
        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getSignHistoryTask);
        // Unregistering here keeps the bus from holding and calling this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The status as the detail screen names it. */
    static String statusText(String status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case "1":
            case "6":
                return "待确认";
            case "2":
            case "7":
                return "已签约";
            case "3":
            case "9":
                return "未通过";
            case "4":
            case "10":
                return "已取消";
            case "5":
                return "已解签";
            case "8":
                return "已过期";
            default:
                return "";
        }
    }

    @Override
    public void findView() {
        addActionBar("我的签约");
        listView = (ListView) findViewById(R.id.listview);
        adapter = new CommonAdapter<SignHistoryDetail>(baseContext, R.layout.item_sign_history) {
            @Override
            protected void convert(ViewHolder holder, SignHistoryDetail item, int position) {
                holder.setText(R.id.tv_name, item.getPersonName());
                holder.setText(R.id.tv_state, statusText(item.getStatus()));
                // Doctor and team share one line; checkEmpty keeps a missing part from printing as
                // null.
                holder.setText(R.id.tv_doctor, StringUtils.checkEmpty(item.getDoctorName()) + " " + StringUtils.checkEmpty(item.getTeamName()));
                holder.setText(R.id.tv_organization, StringUtils.checkEmpty(item.getOrgName()));
                holder.setText(R.id.tv_time, "申请时间：" + StringUtils.checkEmpty(item.getApplyDt()));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(adapter.getItem(position));
            }
        });
    }

    /** The detail screen reads the member and the application id from the SignApplyVo it is given. */
    private void openDetail(SignHistoryDetail record) {
        // The record's tel fills the member's phoneNo and both phone fields of SignInfo, and its
        // idCard goes into idOrNo.
        FamilymenberVo member = new FamilymenberVo();
        member.setApplyId(record.getApplyId());
        member.setMpiId(record.getMpiId());
        member.setPersonName(record.getPersonName());
        member.setIdType(record.getIdType());
        member.setIdOrNo(record.getIdCard());
        member.setPhoneNo(record.getTel());
        member.setAvatar(record.getAvatar());
        member.setStatus(record.getStatus());
        member.setProvince(record.getProvince());
        member.setCity(record.getCity());
        member.setDistrict(record.getDistrict());
        member.setStreet(record.getStreet());
        member.setAddress(record.getAddress());
        // The application and resident ids are set on both objects, so the detail screen finds
        // them whichever one it reads.
        SignInfo signInfo = new SignInfo();
        signInfo.setMpiId(record.getMpiId());
        signInfo.setApplyId(record.getApplyId());
        signInfo.setPhoneNo(record.getTel());
        signInfo.setTel(record.getTel());
        SignApplyVo signApplyVo = new SignApplyVo();
        signApplyVo.setFamilymenberVo(member);
        signApplyVo.setSignApply(signInfo);
        Intent intent = new Intent(baseContext, SignHistoryDetailActivity.class);
        intent.putExtra("signApplyVo", signApplyVo);
        startActivity(intent);
    }

    private class GetSignHistoryTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SignHistoryDetail>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<SignHistoryDetail>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // The parameters are positional: the fixed "hcn.zhuhai" first, then the user id.
            params.add("hcn.zhuhai");
            params.add(loginUserVo.userId);
            return HttpApi2.parserArray(SignHistoryDetail.class, "*.jsonRequest", "pcn.residentSignService", "querySignRecordList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SignHistoryDetail>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // statue 1 is taken as success: an empty list shows the empty view, and otherwise the
            // loading view is hidden to reveal the rows.
            if (result.statue == 1) {
                adapter.setmList(result.list);
                if (result.list == null || result.list.isEmpty()) {
                    showEmptyView("暂无签约记录", R.drawable.icon_404_wsj);
                } else {
                    hideLoadView();
                }
            } else {
                // The failure text differs from the empty text, so a failed query can be told
                // apart from having no records; the adapter keeps its previous rows.
                showEmptyView("查询签约记录失败", R.drawable.icon_404_wsj);
            }
        }
    }
}

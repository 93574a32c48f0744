/*
 * Lists the logged-in user's service appointment records in a pull-to-refresh recycler. It loads
 * on start and again on each pull from the top. refresh requests queryApptByMpiId from
 * "pcn.pcnApptFamilyDoctorService", passing the user's mpiId. The base class getData fills the
 * list with ServiceAppointRecordVo items. Each row shows labelled fields and a coloured status.
 * Tapping a row opens ServiceAppointDetailActivity with that record.
 */
package com.dallavan.mhealthp.zhuhai.fragment.appoint;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.ServiceAppointDetailActivity;
import com.dallavan.mhealthp.zhuhai.base.MyBaseRecycleFragment;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.ServiceAppointRecordVo;

import java.util.ArrayList;

/**
 * 服务记录
 */
public class FragmentServiceHistory extends MyBaseRecycleFragment<ServiceAppointRecordVo> {
    @Override
    protected void initUI() {
        // The title bar is hidden.
        GONE($(R.id.title_bar_layout));
        setDividerShow();
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh can stay empty.
        getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<ServiceAppointRecordVo>(mContext) {
            @Override
            public void bindView(final View view, final int position, final ServiceAppointRecordVo item) {
                // Empty fields are set to a blank string so that recycled rows do not show
                // text from an earlier item.
                if (!StringUtils.isEmpty(item.operDt)){
                    setText(view, R.id.tv_operDt,"提交时间："+item.operDt);
                }else{
                    setText(view, R.id.tv_operDt, " ");
                }
                if (!StringUtils.isEmpty(item.serviceName)) {
                    setText(view, R.id.serviceName, "服务项：" + item.serviceName);
                }else{
                    setText(view, R.id.serviceName, " ");
                }

                if (!StringUtils.isEmpty(item.personName)) {
                    setText(view, R.id.regname, "服务对象：" + item.personName);
                }else{
                    setText(view, R.id.regname, " ");
                }
                if (!StringUtils.isEmpty(item.apptDt)) {

                    // Converts the stored full timestamp pattern to a date-only pattern for
                    // display.
                    setText(view, R.id.regDate, "服务时间：" + DateFormatUtils.formatDateStr(item.apptDt,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
                }else{
                    setText(view, R.id.regDate, " ");
                }
                if (!StringUtils.isEmpty(item.memberName)) {
                    setText(view, R.id.server, "服务人：" + item.memberName);
                }else{
                    setText(view, R.id.server, " ");
                }
                // The team name is set directly, without the empty check or label used for the
                // fields above.
                setText(view,R.id.team_name,item.teamName);

                TextView tvStatus= ViewHolder.get(view,R.id.tv_status);
                // 0:预约，1:通过，2:完成，3:撤销，4:拒绝
                switch (item.apptStatus == null ? "" : item.apptStatus){
                    case "0":
                        tvStatus.setText("预约中");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.orange_text));
                        break;
                    case "1":
                        tvStatus.setText("待服务");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.orange_text));
                        break;
                    case "2":
                        tvStatus.setText("已完成");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.orange_text));
                        break;
                    case "3":
                        tvStatus.setText("已取消");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                        break;
                    case "4":
                        tvStatus.setText("未通过");
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.orange_text));
                        break;
                    default:
                        // Any status outside 0 to 4, including null, hides the status view.
                        FragmentServiceHistory.this.GONE(tvStatus);
                        break;
                }


                //设置事件点击监听
                setOnClick(view, item, position);
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_appoint_service_his_item;
            }
        };
    }

    @Override
    public void onListItemPartClick(View accessView, Object item, int position) {
        Bundle bundle  = new Bundle();
        // The detail screen receives the record under the key "key1".
        bundle.putSerializable("key1",(ServiceAppointRecordVo)item);
        // Started for a result with request code 100.
        IntentHelper.openClassForResult(mContext, ServiceAppointDetailActivity.class,
                100, bundle);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }
    public void refresh() {
        ArrayList<Object> inParam = new ArrayList<>();
        // With no logged-in user, the parameter list stays empty and the request is still sent.
        if (AppApplication.userInfoVo!=null){
            inParam.add(AppApplication.userInfoVo.mpiId);
        }
        getData(ServiceAppointRecordVo.class, "*.jsonRequest", "pcn.pcnApptFamilyDoctorService", "queryApptByMpiId", inParam, 2,false);
    }

    @Override
    public View showEmptyView(String msg) {
        return showEmptyView(msg, R.drawable.nodata);
    }

    @Override
    protected boolean autoRefresh() {
        // Returning true has the base class load data as soon as the fragment starts.
        return true;
    }
}

/*
 * Lists the service items of one sign package passed under "Key1", with the package name and
 * service period in the header. The pull-down handler sends queryPcnSignPackAndItems with the
 * package's signPackId, and ServiceHistoryAdapter binds each returned item. Tapping an item opens
 * ServiceDetailActivity with that item, or shows a toast if none of its uses has been spent.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.servicerecord;

import android.os.Bundle;
import android.view.View;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.base.MyBaseRecycleActivity;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.ServicePackageBean;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.ServiceRecordItemBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceHistoryListActivity  获取服务包项目
 */
public class ServiceHistoryListActivity extends MyBaseRecycleActivity<ServiceRecordItemBean> {

    @Override
    protected void initUI() {
        addActionBar("服务包");
        servicePackageBean = (ServicePackageBean) getIntent().getExtras().getSerializable("Key1");
        if (servicePackageBean != null){
            setText(R.id.name, servicePackageBean.spPackName);
            // When both strings are longer than nine characters, each keeps only its first ten,
            // which is the yyyy-MM-dd part of a date-time string. Otherwise both strings are shown
            // as they are.
            if (servicePackageBean.startDate.length()>9 && servicePackageBean.endDate.length()>9)
                setText(R.id.time, "服务周期：" + servicePackageBean.startDate.substring(0,10) + "--" + servicePackageBean.endDate.substring(0,10));
            else
                setText(R.id.time, "服务周期：" + servicePackageBean.startDate + "--" + servicePackageBean.endDate);
        }
    }

    @Override
    protected BaseAdapter<ServiceRecordItemBean> initAdapter() {
        return new ServiceHistoryAdapter(mContext);
    }

    ServicePackageBean servicePackageBean;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        List<Object> args = new ArrayList<>();
        // Without a package, an empty id is still sent so that the argument list keeps its single
        // position.
        if (servicePackageBean != null){
            args.add(servicePackageBean.signPackId);
        }else {
            args.add("");
        }
        getData(ServiceRecordItemBean.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryPcnSignPackAndItems", args, 2, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_service_item;
    }

    @Override
    public void onListItemPartClick(View view, Object data, int position) {
        //自定义事件：服务记录详情查看
        MobclickAgent.onEvent(mContext, "kMyServiceRecordDetailJMKey");
        ServiceRecordItemBean item = (ServiceRecordItemBean) data;
        // Equal remaining and total counts mean no service has been used yet, so a toast replaces
        // navigation. For example, 3 remaining of 3 stays here, while 1 remaining of 3 opens the
        // detail screen.
        if(item.remainTimes == item.times){
            showToast("暂无服务记录");
        }else {
            Bundle bundle = new Bundle();
            // ServiceDetailActivity reads this item back from the same "Key1" key.
            bundle.putSerializable("Key1", item);
            IntentHelper.openClass(mContext, ServiceDetailActivity.class, bundle);
        }
    }
}

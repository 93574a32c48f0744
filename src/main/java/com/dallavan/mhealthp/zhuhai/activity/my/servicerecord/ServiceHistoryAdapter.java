/*
 * Binds each ServiceRecordItemBean of a package into an adapter_service_left row. A row shows a
 * PercentView2 gauge of total and remaining counts, the name and description, and then either a
 * finished label or the remaining and total numbers.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.servicerecord;

import android.content.Context;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.ServiceRecordItemBean;
import com.dallavan.mhealthp.zhuhai.view.PercentView2;

/**
 * ServiceHistoryAdapter 服务包项目适配器
 */
public class ServiceHistoryAdapter extends BaseAdapter<ServiceRecordItemBean> {


    public ServiceHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, int position, ServiceRecordItemBean model) {
        PercentView2 pv_icon = ViewHolder.get(view, R.id.pv_icon);
        // The counts are cast to int for the gauge, and the total is set before the progress.
        pv_icon.setTotalProgress((int) model.times);
        pv_icon.setProgress((int) model.remainTimes);
        setText(view, R.id.name, model.serviceName);
        setText(view, R.id.content, model.serviceDesc);

        // When remainTimes is zero, the finished label replaces the count block. Each branch sets
        // both visibilities because rows are reused.
        if (model.remainTimes == 0) {
            ViewHolder.get(view, R.id.tv_finished).setVisibility(View.VISIBLE);
            ViewHolder.get(view, R.id.rel_percent).setVisibility(View.GONE);
        } else {
            ViewHolder.get(view, R.id.rel_percent).setVisibility(View.VISIBLE);
            ViewHolder.get(view, R.id.tv_finished).setVisibility(View.GONE);
            setText(view, R.id.left,model.remainTimes+"");
            setText(view, R.id.sum,model.times+"");
        }
        // Passes this row's model and position to the base adapter's click wiring.
        setOnClick(view, model, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_service_left;
    }
}

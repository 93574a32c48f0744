/*
 * Renders service evaluations, one EvaluateBean per row, showing the evaluated object's name, the
 * label, a date trimmed from addTime and a readable business type. Row clicks are handed to
 * BaseAdapter's setOnClick.
 */
package com.dallavan.mhealthp.zhuhai.adapter.evaluate;

import android.content.Context;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.EvaluateBean;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

public class ServiceEvaluateAdapter extends BaseAdapter<EvaluateBean> {

    public ServiceEvaluateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_evaluate_service;
    }

    @Override
    public void bindView(View holder, int position, final EvaluateBean item) {
        setText(holder, R.id.name, item.objectName);
        setText(holder, R.id.typename, item.labelName);
        // addTime must be non-null, since length() is called on it. Values of 10 or more
        // characters are cut to their first 10, the yyyy-MM-dd prefix of a full timestamp; shorter
        // values are shown unchanged.
        if (item.addTime.length() > 9) {
            setText(holder, R.id.tv_timeperiod, item.addTime.substring(0, 10));
        } else {
            setText(holder, R.id.tv_timeperiod, item.addTime);
        }
        //001预约挂号，004服务记录
        setText(holder, R.id.business_type, getBusType(item.businessType));
        setOnClick(holder, item, position);
    }

    /**
     * Maps business code "001" to 预约挂号 and "004" to 服务记录. Any other code, and an empty one, gives
     * "" so the view is cleared.
     */
    private String getBusType(String bustype) {
        if (!StringUtils.isEmpty(bustype)) {
            if ("001".equals(bustype)) {
                return "预约挂号";
            } else if ("004".equals(bustype)) {
                return "服务记录";
            }
        }
        return "";
    }
}

/*
 * Binds each visit-service record to one list row. It reuses or inflates the row view, joins the
 * names of the record's service items into one comma-separated status line, and fills the date,
 * consult status, do-date and cost text from the same record.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRVisitServiceBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;

import java.util.List;

public class CCRRVisitServiceAdapter extends ALDBaseAdapter<CCRRVisitServiceBean> {

    public CCRRVisitServiceAdapter(Context context, List<CCRRVisitServiceBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new row is inflated only when the list passes none,
        // with attachToRoot false because the ListView adds the row itself.
        View mView = convertView;
        if (convertView == null) {
            mView = mInflater.inflate(R.layout.item_ccrrvisit_service, parent, false);
        }
        TextView tvDate = (TextView) mView.findViewById(R.id.tvDate);
        TextView tvStatus = (TextView) mView.findViewById(R.id.tvStatus);
        TextView tvStatusType = (TextView) mView.findViewById(R.id.tvStatusType);
        TextView tvDoDate = (TextView) mView.findViewById(R.id.tvDoDate);
        TextView tvMoney = (TextView) mView.findViewById(R.id.tvMoney);
        
        CCRRVisitServiceBean item = getItem(position);

        List<ServiceItemVo> serviceItemVos = item.consultServiceVo;
        StringBuffer sb = new StringBuffer();
        // A null or empty service list leaves the buffer empty, so tvStatus is not set at all for
        // this row.
        if (serviceItemVos!=null && serviceItemVos.size()>0){
            for (ServiceItemVo vo:serviceItemVos){
                sb.append(vo.serviceName).append(",");
            }
        }

        tvDate.setText(item.createTime);
        // Drops the trailing separator: items named A and B build "A,B," and the row shows "A,B".
        if (sb.length()>0) {
            sb.deleteCharAt(sb.length()-1);
            tvStatus.setText(sb.toString().trim());
        }
        tvStatusType.setText(item.getConsultStatus());
        tvDoDate.setText(item.getDoDate());
        // Cost is shown as it is converted to a string, between a fixed label and a per-visit
        // unit.
        tvMoney.setText("费用总金额: " + item.cost+" 元/次");
        return mView;
    }
}

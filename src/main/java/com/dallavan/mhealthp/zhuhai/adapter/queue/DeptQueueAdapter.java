package com.dallavan.mhealthp.zhuhai.adapter.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.queue.DeptQueueVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室叫号信息列表：科室、坐诊医生、当前就诊号、剩余人数；stopFlag 为 "1" 的显示停诊。
 */
public class DeptQueueAdapter extends BaseAdapter {
    private final Context context;
    private List<DeptQueueVo> list = new ArrayList<>();

    public DeptQueueAdapter(Context context) {
        this.context = context;
    }

    public void refresh(List<DeptQueueVo> list) {
        this.list = list == null ? new ArrayList<DeptQueueVo>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeptQueueVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_queue_dept, parent, false);
            holder = new ViewHolder();
            holder.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
            holder.tv_doctor = (TextView) convertView.findViewById(R.id.tv_doctor);
            holder.tv_current_no = (TextView) convertView.findViewById(R.id.tv_current_no);
            holder.tv_remainder = (TextView) convertView.findViewById(R.id.tv_remainder);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeptQueueVo vo = getItem(position);
        holder.tv_dept.setText(vo.regDeptName);
        holder.tv_doctor.setText(vo.doctorName);
        holder.tv_time.setText(vo.planTime);
        if ("1".equals(vo.stopFlag)) {
            holder.tv_current_no.setText("停诊");
            holder.tv_remainder.setText("");
        } else {
            holder.tv_current_no.setText("当前就诊：" + (vo.currentNo == null ? "--" : vo.currentNo));
            holder.tv_remainder.setText("剩余" + vo.remainderCount + "人");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_dept, tv_doctor, tv_current_no, tv_remainder, tv_time;
    }
}

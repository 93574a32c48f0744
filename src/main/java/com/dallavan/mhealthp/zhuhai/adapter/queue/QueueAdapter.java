package com.dallavan.mhealthp.zhuhai.adapter.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.queue.QueueVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊人的排队（我的队列、签到取号）列表。signListener 不为空时每行显示“签到”按钮，按钮的 tag 是该行的 QueueVo。
 */
public class QueueAdapter extends BaseAdapter {
    private final Context context;
    private List<QueueVo> list = new ArrayList<>();
    private final View.OnClickListener signListener;

    public QueueAdapter(Context context, View.OnClickListener signListener) {
        this.context = context;
        this.signListener = signListener;
    }

    public void refresh(List<QueueVo> list) {
        this.list = list == null ? new ArrayList<QueueVo>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public QueueVo getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_queue_my, parent, false);
            holder = new ViewHolder();
            holder.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
            holder.tv_doctor = (TextView) convertView.findViewById(R.id.tv_doctor);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_my_no = (TextView) convertView.findViewById(R.id.tv_my_no);
            holder.tv_current_no = (TextView) convertView.findViewById(R.id.tv_current_no);
            holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QueueVo vo = getItem(position);
        holder.tv_dept.setText(vo.regDeptName);
        holder.tv_doctor.setText(vo.doctorName);
        holder.tv_name.setText(vo.name);
        holder.tv_date.setText(vo.workDate);
        holder.tv_my_no.setText("我的序号：" + text(vo.queueNo));
        holder.tv_current_no.setText("当前序号：" + text(vo.currentNo));
        if (signListener != null) {
            holder.tv_sign.setVisibility(View.VISIBLE);
            holder.tv_sign.setTag(vo);
            holder.tv_sign.setOnClickListener(signListener);
        } else {
            holder.tv_sign.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static String text(String s) {
        return s == null || s.length() == 0 ? "--" : s;
    }

    static class ViewHolder {
        TextView tv_dept, tv_doctor, tv_name, tv_date, tv_my_no, tv_current_no, tv_sign;
    }
}

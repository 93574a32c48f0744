/*
 * Supplies a fixed three-row menu to an Android list. Each row shows a title and a description
 * from two parallel lists filled in the constructor, and each row has its own background. getView
 * reuses recycled row views through a ViewHolder kept in the view's tag, and only the first row
 * shows today's date.
 */
package com.dallavan.mhealthp.zhuhai.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PMListViewAlreadyPayAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Row titles are today's payment, unexecuted records and history, and getCount takes its size
     * from this list.
     */
    private List<String> stringList;
    /**
     * Row descriptions, indexed in parallel with stringList, so both lists must keep the same
     * length for getView to find an entry for every position.
     */
    private List<String> stringList2;

    public PMListViewAlreadyPayAdapter(Context context) {
        this.mContext = context;
        stringList = new ArrayList<>();
        stringList2 = new ArrayList<>();
        stringList.add("今日支付");
        stringList.add("未执行记录");
        stringList.add("历史记录");
        stringList2.add("查看当日已支付项目");
        stringList2.add("查看未完成项目");
        stringList2.add("往日已完成项目");
    }

    @Override
    public int getCount() {
        return stringList.size();
    }

    @Override
    public Object getItem(int position) {
        return stringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are looked up once and cached in the holder tag; later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_alreadypay_list, null);
            holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_left.setText(stringList.get(position));
        holder.tv_des.setText(stringList2.get(position));

        // A recycled view may come from any position, so every branch sets tv_time visibility and
        // the background; otherwise a view that showed the date at row 0 would keep it when reused
        // for row 1 or 2.
        if (position == 0) {
            holder.tv_time.setVisibility(View.VISIBLE);
            // The date is formatted as year-month-day in the default locale and time zone, each
            // time row 0 is bound.
            holder.tv_time.setText(""+new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            holder.rl_bg.setBackgroundResource(R.drawable.bg_pay_jrzf);
        }
        else if (position == 1) {
            holder.tv_time.setVisibility(View.GONE);
            holder.rl_bg.setBackgroundResource(R.drawable.bg_pay_wzxjl);
        } else {
            holder.tv_time.setVisibility(View.GONE);
            holder.rl_bg.setBackgroundResource(R.drawable.bg_pay_lsjl);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_left, tv_des, tv_time;
        public RelativeLayout rl_bg;
    }
}

/*
 * Lists health news items with title, read count, publish date, source and a thumbnail built from
 * a server upload path. Rows are recycled through a static ViewHolder and rebound fully on every
 * getView, including the divider, which is hidden only under the last row. addItems replaces the
 * contents only when given a non-empty list, while clear always empties it. Both act on the list
 * passed to the constructor when it was not null.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.service.HealthyNewsVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的健康新闻的Adapter
 *
 */
public class HealthyNewsAdapter extends BaseAdapter {
    Context context;
    List<HealthyNewsVo> dataList;
    LayoutInflater mLayoutInflater;

    /**
     * Needs an Activity here because the inflater is taken from its system service.
     */
    public HealthyNewsAdapter(Activity context, List<HealthyNewsVo> dataList) {
        if (dataList == null) {
            this.dataList = new ArrayList<HealthyNewsVo>();
        } else {
            this.dataList = dataList;
        }
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Null or empty input is ignored and the current items stay, with no refresh; emptying the
     * list needs clear().
     */
    public void addItems(List<HealthyNewsVo> dataList) {
        if (dataList != null && dataList.size() > 0) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        this.dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HealthyNewsVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_healthy_news_home, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.views = (TextView) view.findViewById(R.id.views);
            holder.created = (TextView) view.findViewById(R.id.date);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.author = (TextView) view.findViewById(R.id.author);
            holder.divider = view.findViewById(R.id.divider);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final HealthyNewsVo vo = dataList.get(position);
        holder.title.setText(vo.title);
        holder.views.setText("阅读量 " + vo.readCount + "");
        // created is a full timestamp and only its date part is shown.
        holder.created.setText(DateFormatUtils.formatDateStr(vo.created,
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        holder.author.setText(vo.source);
        // The thumbnail address is a fixed upload prefix followed by listpic, with pic_default
        // passed as the default drawable.
        BitmapUtil.showNetWorkImage(context, holder.img, "https://wx.mhealth.example/hcn-web/upload/" + vo.listpic, R.drawable.pic_default);

        // Only the last row hides its divider; every other row sets it visible again, since a
        // recycled view may come from a former last row.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public static class ViewHolder {
        public TextView author;
        public TextView created;
        public View divider;
        public ImageView img;
        public TextView title;
        public TextView views;
    }
}

/*
 * Shows one page of the home function grid: the full HomeModuleVo list is split into pages of
 * mPagerSize items, and this adapter holds page mIndex. Every position is offset by mIndex *
 * mPagerSize before the list is read. So getItem, getItemId and the click callback all use
 * absolute indexes into the full list. Clicks are forwarded only when a listener has been set.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.HomeModuleVo;

import java.util.List;

/**
 * 首页二级功能表的适配器
 */
public class HomeModuleGridviewAdapter extends BaseAdapter {

    private Context context;
    private List<HomeModuleVo> listData;

    private LayoutInflater inflater;
    private OnClickItemListener onClickItemListener;
    private int mIndex;
    private int mPagerSize;

    public HomeModuleGridviewAdapter(Context context, List<HomeModuleVo> data, int mIndex, int pagerSize) {
        this.context = context;
        this.listData = data;
        this.mIndex = mIndex;
        this.mPagerSize = pagerSize;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // With 10 items and a page size of 8, page 0 holds 8 items and page 1 holds 10 - 8 = 2;
        // mIndex * mPagerSize must stay below the list size or the count goes to zero or below.
        return listData.size() <= (mIndex + 1) * mPagerSize ? listData.size() - mIndex * mPagerSize : mPagerSize;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_module, parent, false);
            holder = new ViewHolder();
            holder.proName = (TextView) convertView.findViewById(R.id.proName);
            holder.imgUrl = (ImageView) convertView.findViewById(R.id.imgUrl);
            holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Absolute index into the full list; e.g. page 1, position 0 with page size 8 reads item
        // 8.
        final int pos = position + mIndex * mPagerSize;
        HomeModuleVo homeModuleVo = listData.get(pos);
        holder.proName.setText(homeModuleVo.getName());
        holder.imgUrl.setImageResource(homeModuleVo.getIcon());
        // The holder is reassigned in the branch above, so a final copy is needed for the click
        // listener to capture it.
        final ViewHolder finalHolder = holder;
        // The listener is replaced on every bind, so a recycled cell reports its current absolute
        // index.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onClick(pos, finalHolder.rlItem);
                }
            }
        });
        return convertView;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    class ViewHolder {
        private TextView proName;
        private ImageView imgUrl;
        private RelativeLayout rlItem;
    }

    /**
     * 点击gridview子条目点击监听接口
     */
    public interface OnClickItemListener {
        public void onClick(int position, View view);
    }
}

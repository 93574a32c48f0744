/*
 * Lists sign-in point locations in a ListView, one row per SignPointVo, showing only the point's
 * address text. Rows are recycled through a ViewHolder stored as the view tag, so each layout is
 * inflated and looked up once.
 */
package com.dallavan.mhealthp.zhuhai.adapter.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.sign.SignPointVo;

import java.util.List;

/**
 * 签到首页-查看签到点位置列表
 */

public class SignRegisterlistAdapter extends BaseAdapter {
    private Context mContext;
    private List<SignPointVo> mSignPointVos;
    /**
     * The list is held by reference, so later changes to it appear after notifyDataSetChanged. A
     * null list makes getCount throw.
     */
    public SignRegisterlistAdapter(Context context, List<SignPointVo> signPoints) {
        this.mContext = context;
        this.mSignPointVos = signPoints;
    }
    @Override
    public int getCount() {
        return mSignPointVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mSignPointVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignPointVo signPointVo = mSignPointVos.get(position);
        ViewHolder holder;
        // A fresh row is inflated and its views are cached only when the ListView has no view to
        // recycle. Otherwise the holder saved in the tag is reused.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sign_listnumber, null);
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the address is bound; the location icon keeps whatever image the layout gives it.
        holder.tv_location.setText(signPointVo.address);
        return convertView;
    }

    class ViewHolder {
        public TextView tv_location;
        public ImageView iv_location;
    }
}

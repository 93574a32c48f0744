/*
 * Shows in-hospital navigation entries, each row with a short name and a picture loaded from the
 * network. The list is fixed at construction, since there is no refresh method. Rows reuse
 * inflated views through a holder kept in the view tag.
 */
package com.dallavan.mhealthp.zhuhai.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvomex.xlibs.widget.NetImageView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.map.PicListVo;

import java.util.List;

/** 院内导航适配器
 */
public class NavigationAdapter extends BaseAdapter{
    private Context context;
    private List<PicListVo> navigationVos;

    public NavigationAdapter(Context context, List<PicListVo> navigationVos) {
        this.context = context;
        this.navigationVos = navigationVos;
    }

    @Override
    public int getCount() {
        return navigationVos.size();
    }

    @Override
    public Object getItem(int position) {
        return navigationVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The entry is read before the view check, so the new and the reused branch bind the same
        // item.
        PicListVo navigationVo = navigationVos.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hos_navigation, null);
            holder.tv_explain = (TextView) convertView.findViewById(R.id.tv_explain);
            holder.iv_pic = (NetImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_explain.setText(navigationVo.shortName);
        // A picture is requested only when navigatorField is non-null and non-empty. The field is
        // appended to a fixed upload path and passed to loadWithRounded together with pic_default
        // and 2.
        if (navigationVo.navigatorField != null && !navigationVo.navigatorField.equals("")) {
            holder.iv_pic.loadWithRounded("https://files.example/hcn-web/upload/"+navigationVo.navigatorField, R.drawable.pic_default,2);
        }
        return convertView;
    }
    class ViewHolder{
        public TextView tv_explain;
        public NetImageView iv_pic;
    }
}

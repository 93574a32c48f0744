/*
 * Binds a list of featured doctors: name, title text looked up by dlevel in ModelCache, hospital
 * and department names, an avatar, a star rating and an introduction line. Rows reuse inflated
 * views through a holder kept in the view tag. refresh replaces the public list and redraws.
 */
package com.dallavan.mhealthp.zhuhai.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotDoctorVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.view.CustomRatingBar;

import java.util.List;

/**
 * 热门专家适配器
 */

public class HotDoctorAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to load avatars.
     */
    public Context context;
    public List<HotDoctorVo> list;

    public HotDoctorAdapter(Context context, List<HotDoctorVo> list) {
        this.context = context;
        this.list = list;
    }

    public void refresh(List<HotDoctorVo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_hot_doctor,null);
            holder.iv_header = (RoundImageView) view.findViewById(R.id.iv_header);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
            holder.tv_dept = (TextView) view.findViewById(R.id.tv_dept);
            holder.tv_level = (TextView)view.findViewById(R.id.tv_level);
            holder.ratingBar = (CustomRatingBar) view.findViewById(R.id.ratingBar);
            holder.tv_expert = (TextView) view.findViewById(R.id.tv_expert);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_name.setText(list.get(i).doctorName);
        holder.tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(list.get(i).dlevel));
        holder.tv_hospital_name.setText(list.get(i).fullName);
        holder.tv_dept.setText(list.get(i).deptName);
        // The avatar is loaded over the network only for a non-null, non-empty fileId, which is
        // appended to a fixed upload path with avatar_none_doctor passed along. Otherwise the
        // default avatar is set directly.
        if(list.get(i).fileId != null && !list.get(i).fileId.equals("")){
            BitmapUtil.showNetWorkImage(context,holder.iv_header,"https://files.example/hcn-web/upload/"+list.get(i).fileId,R.drawable.avatar_none_doctor);
        }else{
            holder.iv_header.setImageResource(R.drawable.avatar_none_doctor);
        }
        // A positive avglevel becomes the rating and makes the bar visible. Zero or less sets the
        // rating to 5 without touching the bar's visibility.
        if(list.get(i).avglevel>0){
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.ratingBarSrc.setRating(list.get(i).avglevel);
        }else{
            holder.ratingBar.ratingBarSrc.setRating(5);
        }
        // Null and empty introductions both fall back to 暂无, so the line always begins with 简介:.
        if(list.get(i).introduce != null && !list.get(i).introduce.equals("")){
            holder.tv_expert.setText("简介:"+list.get(i).introduce);
        }else{
            holder.tv_expert.setText("简介:暂无");
        }
        return view;
    }
    class ViewHolder {
        RoundImageView iv_header;
        TextView tv_name;
        TextView tv_hospital_name;
        TextView tv_dept;
        TextView tv_level;
        CustomRatingBar ratingBar;
        TextView tv_expert;
    }
}

/*
 * A ListView adapter for appointment evaluations in the search screen, with each row's views
 * cached in a ViewHolder kept in the row's tag. It keeps a reference to the caller's list rather
 * than a copy: refresh swaps in a new list object, while addData(List) copies items into the list
 * it already holds. A row tap opens EvaluateInfoDetailActivity with the item. For type "1"
 * appointment-registration records, a follow-up button is shown that opens EvaluateInfoActivity
 * for result. filter does nothing, because the hosting activity does the filtering.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.evaluate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateListVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.util.List;

public class EvaluateAppointSearchAdapter extends SearchAdapter {

    public Context context;
    public List<EvaluateListVo> data;

    public EvaluateAppointSearchAdapter(Context context, List<EvaluateListVo> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Empties the list object the adapter holds, which may be the caller's list passed to the
     * constructor or to refresh.
     */
    public void clear() {
        data.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Copies the items into the current list. A null or empty argument leaves the adapter empty.
     */
    public void addData(List<EvaluateListVo> li) {
        this.data.clear();
        if (li != null && li.size() > 0)
            this.data.addAll(li);
        this.notifyDataSetChanged();
    }

    /**
     * Stores the reference, so later changes the caller makes to li appear after the next notify.
     */
    public void refresh(List<EvaluateListVo> li){
        this.data = li;
        this.notifyDataSetChanged();
    }

    public void addData(EvaluateListVo vo) {
        this.data.add(vo);
        this.notifyDataSetChanged();
    }

    public void remove(int position) {
        // An invalid position throws IndexOutOfBoundsException from List.remove.
        this.data.remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public EvaluateListVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is supplied; otherwise the holder
        // cached in its tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_evaluate_item, null);
            holder.tv_docname = (TextView) convertView.findViewById(R.id.tv_docname);
            holder.tv_hospname = (TextView) convertView.findViewById(R.id.tv_hospname);
            holder.tv_timeperiod = (TextView) convertView.findViewById(R.id.tv_timeperiod);
            holder.tv_add_evl = (TextView) convertView.findViewById(R.id.tv_add_evl);
            holder.tv_source=(TextView) convertView.findViewById(R.id.tv_source);
            holder.iv_evaluate=(ImageView) convertView.findViewById(R.id.iv_evaluate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EvaluateListVo item = getItem(position);
        // An empty name is written as "" so that a recycled row does not keep the previous
        // record's doctor name.
        if(!StringUtil.isEmpty(item.doctName)){
            holder.tv_docname.setText(item.doctName);
        }else{
            holder.tv_docname.setText("");
        }
        // Reformats the full timestamp to keep only the date part.
        String time = DateUtil.formatDateStr(item.regDt,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
        holder.tv_timeperiod.setText("就诊时间："+time);

        if(!StringUtil.isEmpty(item.orgName)){
            holder.tv_hospname.setText(item.orgName);
        }
        if(!StringUtil.isEmpty(item.source)){
            holder.tv_source.setText(item.source);
        }
        // Reset to visible on every bind, because a recycled row may have been hidden by an
        // earlier item.
        holder.tv_add_evl.setVisibility(View.VISIBLE);
        // The follow-up button stays only when evaluationType is "1" and source is "预约挂号"; in that
        // case the evaluate icon is hidden.
        if("1".equals(item.evaluationType)){
            if("预约挂号".equals(item.source)){
                holder.tv_add_evl.setText("追评");
                holder.iv_evaluate.setVisibility(View.GONE);
            }else{
                holder.tv_add_evl.setVisibility(View.GONE);
            }
        }else{
            holder.tv_add_evl.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind so they capture this position's final item, not
        // the item a recycled row showed before.
        holder.tv_add_evl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent(context, EvaluateInfoActivity.class);
                detail.putExtra("vo",item);
                // The follow-up screen opens for result from the hosting activity, using
                // request code 256; in any other context the tap does nothing.
                if(context instanceof Activity){
                    ((Activity)context).startActivityForResult(detail, 256);

                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent(context, EvaluateInfoDetailActivity.class);
                detail.putExtra("vo",item);
                // Uses the adapter's context directly, so this works from any context the adapter
                // was built with.
                context.startActivity(detail);
            }
        });
        return convertView;
    }

    @Override
    public void filter(String key) {

    }

    /**
     * Cached in each row's tag so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public TextView tv_docname, tv_hospname, tv_timeperiod, tv_add_evl,tv_source;
        public ImageView iv_evaluate;
    }
}

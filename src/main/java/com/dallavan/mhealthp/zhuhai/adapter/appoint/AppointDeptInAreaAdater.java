/*
 * Lists departments across hospitals. Each row shows the hospital's full name, its level label
 * when one is set, and the department name. Two lists are kept: results holds the full set loaded
 * by addData, and datas holds what is shown. doFilter swaps in a narrowed list without touching
 * results. filterReset restores the shown list from a copy of results, and getAllDatas returns
 * results itself.
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.HosVo;

import java.util.ArrayList;
import java.util.List;

public class AppointDeptInAreaAdater extends SearchAdapter {
    /**
     * The list the rows are drawn from. The constructor keeps the caller's list by reference,
     * while addData and doFilter store copies.
     */
    private List<DeptModelVo> datas = new ArrayList<>();
    /**
     * Stays empty until addData is first called, so filterReset before then shows no rows.
     */
    private List<DeptModelVo> results = new ArrayList<>();
    private Context context;
    int dp2;
    int dp8;

    public AppointDeptInAreaAdater(Context context, List<DeptModelVo> datas) {
        if (null != datas) {
            this.datas = datas;
        }
        this.context = context;
        dp2 = DensityUtil.dip2px(context, 1);
        // Horizontal padding for the level label, converted once from 8 dp to pixels.
        dp8 = DensityUtil.dip2px(context, 8);
    }

    public void addData(List<DeptModelVo> list) {
        if (list != null) {
            this.datas = new ArrayList<>(list);
            results = new ArrayList<>(list);
        } else {
            this.datas = new ArrayList<>();
            results = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void doFilter(List<DeptModelVo> list) {
        if (list != null) {

            this.datas = new ArrayList<>(list);
        } else {

            this.datas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Empties only the shown list. results stays intact, so filterReset brings the rows back.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public List<DeptModelVo> getAllDatas() {
        return results;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DeptModelVo getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_appoint_dept_area_item, null);
            holder.title = (TextView) view
                    .findViewById(R.id.title);
            holder.rank = (TextView) view.findViewById(R.id.rank);
            holder.tv_deptname = (TextView) view.findViewById(R.id.tv_deptname);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DeptModelVo deptModelVo = getItem(i);
        // Every item must carry a non-null organization. Its level, when non-empty, is turned into
        // display text through ModelCache.
        HosVo organization = deptModelVo.organization;
        holder.title.setText(organization.fullName);
        if (!StringUtil.isEmpty(organization.level)) {
            holder.rank.setVisibility(View.VISIBLE);
            holder.rank.setText(ModelCache.getInstance().getHosLevelStr(organization.level));
            holder.rank.setPadding(dp8, 0, dp8, 0);
        } else {
            holder.rank.setVisibility(View.GONE);
        }
        holder.tv_deptname.setText(deptModelVo.regDeptName);
        return view;
    }

    @Override
    public void filter(String str) {


    }

    public class ViewHolder {
        public TextView title;
        public TextView rank;
        public TextView tv_deptname;
    }

    public void  filterReset() {
        // A fresh copy is taken so that a later clear on the shown list cannot empty results.
        datas = new ArrayList<>( results);
        notifyDataSetChanged();
    }
}

/*
 * Shows report summaries (ReportListVo) as rows of report_list_item, with a title, organization,
 * source badge, date, type icon and unread marker, and opens a detail screen when a row is tapped.
 * It extends the SearchAdapter base, whose filter hook is left empty here. The backing list is
 * never null after construction; it grows through addData and empties through clearData, and both
 * call notifyDataSetChanged so the list view redraws. The tap target is chosen by reportType and,
 * for type 2, by reportViewType.
 */
package com.dallavan.mhealthp.zhuhai.adapter.report;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.report.LisMicroReportActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.LisReptorActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.RisReptorActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.model.app.report.ReportListVo;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends SearchAdapter {
    Context context;
    /**
     * datas is the live backing list. The constructors replace a null argument with an empty
     * ArrayList, so getCount, addData and clearData can use it without null checks.
     */
    List<ReportListVo> datas;
    /**
     * flag controls the unread marker: only the value 1 lets the marker show.
     */
    public int flag = 1;
    /**
     * orgId is set only by the four-argument constructor and is used only to build the checkup
     * report address.
     */
    String orgId;

    public ReportAdapter(Context context, List<ReportListVo> datas, int flag) {
        this.context = context;
        this.datas = datas;
        this.flag = flag;
        if (datas == null)
            this.datas = new ArrayList<ReportListVo>();
    }

    public ReportAdapter(Context context, List<ReportListVo> datas, int flag,String orgId) {
        this.context = context;
        this.datas = datas;
        this.flag = flag;
        this.orgId=orgId;
        if (datas == null)
            this.datas = new ArrayList<ReportListVo>();
    }

    /**
     * A null list adds nothing, but the view is still notified.
     */
    public void addData(ArrayList<ReportListVo> list) {
        if (null != list)
            datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ReportListVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void filter(String keyword) {
    }

    /**
     * Public holder for a row's views, kept in the row tag for reuse.
     */
    public class ViewHolder {
        public TextView title, flag, time, org, tv_reportSource;
        public ImageView iv_type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.report_list_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.flag = (TextView) convertView.findViewById(R.id.flag);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.org = (TextView) convertView.findViewById(R.id.org);
            viewHolder.tv_reportSource = (TextView) convertView.findViewById(R.id.tv_reportSource);

            viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ReportListVo vo = getItem(position);
        viewHolder.title.setText(vo.itemName);
        viewHolder.org.setText(vo.orgName);
        //报告来源
        viewHolder.tv_reportSource.setText(vo.reportSourceText);
        // reportSource 01 gets the orange text color and border; every other value, including 04,
        // gets the green ones.
        if ("01".equals(vo.reportSource)) {
            viewHolder.tv_reportSource.setTextColor(context.getResources().getColor(R.color.orange));
            viewHolder.tv_reportSource.setBackgroundResource(R.drawable.orange_stroke);
        } else if ("04".equals(vo.reportSource)) {
            viewHolder.tv_reportSource.setTextColor(context.getResources().getColor(R.color.green20));
            viewHolder.tv_reportSource.setBackgroundResource(R.drawable.green_stroke);
        }else{
            viewHolder.tv_reportSource.setTextColor(context.getResources().getColor(R.color.green20));
            viewHolder.tv_reportSource.setBackgroundResource(R.drawable.green_stroke);
        }
        // Dates longer than nine characters are cut to their first ten, so a 19-character
        // timestamp shows as its 10-character date part; shorter or null values pass through
        // unchanged.
        String reportDt = vo.reportDt;
        if (null != reportDt) {
            if (reportDt.length() > 9)
                reportDt = reportDt.substring(0, 10);
        }
        viewHolder.time.setText(reportDt);
        // reportType 1 gets the imaging icon; every other type, including checkup reports, gets
        // the lab-test icon.
        if ("1".equals(vo.reportType)) {//影像检测
            viewHolder.iv_type.setImageResource(R.drawable.icon_report_jcbg);
        } else {//检验报告
            viewHolder.iv_type.setImageResource(R.drawable.icon_report_jybg);
        }
        // With flag 1 the marker shows for any readFlag other than 1, including null; with any
        // other flag it is always hidden.
        if (flag == 1) {
            if ("1".equals(vo.readFlag)) {
                viewHolder.flag.setVisibility(View.GONE);
            } else {
                viewHolder.flag.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.flag.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and captures the final vo, so a recycled row opens
        // the report it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens RisReptorActivity with the item under the key listVo. Type 2 opens
                // LisReptorActivity for reportViewType 01 or LisMicroReportActivity for 02. Any
                // other view type, or any report type other than 1, 2 or 4, does nothing.
                if ("1".equals(vo.reportType)) {
                    Intent i = new Intent(context, RisReptorActivity.class);
                    i.putExtra("listVo", vo);
                    context.startActivity(i);
                } else if ("2".equals(vo.reportType)) {
                    if (vo.reportViewType.equals("01")) {
                        Intent i = new Intent(context, LisReptorActivity.class);
                        i.putExtra("listVo", vo);
                        context.startActivity(i);
                    } else if (vo.reportViewType.equals("02")) {
                        Intent i = new Intent(context, LisMicroReportActivity.class);
                        i.putExtra("listVo", vo);
                        context.startActivity(i);
                    }

                }
                // Checkup reports are shown as a web page
                else if ("4".equals(vo.reportType)) {
                    Intent i = new Intent(context, WebActivity.class);
                    // The page address ends with orgId and the item's odsId as path segments, and
                    // the item name is passed as the page title.
                    i.putExtra("url", "https://wx.portal.example/hcn-web/hcn/orientQueryCheckupReportDetail/"+orgId+"/" + vo.odsId);
                    i.putExtra("title", vo.itemName);
                    context.startActivity(i);
                }
            }
        });
        return convertView;
    }

}

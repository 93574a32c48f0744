/*
 * Renders one row per health record of a single kind chosen at construction. It lays out the same
 * row template three ways by showing and hiding views, and opens the matching detail screen on
 * tap. Records build up through addData until clear empties them, and each call triggers a redraw.
 * The patient id from setMpiid is read when a row is tapped, so it only has to be set before a
 * tap, not before binding.
 */
package com.dallavan.mhealthp.zhuhai.adapter.healthRecords;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.HosOutDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.MedicalEvaluationListActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.healthRecords.VisitDetailsActivity;
import com.dallavan.mhealthp.zhuhai.model.my.healthRecords.RecordSubItemVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one year (the "more" list): one row a record, drawn and opened as in the year
 * list of HealthRecordAdapter. type: 0 clinic (opens the visit), 1 inpatient (the discharge
 * summary), 2 physical exam (the report).
 */
public class HealthRecordSubAdapter extends BaseAdapter {
    private final Context context;
    private final int type;
    /**
     * The adapter owns this list: addData copies the caller's items into it, so the caller's list
     * can change afterwards without affecting the rows.
     */
    private final List<RecordSubItemVo> data = new ArrayList<>();
    /**
     * Stays null until setMpiid is called, and in that case a null extra is sent.
     */
    private String mpiid;

    public HealthRecordSubAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setMpiid(String mpiid) {
        this.mpiid = mpiid;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so call clear first to start over. A null list adds nothing
     * but still notifies.
     */
    public void addData(List<RecordSubItemVo> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RecordSubItemVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Every branch below sets the visibility of every
        // view it toggles, so hidden views from another record's layout never show through.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_examination_record_sub_list, parent, false);
        final RecordSubItemVo vo = getItem(position);
        TextView tv_in_date = (TextView) view.findViewById(R.id.tv_in_date);
        TextView tv_out_date = (TextView) view.findViewById(R.id.tv_out_date);
        TextView tv_disease = (TextView) view.findViewById(R.id.tv_disease);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        TextView tv_orgName = (TextView) view.findViewById(R.id.tv_orgName);
        TextView tv_deptName = (TextView) view.findViewById(R.id.tv_deptName);
        TextView tv_evaluate1 = (TextView) view.findViewById(R.id.tv_evaluate1);
        TextView tv_evaluate2 = (TextView) view.findViewById(R.id.tv_evaluate2);
        // One listener serves both evaluation links and opens the evaluation list for this
        // record's dcid and title. It captures the row's record, so a recycled row gets a fresh
        // listener for its new record.
        View.OnClickListener evaluate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MedicalEvaluationListActivity.class);
                intent.putExtra("recordId", vo.dcid);
                intent.putExtra("title", vo.title);
                context.startActivity(intent);
            }
        };
        tv_evaluate1.setOnClickListener(evaluate);
        tv_evaluate2.setOnClickListener(evaluate);
        // Any type other than 0 or 1 falls through to the physical exam layout, which matches the
        // click routing below.
        switch (type) {
            case 0:// 门诊
                tv_orgName.setText(vo.orgName);
                tv_disease.setText(vo.title);
                tv_deptName.setText(vo.deptName);
                tv_date.setText(shortDate(vo.optDate, ""));
                show(tv_date, tv_deptName, tv_evaluate1);
                hide(tv_in_date, tv_out_date, tv_evaluate2);
                break;
            case 1:// 住院
                tv_disease.setText(vo.title);
                tv_orgName.setText(vo.orgName);
                tv_in_date.setText(shortDate(vo.inDate, ""));
                tv_out_date.setText(shortDate(vo.outDate, ""));
                show(tv_in_date, tv_out_date, tv_evaluate2);
                hide(tv_deptName, tv_date, tv_evaluate1);
                break;
            default:// 体检
                // The exam layout reuses the title and org slots. The org name goes into
                // tv_disease, and tv_orgName carries the labelled exam date, so checkupDate
                // "2021-11-20" shows as "体检日期: 11/20".
                tv_disease.setText(vo.orgName);
                tv_orgName.setText(shortDate(vo.checkupDate, "体检日期: "));
                tv_date.setText(shortDate(vo.alwaysCheckDate, "总检日期: "));
                // Apart from the always-visible title and org slots, only the summary-date line
                // shows; exams show no evaluation link.
                show(tv_date);
                hide(tv_deptName, tv_in_date, tv_out_date, tv_evaluate1, tv_evaluate2);
                break;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing mirrors the switch: 0 opens visit details, 1 opens discharge details,
                // and anything else opens physical exam details.
                Class<?> target = type == 0 ? VisitDetailsActivity.class
                        : type == 1 ? HosOutDetailsActivity.class : PhysicalDetailsActivity.class;
                Intent intent = new Intent(context, target);
                // The record goes under "data" and the patient id under "mpiid", with the id read
                // from the field when the row is tapped.
                intent.putExtra("data", vo);
                intent.putExtra("mpiid", mpiid);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /** "2020-03-05" as "03/05" after the label; 无 when there is no date. */
    private static String shortDate(String date, String label) {
        // When StringUtil.isEmpty reports the date empty, the label is followed by 无, for example
        // "总检日期: 无". Otherwise DateUtil converts the date from the yyyy-MM-dd pattern to MM/dd.
        return label + (StringUtil.isEmpty(date) ? "无" : DateUtil.formatDateStr(date, "yyyy-MM-dd", "MM/dd"));
    }

    /**
     * The varargs parameter lets each layout branch toggle several views in one call.
     */
    private static void show(View... views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private static void hide(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }
}

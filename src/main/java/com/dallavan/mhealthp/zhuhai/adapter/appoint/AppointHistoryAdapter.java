/*
 * List adapter for appointment history records. Each row shows submit time, hospital, doctor and
 * department, patient with card type and number, visit period, and a status label whose text and
 * color come from clinicFlag, failFlag, status and expire. data is held by reference:
 * addData(List), clear and remove change it in place, and refresh replaces it. Each of these calls
 * notifyDataSetChanged, while changeStatue edits one record without notifying. The two appointment
 * icons are re-enabled on each bind and disabled for states such as cancelled, expired or closed.
 */
package com.dallavan.mhealthp.zhuhai.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointHistoryVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.util.List;

public class AppointHistoryAdapter extends SearchAdapter
{
    public  Context                  context;
    public  List<AppointHistoryVo>  data;

    /**
     * The list is kept as given. It must be non-null because clear, addData and getCount use it
     * directly.
     */
    public AppointHistoryAdapter(Context context, List<AppointHistoryVo> list)
    {
        this.context = context;
        this.data = list;
    }

    public void clear()
    {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object, so data keeps its identity and a list passed to the
     * constructor is emptied and refilled too. Null or empty input leaves it empty.
     */
    public void addData(List<AppointHistoryVo> list)
    {
        data.clear();
        if (list != null && list.size() > 0) {
            data.addAll(list);
        }

        notifyDataSetChanged();
    }

    public void refresh(List<AppointHistoryVo> newData) {
        data = newData;
        notifyDataSetChanged();
    }

    public void addData(AppointHistoryVo modelVo)
    {
        data.add(modelVo);
        notifyDataSetChanged();
    }

    /**
     * An int argument selects List.remove(int), so this removes by index; position must be within
     * 0..size-1.
     */
    public void remove(int position)
    {
        data.remove((position));
        notifyDataSetChanged();
    }

    /**
     * Sets the record's status to "5", which getView shows as "已取消" with both icons disabled.
     * There is no notifyDataSetChanged here, so the change appears only after the caller triggers
     * a redraw.
     */
    public void changeStatue(int position){
        data.get(position).status = "5";
    }

    @Override
    public void filter(String searchText)
    {
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public AppointHistoryVo getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_history_item, null);
            viewHolder.tv_createdatefmt = (TextView) convertView.findViewById(R.id.tv_createdatefmt);
            viewHolder.tv_regpwd = (TextView) convertView.findViewById(R.id.tv_regpwd);
            viewHolder.tv_deptname = (TextView) convertView.findViewById(R.id.tv_deptname);
            viewHolder.tv_hospname = (TextView) convertView.findViewById(R.id.tv_hospname);
            viewHolder.tv_timeperiod = (TextView) convertView.findViewById(R.id.tv_timeperiod);
            viewHolder.tv_regname = (TextView) convertView.findViewById(R.id.tv_regname);
            viewHolder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);
            viewHolder.iv_appoint_org = (ImageView) convertView.findViewById(R.id.iv_appoint_org);
            viewHolder.iv_appoint_regtime = (ImageView) convertView.findViewById(R.id.iv_appoint_regtime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppointHistoryVo vo = data.get(position);
        // regDt is parsed as "yyyy-MM-dd HH:mm:ss" and reformatted without the seconds.
        viewHolder.tv_createdatefmt.setText("提交时间："+DateUtil.formatDateStr(vo.regDt , "yyyy-MM-dd HH:mm:ss" , "yyyy-MM-dd HH:mm"));
        viewHolder.tv_hospname.setText(vo.organizationName);
        // With a doctor name, the line reads "doctorName deptRegName"; otherwise it shows just the
        // department.
        String docname = vo.deptRegName;
        if(!StringUtil.isEmpty(vo.doctorName))
            docname = vo.doctorName+" "+vo.deptRegName;
        viewHolder.tv_deptname.setText(docname);

        // Reset to enabled on each bind because a recycled row may have been disabled by a
        // previous record's status.
        viewHolder.iv_appoint_org.setEnabled(true);
        viewHolder.iv_appoint_regtime.setEnabled(true);
        // Built from identity type and number when identityType is set. It is overwritten by card
        // type and number when both cardNo and cardType are set, so the card takes precedence.
        // With neither, the label is empty.
        String patientInfo = "";
        if(!StringUtil.isEmpty(vo.identityType))
            patientInfo = vo.regName+"("+ ModelCache.getInstance().getMyCardTypeStr1(vo.identityType)+"-"+ CommonUtil.getCardStrToHide(vo.identityNo)+")";
        if(!StringUtil.isEmpty(vo.cardNo)&&!StringUtil.isEmpty(vo.cardType))
            patientInfo = vo.regName+"("+ ModelCache.getInstance().getCardTypeStr(vo.cardType)+"-"+ CommonUtil.getCardStrToHide(vo.cardNo)+")";
        viewHolder.tv_regname.setText(patientInfo);

        // startDt supplies both the date and the start time and endDt only the end time, so a row
        // reads like "<date> 09:00 - 09:30".
        String date = DateUtil.formatDateStr(vo.startDt, "yyyy-MM-dd HH:mm:ss" , "yyyy-MM-dd");
        String stime = DateUtil.formatDateStr(vo.startDt, "yyyy-MM-dd HH:mm:ss" , "HH:mm");
        String etime = DateUtil.formatDateStr(vo.endDt, "yyyy-MM-dd HH:mm:ss" , "HH:mm");
        viewHolder.tv_timeperiod.setText(date+" "+stime+" - "+etime);

        // Hidden by default and shown only for an evaluated visit.
        viewHolder.iv_evaluate.setVisibility(View.GONE);
        //表示已经就诊
        if("1".equals(vo.clinicFlag)){
            // Precedence: clinicFlag "1" is checked before failFlag, which is checked before
            // status. For a completed visit, evaluationFlag chooses between "已评价" with the badge
            // and "已就诊".
            if(vo.evaluationFlag){
                viewHolder.iv_evaluate.setVisibility(View.VISIBLE);
                setTextView(viewHolder.tv_regpwd, "已评价",R.color.black_text);
            }else{
                setTextView(viewHolder.tv_regpwd, "已就诊",R.color.black_text);
            }
        }else if("1".equals(vo.failFlag)){
            setTextView(viewHolder.tv_regpwd, "预约未就诊" , R.color.red_text);
            viewHolder.iv_appoint_org.setEnabled(false);
            viewHolder.iv_appoint_regtime.setEnabled(false);
        }else if("1".equals(vo.failFlag)){
            setTextView(viewHolder.tv_regpwd, "预约未就诊" , R.color.red_text);
            viewHolder.iv_appoint_org.setEnabled(false);
            viewHolder.iv_appoint_regtime.setEnabled(false);
        }else {
            // Statuses "2" and "8" share the "预约成功" label unless expire is true; then the row
            // reads "已过期" and the icons are disabled.
            if("2".equals(vo.status) || "8".equals(vo.status)){
                if(!vo.expire)
                { setTextView(viewHolder.tv_regpwd, "预约成功" , R.color.money_color);}
                else
                { setTextView(viewHolder.tv_regpwd, "已过期" , R.color.red_text);
                    viewHolder.iv_appoint_org.setEnabled(false);
                    viewHolder.iv_appoint_regtime.setEnabled(false);
                }
            }else if ("3".equals(vo.status)) {
                // "3" keeps both icons enabled, unlike the other failure states below.
                setTextView(viewHolder.tv_regpwd, "预约挂号处理失败" , R.color.red_text);
            }else if ("5".equals(vo.status)) {
                setTextView(viewHolder.tv_regpwd, "已取消" , R.color.red_text);
                viewHolder.iv_appoint_org.setEnabled(false);
                viewHolder.iv_appoint_regtime.setEnabled(false);
            }else if ("7".equals(vo.status)) {			//"待支付"
                // "7" follows the same rule as "2" and "8": it shows "待支付" until expire turns it
                // into "已过期".
                if(!vo.expire)
                    setTextView(viewHolder.tv_regpwd, "待支付" , R.color.money_color);
                else
                {
                    setTextView(viewHolder.tv_regpwd, "已过期" , R.color.red_text);
                    viewHolder.iv_appoint_org.setEnabled(false);
                    viewHolder.iv_appoint_regtime.setEnabled(false);
                }
            }else if("10".equals(vo.status)){
                setTextView(viewHolder.tv_regpwd, "APP挂号处理中" , R.color.red_text);
                viewHolder.iv_appoint_org.setEnabled(false);
                viewHolder.iv_appoint_regtime.setEnabled(false);
            }else if("11".equals(vo.status)){
                setTextView(viewHolder.tv_regpwd, "已停诊" , R.color.red_text);
                viewHolder.iv_appoint_org.setEnabled(false);
                viewHolder.iv_appoint_regtime.setEnabled(false);
            }else if("12".equals(vo.status)){
                setTextView(viewHolder.tv_regpwd, "交易关闭" , R.color.red_text);
                viewHolder.iv_appoint_org.setEnabled(false);
                viewHolder.iv_appoint_regtime.setEnabled(false);
            }else if("13".equals(vo.status)){
                setTextView(viewHolder.tv_regpwd, "医院处理失败" , R.color.red_text);
                viewHolder.iv_appoint_org.setEnabled(false);
                viewHolder.iv_appoint_regtime.setEnabled(false);
            }else if("6".equals(vo.status)){
                setTextView(viewHolder.tv_regpwd, "取消失败" , R.color.red_text);
                viewHolder.iv_appoint_org.setEnabled(false);
                viewHolder.iv_appoint_regtime.setEnabled(false);
            }
        }
        return convertView;
    }

    /**
     * color is a resource id resolved through the context, so callers pass R.color values, not
     * ARGB ints.
     */
    private void setTextView(TextView textView, String content, int color){
        textView.setText(content);
        textView.setTextColor(context.getResources().getColor(color));
    }

    public class ViewHolder
    {
        public TextView tv_createdatefmt;
        public TextView tv_regpwd;
        public TextView tv_docname;
        public TextView tv_deptname;
        public TextView tv_hospname;
        public TextView tv_timeperiod;
        public TextView tv_regname;
        public ImageView iv_evaluate;
        public ImageView iv_appoint_org;
        public ImageView iv_appoint_regtime;
    }

    /**
     * @return AppointHistoryVo
     * @detail 获取 appointment 的数据
     */
    public AppointHistoryVo getAppointHistory(int index) {
        // index is one-based here: getAppointHistory(1) returns data.get(0), and 0 throws
        // IndexOutOfBoundsException.
        return data.get(index - 1);
    }
}

/*
 * Shows a child's vaccination plan as an expandable list: each group is a target age and its
 * children are the vaccines due then. The birth date string is parsed once in the constructor, and
 * isComplete compares now with birth plus the target age to decide whether a dose is past (null)
 * or still due (its due date). getChildView uses that result for colour and date text, getPostion
 * uses it to find the first group still ahead, and tapping a child opens VaccineInfoActivity with
 * that VaccineInfo.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.my.family.VaccineInfoActivity;
import com.dallavan.mhealthp.zhuhai.model.my.VaccineInfo;
import com.dallavan.mhealthp.zhuhai.model.my.VaccineInfoList;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 疫苗适配器
 *
 */
public class VaccineAdapter extends BaseExpandableListAdapter {

    ArrayList<VaccineInfoList> dataList = new ArrayList<VaccineInfoList>();
    Context context;
    LayoutInflater mLayoutInflater;
    String birthdateStr;
    Date dateOfBirth;
    Calendar cal = Calendar.getInstance();

    public VaccineAdapter(Context context, ArrayList<VaccineInfoList> list,String birthdate) {
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list keeps the empty default, so group counts are 0 rather than a
        // NullPointerException.
        if (list != null) {
            this.dataList = list;
        }
        this.birthdateStr = birthdate;
        // The birth date is read as yyyy-MM-dd; isComplete relies on dateOfBirth for every target.
        dateOfBirth = DateUtil.getDateTime("yyyy-MM-dd",birthdate);
    }

    /**
     * Returns the index of the first group whose target age has not yet passed, for example 2 if
     * groups 0 and 1 are already past; if every group is past, or the list is empty, it returns 0.
     * A group with an empty target counts as not past, since isComplete returns the birth date for
     * it.
     */
    public int getPostion(){
        if(dataList!=null&&dataList.size()>0){
            int i = 0;
            for(VaccineInfoList vaccineInfoList : dataList){
                if(isComplete(vaccineInfoList.target)!=null){
                    return i;
                }
                i++;
            }
            return 0;
        }else{
            return 0;
        }
    }


    public VaccineInfo getChild(int groupPosition, int childPosition) {
        return dataList.get(groupPosition).list.get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if(convertView==null){
            holder=new ChildViewHolder();
            convertView=mLayoutInflater.inflate(R.layout.myfamily_vaccine_listitem, parent, false);
            holder.name=(TextView)convertView.findViewById(R.id.name);
            holder.must=(TextView)convertView.findViewById(R.id.must);
            holder.meno=(TextView)convertView.findViewById(R.id.meno);
            holder.free=(TextView)convertView.findViewById(R.id.free);
            holder.count=(TextView)convertView.findViewById(R.id.count);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }else{
            holder=(ChildViewHolder)convertView.getTag();
        }

        holder.name.setText(StringUtil.getTextLimit(getChild(groupPosition,childPosition).name,10));
        holder.must.setText(getMust(getChild(groupPosition,childPosition).must));
        // A null date means the target age has passed, so the dose is shown as done in gray;
        // otherwise the due date is shown in orange.
        Date date = isComplete(getChild(groupPosition,childPosition).target);
        if(date==null){
             holder.must.setBackgroundResource(R.drawable.gray_corners_n);
             holder.time.setText("已完成");
             holder.time.setTextColor(context.getResources().getColor(R.color.gray_text));
        }else{
             holder.must.setBackgroundResource(R.drawable.orange_corners_n);
             holder.time.setText(DateUtil.getDateTime(DateUtil.format3,date.getTime()));
             holder.time.setTextColor(context.getResources().getColor(R.color.orange));
        }
        holder.free.setText(getFree(getChild(groupPosition,childPosition).free));
        holder.meno.setText(getChild(groupPosition,childPosition).prophylactic);
        holder.count.setText(getCount(getChild(groupPosition,childPosition).count,getChild(groupPosition,childPosition).current));

        // A new listener is set on each bind so a recycled row opens the child at its current
        // positions; passing the VaccineInfo as an extra needs it to be Parcelable or
        // Serializable.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VaccineInfoActivity.class);
                intent.putExtra("data", getChild(groupPosition, childPosition));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Returns null once the current time is after birth plus the target age, and otherwise the due
     * date, or the birth date for an empty target or the first-day target. For "6月龄" the due date
     * is birth plus 6 months, and "2岁龄" becomes 24 months; text left after removing the suffix
     * that is not a plain integer makes Integer.valueOf throw NumberFormatException.
     */
    public Date isComplete(String target){
       if(StringUtil.isEmpty(target)){
           return dateOfBirth;
       }else{
           Calendar calendar = Calendar.getInstance();
           calendar.setTime(dateOfBirth);
           Calendar cal = Calendar.getInstance();
           cal.setTime(new Date());
           if("出生24小时内".equals(target)){
               // The first-day target uses one day after birth as its cut-off and still reports
               // the birth date while within that day.
               calendar.add(Calendar.DAY_OF_YEAR,1);
               if(cal.after(calendar)){
                   return null;
               }else{
                   return dateOfBirth;
               }
           }else{
               int month = 1;
               if(target.indexOf("月龄")!=-1){
                   month = Integer.valueOf(target.replace("月龄",""));
               }else{
                   //"岁龄"
                   month = Integer.valueOf(target.replace("岁龄",""))*12;
               }
               // Calendar.add clamps to month ends, so a birth on the 31st plus one month lands on
               // the last day of a shorter month.
               calendar.add(Calendar.MONTH,month);
               if(cal.after(calendar)){
                   return null;
               }else{
                   return calendar.getTime();
               }
           }
       }
    }


    /**
     * For current 2 and count 3 this builds "第2剂/共3剂".
     */
    public String getCount(int count,int current){
        return new StringBuffer().append("第").append(current).append("剂/").append("共").append(count).append("剂").toString();
    }

    public int getChildrenCount(int groupPosition) {
        return dataList.get(groupPosition).list.size();
    }

    public VaccineInfoList getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    public int getGroupCount() {
        return dataList.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();
            // The group row reuses the catalog text view of this group layout and shows the
            // group's target age.
            convertView=mLayoutInflater.inflate(R.layout.hos_doclist_groupitem, parent, false);
            holder.text=(TextView)convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.text.setText(getGroup(groupPosition).target);
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are not selectable in the list's own sense; taps are handled by the listener set in
     * getChildView.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Maps 1, 2 and 3 to the required, recommended and optional labels, and any other code to an
     * empty string; getFree maps the same codes to free, paid and free-or-paid.
     */
    public String getMust(int must){
        switch (must){
            case 3:
                return "可选";
            case 2:
                return "推荐";
            case 1:
                return "必打";
            default:
                return "";
        }
    }

    public String getFree(int free){
        switch (free){
            case 3:
                return "免费/收费";
            case 2:
                return "收费";
            case 1:
                return "免费";
            default:
                return "";
        }
    }

    public class ChildViewHolder{
        public TextView name;
        public TextView must;
        public TextView count;
        public TextView time;
        public TextView meno;
        public TextView free;
    }

    public class ViewHolder {
        public TextView text;
    }
}

/*
 * Backs a grid of checkbox filter items for a payment screen and turns their checked state into
 * filter values. Rows are bound from a shared FilterItem list whose check flags the click
 * listeners flip in place. The mode string picks between a select-all group, with item 0 as the
 * master box, and a single-choice group. filterCast and filterTime then read those flags to build
 * fee-type codes or a start date string. showDatePicker lets the user pick custom start and end
 * dates, checks them against each other and a 90-day window, and reports accepted ones through the
 * registered OnClickListenerTime.
 */
package com.dallavan.mhealthp.zhuhai.adapter.payment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Toast;

import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.payment.FilterItem;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMType;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 缴费 - 筛选条件适配器
 */
public class PMTodayGridViewAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: the click listeners set check flags on these same FilterItem
     * objects, so the caller's list reflects the current selection.
     */
    private List<FilterItem> mList;
    private Context mContext;
    /**
     * Only set by the four-argument constructor; filterCast reads it whenever an item past index 0
     * is checked, so the three-argument form leaves it null.
     */
    private List<PMType> pmTypeList;
    /**
     * Chooses the click behaviour in getView, either "cast" or "time"; any other value leaves rows
     * without a click listener.
     */
    private String sType;
    /**
     * Last dates chosen in the picker as yyyy-MM-dd text; they start empty and are stored even
     * when the later checks reject them, so the next picker opens from that value.
     */
    private String sTime = "", eTime = "";
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Starting year, zero-based month and day handed to the date dialog, refreshed on each
     * showDatePicker call.
     */
    private int m_year;
    private int m_month;
    private int m_day;
    /**
     * Receives accepted start and end dates; it must be registered before a picked date passes the
     * checks, since it is called without a null check.
     */
    private OnClickListenerTime mOnClickListenerTime;

    public PMTodayGridViewAdapter(Context context, List<FilterItem> deptDatas, String sType) {
        this.mContext = context;
        this.mList = deptDatas;
        this.sType = sType;
    }

    public PMTodayGridViewAdapter(Context context, List<FilterItem> deptDatas, List<PMType> pmTypeList, String sType) {
        this.mContext = context;
        this.mList = deptDatas;
        this.pmTypeList = pmTypeList;
        this.sType = sType;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_today_cb, null);
            holder.cb_checkBox = convertView.findViewById(R.id.cb_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cb_checkBox.setText(mList.get(position).getName());
        holder.cb_checkBox.setChecked(mList.get(position).isCheck());
        // In "cast" mode item 0 is the all box: clicking it sets every item to the opposite of its
        // own current state, while clicking another item toggles that item and keeps item 0 in
        // step.
        if (sType.equals("cast")) {
            holder.cb_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        LogUtil.e("===mList.get(0).isCheck()==" + mList.get(0).isCheck());
                        if (mList.get(position).isCheck()) {
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setCheck(false);
                            }
                        } else {
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setCheck(true);
                            }
                        }
                    } else {
                        mList.get(position).setCheck(!mList.get(position).isCheck());
                        if (!mList.get(position).isCheck()) {
                            mList.get(0).setCheck(false);
                        } else {
                            // Counts checked items from index 1 on; when all size - 1 of them are
                            // checked, item 0 is checked too. With 4 items, checking the last of
                            // the three non-master items ticks the all box.
                            int num1 = 0;
                            for (int i = 1; i < mList.size(); i++) {
                                if (mList.get(i).isCheck()) {
                                    num1++;
                                }
                            }
                            int size = mList.size();
                            if (num1 == size - 1) {
                                mList.get(0).setCheck(true);
                            }
                        }
                    }
                    // Redraws every row, since one click can change several items' boxes.
                    notifyDataSetChanged();
                }
            });
        } else if (sType.equals("time")) {
            holder.cb_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: the clicked item flips and every other item is cleared, so
                    // clicking the checked item leaves none checked.
                    for (int p = 0; p < mList.size(); p++) {
                        if (position == p) {
                            mList.get(p).setCheck(!mList.get(position).isCheck());
                        } else {
                            mList.get(p).setCheck(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * 项目分类筛选
     *
     * @return 选中的费用类型代码，全选时为“全部”
     */
    public List<String> filterCast() {
        // If item 0 is checked, the result is just "全部". Otherwise each checked item's name is
        // matched against feeType in pmTypeList and every matching feeTypeCode is added. An
        // unmatched name adds nothing, and nothing checked gives an empty list.
        List<String> feeTypes = new ArrayList<>();
        if (mList.get(0).isCheck()) {
            feeTypes.add("全部");
        } else {
            for (int k = 1; k < mList.size(); k++) {
                if (mList.get(k).isCheck()) {
                    for (int j = 0; j < pmTypeList.size(); j++) {
                        if (mList.get(k).getName().equals(pmTypeList.get(j).feeType)) {
                            feeTypes.add(pmTypeList.get(j).feeTypeCode);
                        }
                    }
                }
            }
        }
        return feeTypes;
    }

    /**
     * 收费时间
     *
     * @return 起始日期，未选中时为“自定义”
     */
    public String filterTime() {
        // Only the first checked item counts, because every branch that finds one breaks out of
        // the loop; month and day are written without zero padding.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        String date = null;
        for (int i = 0; i < mList.size(); i++) {
            if ((mList.get(i).getName().equals("一天")) && mList.get(i).isCheck()) {
                // Today's date is written out; for example, on the 15th the date ends in 15.
                date = year + "-" + month + "-" + day;
                break;
            } else {
                // Names other than the two handled in the switch keep today's values, so they also
                // produce today's date.
                if (mList.get(i).isCheck()) {
                    switch (mList.get(i).getName()) {
                        case "一周":
                            // Steps back seven days; on underflow the previous month's length is
                            // added, e.g. day 3 with a 31-day previous month gives -4 + 31 = 27 of
                            // that month.
                            day = day - 7;
                            if (day < 1) {
                                month = month - 1;
                                if (month < 1) {
                                    month = 12;
                                    year = year - 1;
                                }
                                // The calendar is reset to the first of the earlier month so
                                // getActualMaximum returns that month's day count; the year part
                                // is read from the calendar.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                                try {
                                    calendar.setTime(sdf.parse(calendar.get(Calendar.YEAR) + "-" + month));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                int lastDay = calendar.getActualMaximum(Calendar.DATE);
                                day = day + lastDay;
                            }
                            break;
                        case "一月":
                            // Takes today's day minus 30 plus the length of the month before and
                            // places it in that month. If this exceeds that length, it rolls into
                            // the following month. Day 15 with a 31-day earlier month gives 16 of
                            // that month. Day 31 with a 30-day earlier month gives 31, which rolls
                            // to day 1 of the current month.
                            month = month - 1;
                            if (month < 1) {
                                month = 12;
                                year = year - 1;
                            }
                            day = calendar.get(Calendar.DAY_OF_MONTH) - 30;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                            try {
                                calendar.setTime(sdf.parse(calendar.get(Calendar.YEAR) + "-" + month));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            int lastDay = calendar.getActualMaximum(Calendar.DATE);
                            day = day + lastDay;
                            if (day > lastDay) {
                                day = day - lastDay;
                                // month % 12 + 1 turns 12 into 1, and the year is bumped forward
                                // when it wraps.
                                month = month % 12 + 1;
                                if (month == 1) {
                                    year = year + 1;
                                }
                            }
                            break;
                    }
                    date = year + "-" + month + "-" + day;
                    break;
                }
            }
        }
        // No checked item leaves date null, which is reported as "自定义".
        if (date == null) {
            date = "自定义";
        }
        return date;
    }

    /**
     * 自定义时间选择
     *
     * @param next 1 起始时间  2 结束时间
     */
    public void showDatePicker(final int next) {
        // mContext must be an Activity here, because it is cast for ScreenInfo.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo((Activity) mContext);

        WheelMain wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar c = Calendar.getInstance();

        String sDateTime = sTime;
        // For the end date the picker opens at eTime, falling back to sTime when eTime is not a
        // yyyy-MM-dd date.
        if (next == 2) {
            sDateTime = eTime;
            if (!JudgeDate.isDate(sDateTime, "yyyy-MM-dd")) {
                sDateTime = sTime;
            }
        }
        // A string that does not parse, such as the initial empty sTime, is caught and leaves the
        // calendar at the current time, so the dialog opens on today.
        try {
            c.setTime(dateFormat.parse(sDateTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_year = c.get(Calendar.YEAR); // 获取年份
        m_month = c.get(Calendar.MONTH);// 获取月份
        m_day = c.get(Calendar.DAY_OF_MONTH);// 获取日期
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year,
                                          int month, int dayOfMonth) {
                        String sMonth, sDay;
                        // DatePicker months are zero-based, so month <= 8 means a one-digit month
                        // 1 to 9 that needs a leading zero; days 1 to 9 are padded the same way.
                        if (month <= 8) {
                            sMonth = "0" + (month + 1);
                        } else {
                            sMonth = String.valueOf(month + 1);
                        }

                        if (dayOfMonth <= 9) {
                            sDay = "0" + dayOfMonth;
                        } else {
                            sDay = String.valueOf(dayOfMonth);
                        }
                        if (DateUtil.check(year + "-" + sMonth + "-" + sDay)) {
                            if (next == 1) {
                                sTime = year + "-" + sMonth + "-" + sDay;
                                // A start date more than 90 days from today is refused before it
                                // is compared with the end date.
                                if (checkOutOfRange(sTime, dateFormat.format(new Date()))) {
                                    Toast.makeText(mContext, "开始时间不能早于现在3个月", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (DateUtil.check(sTime, eTime)) {
                                        Toast.makeText(mContext, "开始时间不能早于结束时间", Toast.LENGTH_SHORT).show();
                                    } else {
                                        mOnClickListenerTime.startTime(sTime);
                                    }
                                }
                            } else {
                                eTime = year + "-" + sMonth + "-" + sDay;
                                // The end date is compared with sTime first, then checked against
                                // the 90-day window.
                                if (DateUtil.check(sTime, year + "-" + sMonth + "-" + sDay)) {
                                    Toast.makeText(mContext, "结束时间不能早于起始时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (checkOutOfRange(eTime, dateFormat.format(new Date()))) {
                                        Toast.makeText(mContext, "结束时间不能早于现在3个月", Toast.LENGTH_SHORT).show();
                                    } else {
                                        mOnClickListenerTime.endTime(eTime);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "选择的时间不能是超过今天", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, m_year, m_month, m_day);
        // Stops the dialog from offering days after the current moment.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * 选中时间
     */
    public interface OnClickListenerTime {
        void show(boolean show);

        void startTime(String startTime);

        void endTime(String endTime);
    }

    public void setOnClickListenerTime(OnClickListenerTime onClickListenerTime) {
        this.mOnClickListenerTime = onClickListenerTime;
    }

    /**
     * 时间比对
     *
     * @param start
     * @param end
     * @return 两个日期相差超过90天时为true
     */
    public boolean checkOutOfRange(String start, String end) {
        try {
            Date d1 = dateFormat.parse(start);
            Date d2 = dateFormat.parse(end);
            LogUtil.e(Math.abs(d2.getTime() - d1.getTime()) + "");
            // 24000L * 60 * 60 equals 86,400,000 ms, one day, so the limit is 90 days. The L keeps
            // the product in long range, since 7,776,000,000 exceeds int. The absolute value makes
            // the argument order irrelevant.
            if (Math.abs(d2.getTime() - d1.getTime()) > (24000L * 60 * 60 * 90)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If either date fails to parse, the pair counts as within range.
        return false;
    }

    /**
     * @param month month之前
     * @return
     */
    private String[] getDate(int month) {
        // Returns the date month months back and today, both as yyyy-MM-dd, by shifting only the
        // month field of today's text and keeping the day part unchanged.
        String[] date = new String[2];
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // month个月前的日期
        String[] preDate = currentDate.split("-");
        int preMonth = Integer.parseInt(preDate[1]) - month;
        // The year is stepped back at most once: a result of 0 becomes December, and a negative
        // one wraps by 12. For example, month 02 minus 3 gives -1, which becomes 11 of the
        // previous year.
        if (preMonth == 0) {
            preDate[0] = String.valueOf(Integer.parseInt(preDate[0]) - 1);
            preMonth = 12;
        } else if (preMonth < 0) {
            preDate[0] = String.valueOf(Integer.parseInt(preDate[0]) - 1);
            preMonth = 12 + preMonth;
        }
        if (preMonth < 10) {
            preDate[1] = "0" + String.valueOf(preMonth);
        } else {
            preDate[1] = String.valueOf(preMonth);
        }
        String preDate1 = preDate[0] + "-" + preDate[1] + "-" + preDate[2];
        String currentDate1 = currentDate;
        date[0] = preDate1;
        date[1] = currentDate1;
        return date;
    }

    /**
     * Caches the row's checkbox in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public CheckBox cb_checkBox;
    }
}

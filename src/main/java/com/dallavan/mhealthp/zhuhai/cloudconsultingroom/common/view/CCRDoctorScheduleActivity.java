/*
 * Shows a doctor's bookable schedule for the next seven days as a table and hands the chosen slot
 * back to the caller. onCreate reads the doctor and consult type from the launching Intent, binds
 * the views, then starts GetDataTask, which queries the schedule service in the background. The
 * result, or nothing if the call fails, goes through delScheduleData, which turns the flat list
 * into a header row and one row per day, four cells each, for the grid adapter. Tapping an enabled
 * cell returns the consult type, doctor and slot with RESULT_OK and closes the screen.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRDoctorScheduleAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRConsultType;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorScheduleBean;
import com.dallavan.mhealthp.zhuhai.util.WindowUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CCRDoctorScheduleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both are read from the launching Intent in handleIntent; the background query and the
     * returned result both use them, so they must be set before loadData runs.
     */
    private CCRConsultType consultType;
    private CCRDoctorBean doctorBean;
    private GetDataTask dataTask;

    TextView tvTitle;
    GridView gridView;
    CCRDoctorScheduleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag only exists from API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(com.dallavan.mhealthp.zhuhai.R.layout.activity_ccrdoctor_schedule);
        WindowUtil.setTitlecColor(this, com.dallavan.mhealthp.zhuhai.R.color.ccr_whiteactionbar_state);
        // Order matters: the extras must be read before loadData, whose task uses doctorBean and
        // consultType, and findView must run first so the adapter exists when results arrive.
        handleIntent();
        findView();
        loadData();
    }

    public void handleIntent() {
        Intent intent = getIntent();
        doctorBean = (CCRDoctorBean) intent.getSerializableExtra("doctor_info");
        consultType = (CCRConsultType) intent.getSerializableExtra("consult_type");
    }

    public void loadData() {
        dataTask = new GetDataTask();
        dataTask.execute();
    }

    @Override
    public void findView() {
        findViewById(com.dallavan.mhealthp.zhuhai.R.id.btnClose).setOnClickListener(this);
        tvTitle = (TextView) findViewById(com.dallavan.mhealthp.zhuhai.R.id.tvTitle);
        gridView = (GridView) findViewById(com.dallavan.mhealthp.zhuhai.R.id.gridView);
        // The adapter starts with no data; GetDataTask fills it through setListData.
        adapter = new CCRDoctorScheduleAdapter(CCRDoctorScheduleActivity.this, null);
        gridView.setAdapter(adapter);
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object o, int i) {
                CCRDoctorScheduleBean schedule = (CCRDoctorScheduleBean) o;
                // Taps on cells whose bean is not enabled are ignored, so nothing is returned and
                // the screen stays open.
                if (schedule.isEnable()) {
                    Intent it = new Intent();
                    it.putExtra("consult_type", consultType);
                    it.putExtra("doctor_info", doctorBean);
                    it.putExtra("selected_schedule", schedule);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dallavan.mhealthp.zhuhai.R.id.btnClose:
                finish();
                break;
        }
    }

    /**
     * Builds the 32-cell table model: a header row of four labels, then for each of the next seven
     * days a day-label cell followed by the morning, afternoon and evening slots matched from the
     * server data by date and schType. Null or empty input still yields the full table, with every
     * slot a blank bean.
     */
    public List<CCRDoctorScheduleBean> delScheduleData(List<CCRDoctorScheduleBean> data) {
        //按日期分离数据
        HashMap<String, List<CCRDoctorScheduleBean>> map = new HashMap<>();
        // Groups entries by schDate and drops entries with no date; the keys must be in MM-dd form
        // to match the dates generated below.
        if (data != null && data.size() > 0) {
            for (CCRDoctorScheduleBean item : data) {
                String date = item.getSchDate();
                if (!TextUtils.isEmpty(date)) {
                    List<CCRDoctorScheduleBean> dayList = map.get(date);
                    if (dayList == null) {
                        dayList = new ArrayList<>();
                        map.put(date, dayList);
                    }
                    dayList.add(item);
                }
            }
        }

        List<CCRDoctorScheduleBean> newList = new ArrayList<>();
        String[] str0 = new String[]{"日期", "上午", "下午", "晚上"};
        for (String s : str0) {
            CCRDoctorScheduleBean item = new CCRDoctorScheduleBean(1, s, null);
            newList.add(item);
        }
        //获取七天日期
        Date today = new Date();
        // Slot codes line up with the header columns: column 1 uses 01, column 2 uses 02 and
        // column 3 uses 03, while column 0 holds the day label, so entry 00 is never read.
        String[] str1 = new String[]{"00", "01", "02", "03"};
        int length = str0.length;
        // Day offsets run from 0 to 6, so offset 0 is today and the last row is six days later.
        for (int i = 0; i < 7; i++) {
            Date newDate = DateFormatUtils.addDate(today, i);
            String date = DateFormatUtils.formatDate(newDate, "MM-dd");
            String week = getWeek(newDate);
            for (int j = 0; j < length; j++) {
                if (j == 0) {
                    CCRDoctorScheduleBean item = new CCRDoctorScheduleBean(1, week, date);
                    newList.add(item);
                } else {
                    String amDcheduleType = str1[j];
                    CCRDoctorScheduleBean itemBean = null;
                    // If a day has several entries of the same type, the first in server order
                    // wins because of the break.
                    List<CCRDoctorScheduleBean> dayList = map.get(date);
                    if (dayList != null) {
                        for (CCRDoctorScheduleBean item : dayList) {
                            if (amDcheduleType.equals(item.schType)) {
                                itemBean = item;
                                break;
                            }
                        }
                    }
                    // A missing slot still gets a blank bean so every row keeps four cells and the
                    // grid stays aligned.
                    if (itemBean == null) {
                        itemBean = new CCRDoctorScheduleBean();
                    }
                    newList.add(itemBean);
                }
            }
        }
        return newList;
    }

    /**
     * Maps Date.getDay, where 0 is Sunday and 6 is Saturday, to a Chinese weekday label, and
     * returns null for a null date.
     */
    public String getWeek(Date date) {
        if (date != null) {
            int what = date.getDay();
            switch (what) {
                case 0:
                    return "星期天";
                case 1:
                    return "星期一";
                case 2:
                    return "星期二";
                case 3:
                    return "星期三";
                case 4:
                    return "星期四";
                case 5:
                    return "星期五";
                case 6:
                    return "星期六";
            }
        }
        return null;
    }


    /**
     * Loads the schedule while a loading dialog is shown, closing the dialog when the result
     * arrives.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRDoctorScheduleBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CCRDoctorScheduleBean>> doInBackground(Void... params) {
            List<Object> arguments = new ArrayList<Object>();
            // Requires both Intent extras; the service receives the doctor id and then the consult
            // type id, in that order.
            arguments.add(doctorBean.doctorId);
            arguments.add(consultType.getTypeId());
            return HttpApi2.parserArray(CCRDoctorScheduleBean.class, "*.jsonRequest", "pcnSchedule.scheduleSetService", "querySchSchedule", arguments);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CCRDoctorScheduleBean>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            List<CCRDoctorScheduleBean> listData = resultModel.list;
            // A success status with a null list and any failure status both show the server
            // message, or a fallback, as a toast; neither stops the table from being built.
            if (resultModel.statue == 1) {
                if (listData == null) {
                    String msg = resultModel.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = "加载排班数据失败";
                    }
                    showToast(msg);
                }
            } else {
                String msg = resultModel.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = "加载排班数据失败";
                }
                showToast(msg);
            }
            // Runs on every outcome, so a failed load still shows the header and seven day rows
            // with blank slots.
            listData = delScheduleData(listData);
            adapter.setListData(listData);
        }
    }
}

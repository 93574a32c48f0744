/*
 * Shows a week grid of morning and afternoon appointment plans for one department or doctor, and
 * lets the user pick a plan and then a time slot before AppointConfirmActivity opens. onCreate
 * reads the area, department and optional seqId from the intent and starts GetDataTask. The loaded
 * plans are sorted by work date and then drawn by setView, starting from the date getTomorrow
 * chooses. Selecting a plan cell, or a seqId match while drawing, runs GetDetailDataTask, and
 * setNumView lays out the returned slots with price and address. GetOtherTask swaps the department
 * and reloads the plans, and the date picker restarts the grid from any date that has plans; all
 * of these share appointNum, currentNumList and the highlighted cell views on the UI thread.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint.area;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.DoctorVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNum;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumList;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotDoctorVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 预约-选择时间
 */
public class AppointChooseTimeActivity extends BaseActivity {
    /**
     * Used by setNumView to inflate one pubappoint_num tile per time slot.
     */
    LayoutInflater mLayoutInflater;
    /**
     * weekLay and dateLay hold the weekday and date header rows; aLay and pLay hold the morning
     * and afternoon rows, each one cell per column.
     */
    LinearLayout weekLay, dateLay, aLay, pLay, ll_changedept;
    TextView tv_address;
    /**
     * chooseNumView is the plan cell currently highlighted orange; choosedNumView keeps the
     * previously highlighted cell so its background can be reset to the green shape.
     */
    TextView chooseNumView, choosedNumView;
    /**
     * The selected plan. setView resets it to null, the equals checks use it to skip reloading
     * details for the same plan, and it is passed on to the confirm screen.
     */
    AppointNumList currentNumList;
    DoctorVo doctorVo;
    TextView tv_changedept, tv_changeorg;
    RelativeLayout rl_addressLay, rl_payLay;
    View view_line;
    DatePicker picker;
    AlertDialog pickerDialog;
    LinearLineWrapLayout linearLineWrapLayout;
    /**
     * Year and 1-based month of the grid's first column, set by setView and used to open the date
     * picker on that month.
     */
    int currentYear = 2016, currentMonth;
    /**
     * Plan id from the intent. When it is non-empty, setNumText selects the plan whose seqId
     * matches while the grid is drawn and loads its slots.
     */
    public String seqId;
    BaseRegionVo currentCity;
    DeptModelVo deptVo;
    /**
     * Last plan list from GetDataTask, with regplans sorted ascending by workDate. It is null
     * after a reply with no plans, which makes setView draw an empty week and getTomorrow fall
     * back to tomorrow.
     */
    AppointNum appointNum;
    /**
     * layWidth is half the screen width, so slot tiles wrap two per row. numWidth is an eighth, so
     * the label column plus seven day columns fill a row. topW is 12dp of vertical cell padding.
     */
    int layWidth, numWidth, topW;
    GetDataTask task;
    GetOtherTask getOtherTask;    //医生其他科室号源请求
    GetDetailDataTask detailDataTask;    //号源明细数据请求
    TextView numpay; // 金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_choose_time);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        seqId = getIntent().getStringExtra("seqId");

        // Example: on a 1080px-wide screen each grid cell is 135px wide and each slot tile is
        // 540px wide.
        layWidth = AppApplication.getWidthPixels() / 2;
        numWidth = AppApplication.getWidthPixels() / 8;
        topW = DensityUtil.dip2px(baseContext, 12);

        // Views must be looked up before the task starts, because its onPostExecute calls setView,
        // which uses them.
        findView();
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Only seqId is replaced; department, area and loaded plans stay. Redrawing lets setNumText
     * select the plan that matches the new seqId.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            seqId = intent.getStringExtra("seqId");
            setView(getTomorrow());
        }
    }

    @Override
    public void findView() {
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        ll_changedept = (LinearLayout) findViewById(R.id.ll_changedept);
        weekLay = (LinearLayout) findViewById(R.id.weekLay);
        dateLay = (LinearLayout) findViewById(R.id.dateLay);
        aLay = (LinearLayout) findViewById(R.id.aLay);
        pLay = (LinearLayout) findViewById(R.id.pLay);
        rl_addressLay = (RelativeLayout) findViewById(R.id.addressLay);
        tv_changedept = (TextView) findViewById(R.id.tv_changedept);
        tv_changeorg = (TextView) findViewById(R.id.tv_changeorg);
        numpay = (TextView) findViewById(R.id.numpay);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_payLay = (RelativeLayout) findViewById(R.id.payLay);
        linearLineWrapLayout = (LinearLineWrapLayout) findViewById(R.id.linearLineWrapLayout);
        view_line = findViewById(R.id.view_line);
    }

    /**
     * The argument is only checked for null. The doctor is read from the field deptVo, and
     * doctorVo keeps its old value when that record has no doctor.
     */
    void changeOrg(DeptModelVo deptVo) {
        if (deptVo == null) return;
        if (this.deptVo.doctor != null) {
            doctorVo = this.deptVo.doctor;
        }
        setDoctorInfo();
    }

    /**
     * Fills the header. Without a doctor, the department name stands in for the name, the
     * speciality keeps its default text and the title is empty; the change-department row and info
     * button are only made visible here, never hidden.
     */
    private void setDoctorInfo() {//设置医生信息
        String deptName, doctorName, stringBuffer = "擅长：暂无", zyname = "";
        deptName = deptVo.regDeptName;
        doctorName = deptName;

        if (doctorVo != null) {
            ll_changedept.setVisibility(View.VISIBLE);
            ll_changedept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOtherTask = new GetOtherTask();
                    getOtherTask.execute();
                }
            });
            // The department and organisation shown beside the change button come from the field
            // deptVo, which GetOtherTask replaces on a switch.
            tv_changedept.setText(deptName);
            tv_changeorg.setText(this.deptVo.orgFullName);

            findViewById(R.id.infoBt).setVisibility(View.VISIBLE);
            findViewById(R.id.infoBt).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The doctor page gets a HotDoctorVo holding just the id and name of the
                    // current doctor.
                    Intent intent = new Intent(baseContext, DoctorActivity.class);
                    HotDoctorVo vo = new HotDoctorVo();
                    vo.doctorId = doctorVo.doctorId;
                    vo.doctorName = doctorVo.name;
                    intent.putExtra("vo", vo);
                    startActivity(intent);
                }
            });

            if (!StringUtil.isEmpty(doctorVo.name)) {
                doctorName = doctorVo.name;
            }
            // This reads the doctor through doctorVo, which stays set when the department record
            // carries no doctor.
            if (!StringUtil.isEmpty(doctorVo.speciality)) {
                stringBuffer = "擅长: " + doctorVo.speciality;
            }
            if (!StringUtil.isEmpty(doctorVo.level)) {
                // The stored level code is turned into display text through ModelCache's
                // doctor-title lookup.
                zyname = ModelCache.getInstance().getDoctorTitleStr(doctorVo.level);
            }
        }

        ((TextView) findViewById(R.id.name)).setText(doctorName);
        ((TextView) findViewById(R.id.expert)).setText(stringBuffer);
        ((TextView) findViewById(R.id.professionaltitle)).setText(zyname);
    }

    /**
     * Clears the date row and adds seven date labels. The first pass keeps the start date and each
     * later pass adds one day, so the labels run from date to date plus six.
     */
    void drawDates(Date date) {
        dateLay.removeAllViews();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        TextView tv;
        for (int i = 0; i < 7; i++) {
            if (i != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            tv = new TextView(baseContext);
            tv.setText(DateUtil.getDateTime(DateUtil.format4, calendar.getTimeInMillis()));
            tv.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(tv);
            setTextViewWidth(tv);
        }
    }

    /**
     * Adds the leading label column: empty cells in the week and date rows keep the columns
     * aligned, and the morning and afternoon labels head the plan rows. It must run after the rows
     * are cleared and before the day columns are added.
     */
    void drawDuy() {
        TextView tv;
        tv = new TextView(baseContext);
        weekLay.addView(tv);
        setTextViewWidth(tv);

        tv = new TextView(baseContext);
        dateLay.addView(tv);
        setTextViewWidth(tv);

        tv = new TextView(baseContext);
        tv.setText("上午");
        tv.setTextColor(getResources().getColor(R.color.gray_text));
        tv.setBackgroundResource(R.drawable.pubappoint_white_corners);
        aLay.addView(tv);
        tv.setPadding(0, topW, 0, topW);
        setTextViewWidth(tv);

        tv = new TextView(baseContext);
        tv.setText("下午");
        tv.setTextColor(getResources().getColor(R.color.gray_text));
        tv.setBackgroundResource(R.drawable.pubappoint_white_corners);
        pLay.addView(tv);
        tv.setPadding(0, topW, 0, topW);
        setTextViewWidth(tv);
    }

    /**
     * Rebuilds the whole grid for the seven days starting at firstDate. A null date still clears
     * the selection but leaves the old grid in place.
     */
    void setView(Date firstDate) {
        currentNumList = null;
        if (firstDate == null) return;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(firstDate);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        // Refreshes the doctor header on every redraw, so it follows a department switch.
        changeOrg(deptVo);
        // Price and address stay hidden until the slots of a selected plan arrive in setNumView.
        rl_payLay.setVisibility(View.GONE);
        rl_addressLay.setVisibility(View.GONE);

        weekLay.removeAllViews();
        dateLay.removeAllViews();
        aLay.removeAllViews();
        pLay.removeAllViews();
        linearLineWrapLayout.removeAllViews();

        drawDuy();
        // With no plans at all, every day gets empty cells and the date-picker button is hidden,
        // because getTmpDates needs a loaded plan list.
        if (appointNum == null || appointNum.regplans == null || appointNum.regplans.size() <= 0) {
            drawDefault(firstDate);
            findViewById(R.id.moreText).setVisibility(View.GONE);
            return;
        }

        TextView tv;
        Calendar c;
        for (int i = 0; i < 7; i++) {
            // Each column starts from firstDate again and adds i days; for i = 3 the column shows
            // firstDate plus three days.
            c = new GregorianCalendar();
            c.setTime(firstDate);
            c.add(Calendar.DAY_OF_MONTH, i);
            tv = new TextView(baseContext);
            tv.setText(TimeUtil.getWeekOfDateText(c.getTime()));
            tv.setTextColor(getResources().getColor(R.color.black_text));
            weekLay.addView(tv);
            setTextViewWidth(tv);

            tv = new TextView(baseContext);
            tv.setText(DateUtil.getDateTime(DateUtil.format4, c.getTimeInMillis()));
            tv.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(tv);
            setTextViewWidth(tv);

            // The plans of this day are found by matching the calendar date of each workDate; the
            // time of day is ignored.
            ArrayList<AppointNumList> list = getAppointNumList(c.getTime());
            if (list == null || list.size() <= 0) {
                tv = new TextView(baseContext);
                setNumText(tv, null);
                aLay.addView(tv);
                setTextViewWidth(tv);

                tv = new TextView(baseContext);
                setNumText(tv, null);
                pLay.addView(tv);
                setTextViewWidth(tv);

                continue;
            }

            // noA becomes true once a morning cell is drawn for this day and noP once an afternoon
            // cell is drawn, so the empty fillers below are added only for a half-day with no
            // plan.
            Boolean noA = false, noP = false;
            for (AppointNumList ls : list) {
                // A planTime of "1" goes to the morning row; any other value, null included, goes
                // to the afternoon row. Each plan adds its own cell.
                if ("1".equals(ls.planTime)) {
                    noA = true;
                    tv = new TextView(baseContext);
                    setNumText(tv, ls);
                    aLay.addView(tv);
                    setTextViewWidth(tv);
                    continue;
                }

                noP = true;
                tv = new TextView(baseContext);
                setNumText(tv, ls);
                pLay.addView(tv);
                setTextViewWidth(tv);
            }

            // The filler keeps a day with no morning plan from shifting the later columns of the
            // morning row.
            if (!noA) {
                tv = new TextView(baseContext);
                setNumText(tv, null);
                aLay.addView(tv);
                setTextViewWidth(tv);
            }

            if (!noP) {
                tv = new TextView(baseContext);
                setNumText(tv, null);
                pLay.addView(tv);
                setTextViewWidth(tv);
            }
        }

        calendar.add(Calendar.DAY_OF_MONTH, 7);
        // The picker button appears only when plans exist, which getTmpDates relies on.
        findViewById(R.id.moreText).setVisibility(View.VISIBLE);
        findViewById(R.id.moreText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDatePicker();
            }
        });
    }

    /**
     * Same seven columns as setView, but every plan cell is empty. The weekday text comes from
     * getWeekOfDateText with firstDate and the offset i.
     */
    void drawDefault(Date firstDate) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(firstDate);
        TextView tv;
        for (int i = 0; i < 7; i++) {
            if (i != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            tv = new TextView(baseContext);
            tv.setText(DateUtil.getDateTime(DateUtil.format4, calendar.getTimeInMillis()));
            tv.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(tv);
            setTextViewWidth(tv);

            tv = new TextView(baseContext);
            tv.setText(TimeUtil.getWeekOfDateText(firstDate, i));
            tv.setTextColor(getResources().getColor(R.color.black_text));
            weekLay.addView(tv);
            setTextViewWidth(tv);

            tv = new TextView(baseContext);
            setNumText(tv, null);
            aLay.addView(tv);
            setTextViewWidth(tv);

            tv = new TextView(baseContext);
            setNumText(tv, null);
            pLay.addView(tv);
            setTextViewWidth(tv);
        }
    }

    void showDatePicker() {
        // A new cancelable dialog and picker are built on every call, and the picker replaces the
        // dialog window's content once it is shown.
        pickerDialog = new AlertDialog.Builder(baseContext).setCancelable(true).create();
        pickerDialog.show();

        picker = new DatePicker(baseContext);
        // Days from getTmpDates get the decoration background, drawn as a circle in the fixed
        // colour below, so the user can see which dates have plans.
        DPCManager.getInstance().setDecorBG(getTmpDates());
        picker.initCircle(DPCManager.getInstance().yearAndMonths);
        picker.setDate(currentYear, currentMonth);
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setColor(0x901FAC8C);
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0f, paint);
            }
        });

        picker.setMode(DPMode.SINGLE);
        picker.setFestivalDisplay(false);
        picker.setHolidayDisplay(false);
        picker.setTodayDisplay(true);
        picker.setDeferredDisplay(false);
        picker.setOnPickedCloseListener(new DatePicker.OnPickedCloseListener() {
            @Override
            public void onPickedClose() {
                pickerDialog.dismiss();
            }
        });

        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // hasTemp compares strings exactly, so a picked date is accepted only if its text
                // equals one of the unpadded yyyy-M-d entries in tmps.
                if (!hasTemp(date)) {
                    Toast.makeText(baseContext, "无号源！请选择有号源的日期", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The parse pattern is chosen from the string length so that one- and two-digit
                // month and day parts both parse. Length 8 keeps yyyy-M-d, length 10 uses
                // yyyy-MM-dd, and length 9 picks between the two mixed forms by where the last
                // dash sits.
                int length = date.length();
                String format = "yyyy-M-d";
                if (length == 9) {
                    int top = date.lastIndexOf("-");
                    if (top == 8) {
                        format = "yyyy-MM-d";
                    } else {
                        format = "yyyy-M-dd";
                    }
                } else if (length == 10) {
                    format = "yyyy-MM-dd";
                }
                // The picked date becomes the first column of the new grid.
                setView(DateUtil.getDateTime(format, date));
                pickerDialog.dismiss();
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerDialog.getWindow().setContentView(picker, params);
        pickerDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * This caches the dates that have plans, in "yyyy-M-d" form. It is filled once per plan list
     * and cleared when a new plan list loads.
     */
    ArrayList<String> tmps = new ArrayList<String>();

    /**
     * Builds the cache on first use from appointNum.regplans. Each workDate is converted from
     * yyyy-MM-dd HH:mm:ss to unpadded yyyy-M-d, and hasTemp skips repeats, so each day appears
     * once even when it has morning and afternoon plans. appointNum must be non-null.
     */
    public ArrayList getTmpDates() {
        if (tmps.size() > 0) {
            return tmps;
        }
        String date;
        for (AppointNumList ls : appointNum.regplans) {
            date = DateUtil.formatDateStr(ls.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-M-d");
            if (!hasTemp(date)) {
                tmps.add(date);
            }
        }

        return tmps;
    }

    /**
     * Linear scan with exact string equality, used both to avoid duplicates in tmps and to
     * validate picker dates.
     */
    public boolean hasTemp(String date) {
        for (String temp : tmps) {
            if (temp.equals(date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the plans whose workDate, cut to yyyy-MM-dd, equals the given date formatted with
     * DateUtil.format3. A plan matches only if format3 yields that same text, and plans whose
     * workDate cannot be converted are skipped.
     */
    public ArrayList<AppointNumList> getAppointNumList(Date date) {
        ArrayList<AppointNumList> list = new ArrayList<AppointNumList>();
        String workDate;
        for (AppointNumList ls : appointNum.regplans) {
            workDate = DateUtil.formatDateStr(ls.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (workDate == null) {
                continue;
            }
            if (workDate.equals(DateUtil.getDateTime(DateUtil.format3, date.getTime()))) {
                list.add(ls);
            }
        }

        return list;
    }

    /**
     * Same filter as above, but the caller supplies the yyyy-MM-dd text directly.
     */
    public ArrayList<AppointNumList> getAppointNumList(String date) {
        ArrayList<AppointNumList> list = new ArrayList<AppointNumList>();
        String workDate;
        for (AppointNumList ls : appointNum.regplans) {
            workDate = DateUtil.formatDateStr(ls.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (workDate == null) {
                continue;
            }
            if (workDate.equals(date)) {
                list.add(ls);
            }
        }

        return list;
    }

    /**
     * Must be called after the view is added to its row: getLayoutParams is null until a
     * LinearLayout parent assigns default parameters in addView, and every call site here adds
     * first.
     */
    void setTextViewWidth(TextView tv) {
        ViewGroup.LayoutParams params = tv.getLayoutParams();
        params.width = numWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
    }

    boolean hasNum = false;

    /**
     * Gives a cell one of three looks. A null plan gives a blank white cell, a plan with count 0
     * gives a gray full cell with no click handler, and any other plan gives a clickable booking
     * cell.
     */
    void setNumText(final TextView tv, final AppointNumList ls) {
        tv.setPadding(0, topW, 0, topW);
        if (ls != null) {
            if (ls.count == 0) {
                tv.setTextColor(getResources().getColor(R.color.gray_text));
                tv.setText("已满");
                tv.setBackgroundResource(R.drawable.pubappoint_gray_shape);
                return;
            }

            hasNum = true;
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setText("预约");
            tv.setBackgroundResource(R.drawable.pubappoint_numbg);

            // While the grid is drawn, the plan whose seqId matches the intent's id is selected as
            // if tapped, so its slots load without user input.
            if (seqId != null && !seqId.equals("")) {
                if (ls.seqId.equals(seqId)) {
                    // setView has just cleared currentNumList, so a first match on a redraw goes
                    // on to select and load.
                    if (currentNumList != null && currentNumList.equals(ls)) {
                        return;
                    }

                    if (chooseNumView != null) {
                        choosedNumView = chooseNumView;
                    }
                    chooseNumView = tv;
                    chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
                    if (choosedNumView != null) {
                        choosedNumView.setBackgroundResource(R.drawable.pubappoint_green_shape);
                    }

                    currentNumList = ls;

                    // An AsyncTask instance runs only once, so each selection starts a fresh
                    // GetDetailDataTask for this plan, after the previous one is handed to
                    // AsyncTaskUtil.cancelTask.
                    AsyncTaskUtil.cancelTask(detailDataTask);
                    detailDataTask = new GetDetailDataTask();
                    detailDataTask.execute(currentNumList);
                }
            }

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the plan that is already selected does nothing, so no duplicate
                    // detail request is sent.
                    if (currentNumList != null && currentNumList.equals(ls)) return;

                    if (chooseNumView != null) {
                        choosedNumView = chooseNumView;
                    }
                    // The tapped cell becomes the orange selection and the one highlighted before
                    // it is reset to the green shape.
                    chooseNumView = (TextView) v;
                    chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
                    if (choosedNumView != null) {
                        choosedNumView.setBackgroundResource(R.drawable.pubappoint_green_shape);
                    }

                    currentNumList = ls;

                    AsyncTaskUtil.cancelTask(detailDataTask);
                    detailDataTask = new GetDetailDataTask();
                    detailDataTask.execute(currentNumList);
                }
            });

        } else {
            tv.setBackgroundResource(R.drawable.pubappoint_white_corners);
        }
    }

    /**
     * Shows the price and address rows, then one tile per slot. Price and address are taken from
     * the first plan of the sorted list, not from the selected plan, and an empty charge is shown
     * as 0.
     */
    void setNumView(List<AppointNumVo> list) {
        linearLineWrapLayout.removeAllViews();

        if (appointNum.regplans.get(0).charge != null && !appointNum.regplans.get(0).charge.equals("")) {
            numpay.setText(appointNum.regplans.get(0).charge);
        } else {
            numpay.setText("0");
        }
        if (rl_payLay.getVisibility() == View.GONE) {
            rl_payLay.setVisibility(View.VISIBLE);
        }
        if (rl_addressLay.getVisibility() == View.GONE) {
            view_line.setVisibility(View.VISIBLE);
            rl_addressLay.setVisibility(View.VISIBLE);
        }
        tv_address.setText(appointNum.regplans.get(0).address);

        // The pay and address rows are already visible when an empty list returns here, although
        // GetDetailDataTask calls this only with a non-empty list.
        if (list == null || list.size() <= 0) {
            return;
        }

        String start, end;
        for (final AppointNumVo vo : list) {
            LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(R.layout.pubappoint_num, null);
            layout.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Start and end times are cut from full timestamps to HH:mm for the tile label.
            start = DateUtil.formatDateStr(vo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            end = DateUtil.formatDateStr(vo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            ((TextView) layout.findViewById(R.id.time)).setText(start + "-" + end);
            ((TextView) layout.findViewById(R.id.num)).setText("余" + vo.count);
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // count is text parsed as an int; a slot with zero or fewer places left opens
                    // nothing.
                    if (Integer.parseInt(vo.count) <= 0) {
                        return;
                    }

                    Intent intent = new Intent(baseContext, AppointConfirmActivity.class);
                    // The doctor shown in the header is stored on deptVo if the department record
                    // has none, so the confirm screen receives it too.
                    if (doctorVo != null) {
                        if (deptVo.doctor == null) {
                            deptVo.doctor = doctorVo;
                        }
                    }
                    intent.putExtra("deptVo", deptVo);
                    intent.putExtra("appointNumVo", vo);
                    intent.putExtra("appointNum", appointNum);
                    intent.putExtra("currentNumList", currentNumList);
                    intent.putExtra("area", currentCity);
                    startActivity(intent);
                }
            });

            linearLineWrapLayout.addView(layout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the plan-list request started by onCreate or by a department switch.
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * Picks the first column of the grid. With no plans it returns this time tomorrow.
     */
    public Date getTomorrow() {
        if (appointNum == null || appointNum.regplans == null || appointNum.regplans.size() <= 0) {
            Date currentTime = new Date();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(currentTime);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            return calendar.getTime();
        }

        // Reference point: now plus seven days, with the hour and minute fields set to zero.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        try {
            // regplans is sorted before this runs, so index 0 is the earliest plan. When
            // TimeUtil.dateCompare of its date against the reference point returns zero or more,
            // the grid starts on that plan's day.
            if (TimeUtil.dateCompare(DateUtil.format.parse(appointNum.regplans.get(0).workDate), calendar.getTime()) >= 0) {
                return DateUtil.format.parse(appointNum.regplans.get(0).workDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date currentTime = new Date();
        Calendar calendar1 = new GregorianCalendar();
        calendar1.setTime(currentTime);
        calendar1.add(Calendar.DAY_OF_MONTH, 1);
        return calendar1.getTime();
    }

    /**
     * 获取预约号列表
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<AppointNum>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<AppointNum> doInBackground(Void... arg0) {
            // The two branches call different service methods, and each needs its arguments in a
            // fixed order: organisation, department, then doctor.
            List<Object> params = new ArrayList<>();
            if (deptVo.isSearch) {
                if (deptVo != null) {
                    params.add(deptVo.orgId);
                    // rmRegDeptId is preferred over regDeptId whenever it is present, as in the
                    // duplicate check of GetOtherTask.
                    if (deptVo.rmRegDeptId != null) {
                        params.add(deptVo.rmRegDeptId);
                    } else {
                        params.add(deptVo.regDeptId);
                    }
                    params.add(deptVo.doctor.doctorId);
                }
                return HttpApi.parserData(AppointNum.class, "*.jsonRequest", "hcn.registration", "doctSearchResult", params);
            }


            if (deptVo != null) {
                params.add(deptVo.orgId);
                if (deptVo.rmRegDeptId != null) {
                    params.add(deptVo.rmRegDeptId);
                } else {
                    params.add(deptVo.regDeptId);
                }
                // An empty string holds the doctor position when there is no local doctor id, so
                // the argument count stays at three.
                if (!StringUtil.isEmpty(deptVo.localDoctorId)) {
                    params.add(deptVo.localDoctorId);
                } else {
                    params.add("");
                }

            }
            return HttpApi.parserData(AppointNum.class, "*.jsonRequest", "hcn.registration", "queryRegPlanDetail", params);
        }

        @Override
        protected void onPostExecute(ResultModel<AppointNum> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // Clearing the picker cache makes getTmpDates rebuild it from the new plan
                    // list, or leaves it empty when there are no plans.
                    tmps.clear();
                    if (result.data != null && result.data.regplans != null && result.data.regplans.size() > 0) {
                        appointNum = result.data;
                        appointNum.regplans = sort(appointNum.regplans);

                        setView(getTomorrow());
                    } else {
                        Toast.makeText(baseContext, "暂无号源", Toast.LENGTH_SHORT).show();
                        // With no plans the grid is drawn from today with empty cells and the
                        // picker button hidden.
                        appointNum = null;
                        setView(new Date());
                    }

                } else {
                    ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                    result.showToast(baseContext);
                }
            } else {
                ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // The loading dialog opened in onPreExecute is closed on every path, success or
            // failure.
            closeLoadingDialog();
        }

        /**
         * Sorts in place, ascending by the millisecond value of workDate, and returns the same
         * list. Explicit comparisons avoid casting a long difference to int, which could overflow.
         */
        private List<AppointNumList> sort(List<AppointNumList> list) {
            Collections.sort(list, new Comparator<AppointNumList>() {
                @Override
                public int compare(AppointNumList lhs, AppointNumList rhs) {
                    long time1 = DateUtil.getDateTime(lhs.workDate);
                    long time2 = DateUtil.getDateTime(rhs.workDate);
                    if (time1 > time2) {
                        return 1;
                    } else if (time1 < time2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            return list;
        }
    }

    /***
     * 获取医生其他科室号源
     */
    private class GetOtherTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(Void... params) {
            // The argument count varies: organisation, the local doctor id only when it is
            // non-empty, then the region code or an empty string.
            List<Object> p = new ArrayList<>();
            if (deptVo != null) {
                p.add(deptVo.orgId);
                if (!StringUtil.isEmpty(deptVo.localDoctorId)) {
                    p.add(deptVo.localDoctorId);
                }
            }
            if (currentCity != null) {
                p.add(currentCity.regionCode);
            } else {
                p.add("");
            }
            ResultModel<ArrayList<DeptModelVo>> result = HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getOtherRegPlanByDoctor", p);
            return result;
        }

        @Override
        protected void onPostExecute(final ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Each row is labelled by dealwithData in list order, so a row's position
                        // matches the department's index in result.list.
                        showListDialog("选择科室", dealwithData(result.list), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tapped row's tag is used as the index into result.list.
                                int index = (int) v.getTag();
                                DeptModelVo vo = result.list.get(index);

                                //选过之后，再选同样的科室不请求数据
                                if (deptVo.rmRegDeptId != null) {
                                    if (deptVo.rmRegDeptId.equals(vo.rmRegDeptId)) {
                                        return;
                                    }
                                } else {
                                    if (deptVo.regDeptId.equals(vo.regDeptId)) {
                                        return;
                                    }
                                }

                                // The chosen record replaces deptVo, and its orgName fills
                                // orgFullName for the header, or an empty string when it is
                                // missing.
                                deptVo = vo;
                                if (!StringUtil.isEmpty(vo.orgName)) {
                                    deptVo.orgFullName = vo.orgName;

                                } else {
                                    deptVo.orgFullName = "";

                                }
                                // The header updates at once, before the new plans arrive; a new
                                // GetDataTask is needed because an AsyncTask instance runs only
                                // once.
                                changeOrg(deptVo);
                                task = new GetDataTask();//切换科室后，请求数据
                                task.execute();
                            }
                        });
                    } else {
                        Toast.makeText(baseContext, "暂无可选科室号源", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                    result.showToast(baseContext);
                }
            } else {
                ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }

        /**
         * Builds one label per department, in the same order: the department name, then a dash and
         * the organisation name, each part skipped when empty.
         */
        private List<String> dealwithData(ArrayList<DeptModelVo> list) {
            List<String> strs = new ArrayList<>(list.size());
            for (DeptModelVo vo : list) {
                StringBuilder sb = new StringBuilder();
                if (!StringUtil.isEmpty(vo.regDeptName)) {
                    sb.append(vo.regDeptName);
                }
                if (!StringUtil.isEmpty(vo.orgName)) {
                    sb.append("-" + vo.orgName);
                }
                strs.add(sb.toString());
            }

            return strs;
        }
    }

    /***
     * 获取号源明细数据
     */
    private class GetDetailDataTask extends AsyncTask<AppointNumList, Void, ResultModel<ArrayList<AppointNumVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AppointNumVo>> doInBackground(AppointNumList... arg0) {
            List<Object> params = new ArrayList<>();
            // Only the first argument is used. Its organisation and seqId identify the plan whose
            // time slots are requested.
            AppointNumList vo = arg0[0];
            if (vo != null) {
                params.add(vo.orgId);
                params.add(vo.seqId);
            }
            return HttpApi.parserArray(AppointNumVo.class, "*.jsonRequest", "hcn.registration", "getSourceDetail", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointNumVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // If the reply has no slots, the previous slot list is cleared.
                    if (result.list != null && result.list.size() > 0) {
                        setNumView(result.list);
                    } else {
                        linearLineWrapLayout.removeAllViews();
                    }
                } else {
                    ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                    result.showToast(baseContext);
                }
            } else {
                ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking for this screen, paired with the onPageEnd and onPause calls in
        // onPause.
        MobclickAgent.onPageStart("AppointChooseTimeActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointChooseTimeActivity");
        MobclickAgent.onPause(baseContext);
    }
}

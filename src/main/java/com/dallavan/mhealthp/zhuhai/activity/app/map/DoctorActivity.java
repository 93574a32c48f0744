/*
 * Shows one doctor's profile page and books appointments from it. On creation it reads the doctor
 * passed in the intent, fetches the doctor's detail and, for a logged-in user, checks whether the
 * doctor is in the user's collection. The detail picks one practice site, matching the requested
 * department where possible, and that site's schedule is drawn as a seven-day grid of morning and
 * afternoon cells, or as a fallback table when it has no plans. Tapping an open cell loads its
 * time slots in the background and lists them in a full-screen dialog, and a slot opens the
 * appointment confirmation screen. A calendar dialog moves the grid to another scheduled date, a
 * bottom dialog switches practice site, and the collect icon saves or removes the doctor; shared
 * fields such as appointNum, currentNumList and the show-flags carry state between these steps.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.DoctorVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNum;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumList;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.CollectVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.DoctorDetail;
import com.dallavan.mhealthp.zhuhai.model.app.map.DoctorOrgVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotDoctorVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DiseaseVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.CustomRatingBar;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.FlowLayout;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.TagView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles taps on the collect icon, share button, more-schedule row and practice-site row; grid
 * cells, slot cells and fallback checkboxes use their own listeners defined further down.
 */
public class DoctorActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_hospital;
    private LinearLayout ll_table, ll_hava_table;
    private RelativeLayout rl_workpalce;
    private RoundImageView iv_doc_header;
    private Button btn_order;
    private ImageView iv_collect, iv_right, iv_share;
    private TextView tv_name, tv_level, tv_disease, tv_synopsis, tv_flag,
            tv_dept_address, tv_address, tv_hospital, tv_right;
    private CustomRatingBar ratingBar;
    private Dialog builder;
    DoctorVo doctorVo;
    /**
     * Rebuilt by every showScheduling call, so switching site drops the old plans; its regplans is
     * set, sorted by work date, only when the site has plans, and the grid, date picker and
     * confirmation intent all read it.
     */
    private AppointNum appointNum;
    /**
     * Plan last picked through a fallback-table checkbox, taken from that checkbox's tag by
     * MyOnclickListener.
     */
    public AppointNumList regplansVo;
    /**
     * Two-digit day strings for the fallback columns, appended by getLayout(int) and read by
     * position by getLayout(List, String); the list is never cleared, so later builds append more
     * entries while reads stay on the first seven.
     */
    private List<String> dateStringList = new ArrayList<String>();
    private String localDeptId;
    private List<String> monthStirngList = new ArrayList<String>();
    private RelativeLayout rl_appointment;
    /**
     * chooseNumView is the grid cell just tapped; choosedNumView remembers the highlighted cell so
     * its styling can be reset when another cell is picked.
     */
    TextView chooseNumView, choosedNumView;

    /**
     * Running counters for getLayout(int): week starts as Calendar.DAY_OF_WEEK (Sunday is 1) and
     * date, month and year as today's parts, and they advance one column at a time.
     */
    private int week;
    private int date;
    private int month;
    private int year;
    private String dateString;
    private String monthString;
    /**
     * Every bookable fallback checkbox in creation order; MyOnclickListener indexes into it to
     * keep only one of them checked.
     */
    private List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
    /**
     * Whether the doctor is in the user's collection; CollectTask reads it to choose between
     * delete and save and flips it only after a successful reply with data.
     */
    private boolean isCollected = false;
    private CollectVo collectVo;// 是否关注
    private CollectTask collectTask;
    private GetCollectStateTask getCollectStateTask;
    /**
     * Practice site currently shown; setNumView reads its hospitalAreaCode when building the
     * booking intent.
     */
    private DoctorOrgVo doctorOrgVoCurrent;
    private int wrap_content = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int match_parent = LinearLayout.LayoutParams.MATCH_PARENT;
    private List<String> stringCount = new ArrayList<String>();
    /**
     * Indexed 0 for Sunday through 6 for Saturday; getLayout(int) indexes it with the 1-based
     * Calendar weekday modulo 7, which names the following day, e.g. a Saturday (7) gives index 0,
     * 周日.
     */
    private String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四",
            "周五", "周六"};
    private HotDoctorVo hotDoctorVo;
    private DoctorDetail doctorDetail;
    private DeptModelVo deptVo;
    private Calendar mCalendar;
    /**
     * Length of the current month, used by getLayout(int) to wrap day numbers past the month's
     * end.
     */
    private int maxDaysOfMonth;
    private String departmentId;
    private LinearLayout weekLay;
    private LinearLayout dateLay;
    private LinearLayout aLay;
    private LinearLayout pLay;
    private DatePicker picker;
    /**
     * Distinct schedule dates in unpadded yyyy-M-d form, rebuilt by getTmpDates; the date picker
     * only accepts strings found here.
     */
    private ArrayList<String> tmps = new ArrayList<String>();
    /**
     * Stops a second calendar dialog from opening while one is shown; the picker's dismiss
     * listener clears it.
     */
    private boolean isShowMoreTable = false;
    private AlertDialog pickerDialog;
    private WorkPlaceExchangeDialog workPlaceExchangeDialog;
    /**
     * Year and 1-based month of the grid's first day, recorded by setView(Date) so the calendar
     * opens on the month being viewed.
     */
    private int currentYear;
    private int currentMonth;
    /**
     * Stops a second slot dialog from opening; showPoint's dismiss listener clears it.
     */
    private boolean isShowPoint = false;
    boolean hasNum = false;
    /**
     * Slot cell width in the slot dialog: half of the dialog's bottom view width, measured only
     * after layout.
     */
    int layWidth;
    /**
     * One eighth of the screen width, so the label column plus seven day columns fill a grid row
     * exactly.
     */
    int numWidth = AppApplication.getWidthPixels() / 8;
    /**
     * Vertical padding of grid cells in pixels, converted from 12dp in initData.
     */
    int topW;
    /**
     * Plan behind the selected grid cell, or null when nothing is selected; showPoint and the slot
     * taps read it.
     */
    AppointNumList currentNumList;
    private boolean isFromSearch;
    private boolean isFromCollect;
    private GetDetailDataTask getDetailDataTask;
    private GetDataTask getDataTask;
    /**
     * Lead time from the site's extendProperty, passed to DateUtil.timeCompare to decide whether a
     * slot can still be booked; it stays 0 when the site has none.
     */
    private long beforeMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);
        // The views must be bound before initData runs, because it sets a listener on iv_collect
        // and starts the detail fetch whose results write into them.
        findView();
        initID();
        initData();
        // The collection state is fetched only with a doctor and a logged-in user, since its
        // request reads both the doctor's ids and the user id.
        if (hotDoctorVo != null && loginUserVo != null) {
            getCollectStateTask = new GetCollectStateTask();
            getCollectStateTask.execute();
        }
    }

    @Override
    public void handleUserData() {
        // Re-queries the collection state for the current user.
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        // Fixed page title plus a back action that calls back().
        actionBar.setTitle("医生主页");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View v) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    /**
     * Binds every view and wires the fixed click targets; the two right-side arrow views start
     * GONE and setView shows them only for doctors with more than one practice site.
     */
    private void initID() {
        ll_table = findViewById(R.id.ll_table);
        ll_hava_table = findViewById(R.id.ll_hava_table);
        weekLay = findViewById(R.id.weekLay);
        dateLay = findViewById(R.id.dateLay);
        aLay = findViewById(R.id.aLay);
        pLay = findViewById(R.id.pLay);
        rl_appointment = findViewById(R.id.rl_appointment);
        rl_table_message = findViewById(R.id.rl_table_message);
        tv_name = findViewById(R.id.tv_name);
        tv_level = findViewById(R.id.tv_level);
        tv_disease = findViewById(R.id.tv_disease);
        tv_introduce = findViewById(R.id.tv_introduce);
        tv_synopsis = findViewById(R.id.tv_synopsis);
        tv_flag = findViewById(R.id.tv_flag);
        tv_dept_address = findViewById(R.id.tv_dept_address);
        tv_address = findViewById(R.id.tv_address);
        tv_right = findViewById(R.id.tv_right);
        iv_collect = findViewById(R.id.iv_collect);
        iv_right = findViewById(R.id.iv_right);
        iv_doc_header = findViewById(R.id.iv_doc_header);
        iv_share = findViewById(R.id.iv_share);
        lv_hospital = findViewById(R.id.lv_hospital);
        btn_order = findViewById(R.id.btn_order);
        ratingBar = findViewById(R.id.ratingBar);
        fl_disease = findViewById(R.id.fl_disease);
        tv_hospital = findViewById(R.id.tv_hospital);
        rl_workpalce = findViewById(R.id.rl_workpalce);

        // The collect icon is not wired here; initData adds its listener only when a doctor was
        // passed.
        btn_order.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        rl_table_message.setOnClickListener(this);
        rl_workpalce.setOnClickListener(this);
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
    }

    private void initData() {
        hotDoctorVo = (HotDoctorVo) getIntent().getSerializableExtra("vo");
        isFromSearch = getIntent().getBooleanExtra("isFromSearch", false);
        isFromCollect = getIntent().getBooleanExtra("isFromCollect", false);
        // Without a doctor object nothing is fetched and the page keeps its empty layout.
        if (hotDoctorVo != null) {
            // An explicit departmentId extra wins; otherwise the doctor's own department is used,
            // and GetDataTask uses it to choose which practice site to show.
            departmentId = getIntent().getStringExtra("departmentId");
            if (TextUtils.isEmpty(departmentId)) {
                departmentId = hotDoctorVo.departmentId;
            }
            getDataTask = new GetDataTask();
            getDataTask.execute();
            iv_collect.setOnClickListener(this);
        }
        topW = DensityUtil.dip2px(baseContext, 12);
    }

    private List<AppointNumList> sort(List<AppointNumList> regplans) {
        // Sorts in place in ascending order of DateUtil.getDateTime(workDate) and returns the same
        // list, so index 0 is the earliest plan, which getTomorrow inspects.
        Collections.sort(regplans, new Comparator<AppointNumList>() {

            @Override
            public int compare(AppointNumList lhs, AppointNumList rhs) {
                long d1 = DateUtil.getDateTime(lhs.workDate);
                long d2 = DateUtil.getDateTime(rhs.workDate);
                if (d1 > d2) {
                    return 1;
                } else if (d1 < d2) {
                    return -1;
                }
                return 0;
            }
        });
        return regplans;
    }

    /**
     * Fills the header (name, title, rating, avatar, diseases, introduction) from the first
     * practice site in doctorDetail, then lays out the given site's schedule: the seven-day grid
     * when it has plans, otherwise the fallback ll_table. Nothing at all is drawn when
     * doctorDetail has no practice sites.
     */
    private void showScheduling(DoctorOrgVo doctorOrgVo) {
        List<AppointNumList> regplans = doctorOrgVo.regplans;
        appointNum = new AppointNum();
        ll_table.removeAllViews();
        if (doctorDetail.doctorOrg != null && doctorDetail.doctorOrg.size() > 0) {
            tv_name.setText(doctorDetail.doctorOrg.get(0).doctorName);
            tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(doctorDetail.doctorOrg.get(0).dlevel));
            // An average rating of 0 or less is shown as a full 5.
            if (doctorDetail.avglevel > 0) {
                ratingBar.ratingBarSrc.setRating(doctorDetail.avglevel);
            } else {
                ratingBar.ratingBarSrc.setRating(5);
            }
            // A non-zero fileId is appended to the upload path and loaded from the network with
            // the doctor placeholder; zero shows the generic avatar.
            if (doctorDetail.doctorOrg.get(0).fileId != 0) {
                final String string = "https://images.example/upload/" + doctorDetail.doctorOrg.get(0).fileId;
                BitmapUtil.showNetWorkImage(this.baseContext, iv_doc_header, string, R.drawable.avatar_none_doctor);
            } else {
                iv_doc_header.setImageResource(R.drawable.avatar_none);
            }

            if (!StringUtils.isEmpty(doctorDetail.diseaseName)) {
                tv_disease.setText(doctorDetail.diseaseName);
            } else {
                tv_disease.setText("暂未填写");
            }

            if (doctorOrgVo != null) {
                if (!TextUtils.isEmpty(doctorOrgVo.introduce)) {
                    tv_synopsis.setText(doctorOrgVo.introduce);
                } else {
                    tv_synopsis.setText("暂无简介");
                }
            }
            // Plans are sorted before getTomorrow reads index 0, then the grid starting on the
            // chosen day is drawn and ll_hava_table replaces ll_table.
            if (regplans != null && regplans.size() > 0) {
                appointNum.regplans = regplans;
                appointNum.regplans = sort(appointNum.regplans);
                setView(getTomorrow());
                ll_table.setVisibility(View.GONE);
                ll_hava_table.setVisibility(View.VISIBLE);
            } else {
                ll_table.setVisibility(View.VISIBLE);
                ll_hava_table.setVisibility(View.GONE);
                // Fallback table: today's weekday, month length and date parts seed the counters
                // that getLayout(int) advances column by column.
                mCalendar = Calendar.getInstance();
                week = mCalendar.get(Calendar.DAY_OF_WEEK);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = formatter.format(new Date());
                maxDaysOfMonth = mCalendar.getActualMaximum(Calendar.DATE);
                date = Integer.parseInt(dateStr.split("-")[2]);
                month = Integer.parseInt(dateStr.split("-")[1]);
                year = Integer.parseInt(dateStr.split("-")[0]);
                // The header row must be built first because it fills dateStringList and
                // monthStirngList, which the morning ("1") and afternoon ("2") rows then compare
                // against; each row is followed by a 1px gray divider.
                ll_table.addView(getLayout(1));
                View view = new View(baseContext);
                view.setLayoutParams(new LinearLayout.LayoutParams(match_parent,
                        1));
                view.setBackgroundColor(getResources().getColor(R.color.gray));
                ll_table.addView(view);
                ll_table.addView(getLayout(regplans, "1"));
                View view1 = new View(baseContext);
                view1.setLayoutParams(new LinearLayout.LayoutParams(match_parent,
                        1));
                view1.setBackgroundColor(getResources().getColor(R.color.gray));
                ll_table.addView(view1);
                ll_table.addView(getLayout(regplans, "2"));
                View view2 = new View(baseContext);
                view2.setLayoutParams(new LinearLayout.LayoutParams(match_parent,
                        1));
                view2.setBackgroundColor(getResources().getColor(R.color.gray));
                ll_table.addView(view2);
            }
        }
    }

    /**
     * Builds one fallback row of eight cells: a morning or afternoon label, then seven checkbox
     * cells. For each column it scans all plans, skips a repeat of the same workDate and planTime
     * within that column, and attaches any plan whose day part, month part and planTime match the
     * column and row.
     */
    private LinearLayout getLayout(List<AppointNumList> regplans, String planTime) {
        LinearLayout linearLayout = new LinearLayout(baseContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(match_parent,
                wrap_content));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int test = 0;
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                View view = LayoutInflater.from(baseContext).inflate(
                        R.layout.view_date, linearLayout, false);
                TextView content = (TextView) view.findViewById(R.id.tv_content);
                View vertical_line = view.findViewById(R.id.vertical_line);
                if (planTime.equals("1")) {
                    content.setText("上午");
                } else {
                    content.setText("下午");
                }
                linearLayout.addView(view);
            } else {
                View view = LayoutInflater.from(baseContext).inflate(
                        R.layout.view_checkbox, linearLayout, false);
                CheckBox content = (CheckBox) view.findViewById(R.id.cb_content);
                View vertical_line = view.findViewById(R.id.vertical_line);
                // Column i reads the day and month that getLayout(int) produced for header cell i,
                // which is why the header row has to be built first.
                String mDate = dateStringList.get(i - 1);
                String mMonth = monthStirngList.get(i - 1);
                List<String> mList = new ArrayList<String>();
                for (int j = 0; regplans != null && j < regplans.size(); j++) {
                    String string = regplans.get(j).workDate + "-"
                            + regplans.get(j).planTime;
                    test += 1;
                    LogUtil.d("ASDF", string + "|||||||" + test);
                    // mList is created per column, so the same plan can still match other columns'
                    // checks but is handled once per column.
                    if (!mList.contains(string)) {
                        mList.add(string);
                        if (regplans.get(j).workDate.split("-")[2].equals(mDate)
                                && regplans.get(j).workDate.split("-")[1]
                                .equals(mMonth)
                                && regplans.get(j).planTime.equals(planTime)) {
                            // A matched checkbox is made visible and carries the plan as its tag,
                            // which MyOnclickListener later reads back as regplansVo.
                            content.setVisibility(View.VISIBLE);
                            content.setTag(regplans.get(j));
                            checkBoxList.add(content);
                            // A full plan (count 0) shows 已满 in gray with no listener; any other
                            // gets a listener holding the checkbox's position in checkBoxList.
                            if (regplans.get(j).count == 0) {
                                content.setText("已满");
                                content.setTextColor(0xff999999);
                                content.setBackgroundResource(R.drawable.cb_bg_gray);
                            } else {
                                content.setOnClickListener(new MyOnclickListener(
                                        checkBoxList.indexOf(content)));
                            }
                        }
                    }
                }
                linearLayout.addView(view);
            }
        }
        return linearLayout;
    }

    /**
     * Builds the header row of eight cells; for type 1, cell 0 stays blank and cells 1 to 7 get a
     * weekday name above a month and day, advancing the shared counters one day per cell.
     */
    private LinearLayout getLayout(int type) {

        LinearLayout linearLayout = new LinearLayout(baseContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(match_parent,
                wrap_content));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
        for (int i = 0; i < 8; i++) {
            View view = LayoutInflater.from(baseContext).inflate(
                    R.layout.view_date1, linearLayout, false);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            View vertical_line = view.findViewById(R.id.vertical_line);
            if (type == 1) {
                content.setTextColor(getResources().getColor(R.color.gray));
                if (i != 0) {
                    // The first column stays on today only when the reportOpenToady permission is
                    // on; otherwise every column, the first included, moves the day forward by
                    // one.
                    if (i == 1) {
                        if (!ModelCache.getInstance().getModulePermission("reportOpenToady")) {
                            date += 1;
                        }
                    } else {
                        date += 1;
                    }
                    // Wraps the 1-based weekday into 0..6 before indexing weeks; without the
                    // permission the first column then names tomorrow, e.g. a Friday (6) gives 周六.
                    week = week % 7;
                    if (date < 10) {
                        dateString = ".0" + date;
                        dateStringList.add("0" + date);
                    } else {
                        // Days past the month's end continue with the next month's numbering: in a
                        // 30-day month date 31 gives rst -1 and the cell reads .01, and date 32
                        // reads .02.
                        int rst = maxDaysOfMonth - date;
                        if (rst < 0) {
                            int r = -rst;
                            dateStringList.add("0" + r);
                            dateString = ".0" + r;
                        } else {
                            dateStringList.add(date + "");
                            dateString = "." + date;
                        }
                    }
                    // The month moves on once, in the column where date is exactly one past the
                    // month length; in December it rolls to 01 once date exceeds the month length.
                    // Example: the 29th of a 30-day month without the permission gives day 30 in
                    // column 1, then 01 with the next month in column 2.
                    if (month < 10) {
                        if (date - maxDaysOfMonth == 1) {
                            month += 1;
                        }
                        monthString = "0" + month;
                        monthStirngList.add(monthString);
                    } else {
                        if (date > maxDaysOfMonth && month == 12) {
                            month = 1;
                            monthString = "0" + month;
                            monthStirngList.add(monthString);
                        } else {
                            if (date - maxDaysOfMonth == 1) {
                                month += 1;
                            }
                            monthString = "" + month;
                            monthStirngList.add(monthString);
                        }
                    }
                    // Weekday on the first line, then month and day joined by the leading dot kept
                    // in dateString.
                    content.setText(weeks[week] + "\n" + monthString + dateString);
                    week += 1;
                } else {
                    content.setText("");
                }
            }
            linearLayout.addView(view);
        }
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Collecting needs a login; removing asks for confirmation first, while adding runs at
            // once, and CollectTask itself picks delete or save from isCollected.
            case R.id.iv_collect: {
                if (!isLogin(v)) {
                    return;
                }
                MobclickAgent.onEvent(baseContext, "fdDoctCollect");
                if (isCollected) {
                    showDialog("提示", "您确定要取消收藏该医生吗?", "取消收藏", "关闭",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    collectTask = new CollectTask();
                                    collectTask.execute();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    collectTask = new CollectTask();
                    collectTask.execute();
                }
                break;
            }
            case R.id.iv_share: {
                MobclickAgent.onEvent(baseContext, "fdDoctShare");
                showSharePlatform();
                break;
            }

            case R.id.rl_table_message: {
                // The calendar opens only when the current site has plans and no calendar is
                // already open.
                if (appointNum == null || appointNum.regplans == null
                        || appointNum.regplans.size() <= 0) {
                    Toast.makeText(this, "暂无更多排班信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isShowMoreTable) {
                    isShowMoreTable = true;
                    showDatePicker();
                }
                break;
            }
            case R.id.rl_workpalce: {
                // The arrow is GONE until setView runs and INVISIBLE when the doctor has only one
                // practice site; either way there is nothing to switch to.
                if (tv_right.getVisibility() != View.VISIBLE)
                    return;
                // A single practice site leaves nothing to switch to; otherwise the dialog lists
                // every site in doctorDetail.
                if (doctorDetail.doctorOrg == null
                        || doctorDetail.doctorOrg.size() == 1) {
                    Toast.makeText(this.baseContext, "暂无其他执业点可以切换", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                workPlaceExchangeDialog = new WorkPlaceExchangeDialog(this, hotDoctorVo.doctorId);
                workPlaceExchangeDialog.showDialog();
                break;
            }
        }
    }

    /**
     * Slot container inside the current slot dialog; showPoint rebinds it for each new dialog and
     * setNumView fills it.
     */
    private LinearLineWrapLayout linearLineWrapLayout;
    private FlowLayout fl_disease;

    /**
     * Opens a full-screen dialog listing one plan's time slots, headed by the selected plan's
     * date, weekday and half-day and by its fee, shown as 0元 when empty.
     */
    private void showPoint(final List<AppointNumVo> list, String fee) {
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();

        View alertDialogLayout = LayoutInflater.from(baseContext).inflate(
                R.layout.dialog_point, null);
        linearLineWrapLayout = (LinearLineWrapLayout) alertDialogLayout
                .findViewById(R.id.linearLineWrapLayout);
        final View v_bottom = alertDialogLayout.findViewById(R.id.v_bottom);
        TextView tv_examine_pay = (TextView) alertDialogLayout
                .findViewById(R.id.tv_examine_pay);
        TextView tv_time = (TextView) alertDialogLayout.findViewById(R.id.tv_time);
        if (currentNumList != null) {
            // planTime "1" is shown as morning and any other value as afternoon.
            String date = "1".equals(currentNumList.planTime) ? "上午" : "下午";
            String week = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "E");
            tv_time.setText(DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "  " + week + "  " + date);
        }
        if (TextUtils.isEmpty(fee)) {
            tv_examine_pay.setText("0元");
        } else {
            tv_examine_pay.setText(fee + "元");
        }

        // The bottom view has no width until the dialog lays out, so the slot width (half of it)
        // and the slot cells are computed in a runnable posted to that view.
        v_bottom.post(new Runnable() {
            @Override
            public void run() {
                layWidth = v_bottom.getWidth() / 2;
                setNumView(list);
            }
        });

        alertDialogLayout.findViewById(R.id.rl_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });

        // The dialog content is as wide as the screen and as tall as its content.
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels(),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        builder.setContentView(alertDialogLayout, parm);

        // Clearing isShowPoint here lets GetDetailDataTask open the next slot dialog after this
        // one closes.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowPoint = false;
            }
        });
    }

    /**
     * Builds a disease tag whose tap opens a new instance of this activity with only a disease
     * extra; with no vo extra that instance's initData fetches nothing.
     */
    public View getItem(FlowLayout container, final DiseaseVo vo) {
        TagView tagView = (TagView) LayoutInflater.from(this.baseContext).inflate(R.layout.layout_hot_disease_text, container, false);
        TextView tv = (TextView) tagView.getTagView();
        tv.setText(vo.diseaseEntityName);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(baseContext, DoctorActivity.class);
                it.putExtra("disease", vo.diseaseEntityName);
                startActivity(it);
            }
        });
        return tagView;
    }

    /**
     * Builds a plain text tag whose click listener does nothing.
     */
    public View getItem(FlowLayout container, final String str) {
        TagView tagView = (TagView) LayoutInflater.from(this.baseContext).inflate(R.layout.layout_hot_disease_text, container, false);
        TextView tv = (TextView) tagView.getTagView();
        tv.setText(str);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return tagView;
    }

    /**
     * Makes the given site current: its localDeptId becomes the fallback regDeptId when booking,
     * the switch arrows show only for doctors with more than one site, and the flag tip label is
     * hidden when the tip is empty.
     */
    private void setView(DoctorOrgVo doctorOrgVo) {
        this.doctorOrgVoCurrent = doctorOrgVo;
        localDeptId = doctorOrgVo.localDeptId;
        if (doctorDetail != null && doctorDetail.doctorOrg != null
                && doctorDetail.doctorOrg.size() > 1) {
            tv_right.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.INVISIBLE);
            iv_right.setVisibility(View.INVISIBLE);
        }
        // The collect icon is hidden for the two organisation ids listed here and shown for any
        // other site.
        if (doctorOrgVo.orgId != null && (doctorOrgVo.orgId
                .equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")
                || doctorOrgVo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1"))) {
            iv_collect.setVisibility(View.GONE);
        } else {
            iv_collect.setVisibility(View.VISIBLE);
        }
        if (doctorOrgVo != null) {
            // Hospital and department names separated by three spaces, the same format the
            // site-switch dialog uses.
            tv_hospital.setText(doctorOrgVo.fullName + "   " + doctorOrgVo.deptName);
        }

        // Splits the comma-separated disease names into stringGooodAtList; a null or empty name
        // leaves the previous array in place.
        if (doctorDetail.diseaseName != null
                && !doctorDetail.diseaseName.equals("")) {
            stringGooodAtList = doctorDetail.diseaseName.split(",");
        }
        tv_flag.setText(String.format("(%s)", doctorOrgVo.flagTip));
        tv_flag.setVisibility(TextUtils.isEmpty(doctorOrgVo.flagTip) ? View.GONE : View.VISIBLE);
    }

    private String[] stringGooodAtList;

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume events for the analytics agent, paired with the end and pause
        // events in onPause.
        MobclickAgent.onPageStart("DoctorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DoctorActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share API so it can finish share flows.
        UMShareAPI.get(DoctorActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a calendar dialog on currentYear and currentMonth with a translucent circle behind
     * each date that has plans; choosing such a date redraws the grid from that day and closes the
     * dialog.
     */
    void showDatePicker() {
        pickerDialog = new AlertDialog.Builder(baseContext).setCancelable(true).create();
        pickerDialog.show();
        picker = new DatePicker(baseContext);
        // getTmpDates rebuilds tmps here, so the decorated dates and the hasTemp checks in
        // onDatePicked use the same set.
        DPCManager.getInstance().setDecorBG(getTmpDates());
        picker.initCircle(DPCManager.getInstance().yearAndMonths);
        picker.setDate(currentYear, currentMonth);
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setColor(0x901FAC8C);
                canvas.drawCircle((float) rect.centerX(), (float) rect.centerY(),
                        rect.width() / 2.0F, paint);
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
            public void onDatePicked(String s) {
                // Dates without plans are refused with a toast and the dialog stays open.
                if (hasTemp(s)) {
                    // The parse pattern follows the string's length: 10 characters is read as
                    // yyyy-MM-dd, 9 characters as one of the two mixed forms chosen by where the
                    // last dash sits, and anything else as yyyy-M-d.
                    String formatString = "yyyy-M-d";
                    int length = s.length();
                    if (length == 9) {
                        if (s.lastIndexOf("-") == 8) {
                            formatString = "yyyy-MM-d";
                        } else {
                            formatString = "yyyy-M-dd";
                        }
                    } else if (length == 10) {
                        formatString = "yyyy-MM-dd";
                    }
                    Date choiceDate = DateUtil.getDateTime(formatString, s);
                    setView(choiceDate);
                    pickerDialog.dismiss();
                } else {
                    Toast.makeText(baseContext, "无号源！请选择有号源的日期", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The picker becomes the whole window content of the already shown dialog, full width and
        // centred.
        pickerDialog.getWindow().setContentView(picker, params);
        pickerDialog.getWindow().setGravity(Gravity.CENTER);
        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reopening the calendar is allowed again once this dialog closes by any route.
                isShowMoreTable = false;
            }
        });
    }

    /**
     * Collects each distinct plan date, reformatted from yyyy-MM-dd HH:mm:ss to yyyy-M-d, which
     * drops leading zeros so month 03 and day 05 become 3 and 5; that is the form hasTemp compares
     * the picker's strings against.
     */
    public ArrayList getTmpDates() {
        if (tmps.size() > 0) tmps.clear();
        for (AppointNumList item : appointNum.regplans) {
            String dateStr = DateUtil.formatDateStr(item.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-M-d");
            if (!hasTemp(dateStr)) {
                tmps.add(dateStr);
            }
        }
        return tmps;
    }

    /**
     * Exact string match against tmps with a linear scan.
     */
    public boolean hasTemp(String s) {
        for (String str : tmps) {
            if (str.equals(s)) return true;
        }
        return false;
    }

    /**
     * Chooses the grid's first day. When the earliest plan is at or beyond seven days from now, as
     * judged by TimeUtil.dateCompare returning zero or more, the grid opens on that plan's date,
     * so a doctor whose only plans are ten days out shows them instead of an empty week; otherwise
     * it starts tomorrow, or today when reportOpenToady is on. An unparsable workDate falls
     * through to that default.
     */
    public Date getTomorrow() {
        if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {
            Calendar date = new GregorianCalendar();
            date.setTime(new Date());
            date.add(Calendar.DATE, 7);
            date.set(Calendar.HOUR, 0);
            date.set(Calendar.MINUTE, 0);
            try {
                if (TimeUtil.dateCompare(DateUtil.format.parse(appointNum.regplans.get(0).workDate), date.getTime()) >= 0) {
                    return DateUtil.format.parse(appointNum.regplans.get(0).workDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Date today = new Date();
        Calendar date = new GregorianCalendar();
        date.setTime(today);
        if (!ModelCache.getInstance().getModulePermission("reportOpenToady")) {
            date.add(Calendar.DATE, 1);
        }
        return date.getTime();
    }

    /**
     * 获取近期排班信息
     *
     * @param date 开始时间
     */
    void setView(Date date) {
        // Any previous selection is dropped because the cells that carried it are about to be
        // removed.
        currentNumList=null;
        if (date == null) return;
        Calendar end = new GregorianCalendar();
        end.setTime(date);
        currentYear = end.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added before the calendar dialog uses it.
        currentMonth = end.get(Calendar.MONTH)+1;
        weekLay.removeAllViews();
        dateLay.removeAllViews();
        aLay.removeAllViews();
        pLay.removeAllViews();
        // drawDuy puts the label column first in each of the four rows, so every row ends up with
        // eight numWidth cells.
        drawDuy();
        if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {

            // Each of seven days from the start date gets a weekday cell, a date cell, and one
            // morning and one afternoon cell at the same column position, keeping the four rows
            // aligned.
            for (int i = 0; i < 7; i++) {
                Calendar cal = new GregorianCalendar();
                cal.setTime(date);
                cal.add(Calendar.DATE, i);
                TextView num = new TextView(baseContext);
                num.setText(TimeUtil.getWeekOfDateText(cal.getTime()));
                num.setTextColor(getResources().getColor(R.color.black_text));
                weekLay.addView(num);
                setTextViewWidth(num);

                TextView num1 = new TextView(baseContext);
                num1.setText(DateUtil.getDateTime(DateUtil.format4, cal.getTimeInMillis()));
                num1.setTextColor(getResources().getColor(R.color.black_text));
                dateLay.addView(num1);
                setTextViewWidth(num1);
                ArrayList<AppointNumList> list = getAppointNumList(cal.getTime());
                if (list != null && list.size() > 0) {
                    Boolean isHaveAM = false;
                    Boolean isHavePM = false;
                    // A plan whose planTime is "1" fills the morning cell while that cell is
                    // empty; any other plan reached while the afternoon cell is empty fills it,
                    // and the scan stops once both are filled.
                    for (AppointNumList vo : list) {
                        if ("1".equals(vo.planTime) && !isHaveAM) {
                            isHaveAM = true;
                            TextView num2 = new TextView(baseContext);
                            setNumText(num2, vo);
                            aLay.addView(num2);
                            setTextViewWidth(num2);
                        } else if (!isHavePM) {
                            isHavePM = true;
                            TextView num2 = new TextView(baseContext);
                            setNumText(num2, vo);
                            pLay.addView(num2);
                            setTextViewWidth(num2);
                        }
                        if (isHaveAM && isHavePM) break;
                    }

                    // Blank cells are added for any half-day left unfilled so the column still has
                    // both rows.
                    if (!isHaveAM) {
                        TextView num2 = new TextView(baseContext);
                        setNumText(num2, null);
                        aLay.addView(num2);
                        setTextViewWidth(num2);
                    }
                    if (!isHavePM) {
                        TextView num3 = new TextView(baseContext);
                        setNumText(num3, null);
                        pLay.addView(num3);
                        setTextViewWidth(num3);
                    }
                } else {
                    TextView num2 = new TextView(baseContext);
                    setNumText(num2, null);
                    aLay.addView(num2);
                    setTextViewWidth(num2);
                    TextView num3 = new TextView(baseContext);
                    setNumText(num3, null);
                    pLay.addView(num3);
                    setTextViewWidth(num3);
                }
            }
            end.add(Calendar.DATE, 7);
        } else {
            // With no plans at all, drawDefault draws seven columns of blank cells instead.
            drawDefault(date);
        }
    }

    /**
     * Styles one grid cell: null gives a blank white cell, count 0 gives 约满 in gray with no
     * listener, and anything else a 预约 cell whose tap toggles selection.
     */
    void setNumText(TextView num, final AppointNumList vo) {
        num.setPadding(0, topW, 0, topW);
        if (vo != null) {
            if (vo.count == 0) {
                num.setTextColor(getResources().getColor(R.color.gray_text));
                num.setText("约满");
                num.setBackgroundResource(R.drawable.pubappoint_gray_shape);
            } else {
                hasNum = true;
                num.setTextColor(getResources().getColor(R.color.colorPrimary));
                num.setText("预约");
                num.setBackgroundResource(R.drawable.pubappoint_numbg_new);
                num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected plan again unselects it, restores its outline style
                        // and hides the address bar.
                        if (currentNumList != null && currentNumList.equals(vo)) {
                            currentNumList = null;
                            choosedNumView = null;
                            chooseNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                            chooseNumView.setTextColor(getResources().getColor(R.color.colorPrimary));
                            rl_appointment.setVisibility(View.GONE);
                        } else {
                            // A new pick highlights this cell, restores the previous one, shows
                            // the address bar only when the plan has a non-empty address, cancels
                            // any pending detail task through AsyncTaskUtil and starts a new one
                            // for this plan.
                            chooseNumView = (TextView) v;
                            chooseNumView.setBackgroundResource(R.color.themeColor);
                            chooseNumView.setTextColor(getResources().getColor(R.color.white));
                            if (choosedNumView != null) {
                                choosedNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                                choosedNumView.setTextColor(getResources().getColor(R.color.themeColor));
                            }
                            currentNumList = vo;
                            String address = "";
                            if (!TextUtils.isEmpty(currentNumList.getAddress())) {
                                address = currentNumList.getAddress();
                            }
                            if (TextUtils.isEmpty(address)) {
                                rl_appointment.setVisibility(View.GONE);
                            } else {
                                tv_dept_address.setText(address);
                                rl_appointment.setVisibility(View.VISIBLE);
                            }
                            if (chooseNumView != null) choosedNumView = chooseNumView;
                            AsyncTaskUtil.cancelTask(getDetailDataTask);
                            getDetailDataTask = new GetDetailDataTask();
                            getDetailDataTask.execute(currentNumList);
                        }
                    }
                });
            }
        } else {
            num.setBackgroundResource(R.drawable.pubappoint_white_corners);
        }
    }

    /**
     * Adds the label column: empty weekday and date cells and gray 上午 and 下午 cells padded like
     * schedule cells so the rows line up.
     */
    void drawDuy() {
        TextView num = new TextView(baseContext);
        weekLay.addView(num);
        setTextViewWidth(num);

        TextView num1 = new TextView(baseContext);
        dateLay.addView(num1);
        setTextViewWidth(num1);

        TextView numA = new TextView(baseContext);
        numA.setText("上午");
        numA.setTextColor(getResources().getColor(R.color.gray_text));
        numA.setBackgroundResource(R.drawable.pubappoint_white_corners);
        aLay.addView(numA);
        numA.setPadding(0, topW, 0, topW);
        setTextViewWidth(numA);
        TextView numP = new TextView(baseContext);
        numP.setText("下午");
        numP.setTextColor(getResources().getColor(R.color.gray_text));
        numP.setBackgroundResource(R.drawable.pubappoint_white_corners);
        pLay.addView(numP);
        numP.setPadding(0, topW, 0, topW);
        setTextViewWidth(numP);
    }

    /**
     * Must run after addView, because a TextView built in code has no layout params until a parent
     * assigns them; it then fixes the width to numWidth and centres the text.
     */
    void setTextViewWidth(TextView num) {
        ViewGroup.LayoutParams params = num.getLayoutParams();
        params.width = numWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        num.setLayoutParams(params);
        num.setGravity(Gravity.CENTER);
    }

    /**
     * Returns the plans whose workDate, cut to yyyy-MM-dd, equals the given day formatted with
     * DateUtil.format3; a null formatted date is skipped.
     */
    public ArrayList<AppointNumList> getAppointNumList(Date date) {
        ArrayList<AppointNumList> list = new ArrayList<AppointNumList>();

        for (AppointNumList vo : appointNum.regplans) {
            String dateStr = DateUtil.formatDateStr(vo.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (dateStr != null && dateStr.equals(
                    DateUtil.getDateTime(DateUtil.format3, date.getTime()))) {
                list.add(vo);
            }
        }

        return list;
    }


    /**
     * Draws seven empty columns: date cells start the day after date unless reportOpenToady is on,
     * weekday text comes from TimeUtil.getWeekOfDateText with the column offset, and both half-day
     * cells are blank.
     */
    void drawDefault(Date date) {
        int j;
        for (int i = 0; i < 7; i++) {
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            if (!ModelCache.getInstance().getModulePermission("reportOpenToady")) {
                j = i + 1;
            } else {
                j = i;
            }
            cal.add(Calendar.DATE, j);
            TextView num1 = new TextView(baseContext);
            num1.setText(DateUtil.getDateTime(DateUtil.format4, cal.getTimeInMillis()));
            num1.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(num1);
            setTextViewWidth(num1);

            TextView num4 = new TextView(baseContext);
            String text = TimeUtil.getWeekOfDateText(date, i);
            num4.setText(text);
            num4.setTextColor(getResources().getColor(R.color.black_text));
            weekLay.addView(num4);
            setTextViewWidth(num4);

            TextView num2 = new TextView(baseContext);
            setNumText(num2, null);
            aLay.addView(num2);
            setTextViewWidth(num2);

            TextView num3 = new TextView(baseContext);
            setNumText(num3, null);
            pLay.addView(num3);
            setTextViewWidth(num3);
        }
    }

    /**
     * 自定义控件上设置值
     */
    void setNumView(List<AppointNumVo> appointNumVos) {
        linearLineWrapLayout.removeAllViews();
        // The current time is taken once, so every cell and every later tap is judged against the
        // moment the dialog was filled.
        final String currentIime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (appointNumVos != null && appointNumVos.size() > 0) {
            for (final AppointNumVo vo : appointNumVos) {
                LinearLayout numLay = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pubappoint_num1, null);
                numLay.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                String timeStr = DateUtil.formatDateStr(vo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                        + "-" + DateUtil.formatDateStr(vo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                TextView num1 = (TextView) numLay.findViewById(R.id.time);
                num1.setText(timeStr);
                TextView num2 = (TextView) numLay.findViewById(R.id.num);
                num2.setText("余" + vo.count);
                if (Integer.parseInt(vo.count) <= 0 || DateUtil.timeCompare(vo.endDt, currentIime, beforeMinute) != 1) {
                    num2.setTextColor(getResources().getColor(R.color.gray_text_6));
                    num1.setTextColor(getResources().getColor(R.color.gray_text_6));
                } else {
                    num2.setTextColor(getResources().getColor(R.color.themeColor));
                    num1.setTextColor(getResources().getColor(R.color.black_text_3));
                }
                numLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tap checks run in order: login, complete profile, remaining count, time
                        // still open; any failure just returns.
                        if (!isLogin(v)) {
                            return;
                        }
                        if (!isCompleteInfo()) {
                            return;
                        }
                        if (Integer.parseInt(vo.count) <= 0) {
                            return;
                        }
                        if (DateUtil.timeCompare(vo.endDt, currentIime, beforeMinute) != 1) {
                            return;
                        }
                        Intent other = new Intent(baseContext, AppointConfirmActivity.class);
                        // The department is built from the selected grid plan, the current site
                        // and the doctor; a plan without regDeptId takes the site's localDeptId,
                        // written into currentNumList itself before it is sent.
                        deptVo = new DeptModelVo();
                        deptVo.orgFullName
                                = currentNumList.fullName;
                        deptVo.regDeptName = currentNumList.regDeptName;
                        deptVo.orgId = currentNumList.orgId;
                        deptVo.hospitalAreaCode
                                = doctorOrgVoCurrent.hospitalAreaCode;
                        deptVo.doctor = new DoctorVo();
                        deptVo.doctor.name = hotDoctorVo.doctorName;
                        deptVo.doctor.doctorId
                                = hotDoctorVo.doctorId;
                        if (TextUtils.isEmpty(currentNumList.regDeptId)) {
                            currentNumList.regDeptId = localDeptId;
                        }
                        other.putExtra("deptVo", deptVo);
                        other.putExtra("appointNumVo", vo);
                        other.putExtra("appointNum", appointNum);
                        other.putExtra("currentNumList", currentNumList);
                        // The slot dialog is closed before the confirmation screen starts.
                        builder.dismiss();
                        startActivity(other);
                    }
                });
                linearLineWrapLayout.addView(numLay);
            }
        }
    }

    /**
     * 排班明细
     */
    private class GetDetailDataTask extends
            AsyncTask<AppointNumList, Void, ResultModel<ArrayList<AppointNumVo>>> {
        /**
         * The plan is kept so onPostExecute can read its charge for the fee line.
         */
        private AppointNumList param;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AppointNumVo>> doInBackground(
                AppointNumList... arg0) {
            List<Object> params = new ArrayList<Object>();
            param = arg0[0];
            // A null plan sends an empty parameter list.
            if (param != null) {
                params.add(param.orgId);// 医院id
                params.add(param.seqId);// 排班
            }
            return HttpApi.parserArray(AppointNumVo.class, "*.jsonRequest",
                    "hcn.registration", "getSourceDetail", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointNumVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // One slot dialog at a time: while isShowPoint is set or the activity is
                        // finishing the result is dropped, and an empty slot list shows nothing.
                        if (!isShowPoint && !isFinishing()) {
                            isShowPoint = true;
                            showPoint(result.list, param.charge);
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // The loading dialog is closed whichever branch ran.
            closeLoadingDialog();
        }
    }

    /**
     * 医生执业点切换
     */
    class WorkPlaceExchangeDialog extends Dialog implements View.OnClickListener {
        LayoutInflater mLayoutInflater;
        private Activity activity;
        private View workView;
        private RelativeLayout rl_item;
        private TextView tv_content;
        /**
         * These fields shadow the activity's tv_right and v_bottom, so inside this dialog the
         * names refer to the views of the last row built.
         */
        private TextView tv_right;
        private View v_bottom;
        private String doctorId;

        /**
         * The site list is built right away from doctorDetail.doctorOrg, so it reflects the sites
         * known when the dialog is created.
         */
        public WorkPlaceExchangeDialog(Activity context, String doctorId) {
            super(context, R.style.DialogStyleBottom);
            this.activity = context;
            workView = LayoutInflater.from(context).inflate(
                    R.layout.dialog_workplaceexchange, null);
            this.mLayoutInflater = LayoutInflater.from(context);
            this.doctorId = doctorId;
            initPop();
            initListener();
        }

        /*
         * 初始化Dialog
         */
        private void initPop() {
            // 设置布局
            setContentView(workView);
            // 设置窗体属性
            getWindow().setWindowAnimations(R.style.AnimBottom);
            // Slides in from the bottom and spans the full display width.
            getWindow().setGravity(Gravity.BOTTOM);
            setCanceledOnTouchOutside(true);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = baseContext.getResources().getDisplayMetrics().widthPixels;
            dialogWindow.setAttributes(lp);
        }

        public void showDialog() {
            // Shows only when not already showing and the activity is still alive.
            if (!isShowing() && !activity.isFinishing())
                show();
        }

        private LinearLayout ll_more;
        private RelativeLayout rl_outline;

        private void initListener() {
            ll_more = (LinearLayout) workView.findViewById(R.id.ll_more);
            rl_outline = (RelativeLayout) workView.findViewById(R.id.rl_outline);
            // Tapping the outer area reaches onClick, which ends in dismiss.
            rl_outline.setOnClickListener(this);
            ll_more.removeAllViews();
            List<DoctorOrgVo> doctorOrgs = doctorDetail.doctorOrg;
            for (int i = 0; i < doctorOrgs.size(); i++) {
                View view = mLayoutInflater.inflate(
                        R.layout.dialog_workplaceexchange_child, null);
                rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                tv_right = (TextView) view.findViewById(R.id.tv_right);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                v_bottom = view.findViewById(R.id.v_bottom);
                // The right marker is hidden on any row whose doctorId equals the one passed in
                // and shown on the others.
                if (doctorId.equals(doctorOrgs.get(i).doctorId)) {
                    tv_right.setVisibility(View.GONE);
                } else {
                    tv_right.setVisibility(View.VISIBLE);
                }
                // 判断是否显示分割线
                if (i == doctorOrgs.size() - 1) {
                    v_bottom.setVisibility(View.GONE);
                } else {
                    v_bottom.setVisibility(View.VISIBLE);
                }
                // Each row carries its site as a tag, which onClick reads back.
                rl_item.setTag(doctorOrgs.get(i));
                rl_item.setOnClickListener(this);
                tv_content.setText(doctorOrgs.get(i).fullName + "   "
                        + doctorOrgs.get(i).deptName);
                ll_more.addView(view);
            }
        }

        @Override
        public void onClick(View v) {
            // Picking a row makes that site current and redraws the header and schedule; every
            // click, row or outline, dismisses the dialog.
            switch (v.getId()) {
                case R.id.rl_item:
                    DoctorOrgVo tag = (DoctorOrgVo) v.getTag();
                    tv_hospital.setText(tag.fullName + "   " + tag.deptName);
                    setView(tag);
                    showScheduling(tag);
                    break;
            }
            dismiss();
        }
    }

    /**
     * 添加收藏
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On success with data the state flips and the icon and toast follow it; when the page
            // was opened from the collection list a broadcast with action action_collec_refresh is
            // also sent.
            if (result.statue == 1) {
                if (result.data != null) {
                    isCollected = !isCollected;
                    if (isCollected) {
                        iv_collect
                                .setImageResource(R.drawable.icon_common_save_sel);
                        Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        iv_collect
                                .setImageResource(R.drawable.icon_common_save_nor);
                        Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    if (getIntent().getBooleanExtra("isFromCollect", false)) {
                        Intent intent = new Intent();
                        intent.setAction("action_collec_refresh");
                        intent.putExtra("key1", 0);
                        sendBroadcast(intent);
                    }
                }
            } else {
                result.showToast(baseContext);
            }

        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... params) {
            // Same payload as GetCollectStateTask; isCollected, read here on the worker thread,
            // chooses between delete and save.
            List<Object> parm = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", AppApplication.loginUserVo.userId);// 用户id
            map.put("objectType", "031");// 关注类型
            map.put("objectId", hotDoctorVo.orgId);// 医院id
            map.put("doctorId", hotDoctorVo.doctorId);
            map.put("regDeptId", hotDoctorVo.regDeptId);
            map.put("deptId", hotDoctorVo.departmentId);

            parm.add(map);
            if (isCollected) {
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest",
                        "hcn.easyDoctor", "deletePatientCollect", parm);
            }
            return HttpApi.parserData(CollectVo.class, "*.jsonRequest",
                    "hcn.easyDoctor", "savePatientCollect", parm);
        }

    }

    /**
     * 获取收藏状态
     */
    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Non-null data means the doctor is already collected; null data leaves the icon
            // unchanged but still enables it.
            if (result.statue == 1) {
                if (result.data != null) {
                    collectVo = result.data;
                    isCollected = true;
                    iv_collect.setImageResource(R.drawable.icon_common_save_sel);
                }
                iv_collect.setEnabled(true);
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {
            List<Object> parm = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", AppApplication.loginUserVo.userId);// 用户id
            map.put("objectType", "031");// 关注类型
            map.put("objectId", hotDoctorVo.orgId);// 医院id
            map.put("doctorId", hotDoctorVo.doctorId);
            map.put("regDeptId", hotDoctorVo.regDeptId);
            map.put("deptId", hotDoctorVo.departmentId);
            parm.add(map);
            return HttpApi.parserData(CollectVo.class, "*.jsonRequest",
                    "hcn.easyDoctor", "getPatientCollectByParam", parm);
        }
    }

    /**
     * 医生基本信息
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<DoctorDetail>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<DoctorDetail> doInBackground(Void... params) {
            // Entry from search or collection sends a map of doctor, organisation and department
            // to getDoctorDetailInfo; otherwise only the doctor id goes to getDoctorDetail.
            List<Object> parm = new ArrayList<Object>();
            if (isFromSearch || isFromCollect) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("doctorId", hotDoctorVo.doctorId);
                map.put("orgId", hotDoctorVo.orgId);
                map.put("deptId", hotDoctorVo.departmentId);
                parm.add(map);
            } else {
                if (hotDoctorVo != null) {
                    parm.add(hotDoctorVo.doctorId);
                }
            }
            String methodName = isFromCollect || isFromSearch ? "getDoctorDetailInfo" : "getDoctorDetail";
            return HttpApi.parserData(DoctorDetail.class, "*.jsonRequest",
                    "hcn.easyDoctor", methodName, parm);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetail> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Status 713 shows the unavailable-service toast and closes the page.
            if (result.statue == 713) {
                showToast("抱歉！当前医生在平台内暂不提供该服务，请重新选择其他医生。");
                finish();
                return;
            }
            if (result.statue == 1 && result.data != null) {
                doctorDetail = result.data;
                DoctorOrgVo doctorOrgVo = null;
                // With a department id, the first site having any plan in that department is
                // chosen; an exception during the search is printed and leaves no choice.
                if (!TextUtils.isEmpty(departmentId)) {
                    try {
                        for (int i = 0, size = doctorDetail.doctorOrg.size(); i < size; i++) {
                            if (doctorDetail.doctorOrg.get(i).regplans != null) {
                                for (int j = 0; j < doctorDetail.doctorOrg.get(i).regplans.size(); j++) {
                                    if (departmentId.equals(doctorDetail.doctorOrg.get(i).regplans.get(j).deptId)) {
                                        doctorOrgVo = doctorDetail.doctorOrg.get(i);
                                        break;
                                    }
                                }
                            }
                            if (doctorOrgVo != null) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Fallback is the first site; with no sites the method returns and nothing is
                // drawn.
                if (doctorOrgVo == null) {
                    if (doctorDetail.doctorOrg == null || doctorDetail.doctorOrg.isEmpty()) {
                        return;
                    }
                    doctorOrgVo = doctorDetail.doctorOrg.get(0);
                }
                // beforeMinute comes only from the chosen site and stays 0 when it has no
                // extendProperty.
                if (doctorOrgVo.extendProperty != null) {
                    beforeMinute = doctorOrgVo.extendProperty.getBeforeMinute();
                }
                // setView records the chosen site and its labels, then showScheduling draws the
                // header and that site's schedule.
                setView(doctorOrgVo);
                showScheduling(doctorOrgVo);
            }
        }
    }

    /**
     * 复选框切换监听器
     */
    class MyOnclickListener implements View.OnClickListener {
        /**
         * Position of this listener's checkbox in checkBoxList.
         */
        private int index = 0;

        public MyOnclickListener(int index) {
            super();
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cb_content:
                    // Single choice: the tapped position becomes regplansVo and sets the address,
                    // with the text "null" treated as empty, every other checkbox is unchecked,
                    // and the address bar is shown.
                    for (int i = 0; i < checkBoxList.size(); i++) {
                        rl_appointment.setVisibility(View.VISIBLE);
                        if (i == index) {
                            CheckBox checkBox = checkBoxList.get(index);
                            // 复选框内存储的值
                            regplansVo = (AppointNumList) checkBox.getTag();
                            String address = "";
                            if (regplansVo.address != null && !regplansVo.address.equals("null")) {
                                address = regplansVo.address;
                            }
                            tv_dept_address.setText(address);
                        } else {
                            // 让未选择的项不被选中
                            checkBoxList.get(i).setChecked(false);
                        }
                    }

                    // Hides the address bar only when the scan reaches the last checkbox without
                    // finding a checked one, i.e. the tap unchecked the only selection.
                    for (int i = 0; i < checkBoxList.size(); i++) {
                        if (!checkBoxList.get(i).isChecked()) {
                            if (i == checkBoxList.size() - 1) {
                                rl_appointment.setVisibility(View.GONE);
                            }
                        } else {
                            break;
                        }
                    }
                    // A newly checked box fetches its slots using a new plan object holding only
                    // orgId and seqId.
                    if (((CheckBox) view).isChecked()) {
                        AppointNumList appointNumList = new AppointNumList();
                        appointNumList.orgId = regplansVo.orgId;
                        appointNumList.seqId = regplansVo.seqId;
                        AsyncTaskUtil.cancelTask(getDetailDataTask);
                        getDetailDataTask = new GetDetailDataTask();
                        getDetailDataTask.execute(appointNumList);
                    }
                    break;
            }
        }
    }

    /**
     * Row that opens the calendar dialog; bound and wired in initID.
     */
    private RelativeLayout rl_table_message;
    private TextView tv_introduce;
}

/*
 * Shows one doctor's profile and bookable schedule, which arrive as a DeptModelVo intent extra,
 * and hands a chosen time slot to AppointConfirmActivity. GetDataTask loads and sorts the doctor's
 * registration plans into appointNum. setView draws seven days of morning and afternoon cells from
 * them, and tapping an open cell runs GetDetailDataTask, whose slots showPoint lists in a
 * full-screen dialog. Each finished schedule load starts GetOtherTask, which sets the switch-place
 * arrow and, after a tap, opens WorkPlaceExchangeDialog; picking a row rewrites the shared
 * department object and reloads. CollectTask and GetCollectStateTask keep the favorite icon in
 * step with isCollected.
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
import android.util.DisplayMetrics;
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

import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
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
import com.dallavan.mhealthp.zhuhai.model.app.map.RegplansVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.CustomRatingBar;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.FlowLayout;
import com.dallavan.mhealthp.zhuhai.view.flowLayout.TagView;
import com.umeng.analytics.MobclickAgent;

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
 * One onClick serves the page's own views and also every row of WorkPlaceExchangeDialog, which
 * registers this activity as its rows' listener; the view id decides the branch.
 */
public class DoctorActivity1 extends BaseActivity implements View.OnClickListener {
    private TextView tv_name, tv_flag, tv_level, tv_introduce, tv_synopsis, tv_dept_address, tv_address, tv_hospital, tv_right,
        tv_disease;
    private ImageView iv_collect, iv_doc_header, iv_share, iv_right;
    private RelativeLayout rl_workpalce, rl_table_message;
    private ListView lv_hospital;
    private CustomRatingBar ratingBar;
    private FlowLayout fl_disease;

    /**
     * Filled by getLayout(int) in column order and read back by index in getLayout(List, String),
     * so the date header row must be built before the morning and afternoon rows.
     */
    private List<String> dateStringList = new ArrayList<>();
    private List<String> monthStirngList = new ArrayList<>();
    private String dateString, monthString;
    private List<CheckBox> checkBoxList = new ArrayList<>();
    private LinearLayout ll_table;
    private Button btn_order;
    private DoctorVo doctorVo;
    //scheduling 排版
    private Calendar mCalendar;
    /**
     * week, date, month and year start from today in showScheduling and are then advanced in place
     * by getLayout(int) as it walks seven columns, so they no longer hold today afterwards.
     */
    private int week;
    private long beforeMinute;
    private int month;
    private int date;
    private int year;
    private RelativeLayout rl_appointment;
    /**
     * Chooses the endpoint in CollectTask (delete when true, save when false). It is flipped only
     * after a successful CollectTask and set to true by GetCollectStateTask when a saved record
     * exists.
     */
    private boolean isCollected = false;
    private CollectVo collectVo;
    private GetCollectStateTask getCollectStateTask;
    private CollectTask collectTask;
    private LinearLineWrapLayout linearLineWrapLayout;
    private GetDetailDataTask getDetailDataTask;
    private int layWidth;
    private int maxDaysOfMonth;

    private int wrap_content = -2;    //用-2代表wrap_content
    private int match_parent = -1;
    /**
     * chooseNumView is the cell just tapped; choosedNumView remembers the previously highlighted
     * cell so its style can be reset when another cell is chosen.
     */
    private TextView chooseNumView, choosedNumView;
    /**
     * The morning or afternoon plan whose cell is highlighted; setView clears it because a redraw
     * throws away the highlighted view.
     */
    private AppointNumList currentNumList;
    private List<String> stringCount = new ArrayList<String>();
    private String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    //scheduling 排版 end

    private Dialog builder;
    private DeptModelVo appointChooseDoctorDeptmodelvo;
    private BaseRegionVo appointChooseDoctorBaseRegionVo;
    private WorkPlaceExchangeDialog workPlaceExchangeDialog;
    private GetOtherTask getOtherTask;
    private GetDataTask getDataTask;
    private LinearLayout weekLay, dateLay, aLay, pLay;
    private boolean hasNum = false; //判断该日期下是否有号
    private AppointNum appointNum;
    /**
     * Distinct plan dates as "yyyy-M-d" strings. The picker both decorates these days and accepts
     * only these days, through hasTemp.
     */
    private ArrayList<String> tmps = new ArrayList<String>();
    /**
     * One eighth of the screen width, because every schedule row has eight cells: a label column
     * plus seven days.
     */
    private int numWidth = AppApplication.getWidthPixels() / 8;
    private AlertDialog pickerDialog;
    /**
     * currentYear and currentMonth are overwritten by setView with the grid's first day, so the
     * picker opens on the month currently shown.
     */
    private int currentYear = 2016;
    private int currentMonth;
    private DatePicker picker;
    /**
     * isShowMoreTable and isShowPoint block a second picker or slot dialog while one is open; each
     * is reset in its dialog's dismiss listener.
     */
    private boolean isShowMoreTable = false;
    private boolean isShowPoint = false;

    public RegplansVo regplansVo;
    /**
     * 12dp converted to pixels, used as top and bottom padding for every morning and afternoon
     * cell.
     */
    private int topW;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor1);
        findView();
        initID();
        // initData writes into views, so it has to run after initID has looked them up.
        initData();
        // The favorite-state query reads AppApplication.loginUserVo.userId, so it is only started
        // for a logged-in user.
        if (loginUserVo != null) {
            handleUserData();
        }
    }

    @Override
    public void handleUserData() {
        //show 是否收藏 并收藏还是取消收藏
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医生主页");

        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    private void initID() {
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        weekLay = (LinearLayout) findViewById(R.id.weekLay);
        dateLay = (LinearLayout) findViewById(R.id.dateLay);
        aLay = (LinearLayout) findViewById(R.id.aLay);
        pLay = (LinearLayout) findViewById(R.id.pLay);
        rl_workpalce = (RelativeLayout) findViewById(R.id.rl_workpalce);
        rl_appointment = (RelativeLayout) findViewById(R.id.rl_appointment);
        rl_table_message = (RelativeLayout) findViewById(R.id.rl_table_message);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_flag = (TextView) findViewById(R.id.tv_flag);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_synopsis = (TextView) findViewById(R.id.tv_synopsis);
        tv_dept_address = (TextView) findViewById(R.id.tv_dept_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_disease = (TextView) findViewById(R.id.tv_disease);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_doc_header = (ImageView) findViewById(R.id.iv_doc_header);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        lv_hospital = (ListView) findViewById(R.id.lv_hospital);
        btn_order = (Button) findViewById(R.id.btn_order);
        ratingBar = (CustomRatingBar) findViewById(R.id.ratingBar);
        fl_disease = (FlowLayout) findViewById(R.id.fl_disease);

        btn_order.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        rl_table_message.setOnClickListener(this);

        rl_workpalce.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When isLogin returns false the tap ends here. Removing a favorite asks for
            // confirmation first, while adding runs at once; in both cases CollectTask reads
            // isCollected at run time to pick delete or save, so the flag must not be changed
            // before the task runs.
            case R.id.iv_collect:
                //收藏还是取消收藏
                if (!isLogin(null))
                    return;
                MobclickAgent.onEvent(baseContext, "fdDoctCollect");       //友盟统计--收藏医生
                if (isCollected) {
                    showDialog("提示", "您确定要取消收藏该医生吗?", "取消收藏", "关闭", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            //调用接口，修改状态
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
            case R.id.iv_share:
                MobclickAgent.onEvent(baseContext, "fdDoctShare");           //友盟统计--分享
                showSharePlatform();
                break;
            case R.id.rl_table_message:
                // The picker only makes sense when plans were loaded; it also needs appointNum for
                // getTmpDates. isShowMoreTable stays true until the picker's dismiss listener
                // clears it, so repeated taps open only one picker.
                if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {  //有号源，展示其他号源
                    if (!isShowMoreTable) {
                        isShowMoreTable = true;
                        showDatePicker();
                    }
                } else {
                    Toast.makeText(this, "暂无更多排班信息", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.rl_workpalce:
                //查询分院
                if (tv_right.getVisibility() == View.INVISIBLE) {
                    return;
                }
                getOtherTask = new GetOtherTask();
                getOtherTask.execute("onclick");
                break;
            // Rows of WorkPlaceExchangeDialog carry their DeptModelVo as the view tag.
            case R.id.rl_item:
                //区分分院，设置分院，区分科室，设置科室
                DeptModelVo vo = (DeptModelVo) v.getTag();
                if (vo != null) {
                    // Matching follows the same rule as the dialog's check mark: rmRegDeptId when
                    // the row has one, otherwise regDeptId. Choosing the department already shown
                    // only closes the dialog.
                    if (!TextUtils.isEmpty(vo.rmRegDeptId)) {
                        if (vo.rmRegDeptId.equals(appointChooseDoctorDeptmodelvo.rmRegDeptId)) {  //  科室不改变
                            if (workPlaceExchangeDialog != null) {
                                workPlaceExchangeDialog.dismiss();
                            }
                            return;
                        }
                    } else {
                        if (appointChooseDoctorDeptmodelvo.regDeptId.equals(vo.regDeptId)) {
                            if (workPlaceExchangeDialog != null) {
                                workPlaceExchangeDialog.dismiss();
                            }
                            return;
                        }
                    }
                    // A running schedule load is cancelled before the shared department object is
                    // changed. Only the four fields below are copied from the row; the new
                    // GetDataTask reads them from that same object, and later CollectTask and the
                    // confirm screen see them too.
                    AsyncTaskUtil.cancelTask(getDataTask);
                    appointChooseDoctorDeptmodelvo.rmRegDeptId = vo.rmRegDeptId;
                    appointChooseDoctorDeptmodelvo.regDeptId = vo.regDeptId;
                    appointChooseDoctorDeptmodelvo.orgName = vo.orgName;
                    appointChooseDoctorDeptmodelvo.regDeptName = vo.regDeptName;
                    tv_hospital.setText(vo.orgName + "   " + vo.regDeptName);
                    if (workPlaceExchangeDialog != null) {
                        workPlaceExchangeDialog.dismiss();
                    }
                    getDataTask = new GetDataTask();
                    getDataTask.execute();
                }

                break;
            default:
                break;
        }
    }

    private void initData() {
        // "data" drives the whole page; "area" may be absent, and GetOtherTask then sends an empty
        // region code.
        appointChooseDoctorDeptmodelvo = (DeptModelVo) getIntent().getSerializableExtra("data");
        appointChooseDoctorBaseRegionVo = (BaseRegionVo) getIntent().getSerializableExtra("area");

        topW = DensityUtil.dip2px(baseContext, 12);

        // Without the "data" extra no request is started and the profile views keep their layout
        // defaults.
        if (appointChooseDoctorDeptmodelvo != null) {
            //查询排班
            getDataTask = new GetDataTask();
            getDataTask.execute();

            // For these two fixed orgId values the favorite icon is hidden; every other
            // organization shows it.
            if (appointChooseDoctorDeptmodelvo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1") || appointChooseDoctorDeptmodelvo.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {
                iv_collect.setVisibility(View.GONE);
            } else {
                iv_collect.setVisibility(View.VISIBLE);
            }


            if (!TextUtils.isEmpty(appointChooseDoctorDeptmodelvo.doctor.introduce)) {
                tv_synopsis.setText(appointChooseDoctorDeptmodelvo.doctor.introduce);
            } else {
                tv_synopsis.setText("暂无简介");
            }

            tv_hospital.setText(appointChooseDoctorDeptmodelvo.orgFullName + "   " + appointChooseDoctorDeptmodelvo.regDeptName);
            int defaultHeader;
            // sex "1" and "2" pick the two gendered placeholder avatars; any other value,
            // including null, gets the neutral one.
            if ("1".equals(appointChooseDoctorDeptmodelvo.doctor.sex)) {
                defaultHeader = R.drawable.avatar_none_doctor;
            } else if ("2".equals(appointChooseDoctorDeptmodelvo.doctor.sex)) {
                defaultHeader = R.drawable.avatar_none_doctor_female;
            } else {
                defaultHeader = R.drawable.avatar_none;
            }
            if (!TextUtils.isEmpty(appointChooseDoctorDeptmodelvo.doctor.avatarFileId)) {
                // The avatar URL is a fixed upload path followed by avatarFileId; the placeholder
                // chosen above is passed along as the fallback image.
                BitmapUtil.showNetWorkImage(baseContext, iv_doc_header, "https://img-host.example/hcn-web/upload/" + appointChooseDoctorDeptmodelvo.doctor.avatarFileId,
                    defaultHeader
                );
            } else {
                iv_doc_header.setImageResource(defaultHeader);
            }
            tv_name.setText(appointChooseDoctorDeptmodelvo.doctor.name);
            // flagTip is wrapped in parentheses and the label is hidden when the tip is empty, so
            // "()" is never shown.
            tv_flag.setText(String.format("(%s)", appointChooseDoctorDeptmodelvo.doctor.flagTip));
            tv_flag.setVisibility(TextUtils.isEmpty(appointChooseDoctorDeptmodelvo.doctor.flagTip) ? View.GONE : View.VISIBLE);
            // The level code is turned into a title string through the ModelCache lookup.
            tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(appointChooseDoctorDeptmodelvo.doctor.level));
            if (!StringUtils.isEmpty(appointChooseDoctorDeptmodelvo.doctor.speciality)) {
                tv_disease.setText(appointChooseDoctorDeptmodelvo.doctor.speciality);
            } else {
                tv_disease.setText("暂未填写");
            }

            //区分分院
            rl_workpalce.setOnClickListener(this);


        }
    }

    /**
     * Inflates one tag chip for a FlowLayout and sets its text to s. The empty click listener
     * still marks the chip as clickable.
     */
    public View getItem(FlowLayout parent, String s) {
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text, parent, false);
        ((TextView) view.getTagView()).setText(s);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }


    /**
     * Rebuilds the shared tmps list on each call. Each work date is reformatted from "yyyy-MM-dd
     * HH:mm:ss" to "yyyy-M-d" without zero padding, so month 3 day 5 becomes "...-3-5", and plans
     * on the same day add only one entry. Requires appointNum with regplans.
     */
    public ArrayList getTmpDates() {
        if (tmps.size() > 0) {
            tmps.clear();
        }
        for (AppointNumList list : appointNum.regplans) {
            String date = DateUtil.formatDateStr(list.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-M-d");
            //判断当前集合是否没有此日期
            if (!hasTemp(date)) {
                tmps.add(date);
            }

        }
        return tmps;
    }

    /**
     * Linear scan with String.equals, used both for de-duplication here and for checking the day
     * reported by the date picker.
     */
    public boolean hasTemp(String t) {
        for (String time : tmps) {
            if (time.equals(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers every plan whose work day, cut to "yyyy-MM-dd", equals the given date rendered with
     * DateUtil.format3. This can be several plans, for example a morning and an afternoon one.
     * Requires appointNum with regplans.
     */
    public ArrayList<AppointNumList> getAppointNumList(Date date) {
        ArrayList<AppointNumList> appointNumLists = new ArrayList<AppointNumList>();
        for (AppointNumList list : appointNum.regplans) {
            String workDate = DateUtil.formatDateStr(list.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (workDate != null && workDate.equals(DateUtil.getDateTime(DateUtil.format3, date.getTime()))) {
                appointNumLists.add(list);
            }
        }
        return appointNumLists;
    }

    /**
     * Chooses the grid's first day. Plans are sorted by workDate in GetDataTask, so index 0 is the
     * earliest plan. If it lies at least seven days ahead, the grid starts on it; for example a
     * first plan ten days out starts the grid there, while one three days out falls through.
     */
    public Date getTomorrow() {
        //第一个号源在七天之后时从该日期开始显示
        if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {
            Calendar c = new GregorianCalendar();
            c.setTime(new Date());
            c.add(c.DAY_OF_MONTH, 7);
            // The hour and minute fields of the cutoff are cleared before the earliest plan is
            // compared with it.
            c.set(c.HOUR, 0);
            c.set(c.MINUTE, 0);
            try {
                if (TimeUtil.dateCompare(DateUtil.format.parse(appointNum.regplans.get(0).workDate), c.getTime()) >= 0) {
                    return DateUtil.format.parse(appointNum.regplans.get(0).workDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        Date date = new Date();
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        // Without the "reportOpenToady" permission the grid starts tomorrow, otherwise today.
        if (!ModelCache.getInstance().getModulePermission("reportOpenToady")) {
            //把时间向后推算1天
            c.add(c.DAY_OF_MONTH, 1);
        }
        return c.getTime();
    }

    /**
     * Called after addView, because a freshly created view has no layout params until it is added
     * to a parent. getLayoutParams would be null before that.
     */
    void setTextViewWidth(TextView v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = numWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(params);
        v.setGravity(Gravity.CENTER);
    }

    /**
     * Builds the fixed label column: blank cells in the weekday and date rows, and the morning and
     * afternoon labels, so every row starts with the same cell width.
     */
    void drawDuy() {
        //工作日
        TextView duWeek = new TextView(baseContext);
        weekLay.addView(duWeek);
        setTextViewWidth(duWeek);
        //日期
        TextView duWeekFrom = new TextView(baseContext);
        dateLay.addView(duWeekFrom);
        setTextViewWidth(duWeekFrom);
        //上午
        TextView a = new TextView(baseContext);
        a.setText("上午");
        a.setTextColor(getResources().getColor(R.color.gray_text));
        a.setBackgroundResource(R.drawable.pubappoint_white_corners);
        aLay.addView(a);
        a.setPadding(0, topW, 0, topW);
        setTextViewWidth(a);

        TextView p = new TextView(baseContext);
        p.setText("下午");
        p.setTextColor(getResources().getColor(R.color.gray_text));
        p.setBackgroundResource(R.drawable.pubappoint_white_corners);
        pLay.addView(p);
        p.setPadding(0, topW, 0, topW);
        setTextViewWidth(p);
    }

    /**
     * Redraws all four rows for the seven days starting at date. A null date only clears the
     * selection and leaves the old grid in place.
     */
    void setView(Date date) {
        currentNumList = null;
        if (date == null) {
            return;
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        weekLay.removeAllViews();
        dateLay.removeAllViews();
        aLay.removeAllViews();
        pLay.removeAllViews();

        // The label column goes first so day i lands in cell i + 1 of every row.
        drawDuy();

        //有号
        if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {
            // Each of the seven days gets exactly one cell in every row, so the columns stay
            // aligned even on days without plans.
            for (int i = 0; i < 7; i++) {

                Calendar setCalendar = new GregorianCalendar();
                setCalendar.setTime(date);
                setCalendar.add(Calendar.DAY_OF_MONTH, i);
                //工作日
                TextView duWeek = new TextView(baseContext);
                duWeek.setText(TimeUtil.getWeekOfDateText(setCalendar.getTime()));
                duWeek.setTextColor(getResources().getColor(R.color.black_text));
                weekLay.addView(duWeek);
                setTextViewWidth(duWeek);
                //日期
                TextView duWeekFrom = new TextView(baseContext);
                duWeekFrom.setText(DateUtil.getDateTime(DateUtil.format4, setCalendar.getTimeInMillis()));
                duWeekFrom.setTextColor(getResources().getColor(R.color.black_text));
                dateLay.addView(duWeekFrom);
                setTextViewWidth(duWeekFrom);
                ArrayList<AppointNumList> appointNumLists = getAppointNumList(setCalendar.getTime());
                if (appointNumLists != null && appointNumLists.size() > 0) {
                    // The first plan with planTime "1" fills the morning cell. Plans with any
                    // other planTime, and a later "1" plan once the morning cell is filled, go to
                    // the afternoon cell if it is still empty; the loop stops once both are
                    // filled.
                    Boolean hasa = false, hasp = false;
                    for (AppointNumList list : appointNumLists) {
                        if ("1".equals(list.planTime) && !hasa) {
                            hasa = true;
                            TextView a = new TextView(baseContext);
                            setNumText(a, list);
                            aLay.addView(a);
                            setTextViewWidth(a);
                        } else {
                            if (!hasp) {
                                hasp = true;
                                TextView p = new TextView(baseContext);
                                setNumText(p, list);
                                pLay.addView(p);
                                setTextViewWidth(p);
                            }
                        }
                        if (hasa && hasp) {
                            break;
                        }
                    }
                    // Any half-day without a plan still gets a blank cell so the column keeps its
                    // width.
                    if (!hasa) {
                        TextView a = new TextView(baseContext);
                        setNumText(a, null);
                        aLay.addView(a);
                        setTextViewWidth(a);
                    }
                    if (!hasp) {
                        TextView p = new TextView(baseContext);
                        setNumText(p, null);
                        pLay.addView(p);
                        setTextViewWidth(p);
                    }
                } else {
                    TextView a = new TextView(baseContext);
                    setNumText(a, null);
                    aLay.addView(a);
                    setTextViewWidth(a);

                    TextView p = new TextView(baseContext);
                    setNumText(p, null);
                    pLay.addView(p);
                    setTextViewWidth(p);
                }
            }
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        } else {
            // With no plans, drawDefault draws a week of blank, unclickable cells.
            drawDefault(date);
        }
    }


    /**
     * Draws seven days of headers with blank cells. The start shifts by one day unless
     * "reportOpenToady" is granted, matching getTomorrow's rule for the no-plan case.
     */
    void drawDefault(Date date) {

        for (int i = 0; i < 7; i++) {
            Calendar setCalendar = new GregorianCalendar();
            setCalendar.setTime(date);
            if (!ModelCache.getInstance().getModulePermission("reportOpenToady")) {
                setCalendar.add(Calendar.DAY_OF_MONTH, i + 1);
            } else {
                setCalendar.add(Calendar.DAY_OF_MONTH, i);
            }
            //日期
            TextView duWeekFrom = new TextView(baseContext);
            duWeekFrom.setText(DateUtil.getDateTime(DateUtil.format4, setCalendar.getTimeInMillis()));
            duWeekFrom.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(duWeekFrom);
            setTextViewWidth(duWeekFrom);
            //工作日
            TextView duWeek = new TextView(baseContext);
            // The weekday text comes from TimeUtil using the base date and the offset i, not from
            // setCalendar.
            duWeek.setText(TimeUtil.getWeekOfDateText(date, i));
            duWeek.setTextColor(getResources().getColor(R.color.black_text));
            weekLay.addView(duWeek);
            setTextViewWidth(duWeek);
            //上午
            TextView a = new TextView(baseContext);
            setNumText(a, null);
            aLay.addView(a);
            setTextViewWidth(a);
            //下午
            TextView p = new TextView(baseContext);
            setNumText(p, null);
            pLay.addView(p);
            setTextViewWidth(p);
        }
    }

    /**
     * Opens a single-selection calendar in a dialog, starting at the month of the current grid.
     * Days from getTmpDates are decorated, and picking one of them redraws the grid from that day.
     */
    void showDatePicker() {

        pickerDialog = new AlertDialog.Builder(baseContext).setCancelable(true).create();
        // The dialog is shown before its window content is replaced with the picker below.
        pickerDialog.show();


        picker = new DatePicker(baseContext);

        //标记有号源的日期
        DPCManager.getInstance().setDecorBG(getTmpDates());
        picker.initCircle(DPCManager.getInstance().yearAndMonths);

        picker.setDate(currentYear, currentMonth);
        //change the colour
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                // Each decorated day gets a filled circle of half the cell's width, centered in
                // the cell.
                paint.setColor(0x901FAC8C);
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0F, paint);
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
                // Only days that have plans are accepted. Other days show a toast and keep the
                // picker open.
                if (!hasTemp(date)) {
                    //无号源
                    Toast.makeText(baseContext, "无号源！请选择有号源的日期", Toast.LENGTH_SHORT).show();
                } else {
                    // The parse pattern follows the string's length: ten characters means a
                    // two-digit month and day ("yyyy-MM-dd"), nine means one of them has a single
                    // digit, and any other length uses "yyyy-M-d".
                    int le = date.length();
                    String pattern;
                    if (le == 9) {
                        int last = date.lastIndexOf("-");
                        if (last == 8) {
                            pattern = "yyyy-MM-d";
                        } else {
                            pattern = "yyyy-M-dd";
                        }
                    } else if (le == 10) {
                        pattern = "yyyy-MM-dd";
                    } else {
                        pattern = "yyyy-M-d";
                    }
                    setView(DateUtil.getDateTime(pattern, date));
                    pickerDialog.dismiss();
                }

            }
        });


        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerDialog.getWindow().setContentView(picker, params);
        pickerDialog.getWindow().setGravity(Gravity.CENTER);

        // Dismissing by any route, including a tap outside, since the dialog is cancelable, clears
        // the flag so the next tap on the schedule header can open the picker again.
        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowMoreTable = false;
            }
        });

    }

    /**
     * Styles one half-day cell. A null list gives a blank white cell, count 0 gives a grey "full"
     * cell without a click handler, and any other count gives a bookable cell.
     */
    void setNumText(TextView numText, final AppointNumList list) {
        numText.setPadding(0, topW, 0, topW);
        if (list != null) {
            //有号源
            //约满
            if (list.count == 0) {
                numText.setTextColor(getResources().getColor(R.color.gray_text));
                numText.setText("约满");
                numText.setBackgroundResource(R.drawable.pubappoint_gray_shape);
            } else {
                //未约满
                hasNum = true;
                numText.setTextColor(getResources().getColor(R.color.themeColor));
                numText.setText("预约");
                numText.setBackgroundResource(R.drawable.pubappoint_numbg_new);
                numText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Tapping a cell whose plan is not the selected one (compared with equals)
                        // highlights it, restores the previous cell's style, shows the department
                        // address row only when the plan has an address, and loads that plan's
                        // slots. Tapping the selected cell again clears the selection and hides
                        // the address row.
                        if (currentNumList == null || !currentNumList.equals(list)) {
                            chooseNumView = (TextView) arg0;
                            chooseNumView.setBackgroundResource(R.color.themeColor);
                            chooseNumView.setTextColor(getResources().getColor(R.color.white));
                            if (choosedNumView != null) {
                                choosedNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                                choosedNumView.setTextColor(getResources().getColor(R.color.themeColor));
                            }
                            currentNumList = list;
                            String address = "";
                            if (!TextUtils.isEmpty(currentNumList.address)) {
                                address = currentNumList.address;
                            }
                            if (TextUtils.isEmpty(address)) {
                                rl_appointment.setVisibility(View.GONE);
                            } else {
                                tv_dept_address.setText(address);
                                rl_appointment.setVisibility(View.VISIBLE);
                            }
                            if (chooseNumView != null) {
                                choosedNumView = chooseNumView;
                            }
                            // A slot query still in flight is cancelled first, so only the last
                            // tapped plan's slots are handled.
                            AsyncTaskUtil.cancelTask(getDetailDataTask);
                            getDetailDataTask = new GetDetailDataTask();
                            getDetailDataTask.execute(currentNumList);
                        } else {
                            currentNumList = null;
                            choosedNumView = null;
                            chooseNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                            chooseNumView.setTextColor(getResources().getColor(R.color.themeColor));
                            rl_appointment.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            numText.setBackgroundResource(R.drawable.pubappoint_white_corners);
        }
    }

    /**
     * Fills the slot dialog with one item per AppointNumVo. Each item is layWidth wide (half the
     * dialog width), so the wrapping layout places two per line.
     */
    void setNumView(List<AppointNumVo> appointNumVos) {
        linearLineWrapLayout.removeAllViews();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is taken once, when the items are built, and the click checks below
        // reuse it instead of reading the clock again.
        final String currentIime = format.format(new Date());
        if (appointNumVos != null && appointNumVos.size() > 0) {
            for (final AppointNumVo appointNumVo : appointNumVos) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pubappoint_num, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(params);
                String startTime = DateUtil.formatDateStr(appointNumVo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endTime = DateUtil.formatDateStr(appointNumVo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                TextView time = (TextView) item.findViewById(R.id.time);
                time.setText(startTime + "-" + endTime);
                TextView num = (TextView) item.findViewById(R.id.num);
                num.setText("余" + appointNumVo.count);
                // An item is greyed when its count, which must parse as an integer, is zero or
                // below, or when DateUtil.timeCompare of its end time, that captured time and
                // beforeMinute does not return 1. Clicks on such items do nothing.
                if (Integer.parseInt(appointNumVo.count) <= 0 || DateUtil.timeCompare(appointNumVo.endDt, currentIime, beforeMinute) != 1) {
                    num.setTextColor(getResources().getColor(R.color.gray_text_6));
                    time.setTextColor(getResources().getColor(R.color.gray_text_6));
                } else {
                    num.setTextColor(getResources().getColor(R.color.themeColor));
                    time.setTextColor(getResources().getColor(R.color.black_text_3));
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //登录
                        if (!isLogin(arg0))
                            return;
                        //完善信息
                        if (!isCompleteInfo())
                            return;
                        if (Integer.parseInt(appointNumVo.count) <= 0) {
                            return;
                        }
                        if (DateUtil.timeCompare(appointNumVo.endDt, currentIime, beforeMinute) != 1) {
                            return;
                        } else {
                            Intent intent = new Intent(baseContext, AppointConfirmActivity.class);
                            // The confirm screen gets a new DeptModelVo holding only the listed
                            // fields and a DoctorVo with id, name and level; when the page has no
                            // department or doctor, an empty DeptModelVo is passed instead.
                            DeptModelVo deptVo = new DeptModelVo();
                            if (appointChooseDoctorDeptmodelvo != null && appointChooseDoctorDeptmodelvo.doctor != null) {
                                deptVo.orgId = appointChooseDoctorDeptmodelvo.orgId;
                                deptVo.regDeptId = appointChooseDoctorDeptmodelvo.regDeptId;
                                deptVo.rmRegDeptId = appointChooseDoctorDeptmodelvo.rmRegDeptId;
                                deptVo.orgFullName = appointChooseDoctorDeptmodelvo.orgFullName;
                                deptVo.regDeptName = appointChooseDoctorDeptmodelvo.regDeptName;
                                deptVo.localDoctorId = appointChooseDoctorDeptmodelvo.localDoctorId;
                                deptVo.doctSpeciality = appointChooseDoctorDeptmodelvo.doctor.speciality;
                                deptVo.hospitalAreaCode = appointChooseDoctorDeptmodelvo.hospitalAreaCode;
                                DoctorVo doctorVo = new DoctorVo();
                                doctorVo.doctorId = appointChooseDoctorDeptmodelvo.doctor.doctorId;
                                doctorVo.name = appointChooseDoctorDeptmodelvo.doctor.name;
                                doctorVo.level = appointChooseDoctorDeptmodelvo.doctor.level;
                                deptVo.doctor = doctorVo;

                            }
                            intent.putExtra("deptVo", deptVo);
                            intent.putExtra("appointNumVo", appointNumVo);
                            intent.putExtra("appointNum", appointNum);
                            intent.putExtra("currentNumList", currentNumList);
                            intent.putExtra("area", appointChooseDoctorBaseRegionVo);
                            // The slot dialog is closed before the next screen starts; its dismiss
                            // listener clears isShowPoint.
                            builder.dismiss();
                            startActivity(intent);
                        }
                    }
                });
                linearLineWrapLayout.addView(item);
            }
        }
    }

    /**
     * Builds the full-screen slot dialog and keeps it in builder, which setNumView's click handler
     * and the cancel button dismiss.
     */
    private void showPoint(final List<AppointNumVo> appointNumVos, String charge) {
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View contentView = LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);
        linearLineWrapLayout = (LinearLineWrapLayout) contentView.findViewById(R.id.linearLineWrapLayout);
        final View v_bottom = contentView.findViewById(R.id.v_bottom);

        TextView tv_payment_type = (TextView) contentView.findViewById(R.id.tv_examine_pay);
        TextView tv_time = (TextView) contentView.findViewById(R.id.tv_time);
        // The header shows the selected plan's day, its weekday from the "E" pattern, and morning
        // for planTime "1", afternoon otherwise.
        if (currentNumList != null) {
            String period;
            if ("1".equals(currentNumList.planTime)) {
                period = "上午";
            } else {
                period = "下午";
            }
            String week = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "E");
            tv_time.setText(DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "  " + week + "  " + period);
        }
        // An empty charge is shown as "0元".
        if (TextUtils.isEmpty(charge)) {
            tv_payment_type.setText("0元");
        } else {
            tv_payment_type.setText(charge + "元");
        }

        // The slot items depend on the dialog's width, which is only known after layout, so they
        // are built in a posted runnable once v_bottom has been measured.
        v_bottom.post(new Runnable() {
            @Override
            public void run() {
                layWidth = v_bottom.getWidth() / 2;
                setNumView(appointNumVos);
            }
        });
        View rl_cancel = contentView.findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(contentView, params);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowPoint = false;
            }
        });
    }

    /**
     * Builds a header row, a morning row and an afternoon row into ll_table, with a one-pixel grey
     * divider after each. getLayout(1) must run before the two row builders, because they read the
     * date lists it fills.
     */
    private void showScheduling() {
        ll_table.removeAllViews();
        mCalendar = Calendar.getInstance();
        week = mCalendar.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String temptime = format.format(new Date());
        maxDaysOfMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Day, month and year are cut from a "yyyy-MM-dd" string: parts 2, 1 and 0 after splitting
        // on "-".
        date = Integer.parseInt(temptime.split("-")[2]);
        month = Integer.parseInt(temptime.split("-")[1]);
        year = Integer.parseInt(temptime.split("-")[0]);
        // 添加日期
        ll_table.addView(getLayout(1));
        // 添加分割线
        View div1 = new View(baseContext);
        div1.setLayoutParams(new LinearLayout.LayoutParams(
            match_parent,
            1));
        div1.setBackgroundColor(getResources().getColor(R.color.gray));
        ll_table.addView(div1);
        // 添加上午列表
        ll_table.addView(getLayout(null, "1"));
        // 添加分割线
        View div2 = new View(baseContext);
        div2.setLayoutParams(new LinearLayout.LayoutParams(
            match_parent,
            1));
        div2.setBackgroundColor(getResources().getColor(R.color.gray));
        ll_table.addView(div2);
        // 添加下午列表
        ll_table.addView(getLayout(null, "2"));
        // 添加分割线
        View div3 = new View(baseContext);
        div3.setLayoutParams(new LinearLayout.LayoutParams(
            match_parent,
            1));
        div3.setBackgroundColor(getResources().getColor(R.color.gray));
        ll_table.addView(div3);

    }

    /**
     * 生成日期列表
     */
    private LinearLayout getLayout(int data) {
        // Date header row of eight cells; data 1 turns on the date texts, any other value leaves
        // all eight blank.
        LinearLayout layout = new LinearLayout(baseContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
            match_parent,
            wrap_content));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(getResources().getColor(R.color.bg));
        // Cell 0 stays blank for the label column. Cells 1 to 7 advance date first, so the first
        // dated cell is tomorrow.
        for (int i = 0; i < 8; i++) {
            View view = LayoutInflater.from(baseContext).inflate(R.layout.view_date1, layout, false);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            View vertical_line = view.findViewById(R.id.vertical_line);
            if (data == 1) {
                tv_content.setTextColor(getResources().getColor(R.color.gray));
                if (i == 0) {
                    tv_content.setText("");
                } else {
                    date += 1;
                    // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7, while weeks is zero-based from
                    // Sunday, so today's value indexes tomorrow's name: a Saturday gives 7, then 7
                    // % 7 = 0 and "周日".
                    week %= 7;
                    if (date < 10) {
                        dateString = "." + "0" + date;
                        dateStringList.add(0 + "" + date);
                    } else {
                        // Past the month's end the day number is reduced by maxDaysOfMonth: with
                        // 30 days, date 31 becomes day 1 shown as ".01".
                        if ((maxDaysOfMonth - date) < 0) {    //超过本月天数时换算为下月日期
                            int days = -(maxDaysOfMonth - date);
                            dateStringList.add(0 + "" + days);
                            dateString = "." + "0" + days;
                        } else {
                            dateStringList.add("" + date);
                            dateString = "." + date;
                        }

                    }

                    if (month < 10) {
                        // The month moves on only when date is exactly one past the month's end,
                        // so it is incremented once, on the first day of the next month.
                        if (date - maxDaysOfMonth == 1) {
                            month++;
                        }
                        monthString = "0" + month;
                        monthStirngList.add(monthString);
                    } else {
                        // In December any day past the end sets the month to January, shown as
                        // "01".
                        if (date > maxDaysOfMonth && month == 12) {
                            month = 1;
                            monthString = "0" + month;
                            monthStirngList.add(monthString);
                        } else {
                            if (date - maxDaysOfMonth == 1) {
                                month++;
                            }
                            monthString = month + "";
                            monthStirngList.add(monthString);
                        }
                    }
                    tv_content.setText(weeks[week] + "\n" + (monthString) + dateString);
                    week += 1;

                }
            }

            layout.addView(view);
        }

        return layout;
    }

    /**
     * 生成上午或下午的一行
     */
    private LinearLayout getLayout(List<RegplansVo> regplansVos, String feiYong) {
        LinearLayout layout = new LinearLayout(baseContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
            match_parent,
            wrap_content));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Cell 0 carries the label, "上午" when feiYong is "1", otherwise "下午"; cells 1 to 7 are
        // checkboxes. day and date come from the header lists by index i - 1, so those lists must
        // already hold at least seven entries.
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                View view = LayoutInflater.from(baseContext).inflate(R.layout.view_date, layout, false);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                View vertical_line = view.findViewById(R.id.vertical_line);
                if (feiYong.equals("1")) {
                    tv_content.setText("上午");
                } else {
                    tv_content.setText("下午");
                }
                layout.addView(view);
            } else {
                View view = LayoutInflater.from(baseContext).inflate(R.layout.view_checkbox, layout, false);
                CheckBox cb_content = (CheckBox) view.findViewById(R.id.cb_content);
                View vertical_line = view.findViewById(R.id.vertical_line);
                String day = dateStringList.get(i - 1);
                String date = monthStirngList.get(i - 1);
                ArrayList<RegplansVo> list = new ArrayList<>();

                layout.addView(view);

            }


        }
        return layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired: start here and end in onPause under the same page name.
        MobclickAgent.onPageStart("DoctorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DoctorActivity");
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Bottom sheet listing the places where the doctor also has plans; the current one shows a
     * check mark, and taps go to the activity's onClick via the row's tag.
     */
    class WorkPlaceExchangeDialog extends Dialog {

        private View workView;
        private Activity activity;

        /**
         * These fields shadow the activity's tv_right and similar names inside this class. They
         * point at the row being built and end up holding the last row.
         */
        private RelativeLayout rl_outline, rl_item;
        private TextView tv_right, tv_content;
        private LinearLayout ll_more;
        private View v_bottom;
        private LayoutInflater mLayoutInflater;
        private ArrayList<DeptModelVo> deptModelVoArrayList;

        public WorkPlaceExchangeDialog(Activity context, ArrayList<DeptModelVo> deptModelVoArrayList) {
            super(context, R.style.DialogStyleBottom);
            this.activity = context;
            workView = LayoutInflater.from(context).inflate(R.layout.dialog_workplaceexchange, null);
            mLayoutInflater = LayoutInflater.from(context);
            this.deptModelVoArrayList = deptModelVoArrayList;
            initPop();
            initListener();
        }

        private void initPop() {
            setContentView(workView);
            // The window is anchored to the bottom and set to the full screen width, with outside
            // taps closing it.
            getWindow().setWindowAnimations(R.style.AnimBottom);
            getWindow().setGravity(Gravity.BOTTOM);
            setCanceledOnTouchOutside(true);
            Window mWindow = getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();

            DisplayMetrics metrics = baseContext.getResources().getDisplayMetrics();  //获取整个屏幕metrics
            lp.width = metrics.widthPixels;

            mWindow.setAttributes(lp);
        }

        public void showDialog() {
            // show() is skipped while the sheet is already visible or the activity is finishing.
            if (!isShowing() && !activity.isFinishing()) {
                show();
            }
        }

        private void initListener() {
            ll_more = (LinearLayout) workView.findViewById(R.id.ll_more);
            rl_outline = (RelativeLayout) workView.findViewById(R.id.rl_outline);
            ll_more.removeAllViews();
            for (int i = 0; i < deptModelVoArrayList.size(); i++) {
                View item = mLayoutInflater.inflate(R.layout.dialog_workplaceexchange_child, null);
                rl_item = (RelativeLayout) item.findViewById(R.id.rl_item);
                tv_right = (TextView) item.findViewById(R.id.tv_right);
                tv_content = (TextView) item.findViewById(R.id.tv_content);
                v_bottom = item.findViewById(R.id.v_bottom);
                // Same matching rule as the activity's onClick: rmRegDeptId when the row has one,
                // otherwise regDeptId. Only the matching row gets its check mark.
                if (!TextUtils.isEmpty(deptModelVoArrayList.get(i).rmRegDeptId)) {
                    if (deptModelVoArrayList.get(i).rmRegDeptId.equals(appointChooseDoctorDeptmodelvo.rmRegDeptId)) {
                        tv_right.setVisibility(View.VISIBLE);
                    } else {
                        tv_right.setVisibility(View.GONE);
                    }
                } else {
                    if (appointChooseDoctorDeptmodelvo.regDeptId.equals(deptModelVoArrayList.get(i).regDeptId)) {
                        tv_right.setVisibility(View.VISIBLE);
                    } else {
                        tv_right.setVisibility(View.GONE);
                    }
                }


                // The last row hides its bottom divider.
                if (i == deptModelVoArrayList.size() - 1) {
                    v_bottom.setVisibility(View.GONE);
                } else {
                    v_bottom.setVisibility(View.VISIBLE);
                }
                rl_item.setTag(deptModelVoArrayList.get(i));
                rl_item.setOnClickListener(DoctorActivity1.this);
                tv_content.setText(deptModelVoArrayList.get(i).orgName + "   " + deptModelVoArrayList.get(i).regDeptName);
                ll_more.addView(item);
            }


        }
    }

    /**
     * Adds or removes the doctor as a favorite for the logged-in user, depending on isCollected
     * when doInBackground runs.
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // On success with data the flag and icon are flipped. The broadcast lets other screens
            // that listen for this action refresh their favorite lists.
            if (resultModel.statue == 1) {
                if (resultModel.data != null) {
                    isCollected = !isCollected;
                    if (isCollected) {
                        iv_collect.setImageResource(R.drawable.icon_common_save_sel);
                        Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        iv_collect.setImageResource(R.drawable.icon_common_save_nor);
                        Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    //更新医生数据
                    Intent intent = new Intent();
                    intent.setAction("action_collec_doc_refresh");
                    sendBroadcast(intent);
                }
            } else {
                resultModel.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... params) {
            //参数
            List<Object> param = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // The same keys identify the favorite record as in GetCollectStateTask, so saving,
            // deleting and querying address one record.
            map.put("userId", AppApplication.loginUserVo.userId);
            map.put("objectType", "031");      //机构医生
            map.put("objectId", appointChooseDoctorDeptmodelvo.orgId);      //机构
            map.put("doctorId", appointChooseDoctorDeptmodelvo.doctor.doctorId);      //医生
            map.put("regDeptId", appointChooseDoctorDeptmodelvo.regDeptId);      //院区科室
            map.put("deptId", appointChooseDoctorDeptmodelvo.departmentId);      //院区科室
            param.add(map);
            ResultModel<Boolean> model = null;
            if (isCollected) {
                //取消收藏
                model = (ResultModel) HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "deletePatientCollect", param);
            } else {
                //收藏
                model = (ResultModel) HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "savePatientCollect", param);
            }
            return model;
        }
    }

    /**
     * Reads whether a favorite record exists. Non-null data means the doctor is already a
     * favorite; the icon is enabled once any successful answer arrives.
     */
    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel.statue == 1) {
                if (resultModel.data != null) {
                    collectVo = resultModel.data;
                    isCollected = true;
                    iv_collect.setImageResource(R.drawable.icon_common_save_sel);
                }
                iv_collect.setEnabled(true);
            } else {
                resultModel.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {
            //参数
            List<Object> param = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("userId", AppApplication.loginUserVo.userId);
            map.put("objectType", "031");      //机构医生
            map.put("objectId", appointChooseDoctorDeptmodelvo.orgId);      //机构
            map.put("doctorId", appointChooseDoctorDeptmodelvo.doctor.doctorId);      //医生
            map.put("regDeptId", appointChooseDoctorDeptmodelvo.regDeptId);      //院区科室

            map.put("deptId", appointChooseDoctorDeptmodelvo.departmentId);      //院区科室
            param.add(map);
            ResultModel<CollectVo> model = (ResultModel<CollectVo>) HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectByParam", param);
            return model;
        }
    }


    /**
     * Loads the slots of one morning or afternoon plan and opens the slot dialog with them. The
     * plan is kept in a field so onPostExecute can read its charge.
     */
    private class GetDetailDataTask extends AsyncTask<AppointNumList, Void, ResultModel<ArrayList<AppointNumVo>>> {
        private AppointNumList param;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<ArrayList<AppointNumVo>> doInBackground(AppointNumList... params) {
            List<Object> param = new ArrayList<>();
            this.param = params[0];

            // The request sends the plan's orgId and seqId; with a null plan the parameter list is
            // sent empty.
            if (this.param != null) {
                param.add(this.param.orgId);
                param.add(this.param.seqId);
            }

            return HttpApi.parserArray(AppointNumVo.class, "*.jsonRequest", "hcn.registration", "getSourceDetail", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointNumVo>> model) {
            super.onPostExecute(model);

            if (model != null) {
                if (model.statue == 1) {
                    if (model.list != null && model.list.size() > 0) {
                        // The dialog opens only for a non-empty list and only when none is already
                        // shown; the loading dialog is closed on every path.
                        if (!isShowPoint && !isFinishing()) {
                            isShowPoint = true;
                            showPoint(model.list, param.charge);
                        }
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    /**
     * Loads the doctor's plans for the current department; each run also refreshes the
     * switch-place arrow through GetOtherTask.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<AppointNum>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<AppointNum> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            // Search entries query doctSearchResult with orgId, department and doctorId. Other
            // entries query queryRegPlanDetail with orgId, department and localDoctorId, or ""
            // when it is empty. The search branch uses rmRegDeptId when it is not null, the other
            // branch when it is not empty.
            if (appointChooseDoctorDeptmodelvo.isSearch) {
                if (appointChooseDoctorDeptmodelvo != null) {
                    param.add(appointChooseDoctorDeptmodelvo.orgId);        //机构
                    if (appointChooseDoctorDeptmodelvo.rmRegDeptId != null) {
                        param.add(appointChooseDoctorDeptmodelvo.rmRegDeptId);
                    } else {
                        param.add(appointChooseDoctorDeptmodelvo.regDeptId);
                    }
                    param.add(appointChooseDoctorDeptmodelvo.doctor.doctorId);
                }
                return HttpApi.parserData(AppointNum.class, "*.jsonRequest", "hcn.registration", "doctSearchResult", param);
            } else {
                if (appointChooseDoctorDeptmodelvo != null) {
                    param.add(appointChooseDoctorDeptmodelvo.orgId);        //机构
                    if (!TextUtils.isEmpty(appointChooseDoctorDeptmodelvo.rmRegDeptId)) {
                        param.add(appointChooseDoctorDeptmodelvo.rmRegDeptId);     //院区科室
                    } else {
                        param.add(appointChooseDoctorDeptmodelvo.regDeptId);     //院区科室
                    }
                    if (!StringUtil.isEmpty(appointChooseDoctorDeptmodelvo.localDoctorId)) {
                        param.add(appointChooseDoctorDeptmodelvo.localDoctorId);     //doctorId
                    } else {
                        param.add("");
                    }
                }
                return HttpApi.parserData(AppointNum.class, "*.jsonRequest", "hcn.registration", "queryRegPlanDetail", param);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<AppointNum> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            //查询科室
            getOtherTask = new GetOtherTask();
            getOtherTask.execute("");
            if (model != null) {
                if (model.statue == 1) {
                    if (model.data != null && model.data.regplans != null && model.data.regplans.size() > 0) {
                        appointNum = model.data;
                        // Sorting by work date is required by getTomorrow, which takes index 0 as
                        // the earliest plan.
                        appointNum.regplans = sort(appointNum.regplans);
                        // The first evaluation's average is shown when above 0; otherwise the
                        // rating shows 5.
                        if (appointNum.doctorEvaluation != null && appointNum.doctorEvaluation.size() > 0 && appointNum.doctorEvaluation.get(0).avglevel > 0) {
                            ratingBar.ratingBarSrc.setRating(appointNum.doctorEvaluation.get(0).avglevel);
                        } else {
                            ratingBar.ratingBarSrc.setRating(5);
                        }
                        if(appointNum.getExtendProperty()!=null){
                            beforeMinute= appointNum.getExtendProperty().getBeforeMinute();
                        }
                        setView(getTomorrow());
                    } else {
                        //无号源
                        appointNum = null;
                        setView(new Date());
                        Toast.makeText(baseContext, "暂无号源", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Sorts the list in place, ascending by the millisecond value of workDate; equal times
         * compare as 0, and the same list is returned.
         */
        private List<AppointNumList> sort(List<AppointNumList> data) {
            Collections.sort(data, new Comparator<AppointNumList>() {
                @Override
                public int compare(AppointNumList p1, AppointNumList p2) {
                    final long temp = DateUtil.getDateTime(p1.workDate), another = DateUtil.getDateTime(
                        p2.workDate);
                    if (temp > another) {
                        return 1;
                    }
                    if (temp < another) {
                        return -1;
                    }
                    return 0;
                }
            });
            return data;
        }
    }

    // 查询科室
    private class GetOtherTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {

        /**
         * Holds "onclick" when started from a tap on the switch-place row, "" when started after a
         * schedule load.
         */
        private String onclick;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            onclick = params[0];
            // 查询参数封装
            List<Object> param = new ArrayList<>();
            // Parameters are orgId, localDoctorId only when it is not empty, and the region code
            // or "". The list therefore has two or three entries.
            if (appointChooseDoctorDeptmodelvo != null) {
                param.add(appointChooseDoctorDeptmodelvo.orgId);
                if (!StringUtil.isEmpty(appointChooseDoctorDeptmodelvo.localDoctorId)) {
                    param.add(appointChooseDoctorDeptmodelvo.localDoctorId);
                }
            }
            if (appointChooseDoctorBaseRegionVo != null) {
                param.add(appointChooseDoctorBaseRegionVo.regionCode);
            } else {
                param.add("");
            }
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getOtherRegPlanByDoctor", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> model) {
            super.onPostExecute(model);
            if (model != null) {
                if (model.statue == 1) {
                    if (model.list != null && model.list.size() > 0) {
                        // A single result counts as the current place when either rmRegDeptId
                        // matches (with ours non-null) or regDeptId matches, and when the orgId
                        // also matches. Only then is the arrow made INVISIBLE, which onClick uses
                        // to ignore taps.
                        if (model.list.size() == 1) {
                            if ((appointChooseDoctorDeptmodelvo.rmRegDeptId != null && appointChooseDoctorDeptmodelvo.rmRegDeptId.equals(model.list.get(0).rmRegDeptId)) || appointChooseDoctorDeptmodelvo.regDeptId.equals(model.list.get(0).regDeptId)) {
                                if (appointChooseDoctorDeptmodelvo.orgId.equals(model.list.get(0).orgId)) {
                                    tv_right.setVisibility(View.INVISIBLE);
                                    iv_right.setVisibility(View.INVISIBLE);
                                } else {
                                    tv_right.setVisibility(View.VISIBLE);
                                    iv_right.setVisibility(View.VISIBLE);
                                }

                            } else {
                                tv_right.setVisibility(View.VISIBLE);
                                iv_right.setVisibility(View.VISIBLE);

                            }
                        } else {
                            // With two or more places the arrow shows, and the sheet opens only
                            // when this run came from a tap.
                            tv_right.setVisibility(View.VISIBLE);
                            iv_right.setVisibility(View.VISIBLE);
                            if ("onclick".equals(onclick)) {
                                ArrayList<DeptModelVo> deptModelVoArrayList = model.list;
                                workPlaceExchangeDialog = new WorkPlaceExchangeDialog(DoctorActivity1.this, deptModelVoArrayList);
                                workPlaceExchangeDialog.showDialog();
                            }
                        }
                    } else {
                        //不更改 按钮
                        tv_right.setVisibility(View.INVISIBLE);
                        iv_right.setVisibility(View.INVISIBLE);
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

}

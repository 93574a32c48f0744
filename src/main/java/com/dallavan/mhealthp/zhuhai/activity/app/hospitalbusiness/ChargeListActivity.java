/*
 * Shows the cost list for one inpatient stay, built from the hospital, family member and stay
 * record passed in the Intent. Four tabs pick the query: the first three call getData with query
 * types 0, 1 and 2. The date tab calls getDataByDate for the day shown in tv_curren_date, which
 * the arrow buttons or the date picker change. Both requests render only the first returned bill
 * through setCurrentData, which rebuilds ll_main as expandable category rows with their charge
 * lines. An animated underline (tv_flag) slides under the chosen tab.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.DensityUtil;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.HospitalizationRecord;
import com.dallavan.mhealthp.zhuhai.model.hospitalbusiness.OneDayBillvO;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交费查询
 */

public class ChargeListActivity extends BaseActivity implements View.OnClickListener {

    private HospitalizationRecord hospitalizationRecord;
    private LinearLayout ll_empty;
    private LinearLayout ll_money;
    private RoundImageView iv_avatar;
    private LinearLayout ll_main;
    private TextView tv_hospital_name;
    private TextView tv_patient;
    private TextView tv_dept;
    private TextView tv_diagnose;
    private TextView tv_hos_record_num;
    private TextView tv_indate;
    private TextView tv_indays;
    private TextView tv_curren_date;
    private TextView tv_total_money;
    private View tv_flag;
    /**
     * View ids of the four tabs, in on-screen order. changeTab compares against these to colour
     * the chosen tab; their positions match the multiples of flagWidth used in onClick.
     */
    int[] tabs = {
            R.id.tv_all, R.id.tv_already, R.id.tv_wait, R.id.tv_date
    };
    private LinearLayout ll_date;
    private ImageView iv_back_day;
    private ImageView iv_next_day;
    /**
     * Width in pixels of one tab slot, set in findView. Tab k's underline is moved to translationX
     * = k * flagWidth.
     */
    private int flagWidth;
    private HosVo hosVo;
    private FamilyVo familyVo;

    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_list);
        // findView must run before initData, because setData and the requests write into the views
        // it looks up.
        findView();
        initData();
    }

    @Override
    public void findView() {
        iv_avatar = $(R.id.iv_avatar);
        ll_main = $(R.id.ll_main);
        ll_empty = $(R.id.ll_empty);
        ll_money = $(R.id.ll_money);
        tv_hospital_name = $(R.id.tv_hospital_name);
        tv_patient = $(R.id.tv_patient);
        tv_dept = $(R.id.tv_dept);
        tv_diagnose = $(R.id.tv_diagnose);
        tv_hos_record_num = $(R.id.tv_hos_record_num);
        tv_indate = $(R.id.tv_indate);
        tv_indays = $(R.id.tv_indays);
        ll_date = $(R.id.ll_date);
        tv_curren_date = $(R.id.tv_curren_date);
        tv_total_money = $(R.id.tv_total_money);

        iv_back_day = $(R.id.iv_back_day);
        iv_next_day = $(R.id.iv_next_day);
        iv_back_day.setOnClickListener(this);
        iv_next_day.setOnClickListener(this);
        tv_curren_date.setOnClickListener(this);

        $(R.id.tv_all).setOnClickListener(this);
        $(R.id.tv_already).setOnClickListener(this);
        $(R.id.tv_wait).setOnClickListener(this);
        $(R.id.tv_date).setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_detail).setOnClickListener(this);


        // The underline is 32dp wide and centred in the first of four equal slots across the
        // screen width minus 30dp. Example: a 1080px screen where dip2px gives 90 for 30dp and 96
        // for 32dp yields width (1080-90)/4 = 247 in integer division. The left margin is then
        // 247/2 - 96/2 = 123 - 48 = 75.
        tv_flag = $(R.id.tv_flag);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_flag.getLayoutParams();
        int width = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 30)) / 4;
        flagWidth = width;
        params.width = DensityUtil.dip2px(baseContext, 32);
        params.leftMargin = width / 2 - DensityUtil.dip2px(baseContext, 32) / 2;
        tv_flag.setLayoutParams(params);

    }


    private void initData() {
        // The picker is built first so that tv_curren_date clicks always find pvTime set. The
        // extras are read before setData, which dereferences all three without null checks.
        initDateParker();
        hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        hospitalizationRecord = (HospitalizationRecord) getIntent().getSerializableExtra("hospitalizationRecord");
        setData();
        // Starts on query type 0, the "all" tab. changeTab is not called here, so the starting tab
        // colours and the hidden date bar come from the layout.
        getData("0");
    }


    private void setData() {
        // The initial query date is DateUtil.getLastDay of the current day. The next-day button
        // compares against this same expression to stop moving forward.
        tv_curren_date.setText(DateUtil.getLastDay(DateUtil.getCurrentDay()));
        BitmapUtil.showNetWorkImage(baseContext, iv_avatar, "https://wx.health-portal.example/hcn-web/upload/" + familyVo.avatar,
                R.drawable.avatar_none);
        tv_patient.setText(familyVo.personName);
        tv_hospital_name.setText(hosVo.fullName);

        tv_hos_record_num.setText(hospitalizationRecord.getInHospitalRecordCode());
        tv_dept.setText(hospitalizationRecord.getDepartmentName());
        tv_diagnose.setText(hospitalizationRecord.getDiagnosis());
        tv_indate.setText(DateUtil.formatTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", hospitalizationRecord.getInDate()));
        tv_indays.setText(hospitalizationRecord.getInDays() + "天");
    }


    /**
     * The parameter is a tab view id despite its name. The matching tab gets the theme colour and
     * every other tab gets black text. The date navigation bar ll_date is visible only while the
     * date tab is chosen.
     */
    private void changeTab(int width) {
        for (int i : tabs) {
            if (i == width) {
                ((TextView) $(i)).setTextColor(getResources().getColor(R.color.theme_color));
            } else
                ((TextView) $(i)).setTextColor(getResources().getColor(R.color.black_text));
        }
        if (width == R.id.tv_date) {
            ll_date.setVisibility(View.VISIBLE);
        } else
            ll_date.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnim(float x) {
        // translationX is an absolute offset from the underline's laid-out position, not a delta.
        // Tapping the same tab twice therefore animates to the same place.
        ObjectAnimator flagAnim = ObjectAnimator.ofFloat(tv_flag, "translationX", x);
        flagAnim.setDuration(500);
        flagAnim.start();
        flagAnim.setInterpolator(new OvershootInterpolator());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.iv_back_day:
                // Steps the displayed date back by one day and reloads that day's bill. The date
                // is read back from the TextView, so the TextView text is the only store of the
                // selected day.
                tv_curren_date.setText(DateUtil.getLastDay(tv_curren_date.getText().toString()));
                getDataByDate(tv_curren_date.getText().toString());
                break;
            case R.id.iv_next_day:
                // Moving forward is refused once the text equals the default date. This is a
                // string comparison, so it relies on the text being in the same format
                // DateUtil.getLastDay produces.
                if (tv_curren_date.getText().toString().equals(DateUtil.getLastDay(DateUtil.getCurrentDay()))) {
                    ToastSingle.showToast(baseContext, "查询日期只能当日之前");
                } else {
                    tv_curren_date.setText(DateUtil.getNextDay(tv_curren_date.getText().toString()));
                    getDataByDate(tv_curren_date.getText().toString());
                }

                break;
            case R.id.tv_curren_date:
                pvTime.show();
                break;
            case R.id.tv_all:
                // Each tab click moves the underline to slot index * flagWidth, recolours the tabs
                // and reloads. Tabs 0 to 2 pass query types "0", "1" and "2"; the date tab reloads
                // by the displayed date instead.
                startAnim(0);
                changeTab(R.id.tv_all);
                getData("0");
                break;
            case R.id.tv_already:
                startAnim(flagWidth);
                changeTab(R.id.tv_already);
                getData("1");
                break;
            case R.id.tv_wait:
                startAnim(flagWidth * 2);
                changeTab(R.id.tv_wait);
                getData("2");
                break;
            case R.id.tv_date:
                startAnim(flagWidth * 3);
                changeTab(R.id.tv_date);
                getDataByDate(tv_curren_date.getText().toString().trim());
                break;
        }
    }


    /**
     * The picker allows dates from 1 Jan 1930 to one day before now, with yesterday preselected.
     * Calendar months are zero-based, so set(1930, 0, 1) is January 1st.
     */
    private void initDateParker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(1930, 0, 1);
        selectedDate.add(Calendar.DAY_OF_YEAR, -1);
        endDate.add(Calendar.DAY_OF_YEAR, -1);

        //时间选择
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date is written as yyyy-MM-dd into tv_curren_date and then read back
                // as the costDate for the request.
                String time = DateUtil.dateFormate(date, "yyyy-MM-dd");
                tv_curren_date.setText(time);
                getDataByDate(tv_curren_date.getText().toString());
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(16)
                .setTitleSize(18)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(false)
                .isCyclic(true)//是否循环滚动
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .setDate(selectedDate)//默认选中前一天
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .build();
    }


    /**
     * 获取交费清单
     *
     * @param type
     */
    private void getData(String type) {
        // The list is cleared before the request, so stale rows are gone even if the request
        // fails. On failure only the loading dialog is closed, and ll_empty and ll_money keep
        // their previous visibility.
        ll_main.removeAllViews();
        showLoadingDialog();
        List<Object> data = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orgId", hosVo.orgId);
        map.put("queryType", type);
        map.put("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
        map.put("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());
        // Only page 1 with up to 50 entries is requested; there is no paging beyond this.
        map.put("pageNo", 1);
        map.put("pageSize", 50);
        // The request parameters are sent as a single map wrapped in a list, which is the argument
        // form addSubscriptionPost takes here.
        data.add(map);
        HttpUtils.addSubscriptionPost(1, "hcn.inpatientQueue", "queryInHospitalCost",
                data, new HttpSubscriber<JsonResultVo<List<OneDayBillvO>>>() {
                    @Override
                    protected void onLoadError(String msg) {
                        closeLoadingDialog();
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<List<OneDayBillvO>> response) {
                        closeLoadingDialog();
                        // A null response, null data or empty list shows the empty state and hides
                        // the total. Otherwise only element 0 of the list is rendered.
                        if (response == null || response.getData() == null || response.getData().size() <= 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            ll_money.setVisibility(View.GONE);
                        } else {
                            setCurrentData(response.getData().get(0));
                        }
                    }

                });
    }

    /**
     * 获取当前日期清单
     *
     * @param date
     */
    private void getDataByDate(String date) {
        ll_main.removeAllViews();
        showLoadingDialog();
        List<Object> data = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orgId", hosVo.orgId);
        // Certificate type and number are sent only when the family member has a certificate. The
        // other patient fields are sent as they are, even if null.
        if (familyVo.certificate != null) {
            map.put("certificateType", familyVo.certificate.certificateType);
            map.put("certificateNo", familyVo.certificate.certificateNo);
        }
        map.put("nationality", familyVo.nationality);
        map.put("patientName", familyVo.personName);
        map.put("costDate", date);
        map.put("inHospitalRecordNumber", hospitalizationRecord.getInHospitalRecordNumber());
        map.put("inHospitalRecordCode", hospitalizationRecord.getInHospitalRecordCode());

        data.add(map);
        HttpUtils.addSubscriptionPost(1, "hcn.inpatientQueue", "oneDayBill",
                data, new HttpSubscriber<JsonResultVo<List<OneDayBillvO>>>() {
                    @Override
                    protected void onLoadError(String msg) {
                        closeLoadingDialog();
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<List<OneDayBillvO>> response) {
                        closeLoadingDialog();
                        if (response == null || response.getData() == null || response.getData().size() <= 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            ll_money.setVisibility(View.GONE);
                        } else {
                            setCurrentData(response.getData().get(0));
                        }
                    }

                });
    }


    /**
     * Assumes ll_main was already emptied by the caller; this method only appends rows.
     * getMainCostList and each getCostList are iterated without null checks.
     */
    private void setCurrentData(OneDayBillvO vo) {
        ll_empty.setVisibility(View.GONE);
        ll_money.setVisibility(View.VISIBLE);
        tv_total_money.setText("¥" + vo.getTotalCost());
        // One expanded flag per category row, indexed by position and starting false. The list is
        // local to this call, so each reload starts with a fresh set of flags.
        final List<Boolean> expandedStates = new ArrayList<>();//下拉展开的数据

        //循环添加下拉复选数据
        for (int i = 0; i < vo.getMainCostList().size(); i++) {
            expandedStates.add(false);
            OneDayBillvO.MainCostListBean item = vo.getMainCostList().get(i);
            View view = View.inflate(baseContext, R.layout.item_day_charges, null);
            TextView tvCategory = (TextView) view.findViewById(R.id.tv_charge_name);
            TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvPrice.getPaint().setFakeBoldText(true);
            tvCategory.setText(item.getChargeName());
            tvPrice.setText("¥" + item.getAmount());
            final LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            final ImageView iv_up_down = (ImageView) view.findViewById(R.id.iv_up_down);

            LinearLayout ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
            // The row index is stored as the view's tag so the click handler can find its flag.
            // Inside the listener, i is read back from the tag and shadows the loop variable.
            ll_right.setTag(i);
            ll_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    // Flips the flag and then matches the child container and arrow icon to it.
                    // From the initial false, the first tap shows ll_item and sets icon_fycx_lb02,
                    // and the next tap hides it and sets icon_fycx_lb01.
                    expandedStates.set(i, !expandedStates.get(i));
                    if (expandedStates.get(i)) {
                        ll_item.setVisibility(View.VISIBLE);
                        iv_up_down.setImageResource(R.drawable.icon_fycx_lb02);
                    } else {
                        ll_item.setVisibility(View.GONE);
                        iv_up_down.setImageResource(R.drawable.icon_fycx_lb01);
                    }
                }
            });

            //循环添加收费子项数据
            for (int j = 0; j < item.getCostList().size(); j++) {
                OneDayBillvO.MainCostListBean.CostListBean cost = item.getCostList().get(j);
                View itemView = View.inflate(baseContext, R.layout.item_child_day_charges, null);
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                TextView tvCostType = (TextView) itemView.findViewById(R.id.tv_costType);
                // Cost type labels: an empty type hides the label. 甲, 乙 and 丙 each get their own
                // background. "无" or a single space hides it. Any other value is shown as text
                // with the layout's default background.
                if (StringUtils.isEmpty(cost.getCostType())) {
                    tvCostType.setVisibility(View.GONE);
                } else {
                    tvCostType.setText(cost.getCostType());
                    if ("甲".equals(cost.getCostType())) {
                        tvCostType.setBackgroundResource(R.drawable.dot_cost_type1);
                    } else if ("乙".equals(cost.getCostType())) {
                        tvCostType.setBackgroundResource(R.drawable.dot_cost_type2);
                    } else if ("丙".equals(cost.getCostType())) {
                        tvCostType.setBackgroundResource(R.drawable.dot_cost_type3);
                    } else if (StringUtils.isEmpty(cost.getCostType()) || "无".equals(cost.getCostType()) || " ".equals(cost.getCostType())) {
                        tvCostType.setVisibility(View.GONE);
                    }
                }
                tv_name.setText(cost.getCostName());
                TextView tv_item_price = (TextView) itemView.findViewById(R.id.tv_item_price);
                // Built as unit price, " * ", then quantity and unit joined with no space.
                // Example: price 12.5, quantity 2, unit 支 gives "¥12.5 * 2支".
                tv_item_price.setText("¥" + cost.getCostUnitPrice() + " * " + cost.getCostQuantity() + cost.getCostUnit());
                TextView tv_total_price = (TextView) itemView.findViewById(R.id.tv_total_price);
                tv_total_price.setText("¥" + cost.getCostSubtotal());
                ll_item.addView(itemView);
            }

            ll_main.addView(view);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks HttpUtils to cancel outstanding requests after the activity is destroyed, so their
        // callbacks no longer run against these views.
        HttpUtils.cancelHttpRequest();
    }
}

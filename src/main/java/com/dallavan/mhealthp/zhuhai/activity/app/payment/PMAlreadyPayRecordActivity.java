/*
 * Shows one hospital's paid diagnosis records for a patient in one of three modes, chosen by the
 * "type" intent extra: today's payments, unexecuted records, or history. onCreate binds views,
 * reads the hospital, family member and mode from the intent, and starts PMAlreadyPayTask, which
 * builds a mode-specific argument list, calls the remote service through HttpApi on a background
 * thread and fills the list on the main thread. The first successful unfiltered load also collects
 * the distinct fee types and builds the filter popup. The popup's complete button either refetches
 * with the chosen range and fee types or filters the loaded records in place, with dayType,
 * stringCast, listVos, filterList and pmTypesList carrying state between task runs and clicks.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.ApiUtils;
import com.ralvomex.ylibs.utils.ViewUtil;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HospitalNavigationActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.CardCodePreViewDialog;
import com.dallavan.mhealthp.zhuhai.adapter.payment.PMTodayGridViewAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.payment.PMTodayListViewAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HospitalDetailVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.FilterItem;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMGetAlreadyPayListVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMType;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.FastBlur;
import com.dallavan.mhealthp.zhuhai.util.GenerateBarcodes;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 缴费完成
 * 包含：今日支付记录，未执行记录，历史记录，
 */
public class PMAlreadyPayRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 医院信息
     */
    private HosVo hosVo;
    /**
     * 标题
     */
    private TextView tv_main_title;
    /**
     * 列表
     */
    private ListView lv_listview;
    /**
     * 适配器
     */
    private PMTodayListViewAdapter pmTodayListViewAdapter;
    /**
     * 列表信息
     */
    private List<PMGetAlreadyPayListVo> listVos;
    /**
     * 刷新
     */
    private ImageView iv_refresh;
    /**
     * 筛选
     */
    private ImageView iv_filter;

    /**
     * Time choice from the history filter; null until the complete button reads it, and while null
     * the history request falls back to a three-month range.
     */
    private String dayType = null;
    private RelativeLayout rl_top, rl_today_pay, rl_refresh;
    private PMTodayGridViewAdapter pmTodayGridViewAdapterTime, pmTodayGridViewAdapterCast;
    private LinearLayout ll_empty, ll_parent;
    /**
     * Fee type codes picked in the filter; while this and dayType are both null, onPostExecute
     * treats the result as an unfiltered load and rebuilds the filter lists.
     */
    private List<String> stringCast;
    /**
     * Start and end of the custom history range as yyyy-MM-dd text, seeded from the popup's date
     * labels and updated by the time adapter's callbacks.
     */
    private String s_Time, e_Time;
    private ObjectAnimator anim;
    private CardCodePreViewDialog dialogPreview;
    private FamilyVo familyVo;
    private String sType;
    private TextView tv_type;


    /**
     * Remote method used for today's and history records; the unexecuted mode uses service_methodF
     * instead.
     */
    private String service_method = "getPayedRecords";
    private String service_id = "hcn.diagnosisPayTrade";
    private String service_methodF = "filterPayedRecords";
    /**
     * Stays false until a load returns at least one record, so the filter icon does nothing before
     * the popup has been built.
     */
    private boolean flagFilter = false;

    /**
     * Filter chips for the fee type grid: "全部" first, then one entry per distinct fee type name;
     * pmTypesList holds the matching name and code pairs without the "全部" entry.
     */
    private List<FilterItem> filterList = new ArrayList<FilterItem>();
    private List<PMType> pmTypesList = new ArrayList<PMType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.setImgTransparent(this);
        ApiUtils.setStatusBarDarkMode(true, this);
        // findView and initIDListener must run before initData, because initData writes to the
        // title and type views and the task later uses the list and empty views.
        setContentView(R.layout.activity_pmtodayrecord);
        findView();
        initIDListener();
        initData();
    }

    @Override
    public void findView() {
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        findViewById(R.id.iv_back).setOnClickListener(this);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);

        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        // Pushes the header down by the status bar height so it sits below the status bar instead
        // of under it.
        ll.setMargins(0, ViewUtil.getStateBarHeight(baseContext), 0, 0);
        rl_top.setLayoutParams(ll);

        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        findViewById(R.id.tv_right_title).setOnClickListener(this);
    }

    private void initIDListener() {
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The item comes from the current adapter, which may hold a filtered list, so the
                // position matches the visible row and not necessarily listVos.
                PMGetAlreadyPayListVo vo = (PMGetAlreadyPayListVo) pmTodayListViewAdapter.getItem(position);
                Intent intent = new Intent(baseContext, PMPayDetailActivity.class);
                intent.putExtra("hospitalId", hosVo.orgId);
                intent.putExtra("patientId", vo.patientId);
                intent.putExtra("feeTypeCode", vo.feeTypeCode);
                intent.putExtra("feeNo", vo.feeNo);
                startActivity(intent);
            }
        });
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);
        rl_today_pay = (RelativeLayout) findViewById(R.id.rl_today_pay);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_type = (TextView) findViewById(R.id.tv_type);
    }

    private void initData() {
        Intent it = getIntent();
        // A missing or empty "type" leaves the type label blank; later code compares sType with
        // equals, so a null type fails there.
        sType = it.getStringExtra("type");
        hosVo = (HosVo) it.getSerializableExtra("vo");
        familyVo = (FamilyVo) it.getSerializableExtra("familyVo");
        tv_main_title.setText(hosVo.fullName);
        tv_type.setText(StringUtils.isEmpty(sType) ? "" : sType);
        pmAlreadyPayTask = new PMAlreadyPayTask();
        pmAlreadyPayTask.execute();
    }

    /**
     * Spins the view from 0 to 360 degrees over 500 ms; the animator is kept in anim so
     * onPostExecute can end it once a load succeeds.
     */
    private void roateAnim(View target) {
        anim = ObjectAnimator.ofFloat(target, "rotation", 0.0F, 360.0F);
        anim.setRepeatMode(ValueAnimator.INFINITE);
        anim.setDuration(500);
        anim.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.tv_right_title:
                // Copies only the location fields from hosVo into a HospitalDetailVo for the
                // navigation screen.
                Intent intent = new Intent(mContext, HospitalNavigationActivity.class);
                HospitalDetailVo vo = new HospitalDetailVo();
                vo.orgId = hosVo.orgId;
                vo.fullName = hosVo.fullName;
                vo.nature = hosVo.nature;
                vo.level = hosVo.level;
                vo.address = hosVo.address;
                vo.latitude = hosVo.latitude;
                vo.longitude = hosVo.longitude;
                intent.putExtra("vo", vo);
                startActivity(intent);
                break;
            case R.id.iv_refresh:
                // Sends an analytics event named after the current mode before reloading; an
                // unknown mode sends none but still reloads.
                if (sType != null) {
                    if (sType.equals("今日支付记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayTodayRefresh");
                    } else if (sType.equals("未执行记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayUnExecuteRefresh");
                    } else if (sType.equals("历史记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayHistoryRefresh");
                    }

                }
                pmAlreadyPayTask = new PMAlreadyPayTask();
                pmAlreadyPayTask.execute();
                roateAnim(iv_refresh);
                // onPreExecute also calls showLoadingDialog, so the dialog is requested twice for
                // one refresh.
                showLoadingDialog();
                break;
            case R.id.iv_filter:
                if (sType != null) {
                    if (sType.equals("今日支付记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayTodayFilter ");
                    } else if (sType.equals("未执行记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayUnExecuteFilter");
                    } else if (sType.equals("历史记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayHistoryFileter");
                    }
                }
                // popupWindow is only created inside onPostExecute after records arrive, and
                // flagFilter is set at the same time, so this check keeps the null popup from
                // being shown.
                if (flagFilter) {
                    popupWindow.showAsDropDown(rl_today_pay);
                }
                break;
            case R.id.v_bottom:
                popupWindow.dismiss();
                break;
            case R.id.btn_complete:
                // Only the history mode builds the time adapter, so history takes this branch: it
                // stores the chosen time and fee types in the fields and refetches, and
                // onPostExecute then applies the fee type filter to the new result.
                if (pmTodayGridViewAdapterTime != null || pmTodayGridViewAdapterCast == null) {
                    dayType = pmTodayGridViewAdapterTime.filterTime();
                    stringCast = pmTodayGridViewAdapterCast.filterCast();
                    pmAlreadyPayTask = new PMAlreadyPayTask();
                    pmAlreadyPayTask.execute();
                } else {
                    // Other modes filter the records already in listVos by the chosen codes; this
                    // local list shadows the field, so stringCast stays null for these modes.
                    List<String> stringCast = pmTodayGridViewAdapterCast.filterCast();
                    List<PMGetAlreadyPayListVo> pmGetAlreadyPayListVos = new ArrayList<>();
                    // Keeps each record whose feeTypeCode equals one of the selected codes; when
                    // "全部" is the first selection the list is not filtered here.
                    if (stringCast != null && stringCast.size() > 0 && !stringCast.get(0).equals("全部")) {
                        for (int i = 0; i < listVos.size(); i++) {
                            for (int j = 0; j < stringCast.size(); j++) {
                                if (stringCast.get(j).equals(listVos.get(i).feeTypeCode)) {
                                    pmGetAlreadyPayListVos.add(listVos.get(i));
                                }
                            }
                        }
                        pmTodayListViewAdapter = new PMTodayListViewAdapter(this, pmGetAlreadyPayListVos, sType, hosVo, lv_listview);
                        lv_listview.setAdapter(pmTodayListViewAdapter);
                        lv_listview.postInvalidate();
                    } else if (!sType.equals("历史记录")) {
                        // Choosing "全部" outside history refetches; with dayType and the field
                        // stringCast both still null, the result takes the unfiltered path, which
                        // rebuilds the filter lists and the popup.
                        if (stringCast != null && stringCast.size() > 0 && stringCast.get(0).equals("全部")) {
                            pmAlreadyPayTask = new PMAlreadyPayTask();
                            pmAlreadyPayTask.execute();
                        }
                    }
                }
                popupWindow.dismiss();
                break;
            case R.id.tv_begin:
                // The argument tells the time adapter which end of the custom range to pick: 1 for
                // the start, 2 for the end.
                pmTodayGridViewAdapterTime.showDatePicker(1);
                break;
            case R.id.tv_end:
                pmTodayGridViewAdapterTime.showDatePicker(2);
                break;
        }
    }

    private PopupWindow popupWindow;

    /**
     * Builds the filter popup from the current filterList and pmTypesList; it is called from
     * onPostExecute after a successful unfiltered load, so each such load replaces the popup and
     * both grid adapters.
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(PMAlreadyPayRecordActivity.this).inflate(
                R.layout.popup_history_filter, null);
        RelativeLayout rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
        TextView tv_begin = (TextView) view.findViewById(R.id.tv_begin);
        // getDate(1) gives a one-month range ending today, shown as the default custom start and
        // end.
        tv_begin.setText(getDate(1)[0]);
        TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
        tv_end.setText(getDate(1)[1]);

        ImageView iv_tip = (ImageView) view.findViewById(R.id.iv_tip);
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) iv_tip.getLayoutParams();
        // Places the tip image level with the filter icon using measured view sizes, which are 0
        // before layout; for example a 150 px header, 120 px bar and 60 px icon give a top margin
        // of 150 + 30 - 8 = 172.
        ll.setMargins(0, rl_top.getHeight() + (rl_today_pay.getHeight() - iv_filter.getHeight()) / 2 - 8, rl_refresh.getWidth(), DensityUtil.dip2px(baseContext, 10));
        iv_tip.setLayoutParams(ll);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ImageView iv_sj = (ImageView) view.findViewById(R.id.iv_sj);
        RelativeLayout.LayoutParams ls = (RelativeLayout.LayoutParams) iv_sj.getLayoutParams();
        // Shifts the arrow left from the right edge by the refresh area width plus half the filter
        // icon, less 6, so it points at the icon's centre; 100 px and a 60 px icon give 124.
        ls.setMargins(0, 0, rl_refresh.getWidth() + iv_filter.getWidth() / 2 - 6, 0);
        iv_sj.setLayoutParams(ls);

        LinearLayout ll_history = (LinearLayout) view.findViewById(R.id.ll_history);
        GridView gridView_time = (GridView) view.findViewById(R.id.gv_gridview_time);
        GridView gridView_cast = (GridView) view.findViewById(R.id.gv_gridview_cast);
        Button btn_complete = (Button) view.findViewById(R.id.btn_complete);

        // Only history gets the one day, one week, one month and custom time grid; the other modes
        // hide that whole section and keep just the fee type grid.
        if (sType.equals("历史记录")) {
            List<FilterItem> timeList = new ArrayList<FilterItem>();
            timeList.add(new FilterItem("一天", false));
            timeList.add(new FilterItem("一周", false));
            timeList.add(new FilterItem("一月", false));
            pmTodayGridViewAdapterTime = new PMTodayGridViewAdapter(this, timeList, "time");
            gridView_time.setAdapter(pmTodayGridViewAdapterTime);
            tv_begin.setOnClickListener(this);
            tv_end.setOnClickListener(this);
            s_Time = tv_begin.getText().toString();
            e_Time = tv_end.getText().toString();
            pmTodayGridViewAdapterTime.setOnClickListenerTime(new PMTodayGridViewAdapter.OnClickListenerTime() {
                @Override
                public void startTime(String s_time) {
                    s_Time = s_time;
                    tv_begin.setText(s_Time);
                }

                @Override
                public void endTime(String e_time) {
                    e_Time = e_time;
                    tv_end.setText(e_Time);
                }

                @Override
                public void show(boolean flagCustom) {
                    // The custom choice reveals the begin and end date row; any other choice hides
                    // it.
                    if (flagCustom) {
                        rl_time.setVisibility(View.VISIBLE);
                    } else {
                        rl_time.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            ll_history.setVisibility(View.GONE);
        }
        pmTodayGridViewAdapterCast = new PMTodayGridViewAdapter(this, filterList, pmTypesList, "cast");
        gridView_cast.setAdapter(pmTodayGridViewAdapterCast);
        View v_bottom = view.findViewById(R.id.v_bottom);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A semi-transparent black backdrop (alpha 0xB0 of 0xFF) behind the full-screen popup; a
        // background drawable is also what lets a PopupWindow close on outside touches.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        v_bottom.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    /**
     * Holds only the most recently started task, since each refresh or filter overwrites it;
     * onDestroy cancels that one.
     */
    private PMAlreadyPayTask pmAlreadyPayTask;

    class PMAlreadyPayTask extends AsyncTask<Void, Void, ResultModel<List<PMGetAlreadyPayListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMGetAlreadyPayListVo>> doInBackground(Void... params) {
            // Arguments go to the server by position: the family member's mpiId first when one was
            // passed, then the hospital id and the mode's own values.
            List<Object> list = new ArrayList<Object>();
            if (familyVo != null) {
                list.add(familyVo.mpiId);
            }

            String service_method2 = "";
            if (sType.equals("未执行记录")) {
                service_method2 = service_methodF;
                list.add(hosVo.orgId);
                // Unexecuted records use filterPayedRecords with the hospital id and the literal
                // "2" after it.
                list.add("2");
            } else if (sType.equals("历史记录")) {
                service_method2 = service_method;
                list.add(hosVo.orgId);
                // History without a time choice asks for the last three months, getDate(3) giving
                // start and end; "自定义" sends the custom range, and any other choice is sent as the
                // start value with today as the end.
                if (dayType == null) {
                    list.add(getDate(3)[0]);
                    list.add(getDate(3)[1]);
                } else {
                    if (dayType.equals("自定义")) {
                        list.add(s_Time);
                        list.add(e_Time);
                    } else {
                        list.add(dayType);
                        list.add(getDate(0)[1]);
                    }
                }
            } else {
                service_method2 = service_method;
                list.add(hosVo.orgId);
                // Today's mode sends today's date as both start and end, because getDate(0)
                // subtracts no months.
                list.add(getDate(0)[1]);
                list.add(getDate(0)[1]);
            }
            return HttpApi.parserArray(PMGetAlreadyPayListVo.class,
                    "*.jsonRequest", service_id, service_method2, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetAlreadyPayListVo>> result) {
            closeLoadingDialog();
            // Clears the previous records before anything else; on a failed or empty result
            // listVos keeps pointing at this emptied list, so a later local filter finds nothing.
            if (listVos != null) {
                listVos.clear();
            }
            ll_empty.setVisibility(View.GONE);

            if (result.statue == 1 && result.list != null && result.list.size() > 0) {
                listVos = result.list;
                // Both null means no filter has been applied yet, so the fee type lists are
                // rebuilt from this result: records typed A, B, A give filterList "全部", A, B and
                // pmTypesList A, B.
                if (dayType == null && stringCast == null) {
                    pmTypesList.clear();
                    filterList.clear();
                    filterList.add(new FilterItem("全部", true));
                    for (int i = 0; i < listVos.size(); i++) {
                        // Records missing a fee type name or code are left out of the filter lists
                        // but still shown in the unfiltered list.
                        if (listVos.get(i).feeType != null && listVos.get(i).feeTypeCode != null) {
                            boolean ifHas = false;
                            for (int j = 0; j < filterList.size(); j++) {
                                if (listVos.get(i).feeType.equals(filterList.get(j).getName())) {
                                    ifHas = true;
                                    break;
                                }
                            }
                            if (!ifHas) {
                                filterList.add(new FilterItem(listVos.get(i).feeType, true));
                                PMType pmType = new PMType();
                                pmType.feeType = listVos.get(i).feeType;
                                pmType.feeTypeCode = listVos.get(i).feeTypeCode;
                                pmTypesList.add(pmType);
                            }
                        }
                    }
                    // The popup must be built after filterList and pmTypesList are filled, because
                    // the fee type grid adapter is created from them here.
                    initPopupWindow();
                    pmTodayListViewAdapter = new PMTodayListViewAdapter(PMAlreadyPayRecordActivity.this, listVos, sType, hosVo, lv_listview);
                    lv_listview.setAdapter(pmTodayListViewAdapter);
                    lv_listview.postInvalidate();
                } else {
                    List<PMGetAlreadyPayListVo> pmGetAlreadyPayListVos = new ArrayList<>();
                    // A filtered load keeps the records whose code matches a selected code and
                    // shows the empty view if none match.
                    if (stringCast.size() > 0 && !stringCast.get(0).equals("全部")) {
                        for (int i = 0; i < listVos.size(); i++) {
                            for (int j = 0; j < stringCast.size(); j++) {
                                if (stringCast.get(j).equals(listVos.get(i).feeTypeCode)) {
                                    pmGetAlreadyPayListVos.add(listVos.get(i));
                                }
                            }
                        }
                        pmTodayListViewAdapter = new PMTodayListViewAdapter(PMAlreadyPayRecordActivity.this, pmGetAlreadyPayListVos, sType, hosVo, lv_listview);
                        lv_listview.setAdapter(pmTodayListViewAdapter);
                        lv_listview.postInvalidate();
                        if (pmGetAlreadyPayListVos.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pmTodayListViewAdapter = new PMTodayListViewAdapter(PMAlreadyPayRecordActivity.this, listVos, sType, hosVo, lv_listview);
                        lv_listview.setAdapter(pmTodayListViewAdapter);
                        lv_listview.postInvalidate();
                    }
                }
                flagFilter = true;
                // Stops the refresh spin only on success; a failed load leaves the refresh
                // animator running.
                if (anim != null) {
                    anim.end();
                    anim = null;
                }

            } else {
                // Failure, a non-1 status or no records all show an empty adapter and the empty
                // view, and flagFilter is left unchanged.
                List<PMGetAlreadyPayListVo> list = new ArrayList<PMGetAlreadyPayListVo>();
                pmTodayListViewAdapter = new PMTodayListViewAdapter(PMAlreadyPayRecordActivity.this, list, sType, hosVo, lv_listview);
                lv_listview.setAdapter(pmTodayListViewAdapter);
                ll_empty.setVisibility(View.VISIBLE);
            }

            // Every path above installs a new adapter, so the card preview listener is attached
            // again after each load.
            pmTodayListViewAdapter.setOnClickShowDialog(new PMTodayListViewAdapter.OnClickShowDialog() {
                @Override
                public void onClickShowDialog(String cardCode, String patientName, String patientId, String sex) {
                    // Ignores taps while a preview is already open, so one tap cannot stack two
                    // dialogs.
                    if (dialogPreview != null && dialogPreview.isShowing()) {
                        return;
                    }
                    ll_parent.setDrawingCacheEnabled(true);
                    Bitmap bitmap1 = ll_parent.getDrawingCache();
                    // Shrinks the screen snapshot to a tenth before blurring with radius 8; a 1080
                    // by 1920 capture becomes 108 by 192, which keeps the blur cheap.
                    bitmap1 = Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth() / 10, bitmap1.getHeight() / 10, false);
                    Bitmap blurBitmap = FastBlur.doBlur(bitmap1, 8, true);
                    // The barcode for the card code is drawn at 1000 by 400 and passed with the
                    // blurred snapshot, used as the dialog backdrop.
                    dialogPreview = new CardCodePreViewDialog(PMAlreadyPayRecordActivity.this, cardCode, GenerateBarcodes.creatBarcode(PMAlreadyPayRecordActivity.this, cardCode, 1000, 400, false), null, blurBitmap, patientName, patientId, sex);
                    dialogPreview.show();
                    // Turning the drawing cache off after the snapshot makes the next tap capture
                    // the screen afresh.
                    ll_parent.setDrawingCacheEnabled(false);
                }
            });
        }
    }

    /**
     * Despite the parameter name, the value is a number of months: it returns {today minus that
     * many months, today} as yyyy-MM-dd, and Calendar clamps the day, so a 31st rolled back into a
     * shorter month lands on that month's last day.
     */
    private String[] getDate(int day) {
        String[] str = new String[2];
        Date date = new Date();
        Date date2 = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, -day);
        date2 = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time_end = sdf.format(date);
        String time_start = sdf.format(date2);
        str[0] = time_start;
        str[1] = time_end;

        return str;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the latest request to AsyncTaskUtil.cancelTask when the screen is destroyed.
        AsyncTaskUtil.cancelTask(pmAlreadyPayTask);
    }
}

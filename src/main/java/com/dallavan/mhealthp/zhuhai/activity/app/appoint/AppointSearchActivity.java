/*
 * Provides a search screen for appointment resources. A keyword is either typed into the search
 * box or picked from the stored search history. It is sent with the current region and a page
 * number to the bizSearch service, and the rows fill a pull-to-refresh list. Two lists share one
 * area: the history list while type is 0 and the result list while type is 1. toggleView,
 * goDocotorSearch and the back button switch between them, and keyString, pageNo and hasNext are
 * shared between the listeners and GetDoctorDataTask.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DeptActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.HospitalActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.FilterAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointSearchAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointSearchVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotDoctorVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointSearchActivity extends BaseActivity implements View.OnTouchListener {

    private EditText edt_appoint_search;
    private ImageView iv_clear;
    private ImageView iv_back;

    //结果listview
    private WaterDropListView waterlist_doctor_result;
    //结果adapter
    AppointSearchAdapter doctotResultadapter;

    /**
     * 联想词listview
     */
    private ListView list_string_result;
    /**
     * In the shown code this adapter is filled only from the stored search history, through
     * showKeyHistory, and emptied by hideKeyHistory.
     */
    FilterAdapter stringAdapter;
    /**
     * 错误提示view
     */
    EmptyLayout stringEmptyLayout;

    /**
     * Footer row that clears the history. It is created once, on the first non-empty history, and
     * afterwards only shown or hidden.
     */
    private TextView tv_footerView;

    /**
     * Next page to request. It is reset to 1 by a refresh or by leaving the result view, and
     * advanced only after a full page arrives.
     */
    int pageNo = 1;
    int pageSize = 15;
    /**
     * 用于搜索的关键词
     */
    String keyString = "";

    /**
     * 当前展示的类型 0 展示联想词 1展示结果
     */
    int type = 0; //默认是搜索词
    /**
     * True only after the latest page came back with exactly pageSize rows; onLoadMore refuses to
     * fetch while it is false.
     */
    boolean hasNext;

    InputMethodManager imm;

    /**
     * Region from the "area" extra; when it is absent, the request sends an empty region code
     * instead.
     */
    BaseRegionVo currentCity;

    /**
     * Loads the region, wires the views and listeners, shows any saved history, then asks the
     * input method to open the keyboard so typing can start at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_search);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        findView();
        setClick();
        showKeyHistory();
        imm.showSoftInput(edt_appoint_search, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit made while results are on screen first returns to the history view,
                // which drops the old results and paging before the new text is handled.
                if (type == 1) {
                    toggleView();
                }
                // A non-empty box hides the empty and error layouts; clearing the box brings the
                // saved history back.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    iv_clear.setVisibility(View.GONE);
                    showKeyHistory();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_appoint_search.setText("");
                showKeyHistory();
            }
        });
        // Fires on the search key, because findView sets IME_ACTION_SEARCH. An empty box only
        // closes the keyboard. Otherwise the key is saved to history and a fresh first-page search
        // starts.
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hidekybroad();
                String key = edt_appoint_search.getText().toString();
                // Toggling back first resets keyString, pageNo and hasNext, so searching again
                // from the result view restarts at page 1.
                if (type == 1) {
                    toggleView();
                }
                if (TextUtils.isEmpty(key)) {
                    return true;
                }
                // The 0 here is the same value passed to getSearchKeysList and removeAllKeys, so
                // the saved key shows up in the same history list.
                LocalDataUtil.getInstance().addToKeyHistory(key, baseContext, 0);
                keyString = key;
                goDocotorSearch(false);
                return true;
            }
        });
        list_string_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText below triggers onTextChanged, which hides the empty layouts; type is 0
                // here, so keyString is not cleared by a toggle.
                keyString = (String) stringAdapter.getItem(position);
                edt_appoint_search.setText(keyString);
                edt_appoint_search.setSelection(keyString.length());
                edt_appoint_search.requestFocus();
                edt_appoint_search.requestFocusFromTouch();
                // The search runs 200 ms later, after the text change and focus requests have been
                // handled.
                list_string_result.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goDocotorSearch(false);
                    }
                }, 200);
            }
        });
        // Both lists close the keyboard on touch, through onTouch.
        list_string_result.setOnTouchListener(this);
        waterlist_doctor_result.setOnTouchListener(this);
        waterlist_doctor_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read from the clicked list's own adapter, and the target screen is
                // chosen from bizType. Rows whose bizType is not 05, 03 or 06 do nothing.
                AppointSearchVo item = (AppointSearchVo) parent.getAdapter().getItem(position);
                if ("05".equals(item.bizType)) {//医生
                    // Doctors of this one fixed hospital id open a web page instead. Its query
                    // carries the hospital, doctor and department ids, the stored access token and
                    // the hospital area code.
                    if ("ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(item.hospitalId)) {//该医院调H5
                        String url = "https://wechat-portal.example/wechat/wx_hcn-v2.html#/app-rmappoint-choose?orgid=" + item.hospitalId +
                                "&docid=" + item.doctorId + "&deptId=" + item.departmentId + "&token=" + LocalDataUtil.getInstance().getAccessToken()
                                + "&hospitalAreaCode=" + item.hospitalAreaCode;
                        Intent intent = new Intent(baseContext, ApponitWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("orgId", item.hospitalId);
                        startActivity(intent);
                    } else {
                        // Other doctors open DoctorActivity with a HotDoctorVo built from the row,
                        // plus the department id and a flag marking the search as the source.
                        Intent intent = new Intent(baseContext, DoctorActivity.class);
                        HotDoctorVo doctorVo = new HotDoctorVo();
                        doctorVo.doctorId = item.doctorId;
                        doctorVo.doctorName = item.doctorName;
                        doctorVo.hospitalName = item.hospitalName;
                        doctorVo.orgId = item.hospitalId;
                        doctorVo.departmentId = item.departmentId;
                        intent.putExtra("departmentId", item.departmentId);
                        intent.putExtra("vo", doctorVo);
                        intent.putExtra("isFromSearch", true);
                        startActivity(intent);
                    }
                } else if ("03".equals(item.bizType)) {//科室
                    Intent intent = new Intent(baseContext, DeptActivity.class);
                    DeptModelVo deptModelVo = new DeptModelVo();
                    deptModelVo.deptId = item.departmentId;
                    deptModelVo.name = item.departmentName;
                    deptModelVo.orgId = item.hospitalId;
                    deptModelVo.isSearch = true;
                    intent.putExtra("vo", deptModelVo);
                    HotHospitalVo hospitalVo = new HotHospitalVo();
                    hospitalVo.orgId = item.hospitalId;
                    hospitalVo.fullName = item.hospitalName;
                    intent.putExtra("hotHospitalVo", hospitalVo);
                    startActivity(intent);
                } else if ("06".equals(item.bizType)) {//医院
                    HotHospitalVo vo = new HotHospitalVo();
                    vo.orgId = item.hospitalId;
                    vo.fullName = item.hospitalName;
                    Intent intent = new Intent(baseContext, HospitalActivity.class);
                    intent.putExtra("vo", vo);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Makes the keyboard's action key a search key, which is what onEditorAction reacts to.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        waterlist_doctor_result = (WaterDropListView) findViewById(R.id.waterlist_doctor_result);
        waterlist_doctor_result.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterlist_doctor_result.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh restarts from page 1 with load-more off. It passes false, so
                // the adapter is cleared when the new first page arrives.
                pageNo = 1;
                hasNext = false;
                waterlist_doctor_result.setPullLoadEnable(false);
                goDocotorSearch(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more is refused with a toast once the last page was short or empty.
                if (!hasNext) {
                    Toast.makeText(baseContext, "没有更多结果啦", Toast.LENGTH_SHORT).show();
                    return;
                }
                goDocotorSearch(true);
            }
        });
        // Load-more stays disabled until a page comes back full.
        waterlist_doctor_result.setPullLoadEnable(false);
        stringAdapter = new FilterAdapter(baseContext, null, 0);
        list_string_result = (ListView) findViewById(R.id.list_string_result);
        list_string_result.setFooterDividersEnabled(false);
        list_string_result.setAdapter(stringAdapter);
        // The empty and error layout for the history list; its retry button calls goStringSearch.
        stringEmptyLayout = new EmptyLayout(baseContext, list_string_result);
        stringEmptyLayout.setEmptyMessage("未搜索到相关结果");
        stringEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goStringSearch();
            }
        });

        doctotResultadapter = new AppointSearchAdapter(baseContext, null);
        waterlist_doctor_result.setAdapter(doctotResultadapter);

        // Separate layout for the result list, used by the base class when type is 1.
        mEmptyLayout = new EmptyLayout(baseContext, waterlist_doctor_result);
        mEmptyLayout.setEmptyMessage("未搜索到相关结果");
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry passes hasNext as the load-more flag. A fresh search and a refresh have
                // reset it to false, so the retry replaces the list.
                goDocotorSearch(hasNext);
            }
        });
    }

    /**
     * 展示搜索历史
     */
    public void showKeyHistory() {
        // Nothing is shown or changed when there is no saved history; the screen keeps whatever it
        // had.
        List<String> keyList = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 0);
        if (keyList == null || keyList.size() == 0) {
            return;
        }
        // The footer is added to the list only once; later calls just refill the rows and make it
        // visible again.
        if (tv_footerView == null) {//清空历史view
            tv_footerView = new TextView(baseContext);
            LinearLayout linearLayout = new LinearLayout(baseContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            tv_footerView.setLayoutParams(params);
            tv_footerView.setTextSize(14);
            tv_footerView.setText("清空历史记录");
            int padding = baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
            tv_footerView.setPadding(padding, padding, padding, padding);
            tv_footerView.setSingleLine(true);
            tv_footerView.setGravity(Gravity.CENTER);
            tv_footerView.setTextColor(baseContext.getResources().getColor(R.color.blue));
            tv_footerView.setBackgroundResource(R.drawable.dialog_select);
            tv_footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes every key saved under category 0, then empties the list and hides
                    // the footer.
                    LocalDataUtil.getInstance().removeAllKeys(0);
                    hideKeyHistory();
                }
            });
            list_string_result.addFooterView(tv_footerView);
        }
        // Any empty or error layout is cleared before the history rows are shown.
        hideView();
        stringAdapter.clear();
        stringAdapter.addData(keyList);
        tv_footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the history rows and hides the footer, if one exists, without touching the stored
     * keys.
     */
    private void hideKeyHistory() {
        stringAdapter.clear();
        if (tv_footerView != null) {
            tv_footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the history list, but goDocotorSearch then sets type to 1 and swaps the visibility
     * back. The net effect is a non-load-more search for keyString at the current pageNo.
     */
    private void goStringSearch() {
        type = 0;
        waterlist_doctor_result.setVisibility(View.GONE);
        list_string_result.setVisibility(View.VISIBLE);
        goDocotorSearch(false);
    }

    /**
     * Switches to the result view and starts a request for keyString. The previous task is handed
     * to AsyncTaskUtil.cancelTask first, and the field then tracks only the newest one.
     */
    private void goDocotorSearch(boolean isLoadmore) {
        type = 1;
        waterlist_doctor_result.setVisibility(View.VISIBLE);
        list_string_result.setVisibility(View.GONE);
        AsyncTaskUtil.cancelTask(doctorDataTask);
        doctorDataTask = new GetDoctorDataTask(isLoadmore);
        doctorDataTask.execute(keyString);
    }

    /**
     * These overrides route state views by type. In history mode they clear the history and use
     * stringEmptyLayout; in result mode they defer to the base class.
     */
    @Override
    public void showErrorView() {
        if (type == 0) {
            hideKeyHistory();
            stringEmptyLayout.showError("加载失败，点击重试");
        } else {
            super.showErrorView();
        }
    }

    @Override
    public void showErrorView(String tip) {
        if (type == 0) {
            hideKeyHistory();
            stringEmptyLayout.showError(tip);
        } else {
            super.showErrorView(tip);
        }
    }

    @Override
    public void showEmptyView() {
        if (type == 0) {
            hideKeyHistory();
            stringEmptyLayout.showEmpty();
        } else {
            super.showEmptyView();
        }
    }

    @Override
    public void showLoadingView() {
        if (type == 0) {
            hideKeyHistory();
            stringEmptyLayout.showLoading();
        } else {
            super.showLoadingView();
        }
    }

    /**
     * Clears both layouts, so neither list is left behind an error or empty message.
     */
    @Override
    public void hideView() {
        stringEmptyLayout.showNoror();
        super.hideView();
    }

    /**
     * Returns false so the list still scrolls and handles clicks after the keyboard is closed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hidekybroad();
        return false;
    }

    GetDoctorDataTask doctorDataTask;

    /**
     * One search request. isLoadMore decides whether the rows are appended or replace the list,
     * and whether a failure replaces the list with an error view.
     */
    private class GetDoctorDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<AppointSearchVo>>> {
        boolean isLoadMore;

        public GetDoctorDataTask(boolean isLoadMore) {
            super();
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AppointSearchVo>> doInBackground(String... params) {
            // Parameters go in this order: region code, keyword, page number, page size. pageNo is
            // read at send time, so it must not change while a task is running.
            List<Object> paramList = new ArrayList<>();
            paramList.add(currentCity != null ? currentCity.regionCode : "");
            paramList.add(params[0]);
            paramList.add(pageNo);
            paramList.add(pageSize);
            ResultModel<ArrayList<AppointSearchVo>> rs = HttpApi.parserArray(AppointSearchVo.class,
                    "*.jsonRequest", "hcn.hospitalResourceManager", "bizSearch", paramList);
            return rs;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointSearchVo>> result) {
            super.onPostExecute(result);
            // Runs on the UI thread; the loading dialog is closed whatever the outcome.
            closeLoadingDialog();
            hidekybroad();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Old rows are replaced only when a first-page request returns at least
                        // one row.
                        if (!isLoadMore) {
                            doctotResultadapter.clear();
                        }
                        // Example with pageSize 15: a first page of 15 rows moves pageNo to 2 and
                        // enables load-more. If page 2 then returns 7 rows, hasNext becomes false
                        // and pageNo stays 2.
                        if (result.list.size() == pageSize) {//当返回的结果等于page size时，表示还有更多结果
                            pageNo++;
                            hasNext = true;
                            waterlist_doctor_result.setPullLoadEnable(true);
                        } else {
                            hasNext = false;
                            waterlist_doctor_result.setPullLoadEnable(false);
                        }
                        doctotResultadapter.addData(result.list);
                        hideView();
                    } else {
                        // An empty load-more page just ends paging. An empty first page shows the
                        // empty view, and in result mode the base class handles it.
                        if (isLoadMore) {
                            hasNext = false;
                            waterlist_doctor_result.setPullLoadEnable(false);
                        } else {
                            showEmptyView();
                        }
                    }
                } else {
                    // The service answered with a status other than 1; its message is toasted, and
                    // only a first-page request switches to the error view.
                    result.showToast(baseContext);
                    if (!isLoadMore) {
                        showErrorView();
                    }
                }
            } else {
                // A null result gets a generic toast. As above, the error view is shown only when
                // the request was not a load-more.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                if (!isLoadMore) {
                    showErrorView();
                }
            }
            // Both pull indicators are stopped on every path, including errors, so neither spinner
            // stays on screen.
            waterlist_doctor_result.stopRefresh();
            waterlist_doctor_result.stopLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending request is handed to cancelTask, so a response arriving after the screen is
        // gone does not update its views.
        AsyncTaskUtil.cancelTask(doctorDataTask);
    }

    /**
     * Going from history to results only swaps visibility. Going back also drops the rows, keyword
     * and paging, so the next search starts clean at page 1.
     */
    public void toggleView() {
        if (type == 0) {//搜索词切换为结果
            type = 1;
            waterlist_doctor_result.setVisibility(View.VISIBLE);
            list_string_result.setVisibility(View.GONE);
        } else {//结果切换为搜索词
            type = 0;
            doctotResultadapter.clear();
            keyString = "";
            pageNo = 1;
            hasNext = false;
            waterlist_doctor_result.setPullLoadEnable(false);
            waterlist_doctor_result.setVisibility(View.GONE);
            list_string_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back from the result view returns to the history view. Only from the history view does it
     * close the keyboard and leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (type == 1) {
            toggleView();
        } else {
            hidekybroad();
            super.onBackPressed();
        }
    }
}

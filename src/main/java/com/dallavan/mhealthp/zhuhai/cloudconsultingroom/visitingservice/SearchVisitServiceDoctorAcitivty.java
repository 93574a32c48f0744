/*
 * Lets the user search doctors for home visits by keyword and pages the results into a list that
 * loads more as it scrolls. A keyword comes from the search box's search action or from tapping a
 * saved history entry. Either path sets the shared content and pageNo fields and then starts a
 * GetDataTask, which reads them on its background thread together with the location passed in by
 * the caller. onPostExecute replaces or appends the adapter's rows depending on pageNo, so pageNo
 * must be set before each search starts. Tapping a result opens NurseDetailActivity with the same
 * location extras.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.alibaba.fastjson.JSONArray;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.HotVisitServiceDoctorVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;
import com.dallavan.mhealthp.zhuhai.util.SpanUtils;
import com.dallavan.mhealthp.zhuhai.view.AutoScaleTextView;
import com.dallavan.mhealthp.zhuhai.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索医生
 */
public class SearchVisitServiceDoctorAcitivty extends BaseActivity {
    /**
     * Page numbers start at 1. Each new keyword resets pageNo to this value, and onPostExecute
     * compares against it to decide whether to replace or append rows.
     */
    protected final static int FIRST_PAGE = 1;
    private ImageView iv_back, iv_clear; // 返回、搜索框清除
    private EditText edt_appoint_search; // 搜索框
    private LinearLayout lay_his; // 搜索历史
    private LinearLineWrapLayout medicine; // 搜索历史容器
    private TextView delete; // 删除按钮
    private RecyclerView recyclerview;
    private GetDataTask task;
    /**
     * Shared with GetDataTask: the load-more listener increments it, each new keyword resets it,
     * and it is read both when the request is built and when its result is applied.
     */
    protected int pageNo = FIRST_PAGE; // 页数
    protected int pageSize = 10;
    private TextView tv_cancel; // 取消按钮
    private InputMethodManager imm;
    LayoutInflater mLayoutInflater;
    private MyAdapter adapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    /**
     * Keyword of the current query; GetDataTask sends it as the first request argument, so it must
     * be set before search() runs.
     */
    private String content;

    private String mlatitude; //上门地址自动定位 纬度
    private String mlongitude; //上门地址自动定位 经度
    private String regionCode; //定位编码

    /**
     * Reads the three location values from the launching intent, binds views and listeners, then
     * shows saved keywords. findView must run before setClick and showKeyHistory because both use
     * the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_visit_service_search_doctor);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mlatitude = (String) getIntent().getSerializableExtra("mlatitude");
        mlongitude = (String) getIntent().getSerializableExtra("mlongitude");
        // The region code arrives under the "mAddress" key, and the same key is used when it is
        // passed on to NurseDetailActivity.
        regionCode = (String) getIntent().getSerializableExtra("mAddress");
        findView();
        setClick();
        showKeyHistory();
    }

    /**
     * Hides the history section when no saved keywords come back (null or empty list), otherwise
     * rebuilds its chips; it also runs whenever the search box becomes empty.
     */
    public void showKeyHistory() {
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 12);
        if(keys == null || keys.size() == 0){
            lay_his.setVisibility(View.GONE);
        }else {
            lay_his.setVisibility(View.VISIBLE);
            setView(keys);
        }
    }

    /**
     * Rebuilds the history chips from scratch, so repeated calls never duplicate entries. Each
     * chip is a third of the screen width after an 18dp margin: on a 1080px screen where dip2px
     * returns 54, the width is (1080 - 54) / 3 = 342px.
     */
    private void setView(List<String> keys) {
        medicine.removeAllViews();
        int width = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 18)) / 3;
        Log.e("keys", JSONArray.toJSONString(keys));
        for (final String vo : keys) {
            View v = LayoutInflater.from(baseContext).inflate(R.layout.item_hot_disease_text, null);
            AutoScaleTextView text = (AutoScaleTextView) v.findViewById(R.id.text);
            text.setText(vo);
            text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Setting the text fires onTextChanged with a non-empty string, which shows
                    // the clear icon and calls hideView before the search starts. A tapped keyword
                    // is searched but is not added to the history again.
                    edt_appoint_search.setText(vo);
                    content = vo;
                    pageNo = FIRST_PAGE;
                    search();
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(params);
            medicine.addView(v);
        }
    }

    /** 搜索 */
    private void search() {
        // Null or empty location values are sent as empty strings. The order here is region code,
        // latitude, longitude, which doInBackground reverses.
        task = new GetDataTask();
        task.execute(StringUtil.isEmpty(regionCode)?"":regionCode, StringUtil.isEmpty(mlatitude)?"":mlatitude, StringUtil.isEmpty(mlongitude)?"":mlongitude);
    }

    @Override
    public void findView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_clear = (ImageView)findViewById(R.id.iv_clear);
        lay_his = (LinearLayout)findViewById(R.id.lay_his);
        medicine = (LinearLineWrapLayout)findViewById(R.id.medicine);
        delete = (TextView)findViewById(R.id.delete);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Makes the keyboard show a search key; pressing it is handled by the editor action
        // listener set in setClick.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Starts with no data; setDatas or addDatas in onPostExecute supply the rows later.
        adapter = new MyAdapter(R.layout.item_vs_service_doctor, null);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview,
                R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(this);
        // Retry from the load-more footer reruns the query with the current pageNo, so a failed
        // page is requested again rather than skipped.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {

            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        // The RecyclerView holds this wrapper rather than the adapter itself, so change
        // notifications are sent through the wrapper.
        mLoadMoreWrapper = new LoadMoreWrapper<>(adapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced only when the footer allows loading, and the next page then
                // uses the same keyword stored in content.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    private void setClick() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Switches between two modes on each edit: any text shows the clear icon and calls
        // hideView, while an empty box brings the history back and hides the icon.
        edt_appoint_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    showKeyHistory();
                    iv_clear.setVisibility(View.GONE);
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
                // Clearing the text goes through onTextChanged, which restores the history list.
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Handles every editor action, not only the search key. An empty box is consumed
            // without a query; otherwise the keyword is saved to history before the first page is
            // requested.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hidekybroad();
                content =  edt_appoint_search.getText().toString();
                if(TextUtils.isEmpty(content)){
                    return true;
                }
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                pageNo = FIRST_PAGE;
                search();
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the same 12 as the read and add calls, so all three act on the same
                // history. The chips stay in the container but the section is hidden until
                // showKeyHistory runs again.
                LocalDataUtil.getInstance().removeAllKeys(12);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the detail screen for the tapped row, passing the row object and the three location
     * values under the keys this screen itself reads. Item view clicks and long clicks do nothing.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<HotVisitServiceDoctorVo>(){
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<HotVisitServiceDoctorVo> mDatas, int position) {
            Intent mIntent = new Intent(baseContext, NurseDetailActivity.class);
            mIntent.putExtra("doctor_info", mDatas.get(position));
            mIntent.putExtra("mlatitude", mlatitude);
            mIntent.putExtra("mlongitude", mlongitude);
            mIntent.putExtra("mAddress", regionCode);
            startActivity(mIntent);
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, HotVisitServiceDoctorVo vo, int rootViewId, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<HotVisitServiceDoctorVo> mDatas, int position) {
            return false;
        }
    };


    public class MyAdapter extends CommonAdapter<HotVisitServiceDoctorVo> {

        public MyAdapter(int layoutId, List<HotVisitServiceDoctorVo> datas) {
            super(layoutId, datas);
        }

        /**
         * Fills one result row. Empty name, organisation and department become blank text, and an
         * empty distance leaves the distance field blank instead of showing the unit. Organisation
         * and department are joined by two spaces, so a row with only a department starts with
         * those spaces.
         */
        @Override
        protected void convert(ViewHolder holder, HotVisitServiceDoctorVo vo, int position) {
            ImageView head = holder.getView(R.id.head);
            TextView doctorName = holder.getView(R.id.doctorName);
            TextView jobTitle = holder.getView(R.id.jobTitle);
            TextView jobNote = holder.getView(R.id.jobNote);
            TextView joborgName = holder.getView(R.id.joborgName);
            TextView servicePrice = holder.getView(R.id.servicePrice);
            TextView distance = holder.getView(R.id.distance);

            BitmapUtil.showNetWorkImage(SearchVisitServiceDoctorAcitivty.this, head, "https://app.example/upload/" + vo.avatarFileId, R.drawable.icon_ask_more);
            doctorName.setText(StringUtil.isEmpty(vo.name) ? "" : vo.name);
            distance.setText(StringUtil.isEmpty(vo.distance) ? "" : new SpanUtils().append("距您 ").append(vo
                    .distance).setForegroundColor(baseContext.getResources().getColor(R.color.actionbar_bg)).append(" KM").create());
            jobTitle.setText(vo.getLevelName());
            joborgName.setText((StringUtil.isEmpty(vo.orgName) ? "" : vo.orgName)
                    + "  " + (StringUtil.isEmpty(vo.consultDeptName) ? "" : vo.consultDeptName));
            servicePrice.setText(new SpanUtils().append("上门费 ").append(vo.visitFee+"元")
                    .setForegroundColor(baseContext.getResources().getColor(R.color.orange_text)).create());
            // Falls back to a fixed "none" label when no speciality is given.
            jobNote.setText(StringUtil.isEmpty(vo.speciality) ? "擅长：无" : vo.speciality);
        }
    }

    /** 开始查询 */
    private void taskGetData() {
        // Sends the same request as search(); the footer's retry uses it so the current keyword
        // and page are repeated.
        task = new GetDataTask();
        task.execute(StringUtil.isEmpty(regionCode)?"":regionCode, StringUtil.isEmpty(mlatitude)?"":mlatitude, StringUtil.isEmpty(mlongitude)?"":mlongitude);
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<List<HotVisitServiceDoctorVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Builds the positional argument list for queryDoctorList: keyword, page number, page
         * size, then longitude, latitude and region code, reversing the order the values were
         * passed to execute. content and pageNo are read here on the background thread, at the
         * time the task runs.
         */
        @Override
        protected ResultModel<List<HotVisitServiceDoctorVo>> doInBackground(String... params) {
            List<Object> rowList = new ArrayList<Object>();
            rowList.add(content);
            rowList.add(pageNo);
            rowList.add(pageSize);
            rowList.add(params[2]);
            rowList.add(params[1]);
            rowList.add(params[0]);
            return HttpApi2.parserArray(HotVisitServiceDoctorVo.class, "*.jsonRequest",
                    "pcn.homeServiceService", "queryDoctorList", rowList);
        }

        @Override
        protected void onPostExecute(ResultModel<List<HotVisitServiceDoctorVo>> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            // Any status other than 1 shows the server message and offers a retry in the footer;
            // the list stays as it was.
            if (model.statue == 1) {
                // A non-empty page hides the history section and sets the footer state by how full
                // the page is: with pageSize 10, a 10-row reply gives state 1 and a 7-row reply
                // gives state 3. Page 1 replaces the rows, and later pages append them.
                if (model.list != null && model.list.size() > 0) {
                    lay_his.setVisibility(View.GONE);
                    loadView.setState(model.list.size() >=  pageSize ? 1 : 3);
                    if (pageNo  == FIRST_PAGE) {
                        adapter.setDatas(model.list);
                    }else{
                        adapter.addDatas(model.list);
                    }
                    mLoadMoreWrapper.notifyDataSetChanged();
                } else {
                    loadView.setState(3);
                    if (pageNo == FIRST_PAGE) {
                        adapter.setDatas(new ArrayList<HotVisitServiceDoctorVo>());
                        mLoadMoreWrapper.notifyDataSetChanged();
                    }
                }
            } else {
                loadView.setState(4);
                model.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // task holds the most recently started query, since search() and taskGetData() both
        // overwrite it before executing.
        AsyncTaskUtil.cancelTask(task);
    }

}

/*
 * Searches doctors by name. Before a query it shows the stored search history as tappable chips,
 * and after a query it lists matching doctors page by page in a RecyclerView. A query starts from
 * the keyboard action, which also saves the text to history, or from a history chip. Both paths
 * reset pageNo to FIRST_PAGE and run GetDataTask, which sends content, pageNo and pageSize to the
 * doctor-list service. Scrolling to the end increments pageNo through LoadMoreWrapper.
 * onPostExecute replaces the data on the first page and appends it on later pages, and a tapped
 * doctor opens its detail screen.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view;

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
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;
import com.dallavan.mhealthp.zhuhai.view.AutoScaleTextView;
import com.dallavan.mhealthp.zhuhai.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索前界面 搜索后的结果
 */
public class SearchCCRAcitivty extends BaseActivity {
    /**
     * Paging starts at 1, and every new query resets pageNo to this value so the result list is
     * replaced instead of appended.
     */
    protected static final int FIRST_PAGE = 1;
    private LinearLayout lay_his;
    private EditText edt_appoint_search;
    private LinearLineWrapLayout medicine;
    private TextView tv_cancel, delete;
    private ImageView iv_clear, iv_back;
    private InputMethodManager imm;
    private GetDataTask task;
    /**
     * The query text sent by GetDataTask. It is set before each new search and reused unchanged
     * for load-more and retry requests.
     */
    private String content;
    private RecyclerView recyclerview;
    private MyAdapter adapter;
    private LoadMoreView loadView;
    protected int pageNo = FIRST_PAGE;//当前页
    /**
     * A reply with fewer items than this is treated as the last page in onPostExecute.
     */
    protected int pageSize = 10;// 每页显示条目数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_visit_service_search_doctor);
        mLayoutInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        findView();
        setClick();
        // History is shown on entry because the search box starts empty.
        showKeyHistory();
    }

    /**
     * 显示查询记录
     */
    public void showKeyHistory() {
        // The history list is read and written elsewhere with the same argument 13. A null or
        // empty list hides the whole history section.
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 13);
        if (keys == null || keys.size() == 0) {
            lay_his.setVisibility(View.GONE);
            return;
        }
        lay_his.setVisibility(View.VISIBLE);
        setView(keys);
    }

    /**
     * 设置搜索历史
     */
    private void setView(List<String> keys) {
        medicine.removeAllViews();
        // Each chip is a third of the screen width less 18dp. For example, a 1080px screen at 3x
        // density gives (1080 - 54) / 3 = 342px.
        int width = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 18)) / 3;
        Log.e("keys", JSONArray.toJSONString(keys));
        for (final String vo : keys) {
            View view = LayoutInflater.from(baseContext).inflate(R.layout.item_hot_disease_text, null);
            AutoScaleTextView tv = (AutoScaleTextView) view.findViewById(R.id.text);
            tv.setText(vo);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the text fires onTextChanged with a non-empty value, which hides the
                    // history. The search then runs without adding the key to history again.
                    edt_appoint_search.setText(vo);
                    content = vo;
                    pageNo = FIRST_PAGE;
                    search();
                }
            });
            view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            medicine.addView(view);
        }
    }


    private void search() {
        // A new task is created each time because an AsyncTask can execute only once. The field
        // keeps only the latest task, which is the one onDestroy cancels.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        medicine = (LinearLineWrapLayout) findViewById(R.id.medicine);
        delete = (TextView) findViewById(R.id.delete);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Gives the keyboard a search key whose press reaches the OnEditorActionListener set in
        // setClick.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new MyAdapter(R.layout.item_ccrlist_doctor, null);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(this);
        // On error, the same page is requested again through taskGetData, with pageNo unchanged.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(adapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced only when loadView allows loading, and before search, so the
                // task asks for the next page.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });
        // The RecyclerView is bound to the wrapper, not to MyAdapter, so the wrapper must be
        // notified of data changes.
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    private void setClick() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text shows the clear button and calls hideView. Emptying the box rereads and
                // shows the history instead.
                if (charSequence.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    showKeyHistory();
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with length 0, which brings the history
                // back.
                edt_appoint_search.setText("");
            }
        });
        // 搜索
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles any editor action, not only the search key, and closes the keyboard
                // first.
                hidekybroad();//关闭键盘
                content = edt_appoint_search.getText().toString();
                // An empty query is consumed without a request or a history entry.
                if (TextUtils.isEmpty(content)) return true;
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 13);
                // The key is stored in history before the first page is requested.
                pageNo = FIRST_PAGE;
                search();
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every stored key for 13 and hides the section without rereading it.
                LocalDataUtil.getInstance().removeAllKeys(13);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts a new request with the current content and pageNo. It is used for the retry, so the
     * failed page is fetched again.
     */
    private void taskGetData() {
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<CCRDoctorBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<CCRDoctorBean>> doInBackground(Void... params) {
            List<Object> paramType = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", content);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            paramType.add(map);
            return HttpApi2.parserArray(CCRDoctorBean.class, "*.jsonRequest", "pcn.consultDoctorService", "queryDoctorList", paramType);
        }

        @Override
        protected void onPostExecute(ResultModel<List<CCRDoctorBean>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // statue == 1 is success. Any other value sets loadView state 4 and shows the result's
            // own toast.
            if (resultModel.statue == 1) {
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    lay_his.setVisibility(View.GONE);
                    // A full page keeps loading open with state 1, and a short page sets state 3.
                    // For example, with pageSize 10, a reply of 10 items gives 1 and a reply of 7
                    // gives 3.
                    loadView.setState(resultModel.list.size() >= pageSize ? 1 : 3);
                    if (pageNo == FIRST_PAGE) {
                        // Page one replaces the list so the previous query's doctors disappear.
                        // Later pages append.
                        adapter.setDatas(resultModel.list);
                    } else {
                        adapter.addDatas(resultModel.list);
                    }
                    mLoadMoreWrapper.notifyDataSetChanged();
                } else {
                    loadView.setState(3);
                    // An empty later page leaves the earlier results in place. An empty first page
                    // clears the list before the "数据为空" toast.
                    if (pageNo == FIRST_PAGE) {
                        adapter.setDatas(new ArrayList<CCRDoctorBean>());
                        mLoadMoreWrapper.notifyDataSetChanged();
                    }
                    showToast("数据为空");
                }
            } else {
                loadView.setState(4);
                resultModel.showToast(baseContext);
            }
        }
    }

    private LoadMoreWrapper mLoadMoreWrapper;
    LayoutInflater mLayoutInflater;
    /**
     * The tapped bean travels as "doctor_info", the same key the inquiry home screen uses for the
     * doctor detail screen.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<CCRDoctorBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CCRDoctorBean> datas, int position) {
            Intent intent = new Intent(mContext, CCRDoctorDetailActivity.class);
            intent.putExtra("doctor_info", datas.get(position));
            startActivity(intent);
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, CCRDoctorBean item, int position, int viewId) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CCRDoctorBean> datas, int position) {
            return false;
        }
    };

    public class MyAdapter extends CommonAdapter<CCRDoctorBean> {

        public MyAdapter(int layoutId, List<CCRDoctorBean> datas) {
            super(layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, CCRDoctorBean bean, int position) {
            // Binds one doctor row. Empty text fields fall back to "" for the name and "无" for
            // speciality and organisation.
            ImageView content = holder.getView(R.id.head);
            TextView name = holder.getView(R.id.doctorName);
            TextView title = holder.getView(R.id.jobTitle);
            TextView jobNote = holder.getView(R.id.jobNote);
            TextView orgName = holder.getView(R.id.joborgName);
            TextView consultNum = holder.getView(R.id.num);
            TextView video = holder.getView(R.id.serviceTagVideo);
            TextView audio = holder.getView(R.id.serviceTagPhone);
            TextView imageText = holder.getView(R.id.serviceTagImagetext);
            // The avatar address is the upload path joined with avatarFileId, and
            // avatar_none_doctor is passed as the fallback drawable.
            BitmapUtil.showNetWorkImage(SearchCCRAcitivty.this,
                    content,
                    "https://wx.health.example/hcn-web/upload/" + bean.avatarFileId,
                    R.drawable.avatar_none_doctor);
            name.setText(StringUtil.isEmpty(bean.name) ? "" : bean.name);
            title.setText(bean.getLevelName());
            jobNote.setText(StringUtil.isEmpty(bean.speciality) ? "无" : bean.speciality);
            orgName.setText(StringUtil.isEmpty(bean.orgName) ? "无" : bean.orgName);
            consultNum.setText("问诊数量:" + bean.consultNum);
            // Each service tag is visible only when its flag equals 1. Any other value hides it.
            video.setVisibility(bean.videoAble == 1 ? View.VISIBLE : View.GONE);
            audio.setVisibility(bean.telAble == 1 ? View.VISIBLE : View.GONE);
            imageText.setVisibility(bean.imageAble == 1 ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Shows a paged list of consultation doctors that can be narrowed by department, job title and
 * consult type, each picked from a drop-down popup. onCreate reads an optional preselected
 * department and department list from the intent, wires the views, then puts the list into its
 * refreshing state, which leads to filterDoctors(true). filterDoctors sets pageNo and starts a
 * GetDataTask, which reads each popup adapter's current filter, builds one request map and then
 * replaces or appends rows and attaches or removes the load-more footer. Popups are built on first
 * opening and reused; the department popup needs deptList, which GetDepartmentDataTask fetches
 * when it is missing before reopening that popup. PopListAdapter keeps the chosen value of each
 * popup and highlights its row.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshBase.Mode;
import com.app.tanklib.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.FooterView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter.CCRDoctorAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRConsultType;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDepartmentBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 医生列表
 */
public class CCRDoctorListActivity extends BaseActivity implements OnClickListener {
    /**
     * 选择科室Key
     */
    public final static String PARAM_DEPARTMENT_KEY = "paramType";
    /**
     * 科室列表
     */
    public final static String PARAM_DEPARTMENT_LIST_KEY = "paramTypeList";
    private SimpleToolbar simple_toolbar;

    /**
     * Filter bar holding the three filter areas; every popup drops down directly below it.
     */
    private LinearLayout ll_filter;
    private RelativeLayout rlDepartment, rlJobTitle, rlCategory;
    private TextView tvDepartment, tvJobTitle, tvCategory;
    private ImageView ivDepartment, ivJobTitle, ivCategory;

    /**
     * One ListView and PopListAdapter per popup, created only when that popup is first built.
     * GetDataTask treats a null adapter as a filter that has never been opened.
     */
    ListView departmentListView;
    PopListAdapter departmentFilterAdater;
    ListView jobTitleListView;
    PopListAdapter jobTitleFilterAdater;
    ListView categoryListView;
    PopListAdapter categoryFilterAdater;

    /**
     * Dim overlay, made visible at half alpha when an opening arrow animation ends and hidden by
     * every popup's dismiss listener.
     */
    View layoutView;

    /**
     * Each popup is created once and then reused, so its adapter keeps the selection between
     * openings.
     */
    private PopupWindow popViewDepartment, popViewJobTitle, popViewCategory;

    PullToRefreshListView mPullRefreshListView;
    private CCRDoctorAdapter listAdapter;
    /**
     * Load-more footer; a click requests the next page. GetDataTask adds it after a full page and
     * removes it after a short or empty one.
     */
    FooterView footerView;

    /**
     * Latest doctor request. filterDoctors hands the previous one to AsyncTaskUtil.cancelTask
     * before replacing it, and onDestroy does the same.
     */
    private GetDataTask dataTask;
    private GetDepartmentDataTask departmentDataTask;
    /**
     * Null until supplied by the intent or fetched by GetDepartmentDataTask; the department popup
     * is not built while it is null.
     */
    private List<CCRDepartmentBean> deptList;

    int index = 0;// 0为科室，1为职称，2为服务类型
    boolean isLoading = false;// 是否在加载数据

    /**
     * 1-based page sent with each doctor request. filterDoctors resets it to 1 or increments it,
     * and showListErrorMsg steps it back after a later page fails.
     */
    int pageNo = 1;

    /**
     * Rows asked for per page; a reply shorter than this is taken as the last page.
     */
    int pageSize = 20;

    /**
     * Department from the intent. It sets the department label and is sent as consultDeptId only
     * until the department popup adapter exists; after that the adapter's current filter is used.
     */
    private CCRDepartmentBean selectedDept;// 选中的科室

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccrdoctor_list);
        getIntentData();
        findView();
        setOnClick();

        // Without a preselected department, the label keeps its layout text.
        if (selectedDept != null) {
            tvDepartment.setText(selectedDept.consultDeptName);
        }

        // Nothing else starts the first load. After 200 ms the list enters its refreshing state,
        // the refresh listener set in setOnClick receives the pull-down callback, and that calls
        // filterDoctors(true).
        mPullRefreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullRefreshListView.setRefreshing(true);
            }
        }, 200);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Either extra may be absent, which leaves the field null. The list extra is cast
        // unchecked and is assumed to hold CCRDepartmentBean items.
        selectedDept = (CCRDepartmentBean) intent.getSerializableExtra(PARAM_DEPARTMENT_KEY);
        deptList = (List<CCRDepartmentBean>) intent.getSerializableExtra(PARAM_DEPARTMENT_LIST_KEY);
    }

    @Override
    public void findView() {
        initActionBar();
        layoutView = findViewById(R.id.layoutView);
        ivDepartment = (ImageView) findViewById(R.id.iv_department);
        ivJobTitle = (ImageView) findViewById(R.id.iv_jobTitle);
        ivCategory = (ImageView) findViewById(R.id.iv_category);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);

        rlDepartment = (RelativeLayout) findViewById(R.id.departmentLayout);
        rlJobTitle = (RelativeLayout) findViewById(R.id.jobTitleLayout);
        rlCategory = (RelativeLayout) findViewById(R.id.categoryLayout);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvJobTitle = (TextView) findViewById(R.id.tv_jobTitle);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // The adapter starts with no data; rows arrive only through setListData or addItems in
        // GetDataTask.
        listAdapter = new CCRDoctorAdapter(baseContext, null);
        mPullRefreshListView.setAdapter(listAdapter);
        mPullRefreshListView.getRefreshableView().setDividerHeight(1);
        // Only pull-down refresh is enabled, so pages after the first are requested through the
        // footer click rather than a pull-up.
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        // Created here but not attached; GetDataTask attaches it once a full page comes back.
        footerView = new FooterView(baseContext);
    }

    private void initActionBar() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("问诊医生");
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right toolbar action opens the search screen and leaves this list untouched.
                IntentHelper.openClass(mContext, SearchCCRAcitivty.class);
            }
        });
    }

    private void setOnClick() {
        rlDepartment.setOnClickListener(this);
        rlJobTitle.setOnClickListener(this);
        rlCategory.setOnClickListener(this);

        mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is position - 1 because the refreshable ListView has one
                // header row ahead of the doctor rows. The selected doctor goes to the detail
                // screen under "doctor_info".
                CCRDoctorBean item = (CCRDoctorBean) listAdapter.getItem(position - 1);
                Intent intent = new Intent(mContext, CCRDoctorDetailActivity.class);
                intent.putExtra("doctor_info", item);
                startActivity(intent);
            }
        });

        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                filterDoctors(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                filterDoctors(false);
            }
        });
        // Clicking the footer loads the next page with the current filters.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDoctors(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each filter area opens its popup: 0 for department, 1 for job title, 2 for consult type.
        // While isLoading is true, a toast appears instead.
        switch (v.getId()) {
            case R.id.departmentLayout:// 选择科室
                if (isLoading) {
                    Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG).show();
                } else {
                    showPopupWindow(true, 0);
                }
                break;
            case R.id.jobTitleLayout:// 选择职称
                if (isLoading) {
                    Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG).show();
                } else {
                    showPopupWindow(true, 1);
                }
                break;
            case R.id.categoryLayout:// 服务类型
                if (isLoading) {
                    Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG).show();
                } else {
                    showPopupWindow(true, 2);
                }
                break;
        }
    }

    /**
     * Builds the popup on first use, then shows it below the filter bar, rotates its arrow and
     * turns its label to the theme colour. The department case needs deptList: on the first tap
     * with deptList null, the fetch starts and this returns without showing anything.
     * GetDepartmentDataTask.onPostExecute then stores the list and calls showPopupWindow(true, 0)
     * again, and this time the popup is built and shown.
     */
    private void showPopupWindow(boolean show, final int index) {
        if (index == 0) {
            if (popViewDepartment == null) {
                if (deptList == null) {
                    loadDepartmentData();
                    return;
                }
                popViewDepartment = createPopWindow(index);
            }
            if (show) {
                arrowAnim(show, ivDepartment);
                popViewDepartment.showAsDropDown(ll_filter);
                tvDepartment.setTextColor(getResources().getColor(R.color.theme_color));
            }
        } else if (index == 1) {
            if (popViewJobTitle == null) {
                popViewJobTitle = createPopWindow(index);
            }
            if (show) {
                arrowAnim(show, ivJobTitle);

                popViewJobTitle.showAsDropDown(ll_filter);
                tvJobTitle.setTextColor(getResources().getColor(R.color.theme_color));
            }
        } else {
            if (popViewCategory == null) {
                popViewCategory = createPopWindow(index);
            }
            if (show) {
                arrowAnim(show, ivCategory);
                popViewCategory.showAsDropDown(ll_filter);
                tvCategory.setTextColor(getResources().getColor(R.color.theme_color));
            }
        }
    }

    /**
     * 三角箭头动画
     *
     * @param arrowView
     */
    private void arrowAnim(boolean open, final ImageView arrowView) {
        // On opening, the arrow rotates from 0 to 180 degrees and the overlay appears only when
        // the rotation ends. On closing, it rotates from 180 back to 0 and leaves the overlay
        // alone, because the dismiss listener hides it.
        if (open) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(arrowView, "rotation", 0F, 180F);
            animator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {

                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    ViewHelper.setAlpha(layoutView, 0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
            animator1.start();
        } else {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(arrowView, "rotation", 180F, 0F);
            animator1.start();

        }
    }

    /**
     * Inflates the shared filter layout, whose R.id.list is filled by the init method for the
     * given type. The type is captured so the dismiss listener knows which arrow and label to
     * reset.
     */
    public PopupWindow createPopWindow(final int type) {
        View rootView = LayoutInflater.from(baseContext).inflate(R.layout.layout_hos_filter, null);
        if (type == 0) {
            initViewDepartment(rootView);
        } else if (type == 1) {
            initViewJobTitle(rootView);
        } else {
            initViewCategory(rootView);
        }
        // Focusable popup as wide as the screen and as tall as its list. Outside touches plus a
        // background drawable, here a transparent ColorDrawable, let a tap outside dismiss it.
        PopupWindow popViewDepartment = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popViewDepartment.setOutsideTouchable(true);
        popViewDepartment.setBackgroundDrawable(new ColorDrawable(0));
        // Runs on every dismissal, including the ones that follow a selection. It rotates the
        // arrow back, restores the black label colour and hides the overlay.
        popViewDepartment.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (type == 0) {
                    arrowAnim(false, ivDepartment);
                    tvDepartment.setTextColor(getResources().getColor(R.color.black_text));
                } else if (type == 1) {
                    arrowAnim(false, ivJobTitle);
                    tvJobTitle.setTextColor(getResources().getColor(R.color.black_text));
                } else {
                    arrowAnim(false, ivCategory);
                    tvCategory.setTextColor(getResources().getColor(R.color.black_text));
                }
                layoutView.setVisibility(View.GONE);
            }
        });
        return popViewDepartment;
    }

    private void initViewDepartment(View rootView) {
        // showPopupWindow fetches a missing department list before it builds this popup; the
        // fetch calls showPopupWindow again once data arrives.
        if (deptList == null) {
            loadDepartmentData();
            return;
        }
        // The list is given the preselected department as its current filter, so that row starts
        // highlighted.
        departmentListView = (ListView) rootView.findViewById(R.id.list);
        departmentFilterAdater = new PopListAdapter(baseContext, deptList);
        departmentFilterAdater.setCurrentFilter(selectedDept);
        departmentListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the value already selected, compared with equals, only closes the popup
                // and does not reload. Any other value becomes the current filter, its toString()
                // becomes the label, and page 1 is reloaded with it.
                Object o = departmentFilterAdater.getItem(position);
                Object cf = departmentFilterAdater.getCurrentFilter();
                if (cf != null && cf.equals(o)) {
                    popViewDepartment.dismiss();
                    return;
                }
                departmentFilterAdater.setCurrentFilter(o);
                tvDepartment.setText(o.toString());
                popViewDepartment.dismiss();
                filterDoctors(true);
            }
        });
        departmentListView.setAdapter(departmentFilterAdater);
    }


    private void initViewJobTitle(View rootView) {
        // "全部" sits in the first row and means no level filter. The dictionary's display values
        // follow it in the order the HashMap returns them, which Java does not fix.
        List<String> items = new ArrayList<String>();
        items.add("全部");
        items.addAll(CCRDoctorBean.getDoctorLevelDictionary().values());

        jobTitleListView = (ListView) rootView.findViewById(R.id.list);
        jobTitleFilterAdater = new PopListAdapter(baseContext, items);
        jobTitleListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No current filter is set at first, so the first tap, even on "全部", counts as a
                // change and reloads.
                Object o = jobTitleFilterAdater.getItem(position);
                Object cf = jobTitleFilterAdater.getCurrentFilter();
                if (cf != null && cf.equals(o)) {
                    popViewJobTitle.dismiss();
                    return;
                }
                jobTitleFilterAdater.setCurrentFilter(o);
                // Choosing "全部" restores the "职称" placeholder label. GetDataTask then leaves level
                // out of the request.
                if ("全部".equals(o)) {
                    tvJobTitle.setText("职称");
                } else {
                    tvJobTitle.setText(o.toString());
                }
                popViewJobTitle.dismiss();

                filterDoctors(true);
            }
        });
        jobTitleListView.setAdapter(jobTitleFilterAdater);
    }


    private void initViewCategory(View rootView) {
        // The consult types come from CCRConsultType.allConsultType(). The chosen type's
        // getTypeId() is sent as consultType, and its toString() is shown as the label.
        ArrayList<CCRConsultType> items = CCRConsultType.allConsultType();
        categoryListView = (ListView) rootView.findViewById(R.id.list);
        categoryFilterAdater = new PopListAdapter(baseContext, items);
        categoryListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object o = categoryFilterAdater.getItem(position);
                Object cf = categoryFilterAdater.getCurrentFilter();
                if (cf != null && cf.equals(o)) {
                    popViewCategory.dismiss();
                    return;
                }
                // setCurrentFilter below notifies the adapter again, so the highlight reflects the
                // new choice when the popup is next opened.
                categoryFilterAdater.notifyDataSetChanged();
                tvCategory.setText(o.toString());
                categoryFilterAdater.setCurrentFilter(o);
                popViewCategory.dismiss();

                filterDoctors(true);
            }
        });
        categoryListView.setAdapter(categoryFilterAdater);
    }

    /**
     * 查询科室列表
     */
    public void loadDepartmentData() {
        // Each call creates a fresh task and overwrites the field, so onDestroy can cancel only
        // the most recent fetch.
        departmentDataTask = new GetDepartmentDataTask();
        departmentDataTask.execute();
    }

    /**
     * The filters are not read here; GetDataTask reads them in doInBackground. For example, pageNo
     * 3 becomes 4 after a footer click and 1 after a filter change or pull-down.
     */
    public void filterDoctors(boolean reloadData) {
        if (reloadData) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        // The previous request goes to AsyncTaskUtil.cancelTask before a new one starts, so that
        // request's results do not compete with the new query's.
        if (null != dataTask) {
            AsyncTaskUtil.cancelTask(dataTask);
        }
        dataTask = new GetDataTask();
        dataTask.execute();
    }

    public void showListErrorMsg(String error) {
        // An empty server message is replaced with a generic doctor-load failure text.
        if (TextUtils.isEmpty(error)) {
            error = "加载医生数据失败";
        }
        // A failed later page undoes the increment from filterDoctors, so the next footer click
        // retries the same page. For example, page 3 fails, pageNo returns to 2, and the next
        // click asks for 3 again. A failed first page shows the empty view instead of a toast.
        if (pageNo > 1) {
            pageNo--;
            showToast(error);
        } else {
            showEmptyView(error, R.drawable.icon_no_data);
        }
    }

    private class GetDepartmentDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRDepartmentBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The blocking loading dialog stays up until onPostExecute closes it, whatever the
            // result.
            showLoadingDialog();// 显示加载动画
        }

        @Override
        protected ResultModel<ArrayList<CCRDepartmentBean>> doInBackground(
                Void... params) {
            // Requests the consultation department list from the service path, with a single
            // parentId argument.
            String method = "queryConsultAskDeptList";
            String path = "pcn.consultAskDeptService";
            List<Object> pams = new ArrayList<Object>();
            String parentId = "";
            pams.add(parentId);
            ResultModel<ArrayList<CCRDepartmentBean>> model = HttpApi2.parserArray(CCRDepartmentBean.class,
                    "*.jsonRequest", path, method, pams);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CCRDepartmentBean>> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            // Only statue 1 with a non-null list is kept, and it reopens the department popup. A
            // non-null empty list is stored too and opens an empty popup. Every other outcome
            // shows the server message, or a default department-load failure text.
            if (model.statue == 1) {
                if (model.list != null) {
                    deptList = model.list;
                    showPopupWindow(true, 0);
                } else {
                    String error = model.message;
                    if (TextUtils.isEmpty(error)) {
                        error = "加载科室数据失败";
                    }
                    showToast(error);
                }
            } else {
                String error = model.message;
                if (TextUtils.isEmpty(error)) {
                    error = "加载科室数据失败";
                }
                showToast(error);
            }
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CCRDoctorBean>>> {
        public GetDataTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<CCRDoctorBean>> doInBackground(
                Void... params) {
            String method = "queryDoctorList";
            String path = "pcn.consultDoctorService";

            List<Object> pams = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();

            // Once the department popup adapter exists, its current filter decides: with no filter
            // set, consultDeptId is omitted. Before that, the intent's selectedDept is used.
            if (null != departmentFilterAdater) {
                CCRDepartmentBean cf = (CCRDepartmentBean) departmentFilterAdater.getCurrentFilter();
                if (cf != null) {
                    map.put("consultDeptId", cf.consultDeptId);
                }
            } else if (selectedDept != null) {
                map.put("consultDeptId", selectedDept.consultDeptId);
            }
            // consultType is sent only after the category popup has been built and a value chosen.
            if (null != categoryFilterAdater) {
                CCRConsultType cf = (CCRConsultType) categoryFilterAdater.getCurrentFilter();
                if (cf != null) {
                    map.put("consultType", cf.getTypeId());
                }
            }

            if (null != jobTitleFilterAdater) {
                String cf = ((String) jobTitleFilterAdater.getCurrentFilter());
                // The popup shows dictionary values, but the server expects the key, so this scans
                // the dictionary for the entry whose value equals the chosen text. If the user
                // picked the name stored under key k, "level" is set to k. If no entry matches,
                // level is omitted.
                if ((cf != null) && !cf.equals("全部")) {
                    // 将level值替换为字典中的code
                    HashMap<String, String> levelDic = CCRDoctorBean.getDoctorLevelDictionary();
                    String code = null;
                    for (Iterator iterator = levelDic.keySet().iterator(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        String cur = levelDic.get(key);
                        if (cur.equals(cf)) {    // 找到code
                            code = key;
                            break;
                        }
                    }

                    if (code != null) {
                        map.put("level", code);
                    }
                }
            }

            // The map, holding the filters and paging values, is the only request parameter.
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);

            pams.add(map);

            ResultModel<ArrayList<CCRDoctorBean>> model = HttpApi2.parserArray(CCRDoctorBean.class,
                    "*.jsonRequest", path, method, pams);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CCRDoctorBean>> model) {
            // Runs for every outcome; the refresh indicator is stopped at the end as well.
            hideLoadView();
            if (model.statue == 1) {
                if (model.list != null) {
                    List<CCRDoctorBean> items = model.list;
                    // Page 1 replaces the list, and later pages are appended.
                    if (items.size() > 0) {
                        if (pageNo == 1) {
                            listAdapter.setListData(items);
                        } else {
                            listAdapter.addItems(items);
                        }
                        // With pageSize 20, a 7-row reply removes the load-more footer and ends
                        // paging, while a 20-row reply keeps or adds it. The footer is added only
                        // when the ListView holds exactly one footer, so footerView is never added
                        // twice.
                        if (model.list.size() < pageSize) {
                            mPullRefreshListView.getRefreshableView().removeFooterView(footerView);
                        } else {
                            if (1 == mPullRefreshListView.getRefreshableView().getFooterViewsCount()) {
                                mPullRefreshListView.getRefreshableView().addFooterView(footerView);
                            }
                        }
                    } else {
                        // An empty first page clears the old rows; an empty later page keeps them.
                        // In both cases the footer is removed and a no-doctors toast is shown.
                        if (pageNo == 1) {
                            listAdapter.setListData(items);
                        }
                        mPullRefreshListView.getRefreshableView().removeFooterView(footerView);
                        Toast.makeText(baseContext, "暂无医生数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String error = model.message;
                    showListErrorMsg(error);
                }
            } else {
                String error = model.message;
                showListErrorMsg(error);
            }
            // Ends the pull-to-refresh state for success, empty and error replies alike.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Row adapter shared by the three popups, working with any item type. The label is the item's
     * toString(), and the selection is held as currentFilter and matched with equals.
     */
    public static class PopListAdapter extends ALDBaseAdapter {

        private Object currentFilter = null;

        private int padding10;

        public PopListAdapter(Context context, List<? extends Object> items) {
            super(context, items);
            // The padding10 dimension is converted to pixels once, then reused for every row.
            padding10 = context.getResources().getDimensionPixelSize(R.dimen.padding10);
        }

        /**
         * Notifies the adapter so the highlighted row follows the new selection. GetDataTask reads
         * the value back through getCurrentFilter.
         */
        public void setCurrentFilter(Object filter) {
            currentFilter = filter;
            notifyDataSetChanged();
        }

        public Object getCurrentFilter() {
            return currentFilter;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A fresh row is inflated on every call; the passed convertView is replaced.
            convertView = mInflater
                    .inflate(R.layout.item_filter, null);
            TextView rb = (TextView) convertView
                    .findViewById(R.id.filter);
            Object item = getItem(position);
            rb.setText(item.toString());
            rb.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

            // The left inset is three times padding10; the other sides get one padding10 each.
            rb.setPadding(padding10 * 3, padding10, padding10, padding10);
            convertView.setBackgroundResource(R.drawable.dialog_select);
            // The row equal to the current filter is drawn in the theme colour and the others in
            // black.
            if (currentFilter != null && currentFilter.equals(item)) {
                rb.setTextColor(mContext.getResources().getColor(
                        R.color.theme_color));
            } else {
                rb.setTextColor(mContext.getResources().getColor(
                        R.color.black_text));
            }
            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        // Both request fields are handed to AsyncTaskUtil.cancelTask before teardown, because
        // their onPostExecute methods touch this activity's views and dialogs.
        AsyncTaskUtil.cancelTask(dataTask);
        AsyncTaskUtil.cancelTask(departmentDataTask);
        super.onDestroy();
    }
}

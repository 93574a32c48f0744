/*
 * Lists a hospital's beds, grouped by department, and filters them by department and room type.
 * onCreate reads the HosVo extra, then initData starts GetDataTask, which loads the list and, on
 * every outcome, calls initFilter to fill the ordered name sets. Each header opens a lazily built
 * PopupWindow whose list is copied from the matching set on first open. Picking an entry calls
 * filterRoom with that choice and the other adapter's current choice. filterRoom rebuilds
 * currentFilterList from list and hands it to the shared BedAdapter.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.FilterAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.map.BedAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.BedDeptVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.BedDetailVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.BedVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BedActivity extends BaseActivity implements View.OnClickListener {

    private HosVo hosVo;

    private ListView listView;

    // 筛选弹出窗口
    private LinearLayout ll_filter;
    private RelativeLayout rl_dept, rl_room;
    private TextView tv_dept, tv_room, tv_all, tv_free;
    private ImageView iv_dept, iv_room;
    private PopupWindow popView_room, popView_dept;
    private View layoutView;


    public FilterAdapter roomTypeFilterAdater;
    public FilterAdapter deptFilterAdater;
    public ListView lv_roomTypeFilter;
    public ListView lv_deptFilter;
    /**
     * LinkedHashSet keeps the first-inserted "全部…" entry at the top and drops repeated names, so
     * each department or room type appears once in the popup.
     */
    public Set<String> deptFilterNames = new LinkedHashSet<>();
    public Set<String> roomTypeFilterNames = new LinkedHashSet<>();

    private FloatingGroupExpandableListView expand_bed;
    private BedAdapter bedAdapter;

    /**
     * list holds the full loaded result; currentFilterList is what the adapter is currently
     * showing after filtering.
     */
    public List<BedDeptVo> list = new ArrayList<>();
    public List<BedDeptVo> currentFilterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed);
        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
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

        // hosVo must be set before this call; onCreate reads the extra before findView for that
        // reason.
        actionBar.setTitle(hosVo.fullName);

        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        rl_dept = (RelativeLayout) findViewById(R.id.rl_dept);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        iv_dept = (ImageView) findViewById(R.id.iv_dept);
        rl_room = (RelativeLayout) findViewById(R.id.rl_room);
        tv_room = (TextView) findViewById(R.id.tv_room);
        iv_room = (ImageView) findViewById(R.id.iv_room);
        expand_bed = (FloatingGroupExpandableListView) findViewById(R.id.expand_bed);
        layoutView = findViewById(R.id.layoutView);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_free = (TextView) findViewById(R.id.tv_free);
    }

    private void initData() {
        rl_dept.setOnClickListener(this);
        rl_room.setOnClickListener(this);
        // The adapter starts on the empty list and is refreshed once the task returns; the wrapper
        // lets the floating-group list pin the current department header.
        bedAdapter = new BedAdapter(list);
        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(bedAdapter);
        expand_bed.setAdapter(wrapperAdapter);
        expand_bed.setGroupIndicator(null);
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dept:
                // The int argument picks the popup: 0 is department, anything else is room type.
                showPopupWindow(true, 0);
                break;
            case R.id.rl_room:
                showPopupWindow(true, 1);
                break;
        }
    }

    // 筛选病房
    public void filterRoom(String dept, String room) {
        // There are four cases. With both "全部…" values, the original list object itself is shown.
        // With only a department, the matching BedDeptVo objects are reused unchanged. When a room
        // type is set, each department is copied with only the matching beds, and a department
        // left with no beds is dropped. For example, a department with three beds, one of them of
        // the chosen type, appears with that single bed.
        currentFilterList = new ArrayList<>();
        if (dept.equals("全部科室") && room.equals("全部房型")) {
            currentFilterList = list;
        } else if (dept.equals("全部科室")) {
            for (int j = 0; j < list.size(); j++) {
                List<BedDetailVo> details = new ArrayList<>();
                for (int i = 0; i < list.get(j).details.size(); i++) {
                    // The room type code goes through the same ModelCache lookup that initFilter
                    // used to build the popup names, so the string comparison matches the names
                    // the user picks from.
                    if (room.equals(ModelCache.getInstance().getRoomtTypeStr(list.get(j).details.get(i).roomType))) {
                        details.add(list.get(j).details.get(i));
                    }
                }
                if (details.size() > 0) {
                    BedDeptVo vo = new BedDeptVo();
                    vo.localDeptId = list.get(j).localDeptId;
                    vo.localDeptName = list.get(j).localDeptName;
                    vo.deptTotalBeds = list.get(j).deptTotalBeds;
                    vo.details = details;
                    currentFilterList.add(vo);
                }
            }
        } else if (room.equals("全部房型")) {
            for (int i = 0; i < list.size(); i++) {
                BedDeptVo vo = list.get(i);
                if (dept.equals(vo.localDeptName)) {
                    currentFilterList.add(vo);
                }
            }
        } else {
            for (int j = 0; j < list.size(); j++) {
                if (dept.equals(list.get(j).localDeptName)) {
                    List<BedDetailVo> details = new ArrayList<>();
                    for (int i = 0; i < list.get(j).details.size(); i++) {
                        if (room.equals(ModelCache.getInstance().getRoomtTypeStr(list.get(j).details.get(i).roomType))) {
                            details.add(list.get(j).details.get(i));
                        }
                    }
                    if (details.size() > 0) {
                        BedDeptVo vo = new BedDeptVo();
                        vo.localDeptId = list.get(j).localDeptId;
                        vo.localDeptName = list.get(j).localDeptName;
                        vo.deptTotalBeds = list.get(j).deptTotalBeds;
                        vo.details = details;
                        currentFilterList.add(vo);
                    }
                }
            }
        }

        bedAdapter.refresh(currentFilterList);

    }

    /**
     * 显示popupWindow
     *
     * @param show 是否显示popupWindow
     */
    private void showPopupWindow(boolean show, final int type) {
        // Each popup is built only once and reused; its entries are copied from the name set at
        // that moment, so names added to the set later do not appear in it.
        if (type == 0) {
            if (null == popView_dept) {
                popView_dept = createPopWindow(type);
            }
            if (show) {
                arrowAnim(show, iv_dept);
                popView_dept.showAsDropDown(ll_filter);
                tv_dept.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else {
            if (null == popView_room) {
                popView_room = createPopWindow(type);
            }
            if (show) {
                arrowAnim(show, iv_room);
                popView_room.showAsDropDown(ll_filter);
                tv_room.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    /**
     * 筛选按钮动画
     */
    private void arrowAnim(boolean show, ImageView iv) {
        if (show) {
            // Rotating the arrow 180° marks the open state; the overlay is only shown after the
            // animation ends, at half opacity, to dim the list behind the popup.
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv, "rotation", 0f, 180f);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    ViewHelper.setAlpha(layoutView, 0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        } else {
            // The reverse rotation has no listener; hiding the overlay is done by the dismiss
            // listener instead.
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv, "rotation", 180f, 0f);
            animator.start();
        }
    }


    /**
     * 创建popWindow
     */
    public PopupWindow createPopWindow(final int type) {
        PopupWindow popWindow;
        View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_hos_filter, null);
        if (type == 0) {
            initViewGrade(view);
        } else {
            initViewCategory(view);
        }
        // The fourth argument makes the popup focusable, so it takes key and touch focus, and back
        // closes it.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.popAnims);
        // Outside touches are allowed to dismiss the popup, and a fully transparent background is
        // set alongside them.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));

        // popWindow消失监听方法
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (type == 0) {
                    arrowAnim(false, iv_dept);
                    tv_dept.setTextColor(getResources().getColor(R.color.black_text));
                } else {
                    arrowAnim(false, iv_room);
                    tv_room.setTextColor(getResources().getColor(R.color.black_text));
                }
                layoutView.setVisibility(View.GONE);
            }
        });

        return popWindow;
    }

    /**
     * 筛选科室
     */
    private void initViewGrade(View view) {
        // The copy freezes the order, so position from the click maps straight to a name in
        // grades.
        final List<String> grades = new ArrayList<>(deptFilterNames);
        deptFilterAdater = new FilterAdapter(baseContext, grades, 1);
        // This replaces the placeholder adapter from initFilter, so the current choice resets to
        // "全部科室" when the popup is first built.
        deptFilterAdater.setCurrentFilter("全部科室");
        lv_deptFilter = (ListView) view.findViewById(R.id.list);

        lv_deptFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String str2 = grades.get(position);
                // Re-selecting the active entry only closes the popup and skips a needless
                // refilter.
                if (deptFilterAdater.getCurrentFilter().equals(str2)) {
                    popView_dept.dismiss();
                    return;
                }

                deptFilterAdater.setCurrentFilter(str2);
                tv_dept.setText(str2);
                deptFilterAdater.notifyDataSetChanged();
                popView_dept.dismiss();
                // 筛选
                filterRoom(str2, roomTypeFilterAdater.getCurrentFilter());

            }
        });
        lv_deptFilter.setAdapter(deptFilterAdater);
    }

    /**
     * 房型筛选
     */
    private void initViewCategory(View view) {
        final List<String> categorys = new ArrayList<>(roomTypeFilterNames);
        lv_roomTypeFilter = (ListView) view.findViewById(R.id.list);
        roomTypeFilterAdater = new FilterAdapter(baseContext, categorys, 1);
        roomTypeFilterAdater.setCurrentFilter("全部房型");
        lv_roomTypeFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String str1 = categorys.get(position);
                if (roomTypeFilterAdater.getCurrentFilter().equals(str1)) {
                    popView_room.dismiss();
                    return;
                }
                roomTypeFilterAdater.notifyDataSetChanged();
                tv_room.setText(str1);
                roomTypeFilterAdater.setCurrentFilter(str1);
                popView_room.dismiss();
                // 筛选
                filterRoom(deptFilterAdater.getCurrentFilter(), str1);
            }
        });
        lv_roomTypeFilter.setAdapter(roomTypeFilterAdater);
    }


    /**
     * The sets are only added to, never cleared. Each task result calls this once, and the sets
     * drop repeats, so nothing is listed twice. With no data, room types fall back to the full
     * cached list, and only "全部科室" is offered for departments.
     */
    public void initFilter() {
        deptFilterNames.add("全部科室");
        roomTypeFilterNames.add("全部房型");
        if (!StringUtils.isEmpty(list)) {
            for (int j = 0; j < list.size(); j++) {
                deptFilterNames.add(list.get(j).localDeptName);
                for (int i = 0; i < list.get(j).details.size(); i++) {
                    BedDetailVo vo = list.get(j).details.get(i);
                    String roomName = ModelCache.getInstance().getRoomtTypeStr(vo.roomType);
                    // Codes with no cached name produce an empty string and are left out of the
                    // filter.
                    if (!TextUtils.isEmpty(roomName)) {
                        roomTypeFilterNames.add(roomName);
                    }
                }
            }
        } else {
            List<ChoiceItem> roomTypeList = ModelCache.getInstance().getRoomTypeList();
            for (ChoiceItem vo : roomTypeList) {
                roomTypeFilterNames.add(vo.itemName);
            }
        }

        // Placeholder adapters exist so that filterRoom can read both current filters before
        // either popup has been built.
        deptFilterAdater = new FilterAdapter();
        deptFilterAdater.setCurrentFilter("全部科室");
        roomTypeFilterAdater = new FilterAdapter();
        roomTypeFilterAdater.setCurrentFilter("全部房型");

    }

    public GetDataTask getDataTask;

    /**
     * 获取病床信息
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<BedVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<BedVo>> doInBackground(Void... params) {
            // The service takes a positional argument list; here it has a single map carrying the
            // hospital's orgId.
            List<Object> objList = new ArrayList<Object>();
            Map<String, String> map = new HashMap<String, String>();
            map.put("orgId", hosVo.orgId);
            objList.add(map);
            return HttpApi.parserArray(BedVo.class, "*.jsonRequest",
                    "hcn.bedService", "queryBedsList", objList);
        }

        @Override
        protected void onPostExecute(ResultModel<List<BedVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // statue 1 marks success. Every branch below calls initFilter, so the filter headers
            // get their "全部…" entries even when loading fails or returns nothing.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // Hospital-wide totals come from the first result element, which also carries
                    // the department list.
                    tv_all.setText("" + result.list.get(0).totalBeds);
                    tv_free.setText("" + result.list.get(0).emptyBeds);

                    if (result.list.get(0).deptList != null) {
                        // list is replaced rather than filled, so currentFilterList from an
                        // earlier filter no longer refers to it.
                        list = result.list.get(0).deptList;
                        initFilter();
                        bedAdapter.refresh(list);
                        // Opening group 0 shows the first department's beds straight away; this
                        // branch is only reached with a non-null deptList.
                        expand_bed.expandGroup(0);
                    } else {
                        initFilter();
                    }
                } else {
                    initFilter();
                    Toast.makeText(baseContext, "暂无床位可查询", Toast.LENGTH_SHORT).show();
                }
            } else {
                initFilter();
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls must pair up across onResume and onPause for the page's
        // analytics timing.
        MobclickAgent.onPageStart("BedActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BedActivity");
        MobclickAgent.onPause(baseContext);
    }
}

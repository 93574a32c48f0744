/*
 * Shows a list of hospitals for booking appointments, fetched from a remote service using the
 * device position when location permission is granted. The list can be filtered by level and by
 * type through two drop-down popups and sorted by distance. Loaded records are grouped into level
 * and type maps that later filters read. Tapping a hospital first checks its service properties,
 * then asks for its campuses and opens the web page, department screen or campus picker. The host
 * activity must be AppointMainActivity, because several paths cast getActivity() to it.
 */
package com.dallavan.mhealthp.zhuhai.fragment.appoint;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointRuleActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.ApponitWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.ChooseHosAreaActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.DeptInHosActivity;
import com.dallavan.mhealthp.zhuhai.adapter.FilterAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointMainHosAdater;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment2;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.HosAreaVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMSelectHospitalVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMServicePropertysVo;
import com.dallavan.mhealthp.zhuhai.util.CustomProgressDialog;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.PositionUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

public class AppointHosFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Distance sort state: 0 means not sorted yet, 1 ascending and 2 descending; filterHos
     * re-sorts its result only when this is not 0.
     */
    private int distanceType;
    private ImageView iv_grade, iv_distance, iv_category;
    private RelativeLayout rl_grade, rl_category;
    private TextView tv_grade, tv_category;

    ListView lv_gradefilter, lv_categoryfilter;

    FilterAdapter gradefilterAdater, categoryfilterAdater;

    View layoutView;
    private LinearLayout ll_filter;
    /**
     * Org ids from local department history, filled once by isHis and never refreshed afterwards.
     */
    private List<String> hisId;

    /**
     * Both popups are built once in findView and then reused, so their filter adapters exist
     * before any filterHos call reads them.
     */
    private PopupWindow popView_grade, popView_category;

    private AppointMainHosAdater adapter;
    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    /**
     * findView must run before initData, because initData starts the location and network work
     * whose callbacks fill the adapter that findView creates.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView =inflater.inflate(R.layout.fragment_appoint_hos,container,false);
        findView();
        initData();
        return mainView;
    }

    /**
     * Binds views, attaches the hospital list adapter and wires click handling for the sort bar
     * and the list rows.
     */
    private void findView() {
        layoutView = mainView.findViewById(R.id.layoutView);
        iv_grade = (ImageView) mainView.findViewById(R.id.iv_grade);
        iv_category = (ImageView) mainView.findViewById(R.id.iv_category);
        ll_filter = (LinearLayout) mainView.findViewById(R.id.ll_filter);
        rl_grade = (RelativeLayout) mainView.findViewById(R.id.rl_grade);
        iv_distance = (ImageView) mainView.findViewById(R.id.iv_distance);
        rl_category = (RelativeLayout) mainView.findViewById(R.id.rl_category);
        tv_grade = (TextView) mainView.findViewById(R.id.tv_grade);
        tv_category = (TextView) mainView.findViewById(R.id.tv_category);
        lv_hospitals = (ListView) mainView.findViewById(R.id.lv_hospitals);
        adapter = new AppointMainHosAdater(baseContext,R.layout.item_appoint_main_hos);
        lv_hospitals.setAdapter(adapter);

        // Passing false builds each popup and its filter adapter without showing it; filterHos
        // later reads both adapters and needs them to exist.
        showPopupWindow(false,0);
        showPopupWindow(false,1);

        mainView.findViewById(R.id.tv_appoint_rule).setOnClickListener(this);
        mainView.findViewById(R.id.rl_distance).setOnClickListener(this);
        ((View)rl_grade).setOnClickListener(this);
        ((View)rl_category).setOnClickListener(this);
        lv_hospitals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row opens the hospital only when isCanIntent allows it; otherwise a notice
                // dialog is shown and no campus request is made.
                HosVo item = (HosVo) adapter.getItem(position);
                if (isCanIntent(item)) {
                    queryHospitalAreaByOrgId(item);
                }
            }
        });
    }

    /**
     * 是否可以进入.医院对接服务属性有特殊提示则弹出提示，没有继续进行
     *
     * @param item
     * @return
     */
    private boolean isCanIntent(HosVo item) {
        // Scans the service properties in order and stops at the first one whose code equals the
        // fixed code; that property's data text becomes the dialog message and entry is refused. A
        // null or empty property list lets the hospital open.
        if (item.servicePropertys != null && item.servicePropertys.size() > 0) {
            for (int i = 0; i < item.servicePropertys.size(); i++) {
                PMServicePropertysVo model = item.servicePropertys.get(i);
                if ("010110".equals(model.exPropertyCode)) {
                    ((AppointMainActivity)getActivity()).showDialog("温馨提示", model.exPropertyData, "确定", "", null, null);
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Kept as a field so the runtime permission request is tied to the host activity.
     */
    private RxPermissions rxPermissions;

    /**
     * On API 23 and up, location permission is asked for at runtime; below that it is granted at
     * install, so location starts directly.
     */
    private void initData() {
        rxPermissions = new RxPermissions(getActivity());

        if (Build.VERSION.SDK_INT >= 23) {
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        // 已获取权限
                        initLocation();
                    } else {
                        // With the permission refused, the list is still requested, with "0" sent
                        // for both coordinates, so hospitals load without a real position.
                        showLoadingDialog();
                        getHoaList("0", "0");
                    }
                }
            });
        } else {
            initLocation();
        }

    }

    /**
     * Opens the department screen, passing the whole HosVo under the "hosVo" extra.
     */
    public void itemClick(HosVo model) {
        Intent it = new Intent(baseContext, DeptInHosActivity.class);
        it.putExtra("hosVo", model);
        startActivity(it);
    }

    private ListView lv_hospitals;
    /**
     * Full hospital list after grouping and ordering by dealData; filterHos falls back to it when
     * no level or type narrows the choice.
     */
    public List<HosVo> hosVoList = new ArrayList<>();

    /**
     * The dialog is shown before the position request, and getHoaList's callbacks close it. Only
     * the coordinate callback is used: it turns both doubles into strings by concatenation and
     * passes them to getHoaList.
     */
    public void initLocation() {

        showLoadingDialog();

        PositionUtil positionUtil = new PositionUtil(mContext);
        positionUtil.setCallback(new PositionUtil.positionCallback() {
            @Override
            public void getLatitudeAndLLongitude(double latitude, double longitude) {

                getHoaList(latitude + "", longitude + "");
            }

            @Override
            public void getAddress(Address address) {

            }

            @Override
            public void getPoi(List<Poi> poiList) {

            }
        });
        positionUtil.getPosition();
    }

    /**
     * Grade and category taps are refused while the first load is in progress, because the filter
     * lists are still empty then.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_category:
                if (isLoading) {
                    Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG).show();
                    return;
                }
                showPopupWindow(true, 1);
                break;
            case R.id.rl_distance:
                // The first tap moves from unsorted (0) to ascending (1), and later taps switch
                // between 2 and 1. So the taps go 0→1→2→1→2.
                if (distanceType == 0) {
                    distanceType = 1;
                } else if (distanceType == 1) {
                    distanceType = 2;
                } else if (distanceType == 2) {
                    distanceType = 1;
                }
                if (distanceType == 1) { // 升序
                    iv_distance.setBackgroundResource(R.drawable.re_icon_sort_asc);
                } else {// 降序
                    iv_distance.setBackgroundResource(R.drawable.re_icon_sort_desc);
                }
                // The adapter's current list is sorted in place and set back, so the distance
                // order applies to the filtered view now shown.
                adapter.setmList(sortDistance(adapter.getmList(), distanceType));
                break;
            case R.id.rl_grade:
                if (isLoading) {
                    Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG).show();
                    return;
                }
                showPopupWindow(true, 0);
                break;
            case R.id.tv_appoint_rule://预约须知
                Intent intent = new Intent(baseContext, AppointRuleActivity.class);
                intent.putExtra("orgId", "");
                intent.putExtra("from", "appointruleactivity");
                startActivityForResult(intent, 9);
                break;
        }
    }

    /**
     * Sorts the given list in place and returns the same list. Each distance must parse as a
     * double. sortType 1 puts smaller distances first and any other value puts larger first; for
     * example "2.5" and "0.8" become [0.8, 2.5] with 1 and [2.5, 0.8] with 2.
     */
    private List<HosVo> sortDistance(List<HosVo> models, final int sortType) {
        Collections.sort(models, new Comparator<HosVo>() {
            @Override
            public int compare(HosVo model1, HosVo model2) {
                double score1 = Double.parseDouble(model1.distance);
                double score2 = Double.parseDouble(model2.distance);

                if (sortType == 1) {
                    if (score1 > score2) {
                        return 1;
                    }
                    if (score1 < score2) {
                        return -1;
                    }
                } else {
                    if (score1 > score2) {
                        return -1;
                    }
                    if (score1 < score2) {
                        return 1;
                    }
                }
                return 0;
            }
        });

        return models;
    }

    /**
     * 弹出popupwindow
     *
     * @param open
     */
    private void showPopupWindow(boolean open, int type) {
        // Type 0 selects the grade popup and any other value the category popup. The popup is
        // created on first use, and only when open is true is it shown under the filter bar, with
        // its arrow turned and its label highlighted.
        if (type == 0) {
            if (popView_grade == null) {
                popView_grade = createPopWindow(type);
            }
            if (open) {
                arrowAnim(open, iv_grade);
                popView_grade.showAsDropDown(ll_filter);
                tv_grade.setTextColor(getResources().getColor(R.color.themeColor));
            }
        } else {
            if (popView_category == null) {
                popView_category = createPopWindow(type);
            }
            if (open) {
                arrowAnim(open, iv_category);
                popView_category.showAsDropDown(ll_filter);
                tv_category.setTextColor(getResources().getColor(R.color.themeColor));
            }
        }
    }

    /**
     * popupwindow 箭头动画
     *
     * @param open
     */
    private void arrowAnim(boolean open, ImageView tvFilter) {
        // Opening turns the arrow from 0 to 180 degrees, and the dim overlay appears only once
        // that animation ends. Closing turns it back from 180 to 0 and leaves the overlay to the
        // popup's dismiss listener.
        if (open) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(tvFilter, "rotation", 0, 180);
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    ViewHelper.setAlpha(layoutView, 0.5F); // 设置View选中的透明度
                    layoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            anim.start();
        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(tvFilter, "rotation", 180, 0);
            anim.start();
        }

    }

    /**
     * Inflates the shared filter layout and fills it with grade or category choices by type. The
     * popup is full width and focusable, and a transparent background drawable is set so outside
     * touches can dismiss it. On dismiss the matching arrow turns back, the label colour is reset
     * and the overlay is hidden.
     */
    public PopupWindow createPopWindow(final int type) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_hos_filter, null);
        if (type == 0) {
            initViewGrade(view);
        } else {
            initViewCategory(view);
        }

        // 创建一个PopuWidow对象
        final PopupWindow pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (type == 0) {
                    arrowAnim(false, iv_grade);
                    tv_grade.setTextColor(getResources().getColor(R.color.black_text));
                } else {
                    arrowAnim(false, iv_category);
                    tv_category.setTextColor(getResources().getColor(R.color.black_text));
                }
                layoutView.setVisibility(View.GONE);
            }
        });
        return pop;
    }

    /**
     * Hospitals grouped by raw level code and by raw nature code, rebuilt by dealData; filterHos
     * looks up a ChoiceItem index in them.
     */
    private Map<String, List<HosVo>> HosLevelmap,HosNaturemap;

    /**
     * These same list objects are handed to the filter adapters when the popups are built in
     * findView, before dealData adds the "all" entry and the loaded names.
     */
    private List<String> levelFilters = new ArrayList<>(); // 筛选项等级目录
    private List<String> natureFilters = new ArrayList<>(); // 筛选项类型目录

    /**
     * Picking the entry already selected only closes the popup. A new pick stores it as the
     * current grade, copies it to the label, redraws the list, closes the popup and refilters with
     * the grade as the driving choice.
     */
    private void initViewGrade(View view) {
        final List<String> filters = levelFilters;
        lv_gradefilter = (ListView) view.findViewById(R.id.list);
        gradefilterAdater = new FilterAdapter(baseContext, filters, 1);
        gradefilterAdater.setCurrentFilter("全部等级");
        lv_gradefilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String currentFilter = filters.get(position);
                if (gradefilterAdater.getCurrentFilter().equals(currentFilter)) {
                    popView_grade.dismiss();
                    return;
                } else {
                    gradefilterAdater.setCurrentFilter(currentFilter);
                    if ("全部等级".equals(currentFilter)) {
                        tv_grade.setText("全部等级");
                    } else {
                        tv_grade.setText(currentFilter);
                    }
                    gradefilterAdater.notifyDataSetChanged();
                    popView_grade.dismiss();
                    filterHos(0);
                }
            }
        });
        lv_gradefilter.setAdapter(gradefilterAdater);
    }

    /**
     * Works like the grade popup but on type names; the choice is stored after the adapter refresh
     * and the label update, and the refilter uses type as the driving choice.
     */
    private void initViewCategory(View view) {
        final List<String> filters = natureFilters;
        lv_categoryfilter = (ListView) view.findViewById(R.id.list);
        categoryfilterAdater = new FilterAdapter(baseContext, filters, 1);
        categoryfilterAdater.setCurrentFilter("全部类型");
        lv_categoryfilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String currentFilter = filters.get(position);
                if (categoryfilterAdater.getCurrentFilter().equals(currentFilter)) {
                    popView_category.dismiss();
                    return;
                } else {
                    categoryfilterAdater.notifyDataSetChanged();
                    if ("全部类型".equals(currentFilter)) {
                        tv_category.setText("全部类型");
                    } else {
                        tv_category.setText(currentFilter);
                    }
                    categoryfilterAdater.setCurrentFilter(currentFilter);

                    popView_category.dismiss();
                    filterHos(1);
                    // filter by the category.
                }
            }
        });
        lv_categoryfilter.setAdapter(categoryfilterAdater);
    }

    /**
     * When both choices are "all", the full list is shown as is. Otherwise type says which choice
     * was just made: its map bucket is taken (or the full list if the name has no ChoiceItem),
     * then narrowed by the other choice when that one is set. For example, choosing a level with
     * type left at "all" shows just that level's bucket, re-sorted by distance when distanceType
     * is not 0. A missing bucket leaves models null and skips the second filter.
     */
    private void filterHos(int type) {
        String currentCateGry = categoryfilterAdater.getCurrentFilter();
        String currrentGrade  = gradefilterAdater.getCurrentFilter();
        List<HosVo> models = null;
        List<HosVo> distanceModels = null;
        if ("全部类型".equals(currentCateGry) && "全部等级".equals(currrentGrade)) {
            models = hosVoList;
            adapter.setmList(models);
        } else {
            ChoiceItem gradeItem = ModelCache.getInstance().getFullLevelByName(currrentGrade);
            ChoiceItem cateGryItem = ModelCache.getInstance().getNatureByName(currentCateGry);

            if (type == 0) {  // 点击医院等级
                if (gradeItem != null) {
                    models = HosLevelmap.get(gradeItem.index);
                } else {
                    models = hosVoList;
                }

                if (!"全部类型".equals(currentCateGry) && models != null && cateGryItem != null) { // 都进行了点击。
                    distanceModels = new ArrayList<>();
                    for (HosVo model : models) {
                        if (cateGryItem.index.equals(model.nature)) {
                            distanceModels.add(model);
                        }
                    }
                    if(distanceType != 0){
                        distanceModels = sortDistance(distanceModels, distanceType);
                    }
                    adapter.setmList(distanceModels);
                } else {
                    if(distanceType != 0){
                        models = sortDistance(models, distanceType);
                    }
                    adapter.setmList(models);
                }
            } else {
                if (cateGryItem != null) {
                    models = HosNaturemap.get(cateGryItem.index);
                } else {
                    models = hosVoList;
                }

                if (!"全部等级".equals(currrentGrade) && models != null && gradeItem != null) { // 都进行了点击。
                    distanceModels = new ArrayList<>();
                    for (HosVo model : models) {
                        if (gradeItem.index.equals(model.level)) {
                            distanceModels.add(model);
                        }
                    }
                    if(distanceType != 0){
                        distanceModels = sortDistance(distanceModels, distanceType);
                    }
                    adapter.setmList(distanceModels);
                } else {
                    if(distanceType != 0){
                        models = sortDistance(models, distanceType);
                    }
                    adapter.setmList(models);
                }

            }
        }

    }


    /**
     * 处理数据格式为分类数据。
     *
     * @param datas
     * @return
     */
    private List<HosVo> dealData(List<HosVo> datas) {
        // Both maps are rebuilt on each call. Only hospitals whose level starts with "1", "2" or
        // "3" are kept; those with a null level or another first character leave the result.
        // Buckets are joined 3, then 2, then 1, each sorted by descending numeric level. For
        // example, levels 31, 11, 23, 33 become 33, 31, 23, 11.
        HosLevelmap = new HashMap<>();
        HosNaturemap = new HashMap<>();

        List<HosVo> orderList = new ArrayList<>();
        List<HosVo> orderList3 = new ArrayList<>();
        List<HosVo> orderList2 = new ArrayList<>();
        List<HosVo> orderList1 = new ArrayList<>();
        for (HosVo model : datas) {
            if (model.level != null) {
                if (model.level.startsWith("1")) {

                    orderList1.add(model);
                }
                if (model.level.startsWith("2")) {
                    orderList2.add(model);
                }
                if (model.level.startsWith("3")) {
                    orderList3.add(model);
                }
            }
        }
        sort(orderList1);
        sort(orderList2);
        sort(orderList3);
        orderList.addAll(orderList3);
        orderList.addAll(orderList2);
        orderList.addAll(orderList1);

        // The maps are filled from the ordered list, so every bucket keeps that
        // highest-level-first order; empty level or nature codes are left out of their map.
        for (HosVo model : orderList) {
            if (!StringUtil.isEmpty(model.level)) {
                if (HosLevelmap.containsKey(model.level)) {
                    HosLevelmap.get(model.level).add(model);
                } else {
                    List<HosVo> gradeModels = new ArrayList<>();
                    gradeModels.add(model);
                    HosLevelmap.put(model.level, gradeModels);
                }
            }

            if (!StringUtil.isEmpty(model.nature)) {
                if (HosNaturemap.containsKey(model.nature)) {
                    HosNaturemap.get(model.nature).add(model);
                } else {
                    List<HosVo> cateGryModels = new ArrayList<>();
                    cateGryModels.add(model);
                    HosNaturemap.put(model.nature, cateGryModels);
                }
            }
        }

        // Level names follow the ordered list, so the grade popup lists higher levels first after
        // the "all" entry.
        levelFilters.add("全部等级");
        levelFilters.addAll(getLevels(orderList));

        List<String> levels = new ArrayList<>();
        for (String level : levelFilters) {
            levels.add(ModelCache.getInstance().getHosNatureStr(level));
        }
        natureFilters.add("全部类型");
        // Type names come from the raw input and a HashSet, so their order in the popup is not
        // fixed.
        natureFilters.addAll(getNatures(datas));

        orderList3.clear();
        orderList2.clear();
        orderList1.clear();
        System.gc();

        return orderList;
    }

    /**
     * Maps each level code to its display string and keeps the first time each non-empty string
     * appears, in input order. A linear scan drops duplicates; for example, codes that map to A,
     * B, A give [A, B].
     */
    public List<String> getLevels(List<HosVo> models) {
        List<String> strings = new ArrayList<>();
        for (HosVo model : models) {
            String levelStr = ModelCache.getInstance().getHosFullLevelStr(model.level);
            if (levelStr == null || levelStr.equals("")) {

            } else {
                boolean had = false;
                if (strings.size() > 0) {
                    for (String levelStr2 : strings) {
                        if (levelStr2.equals(levelStr)) {
                            had = true;
                        }
                    }
                }
                if (had) {

                } else {
                    strings.add(levelStr);
                }
            }
        }
        return strings;
    }

    /**
     * Turns nature codes into display strings and drops null or empty results; the set also drops
     * duplicates.
     */
    public Set<String> getNatures(List<HosVo> models) {
        Set<String> set = new HashSet<>();
        for (HosVo model : models) {
            String levelStr = ModelCache.getInstance().getHosNatureStr(model.nature);// 医院性质
            if (levelStr == null || levelStr.equals("")) {

            } else {
                set.add(levelStr);
            }
        }
        return set;
    }

    /**
     * Sorts in place by level parsed as an int, highest first, so every level must be a numeric
     * string; equal levels compare as 0 and keep their order, since Collections.sort is stable.
     */
    private List<HosVo> sort(List<HosVo> models) {
        Collections.sort(models, new Comparator<HosVo>() {
            @Override
            public int compare(HosVo model1, HosVo model2) {
                int score1 = Integer.parseInt(model1.level);
                int score2 = Integer.parseInt(model2.level);

                // 按等级降序排列
                if (score1 > score2) {
                    return -1;
                }
                if (score1 < score2) {
                    return 1;
                }
                return 0;
            }
        });
        return models;
    }

    /**
     * The first call loads the org ids of locally saved history departments; later calls check
     * only that cached list.
     */
    public boolean isHis(String orgId) {
        if (hisId == null) {
            hisId = new ArrayList<>(3);
            List<DeptModelVo> hisDepts = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
            for (int i = 0; i < hisDepts.size(); i++) {
                hisId.add(hisDepts.get(i).orgId);
            }
        }
        return hisId.contains(orgId);

    }

    public CustomProgressDialog customProgressDialog;

    /**
     * Creates the progress dialog on first use and reuses the same instance on later calls.
     */
    public void showLoadingDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(getActivity(), R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
            customProgressDialog.show();
        }
        customProgressDialog.show();
    }


    public void closeLoadingDialog() {
        if (customProgressDialog != null) {
            customProgressDialog.cancel();
        }
    }
    /**
     * True from creation until the first hospital request ends, in success or error; the grade and
     * category taps read it.
     */
    private boolean isLoading = true;
    /**
     * Sends four values to the service: two fixed values, then longitude, then latitude, in that
     * order. Success closes the dialog and shows the data when the list is not empty, or a toast
     * when it is null or empty; an error closes the dialog and shows the message.
     */
    private void getHoaList(final String latitude, final String longitude) {

        List<Object> params = new ArrayList<>();
        params.add("hcn.zhuhai");
        params.add("0101");
        params.add(longitude);
        params.add(latitude);

        HttpUtils.addSubscriptionPost(1, "hcn.serviceOpen", "getOrgByServiceCodeByHasCode", params,
                new HttpSubscriber<JsonResultVo<List<PMSelectHospitalVo>>>() {

                    @Override
                    protected void onLoadError(String msg) {
                        isLoading = false;
                        closeLoadingDialog();
                        showToast(msg);
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<List<PMSelectHospitalVo>> jsonResultVo) {
                        closeLoadingDialog();
                        isLoading = false;
                        if (jsonResultVo != null && jsonResultVo != null && jsonResultVo.getData() != null && jsonResultVo.getData().size() > 0) {
                            showData(jsonResultVo.getData());
                        } else {
                            Toast.makeText(baseContext, "暂无开通预约挂号的医院", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 根据机构orgid，获取院区。
     */
    private void queryHospitalAreaByOrgId(final HosVo hosVo) {

        // Asks for the campuses of one org id. With exactly one campus, its code goes onto hosVo,
        // and two fixed org ids open a web page while all others open the department screen. With
        // several campuses the list goes to the campus picker, and an empty result shows a toast.
        showLoadingDialog();
        List<Object> params = new ArrayList<>();
        Map<String, Object> hospitalAreaVo = new HashMap<>();
        hospitalAreaVo.put("orgId", hosVo.orgId);
        params.add(hospitalAreaVo);

        HttpUtils.addSubscriptionPost(1, "hcn.hospitalAreaService", "queryHospitalAreaByOrgId", params,
                new HttpSubscriber<JsonResultVo<List<HosAreaVo>>>() {

                    @Override
                    protected void onLoadError(String msg) {
                        closeLoadingDialog();
                        showToast(msg);
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<List<HosAreaVo>> jsonResultVo) {
                        closeLoadingDialog();
                        if (jsonResultVo != null && jsonResultVo.getData() != null && jsonResultVo.getData().size() > 0) {
                            if (jsonResultVo.getData().size() == 1) {
                                hosVo.hospitalAreaCode = jsonResultVo.getData().get(0).getHospitalAreaCode();
                                // 这两家机构走网页挂号
                                if (hosVo.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")||hosVo.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {
                                    // The query string carries the org id, the stored access
                                    // token, the hospital fields and the campus code, joined as
                                    // they are with no encoding.
                                    String url = "https://portal.example/wechat/wx_hcn-v2.html#/depart-select?orgid="+ hosVo.orgId+"&token="+ LocalDataUtil.getInstance().getAccessToken()+"&fullName="+ hosVo.fullName+"&address="+
                                            hosVo.address+"&level="+ hosVo.level+"&avatarField="+ hosVo.avatarField+"&hospitalAreaCode="+ hosVo.hospitalAreaCode;
                                    // mpiId is added only when the fragment is still attached and
                                    // the host activity holds one.
                                    if(getActivity()!=null){
                                        if(((AppointMainActivity)getActivity()).mpiId!=null){
                                            url = url + "&mpiId="+((AppointMainActivity)getActivity()).mpiId;
                                        }
                                    }

                                    Intent intent = new Intent(baseContext, ApponitWebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("orgId", hosVo.orgId);
                                    startActivity(intent);
                                } else {
                                    itemClick(hosVo);
                                }
                            } else {
                                // 跳转选择院区。
                                List<HosAreaVo> hosAreaVoList = jsonResultVo.getData();
                                Intent intent = new Intent(baseContext, ChooseHosAreaActivity.class);
                                // The campus list is passed as Serializable together with the
                                // hospital and, when present, mpiId.
                                intent.putExtra("hosAreaVoList", (Serializable) hosAreaVoList);
                                intent.putExtra("hosVo", hosVo);
                                if(getActivity()!=null){
                                    if(((AppointMainActivity)getActivity()).mpiId!=null){
                                        intent.putExtra("mpiId", ((AppointMainActivity)getActivity()).mpiId);
                                    }
                                }

                                startActivity(intent);
                            }
                        } else {
                            showToast("暂无可预约院区");
                        }
                    }
                });
    }

    /**
     * Copies each received record into a new HosVo and flags the first one in server order as
     * isLately, before dealData reorders them. The list is then replaced by dealData's grouped,
     * level-ordered result and handed to the adapter; records with other level prefixes are
     * dropped there.
     */
    public void showData(List<PMSelectHospitalVo> datas) {
        for (int i = 0; i < datas.size(); i++) {
            HosVo model = new HosVo();
            model.fullName = datas.get(i).fullName;
            model.orgId = datas.get(i).orgId;
            model.regPhone = datas.get(i).regPhone;
            model.contactNo = datas.get(i).contactNo;
            model.level = datas.get(i).level;
            model.nature = datas.get(i).nature;
            model.address = datas.get(i).address;
            model.distance = datas.get(i).distance;
            model.avatarField = datas.get(i).avatarField;
            model.customLabel = datas.get(i).customLabel;
            model.functionLabel = datas.get(i).functionLabel;
            model.servicePropertys = datas.get(i).servicePropertys;
            if (i == 0)
                model.isLately = true;
            hosVoList.add(model);
        }
        hosVoList = dealData(hosVoList);
        adapter.setmList(hosVoList);
    }
}

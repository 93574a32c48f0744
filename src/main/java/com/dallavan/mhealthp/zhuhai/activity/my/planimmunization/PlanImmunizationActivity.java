/*
 * Shows the vaccination plan for one child in the logged-in user's family and lets the user switch
 * between children. On start, GetChildListTask fetches the family's children. On success it stores
 * the list, shows the first child's name and starts GetPatientImmunicationPlanListTask with that
 * child's mpiId. The plan task flags entries after the first not-yet-given dose, picks a row to
 * scroll to, hands the list to RecyclerViewAdapter and posts a Handler message that scrolls once
 * rows exist. The child drop-down popup and two EventBus events restart these tasks, while
 * childListVoList, lastMpiId and position carry state between the tasks, the popup and the
 * handler.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.planimmunization;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyAddActivity;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.event.PlanImmunizationAddEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshChildPlanEvent;
import com.dallavan.mhealthp.zhuhai.model.planimmuization.ChildListVo;
import com.dallavan.mhealthp.zhuhai.model.planimmuization.PlanImmunizationVo;
import com.dallavan.mhealthp.zhuhai.model.planimmuization.ReplaceVaccineVo;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;
import com.dallavan.mhealthp.zhuhai.util.SpanUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 计划免疫
 */
public class PlanImmunizationActivity extends BaseActivity implements View.OnClickListener {
    SwipeMenuRecyclerView recyclerview;//计划免疫列表
    RelativeLayout rlExchange;
    LinearLayout mainView;

    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Written inside the plan task's doInBackground before the request is sent, so it holds the
     * most recently requested child even when that request fails; RefreshChildPlanEvent reloads
     * this id.
     */
    private String lastMpiId;//上一次获取计划免疫的子女id
    RelativeLayout rlMoreChild;//更多的子女
    private View viewChildList;
    /**
     * Created once on the first drop-down opening and reused afterwards; its content view is
     * swapped for a fresh inflation each time it opens.
     */
    private PopupWindow popupWindowChildList;
    /**
     * Filled only when a child-list load succeeds and the first child has a non-empty mpiId; the
     * drop-down builds one row per entry, so a failed or skipped load leaves the previous list in
     * place.
     */
    private List<ChildListVo> childListVoList;
    TextView tvChildName;//主页面上的childName
    ImageView ivSelect;//下拉的图片按钮
    /**
     * Index of the plan row to scroll to, written by the plan task's onPostExecute and read later
     * by handler; a newer load overwrites it before a pending scroll fires.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_immunization);
        // Binding runs before findView, although findView then assigns each view itself with
        // findViewById.
        ButterKnife.bind(this);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的家庭儿童");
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

        recyclerview = findViewById(R.id.recyclerview);
        rlExchange = findViewById(R.id.rlExchange);
        mainView = findViewById(R.id.mainView);
        rlMoreChild = findViewById(R.id.rlMoreChild);
        tvChildName = findViewById(R.id.tvChildName);
        ivSelect = findViewById(R.id.ivSelect);
        // The adapter starts with no data and is attached before any load, so the list stays empty
        // until the plan task calls setDatas.
        recyclerViewAdapter = new RecyclerViewAdapter();
        recyclerViewAdapter.setOnItemClickListener(onItemClickListener);
        recyclerview.setAdapter(recyclerViewAdapter);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);

        rlMoreChild.setOnClickListener(this);

        // Registration pairs with the unregister in onDestroy; both subscriber methods run on the
        // main thread, so they can touch views and start AsyncTasks directly.
        EventBus.getDefault().register(this);//添加子女后通知页面更新子女列表

        // The first child-list load starts here; later reloads come only from
        // PlanImmunizationAddEvent.
        getChildListTask = new GetChildListTask();
        getChildListTask.execute();
    }

    @Override
    public void onClick(View v) {
        // Only rlMoreChild is registered with this listener, so the default branch is reached by
        // no shown view.
        switch (v.getId()) {
            case R.id.rlMoreChild://更多子女按钮 弹出子女列表
                showMoreChildPopWindow();
                break;
            default:

                break;
        }
    }

    private void showMoreChildPopWindow() {
        // The content view is inflated again on every call and is set as the PopupWindow's
        // content view. Rows added here land in the newly inflated layout.
        viewChildList = LayoutInflater.from(baseContext).inflate(R.layout.item_view_child_list, null);
        LinearLayout llChildList = viewChildList.findViewById(R.id.llChildList);
        // The first call creates the popup around the new view. Later calls act as a toggle: if
        // the popup is already open it is closed and the method returns without building any rows.
        if (popupWindowChildList == null) {
            popupWindowChildList = new PopupWindow(viewChildList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            if (popupWindowChildList.isShowing()) {
                ivSelect.setImageResource(R.drawable.arrow_white_up);
                popupWindowChildList.dismiss();
                return;
            }
            popupWindowChildList.setContentView(viewChildList);
        }

        //添加入口
        TextView tvAdd = viewChildList.findViewById(R.id.tvAdd);
        // The popup is dismissed before the add-family screen starts, and the intent carries
        // isPlanImmunization set to true.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowChildList.dismiss();
                Intent intent = new Intent(baseContext, MyFamilyAddActivity.class);
                intent.putExtra("isPlanImmunization", true);
                startActivity(intent);
            }
        });

        // With no children loaded, the popup shows only the add entry.
        if (childListVoList != null && childListVoList.size() > 0) {
            for (int i = 0; i < childListVoList.size(); i++) {
                View childItemView = LayoutInflater.from(baseContext).inflate(R.layout.child_list_textview, null);
                TextView tvContent = childItemView.findViewById(R.id.tvContent);
                View vLine = childItemView.findViewById(R.id.vLine);
                tvContent.setText(childListVoList.get(i).personName);

                llChildList.addView(childItemView);

                // The divider under the last row is hidden, so with three children only the first
                // two rows show a line.
                if (i == childListVoList.size() - 1) {
                    vLine.setVisibility(View.GONE);
                }

                // finalI captures the loop index for the click handler, and childListVoList is
                // read again at click time, so the click uses whatever list the field holds then.
                int finalI = i;
                childItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindowChildList.dismiss();
                        // Any plan load still running is cancelled before a new one starts for the
                        // chosen child; the name changes at once, before that child's data
                        // arrives.
                        AsyncTaskUtil.cancelTask(getPatientImmunicationPlanListTask);
                        getPatientImmunicationPlanListTask = new GetPatientImmunicationPlanListTask();

                        tvChildName.setText(childListVoList.get(finalI).personName);

                        getPatientImmunicationPlanListTask.execute(new String[]{childListVoList.get(finalI).mpiId});
                    }
                });
            }
        }

        // The arrow shows down while the popup is open; the dismiss listener set below resets it
        // to up on any close, whether from a row, the add entry, an outside tap or the toggle.
        ivSelect.setImageResource(R.drawable.arrow_white_down);
        // An empty background drawable combined with setOutsideTouchable lets a tap outside the
        // popup close it.
        popupWindowChildList.setBackgroundDrawable(new BitmapDrawable());
        popupWindowChildList.setOutsideTouchable(true);
        popupWindowChildList.showAsDropDown(rlMoreChild);

        popupWindowChildList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivSelect.setImageResource(R.drawable.arrow_white_up);
            }
        });
    }

    /**
     * 列表点击事件
     */
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        // Whole-row clicks do nothing here; taps on each row are handled by the listeners that
        // RecyclerViewAdapter.convert sets on llAll.
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int id) {
            switch (view.getId()) {

            }
        }

        // Returning false leaves long presses unconsumed.
        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            return false;
        }
    };


    /**
     * 获取子女列表，并加载第一个子女的计划免疫列表
     */
    class GetChildListTask extends AsyncTask<String, Object, ResultModel<List<ChildListVo>>> {
        /**
         * The loading dialog is skipped while the activity is finishing; onPostExecute closes it
         * either way.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<List<ChildListVo>> doInBackground(String... strings) {
            // The only request parameter is the logged-in user's userId; queryFamilyChildren on
            // pcn.immunityAppService runs off the main thread and is parsed into a list of
            // ChildListVo.
            List<Object> params = new ArrayList<Object>();
            params.add(AppApplication.loginUserVo.userId);
            return HttpApi2.parserArray(ChildListVo.class, "*.jsonRequest", "pcn.immunityAppService", "queryFamilyChildren", params);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ChildListVo>> result) {
            closeLoadingDialog();

            // A null result only closes the dialog. A statue of 1 means success; any other value
            // shows the result's own message through showToast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Only the first child is checked: when its mpiId is empty, nothing is
                        // shown, no plan loads and childListVoList is not updated, so the
                        // remaining children are not considered.
                        if (!TextUtils.isEmpty(result.list.get(0).mpiId)) {
                            tvChildName.setText(result.list.get(0).personName);

                            //获取并显示详情
                            childListVoList = result.list;
                            // The task is stored in the field so that the drop-down, the refresh
                            // event and onDestroy can cancel it.
                            getPatientImmunicationPlanListTask = new GetPatientImmunicationPlanListTask();

                            getPatientImmunicationPlanListTask.execute(new String[]{result.list.get(0).mpiId});
                        }
                    } else {
                        // A successful but empty list shows an empty-data toast and leaves the
                        // name, list and plan untouched.
                        ToastSingle.showToast(getApplicationContext(), "数据为空");
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }


    /**
     * 根据子女Id获取子女详情的计划免疫列表
     */
    class GetPatientImmunicationPlanListTask extends AsyncTask<String, Object, ResultModel<List<PlanImmunizationVo>>> {
        /**
         * The dialog opened here is closed first thing in onPostExecute, on success and on failure
         * alike.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<List<PlanImmunizationVo>> doInBackground(String... strings) {
            // strings[0] is the child's mpiId and the only request parameter.
            List<Object> params = new ArrayList<Object>();
            params.add(strings[0]);
            lastMpiId = strings[0];
            return HttpApi2.parserArray(PlanImmunizationVo.class, "*.jsonRequest", "pcn.immunityAppService", "queryImmunityVaccinePlanList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PlanImmunizationVo>> result) {
            closeLoadingDialog();

            // Every failure path hides the list with INVISIBLE, which keeps its space in the
            // layout, and leaves the old adapter data in place.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {

                        //如果list中有status为未接种的位置，则该位置之后的所有项都标记为头部项未接种

                        for (int i = 0; i < result.list.size(); i++) {
                            if (!TextUtils.equals(result.list.get(i).status, "0")) {//0代表未接种
                                continue;
                            } else {//检索到未接种的项
                                for (int j = i + 1; j < result.list.size(); j++) {//从下一项开始
                                    result.list.get(j).ifHeadNotDone = true;
                                }
                                break;
                            }
                        }

                        //遍历，算出时间差最小的位置，用于列表滚动
                        position = 0;
                        for (int i = 0; i < result.list.size(); i++) {
                            if (i + 1 == result.list.size())
                                break;
                            if (result.list.get(i).getTimeGap() < result.list.get(position).getTimeGap()) {
                                position = i;
                            }
                        }

                        // Rows are not laid out right after setDatas, so the scroll goes through
                        // handler, which keeps retrying every 500 ms until the RecyclerView has
                        // children.
                        recyclerViewAdapter.setDatas(result.list);
                        //延迟滚动到该位置，等待列表绘制
                        handler.sendEmptyMessageDelayed(0, 500);
                        recyclerview.setVisibility(View.VISIBLE);
                    } else {
                        ToastSingle.showToast(getApplicationContext(), "数据为空");
                        recyclerview.setVisibility(View.INVISIBLE);
                    }
                } else {
                    result.showToast(baseContext);
                    recyclerview.setVisibility(View.INVISIBLE);
                }
            } else {
                recyclerview.setVisibility(View.INVISIBLE);
            }
        }
    }


    //适配器
    static class RecyclerViewAdapter extends CommonAdapter<PlanImmunizationVo> {
        /**
         * No initial data; convert fills one item_plan_immunication row for each
         * PlanImmunizationVo.
         */
        public RecyclerViewAdapter() {
            super(R.layout.item_plan_immunication, null);
        }

        /**
         * Rows are recycled, so both branches set every text, colour, visibility and the llAll
         * listener on each bind; anything left unset would keep values from the item the row
         * showed before.
         */
        @Override
        protected void convert(ViewHolder holder, PlanImmunizationVo object, final int position) {
            TextView tvAgeStatus = holder.getView(R.id.tvAgeStatus);
            TextView tvMedicine = holder.getView(R.id.tvMedicine);
            TextView tvIsDone = holder.getView(R.id.tvIsDone);
            TextView tvTotal = holder.getView(R.id.tvTotal);
            TextView tvIsDelay = holder.getView(R.id.tvIsDelay);
            LinearLayout llReplaceImmunication = holder.getView(R.id.llReplaceImmunication);
            LinearLayout llAll = holder.getView(R.id.llAll);

            // Status 0 rows get highlighted colours, the start date and optional substitute
            // vaccines; every other status is greyed out and shows inoculationDate instead.
            final boolean isBefore = TextUtils.equals(object.status, "0");//0代表未接种

            if (isBefore) {
                // Dates are cut at the first space and their dashes become dots, so a yyyy-MM-dd
                // HH:mm:ss value shows as yyyy.MM.dd; this branch uses startDt and the other
                // branch uses inoculationDate.
                tvAgeStatus.setText(new SpanUtils()
                        .append(object.monthsAgeStr + " ").setForegroundColor(holder.getContext().getResources().getColor(R.color.money_color))
                        .append(object.startDt.split(" ")[0].replace("-", "."))
                        .setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text))
                        .create());

                tvMedicine.setText(object.vaccineName);
                tvMedicine.setTextColor(holder.getContext().getResources().getColor(R.color.black_text));

                // no and times form the dose count; for example, no 2 and times 3 reads as dose 2
                // of 3.
                tvTotal.setText("第" + object.no + "剂/共" + object.times + "剂");

                tvIsDone.setText(object.getIsDone());
                tvIsDone.setBackgroundResource(R.drawable.orange_corners);
                tvIsDone.setTextColor(holder.getContext().getResources().getColor(R.color.white));
                // The delay text is set only when getIsDelay() is non-empty. Otherwise it is
                // cleared.
                if (!TextUtils.isEmpty(object.getIsDelay())) {
                    tvIsDelay.setText("已延期" + object.getIsDelay() + "天");
                } else {
                    tvIsDelay.setText("");
                }

                final List<ReplaceVaccineVo> substitutableVaccineList = object.substitutableVaccineList;
                //动态添加可替代，自定义View
                llReplaceImmunication.removeAllViews();
                if (substitutableVaccineList != null && substitutableVaccineList.size() > 0) {
                    for (int i = 0; i < substitutableVaccineList.size(); i++) {
                        ReplaceVaccineVo replaceVaccineVo = substitutableVaccineList.get(i);
                        View itemView = LayoutInflater.from(holder.getContext()).inflate(R.layout.common_textview, null);
                        TextView tvContent = itemView.findViewById(R.id.tvContent);
                        View vLine = itemView.findViewById(R.id.vLine);

                        // Each substitute line shows a fixed label, the substitute's name and its
                        // dose count, with the name part in a size 12 font.
                        tvContent.setText(new SpanUtils()
                                .append("可替代疫苗：").setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text))
                                .append(replaceVaccineVo.subVaccineName + "    共" + replaceVaccineVo.times + "剂")
                                .setForegroundColor(holder.getContext().getResources().getColor(R.color.money_color)).setFontSize(12, true)
                                .create());

                        llReplaceImmunication.addView(itemView);
                    }

                    llReplaceImmunication.setVisibility(View.VISIBLE);


                    //全部事件
                    llAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (object.substitutableVaccineList != null && object.substitutableVaccineList.size() > 0) {
                                View commonReplaceView = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_view_replace_vaccine, null);
                                LinearLayout llReplaceVaccine = commonReplaceView.findViewById(R.id.llReplaceVaccine);
                                LinearLayout llBg = commonReplaceView.findViewById(R.id.llBg);
                                ScrollView scView = commonReplaceView.findViewById(R.id.scView);

                                // height counts 32dp units used to raise the popup above the row.
                                // With 1 to 3 substitutes it is size + 1, covering the planned
                                // vaccine plus the substitutes, so 2 substitutes give 3 units or
                                // 96dp. At 4 or more, the ScrollView is fixed at 124dp and height
                                // is capped at 4.
                                int height;
                                if (object.substitutableVaccineList.size() >= 4) {
                                    LinearLayout.LayoutParams scrollLp = (LinearLayout.LayoutParams) scView.getLayoutParams();
                                    scrollLp.height = DensityUtil.dip2px(holder.getContext(), 124);
                                    scView.setLayoutParams(scrollLp);
                                    height = 4;
                                } else {
                                    height = object.substitutableVaccineList.size() + 1;
                                }

                                // The popup width is the display width less 15dp on each side, and
                                // the popup is placed 15dp from the left edge, which leaves equal
                                // margins.
                                int width = ((WindowManager) holder.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                                int screenHeight = ((WindowManager) holder.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                                width = width - DensityUtil.dip2px(holder.getContext(), 15) * 2;

                                // A new PopupWindow is built on every tap and is not kept once
                                // this listener returns.
                                final PopupWindow popupWindowReplaceVaccine = new PopupWindow(commonReplaceView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

                                //普通项
                                View firstItemView = LayoutInflater.from(holder.getContext()).inflate(R.layout.common_textview_replace_vaccine, null);
                                TextView tvContent = firstItemView.findViewById(R.id.tvContent);
                                tvContent.setText(object.vaccineName);
                                firstItemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popupWindowReplaceVaccine.dismiss();
                                        if (TextUtils.isEmpty(object.vaccineId)) {
                                            return;
                                        }
                                        // MedicineDetailActivity receives the same six extras from
                                        // each of the four launch paths in this adapter.
                                        Intent intent = new Intent(holder.getContext(), MedicineDetailActivity.class);
                                        intent.putExtra("vaccineId", object.vaccineId);
                                        intent.putExtra("status", object.status);
                                        intent.putExtra("vaccineName", object.vaccineName);
                                        intent.putExtra("inoculationDate", object.inoculationDate);
                                        intent.putExtra("planId", object.planId);
                                        intent.putExtra("ifHeadNotDone", object.ifHeadNotDone);
                                        holder.getContext().startActivity(intent);
                                    }
                                });
                                llReplaceVaccine.addView(firstItemView);


                                //更多可替代疫苗
                                for (int i1 = 0; i1 < object.substitutableVaccineList.size(); i1++) {
                                    ReplaceVaccineVo replaceVaccineVo = object.substitutableVaccineList.get(i1);
                                    View itemView = LayoutInflater.from(holder.getContext()).inflate(R.layout.common_textview_replace_vaccine, null);
                                    TextView tvContent1 = itemView.findViewById(R.id.tvContent);
                                    tvContent1.setText(replaceVaccineVo.subVaccineName);
                                    View vLine = itemView.findViewById(R.id.vLine);
                                    // Only the last substitute entry loses its divider; the
                                    // planned-vaccine entry above it keeps the layout's default.
                                    if (i1 == (substitutableVaccineList.size() - 1)) {//如果是最后一项，把横线隐藏
                                        vLine.setVisibility(View.GONE);
                                    } else {
                                        vLine.setVisibility(View.VISIBLE);
                                    }
                                    int finalI1 = i1;
                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // This guard tests the planned vaccine's vaccineId,
                                            // not the substitute's; when it is empty the tap
                                            // returns and the popup stays open. The extras come
                                            // from the substitute, with relationId sent as planId,
                                            // while ifHeadNotDone comes from the planned row.
                                            if (TextUtils.isEmpty(object.vaccineId)) {
                                                return;
                                            }
                                            Intent intent = new Intent(holder.getContext(), MedicineDetailActivity.class);
                                            intent.putExtra("vaccineId", object.substitutableVaccineList.get(finalI1).subVaccineId);
                                            intent.putExtra("status", object.substitutableVaccineList.get(finalI1).status);
                                            intent.putExtra("vaccineName", object.substitutableVaccineList.get(finalI1).subVaccineName);
                                            intent.putExtra("inoculationDate", object.substitutableVaccineList.get(finalI1).inoculationDate);
                                            intent.putExtra("planId", object.substitutableVaccineList.get(finalI1).relationId);
                                            intent.putExtra("ifHeadNotDone", object.ifHeadNotDone);
                                            holder.getContext().startActivity(intent);

                                            // On this path the popup closes after the detail
                                            // screen has been started.
                                            popupWindowReplaceVaccine.dismiss();
                                        }
                                    });
                                    llReplaceVaccine.addView(itemView);
                                }
                                popupWindowReplaceVaccine.setBackgroundDrawable(new BitmapDrawable());
                                popupWindowReplaceVaccine.setOutsideTouchable(true);


                                //根据组件位置，弹框向上或向下
                                int[] location = new int[2];
                                llAll.getLocationInWindow(location);
                                // Upper half: the popup opens just below the row with dropbox1_bg.
                                // Lower half: it opens with dropbox_bg and is raised by height
                                // times 32dp, so 3 units put its top 96dp above the row's top.
                                if (screenHeight / 2 > location[1]) {//组件在屏幕上半部分，向下弹出
                                    llBg.setBackgroundResource(R.drawable.dropbox1_bg);
                                    popupWindowReplaceVaccine.showAtLocation(llAll, Gravity.NO_GRAVITY, DensityUtil.dip2px(holder.getContext(), 15), location[1] + llAll.getHeight());
                                } else {//根据item的位置，使弹框向上弹出
                                    llBg.setBackgroundResource(R.drawable.dropbox_bg);
                                    popupWindowReplaceVaccine.showAtLocation(llAll, Gravity.NO_GRAVITY, DensityUtil.dip2px(holder.getContext(), 15), location[1] - (height * DensityUtil.dip2px(holder.getContext(), 32)));
                                }
                            }
                        }
                    });

                } else {
                    // With no substitutes, the container is hidden and a row tap opens details for
                    // the planned vaccine, unless vaccineId is empty.
                    llReplaceImmunication.setVisibility(View.GONE);

                    llAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(object.vaccineId)) {
                                return;
                            }
                            Intent intent = new Intent(holder.getContext(), MedicineDetailActivity.class);
                            intent.putExtra("vaccineId", object.vaccineId);
                            intent.putExtra("status", object.status);
                            intent.putExtra("vaccineName", object.vaccineName);
                            intent.putExtra("inoculationDate", object.inoculationDate);
                            intent.putExtra("planId", object.planId);
                            intent.putExtra("ifHeadNotDone", object.ifHeadNotDone);
                            holder.getContext().startActivity(intent);
                        }
                    });
                }
            } else {//非未接种状态
                // Both the age text and the date are grey, and the date comes from inoculationDate
                // rather than startDt.
                tvAgeStatus.setText(new SpanUtils()
                        .append(object.monthsAgeStr + " ").setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_text))
                        .append(object.inoculationDate.split(" ")[0].replace("-", "."))
                        .setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_text))
                        .create());

                tvMedicine.setText(object.vaccineName);
                tvMedicine.setTextColor(holder.getContext().getResources().getColor(R.color.gray_text));

                tvTotal.setText("第" + object.no + "剂/共" + object.times + "剂");

                tvIsDone.setText(object.getIsDone());
                tvIsDone.setTextColor(holder.getContext().getResources().getColor(R.color.gray_text));
                // Replacing the badge background with plain white overrides the orange background
                // that a recycled status 0 row may still carry.
                tvIsDone.setBackgroundColor(holder.getContext().getResources().getColor(R.color.white));
                // As above, the delay text is cleared when there is no delay value.
                if (!TextUtils.isEmpty(object.getIsDelay())) {
                    tvIsDelay.setText("已延期" + object.getIsDelay() + "天");
                } else {
                    tvIsDelay.setText("");
                }

                // Only hidden here, not cleared; the next status 0 bind of this row clears it
                // before adding lines.
                llReplaceImmunication.setVisibility(View.GONE);

                llAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(object.vaccineId)) {
                            return;
                        }
                        Intent intent = new Intent(holder.getContext(), MedicineDetailActivity.class);
                        intent.putExtra("vaccineId", object.vaccineId);
                        intent.putExtra("status", object.status);
                        intent.putExtra("vaccineName", object.vaccineName);
                        intent.putExtra("inoculationDate", object.inoculationDate);
                        intent.putExtra("planId", object.planId);
                        intent.putExtra("ifHeadNotDone", object.ifHeadNotDone);
                        holder.getContext().startActivity(intent);
                    }
                });
            }


        }
    }

    /**
     * Adding a family member restarts the child-list load, which again selects the first child and
     * reloads that child's plan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershChildList(PlanImmunizationAddEvent e) {
        AsyncTaskUtil.cancelTask(getChildListTask);
        getChildListTask = new GetChildListTask();
        getChildListTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershChildList(RefreshChildPlanEvent e) {
        // Does nothing until some plan load has started and set lastMpiId.
        if (TextUtils.isEmpty(lastMpiId)) {
            return;
        }

        // The pending child-list load is cancelled before the plan reload starts, and the plan
        // task field is replaced without cancelling the previous plan task.
        AsyncTaskUtil.cancelTask(getChildListTask);
        getPatientImmunicationPlanListTask = new GetPatientImmunicationPlanListTask();
        getPatientImmunicationPlanListTask.execute(new String[]{lastMpiId});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both tasks are cancelled and the subscriber is unregistered, matching the setup done in
        // findView.
        AsyncTaskUtil.cancelTask(getPatientImmunicationPlanListTask);
        AsyncTaskUtil.cancelTask(getChildListTask);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Created on the main thread with the default constructor, so its messages run there. Each
     * message checks for laid-out children: with none it re-posts itself after 500 ms, otherwise
     * it smooth-scrolls to position as it stands at that moment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (recyclerview.getChildCount() == 0) {
                handler.sendEmptyMessageDelayed(0, 500);
            } else {
                recyclerview.smoothScrollToPosition(position);
            }
        }
    };


    /**
     * Both tasks are kept in fields so that a newer load replaces them and the event handlers and
     * onDestroy can cancel them.
     */
    private GetChildListTask getChildListTask;//查看子女列表的任务
    private GetPatientImmunicationPlanListTask getPatientImmunicationPlanListTask;//获取计划免疫的任务
}

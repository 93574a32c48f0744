/*
 * Lets the user pick consultation service items from a two-column list and returns the picks to
 * the calling screen. The left column lists service types, and the right column lists the services
 * of whichever type is highlighted. Items passed in by the caller are fetched together with the
 * catalogue in a background task and marked as selected. Each toggle on the right updates the
 * highlighted type's badge count, the confirm label and the selectMaps entry for that type.
 * Confirming merges all selectMaps entries into one list and finishes with RESULT_OK.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.CountView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.AllServiceItemVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceTypeVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;
import com.dallavan.mhealthp.zhuhai.view.MyActionbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The isSelected flags live on the model objects themselves, so both adapters and selectMaps share
 * that state instead of keeping separate copies.
 */
public class VisitServiceMoreItemActivity extends BaseActivity {
    /**
     * Extra key under which the caller passes the services it already chose, as a serializable
     * ArrayList of ServiceItemVo.
     */
    public static final String PARAM_SERVICE_ITEM_KEY = "serviceItem";
    MyActionbar actionBar;
    private RecyclerView recyclerviewleft;
    private RecyclerView recyclerviewright;
    private MyLeftAdapter adapterLeft;
    private MyRightAdapter adapterRight;
    private GetDataTask getDataTask;

    /**
     * Filled once from the launching intent; filter compares each fetched service's id against it,
     * and the confirm label starts from its size.
     */
    private ArrayList<ServiceItemVo> dataItemList;//约診服务项目
    ArrayList<ServiceItemVo> selectedList;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_vs_more_service);
        // The extra must be present, because findView reads its size right away to build the
        // confirm label.
        dataItemList = (ArrayList<ServiceItemVo>) getIntent().getSerializableExtra(PARAM_SERVICE_ITEM_KEY);
        findView();
        getDataTask = new GetDataTask();
        // The task is kept in a field so onDestroy can cancel it if the screen closes before the
        // response arrives.
        getDataTask.execute();
    }

    List<ServiceTypeVo> dataList = new ArrayList<>();
    ArrayList<ServiceItemVo> allSelectedList = new ArrayList<>();

    @Override
    public void findView() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(getActionBarBg()));
        actionBar.setTitle("更多服务项目");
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
        // The label shows the caller's count until the first toggle, after which setConfirmTxt
        // rewrites it.
        actionBar.setRefreshTextView("确定(" + dataItemList.size() + ")", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                //如果取消了所有选中
                List<ServiceItemVo> list = new ArrayList<>();
                // Flattens the per-type selections into one list, so items from every type visited
                // or pre-selected are returned, not only the highlighted type's.
                for (int i : selectMaps.keySet()) {
                    list.addAll(selectMaps.get(i));
                }
                if (list.isEmpty()) {
                    showToast("请先选择");
                    return;
                }
                // Reuses the launching intent so its original extras travel back with the result
                // under "selectedserviceList".
                Intent intent = getIntent();
                intent.putExtra("selectedserviceList", (Serializable) list);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        tv_empty = (TextView) findViewById(R.id.tv_empty);

        recyclerviewleft = (RecyclerView) findViewById(R.id.recyclerviewleft);
        recyclerviewright = (RecyclerView) findViewById(R.id.recyclerviewright);

        RecyclerViewUtil.initLinearV(baseContext, recyclerviewleft, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        adapterLeft = new MyLeftAdapter(R.layout.item_vs_service_left_type_new, null);
        adapterLeft.setOnItemClickListener(adapterListenerLeft);
        recyclerviewleft.setAdapter(adapterLeft);

        RecyclerViewUtil.initLinearV(baseContext, recyclerviewright, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        adapterRight = new MyRightAdapter(R.layout.item_vs_service_doctor_new, null);
        adapterRight.setOnItemClickListener(adapterListenerRight);
        recyclerviewright.setAdapter(adapterRight);
    }

    //左右两列的点击操作
    MultiItemTypeAdapter.OnItemClickListener adapterListenerRight = new MultiItemTypeAdapter.OnItemClickListener<ServiceItemVo>() {
        @Override
        public void onItemViewClick(View viewgroup, ViewHolder holder, ServiceItemVo data, int position, int viewId) {
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceItemVo> listData, int position) {
            //右侧列表
            ServiceItemVo item = listData.get(position);
            // Flips the flag on the shared object, so the choice survives when the user switches
            // types and this list is shown again.
            item.isSelected = !item.isSelected;
            adapterRight.update(position);
            //左侧列表
            AllServiceItemVo vo = adapterLeft.getSelectItem();
            // The badge count is the number of checked rows in the visible list; for example,
            // checking two of five services sets count to 2.
            vo.count = adapterRight.getSelectedData().size();
            // The total passed in sums the counts of every type, for example 2 here plus 3
            // elsewhere gives 5.
            setConfirmTxt(vo.typeId,adapterLeft.getAllSelectCounts());
            adapterLeft.notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceItemVo> data, int position) {
            return false;
        }
    };

    //左右两列的点击操作
    MultiItemTypeAdapter.OnItemClickListener adapterListenerLeft = new MultiItemTypeAdapter.OnItemClickListener<AllServiceItemVo>() {
        @Override
        public void onItemViewClick(View viewgroup, ViewHolder holder, AllServiceItemVo data, int position, int viewId) {

        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<AllServiceItemVo> listData, int position) {
            // Single selection: only the tapped type stays highlighted and all others are cleared.
            for (int i = 0; i < listData.size(); i++) {
                if (position == i) {
                    listData.get(i).isSelected = true;
                } else {
                    listData.get(i).isSelected = false;
                }
            }
            // A type with a null or empty service list shows the empty hint instead of rows.
            if (listData.get(position).consultationServiceList == null || listData.get(position).consultationServiceList.size() <= 0) {
                tv_empty.setVisibility(View.VISIBLE);
            } else {
                tv_empty.setVisibility(View.GONE);
            }
            // The right adapter now shows this type's own objects, so their isSelected flags from
            // earlier visits show up as checked again.
            adapterRight.setDatas(listData.get(position).consultationServiceList);
            adapterLeft.notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<AllServiceItemVo> data, int position) {
            return false;
        }
    };

    /**
     * type 项目类型
     */
    private Map<Integer,List<ServiceItemVo>> selectMaps = new HashMap<>();
    /**
     * Keeps the latest selection per type id: putting the current list replaces any earlier entry
     * for that type, including one that filter made.
     */
    private void setConfirmTxt(int type,int selectCounts) {
        selectedList = adapterRight.getSelectedData();
        selectMaps.put(type,selectedList);
        // The total count is shown only when the highlighted type still has at least one
        // selection; otherwise the label reads zero.
        if (selectedList == null || selectedList.isEmpty()) {
            actionBar.setRefreshTextView("确定(0)");
        } else {
            actionBar.setRefreshTextView("确定(" + selectCounts + ")");
        }
    }

    class MyLeftAdapter extends CommonAdapter<AllServiceItemVo> {
        public MyLeftAdapter(int layoutId, List<AllServiceItemVo> datas) {
            super(layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, AllServiceItemVo item, int postion) {
            CountView countTip = holder.getView(R.id.countTip);
            ImageView img_blue = holder.getView(R.id.img_blue);
            TextView content = holder.getView(R.id.content);
            LinearLayout m_lay = holder.getView(R.id.lay);

            // The highlighted type gets a white background and the marker image; the others use
            // the plain background.
            if (item.isSelected) {
                img_blue.setVisibility(View.VISIBLE);
                m_lay.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                img_blue.setVisibility(View.GONE);
                m_lay.setBackgroundColor(getResources().getColor(R.color.bg));
            }
            // The badge appears only for types with one or more selected services.
            if (item.count > 0) {
                countTip.setVisibility(View.VISIBLE);
                countTip.setText("" + item.count);
            } else {
                countTip.setVisibility(View.GONE);
            }
            content.setText(StringUtil.isEmpty(item.typeName) ? "无" : item.typeName);
        }

        /**
         * Returns the first highlighted type, or null when none is flagged.
         */
        public AllServiceItemVo getSelectItem() {
            AllServiceItemVo select = null;
            for (AllServiceItemVo vo : mDatas) {
                if (vo.isSelected) {
                    select = vo;
                    break;
                }
            }
            return select;
        }

        /**
         * Adds up the per-type counts kept on each type object; zero counts add nothing.
         */
        public int getAllSelectCounts(){
            int allCount = 0;
            for(AllServiceItemVo vo : mDatas){
                if(vo.count != 0){
                    allCount += vo.count;
                }
            }
            return allCount;
        }
    }

    class MyRightAdapter extends CommonAdapter<ServiceItemVo> {
        public MyRightAdapter(int layoutId, List<ServiceItemVo> datas) {
            super(layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceItemVo item, int postion) {
            ImageView head = holder.getView(R.id.head);
            ImageView check = holder.getView(R.id.iv);
            TextView doctorName = holder.getView(R.id.doctorName);
            TextView jobTitle = holder.getView(R.id.jobTitle);
            TextView jobNote = holder.getView(R.id.jobNote);
            // The avatar URL is a fixed prefix plus the item's file id, with a placeholder
            // drawable used while loading or on failure.
            BitmapUtil.showNetWorkImage(VisitServiceMoreItemActivity.this, head, "https://files.example/hcn-web/upload/" + item.avatarFileId, R.drawable.icon_ask_more);
            doctorName.setText(StringUtil.isEmpty(item.serviceName) ? "" : item.serviceName);
            jobTitle.setVisibility(View.GONE);

            jobNote.setText(StringUtil.isEmpty(item.summary) ? "无" : item.summary);

            // The check icon tracks the model flag, so update(position) after a toggle redraws the
            // right icon.
            check.setImageResource(item.isSelected ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
        }

        /**
         * Returns null, not an empty list, when the adapter holds no data; otherwise a new list
         * holding only the checked items.
         */
        public ArrayList<ServiceItemVo> getSelectedData() {
            List<ServiceItemVo> list = getDatas();
            if (list == null || list.isEmpty()) {
                return null;
            }
            ArrayList<ServiceItemVo> selectedList = new ArrayList<>();
            for (ServiceItemVo vo : list) {
                if (vo.isSelected) {
                    selectedList.add(vo);
                }
            }
            return selectedList;
        }
    }


    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<AllServiceItemVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed first thing in onPostExecute, whatever the
            // result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<AllServiceItemVo>> doInBackground(Void... params) {
            // Calls the queryService method of the home service with no arguments and parses the
            // reply as a list of service types.
            return HttpApi2.parserArray(AllServiceItemVo.class,
                    "*.jsonRequest", "pcn.homeServiceService", "queryService", new ArrayList<>());
        }

        @Override
        protected void onPostExecute(ResultModel<List<AllServiceItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result closes the dialog and returns without any message or empty hint.
            if (null == result) {
                return;
            }
            // Any statue other than 1 counts as a failed request.
            if (result.statue != 1) {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            } else {
                if (null != result && result.list != null && result.list.size() > 0) {
                    List<AllServiceItemVo> list = filter(result.list);
                    // Highlights the first type and shows its services, so the right column and
                    // getSelectItem have a current type from the start.
                    list.get(0).isSelected = true;
                    adapterLeft.setDatas(list);
                    if (null != list.get(0) && list.get(0).consultationServiceList != null && list.get(0).consultationServiceList.size() > 0) {
                        tv_empty.setVisibility(View.GONE);
                    } else {
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                    adapterRight.setDatas(list.get(0).consultationServiceList);
                } else {
                    Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //过滤已选中的项目，同时赋值count此大类选中项目数
    private List<AllServiceItemVo> filter(List<AllServiceItemVo> list){
        // Types with a null service list are skipped and get no count or selectMaps entry.
        for(AllServiceItemVo vo :list){
            if(vo.consultationServiceList == null) continue;
            List<ServiceItemVo> tempList = new ArrayList<>();
            for(ServiceItemVo item : vo.consultationServiceList){
                for(ServiceItemVo temp : dataItemList){
                    // Every matching id in the caller's list adds one to count and appends the
                    // item again; if the caller lists service 7 twice, count rises by 2 and 7
                    // appears twice.
                    if(temp.serviceId == item.serviceId){
                        item.isSelected = true;
                        vo.count++;
                        tempList.add(item);
                    }
                }
            }
            if(tempList.size()>0){
                // Pre-seeds selectMaps, so confirming right away returns the caller's items for
                // this type even if the user never opens it.
                selectMaps.put(vo.typeId,tempList);
            }
        }
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the fetch so onPostExecute does not touch views after the activity is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
    }
}

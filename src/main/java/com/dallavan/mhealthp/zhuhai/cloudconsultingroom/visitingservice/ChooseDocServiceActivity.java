/*
 * Shows the service items that one doctor offers and returns the item the user taps. onCreate
 * reads the doctor and any earlier chosen items from the intent, then starts GetDataTask, which
 * queries that doctor's services by doctorId. When results arrive, handleSelected marks the items
 * whose serviceId matches an earlier choice, and the list goes into the adapter. A tap makes
 * selectedList hold only the tapped item, sends it back under "selectedserviceList" with
 * RESULT_OK, and finishes at once, so this screen returns exactly one item with no confirm step.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.HotVisitServiceDoctorVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;
import com.dallavan.mhealthp.zhuhai.view.MyActionbar;

import java.util.ArrayList;
import java.util.List;

public class ChooseDocServiceActivity extends BaseActivity {

    /**
     * Intent key for the items chosen earlier, which are read on entry. The result goes back under
     * a different key, "selectedserviceList".
     */
    public static final String PARAM_SERVICE_ITEM_KEY="serviceItem";
    MyActionbar actionBar;
    private RecyclerView recyclerview;
    private LinearLayout searchLayout;
    ArrayList<ServiceItemVo> selectedList;
    private MyAdapter adapter;
    private GetDataTask task;
    LayoutInflater mLayoutInflater;
    /**
     * Comes from the "doctorInfo" extra; doInBackground reads its doctorId, so the launcher has to
     * provide it.
     */
    private HotVisitServiceDoctorVo doctorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_disease_recyclerview);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        doctorInfo= (HotVisitServiceDoctorVo) this.getIntent().getSerializableExtra("doctorInfo");
        // May be null when the caller passes no earlier selection; the click handler and
        // handleSelected both allow for that.
        selectedList = (ArrayList<ServiceItemVo>) getIntent().getSerializableExtra(PARAM_SERVICE_ITEM_KEY);
        findView();
        setClick();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        actionBar = (MyActionbar) findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(getActionBarBg()));
        actionBar.setTitle("服务项目");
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

        initView();
    }

    /**
     * Writes the number of selected adapter items into the confirm label, such as "确定(1)". The
     * adapter returns null when it holds no data, and that case shows 0.
     */
    private void setConfirmTxt() {
        selectedList = adapter.getSelectedData();
        if (selectedList == null || selectedList.isEmpty()) {
            actionBar.setRefreshTextView("确定(0)");
        } else {
            actionBar.setRefreshTextView("确定(" + selectedList.size() + ")");
        }
    }

    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<ServiceItemVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceItemVo> datas, int position) {
            ServiceItemVo ob = datas.get(position);
            ob.isSelected = !ob.isSelected;
            // A fresh list is created when no earlier selection came in through the intent.
            if (selectedList == null) {
                selectedList = new ArrayList<>();
            }
            // Clearing first means the result always holds just the tapped item, even if earlier
            // choices were passed in.
            selectedList.clear();
            selectedList.add(ob);
            // The chosen item goes back on the intent that started this activity.
            Intent intent = getIntent();
            intent.putExtra("selectedserviceList", selectedList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceItemVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ServiceItemVo item, int position, int viewPosition) {
        }
    };


    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Starts with no data until GetDataTask delivers the doctor's services.
        adapter = new MyAdapter(R.layout.item_vs_service_doctor_new, null);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(adapter);
    }

    class MyAdapter extends CommonAdapter<ServiceItemVo> {

        public MyAdapter(int layoutId, List<ServiceItemVo> datas) {
            super(layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceItemVo bean, int position) {
            ImageView icon = holder.getView(R.id.head);
            ImageView iv = holder.getView(R.id.iv);
            TextView doctorName = holder.getView(R.id.doctorName);
            TextView depart = holder.getView(R.id.jobTitle);
            TextView title = holder.getView(R.id.jobNote);

            // The avatar address is built by appending avatarFileId to a fixed upload path, with
            // icon_ask_more passed as the fallback drawable.
            BitmapUtil.showNetWorkImage(ChooseDocServiceActivity.this, icon, "https://media.example/hcn-web/upload/" + bean.avatarFileId, R.drawable.icon_ask_more);
            // An empty serviceName shows as blank text, and an empty summary shows "无" instead.
            doctorName.setText(StringUtil.isEmpty(bean.serviceName) ? "" : bean.serviceName);
            // The jobTitle view in this row layout is hidden, so each row shows only the service
            // name and summary.
            depart.setVisibility(View.GONE);
            title.setText(StringUtil.isEmpty(bean.summary) ? "无" : bean.summary);
            iv.setImageResource(bean.isSelected ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
        }

        /**
         * Returns null when the adapter holds no data; otherwise it returns a new list of the
         * items with isSelected set, in display order.
         */
        public ArrayList<ServiceItemVo> getSelectedData() {
            List<ServiceItemVo> data = getDatas();
            if (data == null || data.isEmpty()) {
                return null;
            }
            ArrayList<ServiceItemVo> temp = new ArrayList<>();
            for (ServiceItemVo vo : data) {
                if (vo.isSelected) {
                    temp.add(vo);
                }
            }
            return temp;
        }
    }

    private class GetDataTask
            extends
            AsyncTask<Void, Void, ResultModel<List<ServiceItemVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ServiceItemVo>> doInBackground(Void... params) {
            List<Object> objects = new ArrayList<>();
            // The doctor's id is the only argument to queryDoctorService.
            objects.add(doctorInfo.doctorId);
            return HttpApi2.parserArray(ServiceItemVo.class, "*.jsonRequest", "pcn.homeServiceService",
                    "queryDoctorService", objects);
        }


        @Override
        protected void onPostExecute(ResultModel<List<ServiceItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            // statue 1 means success. An empty list shows the empty view, and any other status
            // shows a failure toast.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    restoreView();
                    // The earlier choices are marked before setDatas, so the rows appear already
                    // checked on their first bind.
                    handleSelected((ArrayList<ServiceItemVo>) result.list);
                    adapter.setDatas(result.list);
                } else viewHelper.showEmpty();
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Matches by serviceId, not by object identity, because the earlier choices are separate
     * objects from the fresh server results. For example, if the earlier choice has id 5 and the
     * server returns ids 3, 5 and 7, only the item with id 5 gets isSelected. Returns early if
     * either list is null or empty.
     */
    private void handleSelected(ArrayList<ServiceItemVo> temp) {
        if (selectedList == null || selectedList.isEmpty() || temp == null || temp.isEmpty()) {
            return;
        }

        for (ServiceItemVo vo1 : temp) {
            for (ServiceItemVo vo2:selectedList){
                if(vo1.serviceId==vo2.serviceId){
                    vo1.isSelected=true;
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so onPostExecute does not touch the views after the activity
        // is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

    private void setClick() {
    }

}

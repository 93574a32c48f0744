/*
 * Lets the user pick one or more diseases from a list loaded from the server and returns the picks
 * to the calling screen. onCreate builds the action bar and an empty adapter, then starts
 * GetDataTask, which fetches the diseases and puts a fixed "无" entry at the top. Each tap flips
 * the item's isSelected flag, redraws that row, and rebuilds selectedList from the adapter so the
 * confirm label shows the current count. The confirm action puts selectedList on the launching
 * intent and finishes with RESULT_OK; if nothing is selected it only shows a toast.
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
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.DiseaseVo;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;
import com.dallavan.mhealthp.zhuhai.view.MyActionbar;

import java.util.ArrayList;
import java.util.List;

public class ChooseDiseaseActivity extends BaseActivity {

    MyActionbar actionBar;
    private RecyclerView recyclerview;
    private LinearLayout searchLayout;
    /**
     * Starts empty and is replaced after every tap by the adapter's current selection; it is what
     * the confirm action returns.
     */
    ArrayList<DiseaseVo> selectedList;
    private MyAdapter adapter;
    /**
     * Kept in a field so onDestroy can cancel the request if it is still running.
     */
    private GetDataTask task;
    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_disease_recyclerview);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedList = new ArrayList<>();
        // findView (through initView) must create the adapter before the task starts, because
        // onPostExecute calls adapter.setDatas.
        findView();
        setClick();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        actionBar = (MyActionbar) findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(getActionBarBg()));
        actionBar.setTitle("选择疾病");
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
        actionBar.setRefreshTextView("确定", new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                // setConfirmTxt can set selectedList to null when the adapter has no data, so both
                // null and empty count as "nothing selected".
                if (selectedList == null || selectedList.isEmpty())
                    showToast("请先选择");
                else {
                    Intent intent = getIntent();
                    // The result travels on the same intent that started this activity, under the
                    // key "selectedList".
                    intent.putExtra("selectedList", selectedList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        initView();
    }

    /**
     * Rebuilds selectedList from the adapter and writes the count into the confirm label, for
     * example "确定(2)" after two items are ticked.
     */
    private void setConfirmTxt() {
        selectedList = adapter.getSelectedData();
        if (selectedList == null || selectedList.isEmpty()) {
            actionBar.setRefreshTextView("确定(0)");
        } else {
            actionBar.setRefreshTextView("确定(" + selectedList.size() + ")");
        }
    }

    /**
     * The adapter field is read only when a click arrives, by which time initView has assigned it.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<DiseaseVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<DiseaseVo> datas, int position) {
            DiseaseVo ob = datas.get(position);
            // Toggling means a second tap on the same row deselects it.
            ob.isSelected = !ob.isSelected;
            // Redraws only the tapped row, so convert picks up the new isSelected value for the
            // check icon.
            adapter.update(position);
            setConfirmTxt();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<DiseaseVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, DiseaseVo item, int position, int viewPosition) {
        }
    };


    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with no data; GetDataTask fills it once the server answers.
        adapter = new MyAdapter(R.layout.item_vs_choose_disease, null);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(adapter);
    }

    class MyAdapter extends CommonAdapter<DiseaseVo> {

        public MyAdapter(int layoutId, List<DiseaseVo> datas) {
            super(layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, DiseaseVo bean, int position) {
            ImageView iv = holder.getView(R.id.iv);
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText(bean.diseaseName);
            // The check icon is chosen from isSelected on every bind, so it follows the flag set
            // in the click handler.
            iv.setImageResource(bean.isSelected ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
        }

        /**
         * Returns null when the adapter holds no data at all. Otherwise it returns a new list,
         * possibly empty, with the selected items in display order; the "无" entry counts like any
         * other item.
         */
        public ArrayList<DiseaseVo> getSelectedData() {
            List<DiseaseVo> data = getDatas();
            if (data == null || data.isEmpty()) {
                return null;
            }
            ArrayList<DiseaseVo> temp = new ArrayList<>();
            for (DiseaseVo vo : data) {
                if (vo.isSelected) {
                    temp.add(vo);
                }
            }
            return temp;
        }
    }

    private class GetDataTask
            extends
            AsyncTask<Void, Void, ResultModel<List<DiseaseVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<DiseaseVo>> doInBackground(Void... params) {
            List<Object> objects = new ArrayList<>();
            // This query sends an empty argument list.
            return HttpApi2.parserArray(DiseaseVo.class, "*.jsonRequest", "pcn.homeServiceService",
                    "queryDiseaseMaintain", objects);
        }


        @Override
        protected void onPostExecute(ResultModel<List<DiseaseVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            // statue 1 is treated as success; any other value shows a generic failure toast.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    restoreView();
                    List<DiseaseVo> temp = new ArrayList<>();
                    // 列表首项为“无”
                    DiseaseVo disease0 = new DiseaseVo();
                    disease0.diseaseName = "无";
                    // Id 0 marks the placeholder entry, apart from the server's diseases.
                    disease0.diseaseId = 0;
                    disease0.status = "0";
                    temp.add(disease0);
                    temp.addAll(result.list);
                    adapter.setDatas(temp);

                } else showToast(result.message);
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Marks entries in temp as selected when they match an entry in selectedList. The match uses
     * contains and indexOf, so it depends on how DiseaseVo defines equals. It returns early if
     * either list is null or empty.
     */
    private void handleSelected(ArrayList<DiseaseVo> temp) {
        if (selectedList == null || selectedList.isEmpty() || temp == null || temp.isEmpty()) {
            return;
        }

        for (DiseaseVo vo1 : selectedList) {
            if (temp.contains(vo1)) {
                DiseaseVo select = temp.get(temp.indexOf(vo1));
                select.isSelected = true;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the loading task so it does not update views after the activity is gone.
        AsyncTaskUtil.cancelTask(task);
    }

    private void setClick() {
    }

}

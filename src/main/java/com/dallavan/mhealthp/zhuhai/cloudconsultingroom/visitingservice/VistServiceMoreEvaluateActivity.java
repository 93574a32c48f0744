/*
 * Shows, in a linear RecyclerView, the doctors taken from the doctInfoListVoList field of the
 * getIndexConsult response. onCreate builds the views and starts a single GetDataTask, whose
 * result fills the adapter. Any failure only shows a toast. Because onRefresh does nothing and
 * isEmpty always returns false, the list is loaded once per screen instance.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseFrameActivity;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCROnlineInquiryBean;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多评价
 */
public class VistServiceMoreEvaluateActivity extends BaseFrameActivity {
    private RecyclerView recyclerview;
    private MyAdapter adapter;
    private GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();
        // The task starts only after findView, because onPostExecute writes into the adapter that
        // initView creates.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private void setClick() {

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("更多评价");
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
     * Reports false regardless of what was loaded.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Does nothing, so a refresh request does not reload the list.
     */
    @Override
    public void onRefresh() {

    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter holds null data until the task delivers the list.
        adapter = new MyAdapter(R.layout.item_vs_more_evaluate, null);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(adapter);

    }


    /**
     * Every callback here ignores the event and long-press returns false, so tapping a row does
     * nothing.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<CCRDoctorBean>() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, CCRDoctorBean ccrDoctorBean, int position, int type) {
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CCRDoctorBean> datas, int position) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CCRDoctorBean> datas, int position) {
            return false;
        }
    };

    class MyAdapter extends CommonAdapter<CCRDoctorBean> {


        public MyAdapter(int layoutId, List<CCRDoctorBean> datas) {
            super(layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, CCRDoctorBean data, int position) {
            ImageView head = holder.getView(R.id.head);
            TextView doctorName = holder.getView(R.id.doctorName);
            TextView jobTitle = holder.getView(R.id.jobTitle);
            TextView jobNote = holder.getView(R.id.jobNote);
            doctorName.setText(data.name);
            jobTitle.setText(data.getLevelName());
            jobNote.setText(data.speciality);
        }
    }

    /**
     * Sends an empty argument list and parses a single CCROnlineInquiryBean rather than an array.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<CCROnlineInquiryBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CCROnlineInquiryBean> doInBackground(Void... params) {
            List<Object> args = new ArrayList<>();
            return HttpApi2.parserData(CCROnlineInquiryBean.class, "*.jsonRequest", "pcn.consultAskDeptService", "getIndexConsult", args);
        }

        @Override
        protected void onPostExecute(ResultModel<CCROnlineInquiryBean> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            // A failed call and a successful one with no data both show the server message, or a
            // fixed fallback when the message is empty. Only a non-null data object reaches the
            // adapter.
            if (model.statue == 1) {
                if (model.data == null) {
                    showToast(TextUtils.isEmpty(model.message) ? "加载推荐数据失败" : model.message);
                } else {
                    adapter.setDatas(model.data.doctInfoListVoList);
                }
            } else {
                showToast(TextUtils.isEmpty(model.message) ? "加载推荐数据失败" : model.message);
            }
        }
    }

    LayoutInflater mLayoutInflater;

}

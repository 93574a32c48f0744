/*
 * Shows a two-pane department picker for appointment booking, with parent departments on one side
 * and their child departments on the other. When the view is built, a background task fetches the
 * parent departments. When they arrive, the parent list is filled and the children of the first
 * entry are requested. Tapping a parent serves its children from an in-memory cache keyed by the
 * parent's stardardDeptId, or fetches them if they are not cached. Tapping a child opens
 * ApponitWebActivity on a page whose URL carries the access token, the child's stardardDeptId and,
 * when the host has one, its mpiId; both task types share one lazily created progress dialog.
 */
package com.dallavan.mhealthp.zhuhai.fragment.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.ApponitWebActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointDeptAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.util.CustomProgressDialog;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:预约挂号科室信息的listview
 */
public class ApponitDeptFragment extends BaseFragment {

    private List<DeptModelVo> dataList = new ArrayList<>();
    private ListView list_dept, list_subdept;
    private AppointDeptAdapter fristDeptAdapter,subAdapter;
    private GetFristDeptTask getFristDeptTask;
    private GetSubDataTask getSubDataTask;
    /**
     * Children currently shown; it is reassigned to whichever list was just fetched or taken from
     * the cache.
     */
    private List<DeptModelVo> subdataList = new ArrayList<>();
    /**
     * Children per parent stardardDeptId. Only non-empty fetch results are stored, so a parent
     * with no children is requested again each time it is selected.
     */
    private Map<String,List<DeptModelVo>> cacheList =new HashMap<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_apponit_dept, container, false);
        findView();
        return mainView;
    }

    private void findView() {
        list_dept = mainView.findViewById(R.id.list_dept);
        list_subdept = mainView.findViewById(R.id.list_subdept);

        // Cleared so that the next showView treats its result as the first one and attaches a new
        // adapter and click handler to this list_dept.
        fristDeptAdapter = null;
        subdataList = new ArrayList<>();
        // The last argument is 1 here and 0 for the parent adapter built in showView.
        subAdapter = new AppointDeptAdapter(baseContext, subdataList,1);
        list_subdept.setAdapter(subAdapter);
        list_subdept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The token is read when the child is tapped, not when the list was built; the
                // tapped child's stardardDeptId becomes deptid.
                String webUrl = "https://wx.hcn.example/wechat/wx_hcn-v2.html#/Ssdoctor_select?token="+ LocalDataUtil.getInstance().getAccessToken()+"&deptid="+subAdapter.getItem(position).stardardDeptId;
                // mpiId is appended only while the fragment is attached and the host, cast to
                // AppointMainActivity, holds a non-null mpiId.
                if(getActivity()!=null&&((AppointMainActivity)getActivity()).mpiId!=null){
                    webUrl=webUrl+"&mpiId="+((AppointMainActivity)getActivity()).mpiId;
                }
                Intent intent = new Intent(baseContext, ApponitWebActivity.class);
                intent.putExtra("url",webUrl);
                startActivity(intent);
            }
        });

        // The empty layout wraps the child list, so showEmptyView reports a parent with no
        // children; an empty parent result only produces a toast.
        mEmptyLayout = new EmptyLayout(baseContext, list_subdept);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无相关科室", R.id.textViewMessage);

        getFristDeptTask = new GetFristDeptTask();
        getFristDeptTask.execute();
    }

    @Override
    public void onDestroy() {
        // Running tasks are cancelled and the dialog closed here, since a cancelled AsyncTask
        // skips onPostExecute and would not close the dialog itself.
        AsyncTaskUtil.cancelTask(getFristDeptTask);
        AsyncTaskUtil.cancelTask(getSubDataTask);
        closeLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    private class GetFristDeptTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... strings) {
            ArrayList<Object> paramList = new ArrayList<>();

            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getParentStandardDept", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> model) {
            super.onPostExecute(model);
            closeLoadingDialog();

            if (model != null) {
                // statue 1 counts as success; any other value is reported through the model's own
                // toast, and a null model gets a generic failure toast.
                if (model.statue == 1) {
                    if (model.list != null && model.list.size() > 0) {
                        // Reached only with at least one entry, which showView needs because it
                        // reads entry 0.
                        showView(model.list);
                    } else {
                        Toast.makeText(baseContext, "暂无排班科室", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetSubDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        public String stardardDeptId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... strings) {
            // Kept on the task so onPostExecute caches the result under the parent it was
            // requested for.
            stardardDeptId =strings[0];
            List<Object> paramList = new ArrayList<>();
            paramList.add(strings[0]);

            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getChildStandardDept", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> model) {
            super.onPostExecute(model);
            closeLoadingDialog();

            if (model != null) {
                if (model.statue == 1) {
                    if (model.list != null && model.list.size() > 0) {
                        // The fetched list is appended to the adapter, then stored in cacheList
                        // under the requested parent id.
                        subdataList = model.list;
                        setSubData(subdataList);
                        cacheList.put(stardardDeptId,subdataList);
                    } else {
                        showEmptyView();
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public CustomProgressDialog customProgressDialog;

    /**
     * The dialog is created against the current activity on first use and reused afterwards, so
     * both tasks show and close the same instance.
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
     * The first call creates the parent adapter and its click handler; later calls append to the
     * existing adapter. Either way, children of entry 0 are then fetched without consulting
     * cacheList.
     */
    public void showView(List<DeptModelVo> dataList) {
        this.dataList = dataList;
        if (fristDeptAdapter == null) {
            fristDeptAdapter = new AppointDeptAdapter(baseContext, dataList,0);
            list_dept.setAdapter(fristDeptAdapter);
            list_dept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Re-tapping the selected parent is ignored, so its children are not cleared
                    // and reloaded.
                    if(fristDeptAdapter.getCurrIndex()== position){
                        return;
                    }
                    // Children are cleared first so the previous parent's entries do not stay
                    // visible while the new ones load.
                    subAdapter.clear();
                    fristDeptAdapter.changeState(position);
                    // A child fetch still running for the previous parent is cancelled, so its
                    // result cannot arrive after the new selection.
                    AsyncTaskUtil.cancelTask(getSubDataTask);
                    // Example: the first tap on parent B fetches and caches B's children; tapping
                    // A and then B again fills the list from cacheList with no request.
                    List<DeptModelVo> list = cacheList.get(fristDeptAdapter.getItem(position).stardardDeptId);
                    if(list!=null&&list.size()>0){
                        subdataList = list;
                        setSubData(subdataList);
                    }else{
                        getSubDataTask = new GetSubDataTask();
                        getSubDataTask.execute(fristDeptAdapter.getItem(position).stardardDeptId);
                    }
                }
            });
        } else {
            fristDeptAdapter.addData(dataList);
        }
        //加载第一个科室的子科室列表
        getSubDataTask = new GetSubDataTask();
        getSubDataTask.execute(dataList.get(0).stardardDeptId);

    }

    /**
     * Appends rather than replaces; the parent click handler clears subAdapter before calling
     * this.
     */
    public void setSubData(List<DeptModelVo> list){
        subAdapter.addData(list);

    }

}

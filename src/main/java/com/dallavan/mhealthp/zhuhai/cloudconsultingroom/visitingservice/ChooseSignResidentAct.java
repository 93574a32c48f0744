/*
 * Shows the user's family members in a three-column grid and, in check-for-result mode, returns
 * the member the user taps if the server confirms that member is signed. Pull-down refresh runs
 * GetFamilyInfoTask, which decrypts each member's certificate number and phone number with
 * SM4Utils and marks the member whose mpiId matches the "family" extra. A tap starts
 * SearchMpiIdTask, which sends the member's certificate number and type to signVerification. The
 * member is returned under "data" with RESULT_OK only when isSign is "1".
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.ylibs.core.BaseRecyclerActivity;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dalroro.android.common.utils.ViewHolder;
import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.SearchMpiIdVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择签约家庭成员
 */

public class ChooseSignResidentAct extends BaseRecyclerActivity<FamilyVo> {
    private FamilyVo family;
    public static final String PARAM_CHECK_FORRESULTKEY = "check_forresult";
    public static final String PARAM_FAMILY_KEY ="family";
    /**
     * Comes from the intent. When it is false, taps on a member do nothing.
     */
    private boolean isCheckForResult = false;
    /**
     * Used by GetFamilyInfoTask to decrypt each member's certificate number and phone number after
     * they are fetched.
     */
    private SM4Utils sm4Utils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCheckForResult = getIntent().getBooleanExtra(PARAM_CHECK_FORRESULTKEY,false);
        family= (FamilyVo) getIntent().getSerializableExtra(PARAM_FAMILY_KEY);
        sm4Utils=new SM4Utils();
    }

    private SearchMpiIdTask task;
    @Override
    public void onListItemPartClick(View v, Object item, int position) {
        final FamilyVo vo = (FamilyVo) item;
        // Verification runs only when the caller asked for a result; otherwise the tap is ignored.
        if (isCheckForResult) {
            task=new SearchMpiIdTask(vo);
            task.execute();
        }
    }
    @Override
    protected void initUI() {
        addActionBar("选择就诊人");
        getRecyclerView().getRefreshableView().addItemDecoration(new RecyclerSpaceDivider(0, 3));
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        // The members are laid out three per row.
        return new GridLayoutManager(mContext, 3);
    }


    @Override
    protected BaseAdapter<FamilyVo> initAdapter() {
        return new BaseAdapter<FamilyVo>(mContext) {

            @Override
            public void bindView(View view, int viewType, FamilyVo item) {
                setText(view, R.id.smart_name, item.personName);
                NetImageView img = ViewHolder.get(view, R.id.smart_img);
                ImageView flag = ViewHolder.get(view, R.id.smart_flag);
                img.loadWithCircle("https://media.example/hcn-web/upload/" + item.avatar,
                        R.drawable.consultation_head);
                // The flag shows only for the member marked in GetFamilyInfoTask, meaning the one
                // matching the family passed in.
                if (item.isSelected) {
                    flag.setVisibility(View.VISIBLE);
                } else {
                    flag.setVisibility(View.GONE);
                }
                // Registers the click for this row together with its item.
                setOnClick(addClickEffect(view), item, viewType);
            }

            @Override
            public int getLayoutId() {
                return R.layout.act_smart_choose_resident_adapter;
            }
        };
    }

    private class SearchMpiIdTask extends AsyncTask<Void,Void,ResultModel<SearchMpiIdVo>>{
        FamilyVo vo;
        public SearchMpiIdTask(FamilyVo vo) {
            this.vo=vo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SearchMpiIdVo> doInBackground(Void... params) {
            List<Object> objs=new ArrayList<>();
            // The certificate number goes first and the type second, in the order signVerification
            // reads its arguments.
            objs.add(vo.certificate.certificateNo);
            objs.add(vo.certificate.certificateType);
            return HttpApi2.parserData(SearchMpiIdVo.class,"*.jsonRequest","pcn.myResidentDoctorService","signVerification",objs);
        }

        @Override
        protected void onPostExecute(ResultModel<SearchMpiIdVo> searchMpiIdVoResultModel) {
            super.onPostExecute(searchMpiIdVoResultModel);
            // If the request fails or returns no data, nothing happens and the user stays on the
            // screen.
            if(searchMpiIdVoResultModel.statue==1&&searchMpiIdVoResultModel.data!=null){
                // Only the string "1" counts as signed; any other value shows a toast asking for a
                // signed member.
                if(searchMpiIdVoResultModel.data.isSign.equals("1")){
                    Intent intent = new Intent();
                    intent.putExtra("data", vo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    showToast("该成员未签约，请选择已签约家庭成员");
                }
            }

        }
    }

    @Override
    protected boolean autoRefresh() {
        // Makes the screen load on open by way of the pull-down refresh path.
        return true;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Runs in parallel so this load does not wait behind other AsyncTasks.
        AsyncTaskCompat.executeParallel(new GetFamilyInfoTask());
    }
    private class GetFamilyInfoTask extends AsyncTask<Void,Void,ResultModel<ArrayList<FamilyVo>>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> objects=new ArrayList<>();
            // Passes true as the only argument to getFamilyMemberList.
            objects.add(true);
            return HttpApi.parserArray(FamilyVo.class,"*.jsonRequest","hcn.person","getFamilyMemberList",objects);
        }
        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            // Ends the refresh indicator before the result is checked, so it stops on success, on
            // an empty list and on failure alike.
            getRecyclerView().onRefreshComplete();
            if(result.statue==1&&result.list!=null){
                if(result.list.size()>0){
                    // Clears the old items first, so each refresh replaces the grid instead of
                    // adding to it.
                    getAdapter().clear();
                    if (family!=null){
                        ArrayList<FamilyVo>listTemp=new ArrayList<>();
                        for (FamilyVo vo:result.list){
                            // Marks the member whose mpiId equals the one passed in. For example,
                            // if family has mpiId "A", only the fetched member with mpiId "A"
                            // shows the flag.
                            if(vo.mpiId.equals(family.mpiId)){
                                vo.isSelected=true;
                            }
                            // Decrypts in place, so SearchMpiIdTask later sends the decrypted
                            // certificate number.
                            vo.certificate.certificateNo=sm4Utils.decryptData_ECB(vo.certificate.certificateNo);
                            vo.phoneNo=sm4Utils.decryptData_ECB(vo.phoneNo);
                            listTemp.add(vo);
                        }
                       getAdapter().addItems(listTemp);

                    }else {
                        for (FamilyVo vo:result.list){
                            vo.certificate.certificateNo=sm4Utils.decryptData_ECB(vo.certificate.certificateNo);
                            vo.phoneNo=sm4Utils.decryptData_ECB(vo.phoneNo);
                        }
                        getAdapter().addItems(result.list);
                    }
                }else {
                    // A successful call with no members shows this empty view.
                    getRecyclerView().setEmptyView(showEmptyView("没有家人信息"));
                }
            }else {
                // A failed call or a null list shows this error as the empty view.
                getRecyclerView().setEmptyView(showEmptyView("查询家人信息失败"));
            }

        }
    }
}

/*
 * Shows the signed-in user's family members in a three-column grid and, when the caller asked for
 * a result, returns the tapped member to it. Pull-down refresh, started automatically, runs
 * GetFamilyInfoTask in the background. Its onPostExecute replaces the adapter contents, decrypts
 * each member's certificate and phone numbers, and marks the member passed in by the caller as
 * selected. bindView then shows that mark.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.smart;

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
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseResidentAct extends BaseRecyclerActivity<FamilyVo> {
    public static final String PARAM_CHECK_FORRESULTKEY = "check_forresult";
    public static final String PARAM_FAMILY_KEY = "family";
    private boolean isCheckForResult = false;
    private FamilyVo family;
    private SM4Utils sm4Utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // The fixed translucent black colour is used only when the dark status bar text cannot be
        // set.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        isCheckForResult = getIntent().getBooleanExtra(PARAM_CHECK_FORRESULTKEY, false);
        // The family extra is optional; when null, no member is marked as selected.
        family = (FamilyVo) getIntent().getSerializableExtra(PARAM_FAMILY_KEY);
        sm4Utils = new SM4Utils();
    }

    @Override
    public void onListItemPartClick(View v, Object item, int pos) {
        FamilyVo vo = (FamilyVo) item;
        // Without the check-for-result flag, a tap does nothing. Otherwise the chosen member goes
        // back under the "data" extra with RESULT_OK, and the screen closes.
        if (isCheckForResult) {
            Intent intent = new Intent();
            intent.putExtra("data", vo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        AsyncTaskCompat.executeParallel(new GetFamilyInfoTask());
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected void initUI() {
        addActionBar("选择就诊人");
        getRecyclerView().getRefreshableView().addItemDecoration(new RecyclerSpaceDivider(0, 3));
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        // Three members per row; the divider added in initUI spaces the cells.
        return new GridLayoutManager(mContext, 3);
    }

    @Override
    protected BaseAdapter<FamilyVo> initAdapter() {
        return new BaseAdapter<FamilyVo>(mContext) {

            @Override
            public void bindView(View view, int position, FamilyVo item) {
                setText(view, R.id.smart_name, item.personName);
                NetImageView img = ViewHolder.get(view, R.id.smart_img);
                ImageView flag = ViewHolder.get(view, R.id.smart_flag);
                img.loadWithCircle("https://app.example/hcn-web/upload/" + item.avatar, R.drawable.consultation_head);
                // The flag is set or hidden on every bind, so a recycled cell never keeps the mark
                // of an earlier member.
                if (item.isSelected) {
                    flag.setVisibility(View.VISIBLE);
                } else {
                    flag.setVisibility(View.GONE);
                }
                // Wires the row, with its pressed effect, to the adapter's click dispatch for this
                // item and position.
                setOnClick(addClickEffect(view), item, position);
            }

            @Override
            public int getLayoutId() {
                return R.layout.act_smart_choose_resident_adapter;
            }
        };
    }

    /**
     * Nothing is paged in; one request returns the whole list.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            list.add(true);
            // Calls getFamilyMemberList on the hcn.person service with a single argument, true,
            // and parses the reply as a list of FamilyVo.
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            // The refresh indicator is stopped first, so it closes whatever the outcome.
            getRecyclerView().onRefreshComplete();
            // A statue of 1 together with a non-null list counts as success; anything else shows
            // the failure empty view.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    // Clearing before adding makes each refresh replace the grid rather than
                    // append to it.
                    getAdapter().clear();
                    if (family != null) {
                        ArrayList<FamilyVo> familyVos = new ArrayList<>();
                        for (FamilyVo vo : result.list) {
                            // Members are matched to the caller's choice by mpiId, so the same
                            // person is marked even though the objects differ.
                            if (vo.mpiId.equals(family.mpiId)) {
                                vo.isSelected = true;
                            }

                            // The numbers arrive encrypted and are decrypted in place on each
                            // object before it reaches the adapter or is returned by a tap.
                            vo.certificate.certificateNo = sm4Utils.decryptData_ECB(vo.certificate.certificateNo);
                            vo.phoneNo = sm4Utils.decryptData_ECB(vo.phoneNo);
                            familyVos.add(vo);

                        }
                        getAdapter().addItems(familyVos);
                    } else {
                        for (FamilyVo vo : result.list) {
                            vo.certificate.certificateNo = sm4Utils.decryptData_ECB(vo.certificate.certificateNo);
                            vo.phoneNo = sm4Utils.decryptData_ECB(vo.phoneNo);
                        }
                        getAdapter().addItems(result.list);
                    }
                } else {
                    // A successful but empty list gets its own message, distinct from the failure
                    // case.
                    getRecyclerView().setEmptyView(showEmptyView("没有家人信息"));
                }
            } else {
                getRecyclerView().setEmptyView(showEmptyView("查询家人信息失败"));
            }
        }
    }
}

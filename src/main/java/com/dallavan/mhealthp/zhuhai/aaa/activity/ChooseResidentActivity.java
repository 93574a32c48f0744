/*
 * Lets the user pick a family member to start or view a doctor signing. GetFamilyInfoTask loads
 * the user's family through the pcn.residentSignService queryFamily call, and setAdapter then
 * splits the members by status into two grids: unsigned members plus an add tile, and signed or
 * in-progress members. onCreate builds one SignApplyVo draft, pre-filled with team, doctor and
 * organisation data when the screen is opened from a QR code. Each tile click writes its member
 * into that same draft before passing it on. RefreshFamilyEvent and RefreshSignStatuEvent re-run
 * the load, and onDestroy cancels the latest load and unregisters from EventBus.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.history.SignHistoryDetailActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignApplyVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.SignInfo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor.MyDoctorNewActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.family.MyFamilyAddActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshFamilyEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshSignStatuEvent;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.dallavan.mhealthp.zhuhai.view.MaxGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseResidentActivity extends BaseActivity {
    MaxGridView gv_signed, gv_unsign;
    /**
     * Latest loaded members. onPreExecute resets it to an empty list before each request, so
     * setAdapter gets a list even when the request fails.
     */
    ArrayList<FamilymenberVo> familymenberVoArrayList;
    /**
     * Reassigned on every load, so it always points at the most recently started
     * GetFamilyInfoTask, which is the one onDestroy cancels.
     */
    GetFamilyInfoTask getFamilyInfoTask;
    /**
     * One draft shared by all tile clicks. Each click overwrites the member fields (mpiId, phone,
     * tel, member), while the cycle, tenant and QR-code fields set in onCreate stay as they are.
     */
    SignApplyVo signApplyVo;
    /**
     * Launch source. The value intent.qrcode.sign turns on the QR-code prefill in onCreate and
     * blocks clicks on signed tiles.
     */
    String intentSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_singdoctor);
        // The isRegistered guard avoids registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarUtil.setTranslucentStatus(this);
        // The draft is built before findView and the first load, so click handlers always find a
        // SignApply object to fill in.
        signApplyVo = new SignApplyVo();
        signApplyVo.setSignApply(new SignInfo());
        signApplyVo.setPcnApplyPack(new ArrayList<>());
        signApplyVo.getSignApply().setSignCycle("1");
        signApplyVo.getSignApply().setTenantId("hcn.zhuhai");
        intentSource = getIntent().getStringExtra("source");
        // Only a QR-code launch copies team, doctor and organisation extras; otherwise these
        // fields stay unset on the draft.
        if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {
            signApplyVo.setQrcode(true);
            signApplyVo.getSignApply().setTeamname(getIntent().getStringExtra("teamname"));
            signApplyVo.getSignApply().setDoctorId(getIntent().getStringExtra("doctorid"));
            signApplyVo.getSignApply().setOrgId(getIntent().getStringExtra("orgid"));
            signApplyVo.getSignApply().setTeamId(getIntent().getStringExtra("teamid"));
            signApplyVo.getSignApply().setDoctorName(getIntent().getStringExtra("doctorname"));
            signApplyVo.getSignApply().setOrgName(getIntent().getStringExtra("orgname"));
            signApplyVo.getSignApply().setOrgCode(getIntent().getStringExtra("orgCode"));
        }
        findView();
        setClick();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFamily(RefreshFamilyEvent event) {
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSignStatus(RefreshSignStatuEvent event) {
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the task before the activity is gone, so its onPostExecute does not rebuild
        // grids for a destroyed screen.
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setClick() {
        findViewById(R.id.rl_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iSignHistory = new Intent(baseContext, SignFlowActivity.class);
                startActivity(iSignHistory);
            }
        });
    }

    @Override
    public void findView() {
        gv_signed = (MaxGridView) findViewById(R.id.gv_signed);
        gv_unsign = (MaxGridView) findViewById(R.id.gv_unsign);
        ((TextView) findViewById(R.id.tv_sign_title)).getPaint().setFakeBoldText(true); //加粗
        ((TextView) findViewById(R.id.tv_unsign_title)).getPaint().setFakeBoldText(true); //加粗
    }

    /**
     * GridView自适应高度
     *
     * @param gridView
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setListViewHeightBasedOnChildren(GridView gridView) {
        //获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (null == listAdapter) {
            return;
        }
        // Sums one measured item per row, assuming three columns. For 8 items, rowNum =
        // ceil(8/3.0) = 3, so the views at positions 0, 1 and 2 are measured and 2 vertical
        // spacings are added.
        int height = 0;
        int rowNum = (int) Math.ceil(listAdapter.getCount() / 3.0);
        for (int i = 0; i < rowNum; i++) {
            View childAt = listAdapter.getView(i, null, gridView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
            // natural height.
            childAt.measure(0, 0);
            height += childAt.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height + ((int) Math.ceil(listAdapter.getCount() / 3.0) - 1) * gridView.getVerticalSpacing();
        gridView.setLayoutParams(params);
    }

    public void setAdapter() {
        final ArrayList<FamilymenberVo> unSignedmenbers = new ArrayList<>();
        ArrayList<FamilymenberVo> signedmenbers = new ArrayList<>();
        // Status decides the grid. Any status StringUtil.isEmpty accepts, or 3, 4, 5, 8 or 9, goes
        // to the unsigned grid; any other value goes to the signed grid. So the signed adapter's
        // getStatus().equals calls only see statuses that passed the isEmpty check.
        for (FamilymenberVo vo : familymenberVoArrayList) {
            if (StringUtil.isEmpty(vo.getStatus()) ||
                    vo.getStatus().equals("3") ||
                    vo.getStatus().equals("4") ||
                    vo.getStatus().equals("5") ||
                    vo.getStatus().equals("8") ||
                    vo.getStatus().equals("9")
                    ) {
                unSignedmenbers.add(vo);
            } else {
                signedmenbers.add(vo);
            }
        }
        gv_unsign.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                // One extra cell for the add tile, so the unsigned grid shows at least that tile
                // even when there are no members.
                return unSignedmenbers.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View itemView, ViewGroup parent) {
                // The last position is always the add tile; lower positions index unSignedmenbers
                // directly.
                if (position == getCount() - 1) {
                    View addView = View.inflate(baseContext, R.layout.aaa_item_signdoctor_add, null);
                    ImageView addImage = (ImageView) addView.findViewById(R.id.imageview);
                    addImage.setImageResource(R.drawable.icon_family_more);
                    TextView addName = (TextView) addView.findViewById(R.id.tv_name);
                    addName.setText("添加");
                    addImage.setImageResource(R.drawable.add_qianyue_add);
                    addView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent iMore = new Intent(baseContext, MyFamilyAddActivity.class);
                            startActivity(iMore);
                        }
                    });
                    return addView;
                }
                FamilymenberVo familymenberVo = unSignedmenbers.get(position);
                ViewHolder holder;
                // Each call inflates a new row and ignores the recycled itemView, so the holder is
                // never kept as a tag.
                itemView = View.inflate(baseContext, R.layout.aaa_item_signdoctor, null);
                holder = new ViewHolder();
                holder.imageview = (RoundImageView) itemView.findViewById(R.id.imageview);
                holder.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                holder.tv_name.setText(familymenberVo.getEncryptionPersonName());
                BitmapUtil.showNetWorkImage(baseContext, holder.imageview, "https://files.example/hcn-web/upload/" + familymenberVo.getAvatar(), R.drawable.avatar_none);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes the tapped member into the shared draft right before launching
                        // SignDetailActivity, so the draft carries whichever member was tapped
                        // last.
                        Intent intent = new Intent(baseContext, SignDetailActivity.class);
                        signApplyVo.getSignApply().setMpiId(familymenberVo.getMpiId());
                        signApplyVo.getSignApply().setPhoneNo(familymenberVo.getPhoneNo());
                        signApplyVo.getSignApply().setTel(familymenberVo.getPhoneNo());
                        signApplyVo.setFamilymenberVo(familymenberVo);
                        intent.putExtra("signApplyVo", signApplyVo);
                        baseContext.startActivity(intent);
                    }
                });
                return itemView;
            }

            class ViewHolder {
                RoundImageView imageview;
                TextView tv_name;
            }
        });
        gv_signed.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return signedmenbers.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View itemView, ViewGroup parent) {
                final FamilymenberVo familymenberVoss = signedmenbers.get(position);
                ViewHolder holder;
                itemView = View.inflate(baseContext, R.layout.aaa_item_signdoctor, null);
                holder = new ViewHolder();
                holder.imageview = (RoundImageView) itemView.findViewById(R.id.imageview);
                holder.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                holder.tv_state = (TextView) itemView.findViewById(R.id.tv_state);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_name.setText(familymenberVoss.getEncryptionPersonName());
                BitmapUtil.showNetWorkImage(baseContext, holder.imageview, "https://files.example/hcn-web/upload/" + familymenberVoss.getAvatar(), R.drawable.avatar_none);
                // Statuses 1 and 6 get the signing-in-progress label on a yellow badge; any other
                // signed status gets the signed label on a green badge.
                if (familymenberVoss.getStatus().equals("1") || familymenberVoss.getStatus().equals("6")) {
                    holder.tv_state.setText("签约中");
                    holder.tv_state.setBackgroundResource(R.drawable.yellow_bigcorners_n);
                } else {
                    holder.tv_state.setText("已签约");
                    holder.tv_state.setBackgroundResource(R.drawable.green_bigcorners_n);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A QR-code launch allows only unsigned members, so signed tiles just show
                        // a toast.
                        if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {
                            Toast.makeText(baseContext, "只能选择未签约居民", Toast.LENGTH_SHORT).show();
                        } else {
                            FamilymenberVo vo = signedmenbers.get(position);
                            Intent intentss;

                            // In-progress members reopen their application in
                            // SignHistoryDetailActivity with the filled draft; completed ones only
                            // pass mpiId to MyDoctorNewActivity.
                            if (familymenberVoss.getStatus().equals("1") || familymenberVoss.getStatus().equals("6")) { //未完成，继续签约
                                intentss = new Intent(baseContext, SignHistoryDetailActivity.class);
                                signApplyVo.getSignApply().setMpiId(vo.getMpiId());
                                signApplyVo.getSignApply().setPhoneNo(vo.getPhoneNo());
                                signApplyVo.getSignApply().setTel(vo.getPhoneNo());
                                signApplyVo.setFamilymenberVo(vo);
                                intentss.putExtra("signApplyVo", signApplyVo);
                            } else { //已完成
                                intentss = new Intent(baseContext, MyDoctorNewActivity.class);
                                intentss.putExtra("mpiId", vo.getMpiId());
                            }
                            startActivity(intentss);
                        }
                    }
                });
                return itemView;
            }

            class ViewHolder {
                RoundImageView imageview;
                TextView tv_name;
                TextView tv_state;
            }
        });

        // Heights are set after both adapters are attached, because the helper returns early while
        // a grid has no adapter.
        setListViewHeightBasedOnChildren(gv_unsign);
        setListViewHeightBasedOnChildren(gv_signed);
    }

    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            // Reset before the request, so a failed or empty response leaves an empty list and
            // setAdapter draws only the add tile.
            familymenberVoArrayList = new ArrayList<>();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // Arguments are positional: tenant id first, then the logged-in user's id.
            list.add("hcn.zhuhai");
            list.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class,
                    "*.jsonRequest", "pcn.residentSignService", "queryFamily",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Success needs statue 1 and a non-null list. An empty list only shows a toast and
            // keeps the empty list from onPreExecute.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    familymenberVoArrayList = result.list;
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
            }
            // Runs on every outcome, so the grids are rebuilt even after a failure.
            setAdapter();
        }
    }
}

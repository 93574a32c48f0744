/*
 * Shows a family member list loaded from the hcn.person service and limits additions to 10
 * members. GetDataTask fetches the list, decrypts each member's certificate number and phone
 * number with SM4, hands the rows to the adapter and records the count in countMax. DelTask
 * removes one member on the server and then from the adapter. countMax is shared by both tasks and
 * the add and scan paths: until a load succeeds it blocks both paths. Scanning first asks for the
 * camera permission under code 12, and the generated proxy calls back into permissionGranted or
 * permissionDenied; a scan result opens MyFamilyScanAddActivity, and EventBus auth or family
 * events trigger a reload.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.family;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.mhealthp.zhuhai.adapter.MyFamilyAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshAuthEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshFamilyEvent;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zzj.library.PermissionRequest;

/**
 * 个人中心=我的家庭
 */
public class MyFamilyActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener {
    /**
     * Holds the displayed FamilyVo rows; DelTask reads the member to delete from it by position.
     */
    MyFamilyAdapter adapter;
    /**
     * Kept as a field so onDestroy can cancel a delete still in flight.
     */
    DelTask delTask;
    ProgressBar emptyProgress;
    /**
     * Kept as a field so onRefresh and onDestroy can cancel the current load.
     */
    GetDataTask getDataTask;
    private SM4Utils sm4Utils;
    public LayoutInflater mLayoutInflater;
    private ImageView iv_scan;
    WaterDropListView waterDropListView;
    boolean firstLoad = false;
    private ImageView btn_add;
    private TextView tv_notice;
    private RelativeLayout rl_dele;
    private RelativeLayout rl_notice;
    /**
     * Request code for the scanner activity; onActivityResult only acts on results carrying this
     * value.
     */
    private int REQUEST_CODE = 0;

    /**
     * -1 means no load has succeeded yet, 0 means a successful empty load, otherwise the member
     * count; the add and scan paths compare it against the limit of 10.
     */
    private int countMax = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Guarded so a second register call is never made for this instance; onDestroy unregisters
        // it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findView();
        // Without a network the first load is skipped, so countMax stays -1 and add and scan show
        // the loading toast until a refresh or event reload succeeds.
        if (CommonUtil.isNetworkAvailable(this)) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    }

    @Override
    public void findView() {
        // Created here because onCreate calls findView before starting GetDataTask, whose
        // onPostExecute needs it for decryption.
        sm4Utils = new SM4Utils();
        findActionBar();
        actionBar.setTitle("我的家庭");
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
        btn_add = (ImageView) findViewById(R.id.btn_add);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        emptyProgress = (ProgressBar) this.findViewById(R.id.emptyProgress);
        adapter = new MyFamilyAdapter(this);
        waterDropListView = (WaterDropListView) this
                .findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Load-more is off and onLoadMore is empty because the whole list arrives in one request.
        waterDropListView.setPullLoadEnable(false);
        // Wraps the list to show empty and error states; mErrorClickListener is already set by
        // field initialisation, which runs before onCreate.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setLoadingAnimation(null);
        waterDropListView.setDividerHeight(0);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        rl_dele = (RelativeLayout) findViewById(R.id.rl_dele);
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);

        rl_dele.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
    }

    /**
     * Auth changes and family changes are handled the same way: show the notice banner again and
     * reload the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershStatus(RefreshAuthEvent action) {
        rl_notice.setVisibility(View.VISIBLE);
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFamily(RefreshFamilyEvent action) {
        rl_notice.setVisibility(View.VISIBLE);
        onRefresh();
    }

    /**
     * A null member is ignored; the delete starts only when the user confirms in the dialog, and
     * both buttons dismiss it.
     */
    public void del(final FamilyVo vo, final int postion, final String mpiId) {
        if (vo == null) {
            return;
        }
        showDialog("", "确定要删除" + vo.personName + "吗？", "确定", "取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        delTask = new DelTask(postion, mpiId);
                        delTask.execute();
                        dialog.dismiss();
                    }

                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

    }

    /* IWaterDropListViewListener接口的实现 */
    @Override
    public void onRefresh() {
        // Cancels any load still running before starting a new one, so results from two loads are
        // not both applied.
        AsyncTaskUtil.cancelTask(getDataTask);
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 获取数据
     */
    private class GetDataTask
            extends
            AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(
                Void... params) {
            List<Object> paramsList = new ArrayList<Object>();
            paramsList.add(false);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest",
                    "hcn.person", "getFamilyMemberList", paramsList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A status of 1 is success; any other status, or a null result, shows the error
                // view and leaves countMax as it was.
                if (result.statue == 1) {
                    // Reset to 0 first so that a successful empty list still unblocks adding,
                    // since 0 is below 10.
                    countMax = 0;
                    if (result.list != null && result.list.size() > 0) {
                        // 证件号和手机号以SM4加密下发，显示前解密
                        for (int i = 0; i < result.list.size(); i++) {
                            result.list.get(i).certificate.certificateNo = sm4Utils.decryptData_ECB(result.list.get(i).certificate.certificateNo);
                            result.list.get(i).phoneNo = sm4Utils.decryptData_ECB(result.list.get(i).phoneNo);
                        }

                        adapter.addData(result.list);
                        countMax = result.list.size();
                        firstLoad = true;
                        // For example, 3 returned members set countMax to 3, and the banner
                        // reports 3 of at most 10.
                        tv_notice.setText("您目前已添加" + countMax + "位成员，最多可添加10位成员");
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Called on every outcome so the pull-to-refresh indicator always stops.
            waterDropListView.stopRefresh();
        }
    }

    /**
     * 删除数据
     */
    private class DelTask
            extends
            AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        /**
         * Adapter position captured when the delete was confirmed.
         */
        int postion;
        String id;

        public DelTask(int postion, String mpiId) {
            this.postion = postion;
            this.id = mpiId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(
                Void... params) {

            ArrayList<Object> paramsList = new ArrayList<Object>();
            // The id sent is read from the adapter item at postion while the task runs in the
            // background, not from the id field.
            paramsList.add(adapter.getItem(postion).mpiId);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.person", "deleteFamilyMember", paramsList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {

                // On success the row is removed and countMax drops by one, for example from 10 to
                // 9, which lets the add path work again.
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT)
                            .show();
                    adapter.remove(postion);
                    rl_notice.setVisibility(View.VISIBLE);
                    --countMax;
                    tv_notice.setText("您目前已添加" + countMax + "位成员，最多可添加10位成员");
                } else {
                    // Shows the server's own message for a non-success status.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The retry button starts a new load without cancelling an earlier one, unlike onRefresh.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_add) {
            // -1 means no list has loaded yet, so the limit cannot be checked.
            if (countMax == -1) {
                Toast.makeText(this, "数据正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
            } else if (countMax >= 10) {
                Toast.makeText(this, "家庭成员数量已经达到上限", Toast.LENGTH_SHORT).show();
            } else {
                MobclickAgent.onEvent(baseContext, "famAddMember");
                startActivity(new Intent(baseContext, MyFamilyAddActivity.class));
            }

        } else if (id == R.id.iv_scan) {
            // Code 12 must match the @PermissionGranted and @PermissionDenied values and the
            // proxy's check, or the result never reaches this activity.
            PermissionRequest.requestPermissions(this, 12, android.Manifest.permission.CAMERA);

        } else if (id == R.id.rl_dele) {
            // Hides the notice banner until the next event reload or successful delete shows it
            // again.
            rl_notice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the application-wide selected family member when this screen is destroyed.
        AppApplication.selectFamilyVo = null;
        // Both tasks are cancelled so their callbacks do not update views of a destroyed activity.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(delTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFamilyActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds only for results from the scanner request that carry a non-empty result string,
        // which is passed on as the card extra.
        if (data != null && requestCode == REQUEST_CODE) {
            String outCard = data.getStringExtra("result");
            if (outCard != null && !outCard.equals("")) {
                LogUtil.i("card:" + outCard);
                Intent intent = new Intent(baseContext, MyFamilyScanAddActivity.class);
                intent.putExtra("card", outCard);
                startActivity(intent);
            }
        }
    }

    @PermissionGranted(12)
    public void permissionGranted() {
        MobclickAgent.onEvent(baseContext, "famScan");
        // The same loading and limit checks as the add button run again here, after the permission
        // has been granted and before the scanner opens.
        if (countMax == -1) {
            Toast.makeText(this, "数据正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        } else if (countMax >= 10) {
            Toast.makeText(this, "家庭成员数量已经达到上限", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(baseContext, CaptureActivity.class);
        // The type and title extras configure the scanner screen; its result comes back through
        // onActivityResult with REQUEST_CODE.
        intent.putExtra("type", "04");
        intent.putExtra("title", "扫描添加");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @PermissionDenied(12)
    public void permissionDenied() {
        // Asks the user to grant the camera permission.
        showPermissionRequest("相机");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The library dispatches the result to the generated proxy before the base class handles
        // it.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

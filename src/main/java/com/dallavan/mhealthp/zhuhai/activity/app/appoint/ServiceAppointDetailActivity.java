/*
 * Shows the details of one signed-service appointment and lets the user cancel it while it is
 * still pending. onCreate takes the record from the intent and starts GetDataTask with its apptId.
 * When that succeeds, the result is stored in recordDetailVo and initData uses apptStatus to
 * choose which sections to reveal. CancelTask sends a cancel request. On success it changes the
 * in-memory record to status "3", redraws the cancel section locally without fetching again, and
 * sets hasCancel so that leaving the screen returns RESULT_OK. onDestroy cancels both tasks.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.widget.TitleBar;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.ServiceAppointRecordDetailVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.ServiceAppointRecordVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.ServiceRecordDetailDoctorVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.ServiceRecordDetailVo;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.AttchmentVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.jkjc.healthy.view.base.ImageActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签约服务申请记录详情
 */

public class ServiceAppointDetailActivity extends BaseActivity {

    // 服务附件图片地址前缀
    private static final String IMAGE_URL = "https://files.example/upload/";

    /**
     * Created only in the status "0" branch of initData; CancelTask hides it on success and
     * enables it again on failure.
     */
    View cancelBtn;
    GetDataTask task;
    CancelTask cancelTask;
    /**
     * Comes from the intent extra "key1"; only its apptId is used, both to load the detail and to
     * cancel.
     */
    ServiceAppointRecordVo recordVo;
    ServiceAppointRecordDetailVo recordDetailVo;
    /**
     * Set from recordDetailVo in initData; every show method reads it, and CancelTask updates it
     * after a successful cancel.
     */
    ServiceRecordDetailDoctorVo pcnApptFamilyDoctor;
    ServiceRecordDetailVo pcnServiceExec;
    TitleBar titleBar;

    /**
     * Set to true only after the server confirms a cancel; onBackPressed reads it to choose the
     * result code.
     */
    boolean hasCancel;
    /**
     * Defaults to -1 when the extra is missing; showCancelInfo sends a refresh broadcast only when
     * it is 9.
     */
    private int where_from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_service_detail);
        // If the extra is missing, recordVo stays null, no request runs and the screen shows only
        // its title bar.
        recordVo = (ServiceAppointRecordVo) getIntent().getSerializableExtra("key1");
        where_from = getIntent().getIntExtra("where_from", -1);
        findView();
        if (recordVo != null) {
            task = new GetDataTask();
            task.execute(recordVo.apptId);
        }
    }

    @Override
    public void findView() {
        // The title bar is kept in a field because initData later adds the cancel action to its
        // right side.
        titleBar = addActionBar("服务详情");
    }

    /**
     * Must run only after recordDetailVo has been set, which GetDataTask does just before calling
     * it; with no appointment part in the detail, nothing is shown.
     */
    private void initData() {
        if (recordDetailVo.pcnApptFamilyDoctor != null) {
            pcnApptFamilyDoctor = recordDetailVo.pcnApptFamilyDoctor;
            showAppointInfo(); // 服务申请信息
            // A null status becomes "" so the string switch does not throw; any status outside 0
            // to 4 shows only the appointment section.
            switch (pcnApptFamilyDoctor.apptStatus == null ? "" : pcnApptFamilyDoctor.apptStatus) {
                case "0":
                    VISIBLE(R.id.appoint_status);
                    cancelBtn = addClickEffect(titleBar.getRight("取消预约"));
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabling the button before starting the request stops a second
                            // cancel from being sent while the first is still running.
                            showDialog("提示", "#fb9925", "确定取消预约吗？", "#333333", "确定", "#ffffff", "取消", "#35b46f",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            cancelBtn.setEnabled(false);
                                            cancelTask = new CancelTask();
                                            cancelTask.execute(recordVo.apptId);
                                            dialog.dismiss();
                                        }
                                    }, null);
                        }
                    });
                    break;
                // A served appointment shows its execution record and its approval section;
                // approver, member and service way are filled in.
                case "2":
                    showServiceInfo();// 服务信息
                    showCheckInfo(pcnApptFamilyDoctor.apptStatus);// 审批信息
                    break;
                case "1":
                    showCheckInfo(pcnApptFamilyDoctor.apptStatus);// 审批信息
                    break;
                case "3":
                    showCancelInfo();// 取消信息
                    if (!StringUtils.isEmpty(pcnApptFamilyDoctor.chkUserName)) {
                        // 有审批人信息时候显示审批信息
                        showCheckInfo(pcnApptFamilyDoctor.apptStatus);
                        VISIBLE(R.id.cancelReasonLayout);
                    }
                    break;
                // Status "4" reveals check_status with whatever text the layout gives it, because
                // showCheckInfo sets that text only for status "1".
                case "4":
                    showCheckInfo(pcnApptFamilyDoctor.apptStatus);// 审批信息
                    VISIBLE(R.id.check_status);
                    break;
            }
        }
    }

    /**
     * serviceInfoLayout is made visible even when there is no execution record, so its fields keep
     * their layout defaults.
     */
    private void showServiceInfo() {
        VISIBLE(R.id.serviceInfoLayout);
        if (recordDetailVo.pcnServiceExecExtVo != null) {
            pcnServiceExec = recordDetailVo.pcnServiceExecExtVo;
            VISIBLE(R.id.serviceInfoLayout);
            if (!StringUtils.isEmpty(pcnServiceExec.createDt))
                setText(R.id.service_time, DateFormatUtils.formatDateStr(pcnServiceExec.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));

            if (!StringUtils.isEmpty(pcnServiceExec.exeDesc))
                setText(R.id.service_desc, pcnServiceExec.exeDesc);

            if (recordDetailVo.pcnServiceExecExtVo.attas != null) {
                attas = recordDetailVo.pcnServiceExecExtVo.attas;
                // With an empty attachment list the method returns early and the image grid stays
                // hidden.
                if (StringUtils.isEmpty(attas))
                    return;
                LinearLineWrapLayout layout = (LinearLineWrapLayout) $(R.id.imageLayout);
                VISIBLE(layout);
                int padding = DensityUtil.dip2px(mContext, 5.0F);
                // Three square cells per row, with four paddings taken from the screen width; for
                // example, a 1080 px screen with a 15 px padding gives (1080 - 60) / 3 = 340 px
                // per side.
                int width = (AppApplication.getWidthPixels() - padding * 4) / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);//图片宽高
                for (int i = 0; i < attas.size(); i++) {
                    ImageView image = new ImageView(mContext);
                    image.setPadding(padding, padding, padding, padding);
                    image.setLayoutParams(params);
                    // The tag holds the attachment index so that the shared click handler knows
                    // which image to open; all images share one params object.
                    image.setTag(i);
                    layout.addView(image);
                    String url = IMAGE_URL + attas.get(i).attaFileId;
                    BitmapUtil.showNetWorkImage(mContext, image, url, R.drawable.pic);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = (Integer) view.getTag();
                            showBigImage(position);
                        }
                    });
                }
            }
        }
    }

    /**
     * attas is filled by showServiceInfo; paths is built from it the first time an image is
     * clicked and then reused.
     */
    List<AttchmentVo> attas;
    String[] paths;

    /**
     * 预览多张图片，放大
     */
    private void showBigImage(int position) {
        // Building paths only while it is null means later clicks skip rebuilding the URL list.
        if (paths == null) {
            paths = new String[]{};
            List<String> list = new ArrayList<String>();
            if (!com.ralvomex.xlibs.utils.StringUtils.isEmpty(attas)) {
                for (AttchmentVo att : attas) {
                    list.add(IMAGE_URL + att.attaFileId);
                }
                paths = list.toArray(paths);
            }
        }
        Intent intent = new Intent(baseContext, ImageActivity.class);
        // The viewer gets a String array under "key1" when there are several images and a single
        // String when there is one; "key3" carries the clicked index.
        if (paths.length > 1)
            intent.putExtra("key1", paths);
        else
            intent.putExtra("key1", paths[0]);
        intent.putExtra("key3", position);
        startActivity(intent);
    }

    /**
     * Fills the appointment section; the service date is cut down to the day, while the operation
     * time keeps hours and minutes.
     */
    private void showAppointInfo() {
        VISIBLE(R.id.appointInfoLayout);
        setText(R.id.appoint_service_name, "服务项：" + pcnApptFamilyDoctor.serviceName);
        setText(R.id.appoint_pakage_name, pcnApptFamilyDoctor.packName);
        setText(R.id.appoint_service_person, pcnApptFamilyDoctor.personName);
        setText(R.id.appoint_service_team, pcnApptFamilyDoctor.teamName);
        setText(R.id.appoint_appoint_person, pcnApptFamilyDoctor.apptUserName);

        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.apptDt))
            setText(R.id.appoint_service_date, DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.apptDt,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.operDt))
            setText(R.id.appoint_time, DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.operDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));

        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.remark))
            setText(R.id.appoint_remark, pcnApptFamilyDoctor.remark);
    }

    /**
     * The status argument decides whether the member and service-way rows appear, which happens
     * only for "1", "2" and "3"; status "1" also adds a green "待服务" badge.
     */
    private void showCheckInfo(String status) {
        VISIBLE(R.id.checkInfoLayout);
        setText(R.id.check_username, pcnApptFamilyDoctor.chkUserName);
        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.chkDt))
            setText(R.id.check_time, DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.chkDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.chkInfo))
            setText(R.id.check_remark, pcnApptFamilyDoctor.chkInfo);
        if ("1".equals(status) || "2".equals(status) || "3".equals(status)) {
            if ("1".equals(status)) {
                TextView view = (TextView) $(R.id.check_status);
                VISIBLE(view);
                view.setText("待服务");
                view.setBackgroundResource(R.drawable.service_rec_green_selector);
            }
            VISIBLE(R.id.serviceMemmberLayout);
            VISIBLE(R.id.serviceWayLayout);
            setText(R.id.service_memmber, pcnApptFamilyDoctor.memberName);
            // Only codes "01", "02" and "03" are mapped to a label; any other code leaves
            // service_way at its layout text.
            switch (pcnApptFamilyDoctor.exeWay) {
                case "01":// 上门服务
                    setText(R.id.service_way, "上门服务");
                    break;
                case "02":// 电话服务
                    setText(R.id.service_way, "电话服务");
                    break;
                case "03":// 门诊服务
                    setText(R.id.service_way, "门诊服务");
                    break;
            }
        }
    }

    /**
     * Called both when a cancelled record loads and after a successful cancel, so from source 9
     * the refresh broadcast is sent in both cases.
     */
    private void showCancelInfo() {
        VISIBLE(R.id.cancelInfoLayout);
        setText(R.id.cancel_userName, pcnApptFamilyDoctor.cancelUserName);
        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.cancelDt))
            setText(R.id.cancel_time, DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.cancelDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        if (!StringUtils.isEmpty(pcnApptFamilyDoctor.cancelInfo))
            setText(R.id.cancel_reason, pcnApptFamilyDoctor.cancelInfo);

        if (where_from == 9) {
            Intent it = new Intent();
            it.setAction("com.dallavan.mhealthp.zhuhai.activity.servicerecord.cancel.refresh");
            sendBroadcast(it);
        }
    }

    /**
     * Receives apptId as its only parameter and asks the server for the full appointment detail.
     */
    class GetDataTask extends AsyncTask<String, Void, ResultModel<ServiceAppointRecordDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is skipped if the activity is already finishing.
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<ServiceAppointRecordDetailVo> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            param.add(params[0]);
            return HttpApi2.parserData(ServiceAppointRecordDetailVo.class, "*.jsonRequest",
                    "pcn.pcnApptFamilyDoctorService", "queryPcnApptFamilyDoctorDetail", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ServiceAppointRecordDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 means success; a success with null data leaves the page empty and
            // shows no toast.
            if (result.statue == 1) {
                if (result.data != null) {
                    recordDetailVo = result.data;
                    initData();
                }
            } else {
                showToast(result.message);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK tells the calling screen that a cancel happened.
        if (hasCancel)
            setResult(RESULT_OK);
        super.onBackPressed();
    }

    class CancelTask extends AsyncTask<String, Void, ResultModel<ServiceAppointRecordDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<ServiceAppointRecordDetailVo> doInBackground(String... p) {
            List<Object> param = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // The cancel request is sent with an empty reason, because this screen collects none.
            map.put("apptId", p[0]);
            map.put("cancelInfo", "");
            param.add(map);
            return HttpApi2.parserData(ServiceAppointRecordDetailVo.class, "*.jsonRequest",
                    "pcn.pcnApptFamilyDoctorService", "cancelAppt", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ServiceAppointRecordDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                hasCancel = true;
                GONE(cancelBtn);
                // Hides the badge for the current status before the status is overwritten with
                // "3".
                if ("0".equals(pcnApptFamilyDoctor.apptStatus))
                    GONE(R.id.appoint_status);
                else if ("1".equals(pcnApptFamilyDoctor.apptStatus))
                    GONE(R.id.check_status);

                // The record is changed locally to match a cancelled state, with the current time
                // and the logged-in user, so that showCancelInfo can draw it without another
                // request.
                pcnApptFamilyDoctor.apptStatus = "3";
                pcnApptFamilyDoctor.cancelDt = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                pcnApptFamilyDoctor.cancelUserName = AppApplication.userInfoVo.personName;
                showCancelInfo();
            } else {
                // On failure the button is enabled again so the user can retry, and the server's
                // message is shown.
                cancelBtn.setEnabled(true);
                showToast(result.message);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both background tasks when the screen is destroyed; cancelTask is still null
        // unless a cancel was started.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(cancelTask);
    }
}

/*
 * Books a phone consultation for the doctor schedule slot passed in the intent, and shows that
 * slot's date, half-day and weekday in the schedule row. Submitting runs two background tasks in
 * order. LockScheduleTask locks the slot by its schId. Only a lock that returns status 1 with data
 * starts SubmitImageTextTask, which sends the consultation together with the lock result and the
 * number typed into editText. The loading dialog opened by the lock step stays up through both
 * steps and is closed by whichever step ends the chain. A telFee that is neither empty nor "0"
 * opens the payment screen; otherwise the booking is reported as done and the activity finishes.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.phone.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorScheduleBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRLockScheduleResultBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRSubmitConsultResultBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.PictureBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRBaseAddActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRPayConfirmActivity;
import com.dallavan.mhealthp.zhuhai.model.SchTicketVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Des:电话问诊界面
 *
 */

public class CCRAddPhoneActivity extends CCRBaseAddActivity {

    /**
     * Set from the "selected_schedule" extra. It is read by setData, by the lock request for its
     * schId and by the paid branch of the submit result. setData leaves the schedule text alone
     * when it is null.
     */
    CCRDoctorScheduleBean     scheduleBean;

    /**
     * Kept only so onDestroy can cancel them; each field holds just the most recently created
     * task.
     */
    private SubmitImageTextTask submitImageTextTask;
    private LockScheduleTask    lockScheduleTask;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        scheduleBean = (CCRDoctorScheduleBean) getIntent().getSerializableExtra("selected_schedule");
    }

    @Override
    public void findView() {
        super.findView();
        // The phone flow uses the schedule row and the phone-number row of the base layout, so
        // both are shown once the base views exist.
        schLayout.setVisibility(View.VISIBLE);
        telLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void setData() {
        super.setData();
        if (scheduleBean != null) {
            // schDate is parsed with the full timestamp pattern and reformatted to the day only.
            // schType then appends a half-day label: 01 morning, 02 afternoon, 03 evening, and any
            // other code adds nothing. Last comes the weekday in parentheses, so a slot typed 02
            // reads as day + " 下午 (weekday)".
            Date date = DateFormatUtils.formatStrToDate(scheduleBean.schDate, "yyyy-MM-dd HH:mm:ss");
            String dateStr = DateFormatUtils.formatDate(date, "yyyy-MM-dd");
            String schType = scheduleBean.schType;
            if (schType.equals("01")) {
                dateStr += " 上午";
            }
            else if (schType.equals("02")) {
                dateStr += " 下午";
            }
            else if (schType.equals("03")) {
                dateStr += " 晚上";
            }
            dateStr += " (" + DateFormatUtils.getWeek(date, 2) + ")";
            schText.setText(dateStr);
        }
    }

    // 确认提交分2步，第一步调接口锁住预约名额，第二步发起问诊
    @Override
    public void submitConsult(
            CCRDoctorBean docInfoBean,
            FamilyVo family,
            String content,
            List<PictureBean> images
    ) {
        // Only the lock step starts here. The consultation request is chained from the lock task's
        // onPostExecute, so it is never sent without a lock result.
        lockScheduleTask = new LockScheduleTask(docInfoBean, family, content, images);
        lockScheduleTask.execute();
    }

    @Override
    public void onDestroy() {
        // Either field can still be null here: the lock field if submit was never called, the
        // submit field if the lock step failed or has not finished.
        AsyncTaskUtil.cancelTask(submitImageTextTask);
        AsyncTaskUtil.cancelTask(lockScheduleTask);
        super.onDestroy();
    }

    /**
     * 锁定预约成功，发起问诊
     */
    private class SubmitImageTextTask extends AsyncTask<Void, Void, ResultModel<Object>> {
        private CCRDoctorBean docInfoBean;
        private FamilyVo family;
        private String content;
        private List<PictureBean> images;
        /**
         * Result of the lock step. It is copied into the schTicket request map and, on the paid
         * branch, into a SchTicketVo.
         */
        private CCRLockScheduleResultBean lockResultBean;

        /**
         * Read in onPreExecute because that runs on the UI thread, while doInBackground runs on a
         * worker thread and must not touch the EditText.
         */
        String phoneNo;

        public SubmitImageTextTask(
                CCRDoctorBean docInfoBean,
                FamilyVo family,
                String content,
                List<PictureBean> images,
                CCRLockScheduleResultBean lockResultBean
        ) {
            this.docInfoBean = docInfoBean;
            this.family = family;
            this.content = content;
            this.images = images;
            this.lockResultBean = lockResultBean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            phoneNo = editText.getText().toString();
        }

        @Override
        protected ResultModel<Object> doInBackground(Void... params) {
            List<Object> paramArr = new ArrayList<>();
            Map<String, Object> paramMap = new HashMap<>();
            // docInfoBean and family here are the activity's own fields, which LockScheduleTask
            // forwards, not the copies passed to submitConsult.
            paramMap.put("doctorId", docInfoBean.doctorId);
            paramMap.put("mpiId", family.mpiId);
            paramMap.put("questionDesc", content);

            // The fee is sent as the raw telFee string. The same string later decides between the
            // free branch and the paid branch.
            paramMap.put("cost", docInfoBean.telFee);
            paramMap.put("phoneNo", phoneNo);

            // 锁定预约成功返回的信息
            Map<String, Object> scheduleMap = new HashMap<>();
            // The nested map is attached before it is filled. Because the request holds the same
            // reference, the entries added below still go out with it.
            paramMap.put("schTicket", scheduleMap);
            scheduleMap.put("ticketId", lockResultBean.ticketId);
            // The key names are what the service receives, so they can only change together with
            // the server.
            scheduleMap.put("tsld", lockResultBean.tsId);
            scheduleMap.put("schId", lockResultBean.schId);
            scheduleMap.put("startTime", lockResultBean.startTime);
            scheduleMap.put("endTime", lockResultBean.endTime);
            scheduleMap.put("ticketNo", lockResultBean.ticketNo);
            scheduleMap.put("ticketStatus", lockResultBean.ticketStatus);

            // 图片
            if (images != null && images.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (PictureBean bean : images) {
                    if (bean.fileId > 0) {
                        if (sb.length() > 0) {
                            sb.append("," + bean.fileId);
                        }
                        else {
                            sb.append("" + bean.fileId);
                        }
                    }
                }
                paramMap.put("fileId", sb.toString());
            }
            // The service takes a positional argument list, and this map is its only element.
            paramArr.add(paramMap);
            return HttpApi2.parserData(Object.class,
                    "*.jsonRequest",
                    "pcn.consultAskService",
                    "saveConsultAskTel",
                    paramArr);
        }

        @Override
        protected void onPostExecute(ResultModel<Object> result) {
            super.onPostExecute(result);
            // Closes the dialog that LockScheduleTask.onPreExecute opened, whatever the outcome.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // 如果是免费咨询的接口直接返回成功，不是直接进入支付界面
                    if (!StringUtil.isEmpty(docInfoBean.telFee) && !docInfoBean.telFee.equals("0")) {
                        CCRSubmitConsultResultBean data = new CCRSubmitConsultResultBean();
                        data.consultType = consultType;
                        // The returned data becomes the consult id through string concatenation.
                        data.consultId = result.data + "";
                        // 15 * 60 gives 900.
                        data.remainTimes = 15 * 60L;
                        data.doctorId = docInfoBean.doctorId;
                        data.doctorAvatar = docInfoBean.getAvatar();
                        data.doctorJobTitle = docInfoBean.getLevelName();
                        data.totalPrice = docInfoBean.telFee;
                        data.patientId = family.mpiId;
                        // This number comes from the family member record; the request above sent
                        // the number typed into editText.
                        data.phoneNo = family.phoneNo;

                        data.schId = scheduleBean.schId;
                        data.doctorName = docInfoBean.name;
                        data.orgId = docInfoBean.orgId;

                        // The locked ticket details are rebuilt as a SchTicketVo so the payment
                        // screen receives them under the "schTicket" key.
                        SchTicketVo schTicketVo = new SchTicketVo();
                        schTicketVo.tenantId= lockResultBean.ticketId;
                        schTicketVo.tsld= lockResultBean.tsId;
                        schTicketVo.schId= lockResultBean.schId;
                        schTicketVo.startTime= lockResultBean.startTime;
                        schTicketVo.endTime= lockResultBean.endTime;
                        schTicketVo.ticketNo= lockResultBean.ticketNo;
                        schTicketVo.ticketStatus= lockResultBean.ticketStatus;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("consult_result", data);
                        bundle.putSerializable("resident", CCRAddPhoneActivity.this.family);
                        bundle.putSerializable("doctor_info", CCRAddPhoneActivity.this.docInfoBean);
                        bundle.putSerializable("schTicket", schTicketVo);

                        IntentHelper.openClass(mContext, CCRPayConfirmActivity.class, bundle);
                        // Finishing takes the form off the back stack, so leaving the payment
                        // screen does not return to it.
                        finish();
                    }
                    else {
                        showToast("预约成功");
                        finish();
                    }
                }
                else {
                    // Any status other than 1 shows the message carried by the ResultModel.
                    result.showToast(baseContext);
                }
            }
            else {
                // A null result means no parsed response at all, so a generic failure toast is
                // shown.
                Toast.makeText(baseContext,  "发起问诊失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 第一步，锁定预约名额
     */
    private class LockScheduleTask extends AsyncTask<Void, Void, ResultModel<CCRLockScheduleResultBean>> {
        /**
         * Only content and images are forwarded to the submit step. It takes docInfoBean and
         * family from the activity instead of these fields.
         */
        private CCRDoctorBean docInfoBean;
        private FamilyVo family;
        private String content;
        private List<PictureBean> images;


        public LockScheduleTask(
                CCRDoctorBean docInfoBean,
                FamilyVo family,
                String content,
                List<PictureBean> images
        ) {
            this.docInfoBean = docInfoBean;
            this.family = family;
            this.content = content;
            this.images = images;
        }

        @Override
        protected void onPreExecute() {
            // The dialog shown here stays open when the lock succeeds, because the submit step
            // closes it.
            showLoadingDialog();
            super.onPreExecute();

        }

        @Override
        protected ResultModel<CCRLockScheduleResultBean> doInBackground(Void... params) {
            List<Object> paramArr = new ArrayList<>();
            // The lock service takes a single positional argument, the slot's schId.
            paramArr.add(scheduleBean.schId);
            return HttpApi2.parserData(CCRLockScheduleResultBean.class,
                    "*.jsonRequest",
                    "pcnSchedule.scheduleSetService",
                    "updateScheduleStatus",
                    paramArr);
        }

        @Override
        protected void onPostExecute(ResultModel<CCRLockScheduleResultBean> result) {
            if (result != null) {
                // Both checks are needed because the submit step reads fields of lockResultBean
                // directly.
                if (result.statue == 1 && result.data != null) {
                    // 调用第二步咨询接口
                    CCRLockScheduleResultBean lockResultBean = result.data;
                    submitImageTextTask = new SubmitImageTextTask(CCRAddPhoneActivity.this.docInfoBean,
                            CCRAddPhoneActivity.this.family,
                            content,
                            images,
                            lockResultBean);
                    submitImageTextTask.execute();
                }
                else {
                    // No second step follows this branch, so the dialog has to be closed here.
                    closeLoadingDialog();
                    result.showToast(baseContext);
                }
            }
            else {
                closeLoadingDialog();
                Toast.makeText(baseContext,  "发起问诊失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

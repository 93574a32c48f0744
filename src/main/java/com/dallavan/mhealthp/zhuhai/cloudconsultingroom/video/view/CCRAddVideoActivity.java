/*
 * Submits a video consultation in two network steps. submitConsult starts LockScheduleTask, which
 * locks the chosen schedule by its schId. Only a successful lock starts SubmitCCRVideoTask, which
 * saves the consultation together with the ticket the lock returned. A loading dialog stays up
 * across both steps, and each failure path closes it and shows a message. On success, a free
 * consultation just finishes the activity, while a paid one opens CCRPayConfirmActivity with the
 * result, family member, doctor and ticket.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.video.view;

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
 * 视频问诊提交类
 */
public class CCRAddVideoActivity extends CCRBaseAddActivity {
    /**
     * Read from the "selected_schedule" extra. When it is null, setData skips the schedule text,
     * but LockScheduleTask reads schId from it, so a submission needs it to be set.
     */
    CCRDoctorScheduleBean scheduleBean;//排班信息相关的参数
    private LockScheduleTask lockScheduleTask;//锁定排班号
    private SubmitCCRVideoTask submitImageTextTask;//提交视频问诊

    @Override
    protected void getIntentData() {
        super.getIntentData();
        scheduleBean = (CCRDoctorScheduleBean) getIntent().getSerializableExtra("selected_schedule");
    }

    @Override
    public void findView() {
        super.findView();
        // Makes the schedule row visible for this video flow; setData fills in its text.
        schLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setData() {
        super.setData();
        if (scheduleBean != null) {
            // Parses schDate as "yyyy-MM-dd HH:mm:ss" and keeps only the date part.
            Date date = DateFormatUtils.formatStrToDate(scheduleBean.schDate, "yyyy-MM-dd HH:mm:ss");
            String str = DateFormatUtils.formatDate(date, "yyyy-MM-dd");
            String schType = scheduleBean.schType;
            // schType "01", "02" and "03" append morning, afternoon or evening, and any other code
            // appends no period. schType must not be null here, because equals is called on it.
            if (schType.equals("01")) {
                str += " 上午";
            } else if (schType.equals("02")) {
                str += " 下午";
            } else if (schType.equals("03")) {
                str += " 晚上";
            }
            // Appends the weekday in brackets after the date and period.
            str += " (" + DateFormatUtils.getWeek(date, 2) + ")";
            schText.setText(str);
        }
    }

    @Override
    public void submitConsult(CCRDoctorBean doctorBean, FamilyVo familyVo, String content, List<PictureBean> images) {
        // Only starts the lock; the submit task is created later, from the lock task's result.
        lockScheduleTask = new LockScheduleTask(doctorBean, familyVo, content, images);
        lockScheduleTask.execute();
    }

    @Override
    public void onDestroy() {
        // Passes both tasks to AsyncTaskUtil.cancelTask before the activity is destroyed; either
        // may still be null if submission never reached that step.
        AsyncTaskUtil.cancelTask(lockScheduleTask);
        AsyncTaskUtil.cancelTask(submitImageTextTask);
        super.onDestroy();
    }

    /**
     * 锁定排班号
     */
    private class LockScheduleTask extends AsyncTask<Void, Void, ResultModel<CCRLockScheduleResultBean>> {

        private CCRDoctorBean doctorBean;
        private FamilyVo familyVo;
        private String content;
        private List<PictureBean> images;

        public LockScheduleTask(CCRDoctorBean doctor, FamilyVo family, String str, List<PictureBean> images) {
            this.doctorBean = doctor;
            this.familyVo = family;
            this.content = str;
            this.images = images;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<CCRLockScheduleResultBean> doInBackground(Void... params) {
            List<Object> paramsList = new ArrayList<Object>();
            // The lock call takes a single positional parameter, the schedule id.
            String scheduleId = scheduleBean.schId;         // 排班ID
            paramsList.add(scheduleId);
            return HttpApi2.parserData(CCRLockScheduleResultBean.class, "*.jsonRequest",
                    "pcnSchedule.scheduleSetService", "updateScheduleStatus", paramsList);
        }

        @Override
        protected void onPostExecute(ResultModel<CCRLockScheduleResultBean> rm) {
            if (rm != null) {
                // statue 1 with non-null data means the slot was locked. Anything else shows the
                // server's message and ends the flow with the dialog closed.
                if (rm.statue == 1 && rm.data != null) {
                    CCRLockScheduleResultBean lockData = rm.data;
                    // The next task opens the loading dialog again. It receives the activity's
                    // docInfoBean and family fields, plus this task's content and images.
                    submitImageTextTask = new SubmitCCRVideoTask(docInfoBean, family, content, images, lockData);
                    submitImageTextTask.execute();
                } else {
                    closeLoadingDialog();
                    rm.showToast(baseContext);
                }
            } else {
                closeLoadingDialog();
                Toast.makeText(baseContext, "发起问诊失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 提交视频问诊
     */
    private class SubmitCCRVideoTask extends AsyncTask<Void, Void, ResultModel<Object>> {

        private CCRDoctorBean doctorBean;
        private FamilyVo familyVo;
        private String content;
        private List<PictureBean> images;
        private CCRLockScheduleResultBean lockResultBean;

        public SubmitCCRVideoTask(CCRDoctorBean doctor, FamilyVo family, String str, List<PictureBean> images, CCRLockScheduleResultBean lockBean) {
            this.doctorBean = doctor;
            this.familyVo = family;
            this.content = str;
            this.images = images;
            this.lockResultBean = lockBean;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<Object> doInBackground(Void... params) {
            List<Object> paramsList = new ArrayList<Object>();
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            // Builds a single map argument for the call; the nested schTicket map below copies the
            // locked ticket's fields.
            paramsMap.put("doctorId", doctorBean.doctorId); // 医生ID
            paramsMap.put("mpiId", familyVo.mpiId);// 家庭成员公共患者ID
            paramsMap.put("questionDesc", content); // 问题描述
            paramsMap.put("cost", doctorBean.videoFee);
            paramsMap.put("phoneNo", familyVo.phoneNo);
            Map<String, Object> schTicketMap = new HashMap<String, Object>();
            paramsMap.put("schTicket", schTicketMap);
            schTicketMap.put("ticketId", lockResultBean.ticketId);
            schTicketMap.put("tsld", lockResultBean.tsId);
            schTicketMap.put("schId", lockResultBean.schId);
            schTicketMap.put("startTime", lockResultBean.startTime);
            schTicketMap.put("endTime", lockResultBean.endTime);
            schTicketMap.put("ticketNo", lockResultBean.ticketNo);
            schTicketMap.put("ticketStatus", lockResultBean.ticketStatus);
            // Joins the fileIds of the pictures with commas and skips any id of 0 or less, so ids
            // 12, 0 and 15 give "12,15". A non-empty list whose ids are all 0 or less sends an
            // empty "fileId", and a null or empty list sends no "fileId" key at all.
            if (images != null && images.size() > 0) {
                StringBuilder fileIdBuilder = new StringBuilder();
                for (PictureBean pic : images) {
                    if (pic.fileId > 0) {
                        if (fileIdBuilder.length() > 0) {
                            fileIdBuilder.append("," + pic.fileId);
                        } else {
                            fileIdBuilder.append("" + pic.fileId);
                        }
                    }
                }
                paramsMap.put("fileId", fileIdBuilder.toString());
            }
            paramsList.add(paramsMap);
            return HttpApi2.parserData(Object.class, "*.jsonRequest", "pcn.consultAskService",
                    "saveConsultAskVideo", paramsList);
        }

        @Override
        protected void onPostExecute(ResultModel<Object> rm) {
            super.onPostExecute(rm);
            // Closes the dialog before branching, so every outcome below leaves it closed.
            closeLoadingDialog();
            if (rm != null) {
                if (rm.statue == 1) {
                    // An empty or "0" videoFee means no payment is needed. Any other string goes
                    // to the payment screen, including "0.00", since only an exact "0" matches.
                    if (StringUtil.isEmpty(doctorBean.videoFee) || doctorBean.videoFee.equals("0")) {//费用为空或为0说明不用支付
                        showToast("预约成功");
                        CCRAddVideoActivity.this.finish();
                    } else {
                        CCRSubmitConsultResultBean resultBean = new CCRSubmitConsultResultBean();
                        resultBean.consultType = consultType;
                        // The consult id is the returned data turned into text by string
                        // concatenation.
                        resultBean.consultId = rm.data + "";
                        // remainTimes is fixed at 900 for every paid video consultation.
                        resultBean.remainTimes = 900L;
                        resultBean.doctorId = doctorBean.doctorId;
                        resultBean.doctorAvatar = doctorBean.getAvatar();
                        resultBean.doctorJobTitle = doctorBean.getLevelName();
                        resultBean.totalPrice = doctorBean.videoFee;
                        resultBean.patientId = familyVo.mpiId;
                        resultBean.phoneNo = familyVo.phoneNo;
                        resultBean.schId = scheduleBean.schId;
                        resultBean.doctorName = doctorBean.name;
                        resultBean.orgId = doctorBean.orgId;
                        // Copies the lock result's ticket fields into a SchTicketVo for the
                        // payment screen; tenantId receives ticketId.
                        SchTicketVo schTicketVo = new SchTicketVo();
                        schTicketVo.tenantId = lockResultBean.ticketId;
                        schTicketVo.tsld = lockResultBean.tsId;
                        schTicketVo.schId = lockResultBean.schId;
                        schTicketVo.startTime = lockResultBean.startTime;
                        schTicketVo.endTime = lockResultBean.endTime;
                        schTicketVo.ticketNo = lockResultBean.ticketNo;
                        schTicketVo.ticketStatus = lockResultBean.ticketStatus;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("consult_result", resultBean);
                        bundle.putSerializable("resident", family);
                        bundle.putSerializable("doctor_info", docInfoBean);
                        bundle.putSerializable("schTicket", schTicketVo);
                        IntentHelper.openClass(mContext, CCRPayConfirmActivity.class, bundle);
                        // Finishes this form, so it is removed from the back stack once the
                        // payment screen opens.
                        finish();
                    }
                } else {
                    // When statue is not 1, the server's message is shown and this activity stays
                    // open.
                    rm.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "发起问诊失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}

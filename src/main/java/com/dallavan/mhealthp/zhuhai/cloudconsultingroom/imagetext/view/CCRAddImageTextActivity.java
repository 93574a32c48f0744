/*
 * Sends a new image-text consultation from the shared add-consultation screen. When the base
 * activity calls submitConsult, a background task posts the doctor, patient, question text and
 * uploaded picture ids to the consult service. A free consultation then ends the screen with a
 * toast. A paid one moves to the payment confirmation screen with a result bean built from the
 * doctor, the patient and the returned consultation id. onDestroy cancels the task that is still
 * referenced.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRSubmitConsultResultBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.PictureBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRBaseAddActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRPayConfirmActivity;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图文问诊
 */
public class CCRAddImageTextActivity extends CCRBaseAddActivity {
    /**
     * Only the latest task is held, and it is the one cancelled in onDestroy.
     */
    private SubmitImageTextTask submitImageTextTask;

    @Override
    public void submitConsult(CCRDoctorBean doctorBean, FamilyVo family, String question, List<PictureBean> pictureBeanList) {
        // Each submit creates and starts a new task and replaces the reference, so an earlier task
        // that is still running is no longer the one onDestroy cancels.
        submitImageTextTask = new SubmitImageTextTask(doctorBean, family, question, pictureBeanList);
        submitImageTextTask.execute();
    }

    @Override
    public void onDestroy() {
        // Done before super.onDestroy so the task is asked to stop while the activity is still
        // intact for its callbacks.
        AsyncTaskUtil.cancelTask(submitImageTextTask);
        super.onDestroy();
    }

    /**
     * 提交图文问诊
     */
    private class SubmitImageTextTask extends AsyncTask<Void, Void, ResultModel<Object>> {
        private CCRDoctorBean doctorBean;
        private FamilyVo familyVo;
        private String content;
        private List<PictureBean> images;

        public SubmitImageTextTask(CCRDoctorBean doctorBean, FamilyVo familyVo, String string, List<PictureBean> images) {
            this.doctorBean = doctorBean;
            this.familyVo = familyVo;
            this.content = string;
            this.images = images;
        }

        @Override
        protected void onPreExecute() {
            // The dialog opened here is closed in onPostExecute on every path, including failure.
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<Object> doInBackground(Void... params) {
            // The service call takes its arguments as a list; the request map is its only element.
            List<Object> valus = new ArrayList<>();
            HashMap<String, Object> m = new HashMap<>();
            m.put("doctorId", doctorBean.doctorId);        // 要接入的医生id
            m.put("mpiId", familyVo.mpiId);
            m.put("phoneNo", familyVo.phoneNo);
            m.put("questionDesc", content);
            // The fee is sent as the doctor's imageFee string; onPostExecute uses the same value
            // to decide between the free path and the paid path.
            m.put("cost", doctorBean.imageFee);
            // The fileId key is added only when pictures exist.
            if (images != null && images.size() > 0) {
                StringBuilder fileIdSb = new StringBuilder();
                for (PictureBean t : images) {
                    // Pictures whose fileId is not positive are skipped, for example ids 12, 0 and
                    // 34 give "12,34". If every id is skipped, an empty string is still sent.
                    if (t.fileId > 0) {
                        if (fileIdSb.length() > 0)
                            fileIdSb.append("," + t.fileId);
                        else
                            fileIdSb.append("" + t.fileId);
                    }
                }
                m.put("fileId", fileIdSb.toString());
            }
            valus.add(m);
            // Runs on the worker thread. A null result is handled in onPostExecute as a failed
            // request.
            return HttpApi2.parserData(Object.class, "*.jsonRequest", "pcn.consultAskService", "saveConsultAskImages", valus);
        }

        @Override
        protected void onPostExecute(ResultModel<Object> rmodel) {
            super.onPostExecute(rmodel);
            closeLoadingDialog();

            // A null result shows a fixed failure toast. Status 1 means success. Any other status
            // shows the model's own message.
            if (rmodel == null)
                Toast.makeText(baseContext, "发起问诊失败", Toast.LENGTH_SHORT).show();
            else if (rmodel.statue == 1) {
                // An empty fee or exactly "0" counts as free. Any other string, such as "0.00",
                // takes the payment path.
                if (StringUtil.isEmpty(doctorBean.imageFee) || doctorBean.imageFee.equals("0")) {
                    showToast("预约成功");
                    finish();
                } else {
                    CCRSubmitConsultResultBean consultResultBean = new CCRSubmitConsultResultBean();
                    consultResultBean.consultType = consultType;
                    // String concatenation turns the returned data into the consultation id; null
                    // data becomes the text "null".
                    consultResultBean.consultId = rmodel.data + "";
                    consultResultBean.remainTimes = 900L;
                    consultResultBean.doctorId = doctorBean.doctorId;
                    consultResultBean.doctorAvatar = doctorBean.getAvatar();
                    consultResultBean.doctorJobTitle = doctorBean.getLevelName();
                    consultResultBean.totalPrice = doctorBean.imageFee;
                    consultResultBean.patientId = familyVo.mpiId;
                    consultResultBean.phoneNo = familyVo.phoneNo;
                    consultResultBean.doctorName = doctorBean.name;
                    // consultType, docInfoBean and family are inherited fields of the base
                    // activity, not values held by this task.
                    consultResultBean.orgId = docInfoBean.orgId;

                    Bundle b = new Bundle();
                    b.putSerializable("consult_result", consultResultBean);
                    b.putSerializable("resident", family);
                    b.putSerializable("doctor_info", docInfoBean);
                    IntentHelper.openClass(mContext, CCRPayConfirmActivity.class, b);
                    // Closing this screen after opening the payment screen keeps the user from
                    // going back to an already submitted form.
                    finish();
                }
            } else {
                rmodel.showToast(baseContext);
            }
        }
    }
}

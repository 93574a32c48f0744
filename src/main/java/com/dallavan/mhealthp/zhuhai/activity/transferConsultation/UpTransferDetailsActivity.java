/*
 * Shows one referral application passed in by the launching intent as a read-only detail screen.
 * onCreate inflates the layout and calls findView, which binds every view and then calls setView
 * to fill them from the record. setView also picks which rows to hide from the business type. It
 * starts up to two lookups of doctors by id, which arrive later on callbacks: one fills the
 * applicant's name, hospital and department, and the other fills the list of receiving doctors.
 * The record, the views and the doctor adapter are fields shared between these steps and the
 * callbacks.
 */
package com.dallavan.mhealthp.zhuhai.activity.transferConsultation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.transferConsultation.ImageAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.transferConsultation.TransferDocAdapter;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.BaseDocVo;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.DocVO;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.UpTransferVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.dallavan.mhealthp.zhuhai.view.MaxGridView;
import com.dallavan.mhealthp.zhuhai.view.MaxListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转诊申请信息
 */
public class UpTransferDetailsActivity extends BaseActivity {
    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_old_dept;
    private TextView tv_idno;
    private TextView tv_tel;
    private TextView tv_order;
    private TextView tv_hos;
    private TextView tv_dept;
    private TextView tv_check_item;
    private TextView tv_date;
    private TextView tv_purpose;
    private TextView tv_tentative_diagnosis;
    private TextView tv_illness;
    private TextView tv_remark;
    private TextView tv_business_type;
    private TextView tv_offer;
    private TextView tv_big_check;
    private TextView tv_gone;
    private ImageView iv_sex;

    private MaxGridView mgv_img;

    private TextView tv_apply_doc;
    private TextView tv_apply_hos;
    private TextView tv_apply_dept;

    private MaxListView mlistview;
    private LinearLayout ll_result;
    private TextView tv_status;
    private TextView tv_results;
    private TextView tv_healthadvice;
    private LinearLayout llDept;
    private LinearLayout llCheckItem;
    private LinearLayout llOffer;
    private LinearLayout llBigCheck;
    private TextView tv_remark_des;
    private LinearLayout llTransferTime;


    private ImageAdapter imageAdapter;
    private TransferDocAdapter transferDocAdapter;
    /**
     * The record being shown, read once from the intent extra "item" and only read afterwards.
     */
    private UpTransferVo upTransferVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_up_transfer_details);
        // findView does more than binding views: it ends by calling setView, so all text is filled
        // and the network lookups start during onCreate.
        findView();
    }

    @Override
    public void findView() {
        // Precondition: the intent must carry a serializable UpTransferVo under "item". If it does
        // not, this is null and setView throws on its first getter.
        upTransferVo = (UpTransferVo) getIntent().getSerializableExtra("item");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_old_dept = (TextView) findViewById(R.id.tv_old_dept);
        tv_idno = (TextView) findViewById(R.id.tv_idno);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_hos = (TextView) findViewById(R.id.tv_hos);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_check_item = (TextView) findViewById(R.id.tv_check_item);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_purpose = (TextView) findViewById(R.id.tv_purpose);
        tv_tentative_diagnosis = (TextView) findViewById(R.id.tv_tentative_diagnosis);
        tv_illness = (TextView) findViewById(R.id.tv_illness);
        tv_healthadvice = (TextView) findViewById(R.id.tv_healthadvice);
        tv_results = (TextView) findViewById(R.id.tv_results);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_business_type = (TextView) findViewById(R.id.tv_business_type);
        tv_offer = (TextView) findViewById(R.id.tv_offer);
        tv_big_check = (TextView) findViewById(R.id.tv_big_check);
        tv_gone = (TextView) findViewById(R.id.tv_gone);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);

        mgv_img = (MaxGridView) findViewById(R.id.mgv_img);
        tv_apply_doc = (TextView) findViewById(R.id.tv_apply_doc);
        tv_apply_hos = (TextView) findViewById(R.id.tv_apply_hos);
        tv_apply_dept = (TextView) findViewById(R.id.tv_apply_dept);
        mlistview = (MaxListView) findViewById(R.id.mlistview);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        tv_offer = (TextView) findViewById(R.id.tv_offer);
        tv_big_check = (TextView) findViewById(R.id.tv_big_check);
        tv_remark_des = (TextView) findViewById(R.id.tv_remark_des);
        llDept = (LinearLayout) findViewById(R.id.ll_dept);
        llBigCheck = (LinearLayout) findViewById(R.id.ll_big_check);
        llCheckItem = (LinearLayout) findViewById(R.id.ll_check_item);
        llOffer = (LinearLayout) findViewById(R.id.ll_offer);
        llTransferTime = (LinearLayout) findViewById(R.id.ll_transfer_time);

        // Makes the characters at indexes 1 and 2 of the label's existing text transparent. They
        // still take up space but cannot be seen. The label text must be at least 3 characters
        // long, or setSpan throws.
        SpannableStringBuilder ssb=new SpannableStringBuilder(tv_remark_des.getText());
        ForegroundColorSpan redSpanRule=new ForegroundColorSpan(Color.TRANSPARENT);
        ssb.setSpan(redSpanRule,1,3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_remark_des.setText(ssb);

        setView();
    }

    private void setView() {
        // Only the string "1" selects the men icon. Any other value, including null, shows the
        // women icon.
        if ("1".equals(upTransferVo.getGender())) {
            iv_sex.setBackgroundResource(R.drawable.icon_common_men);
        } else {
            iv_sex.setBackgroundResource(R.drawable.icon_common_women);
        }
        tv_name.setText(upTransferVo.getPatientName());
        tv_age.setText(upTransferVo.getAge() + "岁");
        tv_status.setText(upTransferVo.getStatusText());
        tv_old_dept.setText(upTransferVo.getOfficeCodeText());
        // The ID card number and mobile number are passed through CommonUtil helpers rather than
        // shown raw.
        tv_idno.setText(CommonUtil.getCardStrToHide(upTransferVo.getIdCard()));
        tv_tel.setText(CommonUtil.getPhoneStr(upTransferVo.getMobile()));
        tv_order.setText(upTransferVo.getApplyId());
        tv_hos.setText(upTransferVo.getHospitalCodeText());
        tv_dept.setText(upTransferVo.getDepartmentCodeText());
        tv_business_type.setText(upTransferVo.getBusinessTypeText());
        // Each branch only hides rows and never makes one visible again, so rows not hidden keep
        // their layout visibility. Inpatient hides check item, check class and offer. Outpatient
        // hides check item and check class but keeps offer. Any other type, including null, is
        // treated as an examination and hides department and offer.
        if ("1".equals(upTransferVo.getBusinessType())) {//住院
            tv_business_type.setBackgroundResource(R.drawable.green_bg_corners_8);
            llCheckItem.setVisibility(View.GONE);
            llBigCheck.setVisibility(View.GONE);
            llOffer.setVisibility(View.GONE);
        } else if ("2".equals(upTransferVo.getBusinessType())) {//门诊
            tv_business_type.setBackgroundResource(R.drawable.orange_bg_corners_8);
            llCheckItem.setVisibility(View.GONE);
            llBigCheck.setVisibility(View.GONE);
        } else {//检查
            tv_business_type.setBackgroundResource(R.drawable.blue_bg_corners_8);
            llDept.setVisibility(View.GONE);
            llOffer.setVisibility(View.GONE);
        }
        // These texts are set whatever the type, so rows hidden above still hold values. They are
        // simply not shown.
        tv_offer.setText(upTransferVo.getOffer());
        tv_big_check.setText(upTransferVo.getCheckClassifyText());
        tv_check_item.setText(upTransferVo.getInspectionCodeText());
        tv_date.setText(upTransferVo.getConfirmTime());
        tv_purpose.setText(upTransferVo.getTurnReason());
        tv_tentative_diagnosis.setText(upTransferVo.getDiseaseDescription());
        tv_illness.setText(upTransferVo.getDiseaseSummary());
        tv_remark.setText(upTransferVo.getRemark());
        // With an attachment string the placeholder text is hidden and the image grid is shown.
        // With a null or empty string it is the other way round.
        if (!StringUtils.isEmpty(upTransferVo.getAttachment())) {
            tv_gone.setVisibility(View.GONE);
            mgv_img.setVisibility(View.VISIBLE);
            // Splits comma-separated image entries. For example, "a.jpg,b.jpg" gives two items and
            // "a.jpg" gives a one-item list. The result comes from Arrays.asList and so has a
            // fixed size.
            List<String> imgList = upTransferVo.getAttachment().contains(",") ? Arrays.asList(upTransferVo.getAttachment().split(",")) : Arrays.asList(upTransferVo.getAttachment());
            imageAdapter = new ImageAdapter(baseContext, R.layout.item_image);
            imageAdapter.setmList(imgList);
            mgv_img.setAdapter(imageAdapter);
        } else {
            tv_gone.setVisibility(View.VISIBLE);
            mgv_img.setVisibility(View.GONE);
        }
        // The applicant doctor is looked up only when a submitting doctor id exists. Otherwise the
        // applicant fields keep whatever the layout gave them.
        if (!StringUtils.isEmpty(upTransferVo.getSubmitorDoctor())) {
            getApplyDocList();
        }
        if (!StringUtils.isEmpty(upTransferVo.getDoctorCode())) {
            // The adapter must be created and attached before getTransferDocList runs, because its
            // success callback writes into this field.
            transferDocAdapter = new TransferDocAdapter(baseContext, R.layout.item_transfer_doc);
            mlistview.setAdapter(transferDocAdapter);
            getTransferDocList();
        }
        // Types "5", "9" and "11" are neither "1" nor "2", so they have already gone through the
        // examination branch above. Here they also reveal the result panel with treatment result
        // and health advice. This panel is only ever made visible, never hidden, in this code.
        if ("5".equals(upTransferVo.getBusinessType()) || "9".equals(upTransferVo.getBusinessType()) || "11".equals(upTransferVo.getBusinessType())) {
            ll_result.setVisibility(View.VISIBLE);
            tv_results.setText(upTransferVo.getTreatresult());
            tv_healthadvice.setText(upTransferVo.getHealthadvice());
        }
    }

    /**
     * Posts a person lookup keyed by the submitting doctor's id and fills the three applicant
     * fields from the reply. The loading dialog is closed on both success and error.
     */
    private void getApplyDocList() {
        showLoadingDialog();
        List<Object> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("userId", upTransferVo.getSubmitorDoctor());
        map.put("pageNo", "0");
        map.put("pageSize", "0");
        // The request body is a list holding one parameter map, which is the shape
        // addSubscriptionPost is given in both lookups here.
        list.add(map);
        HttpUtils.addSubscriptionPost(3, "hms.personImpl", "find", list, new HttpSubscriber<JsonResultVo<BaseDocVo>>() {
            @Override
            protected void onLoadError(String errMsg) {
                closeLoadingDialog();
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<BaseDocVo> jsonResult) {
                closeLoadingDialog();
                // Every level of the reply is null-checked, and an empty list leaves the fields
                // untouched. When several people come back, only the first entry is used.
                if (null != jsonResult && null != jsonResult.getData() && null != jsonResult.getData().getList() && jsonResult.getData().getList().size() > 0) {
                    DocVO docVO = jsonResult.getData().getList().get(0);
                    tv_apply_doc.setText(docVO.getPersonName());
                    tv_apply_dept.setText(docVO.getOfficeCodeText());
                    tv_apply_hos.setText(docVO.getOrganizCodeText());
                }
            }
        });
    }

    /**
     * Same lookup as getApplyDocList but keyed by the receiving doctor's code. The whole returned
     * list is handed to the adapter instead of one entry.
     */
    private void getTransferDocList() {
        showLoadingDialog();
        List<Object> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("userId", upTransferVo.getDoctorCode());
        map.put("pageNo", "0");
        map.put("pageSize", "0");
        list.add(map);
        HttpUtils.addSubscriptionPost(3, "hms.personImpl", "find", list, new HttpSubscriber<JsonResultVo<BaseDocVo>>() {
            @Override
            protected void onLoadError(String errMsg) {
                closeLoadingDialog();
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<BaseDocVo> jsonResult) {
                closeLoadingDialog();
                if (null != jsonResult && null != jsonResult.getData() && null != jsonResult.getData().getList() && jsonResult.getData().getList().size() > 0) {
                    // The list is only replaced when it is non-empty, so an empty reply leaves the
                    // adapter with whatever it already held.
                    transferDocAdapter.setmList(jsonResult.getData().getList());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // HttpUtils is asked to cancel outstanding requests when the screen is destroyed. This
        // matters because the callbacks above write into this activity's views and adapter.
        HttpUtils.cancelHttpRequest();
    }
}

/*
 * Shows a read-only detail page for one downward-transfer application carried in the launching
 * Intent as a DownTransferVo under the "item" key. onCreate sets the status bar and the layout,
 * then findView binds the views, hides part of the remark label and calls setView to copy the
 * record into them. setView picks the gender icon and the business-type badge from code strings,
 * shows attachments as an image grid or a placeholder, and fills both the applying side and the
 * receiving side together with the discharge conclusion, treatment result and health advice.
 */
package com.dallavan.mhealthp.zhuhai.activity.transferConsultation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.transferConsultation.ImageAdapter;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.DownTransferVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.dallavan.mhealthp.zhuhai.view.MaxGridView;

import java.util.Arrays;
import java.util.List;

/**
 * 下转申请单详情
 */
public class DownTransferDetailsActivity extends BaseActivity {

    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_idno;
    private TextView tv_tel;
    private TextView tv_order;
    private TextView tv_hos;
    private TextView tv_status;
    private TextView tv_dept;
    private TextView tv_date;
    private TextView tv_purpose;
    private TextView tv_tentative_diagnosis;
    private TextView tv_illness,tv_healthadvice,tv_results;
    private TextView tv_remark;
    private TextView tv_business_type;
    private ImageView iv_sex;

    private MaxGridView mgv_img;
    private ImageAdapter imageAdapter;
    private TextView tv_apply_doc;
    private TextView tv_apply_hos;
    private TextView tv_apply_dept;
    private TextView tv_gone;
    private TextView tv_remark_des;
    /**
     * Receiving-side views; setView fills the hospital and department from the same accept values
     * that tv_hos and tv_dept show.
     */
    private TextView tv_leaveconclusion,tv_transfer_doc,tv_transfer_hos,tv_transfer_dept;
    /**
     * Must be present in the Intent, since setView reads it without a null check.
     */
    private DownTransferVo downTransferVo;
    private LinearLayout ll_result;
    /**
     * Shows the applying office text, the same value that setView also writes to tv_apply_dept.
     */
    private TextView tv_old_dept;
    private TextView tv_check_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_down_transfer_details);
        findView();
    }

    @Override
    public void findView() {
        // The extra key here is "item", not the key used by the consultation details page.
        downTransferVo=(DownTransferVo)getIntent().getSerializableExtra("item");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);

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
        tv_gone = (TextView) findViewById(R.id.tv_gone);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        mgv_img=(MaxGridView) findViewById(R.id.mgv_img);

        tv_apply_doc=(TextView) findViewById(R.id.tv_apply_doc);
        tv_apply_hos=(TextView) findViewById(R.id.tv_apply_hos);
        tv_apply_dept=(TextView) findViewById(R.id.tv_apply_dept);

        ll_result=(LinearLayout) findViewById(R.id.ll_result);
        tv_leaveconclusion=(TextView) findViewById(R.id.tv_leaveconclusion);
        tv_transfer_doc=(TextView) findViewById(R.id.tv_transfer_doc);
        tv_transfer_hos=(TextView) findViewById(R.id.tv_transfer_hos);
        tv_transfer_dept=(TextView) findViewById(R.id.tv_transfer_dept);
        tv_old_dept=(TextView) findViewById(R.id.tv_old_dept);
        tv_remark_des=(TextView)findViewById(R.id.tv_remark_des);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_remark_des.getText());

        // Makes the characters at index 1 and 2 transparent (end index 3 is exclusive) while
        // keeping their space; the label text needs at least 3 characters or setSpan throws
        // IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_remark_des.setText(spannableStringBuilder);

        // Called last because it writes into every view bound above.
        setView();
    }

    /**
     * Copies downTransferVo into the bound views, choosing icons and backgrounds from code strings
     * and delegating ID card and phone masking to CommonUtil.
     */
    private void setView() {
        // Only the exact string "1" selects the male icon; any other value, including null, shows
        // the female icon, because "1".equals(null) is false.
        if ("1".equals(downTransferVo.getGender())){
            iv_sex.setBackgroundResource(R.drawable.icon_common_men);
        }else {
            iv_sex.setBackgroundResource(R.drawable.icon_common_women);
        }


        tv_name.setText(downTransferVo.getPatientName());
        // Concatenation appends the unit suffix, so an age of 60 shows as "60岁".
        tv_age.setText(downTransferVo.getAge()+"岁");
        tv_status.setText(downTransferVo.getStatusText());
        tv_old_dept.setText(downTransferVo.getOfficecodeText());
        tv_idno.setText(CommonUtil.getCardStrToHide(downTransferVo .getIdCard()));
        tv_tel.setText(CommonUtil.getPhoneStr(downTransferVo .getMobile()));
        tv_order.setText(downTransferVo.getApplyid());
        tv_hos.setText(downTransferVo.getAcceptunitText());
        tv_dept.setText(downTransferVo.getAcceptdeptText());
        tv_business_type.setText(downTransferVo.getBusinessTypeText());
        // The badge background follows the code: "1" gives green, "2" gives orange, and any other
        // value including null gives blue; the badge text comes separately from
        // getBusinessTypeText.
        if ("1".equals(downTransferVo.getBusinessType())){
            tv_business_type.setBackgroundResource(R.drawable.green_bg_corners_8);
        }else if("2".equals(downTransferVo.getBusinessType())) {
            tv_business_type.setBackgroundResource(R.drawable.orange_bg_corners_8);
        }else {
            tv_business_type.setBackgroundResource(R.drawable.blue_bg_corners_8);
        }
        /**
         *出院结论
         */
        tv_leaveconclusion.setText(downTransferVo.getLeaveconclusion());
        tv_date.setText(downTransferVo.getExchangetime());
        tv_purpose.setText(downTransferVo.getPurpose());
        tv_tentative_diagnosis.setText(downTransferVo.getDiagnosisResult());
        tv_remark.setText(downTransferVo.getRemark());
        // An empty attachment string shows the tv_gone placeholder and hides the grid; otherwise
        // the reverse, so exactly one of the two is visible.
        if (!StringUtils.isEmpty(downTransferVo.getAttachment())){
            tv_gone.setVisibility(View.GONE);
            mgv_img.setVisibility(View.VISIBLE);
            List<String> stringList;
            // "a.jpg,b.jpg" splits into two entries, and split drops trailing empty parts, so
            // "a.jpg," gives one; without a comma the whole string is the only entry.
            if (downTransferVo.getAttachment().contains(",")){
                stringList=  Arrays.asList(downTransferVo.getAttachment().split(","));
            }else {
                stringList=  Arrays.asList(downTransferVo.getAttachment());
            }
            // A fresh adapter receives the list before it is attached to the grid.
            imageAdapter=new ImageAdapter(baseContext,R.layout.item_image);
            imageAdapter.setmList(stringList);
            mgv_img.setAdapter(imageAdapter);
        }else {
            tv_gone.setVisibility(View.VISIBLE);
            mgv_img.setVisibility(View.GONE);
        }

        // Applying side; the department reuses getOfficecodeText, the value already shown in
        // tv_old_dept.
        tv_apply_doc.setText(downTransferVo.getApplydoctoridText());
        tv_apply_dept.setText(downTransferVo.getOfficecodeText());
        tv_apply_hos.setText(downTransferVo.getApplyunitText());

        // Receiving side repeats the accept unit and department shown near the top and adds the
        // accepting doctor.
        tv_transfer_doc.setText(downTransferVo.getAcceptdoctoridText());
        tv_transfer_dept.setText(downTransferVo.getAcceptdeptText());
        tv_transfer_hos.setText(downTransferVo.getAcceptunitText());
        tv_results.setText(downTransferVo.getTreatresult());
        tv_healthadvice.setText(downTransferVo.getHealthadvice());
    }
}

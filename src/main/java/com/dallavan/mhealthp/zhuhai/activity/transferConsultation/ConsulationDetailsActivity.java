/*
 * Shows a read-only detail page for one consultation application passed in the launching Intent.
 * onCreate sets the status bar style and the layout, then findView reads the ConsulationVo extra,
 * binds the views, hides part of a label and finally calls setView, which copies the record's
 * fields into those views. Attachments appear as an image grid, or as a placeholder text when
 * there are none, and invited doctors fill a list through their own adapter.
 */
package com.dallavan.mhealthp.zhuhai.activity.transferConsultation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.transferConsultation.ImageAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.transferConsultation.InvitedDocAdapter;
import com.dallavan.mhealthp.zhuhai.model.transferConsultation.ConsulationVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.dallavan.mhealthp.zhuhai.view.MaxGridView;
import com.dallavan.mhealthp.zhuhai.view.MaxListView;

import java.util.Arrays;
import java.util.List;

/**
 * 会诊申请单详情
 */
public class ConsulationDetailsActivity extends BaseActivity {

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
    private TextView tv_illness;
    private TextView tv_remark;
    private TextView tv_business_type;
    private ImageView iv_sex;

    private MaxGridView mgv_img;
    /**
     * Created only when the record has attachments; it stays null otherwise.
     */
    private ImageAdapter imageAdapter;
    private TextView tv_apply_doc;
    private TextView tv_apply_hos;
    private TextView tv_apply_dept;
    private TextView tv_gone;
    private MaxListView mlv_invited;
    private TextView tv_remark_des;
    private InvitedDocAdapter invitedDocAdapter;
    /**
     * Read from the "consulationVo" Intent extra; setView dereferences it without a check, so the
     * launcher must supply it or the page fails with a NullPointerException.
     */
    private ConsulationVo consulationVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_consulation_details);
        // findView binds views and then calls setView, so the content view has to be set before
        // this call.
        findView();
    }

    @Override
    public void findView() {
        consulationVo=(ConsulationVo)getIntent().getSerializableExtra("consulationVo");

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
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_purpose = (TextView) findViewById(R.id.tv_purpose);
        tv_tentative_diagnosis = (TextView) findViewById(R.id.tv_tentative_diagnosis);
        tv_illness = (TextView) findViewById(R.id.tv_illness);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_business_type = (TextView) findViewById(R.id.tv_business_type);
        tv_gone = (TextView) findViewById(R.id.tv_gone);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        mgv_img=(MaxGridView) findViewById(R.id.mgv_img);
        tv_apply_doc=(TextView) findViewById(R.id.tv_apply_doc);
        tv_apply_hos=(TextView) findViewById(R.id.tv_apply_hos);
        tv_apply_dept=(TextView) findViewById(R.id.tv_apply_dept);
        mlv_invited=(MaxListView)findViewById(R.id.mlv_invited);
        tv_remark_des=(TextView)findViewById(R.id.tv_remark_des);
        // Wraps the layout's existing label text so a span can be applied to it without replacing
        // the text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_remark_des.getText());
        // Paints the characters at index 1 and 2 transparent (the end index 3 is exclusive), which
        // hides them while keeping their width; the label text needs at least 3 characters or
        // setSpan throws IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_remark_des.setText(spannableStringBuilder);
        // Runs last because it writes into the views bound above.
        setView();
    }

    /**
     * Fills every view from consulationVo; masking of the ID card and phone text is left to
     * CommonUtil, and the gender icon resource comes straight from the record.
     */
    private void setView() {
        iv_sex.setBackgroundResource(consulationVo.getGenderIcon());
        tv_name.setText(consulationVo.getPatientName());
        // Concatenation appends the unit suffix, so an age of 45 shows as "45岁".
        tv_age.setText(consulationVo.getAge()+"岁");
        tv_status.setText(consulationVo.getStatusStr());
        tv_idno.setText(CommonUtil.getCardStrToHide(consulationVo.getIdCard()));
        tv_tel.setText(CommonUtil.getPhoneStr(consulationVo.getMobile()));
        tv_order.setText(consulationVo.getApplyId());
        tv_hos.setText(consulationVo.getAcceptUnitText());
        tv_dept.setText(consulationVo.getAcceptDeptText());
        tv_business_type.setText(consulationVo.getType());
        tv_date.setText(consulationVo.getExpectTime());
        tv_purpose.setText(consulationVo.getPurpose());
        tv_tentative_diagnosis.setText(consulationVo.getInitialOpinion());
        tv_remark.setText(consulationVo.getRemark());
        tv_illness.setText(consulationVo.getDiseaseSummary());

        // An empty attachment string hides the grid and shows the tv_gone placeholder instead;
        // both branches toggle the two views together so exactly one is visible.
        if (!StringUtils.isEmpty(consulationVo.getAttachment())){
            tv_gone.setVisibility(View.GONE);
            mgv_img.setVisibility(View.VISIBLE);
            List<String> stringList;
            // A comma-separated value becomes one entry per part, e.g. "a.jpg,b.jpg" yields two
            // images; split drops trailing empty parts, so "a.jpg," yields one. Without a comma
            // the whole string is a single entry.
            if (consulationVo.getAttachment().contains(",")){
                stringList=  Arrays.asList(consulationVo.getAttachment().split(","));
            }else {
                stringList=  Arrays.asList(consulationVo.getAttachment());
            }
            // A new adapter is built on each call and is given the list before it is attached to
            // the grid.
            imageAdapter=new ImageAdapter(baseContext,R.layout.item_image);
            imageAdapter.setmList(stringList);
            mgv_img.setAdapter(imageAdapter);
        }else {
            tv_gone.setVisibility(View.VISIBLE);
            mgv_img.setVisibility(View.GONE);
        }

        tv_apply_doc.setText(consulationVo.getApplyDoctorIdText());
        tv_apply_dept.setText(consulationVo.getOfficeCodeText());
        tv_apply_hos.setText(consulationVo.getApplyUnitText());
        // Unlike the image grid, this adapter is attached first and only then given the
        // invited-doctor list.
        invitedDocAdapter=new InvitedDocAdapter(baseContext,R.layout.item_invited_doc);
        mlv_invited.setAdapter(invitedDocAdapter);
        invitedDocAdapter.setmList(consulationVo.getInvitedDoctors());
    }
}

/*
 * Shows a read-only detail page for one newborn record, taken from the launching Intent as a
 * serialized object stored under the key "deliveryChildVo". onCreate inflates the layout, then
 * findView binds the toolbar and every label, then initData copies each string field of the record
 * into its label. The call order matters, because initData writes through fields that only
 * findView assigns. The two rows for time and cause of death are made visible only when the record
 * says the child died.
 */
package com.dallavan.mhealthp.zhuhai.activity.delivery;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.delivery.DeliveryChildVo;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

/**
 * 新生儿详情
 *
 */
public class DeliveryChildActivity extends BaseActivity {

    //关键组件
    private SimpleToolbar simpleToolbar;
    /**
     * Set once in initData from the Intent; it stays null when the extra is absent.
     */
    private DeliveryChildVo deliveryChildVo;

    private TextView tvName; //姓名
    private TextView tvSex; //性别
    private TextView tvCertificateNo; // 生育证号
    private TextView tvDeliveryDate; // 分娩日期
    private TextView tvDeliveryWeeks; // 胎龄周数
    private TextView tvDayGestation; // 胎龄天数
    private TextView tvDeliveryWay; // 分娩方式
    private TextView tvDeliveryOutcome; //分娩结局
    private TextView tvDieIn7; //七天内是否因出生缺陷死亡
    private TextView tvBirthDefect; //出生缺陷诊断情况
    private TextView tvBirthDefectZdyj; //疑似出生缺陷诊断依据
    private TextView tvBirthWeight; //出生体重
    private TextView tvHeight; //体格检查体高


    private TextView tvNeonatalScreening; // 新生儿疾病筛查
    private TextView tvRetinopathy; // 早产儿视网膜病
    private TextView tvSfjde; // 是否建档儿童
    private TextView tvVestingCode; // 所属儿童编码
    private TextView tvApganGrade1min; // 1分钟新生儿评分
    private TextView tvApganGrade5min; // 5分钟新生儿评分
    private TextView tvApganGrade10min; // 10分钟新生儿评分
    private TextView tvHealthStatus; // 健康状态
    private TextView tvIsDie; // 是否死亡

    /**
     * Containers for the death fields. This class only ever switches them to visible; otherwise
     * they keep whatever visibility the layout gives them.
     */
    private LinearLayout llDieTime;
    private TextView tvDieTime; // 死亡时间
    private LinearLayout llDieResaon;
    private TextView tvDieResaon; // 死亡原因



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_child);
        // Must run before initData, or every label field would still be null when its text is set.
        findView();
        initData();
    }

    @Override
    public void findView() {
        simpleToolbar = findViewById( R.id.simple_toolbar );
        simpleToolbar.setMainTitle("新生儿详情");
        // The left toolbar title acts as the back button and calls the base class back().
        simpleToolbar.setLeftTitleClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        } );
        tvName = findViewById( R.id.tv_name );
        tvSex = findViewById( R.id.tv_sex );
        tvCertificateNo = findViewById( R.id.tv_certificateNo );
        tvDeliveryDate = findViewById( R.id.tv_deliveryDate );
        tvDeliveryWeeks = findViewById( R.id.tv_deliveryWeeks );
        tvDayGestation = findViewById( R.id.tv_dayGestation );
        tvDeliveryWay = findViewById( R.id.tv_deliveryWay );
        tvDeliveryOutcome = findViewById( R.id.tv_deliveryOutcome );
        tvDieIn7 = findViewById( R.id.tv_dieIn7 );
        tvBirthDefect = findViewById( R.id.tv_birthDefect );
        tvBirthDefectZdyj = findViewById( R.id.tv_birthDefectZdyj );
        tvBirthWeight = findViewById( R.id.tv_birthWeight );
        tvHeight = findViewById( R.id.tv_height );
        tvRetinopathy = findViewById( R.id.tv_retinopathy );
        tvNeonatalScreening = findViewById( R.id.tv_neonatalScreening );
        tvSfjde = findViewById( R.id.tv_sfjde );
        tvVestingCode = findViewById( R.id.tv_vestingCode );
        tvHealthStatus = findViewById( R.id.tv_healthStatus );
        tvIsDie = findViewById( R.id.tv_isDie );
        tvDieTime = findViewById( R.id.tv_dieTime );
        tvDieResaon = findViewById( R.id.tv_dieResaon );
        tvDieTime = findViewById( R.id.tv_dieTime );
        tvApganGrade1min = findViewById( R.id.tv_apganGrade1min );
        tvApganGrade5min = findViewById( R.id.tv_apganGrade5min );
        tvApganGrade10min = findViewById( R.id.tv_apganGrade10min );
        llDieResaon = findViewById( R.id.ll_dieResaon );
        llDieTime = findViewById( R.id.ll_dieTime );

    }

    /**
     * Reads the record and fills the labels. A missing extra, or one deserialized as null, returns
     * early, so the page keeps the layout's default texts. A record of another class would fail at
     * the cast instead.
     */
    private void initData() {
        deliveryChildVo = (DeliveryChildVo) getIntent().getSerializableExtra("deliveryChildVo");
        if(deliveryChildVo == null){
            return;
        }
        // Each getter's value goes straight into setText with no formatting, so dates, weights and
        // scores show exactly as the record holds them.
        tvName.setText(deliveryChildVo.getName());
        tvSex.setText(deliveryChildVo.getSex());
        tvApganGrade1min.setText(deliveryChildVo.getApganGrade1min());
        tvApganGrade5min.setText(deliveryChildVo.getApganGrade5min());
        tvApganGrade10min.setText(deliveryChildVo.getApganGrade10min());
        tvSfjde.setText(deliveryChildVo.getSfjde());
        tvVestingCode.setText(deliveryChildVo.getVestingCode());
        tvNeonatalScreening.setText(deliveryChildVo.getNeonatalScreening());
        tvRetinopathy.setText(deliveryChildVo.getRetinopathy());
        tvBirthDefect.setText(deliveryChildVo.getBirthDefect());
        tvBirthDefectZdyj.setText(deliveryChildVo.getBirthDefectZdyj());
        tvBirthWeight.setText(deliveryChildVo.getBirthWeight());
        tvCertificateNo.setText(deliveryChildVo.getCertificateNo());
        tvDayGestation.setText(deliveryChildVo.getDayGestation());
        tvDeliveryDate.setText(deliveryChildVo.getDeliveryDate());
        tvDeliveryOutcome.setText(deliveryChildVo.getDeliveryOutcome());
        tvDeliveryWay.setText(deliveryChildVo.getDeliveryWay());
        tvDieIn7.setText(deliveryChildVo.getDieIn7());
        // The death cause and time are written even for a living child; only their rows'
        // visibility depends on the flag checked below.
        tvDieResaon.setText(deliveryChildVo.getDieResaon());
        tvDieTime.setText(deliveryChildVo.getDieTime());
        tvDeliveryWeeks.setText(deliveryChildVo.getDeliveryWeeks());
        tvHealthStatus.setText(deliveryChildVo.getHealthStatus());
        tvHeight.setText(deliveryChildVo.getHeight());
        tvIsDie.setText(deliveryChildVo.getIsDie());
        // The constant is the receiver, so a null death flag just counts as "not dead" instead of
        // throwing. Example: getIsDie() returning "是" shows both rows, while "否" or null leaves
        // them as the layout set them.
        if("是".equals(deliveryChildVo.getIsDie())){
            llDieResaon.setVisibility(View.VISIBLE);
            llDieTime.setVisibility(View.VISIBLE);
        }
    }
}

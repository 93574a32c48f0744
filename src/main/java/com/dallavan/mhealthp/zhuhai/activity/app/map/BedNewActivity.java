/*
 * Shows a hospital name and a query date that defaults to today. Tapping the date opens a picker
 * limited to dates after today. A chosen date is compared with the date captured at startup:
 * earlier dates raise a toast, and later ones replace the shown date and update the message line.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.ToastUtils;
import com.dallavan.mhealthp.zhuhai.view.pickerview.SingleTimePickerDialog;

import java.util.Date;

public class BedNewActivity extends BaseActivity implements View.OnClickListener{
    private HosVo hosVo;
    // 时间选择器
    private SingleTimePickerDialog singleTimePickerDialog;

    private TextView tv_time, tv_hos,tv_msg;

    /**
     * defaultDate is fixed once in initData and serves as "today" for every later comparison.
     */
    private String defaultDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_new);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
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

        actionBar.setTitle("床位查询");

        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_hos= (TextView) findViewById(R.id.tv_hos);
        tv_msg=(TextView) findViewById(R.id.tv_msg);
        tv_time.setOnClickListener(this);
    }

    private void initData(){
        // The hospital arrives as the serializable "vo" extra, and its fullName fills the hospital
        // label.
        hosVo= (HosVo) getIntent().getSerializableExtra("vo");
        defaultDate = DateUtil.getTimeByDate("yyyy-MM-dd", new Date());
        tv_time.setText(defaultDate);
        tv_hos.setText(hosVo.fullName);
    }

    public BedActivity.GetDataTask getDataTask;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_time:
                // The picker and its listener are created only on the first tap and then reused.
                if (singleTimePickerDialog==null){
                    singleTimePickerDialog=new SingleTimePickerDialog(this);
                    singleTimePickerDialog.afterToday();
                    singleTimePickerDialog.setOnSureListener((dateStr)->{
                        // Picking the date already shown leaves the screen unchanged.
                        if (dateStr.equals(tv_time.getText().toString())){
                            //没有改变
                        }else{
                            //判断所选日期是否早于今天
                            long endTime = DateUtil.getTimeByString(DateUtil.format3,dateStr);
                            long startTime = DateUtil.getTimeByString(DateUtil.format3,defaultDate);
                            // Both strings are parsed with the same format, so the comparison is
                            // by time value. Picking the same day as defaultDate passes, since it
                            // is not less than the start time.
                            if (endTime<startTime){
                                ToastUtils.showMessage(BedNewActivity.this,"只能查询今天或以后的床位");
                            }else{
                                tv_time.setText(dateStr);
                                double nums=Math.random()*100;
                                tv_msg.setText("当前共有床位数100个，当前剩余床位数"+(int)nums+"个");
                            }
                        }
                    });
                }
                // The picker is positioned on the date currently shown each time it opens, so it
                // reopens on the last accepted date.
                singleTimePickerDialog.setDate(DateUtil.getDateTime("yyyy-MM-dd",tv_time.getText().toString()));
                singleTimePickerDialog.showDialog();
                break;
        }
    }
}

/*
 * Collects the date and remark for a family-doctor appointment and submits it. The package,
 * member, team and service item arrive as intent extras key1 to key4. findView puts them into the
 * read-only labels, and SubmitTask copies them into the request map. Submitting requires a date
 * picked from the picker built in initDateParker. SubmitTask then posts the map to the save method
 * and, on success, opens the appointment history.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.TeamModel;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.service.ServiceItemBean;
import com.dallavan.mhealthp.zhuhai.model.service.ServicePackageAppointBean;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 服务信息确认界面
* */
public class ServiceAppointConfirmActivity extends BaseActivity implements View.OnClickListener {
    private SimpleToolbar simple_toolbar;

    ServicePackageAppointBean packageBean;
    FamilymenberVo familymenberVo;
    /**
     * Team passed as key3; it supplies orgId, teamId and teamName for the request.
     */
    TeamModel teamModel;
    ServiceItemBean serviceItemBean;

    /**
     * Picked date in yyyy-MM-dd form. It stays null until the picker confirms, and while null it
     * blocks submission.
     */
    private String serviceTime;

    private TimePickerView pvTime;

    EditText et_remark;

    SubmitTask task;
    String version;
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_service_appoint_confirm);
        packageBean = (ServicePackageAppointBean) getIntent().getSerializableExtra("key1");
        familymenberVo = (FamilymenberVo) getIntent().getSerializableExtra("key2");
        teamModel = (TeamModel) getIntent().getSerializableExtra("key3");
        serviceItemBean = (ServiceItemBean) getIntent().getSerializableExtra("key4");
        // findView reads the four extras, so they must be loaded before it runs.
        findView();
        initDateParker();
    }


    @Override
    public void findView() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setMainTitle("完善预约信息");
        // Each label is set only when its source object and text are both present; otherwise the
        // layout's own text remains.
        if (familymenberVo != null) {
            if (!StringUtils.isEmpty(familymenberVo.getPersonName())) {
                this.setText(R.id.regUser, familymenberVo.getPersonName());
            }
        }
        if (teamModel != null) {
            if (!StringUtils.isEmpty(teamModel.getTeamName())) {
                this.setText(R.id.serviceTeam, teamModel.getTeamName());
            }
        }
        if (packageBean != null) {
            if (!StringUtils.isEmpty(packageBean.spPackName)) {
                this.setText(R.id.servicePackage, packageBean.spPackName);
            }
        }
        if (serviceItemBean != null) {
            if (!StringUtils.isEmpty(serviceItemBean.serviceName)) {
                this.setText(R.id.serviceTerm, serviceItemBean.serviceName);
            }
        }
        // Both the submit button and the date field route to this activity's onClick.
        this.$(R.id.submit, this);
        this.$(R.id.serviceDate, this);
        et_remark = (EditText) $(R.id.edit_remark);
        et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while the field has focus and restored from
                // hintForAppointRemark when focus leaves.
                if (hasFocus) {
                    et_remark.setHint("");
                } else {
                    et_remark.setHint(R.string.hintForAppointRemark);
                }
            }
        });
        $(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenKeybord();
                // Touching the scroll area hides the keyboard and clears focus 100 ms later, which
                // makes the focus listener restore the hint. Returning false leaves the touch for
                // the scroll view to handle.
                et_remark.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        et_remark.clearFocus();
                    }
                }, 100);

                return false;
            }
        });
    }

    private  void initDateParker(){


        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The picker allows tomorrow through the 14th day from today and opens on tomorrow, so
        // today cannot be booked. For example, opened on day 0 it offers days 1 to 14.
        startDate.add(Calendar.DAY_OF_YEAR, 1);
        selectedDate.add(Calendar.DAY_OF_YEAR, 1);
        endDate.add(Calendar.DAY_OF_YEAR,14);

        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调( 时间选择后回调)

                // Only the date part is kept, matching the picker's year, month and day columns.
                String time = com.dallavan.mhealthp.zhuhai.util.DateUtil.dateFormate(date, "yyyy-MM-dd");
                serviceTime = time;
                setText(R.id.serviceDate,serviceTime);

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(16)//滚轮文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(getResources().getColor(R.color.black_text_3))//标题文字颜色
                .setCancelColor(getResources().getColor(R.color.black_text_3))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.themeColor))//确定按钮文字颜色
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .build();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.serviceDate:
                pvTime.show();
                break;
            case R.id.submit:
                // No task starts without a date; the remark is optional.
                if (StringUtils.isEmpty(serviceTime)) {
                    showToast("请选择服务时间~");
                    return;
                }
                // The remark is trimmed and passed through replaceBlank before it is stored for
                // SubmitTask.
                remark = StringUtils.replaceBlank(et_remark.getText().toString().trim());
                task = new SubmitTask();
                task.execute();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NullModel>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<NullModel>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // Keys that come from an absent object are left out of the map, while apptExeDate and
            // remark are always put.
            map.put("apptExeDate", serviceTime);
            if (familymenberVo != null) {
                map.put("mpiId", familymenberVo.getMpiId());
                map.put("personName", familymenberVo.getPersonName());
            }
            if (serviceItemBean != null) {
                map.put("serviceName", serviceItemBean.serviceName);
                map.put("signServiceId", serviceItemBean.signServiceId);
                map.put("spServiceId", serviceItemBean.spServiceId);
                map.put("spPackId", serviceItemBean.spPackId);
            }
            if (packageBean != null) {
                map.put("signPackId", packageBean.signPackId);
                map.put("packName", packageBean.spPackName);
            }
            if (teamModel != null) {
                map.put("orgId", teamModel.getOrgId());
                map.put("teamId", teamModel.getTeamId());
                map.put("teamName", teamModel.getTeamName());
            }
            map.put("remark", remark);
            params.add(map);
            // The map is the single parameter of pcnApptFamilyDoctorService.save. Only statue is
            // checked in the response.
            return HttpApi2.parserArray(NullModel.class, "*.jsonRequest", "pcn.pcnApptFamilyDoctorService", "save", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NullModel>> model) {
            super.onPostExecute(model);
            // The dialog opened in onPreExecute closes before either outcome is handled.
            closeLoadingDialog();
            if (model.statue == 1) {
                showToast("预约成功");
                Intent intent = new Intent(mContext, AppointHistroyActivityV2.class);
                intent.putExtra("index", 1);
                // History opens with index 1 and type 2; finish is not called, so this screen
                // stays on the back stack.
                intent.putExtra("type", 2);
                startActivity(intent);
            } else {
                showToast("预约失败");
            }
        }
    }


}

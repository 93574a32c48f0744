/*
 * Collects the settings for a cross-region query and hands them back to the caller: the patient to
 * query for, and optionally a date range and a hospital. Callers start it with startForResult, or
 * launch the Intent that getIntent builds. onCreate reads the extras, findView binds the views and
 * fills in a one-year default range, and choices arrive through onActivityResult (patient) and a
 * broadcast receiver (hospital). On submit, when both a service id and a service method were
 * given, a POST fetches a token first. submit then packs everything into the result Intent and
 * either finishes or starts the kept token Intent. The receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.dallavan.mhealthp.zhuhai.activity.regional;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.ReportHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;
import com.dallavan.mhealthp.zhuhai.view.pickerview.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 跨区域挂号等查询的改变就诊人的设置，可选查询日期范围与医院
 */
public class AppointChangePatientMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed by startForResult; callers match it in their own onActivityResult.
     */
    public static final int REQ_CODE = 2020;
    private SimpleToolbar simpleToolbar;
    private TextView tv_name;
    private TextView tv_ori;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private View rl_time;
    private View rl_ori;
    /**
     * Patient returned by the picker screen; it stays null until a pick comes back, and submit
     * refuses to run while it is null.
     */
    private FamilyVo familyVo;
    private TimePickerDialog timePickerDialog;
    /**
     * These flags are read from the extras in onCreate and decide both which rows are visible and
     * which extras submit adds.
     */
    private boolean openDateSelect;
    private boolean openOriSelect;
    /**
     * Set only by the hospital broadcast; submit requires it only when openOriSelect is true.
     */
    private HosVo hospitalVo;
    private String serviceId;
    private String serviceMethod;
    private String title;
    /**
     * Kept only when it resolves to an activity of this package; when it is non-null, submit
     * writes the results into it and starts it instead of finishing.
     */
    private Intent tokenIntent;

    /**
     * Overload with both optional rows hidden, so the result carries only the patient and any
     * token.
     */
    public static void startForResult(Activity activity, String title, String serviceId, String serviceMethod) {
        startForResult(activity, title, serviceId, serviceMethod, false, false);
    }
    public static void startForResult(Activity activity, String title, String serviceId, String serviceMethod, boolean openDateSelect, boolean openOriSelect) {
        if (activity != null) {
            Intent intent = new Intent(activity, AppointChangePatientMainActivity.class);
            intent.putExtra("KEY_SERVICE_ID", serviceId);
            intent.putExtra("KEY_SERVICE_METHOD", serviceMethod);
            intent.putExtra("KEY_OPEN_DATE_SELECT", openDateSelect);
            intent.putExtra("KEY_OPEN_ORI_SELECT", openOriSelect);
            intent.putExtra("KEY_TITLE", title);
            activity.startActivityForResult(intent, REQ_CODE);
        }
    }

    /**
     * Builds the Intent without starting it, so the caller can route the results on to a follow-up
     * screen through the nested token Intent; returns null for a null context.
     */
    public static Intent getIntent(Context context, String title, String serviceId, String serviceMethod, boolean openDateSelect, boolean openOriSelect, Intent tokenIntent) {
        if (context != null) {
            Intent intent = new Intent(context, AppointChangePatientMainActivity.class);
            intent.putExtra("KEY_SERVICE_ID", serviceId);
            intent.putExtra("KEY_SERVICE_METHOD", serviceMethod);
            intent.putExtra("KEY_OPEN_DATE_SELECT", openDateSelect);
            intent.putExtra("KEY_OPEN_ORI_SELECT", openOriSelect);
            intent.putExtra("KEY_TITLE", title);
            intent.putExtra("KEY_TOKEN_INTENT", tokenIntent);
            return intent;
        }
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_change_patient_main);
        serviceId = getIntent().getStringExtra("KEY_SERVICE_ID");
        serviceMethod = getIntent().getStringExtra("KEY_SERVICE_METHOD");
        openDateSelect = getIntent().getBooleanExtra("KEY_OPEN_DATE_SELECT", false);
        openOriSelect = getIntent().getBooleanExtra("KEY_OPEN_ORI_SELECT", false);
        title = getIntent().getStringExtra("KEY_TITLE");
        if (getIntent().getParcelableExtra("KEY_TOKEN_INTENT") != null) {
            Intent candidate = getIntent().getParcelableExtra("KEY_TOKEN_INTENT");
            // The nested Intent is kept only if it resolves to a component of this app; otherwise
            // tokenIntent stays null and submit falls back to a plain result Intent.
            if (isOwnActivity(candidate)) {
                // The URI grant flags are cleared, so when submit relaunches this Intent it passes
                // on no URI read, write, persistable or prefix grants.
                candidate.setFlags(candidate.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                tokenIntent = candidate;
            }
        }
        findView();
        registerReceiver();
    }

    /**
     * resolveActivity returns null when no activity handles the Intent, and that case counts as
     * not our own.
     */
    private boolean isOwnActivity(Intent intent) {
        ComponentName component = intent.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This action must match the one handed to ReportHosActivity in onClick, or the hospital
        // choice never arrives.
        intentFilter.addAction("com.dallavan.mhealthp.app.report.hos2");
        intentFilter.addAction("com.dallavan.mhealthp.my.card.add.regional");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void findView() {
        simpleToolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simpleToolbar.setMainTitle(title);
        simpleToolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_ori = (TextView) findViewById(R.id.tv_ori);
        rl_time = findViewById(R.id.rl_time);
        rl_ori = findViewById(R.id.rl_ori);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.rl_time).setOnClickListener(this);
        findViewById(R.id.rl_ori).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // A hidden row cannot be clicked, so the date and hospital pickers are reachable only when
        // their flag is on.
        rl_time.setVisibility(openDateSelect ? View.VISIBLE : View.GONE);
        rl_ori.setVisibility(openOriSelect ? View.VISIBLE : View.GONE);
        // Must run after the text views are bound, because it writes into them.
        getDefDate();
    }

    /**
     * 获得默认日期
     * 默认选择当前日期的前一年范围。
     */

    private void getDefDate() {
        Date now = new Date();
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.setTime(now);
        // Subtracting 12 months keeps the day of month one year back; Calendar clamps to the last
        // valid day, so a leap day becomes the 28th of February.
        start.add(java.util.Calendar.MONTH, -12);
        Date startDate = start.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        tv_start_time.setText(simpleDateFormat.format(startDate));
        tv_end_time.setText(simpleDateFormat.format(now));
        // The text views, not separate Date fields, hold the range; the picker overwrites both
        // texts at once, and submit reads them back.
        timePickerDialog = new TimePickerDialog(baseContext);
        timePickerDialog.setOnSureListener(new TimePickerDialog.OnSureListener() {
            @Override
            public void onSure(String start, String end) {
                tv_start_time.setText(start);
                tv_end_time.setText(end);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_name:
                // The current selection goes along so the picker can show it; the new choice comes
                // back under request code 100.
                Intent itent = new Intent(baseContext, AppointChangePatientActivity.class);
                itent.putExtra("vo", familyVo);
                startActivityForResult(itent, 100);
                break;
            case R.id.rl_time:
                if (timePickerDialog != null) {
                    // Reopens the picker at the range now shown, parsing both texts with the same
                    // pattern that wrote them.
                    timePickerDialog.setDate(DateUtil.getDateTime("yyyy-MM-dd", tv_start_time.getText().toString()),
                            DateUtil.getDateTime("yyyy-MM-dd", tv_end_time.getText().toString()));
                    timePickerDialog.showDialog();
                }
                break;
            case R.id.rl_ori:
                Intent intent = new Intent(baseContext, ReportHosActivity.class);
                // The action tells ReportHosActivity which broadcast to send with its result; the
                // receiver here listens for it.
                intent.putExtra("action", "com.dallavan.mhealthp.app.report.hos2");
                startActivity(intent);
                break;
            case R.id.tv_submit:
                // Checks run in order: the patient first, then the hospital, and the hospital only
                // when its row is enabled.
                if (familyVo == null) {
                    showToast("请选择查询人");
                    return;
                }
                if (null == hospitalVo && openOriSelect) {
                    showToast("请选择医院");
                    return;
                }
                showLoadingDialog();
                // The token is fetched only when both service id and method are non-empty;
                // otherwise submit runs at once with no token.
                if (!TextUtils.isEmpty(serviceId) && !TextUtils.isEmpty(serviceMethod)) {
                    HttpUtils.addSubscriptionPost(1, serviceId, serviceMethod, null, new HttpSubscriber<JsonResultVo<Map<String, Object>>>() {
                        @Override
                        protected void onLoadError(String throwable) {
                            // On failure the loading dialog closes and the screen stays open, so
                            // the user can submit again.
                            closeLoadingDialog();
                            showToast(throwable);
                            LogUtil.e("hcn_pub_zhuhai", throwable);
                        }

                        @Override
                        protected void onLoadSuccess(JsonResultVo<Map<String, Object>> mapJsonResultVo) {
                            // The response's "token" entry becomes the KEY_TOKEN extra; if the
                            // entry is missing, empiId is null and no KEY_TOKEN is written.
                            String empiId = (String) mapJsonResultVo.getData().get("token");
                            submit(empiId);
                        }
                    });
                } else {
                    submit(null);
                }
                break;
        }
    }

    private void submit(String empiId) {
        closeLoadingDialog();
        // Reusing the nested Intent means the extras written here reach both the caller's result
        // and the screen started below.
        Intent intent = tokenIntent == null ? new Intent() : tokenIntent;
        if (empiId != null) {
            intent.putExtra("KEY_TOKEN", empiId);
        }
        intent.putExtra("KEY_FAMILY_VO", familyVo);
        // Date and hospital extras are added only for the rows that were shown, so the caller
        // should read only the keys it asked for.
        if (openDateSelect) {
            intent.putExtra("KEY_START_DATE", tv_start_time.getText().toString());
            intent.putExtra("KEY_END_DATE", tv_end_time.getText().toString());
        }
        if (openOriSelect) {
            intent.putExtra("KEY_HOSPITAL_VO", hospitalVo);
        }
        setResult(RESULT_OK, intent);
        // With a token Intent the activity does not finish; it starts the follow-up screen and
        // stays on the back stack.
        if (tokenIntent != null) {
            startActivity(tokenIntent);
        } else {
            finish();
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.dallavan.mhealthp.app.report.hos2":
                    // Result extras arrive as Serializable; the hospital row then shows its
                    // fullName.
                    hospitalVo = (HosVo) intent.getSerializableExtra("result");
                    tv_ori.setText(hospitalVo.fullName);
                    break;
                case "com.dallavan.mhealthp.my.card.add.regional":
                    cardType = (ChoiceItem) intent.getSerializableExtra("result");
                    break;
            }
        }
    };

    private ChoiceItem cardType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier patient and its label unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        familyVo = (FamilyVo) data.getSerializableExtra("data");
                        if(familyVo != null){
                            tv_name.setText(familyVo.personName);
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Builds the no-records dialog once and reuses it on later calls; a call while it is already
     * showing does nothing.
     */
    public void showConfirm() {
        if (dialog == null) {
            dialog = new Dialog(baseContext, R.style.alertDialogTheme);
            View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog_report, null);
            // The width is 85 percent of the screen in integer math: 1080 px gives 85 * 1080 / 100
            // = 918 px, with height wrapping the content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(85 * AppApplication.getWidthPixels() / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((TextView) view.findViewById(R.id.tv_content)).setText("查无记录，请确认查询条件是否正确");
            // Only the confirm button closes the dialog; a tap outside it is ignored.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view, layoutParams);
        }
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled through HttpUtils before the receiver is released.
        HttpUtils.cancelHttpRequest();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            // Nulling the field makes a second pass skip unregistering, which would fail for a
            // receiver that is no longer registered.
            broadcastReceiver = null;
        }
    }
}

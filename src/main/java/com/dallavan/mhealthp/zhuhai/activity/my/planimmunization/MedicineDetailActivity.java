/*
 * Shows one vaccine dose from an immunization plan and lets the user mark an undone dose as given.
 * onCreate reads the dose's fields from the intent, fills the header from them and starts
 * GetDetailTask, whose result replaces the name and fills the description fields. The confirm
 * button is visible only for status "0". It is refused while an earlier dose is still undone;
 * otherwise ConfirmTask sends planId, vaccineId and the device's current date. On success the
 * screen posts RefreshChildPlanEvent and closes.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.planimmunization;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshChildPlanEvent;
import com.dallavan.mhealthp.zhuhai.model.my.VaccineInfo;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 疫苗详情：计划免疫里一剂疫苗（"vaccineId"、"vaccineName"、"status"、"inoculationDate"、"planId"）
 * 的说明（pcn.immunityAppService queryVaccineDetail）。未接种（status "0"）的一剂可标记为已接种
 * （confirmInoculation）；前面还有未接种的一剂（"ifHeadNotDone"）时须先接种前面的。
 * 标记成功后计划列表重新加载（RefreshChildPlanEvent）。
 */
public class MedicineDetailActivity extends BaseActivity {
    /**
     * All taken from the intent in onCreate; any of them may be null if the caller omitted it.
     */
    private String vaccineId, vaccineName, status, inoculationDate, planId;
    private boolean ifHeadNotDone;
    private GetDetailTask detailTask;
    private ConfirmTask confirmTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_detail);
        vaccineId = getIntent().getStringExtra("vaccineId");
        vaccineName = getIntent().getStringExtra("vaccineName");
        status = getIntent().getStringExtra("status");
        inoculationDate = getIntent().getStringExtra("inoculationDate");
        planId = getIntent().getStringExtra("planId");
        // Defaults to false, so a caller that does not pass it allows confirming at once.
        ifHeadNotDone = getIntent().getBooleanExtra("ifHeadNotDone", false);
        findView();
        detailTask = new GetDetailTask();
        detailTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("疫苗详情");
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
        setText(R.id.tv_vaccine_name, vaccineName);
        // Only the exact string "0" counts as not done; null or any other status shows 已接种 and
        // hides the confirm button.
        boolean notDone = "0".equals(status);
        setText(R.id.tv_status, notDone ? "未接种" : "已接种");
        // Keeps only the part before the first space, e.g. a value "<date> 08:30:00" shows just
        // the date; nothing is shown for an undone dose or an empty value.
        setText(R.id.tv_date, !notDone && !TextUtils.isEmpty(inoculationDate)
                ? "接种日期：" + inoculationDate.split(" ")[0] : "");
        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setVisibility(notDone ? View.VISIBLE : View.GONE);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on click rather than by hiding the button, so the user is told why
                // confirming is refused.
                if (ifHeadNotDone) {
                    ToastSingle.showToast(getApplicationContext(), "请先完成前面疫苗的接种");
                    return;
                }
                // A previous ConfirmTask is cancelled before the new one starts, so only the
                // latest task's result reaches onPostExecute.
                AsyncTaskUtil.cancelTask(confirmTask);
                confirmTask = new ConfirmTask();
                confirmTask.execute();
            }
        });
    }

    private void show(VaccineInfo info) {
        // The loaded name replaces the one from the intent only when it is not empty.
        if (!TextUtils.isEmpty(info.name)) {
            setText(R.id.tv_vaccine_name, info.name);
        }
        // Null fields leave just the label, e.g. a null part shows "接种部位：".
        setText(R.id.tv_prophylactic, "预防疾病：" + nonNull(info.prophylactic));
        setText(R.id.tv_target, "接种对象：" + nonNull(info.target));
        setText(R.id.tv_part, "接种部位：" + nonNull(info.part));
        setText(R.id.tv_times, "接种次数：" + nonNull(info.times));
        setText(R.id.tv_meno, nonNull(info.meno));
    }

    /**
     * Turns null into an empty string so the labels never show "null".
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(detailTask);
        AsyncTaskUtil.cancelTask(confirmTask);
    }

    class GetDetailTask extends AsyncTask<Void, Void, ResultModel<VaccineInfo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<VaccineInfo> doInBackground(Void... params) {
            List<Object> send = new ArrayList<>();
            send.add(vaccineId);
            return HttpApi2.parserData(VaccineInfo.class, "*.jsonRequest", "pcn.immunityAppService",
                    "queryVaccineDetail", send);
        }

        @Override
        protected void onPostExecute(ResultModel<VaccineInfo> result) {
            closeLoadingDialog();
            // Status 1 with null data changes nothing and shows no message; the header from the
            // intent stays as it was.
            if (result.statue == 1 && result.data != null) {
                show(result.data);
            } else if (result.statue != 1) {
                result.showToast(baseContext);
            }
        }
    }

    class ConfirmTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            Map<String, Object> map = new HashMap<>();
            map.put("planId", planId);
            map.put("vaccineId", vaccineId);
            // The dose is recorded as given on the device's current day, formatted year-month-day
            // with dashes, not on any date from the intent.
            map.put("inoculationDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
            List<Object> send = new ArrayList<>();
            // The three fields travel together as one map, sent as the single positional
            // parameter.
            send.add(map);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.immunityAppService",
                    "confirmInoculation", send);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // Only the status is checked; the response carries no data.
            if (result.statue == 1) {
                ToastSingle.showToast(getApplicationContext(), "已标记为已接种");
                EventBus.getDefault().post(new RefreshChildPlanEvent());
                finish();
            } else {
                result.showToast(baseContext);
            }
        }
    }
}

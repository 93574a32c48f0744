/*
 * Builds a new medication reminder, or edits an existing one, and saves it to the server. findView
 * decides between a new, read-only or editable form and fills the views from the
 * AddMedicineRemindVo passed in the intent. Each dialog and child-activity result writes both the
 * visible text and the matching VO field, so sure() validates and sends the VO rather than reading
 * the views. addMedicineRemindVoIntentLast keeps the clone() result of the incoming reminder;
 * sure() uses it to spot unchanged edits and addPara takes remindId and useId from it. A
 * successful save posts MedicineRemindEvent, opens MedicineServiceActivity and finishes every
 * activity in AppApplication.mBaseActivityList.
 */
package com.dallavan.mhealthp.zhuhai.activity.medicineservice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DrugVo;
import com.dallavan.mhealthp.zhuhai.model.medicineservice.AddMedicineRemindVo;
import com.dallavan.mhealthp.zhuhai.model.medicineservice.MedicineRemindListVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateFormatUtils;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.view.ChooseEatMedicineTimesDialog;
import com.dallavan.mhealthp.zhuhai.view.SetEatMecineTimesDialog;
import com.dallavan.mhealthp.zhuhai.view.WheelMedicineReminderDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles its own clicks: findView registers this activity as the listener for the avatar, the
 * four setting rows, the submit text, the drug library button and the drug explain link, and
 * onClick dispatches on view id.
 */
public class AddMedicationReminderActivity extends BaseActivity implements View.OnClickListener{

    ImageView ivRemindDays, ivTimes, ivRepeat, ivStartDate;
    TextView tvTimes, tvRepeat, tvStartDate, tvRemindDays, tvName, tvSure,tvMedicineExplain;
    RoundImageView ivAvatar;
    Button btnDrugStorage;
    RelativeLayout rlTimes, rlRepeat, rlStartDate, rlRemindDays;
    CheckBox cbIfRemind;
    LinearLayout llRemindTime;
    EditText etMedicineName;
    View vLine;
    /**
     * Reused for both the repeat-interval wheel and the reminder-days wheel; each click builds a
     * new instance.
     */
    private WheelMedicineReminderDialog wheelDialogMedicineCycle;//选择用药周期
    private ChooseEatMedicineTimesDialog chooseEatMedicineTimesDialog;//用药次数
    private SetEatMecineTimesDialog setEatMecineTimesDialog;
    /**
     * Holds the seven interval labels in order, so a label's index plus one equals its interval in
     * days, which the reminder-days picker relies on.
     */
    private List<String> eatMedicineCycle;//用药周期列表
    /**
     * Filled here but never read in the shown code.
     */
    private List<String> customEatMedicineTimes;
    private LayoutInflater layoutInflater;
    /**
     * Working copy of the form; every picker callback and sure() write into it, and addPara reads
     * it.
     */
    private AddMedicineRemindVo addMedicineRemindVo;
    /**
     * Non-null only when a reminder came in through the intent; it marks edit mode for the display
     * branch in findView, the no-change check in sure() and the ids sent by addPara.
     */
    private AddMedicineRemindVo addMedicineRemindVoIntentLast;
    private UserInfoVo userInfoVo;
    private String mpiId;
    /**
     * Last chosen start date as yyyy-MM-dd; seeded once by showBirthdayPicker and then updated by
     * the date callback.
     */
    private String beginDate;// 用药开始日期

    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 格式化日期
    private WheelMain wheelMain;

    /**
     * Date last shown in the date picker; m_month is zero-based like Calendar and DatePicker.
     */
    public int m_year;
    public int m_month;
    public int m_day;

    /**
     * Drug chosen from the library, or one rebuilt from the VO's drugCode and drugName; the
     * explain link opens its details only when it is set.
     */
    private DrugVo drugStorageVo;
    /**
     * Name of the library drug; the text watcher shows the explain link only while the field
     * matches it exactly.
     */
    private String lastMedicineName;
    private String nowMedicineName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medication_reminder);
        // All view lookup, mode selection and initial filling happen in findView.
        findView();
    }
    @Override
    public void findView(){
        findActionBar();
        // Two extras are accepted; when an "item" list entry is present it overrides the
        // "AddMedicineRemindVo" extra, converted through cloneMedicineRemindListVo.
        addMedicineRemindVo = (AddMedicineRemindVo)getIntent().getSerializableExtra("AddMedicineRemindVo");
        MedicineRemindListVo listVoFamilyDoctorList = (MedicineRemindListVo)getIntent().getSerializableExtra("item");
        if(listVoFamilyDoctorList != null){
            addMedicineRemindVo = new AddMedicineRemindVo();
            addMedicineRemindVo.cloneMedicineRemindListVo(listVoFamilyDoctorList);
        }
        actionBar.setTitle("用药提醒");
        tvSure = (TextView) findViewById(R.id.tvSure);
        // The custom back action calls back() instead of the action bar's default behaviour.
        actionBar.setBackAction(new BsoftActionBar.Action() {  //设置自定义返回按钮
            @Override
            public void performAction(View view) {
                back();
            }
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        layoutInflater = LayoutInflater.from(baseContext);
        ivAvatar = (RoundImageView)findViewById(R.id.ivAvatar);
        vLine = (View)findViewById(R.id.vLine);
        tvName = (TextView)findViewById(R.id.tvName);
        etMedicineName = (EditText)findViewById(R.id.etMedicineName);
        tvMedicineExplain = (TextView)findViewById(R.id.tvMedicineExplain);
        ivRepeat = (ImageView)findViewById(R.id.ivRepeat);
        tvRepeat = (TextView)findViewById(R.id.tvRepeat);
        rlRepeat = (RelativeLayout)findViewById(R.id.rlRepeat);
        ivTimes = (ImageView)findViewById(R.id.ivTimes);
        tvTimes = (TextView)findViewById(R.id.tvTimes);
        rlTimes = (RelativeLayout)findViewById(R.id.rlTimes);
        llRemindTime = (LinearLayout)findViewById(R.id.llRemindTime);
        ivStartDate = (ImageView)findViewById(R.id.ivStartDate);
        tvStartDate = (TextView)findViewById(R.id.tvStartDate);
        rlStartDate = (RelativeLayout)findViewById(R.id.rlStartDate);
        ivRemindDays = (ImageView)findViewById(R.id.ivRemindDays);
        tvRemindDays = (TextView)findViewById(R.id.tvRemindDays);
        rlRemindDays = (RelativeLayout)findViewById(R.id.rlRemindDays);
        cbIfRemind =  (CheckBox)findViewById(R.id.cbIfRemind);
        cbIfRemind.setChecked(true);
        btnDrugStorage = (Button)findViewById(R.id.btnDrugStorage);

        ivAvatar.setOnClickListener(this);
        rlRepeat.setOnClickListener(this);
        rlTimes.setOnClickListener(this);
        rlStartDate.setOnClickListener(this);
        rlRemindDays.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        btnDrugStorage.setOnClickListener(this);
        tvMedicineExplain.setOnClickListener(this);

            // Three cases: a passed reminder with remindId 0 opens editable with submit shown, a
            // nonzero remindId opens read-only, and no extra gives an empty VO for a new reminder.
            if (addMedicineRemindVo != null) {
            //有提醒id时先只读显示，点击“修改”后才可编辑
            if(addMedicineRemindVo.remindId == 0){
                cbIfRemind.setClickable(true);
                etMedicineName.setEnabled(false);
                btnDrugStorage.setVisibility(View.GONE);
                tvSure.setVisibility(View.VISIBLE);
            }else{
                btnDrugStorage.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.GONE);
                ivAvatar.setClickable(false);
                tvName.setClickable(false);
                btnDrugStorage.setClickable(false);
                etMedicineName.setClickable(false);
                rlRepeat.setClickable(false);
                rlTimes.setClickable(false);
                rlStartDate.setClickable(false);
                rlRemindDays.setClickable(false);
                cbIfRemind.setClickable(false);
                etMedicineName.setEnabled(false);

                    // The action-bar button starts editing; it first swaps itself for an empty
                    // label with a no-op action so it cannot run twice, then shows submit and
                    // re-enables the rows.
                    actionBar.setRefreshTextView("修改", new BsoftActionBar.Action() {
                        @Override
                        public void performAction(View view) {
                           actionBar.setRefreshTextView("", new BsoftActionBar.Action() {
                               @Override
                               public void performAction(View view) {
                               }
                               @Override
                               public int getDrawable() {
                                   return 0;
                               }
                           });


                            tvSure.setVisibility(View.VISIBLE);
                            ivAvatar.setClickable(true);
                            tvName.setClickable(true);
                            btnDrugStorage.setClickable(true);
                            etMedicineName.setClickable(true);
                            // A reminder tied to a library drug (non-empty drugCode) keeps its
                            // name field locked; only free-text drug names can be edited.
                            if(TextUtils.isEmpty(addMedicineRemindVo.drugCode)){
                                etMedicineName.setEnabled(true);
                            }else{
                                etMedicineName.setEnabled(false);
                            }
                            rlRepeat.setClickable(true);
                            rlTimes.setClickable(true);
                            rlStartDate.setClickable(true);
                            rlRemindDays.setClickable(true);
                            cbIfRemind.setClickable(true);


                            addClickEffect(ivAvatar);
                            addClickEffect(rlRepeat);
                            addClickEffect(rlTimes);
                        }

                        @Override
                        public int getDrawable() {
                            return 0;
                        }
                    });
                }
            // Baseline for the equals() check in sure(); because sure() compares against it,
            // editing without changing anything is rejected.
            addMedicineRemindVoIntentLast = addMedicineRemindVo.clone();
        }else{
            // With no extras the VO is still created, so later code can read and write its fields
            // without null checks.
            addMedicineRemindVo = new AddMedicineRemindVo();
        }

        //用药周期
        eatMedicineCycle = new ArrayList<String>();
        customEatMedicineTimes = new ArrayList<String>();
        eatMedicineCycle.add("每1天");
        eatMedicineCycle.add("每2天");
        eatMedicineCycle.add("每3天");
        eatMedicineCycle.add("每4天");
        eatMedicineCycle.add("每5天");
        eatMedicineCycle.add("每6天");
        eatMedicineCycle.add("每7天");

        // A reminder that carries a drug code shows the explain link and hides the library button;
        // drugStorageVo is rebuilt from the code and name so the link has something to open.
        if((addMedicineRemindVo != null)
                &&(!TextUtils.isEmpty(addMedicineRemindVo.drugCode))){//药品id
            lastMedicineName = addMedicineRemindVo.drugName;
            drugStorageVo = new DrugVo();
            drugStorageVo.medicationName = addMedicineRemindVo.drugName;
            drugStorageVo.medicationId = addMedicineRemindVo.drugCode;
            btnDrugStorage.setVisibility(View.GONE);
            etMedicineName.setEnabled(false);
            tvMedicineExplain.setVisibility(View.VISIBLE);
        }else{
            tvMedicineExplain.setVisibility(View.GONE);
        }
        // Typing only toggles the explain link when a library drug name is known: for example,
        // after picking "A", typing "Ab" hides the link and deleting back to "A" shows it again.
        // With no library name the link is left as it is.
        etMedicineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(lastMedicineName)){
                    if(TextUtils.equals(s.toString(),lastMedicineName)){
                        tvMedicineExplain.setVisibility(View.VISIBLE);
                    }else{
                        tvMedicineExplain.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

            // A new reminder defaults to the logged-in user as patient; in edit mode the fields
            // are filled from the passed reminder instead.
            if (addMedicineRemindVoIntentLast == null) {
                this.addMedicineRemindVo.mpiId = application.userInfoVo.mpiId;
                this.addMedicineRemindVo.personName =  application.userInfoVo.personName;
                tvName.setText(this.addMedicineRemindVo.personName);
                cbIfRemind.setChecked(true);

                // Avatar URL is the upload base plus the user's avatar file name, with avatar_none
                // passed as the drawable for the image view.
                BitmapUtil.showNetWorkImage(baseContext, ivAvatar,
                        "https://health.example/hcn-web/upload/" + application.userInfoVo.avatar, R.drawable.avatar_none);
            }else {
                BitmapUtil.showNetWorkImage(baseContext, ivAvatar, "https://health.example/hcn-web/upload/"
                        + addMedicineRemindVoIntentLast.avatar, R.drawable.avatar_none);
                tvName.setText(this.addMedicineRemindVo.personName);
                etMedicineName.setText(this.addMedicineRemindVo.drugName);
                if (!TextUtils.isEmpty(this.addMedicineRemindVo.repeatInterval)) {
                    // ModelCache turns the stored interval code into its label; the repeat dialog
                    // calls getRepeatDaysStr with the chosen label to get the value stored back.
                    tvRepeat.setText(ModelCache.getInstance().getRepeatDaysStr(this.addMedicineRemindVo.repeatInterval));
                }
                if (!TextUtils.isEmpty(this.addMedicineRemindVo.frequencyType)) {
                    tvTimes.setText(ModelCache.getInstance().getEveryDayTimesStr(this.addMedicineRemindVo.frequencyType));

                }
                if (!TextUtils.isEmpty(this.addMedicineRemindVo.startDate)) {
                    // A startDate with a space, such as a date followed by a time, shows only the
                    // part before the space; any other form is shown as it is.
                    if(this.addMedicineRemindVo.startDate.split(" ") != null && this.addMedicineRemindVo.startDate.split(" ").length == 2){
                        tvStartDate.setText(this.addMedicineRemindVo.startDate.split(" " )[0]);
                    }else{
                        tvStartDate.setText(this.addMedicineRemindVo.startDate);
                    }
                }
                if (!TextUtils.isEmpty(this.addMedicineRemindVo.days)) {
                    // days is stored as a bare number and displayed with the day suffix, for
                    // example "7" becomes "7天".
                    tvRemindDays.setText(this.addMedicineRemindVo.days + "天");
                }
                // Only the exact value "0" unchecks the box; null or any other value leaves it
                // checked.
                if(TextUtils.equals(addMedicineRemindVo.remind,"0")){
                    cbIfRemind.setChecked(false);
                }else{
                    cbIfRemind.setChecked(true);
                }
                // Rebuilds the reminder-time rows from frequencyType. An empty frequencyType
                // returns from findView at once, which also skips the patient lock at the end of
                // this method.
                if (!TextUtils.isEmpty(addMedicineRemindVo.remindCount)) {
                    if(TextUtils.isEmpty(addMedicineRemindVo.frequencyType)){
                        return;
                    }
                    // frequencyType codes "01" to "06" become 0 to 5, the same numbering as the
                    // times dialog item; for example "03" gives 2, which builds the rows 08:00 and
                    // 12:00.
                    int eatTime = Integer.parseInt(addMedicineRemindVo.frequencyType) - 1;
                    // Single-dose types show one fixed row, 08:00 for "01" and 20:00 for "02", and
                    // clear the custom tag.
                    if(eatTime == 0){
                        llRemindTime.setTag(null);
                        llRemindTime.removeAllViews();
                        View layout = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                        TextView textView = (TextView)layout.findViewById(R.id.tvMedicineRemind);
                        textView.setText("08:00");
                        llRemindTime.addView(layout);
                        return;
                    }else if(eatTime == 1){
                        llRemindTime.setTag(null);
                        llRemindTime.removeAllViews();
                        View layout = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                        TextView textView = (TextView)layout.findViewById(R.id.tvMedicineRemind);
                        textView.setText("20:00");
                        llRemindTime.addView(layout);
                        return;
                    } else if(eatTime == 5){
                        List<String> customTimes = new ArrayList<String>();
                        if(addMedicineRemindVo.remindTime != null){
                            String [] customTimezz = addMedicineRemindVo.remindTime.split(",");
                            llRemindTime.removeAllViews();
                            for(int i = 0; i < customTimezz.length; i++){
                                View layout = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                                TextView textView = (TextView)layout.findViewById(R.id.tvMedicineRemind);
                                textView.setText(customTimezz[i]);
                                llRemindTime.addView(layout);
                            }
                        }
                        llRemindTime.setTag("自定义次数");
                        return;
                    }else{
                        llRemindTime.removeAllViews();
                        llRemindTime.setTag(null);
                        // Types "03" to "05" build two to four fixed rows from the sequence 08:00,
                        // 12:00, 14:00, 20:00, and the last iteration leaves the matching count
                        // label in tvTimes.
                        for(int i = 1; i <= eatTime; i++){
                            View layout = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                            TextView textView = (TextView)layout.findViewById(R.id.tvMedicineRemind);
                            if(i == 1){
                                textView.setText("08:00");
                            }else if(i == 2){
                                textView.setText("12:00");
                                tvTimes.setText("一天两次");
                            }else if(i == 3){
                                textView.setText("14:00");
                                tvTimes.setText("一天三次");
                            }else if(i == 4){
                                textView.setText("20:00");
                                tvTimes.setText("一天四次");
                            }
                            llRemindTime.addView(layout);
                        }
                    }
                }
            }
            // A reminder with a nonzero useId keeps its patient fixed by disabling the avatar.
            if((addMedicineRemindVo != null)
                    && (addMedicineRemindVo.useId != 0)){
                ivAvatar.setClickable(false);
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDrugStorage:
                // Request code 2 returns the chosen DrugVo to onActivityResult.
                Intent intentDrugStorage = new Intent(this, YpkSearchMoreMedicineAcitivty.class);
                intentDrugStorage.putExtra("type", 1);
                startActivityForResult(intentDrugStorage, 2);
                break;
            case R.id.ivAvatar:
                // Request code 1 returns the chosen patient. userInfoVo is only assigned in
                // onActivityResult, so the first launch passes null.
                Intent intent = new Intent(baseContext, AppointChangePatientActivity.class);
                intent.putExtra("vo", userInfoVo);
                startActivityForResult(intent, 1);
                break;
            case R.id.rlRepeat:
                // The wheel is given the current label so it can start on the existing choice.
                wheelDialogMedicineCycle = new WheelMedicineReminderDialog(this, eatMedicineCycle,
                        tvRepeat.getText().toString());
                wheelDialogMedicineCycle.setSureOrCancel(new WheelMedicineReminderDialog.SureOrCancel() {
                    @Override
                    public void sure(String item) {
                        tvRepeat.setText(item);
                        addMedicineRemindVo.repeatInterval = ModelCache.getInstance().getRepeatDaysStr(item);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                wheelDialogMedicineCycle.showDialog();
                break;
            case R.id.rlTimes:
                chooseEatMedicineTimesDialog = new ChooseEatMedicineTimesDialog(baseContext,tvTimes.getText().toString());
                chooseEatMedicineTimesDialog.setSureOrCancel(new ChooseEatMedicineTimesDialog.SureOrCancel() {
                    @Override
                    public void sure(int item) {
                        // Existing rows are kept only while they hold custom times, so choosing
                        // custom again can prefill the dialog with them; every other branch clears
                        // the rows itself anyway.
                        if((llRemindTime.getTag() == null) || (!TextUtils.equals("自定义次数",llRemindTime.getTag().toString()))){
                            llRemindTime.removeAllViews();
                        }
                        // Dialog items map to frequencyType as 0→"01" morning 08:00, 1→"02"
                        // evening 20:00, 2→"03", 3→"04", 4→"05" and 5→"06" custom.
                        if(item == 0){
                            llRemindTime.setTag(null);
                            llRemindTime.removeAllViews();
                            View layout = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                            TextView textView = (TextView)layout.findViewById(R.id.tvMedicineRemind);
                            textView.setText("08:00");
                            llRemindTime.addView(layout);
                            tvTimes.setText("早上一次");
                            addMedicineRemindVo.remindCount = "1";
                            addMedicineRemindVo.frequencyType = "01";
                            addMedicineRemindVo.remindTime = "08:00";
                        }else if(item == 1){
                            llRemindTime.setTag(null);
                            llRemindTime.removeAllViews();
                            View layout = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                            TextView textView = (TextView)layout.findViewById(R.id.tvMedicineRemind);
                            textView.setText("20:00");
                            llRemindTime.addView(layout);
                            tvTimes.setText("晚上一次");
                            addMedicineRemindVo.remindCount = "1";
                            addMedicineRemindVo.frequencyType = "02";
                            addMedicineRemindVo.remindTime = "20:00";
                        }else if(item == 5){
                            // Prefill for the custom dialog is whatever rows remain: the previous
                            // custom times, or an empty list when the rows were cleared above.
                            List<String> remindTime = new ArrayList<String>();
                            for(int i = 0; i < llRemindTime.getChildCount(); i++){
                                TextView tvRemindTime = (TextView)llRemindTime.getChildAt(i).findViewById(R.id.tvMedicineRemind);
                                remindTime.add(tvRemindTime.getText().toString());
                            }
                            setEatMecineTimesDialog = new SetEatMecineTimesDialog(baseContext, remindTime, 0);
                            setEatMecineTimesDialog.setSureOrCancel(new SetEatMecineTimesDialog.SureOrCancel() {
                                @Override
                                public void sure(List<String> list) {
                                    // Confirming custom times rebuilds the rows and joins the
                                    // times with commas; for three times, such as 07:00, 13:00 and
                                    // 19:00, remindTime becomes "07:00,13:00,19:00" and
                                    // remindCount becomes "03".
                                    llRemindTime.removeAllViews();
                                    addMedicineRemindVo.remindTime = "";
                                    for(int i = 0; i < list.size(); i++){
                                        View layout = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                                        TextView textView = (TextView)layout.findViewById(R.id.tvMedicineRemind);
                                        textView.setText(list.get(i));
                                        if(i == list.size() -1){
                                            addMedicineRemindVo.remindTime += list.get(i);
                                        }else{
                                            addMedicineRemindVo.remindTime += list.get(i) +",";
                                        }
                                        llRemindTime.addView(layout);
                                    }
                                    addMedicineRemindVo.remindCount = "0"+list.size();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                            setEatMecineTimesDialog.showDialog();

                            // The tag, label and frequencyType "06" are set as soon as the dialog
                            // opens, not when it is confirmed; remindCount and remindTime change
                            // only in the dialog's sure().
                            llRemindTime.setTag("自定义次数");
                            tvTimes.setText("自定义次数");
                            addMedicineRemindVo.frequencyType = "06";
                        }else{
                            // For items 2 to 4 the VO fields are overwritten on each pass, so the
                            // values that remain belong to i == item; for example item 3 leaves
                            // "04", count "3" and "08:00,12:00,14:00".
                            llRemindTime.removeAllViews();
                            llRemindTime.setTag(null);
                            for(int i = 1; i <= item; i++){
                                View layout = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                                TextView textView = (TextView)layout.findViewById(R.id.tvMedicineRemind);
                                if(i == 1){
                                    textView.setText("08:00");
                                }else if(i == 2){
                                    textView.setText("12:00");
                                    tvTimes.setText("一天两次");
                                    addMedicineRemindVo.remindCount = "2";
                                    addMedicineRemindVo.frequencyType = "03";
                                    addMedicineRemindVo.remindTime = "08:00,12:00";
                                }else if(i == 3){
                                    textView.setText("14:00");
                                    tvTimes.setText("一天三次");
                                    addMedicineRemindVo.remindCount = "3";
                                    addMedicineRemindVo.frequencyType = "04";
                                    addMedicineRemindVo.remindTime = "08:00,12:00,14:00";
                                }else if(i == 4){
                                    textView.setText("20:00");
                                    tvTimes.setText("一天四次");
                                    addMedicineRemindVo.remindCount = "4";
                                    addMedicineRemindVo.frequencyType = "05";
                                    addMedicineRemindVo.remindTime = "08:00,12:00,14:00,20:00";
                                }

                                llRemindTime.addView(layout);
                            }
                        }
                    }
                    @Override
                    public void cancel() {

                    }
                });
                chooseEatMedicineTimesDialog.showDialog();
                break;
            case R.id.rlStartDate:
                showBirthdayPicker();
                break;
            case R.id.rlRemindDays:
                // Reminder days depend on the interval, so this row is refused while the repeat
                // row still shows its placeholder.
                if(TextUtils.equals("请选择提醒周期",tvRepeat.getText().toString())){
                    ToastSingle.showToast(baseContext.getApplicationContext(),"请先选择重复周期");
                    return;
                }
                // position is the interval in days, and only multiples of it from 1 to 30 are
                // offered; for example "每3天" has index 2, giving position 3 and the choices 3, 6,
                // … 30 days.
                int position = eatMedicineCycle.indexOf(tvRepeat.getText().toString()) + 1;
                List<String> days = new ArrayList<String>();
                for(int i = 1; i < 31; i++){
                    if(i%position == 0){
                        days.add(i+"天");
                    }
                }
                wheelDialogMedicineCycle = new WheelMedicineReminderDialog(this, days,
                        tvRemindDays.getText().toString());
                wheelDialogMedicineCycle.setSureOrCancel(new WheelMedicineReminderDialog.SureOrCancel() {
                    @Override
                    public void sure(String item) {
                        tvRemindDays.setText(item);
                        // Keeps only the number before the day suffix, so "12天" stores "12".
                        addMedicineRemindVo.days = item.split("天")[0];
                    }

                    @Override
                    public void cancel() {
                    }
                });
                wheelDialogMedicineCycle.showDialog();
                break;
            case R.id.tvSure:

                sure();
                break;
            case R.id.tvMedicineExplain :
                // The link does nothing until a library drug is known.
                if(drugStorageVo != null){
                    Intent intent2 = new Intent( this, NewDrugDetailActivity.class);
                    intent2.putExtra("vo", drugStorageVo);
                    startActivity(intent2);
                };
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in form order and each failure shows a toast and stops, so at most one message
     * appears per tap.
     */
    private void sure(){
        if(TextUtils.isEmpty(etMedicineName.getText().toString())){
            ToastSingle.showToast(baseContext.getApplicationContext(),"请选择或者输入药品名称");
            return;
        }
        // The drug name is always taken from the text field, so a free-text name is saved with
        // whatever drugCode the VO already holds.
        addMedicineRemindVo.drugName = etMedicineName.getText().toString();
        if(TextUtils.isEmpty(addMedicineRemindVo.repeatInterval)){
            ToastSingle.showToast(baseContext.getApplicationContext(),"请选择提醒周期");
            return;
        }
        if(TextUtils.isEmpty(addMedicineRemindVo.remindCount)){
            ToastSingle.showToast(baseContext.getApplicationContext(),"请选择用药次数");
            return;
        }
        if(TextUtils.isEmpty(addMedicineRemindVo.startDate)){
            ToastSingle.showToast(baseContext.getApplicationContext(),"请选择用药开始时间");
            return;
        }
        if(TextUtils.isEmpty(addMedicineRemindVo.days)){
            ToastSingle.showToast(baseContext.getApplicationContext(),"请选择提醒天数");
            return;
        }else{
            // The end date is the start date plus days minus one, because the start day counts as
            // the first day; for example days "7" adds six days.
            addMedicineRemindVo.endDate = DateUtil.getDateFromDate(addMedicineRemindVo.startDate, Integer.parseInt(addMedicineRemindVo.days)-1);
            String [] time = addMedicineRemindVo.remindTime.split(",");
            // The end moment uses the last reminder time of that day; remindTime "08:00,20:00"
            // gives the end date's day part followed by "20:00:00".
            addMedicineRemindVo.endDate = addMedicineRemindVo.endDate.split(" ")[0]+ " " + time[time.length-1] + ":00";
            // A reminder whose last dose time is not in the future is refused as expired.
            long ifOvertime = DateUtil.getDateTime(addMedicineRemindVo.endDate,DateUtil.format) - System.currentTimeMillis();
            if(ifOvertime <= 0){
                ToastSingle.showToast(baseContext.getApplicationContext(),"您提交的用药提醒已过期");
                return;
            }

        }
        if(cbIfRemind.isChecked()){
            addMedicineRemindVo.remind = "1";
        }else{
            addMedicineRemindVo.remind = "0";
        }
        // The comparison runs after drugName and remind are copied in, so their changes count, and
        // before createTime is stamped, so the new timestamp does not make an unchanged form look
        // different.
        if((addMedicineRemindVoIntentLast != null) && (addMedicineRemindVoIntentLast.equals(addMedicineRemindVo))){
            ToastSingle.showToast(baseContext.getApplicationContext(),"您还未修改用药提醒信息");
            return;
        }
        addMedicineRemindVo.createTime = DateFormatUtils.formatDate(new Date());
        submitDataTask = new SubmitDataTask();
        // The task is kept in a field only for reference; the result is handled in its
        // onPostExecute.
        submitDataTask.execute();
    }

    private void showBirthdayPicker() {
        View timepickerview = LayoutInflater.from(baseContext).inflate(
                R.layout.timepicker, null);

        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // The date is seeded only on first open, from the VO's startDate or today, and later opens
        // reuse the last choice.
        if (TextUtils.isEmpty(beginDate)) {

            if(addMedicineRemindVo != null && (!TextUtils.isEmpty(addMedicineRemindVo.startDate)) ){
                beginDate = addMedicineRemindVo.startDate;
            }else{
                beginDate = DateFormatUtils.formatDate(new Date());
            }
        }
        // When beginDate fails the JudgeDate check or cannot be parsed, the calendar stays at the
        // current time.
        if (JudgeDate.isDate(beginDate, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(beginDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog aa = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year,
                                          int month, int dayOfMonth) {
                        String month_str = "";
                        String day_str = "";
                        // DatePicker months are zero-based, so the month is raised by one and both
                        // parts padded to two digits; month 2, day 5 becomes "03" and "05".
                        month++;
                        if (month <= 9) {
                            month_str = "0" + month;
                        } else {
                            month_str = String.valueOf(month);
                        }
                        if (dayOfMonth <= 9) {
                            day_str = "0" + dayOfMonth;
                        } else {
                            day_str = String.valueOf(dayOfMonth);
                        }
                        tvStartDate.setText(year + "-" + month_str + "-" + day_str);
                        beginDate = tvStartDate.getText().toString();
                        addMedicineRemindVo.startDate = beginDate;
                        m_year = year;
                        // Stored back zero-based so the next open of the picker starts on the same
                        // month.
                        m_month = month - 1;
                        m_day = dayOfMonth;
                    }

                }, m_year, m_month, m_day);

        aa.getDatePicker().setMaxDate(new Date().getTime() + new Date().getTime());
        // A minimum of 0 is the epoch, so past dates can be picked; sure() later rejects a
        // reminder whose end has already passed.
        aa.getDatePicker().setMinDate(0);
        aa.show();
    }

    /**
     * Shows the loading dialog on the UI thread, runs the save request in the background and
     * closes the dialog before handling the result.
     */
    class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            // Sends the single map built by addPara to the saveMedDrugRemind method of
            // pcn.medDrugAppService.
            return HttpApi2.parserArray(NullModel.class, "*.jsonRequest", "pcn.medDrugAppService", "saveMedDrugRemind", addPara());
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // statue 1 means success; new and edited reminders get the same toast and event, so
            // listeners refresh either way.
            if (resultModel.statue == 1) {
                if(addMedicineRemindVoIntentLast != null){
                    ToastSingle.showToast(AddMedicationReminderActivity.this.getApplicationContext(),"用药提醒提交成功");
                    EventBus.getDefault().post(new MedicineRemindEvent());
                }else{
                    ToastSingle.showToast(AddMedicationReminderActivity.this.getApplicationContext(),"用药提醒提交成功");
                    EventBus.getDefault().post(new MedicineRemindEvent());

                }
                Intent intent2 = new Intent( baseContext, MedicineServiceActivity.class);
                startActivity(intent2);
                // Every activity tracked in AppApplication.mBaseActivityList is finished, then
                // this one, leaving the service screen just started.
                for(BaseActivity activity: AppApplication.mBaseActivityList){
                    activity.finish();
                }
                finish();
            }else{
                if(addMedicineRemindVoIntentLast != null){
                    ToastSingle.showToast(AddMedicationReminderActivity.this.getApplicationContext(),"用药提醒提交失败");
                }else{
                    ToastSingle.showToast(AddMedicationReminderActivity.this.getApplicationContext(),"用药提醒提交失败");
                }
            }
        }
    }

    /**
     * Builds the request body as a one-element list holding a field map.
     */
    private List<Object> addPara() {
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        // In edit mode the ids come from the incoming reminder so the server updates it; otherwise
        // both are sent as 0.
        if(addMedicineRemindVoIntentLast != null){
            map.put("remindId", addMedicineRemindVoIntentLast.remindId);
            map.put("useId", addMedicineRemindVoIntentLast.useId);
        }else{
            map.put("remindId", 0);
            map.put("useId", 0);
        }
        map.put("drugCode", addMedicineRemindVo.drugCode);
        map.put("drugName", addMedicineRemindVo.drugName);
        map.put("repeatInterval", addMedicineRemindVo.repeatInterval);
        map.put("remindCount", addMedicineRemindVo.remindCount);
        map.put("frequencyType", addMedicineRemindVo.frequencyType);
        map.put("days", addMedicineRemindVo.days);
        map.put("remindTime", addMedicineRemindVo.remindTime);
        map.put("startDate", addMedicineRemindVo.startDate);
        map.put("endDate", addMedicineRemindVo.endDate);
        map.put("mpiId", addMedicineRemindVo.mpiId);
        map.put("personName", addMedicineRemindVo.personName);
        // userId is the logged-in account, which can differ from the patient mpiId chosen through
        // the avatar.
        map.put("userId", application.loginUserVo.userId);
        map.put("createTime",addMedicineRemindVo.createTime);
        map.put("remind", addMedicineRemindVo.remind);
        list.add(map);
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child activity returns no data and leaves the form unchanged.
        if(data == null){
            return;
        }
        if (requestCode == 1) {
            // The patient result is a FamilyVo; assigning it to userInfoVo means it is passed back
            // to the chooser next time.
            FamilyVo arrayChooseList = (FamilyVo) data.getSerializableExtra("data");
            if (arrayChooseList != null) {
                this.userInfoVo = arrayChooseList;
                tvName.setText(arrayChooseList.personName);
                mpiId = arrayChooseList.mpiId;
                addMedicineRemindVo.mpiId = arrayChooseList.mpiId;
                addMedicineRemindVo.personName = arrayChooseList.personName;
                BitmapUtil.showNetWorkImage(baseContext, ivAvatar, "https://health.example/hcn-web/upload/" + userInfoVo.avatar, R.drawable.avatar_none);
            }
        }else if(requestCode == 2){
            // lastMedicineName is set after setText, so the watcher run by setText still compares
            // against the previous name; the explicit setVisibility afterwards shows the link
            // anyway.
            drugStorageVo= (DrugVo)data.getSerializableExtra("DrugVo");
            addMedicineRemindVo.drugCode = drugStorageVo.medicationId;
            addMedicineRemindVo.drugName = drugStorageVo.medicationName;
            etMedicineName.setText(drugStorageVo.medicationName);
            lastMedicineName = drugStorageVo.medicationName;
            tvMedicineExplain.setVisibility(View.VISIBLE);
        }
    }

    private SubmitDataTask submitDataTask;

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

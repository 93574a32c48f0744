/*
 * Shows one doctor's profile and the three consultation channels (image-text, phone, video), each
 * as a price, a gray no-scheduling tip, or a state icon when the channel is off. onCreate reads
 * the doctor bean from the intent, renders it at once, then fetches fresh data for the same cdid
 * in the background and renders again on success. Tapping a bookable channel opens the image-text
 * form directly, or the schedule picker under request code 100 for phone and video.
 * onActivityResult then copies the chosen schedule's orgId into the bean and opens the matching
 * form. The doctorBean field is shared, mutable state read and written by all these steps.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRConsultType;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRDoctorScheduleBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view.CCRAddImageTextActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.phone.view.CCRAddPhoneActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.video.view.CCRAddVideoActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生详情
 */
public class CCRDoctorDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which the caller passes the doctor bean; the outgoing bundles use the same literal
     * "doctor_info".
     */
    public static final String PARAM_DOCTOR_KEY = "doctor_info";
    /**
     * Kept in a field so onDestroy can cancel the request still in flight.
     */
    GetDataTask dataTask;
    /**
     * Starts as the intent extra, is replaced by the server copy when GetDataTask succeeds, and
     * has its orgId overwritten after a schedule is picked.
     */
    CCRDoctorBean doctorBean;
    //layout
    View layoutVideo, layoutPhone, layoutImageText, remindLayout;

    ImageView imgHead, imgVideoState, imgPhoneState, imgImageTextState;
    TextView priceImageText, pricePhone, priceVideo;
    TextView tvDoctorName, tvJobTitle, tvJobNote, tvRemind, tvGoodAt, tvNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccrdoctor_detail);
        // Null when the extra is missing; setUpData then leaves every view as laid out.
        doctorBean = (CCRDoctorBean) getIntent().getSerializableExtra(PARAM_DOCTOR_KEY);
        // Views must be bound before setUpData writes to them; rendering the intent data first
        // keeps the screen filled while the request runs.
        findView();
        setUpData();
        loadData();
    }

    @Override
    public void findView() {
        initActionBar();
        imgHead = findViewById(R.id.head);
        imgVideoState = findViewById(R.id.imgVideoState);
        imgPhoneState = findViewById(R.id.imgPhoneState);
        imgImageTextState = findViewById(R.id.imgImageTextState);

        priceImageText = findViewById(R.id.priceImageText);
        pricePhone = findViewById(R.id.pricePhone);
        priceVideo = findViewById(R.id.priceVideo);
        tvDoctorName = findViewById(R.id.doctorName);
        tvJobTitle = findViewById(R.id.jobTitle);
        tvJobNote = findViewById(R.id.jobNote);
        tvRemind = findViewById(R.id.tvRemind);
        tvGoodAt = findViewById(R.id.tvGoodAt);
        tvNote = findViewById(R.id.tvNote);

        remindLayout = findViewById(R.id.remindLayout);
        // All four clickable layouts share this activity as their listener, and onClick dispatches
        // on the view id.
        remindLayout.setOnClickListener(this);

        layoutImageText = findViewById(R.id.layoutImageText);
        layoutImageText.setOnClickListener(this);
        layoutPhone = findViewById(R.id.layoutPhone);
        layoutPhone.setOnClickListener(this);
        layoutVideo = findViewById(R.id.layoutVideo);
        layoutVideo.setOnClickListener(this);
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("医生详情");// 设置标题
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    //设置数据
    public void setUpData() {
        if (doctorBean != null) {
            // head
            String avatar = doctorBean.getAvatar();
            // With no avatar URL, the layout's own image stays in place.
            if (!TextUtils.isEmpty(avatar)) {
                // The avatar is scaled to a 70dp square converted to pixels, for example 140x140
                // px at density 2.0, with a placeholder shown while it loads.
                Picasso.with(mContext).
                        load(avatar).
                        placeholder(R.drawable.avatar_none_doctor).
                        resize(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 70)).
                        into(imgHead);
            }

            // doctor name
            String name = doctorBean.name;
            // Bold is faked through the paint rather than by changing the typeface.
            tvDoctorName.getPaint().setFakeBoldText(true);
            tvDoctorName.setText(name);

            // job title
            String levelName = doctorBean.getLevelName();
            tvJobTitle.setText(levelName);

            // job note
            int consultNum = doctorBean.consultNum;
            // For example, consultNum 12 gives "问诊数：12".
            String jobNote = "问诊数：" + consultNum;
            tvJobNote.setText(jobNote);

            // speciality
            String speciality = doctorBean.speciality;
            tvGoodAt.setText(speciality);

            // introduce
            String introduce = doctorBean.introduce;
            tvNote.setText(introduce);

            // 图文
            if (doctorBean.imageAble == 1) {
                if (doctorBean.imageSch == 1) {
                    String imagePrice = doctorBean.imageFee + "元/次";
                    priceImageText.setText(imagePrice);
                    priceImageText.setTextColor(getResources().getColor(R.color.ccr_price_color));
                } else {
                    priceImageText.setText(getString(R.string.ccr_noscheduling_tips));
                    priceImageText.setTextColor(getResources().getColor(R.color.ccr_gray_color));
                }
                priceImageText.setVisibility(View.VISIBLE);
                imgImageTextState.setVisibility(View.GONE);
            } else {
                priceImageText.setVisibility(View.GONE);
                imgImageTextState.setVisibility(View.VISIBLE);
            }

            // 电话
            if (doctorBean.telAble == 1) {
                if (doctorBean.telSch == 1) {
                    String price = doctorBean.telFee + "元/次";
                    pricePhone.setText(price);
                    pricePhone.setTextColor(getResources().getColor(R.color.ccr_price_color));
                } else {
                    pricePhone.setText(getString(R.string.ccr_noscheduling_tips));
                    pricePhone.setTextColor(getResources().getColor(R.color.ccr_gray_color));
                }

                pricePhone.setVisibility(View.VISIBLE);
                imgPhoneState.setVisibility(View.GONE);
            } else {
                pricePhone.setVisibility(View.GONE);
                imgPhoneState.setVisibility(View.VISIBLE);
            }

            // 视频
            if (doctorBean.videoAble == 1) {
                if (doctorBean.videoSch == 1) {
                    String price = doctorBean.videoFee + "元/次";
                    priceVideo.setText(price);
                    priceVideo.setTextColor(getResources().getColor(R.color.ccr_price_color));
                } else {
                    priceVideo.setText(getString(R.string.ccr_noscheduling_tips));
                    priceVideo.setTextColor(getResources().getColor(R.color.ccr_gray_color));
                }
                priceVideo.setVisibility(View.VISIBLE);
                imgVideoState.setVisibility(View.GONE);
            } else {
                String state = doctorBean.videoFee;
                priceVideo.setText(state);
                priceVideo.setVisibility(View.GONE);
                imgVideoState.setVisibility(View.VISIBLE);
            }
        }
    }

    //加载数据
    public void loadData(){
        // A new task is created on each call because an AsyncTask instance can only be executed
        // once.
        dataTask = new GetDataTask();
        dataTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.remindLayout:
                showDialog("问诊提醒",
                        getString(R.string.ccr_remind),
                        "知道了", null,
                        null, null);
                break;
            case R.id.layoutImageText: // 图文
                // Uses the same two flags that produce the colored price, so a tap on an off or
                // unscheduled channel does nothing.
                if (doctorBean.imageAble == 1 && doctorBean.imageSch == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consult_type", CCRConsultType.CCRTypeOfImageText);
                    bundle.putSerializable("doctor_info", doctorBean);
                    // Image-text skips the schedule picker and opens its form at once.
                    IntentHelper.openClass(this,CCRAddImageTextActivity.class,bundle);
                }
                break;

            case R.id.layoutPhone: // 电话
                if (doctorBean.telAble == 1 && doctorBean.telSch == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consult_type", CCRConsultType.CCRTypeOfPhone);
                    bundle.putSerializable("doctor_info", doctorBean);
                    // Request code 100 is the one onActivityResult checks. The picker returns the
                    // consult type and the selected schedule.
                    IntentHelper.openClassForResult(this,CCRDoctorScheduleActivity.class,100,bundle);
                }
                break;

            case R.id.layoutVideo: // 视频
                if (doctorBean.videoAble == 1 && doctorBean.videoSch == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consult_type", CCRConsultType.CCRTypeOfVideo);
                    bundle.putSerializable("doctor_info", doctorBean);
                    IntentHelper.openClassForResult(this,CCRDoctorScheduleActivity.class,100,bundle);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel, another code, or any result other than OK skips straight to super.
        if (requestCode == 100 && resultCode == RESULT_OK){
            CCRConsultType consultType = (CCRConsultType) data.getSerializableExtra("consult_type");
            CCRDoctorScheduleBean scheduleBean = (CCRDoctorScheduleBean) data.getSerializableExtra("selected_schedule");
            // The organization of the chosen schedule replaces the bean's, so the form receives
            // the schedule's orgId along with the doctor.
            doctorBean.orgId = scheduleBean.orgId;
            Bundle bundle = new Bundle();
            bundle.putSerializable("consult_type", consultType);
            bundle.putSerializable("doctor_info", doctorBean);
            bundle.putSerializable("selected_schedule",scheduleBean);
            // Only the phone and video types lead anywhere; any other returned type opens nothing.
            if(consultType == CCRConsultType.CCRTypeOfPhone){
                IntentHelper.openClass(this,CCRAddPhoneActivity.class,bundle);
            }else if(consultType == CCRConsultType.CCRTypeOfVideo){
                IntentHelper.openClass(this,CCRAddVideoActivity.class,bundle);
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The request is handed to the utility for cancelling before the activity is torn down.
        AsyncTaskUtil.cancelTask(dataTask);
        super.onDestroy();

    }

    /**
     * 获取数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<CCRDoctorBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed at the start of onPostExecute on every
            // outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CCRDoctorBean> doInBackground(Void... params) {
            List<Object> args = new ArrayList<>();
            // Arguments are passed by position: the doctor's cdid first, then the fixed code "01".
            args.add(doctorBean.cdid);
            args.add("01");
            // Runs on the background thread and returns the parsed result model for
            // getConsultDoctorByCdId of pcn.consultDoctorService.
            ResultModel<CCRDoctorBean> result = HttpApi2.parserData(CCRDoctorBean.class
                    , "*.jsonRequest"
                    , "pcn.consultDoctorService"
                    , "getConsultDoctorByCdId"
                    , args
            );

            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<CCRDoctorBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // The bean is replaced and the screen re-rendered only when statue is 1 and data is
            // present. Otherwise the intent copy stays on screen and a toast shows the server
            // message, or a fallback text when that message is empty.
            if(result.statue == 1){
                if(result.data != null){
                    doctorBean = result.data;
                    setUpData();
                }else{
                    String toast = result.message;
                    if(TextUtils.isEmpty(toast))
                        toast = "加载医生数据失败";
                    showToast(toast);
                }
            }else{
                String toast = result.message;
                if(TextUtils.isEmpty(toast))
                    toast = "加载医生数据失败";
                showToast(toast);
            }
        }
    }
}

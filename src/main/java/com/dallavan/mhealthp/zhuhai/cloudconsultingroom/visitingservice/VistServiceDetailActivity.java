/*
 * Shows the details of one home-visit service booking and offers actions that depend on its
 * status. onCreate reads the booking passed in the Intent, binds views, wires click handlers, then
 * runs GetDataTask. Its result is stored in visitSerViceDetailVo and rendered by setView, which
 * works out a remaining-seconds value from server timestamps, starts a once-per-second
 * CountDownRunnable posted on tvTimes, shows the status-specific buttons and may start
 * GetEvaluateTask. Cancel, re-book and evaluate each run their own task or open another screen,
 * and they read visitSerViceDetailVo, so it must already be loaded. onDestroy cancels the four
 * background tasks.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.medicineservice.MedicineRemindEvent;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRVisitServiceBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ConsumVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.HotVisitServiceDoctorVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.VisitSerViceDetailVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.VisitServicePayInfoVo;
import com.dallavan.mhealthp.zhuhai.model.evaluate.EvaluateDetailBean;
import com.dallavan.mhealthp.zhuhai.model.evaluate.EvaluateStarBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.SpanUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 上门服务详情
 */

public class VistServiceDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the CCRRVisitServiceBean that opens this screen; the same key is reused
     * when forwarding the bean to the evaluate screen.
     */
    public final static String PARAM_SERVICE_DETAIL_KEY = "serviceDetail";
    /**
     * Key under which the booking's own service item list is handed to ApplyServiceActivity when
     * re-booking.
     */
    public final static String PARAM_SERVICE_ITEM_KEY = "serviceItem";
    /**
     * Booking summary read from the Intent; only its consultId is used for the detail and cancel
     * requests, and the whole bean is forwarded to the evaluate screen.
     */
    private CCRRVisitServiceBean ccrrVisitServiceBean;
    private GetDataTask getDataTask;
    /**
     * Detail loaded by GetDataTask and null until that task succeeds; the pay, evaluate and
     * re-book handlers read it directly.
     */
    private VisitSerViceDetailVo visitSerViceDetailVo;
    private CancelTask cancelTask;


    private TextView tvTimes;
    private LinearLayout lay_finish;
    private RoundImageView head;
    private TextView doctorName;
    private TextView tv_experience;
    private TextView tv_depart,tv_depart2,tv_speciality;
    private LinearLayout lay_pay;

    private TextView tv_cancel;
    private TextView tv_re_appoint;
    private TextView serviceStatus;// 服务状态
    private TextView tv_phone;// 联系电话
    private TextView tv_address;//上门地址
    private TextView tv_serviceTime;//服务时间
    private TextView tv_patientInfo;// 就诊人信息
    private TextView diease;//病情描述
    private TextView tv_questionDesc;//备注
    private TextView tv_servicePrice;// 服务价格
    private TextView tv_consumPrice;//耗材包价格
    private TextView tv_totoalPrice;//合计
    private TextView tv_appointNum;//预约编号
    private TextView tv_creatTime;// 创建时间
    private TextView price; // 剩余支付价格
    private TextView btn_pay; // 剩余支付
    private TextView bt_evaluate; // 评价
    private TextView tv_serviceEvalu; // 服务评估
    private TextView tv_docVistPrice;// 医生上门费
    private LinearLayout lay_image;// 评估图片
    /**
     * Lets setView fill the evaluation images by index, matching the order of ids in fileIdStr.
     */
    private ImageView[] iamge;
    private ImageView iamge0, iamge1, iamge2, iamge3;
    private TextView tv_evaluatePerson;//评估人
    private TextView tv_evaluateTime;// 评估时间
    private TextView tv_evaluate;// 评估内容
    private LinearLayout lay_sereviceEvalu;// 评估服务
    private LinearLayout lay_serviceEvaluation;// 服务评成
    private LinearLayout lay_serviceItem;//服务项目
    private LinearLayout lay_combag_item;//耗材包
    private LinearLayout lay_evaluateList;

    /**
     * The live countdown, kept so startCountdown can cancel it before a reload starts a new one.
     */
    protected CountDownRunnable runnable;
    /**
     * Parsed once in setView from the server's nowTime; setUpTimes compares it with bookEndDate
     * for status 42, so the chosen message does not change as the countdown ticks.
     */
    private Date nowDate;
    private Date bookEndDate;
    /**
     * Elapsed seconds between two server timestamps, used as a scratch value while computing
     * remainTime.
     */
    private long diff;
    private GetEvaluateTask getEvaluateTask;
    private LinearLayout lay_service_item;
    private LinearLayout layHead;

    private LinearLayout lay_service_comBag_item;

    private GetServiceDataTask getServiceDataTask;

    LayoutInflater mLayoutInflater;
    /**
     * Totals built by showLayServiceItemView and displayed by setView right after it; if the item
     * list is empty they keep their previous value, 0 on first load.
     */
    double sevicePrice;
    double sevicecomBagPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_visit_service_detail);
        iamge = new ImageView[4];
        ccrrVisitServiceBean = (CCRRVisitServiceBean) getIntent().getSerializableExtra(PARAM_SERVICE_DETAIL_KEY);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();
        getDataTask = new GetDataTask();
        // The result comes back on the main thread in onPostExecute, which fills the screen.
        getDataTask.execute();
    }

    private void setClick() {
        //待支付
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero-cost booking skips the payment page: it broadcasts ACTION_PAY and opens
                // the result screen with pay_result 2 directly.
                if (visitSerViceDetailVo.cost==0){//金额为0，直接是支付成功
                    Intent intent1 = new Intent();
                    intent1.setAction(Constants.ACTION_PAY);
                    sendBroadcast(intent1);
                    // 支付页
                    Intent intent = new Intent(baseContext, VisitServicePayResultActivity.class);
                    intent.putExtra("pay_result", 2);
                    startActivity(intent);
                }else{
                    // 支付页
                    VisitServicePayInfoVo visitServicePayInfoVo = new VisitServicePayInfoVo();
                    visitServicePayInfoVo.remainTime = visitSerViceDetailVo.remainTime;
                    visitServicePayInfoVo.totalFee = visitSerViceDetailVo.cost;
                    visitServicePayInfoVo.visitFee = visitSerViceDetailVo.servicePrice;
                    visitServicePayInfoVo.serviceItemList = visitSerViceDetailVo.consultServiceVo;
                    visitServicePayInfoVo.doctorId = visitSerViceDetailVo.docInfo != null ? visitSerViceDetailVo.docInfo.doctorId : null;
                    visitServicePayInfoVo.consultId = visitSerViceDetailVo.consultId;
                    visitServicePayInfoVo.mpiId = visitSerViceDetailVo.mpiId;
                    visitServicePayInfoVo.orgId = visitSerViceDetailVo.orgId;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("service_info", visitServicePayInfoVo);
                    IntentHelper.openClass(mContext, VisitServicePayActivity.class, bundle);
                }
            }
        });

        //待接单 取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a new task on every tap because an AsyncTask instance can execute only
                // once.
                cancelTask = new CancelTask();
                cancelTask.execute();
            }
        });

        //完成，重新预约按钮，
        tv_re_appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the service list first; ApplyServiceActivity is opened later from the
                // task's onPostExecute.
                getServiceDataTask = new GetServiceDataTask();
                getServiceDataTask.execute();
            }
        });

        bt_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SubmitEvaluateNewActivity.class);
                // Sets the business type on the shared detail object before it is serialized into
                // the Intent, so the evaluate screen receives "4".
                visitSerViceDetailVo.businessType="4";
                intent.putExtra(PARAM_SERVICE_DETAIL_KEY, ccrrVisitServiceBean);
                intent.putExtra("visitserviceDetail",visitSerViceDetailVo);
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约详情");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
                EventBus.getDefault().post(new MedicineRemindEvent());
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        initView();
    }

    /**
     * Binds every view field; the view fields must be set here before setClick or setView use
     * them.
     */
    private void initView() {
        layHead = (LinearLayout) findViewById(R.id.layHead);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        head = (RoundImageView) findViewById(R.id.head);
        doctorName = (TextView) findViewById(R.id.doctorName);
        tv_experience = (TextView) findViewById(R.id.tv_experience);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        tv_depart2 = (TextView) findViewById(R.id.tv_depart2);
        tv_speciality = (TextView) findViewById(R.id.tv_speciality);
        lay_pay = (LinearLayout) findViewById(R.id.lay_pay);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_re_appoint = (TextView) findViewById(R.id.tv_re_appoint);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        lay_finish = (LinearLayout) findViewById(R.id.lay_finish);

        serviceStatus = (TextView) findViewById(R.id.serviceStatus);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_serviceTime = (TextView) findViewById(R.id.tv_serviceTime);
        tv_patientInfo = (TextView) findViewById(R.id.tv_patientInfo);
        diease = (TextView) findViewById(R.id.diease);
        tv_questionDesc = (TextView) findViewById(R.id.tv_questionDesc);
        tv_servicePrice = (TextView) findViewById(R.id.tv_servicePrice);
        tv_consumPrice = (TextView) findViewById(R.id.tv_consumPrice);
        tv_totoalPrice =  (TextView) findViewById(R.id.tv_totoalPrice);
        tv_docVistPrice = (TextView) findViewById(R.id.tv_docVistPrice);
        tv_appointNum = (TextView) findViewById(R.id.tv_appointNum);
        tv_creatTime = (TextView) findViewById(R.id.tv_creatTime);
        price = (TextView) findViewById(R.id.price);
        btn_pay = (TextView) findViewById(R.id.btn_pay);
        bt_evaluate = (TextView) findViewById(R.id.bt_evaluate);
        tv_serviceEvalu = (TextView) findViewById(R.id.tv_serviceEvalu);
        lay_sereviceEvalu = (LinearLayout) findViewById(R.id.lay_sereviceEvalu);
        iamge0 = (ImageView) findViewById(R.id.iamge_0);
        iamge1 = (ImageView) findViewById(R.id.iamge_1);
        iamge2 = (ImageView) findViewById(R.id.iamge_2);
        iamge3 = (ImageView) findViewById(R.id.iamge_3);
        lay_image = (LinearLayout) findViewById(R.id.lay_image);
        lay_evaluateList = (LinearLayout) findViewById(R.id.lay_evaluateList);
        // Builds the index-ordered array that setView walks when showing up to four uploaded
        // images.
        iamge = new ImageView[]{iamge0, iamge1, iamge2, iamge3};
        tv_evaluatePerson = (TextView) findViewById(R.id.tv_evaluatePerson);
        tv_evaluateTime = (TextView) findViewById(R.id.tv_evaluateTime);
        lay_serviceEvaluation = (LinearLayout) findViewById(R.id.lay_serviceEvaluation);
        lay_service_item = (LinearLayout) findViewById(R.id.lay_service_item);
        lay_service_comBag_item = (LinearLayout) findViewById(R.id.lay_service_comBag_item);
        lay_combag_item = (LinearLayout) findViewById(R.id.lay_combag_item);
        lay_serviceItem = (LinearLayout) findViewById(R.id.lay_serviceItem);
    }

    /**
     * Fills the screen from the loaded detail. GetDataTask assigns the field before calling this,
     * so the parameter and this.visitSerViceDetailVo are the same object. It then derives
     * remainTime, starts the countdown, sets buttons and may fetch the evaluation, in that order.
     */
    public void setView(VisitSerViceDetailVo visitSerViceDetailVo) {
        // With no doctor info the whole doctor header is hidden instead of showing empty fields.
        if (visitSerViceDetailVo.docInfo!=null){
            layHead.setVisibility(View.VISIBLE);
            doctorName.setText(StringUtil.isEmpty(visitSerViceDetailVo.docInfo.name) ? "" : visitSerViceDetailVo.docInfo.name);
            // Years of experience come from DateUtil.getAge applied to the doctor's start-work
            // date.
            tv_experience.setText(StringUtil.isEmpty(visitSerViceDetailVo.docInfo.startWorkTime) ? "" : DateUtil.getAge(visitSerViceDetailVo.docInfo.startWorkTime) + "年工作经验");
            tv_depart.setText(StringUtil.isEmpty(visitSerViceDetailVo.docInfo.orgName) ? "无" : visitSerViceDetailVo.docInfo.orgName);
            tv_depart2.setText(StringUtil.isEmpty(visitSerViceDetailVo.docInfo.consultDeptName) ? "无" : visitSerViceDetailVo.docInfo.consultDeptName);
            tv_speciality.setText(StringUtil.isEmpty(visitSerViceDetailVo.docInfo.speciality) ? "擅长:无" : "擅长:" + visitSerViceDetailVo.docInfo.speciality);
        }else{
            //医生信息不全  药品服务
            layHead.setVisibility(View.GONE);
        }
        serviceStatus.setText(StringUtil.isEmpty("" + this.visitSerViceDetailVo.consultStatus) ? ""
                : this.visitSerViceDetailVo.getConsultStatus());
        tv_phone.setText(StringUtil.isEmpty(visitSerViceDetailVo.phoneNo) ? "" : visitSerViceDetailVo.phoneNo);
        tv_address.setText(StringUtil.isEmpty(visitSerViceDetailVo.serviceAddress) ? "" : visitSerViceDetailVo.serviceAddress);
        tv_serviceTime.setText(StringUtil.isEmpty(this.visitSerViceDetailVo.bookStartTime) ? "" : this.visitSerViceDetailVo.getDoDate());
        tv_patientInfo.setText(StringUtil.isEmpty(this.visitSerViceDetailVo.username) ? "" : this.visitSerViceDetailVo.username + " " +
                this.visitSerViceDetailVo.getSexValue());
        diease.setText(StringUtil.isEmpty(visitSerViceDetailVo.diseaseNameStr) ? "" : visitSerViceDetailVo.diseaseNameStr);
        tv_questionDesc.setText(StringUtil.isEmpty(visitSerViceDetailVo.questionDesc) ? "无" : "  " + visitSerViceDetailVo.questionDesc);
        tv_docVistPrice.setText("￥" + visitSerViceDetailVo.visitFee);
        //动态增加布局
        List<ServiceItemVo> consultServiceVo = visitSerViceDetailVo.consultServiceVo;
        // Item rows are rebuilt only for a non-empty list; otherwise the containers keep what they
        // held.
        if (consultServiceVo != null && consultServiceVo.size() > 0) {
            showLayServiceItemView((ArrayList<ServiceItemVo>) consultServiceVo);
        }
        // These totals were just accumulated by showLayServiceItemView.
        tv_servicePrice.setText("￥ "+sevicePrice);
        tv_consumPrice.setText("￥ "+sevicecomBagPrice);
        tv_totoalPrice.setText(new SpanUtils()
               .append("合计： ").setForegroundColor(baseContext.getResources().getColor(R.color.gray_text))
                .append("￥" + visitSerViceDetailVo.cost)
                .create());
        tv_appointNum.setText(StringUtil.isEmpty(visitSerViceDetailVo.orderNo) ? "无" : visitSerViceDetailVo.orderNo);
        tv_creatTime.setText(StringUtil.isEmpty(visitSerViceDetailVo.createTime) ? "无" : visitSerViceDetailVo.createTime);
        // fileIdStr is a comma-separated list of upload ids. At most four are shown: "a,b,c" fills
        // the first three image views, and a fifth id is ignored. Views past the id count keep the
        // visibility the layout gives them.
        if (!StringUtil.isEmpty(this.visitSerViceDetailVo.fileIdStr)) {
            lay_image.setVisibility(View.VISIBLE);
            String[] ss = this.visitSerViceDetailVo.fileIdStr.split(",");
            for (int i = 0; i < 4; i++) {
                if (i < ss.length) {
                    iamge[i].setVisibility(View.VISIBLE);
                    // Each image URL is a fixed upload prefix followed by the id.
                    String info = "https://upload-host.example/hcn-web/upload/" + ss[i];
                    BitmapUtil.showNetWorkImage(baseContext, iamge[i], info, R.drawable.pic_default);
                }
            }
        } else {
            lay_image.setVisibility(View.GONE);
        }
        // Hidden by default; startCountdown makes it visible again when a countdown applies.
        tvTimes.setVisibility(View.GONE);
        // Server timestamps use the yyyy-MM-dd HH:mm:ss pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // All three times are parsed before any branch. If any is missing or malformed, the
            // parse throws, the exception is caught, and remainTime keeps the value the server
            // sent.
            Date createDate = dateFormat.parse(this.visitSerViceDetailVo.createTime);
            nowDate = dateFormat.parse(this.visitSerViceDetailVo.nowTime);
            bookEndDate = dateFormat.parse(this.visitSerViceDetailVo.bookEndTime);
            // Status 10 (awaiting payment) allows 15 minutes (900 s) from creation. For example,
            // created 10:00:00 and now 10:05:30 gives a diff of 330, so remainTime is 570.
            if (visitSerViceDetailVo.consultStatus == 10) {
                long s = nowDate.getTime() - createDate.getTime();
                diff = s / 1000;
                this.visitSerViceDetailVo.remainTime = ((long) (1 * 15 * 60)) - diff;//待支付
            } else if (visitSerViceDetailVo.consultStatus == 41) {//待接单
                Date payDate = dateFormat.parse(visitSerViceDetailVo.payTime);
                long s = nowDate.getTime() - payDate.getTime();
                diff = s / 1000;
                this.visitSerViceDetailVo.remainTime = ((long) (1 * 60 * 60)) - diff;
            }else if (visitSerViceDetailVo.consultStatus==42){//接受服务
                if (bookEndDate.getTime() - nowDate.getTime()>0){
                    visitSerViceDetailVo.remainTime =(bookEndDate.getTime() - nowDate.getTime())/1000;
                }else{
                    long s = nowDate.getTime() - bookEndDate.getTime();
                    diff = s / 1000;
                    visitSerViceDetailVo.remainTime = ((long) (1 * 24 * 60 * 60)) - diff;//（24 * 60 * 60）s
                }
            }
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        // The countdown is started before the buttons are set and before the evaluation fetch;
        // setButtonStatus may overwrite tvTimes text for status 12.
        startCountdown(this.visitSerViceDetailVo);
        setButtonStatus(this.visitSerViceDetailVo.consultStatus);
        if (this.visitSerViceDetailVo != null) {
            // A non-empty recordId means an evaluation record exists to load.
            if (!StringUtil.isEmpty(this.visitSerViceDetailVo.recordId)) {
                getEvaluateTask = new GetEvaluateTask();
                getEvaluateTask.execute();
            }
        }
    }

    /**
     * 动态增加布局
     *
     * @param serviceItemList
     */
    private void showLayServiceItemView(ArrayList<ServiceItemVo> serviceItemList) {
        // All four containers are cleared first so that a reload, for example after a cancel, does
        // not duplicate rows.
        lay_service_comBag_item.removeAllViews();
        lay_service_item.removeAllViews();
        lay_combag_item.removeAllViews();
        lay_serviceItem.removeAllViews();
        // 重新加载时价格从零累加
        sevicePrice = 0;
        sevicecomBagPrice = 0;

        // Each item adds a price row and its price to sevicePrice, plus a "1 次" summary line.
        // Items with isAdditional 1 also add a tool row and a consumable-pack price row. For
        // example, item A at 100 with a pack at 20, plus item B at 50, gives sevicePrice 150 and
        // sevicecomBagPrice 20.
        for (int i = 0; i < serviceItemList.size(); i++) {
            lay_service_item.setVisibility(View.VISIBLE);
            // Inflated without a parent and then added to the container; a new view is created for
            // every row.
            LinearLayout itemView = (LinearLayout) mLayoutInflater.inflate(R.layout.activity_vs_service_item_detail_item, null);
            TextView tvServiceName = (TextView) itemView.findViewById(R.id.tv_serviceName);
            TextView tvServicePrice = (TextView) itemView.findViewById(R.id.tv_servicePrice);
            final ServiceItemVo serviceItemVo = serviceItemList.get(i);

            tvServiceName.setText(serviceItemVo.serviceName);
            tvServicePrice.setText("￥" + serviceItemVo.price);
            sevicePrice+=serviceItemVo.price;
            lay_service_item.addView(itemView);


            if (serviceItemVo.isAdditional == 1) {
                LinearLayout comBugItemView = (LinearLayout) mLayoutInflater.inflate(R.layout.activity_vs_combag_item, null);//配修包
                TextView tvName = (TextView) comBugItemView.findViewById(R.id.tv_name);
                TextView tvConsum = (TextView) comBugItemView.findViewById(R.id.tv_consumBag);
                tvName.setText(serviceItemVo.serviceName + "工具");
                // With no packName the pack text is left empty, but its price is still added
                // below.
                tvConsum.setText(StringUtil.isEmpty(serviceItemVo.packName) ? "" : serviceItemVo.packName + "耗材包 x 1 (" + serviceItemVo.suppliesPrice + "元)");
                // Tapping the pack row opens InjectConsumBagActivity with the pack's name and id.
                comBugItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(baseContext, InjectConsumBagActivity.class);
                        ConsumVo consumVo = new ConsumVo();
                        consumVo.packName = serviceItemVo.packName;
                        consumVo.packId = serviceItemVo.packId;
                        intent.putExtra("consum_bag", consumVo);
                        startActivity(intent);
                    }
                });
                lay_combag_item.addView(comBugItemView);//显示加项

                lay_service_comBag_item.setVisibility(View.VISIBLE);
                LinearLayout comBugPrice = (LinearLayout) mLayoutInflater.inflate(R.layout.activity_vs_service_item_detail_item, null);//耗材包价格布局
                TextView tvName01 = (TextView) comBugPrice.findViewById(R.id.tv_serviceName);
                TextView tvConsum01 = (TextView) comBugPrice.findViewById(R.id.tv_servicePrice);
                tvName01.setText(serviceItemVo.packName);
                tvConsum01.setText("￥" + serviceItemVo.suppliesPrice);
                sevicecomBagPrice+=serviceItemVo.suppliesPrice;
                lay_service_comBag_item.addView(comBugPrice);
            }

            // Summary line listing the service name followed by " 1 次 " in gray.
            LinearLayout textView = (LinearLayout) mLayoutInflater.inflate(R.layout.activity_vs_text, null);
            TextView text = (TextView) textView.findViewById(R.id.tv_serviceNameText);
            text.setText(new SpanUtils()
                    .append(serviceItemVo.serviceName)
                    .append(" 1 次 ")
                    .setForegroundColor(baseContext.getResources().getColor(R.color.gray_text))
                    .create());
            lay_serviceItem.addView(textView);

        }
    }

    /**
     * Loads the booking detail by consultId, showing a loading dialog while it runs. On statue 1
     * with data it stores the detail and renders it; in every other case it shows the server
     * message, or a default text when the message is empty.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<VisitSerViceDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<VisitSerViceDetailVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<Object>();
            param.add(ccrrVisitServiceBean.consultId);
            return HttpApi2.parserData(VisitSerViceDetailVo.class, "*.jsonRequest", "pcn.homeServiceService", "getHomeServiceDetail", param);
        }

        @Override
        protected void onPostExecute(ResultModel<VisitSerViceDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    // Must be assigned before setView, which reads the field through this as well
                    // as through its parameter.
                    visitSerViceDetailVo = result.data;
                    setView(result.data);
                } else {
                    String errorMsg = result.message;
                    String msg = TextUtils.isEmpty(errorMsg) ? "加载推荐数据失败" : errorMsg;
                    showToast(msg);
                }
            } else {
                String errorMsg = result.message;
                String msg = TextUtils.isEmpty(errorMsg) ? "加载推荐数据失败" : errorMsg;
                showToast(msg);
            }
        }
    }

    /**
     * Sends the cancel request for this consultId. On success it hides the cancel link, clears the
     * action-bar cancel action, and reloads the detail so the new status and countdown are shown.
     */
    private class CancelTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> param = new ArrayList<Object>();
            param.add(ccrrVisitServiceBean.consultId);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.consultAskService", "updateConsultAskStatusCancel", param);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                tv_cancel.setVisibility(View.GONE);
                // The reload goes through the normal path, so setView and setButtonStatus run
                // again with the updated status.
                getDataTask = new GetDataTask();
                getDataTask.execute();
                // Removes the "取消" action that setButtonStatus adds for status 41.
                actionBar.setRefreshTextView("", null);
                showToast("取消成功");

            } else {
                String errorMsg = result.message;
                String msg = TextUtils.isEmpty(errorMsg) ? "取消失败" : errorMsg;
                showToast(msg);
            }
        }
    }

    /**
     * Queries the service list with parameter "1". When the list is non-empty it opens
     * ApplyServiceActivity for re-booking; an empty list shows the result's own toast, and a
     * failed call shows a generic toast.
     */
    private class GetServiceDataTask extends AsyncTask<Void, Void, ResultModel<List<ServiceItemVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ServiceItemVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<Object>();
            param.add("1");
            return HttpApi2.parserArray(ServiceItemVo.class, "*.jsonRequest", "pcn.homeServiceService", "queryServiceList", param);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ServiceItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    ServiceItemVo serviceItemVoo = new ServiceItemVo();
                    List<ServiceItemVo> serviceList = (List<ServiceItemVo>) result.list;
                    for (ServiceItemVo serviceItemVo : serviceList) {
                        serviceItemVo.serviceName.equals(visitSerViceDetailVo.serviceName);
                    }
                    Intent intent = new Intent(baseContext, ApplyServiceActivity.class);
                    // Passes the current booking's own item list, not the fetched list; the cast
                    // requires the runtime list to be Serializable.
                    intent.putExtra(PARAM_SERVICE_ITEM_KEY, (Serializable) visitSerViceDetailVo.consultServiceVo);
                    // Doctor info is attached only when a doctorId is present, carrying the
                    // booking's servicePrice as the visit fee.
                    if (visitSerViceDetailVo.docInfo != null && !StringUtil.isEmpty(visitSerViceDetailVo.docInfo.doctorId)) {
                        HotVisitServiceDoctorVo doctorVo= new HotVisitServiceDoctorVo();
                        doctorVo.doctorId=visitSerViceDetailVo.docInfo.doctorId;
                        doctorVo.name=visitSerViceDetailVo.docInfo.name;
                        doctorVo.visitFee=visitSerViceDetailVo.servicePrice;
                        intent.putExtra("doctorInfo", doctorVo);
                    }
                    startActivity(intent);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Returns early when there is no bean or no remainTime. It cancels any earlier runnable so two
     * tickers do not both write to tvTimes, draws the first tick at once, and posts the repeating
     * runnable one second later only if time remains.
     */
    public void startCountdown(VisitSerViceDetailVo remainTime) {
        if (remainTime == null || remainTime.remainTime == null) {
            return;
        }
        if (runnable != null) {
            runnable.cancel();
        }
        tvTimes.setVisibility(View.VISIBLE);
        // The first value comes from the bean's getRemainTimes(); later ticks in CountDownRunnable
        // read the remainTime field directly.
        boolean shouldRun = setUpTimes(remainTime.getRemainTimes(), remainTime);
        if (!shouldRun) {
            return;
        }
        runnable = new CountDownRunnable(remainTime);
        tvTimes.postDelayed(runnable, 1000);
    }

    /**
     * Splits the seconds into days, hours, minutes and seconds: 90061 becomes 1 day, 1 hour, 1
     * minute and 1 second. It writes the message for the status and decrements the stored
     * remainTime by one. It returns false once no time is left, which stops the ticking.
     */
    public boolean setUpTimes(long mRemainTime, VisitSerViceDetailVo remainTime) {
        if (mRemainTime > 0) {
            String temp;
            long days = mRemainTime / (24 * 60 * 60);
            long hours = (mRemainTime % (24 * 60 * 60)) / 3600;
            long minutes = (mRemainTime % 3600) / 60;
            long seconds = mRemainTime % 60;
            // Only minutes and seconds are shown, which fits the 15-minute payment window set in
            // setView.
            if (remainTime.consultStatus == 10) {
                tvTimes.setVisibility(View.VISIBLE);
                temp = "支付剩余时间：" + minutes + "分" + seconds + "秒";
                tvTimes.setText(temp);
            } else if (remainTime.consultStatus == 41) {
                tvTimes.setVisibility(View.VISIBLE);
                if (days > 0) {
                    temp = "距离预约时间还剩" + days + "天" + hours + "时"
                            + minutes + "分" + seconds + "秒，请耐心等待医护接单";
                    tvTimes.setText(temp);
                } else if(hours>0){
                    temp="距离预约时间还剩" + hours + "时" + minutes + "分"+seconds+"秒，请耐心等待医护接单";
                    tvTimes.setText(temp);
                } else
                    {
                        temp = "距离预约时间还剩" + minutes + "分" + seconds + "秒，请耐心等待医护接单";
                        tvTimes.setText(temp);

                }
            }  else if (remainTime.consultStatus == 42) {
                tvTimes.setVisibility(View.VISIBLE);
                // Compares the fixed dates parsed in setView rather than the ticking value, so
                // this branch stays the same for the whole countdown.
                if (bookEndDate.getTime() - nowDate.getTime() > 0){
                    if (days > 0) {
                        temp = "距离结束时间还剩" + days + "天" + hours + "时"
                                + minutes + "分" + seconds + "秒，请耐心等待医生上门服务";
                        tvTimes.setText(temp);
                    }else if(hours>0){
                        temp="距离结束时间还剩" + hours + "时" + minutes + "分"+seconds+"秒，请耐心等待医生上门服务";
                        tvTimes.setText(temp);
                    }else{
                        temp="距离结束时间还剩" + minutes + "分"+seconds+"秒，请耐心等待医生上门服务";
                        tvTimes.setText(temp);
                    }
                }else{
                    // The grace-period message leaves out days.
                    if (hours>0){
                        temp = "距离" + hours + "时" + minutes + "分" + seconds + "秒，未有医生上门服务,系统自动取消并退款";
                        tvTimes.setText(temp);
                    }else{
                        temp = "距离" + minutes + "分" + seconds + "秒，未有医生上门服务,系统自动取消并退款";
                        tvTimes.setText(temp);
                    }
                }
            } else if (remainTime.consultStatus == 11) {
                tvTimes.setVisibility(View.GONE);
            }
            // Stores the decremented value; the next run reads it from the bean.
            remainTime.remainTime = mRemainTime - 1;
        } else {
            // Zero or negative time, for example an expired payment window, hides both the timer
            // and the pay button.
            tvTimes.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * 控制按钮的显示与隐藏
     */
    public void setButtonStatus(int consultStatus) {
        switch (consultStatus) {
            case 10:
                lay_pay.setVisibility(View.VISIBLE);
                price.setText(StringUtil.isEmpty(visitSerViceDetailVo.cost + "") ? "" : "¥ " + visitSerViceDetailVo.cost);
                break;
            case 12:// 已取消
                // tvTimes is reused here as a plain status label instead of a countdown.
                tvTimes.setVisibility(View.VISIBLE);
                tvTimes.setText("已取消");
                // 完成按钮
                lay_finish.setVisibility(View.VISIBLE);
                tv_re_appoint.setVisibility(View.VISIBLE);
                break;
            case 21://已退款
            case 22://部分退款
                break;
            case 11:// 已完成
                lay_sereviceEvalu.setVisibility(View.VISIBLE);
                // With a recordId the recorded evaluation section is shown; without one the
                // evaluate button is offered, unless evaluateStatus 1 hides it below.
                if (visitSerViceDetailVo != null && !StringUtil.isEmpty(visitSerViceDetailVo.recordId)) {
                    lay_serviceEvaluation.setVisibility(View.VISIBLE);
                } else {
                    bt_evaluate.setVisibility(View.VISIBLE);
                }
                //如果已经评价
                if (visitSerViceDetailVo.evaluateStatus == 1) {
                    bt_evaluate.setVisibility(View.GONE);
                }
                // 完成按钮
                tv_serviceEvalu.setText(StringUtil.isEmpty(visitSerViceDetailVo.diagnosisSummary) ? "无" : visitSerViceDetailVo.diagnosisSummary);
                lay_finish.setVisibility(View.VISIBLE);
                tv_re_appoint.setVisibility(View.VISIBLE);
                break;
            case 41:// 待接单  取消
                // The action-bar cancel asks for confirmation first; only the confirm button runs
                // CancelTask.
                actionBar.setRefreshTextView("取消", new BsoftActionBar.Action() {
                    @Override
                    public void performAction(View view) {
                        showDialog("温馨提示",
                                "确定取消服务",
                                "确定",
                                "取消",
                                new View.OnClickListener() {// 确定
                                    @Override
                                    public void onClick(View arg0) {
                                        cancelTask = new CancelTask();
                                        cancelTask.execute();
                                    }
                                }, null);
                    }

                    @Override
                    public int getDrawable() {
                        return 0;
                    }
                });

                break;
            case 99:// 服务退款
                lay_finish.setVisibility(View.VISIBLE);
                tv_re_appoint.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Loads the evaluation record by recordId and fills the evaluator, time and content. Each
     * scored item becomes a row with a rating word, and failures show a toast the same way
     * GetDataTask does.
     */
    private class GetEvaluateTask extends AsyncTask<Void, Void, ResultModel<EvaluateDetailBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<EvaluateDetailBean> doInBackground(Void... params) {
            List<Object> param = new ArrayList<Object>();
            param.add(visitSerViceDetailVo.recordId);
            return HttpApi2.parserData(EvaluateDetailBean.class, "*.jsonRequest",
                    "pcn.baseEvaluationRecordService",
                    "queryEvaluationRecordDetail", param);
        }

        @Override
        protected void onPostExecute(ResultModel<EvaluateDetailBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    EvaluateDetailBean evaluateDetailBean = result.data;
                    tv_evaluatePerson.setText(StringUtil.isEmpty(evaluateDetailBean.userName) ? "" : evaluateDetailBean.userName);
                    tv_evaluateTime.setText(StringUtil.isEmpty(evaluateDetailBean.addTime) ? "无" : evaluateDetailBean.addTime);
                    tv_evaluate.setText(StringUtil.isEmpty(evaluateDetailBean.content) ? "无" : evaluateDetailBean.content);
                    if (evaluateDetailBean.itemList != null && evaluateDetailBean.itemList.size() > 0) {
                        // The list is cleared only when new items arrived, so an empty result
                        // leaves any earlier rows in place.
                        lay_evaluateList.removeAllViews();
                        for (EvaluateStarBean evaluateVo : evaluateDetailBean.itemList) {
                            LinearLayout itemView = (LinearLayout) mLayoutInflater.inflate(R.layout.item_vs_evaluate_detail_new_list, null);
                            TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
                            TextView tvValue = (TextView) itemView.findViewById(R.id.tv_evaluate);
                            tvName.setText(evaluateVo.content);
                            // Levels 4–5 show 满意, 3 shows 基本满意, and 1–2 show 不满意, each in its own
                            // color. Any other level leaves the row's default text.
                            if (evaluateVo.level <= 5 && evaluateVo.level >= 4) {
                                tvValue.setText("满意");
                                tvValue.setTextColor(getResources().getColor(R.color.actionbar_bg));
                            } else if (evaluateVo.level == 3) {
                                tvValue.setText("基本满意");
                                tvValue.setTextColor(getResources().getColor(R.color.orange_text));
                            } else if (evaluateVo.level <= 2 && evaluateVo.level >= 1) {
                                tvValue.setText("不满意");
                                tvValue.setTextColor(getResources().getColor(R.color.red_text));
                            }
                            lay_evaluateList.addView(itemView);
                        }
                    }
                } else {
                    String errorMsg = result.message;
                    String msg = TextUtils.isEmpty(errorMsg) ? "加载推荐数据失败" : errorMsg;
                    showToast(msg);
                }
            } else {
                String errorMsg = result.message;
                String msg = TextUtils.isEmpty(errorMsg) ? "加载推荐数据失败" : errorMsg;
                showToast(msg);
            }
        }
    }

    /**
     * Repeats setUpTimes once a second by re-posting itself on tvTimes. Cancelling only sets a
     * flag, so a pending post still runs once and then returns without doing anything.
     */
    private class CountDownRunnable implements Runnable {

        private boolean isCancel = false;
        private VisitSerViceDetailVo mBean;

        public CountDownRunnable(VisitSerViceDetailVo bean) {
            mBean = bean;
        }

        @Override
        public void run() {
            if (mBean == null || isCancel) {
                return;
            }
            // remainTime is a boxed value unboxed here; startCountdown checked that it was
            // non-null before the first post, and setUpTimes only ever stores a number.
            long retime = mBean.remainTime;
            boolean shouldRun = setUpTimes(retime, mBean);
            if (shouldRun) {
                tvTimes.postDelayed(this, 1000);
            } else {
                // Time ran out, so the runnable marks itself cancelled and posts nothing further.
                isCancel = true;
            }
        }

        public void cancel() {
            isCancel = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getEvaluateTask);
        AsyncTaskUtil.cancelTask(cancelTask);
        AsyncTaskUtil.cancelTask(getServiceDataTask);
    }
}

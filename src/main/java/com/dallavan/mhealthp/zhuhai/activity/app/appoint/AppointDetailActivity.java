/*
 * Shows one appointment record fetched from the server by the id passed in the launching intent,
 * and offers the next action that fits its state. The flow runs from onCreate to GetDataTask,
 * which fills appointDetailVO and calls setView; setView then calls setAppointStatus, which binds
 * the bottom buttons to cancel, re-book, evaluate or pay. CancelTask and RmYYGHChck read the same
 * appointDetailVO and id, so they must only run after the detail has loaded. The two hard-coded
 * organisation ids get their own paths for payment, cancelling and re-booking. onDestroy cancels
 * every task and the payment timer and unregisters from EventBus.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.map.DoctorActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointDetailVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointHistoryVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.RMChackBean;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.EvaluateListVo;
import com.dallavan.mhealthp.zhuhai.model.app.map.HotDoctorVo;
import com.dallavan.mhealthp.zhuhai.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.mhealthp.zhuhai.model.event.Event;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshTodayAppointEvent;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.CountDownTimerUtils;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppointDetailActivity extends BaseActivity {
	private TextView tv_hospital_name, tv_dept, tv_doctor_name,tv_area, tv_date, tv_charge,tv_personFee,tv_reductionFee, tv_create_date,
			tv_appoint_man, tv_appoint_card, tv_pay_type, tv_top, tv_bottom, tv_expalin;
	/**
	 * Set only by a successful GetDataTask. Every button handler dereferences it and its
	 * odsRegprepare without a null check, which is safe only because those handlers are attached
	 * inside setView after both were checked.
	 */
	private AppointDetailVo appointDetailVO;
	/**
	 * Appointment id taken from the "id" intent extra. It is the detail request parameter, the
	 * reload key after an evaluation, and the regId sent when cancelling.
	 */
	private String id;
	private LinearLayout ll_area,ll_hospitalArea,ll_main,ll_bottom;
	/**
	 * The three task fields are kept so a new run can replace the previous one and onDestroy can
	 * cancel whatever is still pending.
	 */
	private CancelTask cancelTask;
	private GetDataTask getDataTask;
	private RmYYGHChck rmYYGHChck;
	private ProgressDialog progressDialog;
	/**
	 * Request code used when the follow-up evaluation screen is started for a result;
	 * onActivityResult matches it to reload the detail.
	 */
	private int ADD_EVALUATE = 0;
	private TextView tv_pay, tv_settlement_self, tv_settlement_yibao, tv_hospitalArea, tv_statue_des,tv_regSeqNo, tv_diagnosis_type;
	private ImageView iv_status;
	private TextView tv_sscDesc;
	private LinearLayout ll_sscDesc;
	private TextView tv_regCardNo;
	private LinearLayout ll_regCardNo;
	private LinearLayout ll_regSeqNo;
	private TextView tv_des;
	/**
	 * Created only for an unpaid (status "7") appointment that has time left. goPay reads the
	 * static CountDownTimerUtils.countTime only when this field is non-null.
	 */
	private CountDownTimerUtils mCountDownTimerUtils = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initData starts the detail request, and its result writes into the
		// views that initID looks up, so the views must exist before the task is started.
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_appoint_detail );
		findView();
		initID();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setBackGround(getResources().getColor( R.color.bg));
		actionBar.setTitle( "预约详情" );
		actionBar.setBackAction( new BsoftActionBar.Action() {
			public void performAction(View view) {
				back();
			}

			public int getDrawable() {
				return R.drawable.btn_back;
			}
		} );
		// The rule button does nothing until the detail has loaded, because the organisation id it
		// passes comes from odsRegprepare.
		actionBar.setRefreshTextView("预约规则", new BsoftActionBar.Action() {
			public void performAction(View view) {
				if (appointDetailVO != null && appointDetailVO.odsRegprepare!=null) {
					Intent intent=new Intent(baseContext, AppointRuleActivity.class);
					intent.putExtra("orgId", appointDetailVO.odsRegprepare.orgId);
					startActivity(intent);
				}
			}

			public int getDrawable() {
				return 0;
			}
		} );
	}

	private void initID() {
		tv_regCardNo = (TextView) findViewById( R.id.tv_regCardNo );
		ll_regCardNo = (LinearLayout) findViewById( R.id.ll_regCardNo );
		ll_regSeqNo = (LinearLayout) findViewById( R.id.ll_regSeqNo );
		ll_sscDesc = (LinearLayout) findViewById( R.id.ll_sscDesc );
		tv_sscDesc = (TextView) findViewById( R.id.tv_sscDesc );
		ll_area = (LinearLayout) findViewById( R.id.ll_area );
		ll_hospitalArea = (LinearLayout) findViewById( R.id.ll_hospitalArea );
		ll_main = (LinearLayout) findViewById( R.id.ll_main );
		ll_bottom = (LinearLayout) findViewById( R.id.ll_bottom );
		tv_expalin = (TextView) findViewById( R.id.tv_expalin );
		tv_hospital_name = (TextView) findViewById( R.id.tv_hospital_name );
		tv_dept = (TextView) findViewById( R.id.tv_dept );
		tv_doctor_name = (TextView) findViewById( R.id.tv_doctor_name );
		tv_area = (TextView) findViewById( R.id.tv_area );
		tv_charge = (TextView) findViewById( R.id.tv_charge );
		tv_personFee = (TextView) findViewById( R.id.tv_personFee );
		tv_reductionFee = (TextView) findViewById( R.id.tv_reductionFee );
		tv_hospitalArea = (TextView) findViewById( R.id.tv_hospitalArea );
		tv_statue_des = (TextView) findViewById( R.id.tv_statue_des );
		tv_date = (TextView) findViewById( R.id.tv_date );
		tv_create_date = (TextView) findViewById( R.id.tv_create_date );
		tv_appoint_man = (TextView) findViewById( R.id.tv_appoint_man );
		tv_appoint_card = (TextView) findViewById( R.id.tv_appoint_card );
		tv_pay_type = (TextView) findViewById( R.id.tv_pay_type );
		tv_top = (TextView) findViewById( R.id.tv_top );
		tv_bottom = (TextView) findViewById( R.id.tv_bottom );
		tv_pay = (TextView) findViewById( R.id.tv_pay );
		tv_settlement_self = (TextView) findViewById( R.id.tv_settlement_self );
		tv_settlement_yibao = (TextView) findViewById( R.id.tv_settlement_yibao );
		tv_regSeqNo = (TextView) findViewById( R.id.tv_regSeqNo );
		tv_diagnosis_type = (TextView) findViewById( R.id.tv_diagnosis_type );
		iv_status = (ImageView) findViewById( R.id.iv_status );
		tv_des = (TextView) findViewById( R.id.tv_des );
	}

	private void initData() {
		// The isRegistered check keeps a second call from registering this instance twice.
		// onDestroy makes the matching unregister call.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// A missing extra leaves id null, and null is then sent as the only request parameter.
		id = getIntent().getStringExtra( "id" );
		getDataTask = new GetDataTask();
		getDataTask.execute(id);
	}

	private void setView() {
		// Nothing is bound unless both the detail and its odsRegprepare are present, so ll_main
		// keeps its layout visibility after a failed or empty load.
		if (appointDetailVO != null && appointDetailVO.odsRegprepare!=null) {
			tv_hospital_name.setText( "医院: " + appointDetailVO.orgName );
			// Fee values are concatenated as they are, so a null field would show as "￥null".
			tv_charge.setText( "￥" + appointDetailVO.odsRegprepare.payAmout );
			tv_personFee.setText( "￥" + appointDetailVO.odsRegprepare.personFee );
			tv_reductionFee.setText( "￥" + appointDetailVO.odsRegprepare.reductionFee );
			if (appointDetailVO.odsRegprepare.payType!=null && appointDetailVO.odsRegprepare.payType.equals( "1" )) {
				tv_pay_type.setText( "在线支付" );
			}else {
				tv_pay_type.setText( "到院支付" );
			}
			// Optional rows such as address and hospital area are hidden when their value is
			// empty, rather than shown blank.
			if (!StringUtils.isEmpty(appointDetailVO.odsRegprepare.area)) {
				tv_area.setText( "地址: " + appointDetailVO.odsRegprepare.area );
			}else {
				ll_area.setVisibility( View.GONE );
			}
			if (!StringUtils.isEmpty(appointDetailVO.doctorName)) {
				tv_doctor_name.setText( appointDetailVO.doctorName );
			}
			tv_dept.setText( appointDetailVO.odsRegprepare.regDeptName);
			// startDt and endDt are parsed with the pattern yyyy-MM-dd HH:mm:ss. The day comes
			// from startDt and the time range from both, so a slot shows as the day followed by,
			// for example, "09:00-09:30".
			String date = DateUtil.formatDateStr( appointDetailVO.odsRegprepare.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			String startTime = DateUtil.formatDateStr( appointDetailVO.odsRegprepare.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
			String endTime = DateUtil.formatDateStr( appointDetailVO.odsRegprepare.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
			tv_date.setText( date +" " + startTime + "-" + endTime);
			tv_create_date.setText( appointDetailVO.odsRegprepare.regDt);
			tv_appoint_man.setText( appointDetailVO.odsRegprepare.regName);
			if (!TextUtils.isEmpty( appointDetailVO.odsRegprepare.hospitalArea )) {
				tv_hospitalArea.setText( "院区: " + appointDetailVO.odsRegprepare.hospitalArea);
			}else {
				ll_hospitalArea.setVisibility( View.GONE );
			}
			// A visit card takes precedence: when both cardNo and cardType are set, it overwrites
			// any identity-document value built above. If neither is present, the line stays
			// empty.
			String card = "";
			String cardtype = "";
			if (!StringUtil.isEmpty( appointDetailVO.odsRegprepare.identityType)) {//有证件号
				cardtype = ModelCache.getInstance().getMyCardTypeStr1( appointDetailVO.odsRegprepare.identityType );
				// The number passes through CommonUtil.getCardStrToHide before display, and the
				// result is prefixed with the type label looked up from ModelCache.
				card = CommonUtil.getCardStrToHide( appointDetailVO.odsRegprepare.identityNo);
				card = cardtype + "-" +card;
			}
			if (!StringUtil.isEmpty( appointDetailVO.odsRegprepare.cardNo ) && !StringUtil.isEmpty( appointDetailVO.odsRegprepare.cardType)) {//有就诊卡
				cardtype = ModelCache.getInstance().getCardTypeStr(appointDetailVO.odsRegprepare.cardType );
				card = CommonUtil.getCardStrToHide( appointDetailVO.odsRegprepare.cardNo );
				card = cardtype + "-" +card;
			}
			tv_appoint_card.setText(card);
			// reviewFlag "1" maps to a first visit, "2" to a follow-up visit, and any other value,
			// including null, to "其他".
			if ("1".equals( appointDetailVO.odsRegprepare.reviewFlag )) {
				tv_diagnosis_type.setText( "初诊" );
			}else if ("2".equals( appointDetailVO.odsRegprepare.reviewFlag)) {
				tv_diagnosis_type.setText( "复诊" );
			}else {
				tv_diagnosis_type.setText( "其他" );
			}
			if (StringUtil.isEmpty( appointDetailVO.odsRegprepare.regSeqNo )) {
				ll_regSeqNo.setVisibility( View.GONE );
			}else {
				// The same number is labelled as a visit sequence number for online payment
				// (payType "1") and as an appointment number otherwise.
				if (appointDetailVO.odsRegprepare.payType!=null  && appointDetailVO.odsRegprepare.payType.equals( "1")) {
					tv_regSeqNo.setText( "就诊顺序号 "+appointDetailVO.odsRegprepare.regSeqNo );
				}else {
					tv_regSeqNo.setText( "预约号 "+appointDetailVO.odsRegprepare.regSeqNo );
				}
				tv_regSeqNo.getPaint().setFakeBoldText(true);
			}
			// These two rows are only ever switched to visible here, so when the value is empty
			// they keep whatever visibility the layout gives them.
			if (!StringUtils.isEmpty( appointDetailVO.odsRegprepare.sscDesc )) {
				ll_sscDesc.setVisibility( View.VISIBLE );
				tv_sscDesc.setText( appointDetailVO.odsRegprepare.sscDesc );
			}
			if (!StringUtils.isEmpty( appointDetailVO.odsRegprepare.regCardNo )) {
				ll_regCardNo.setVisibility( View.VISIBLE );
				tv_regCardNo.setText( appointDetailVO.odsRegprepare.regCardNo );
			}
			setAppointStatus();
		}
	}

	/**
	 * The checks go in this order: visit completed (clinicFlag "1"), then missed visit (failFlag
	 * "1"), then the status code. A completed or missed record is therefore never shown by its
	 * status. ll_main becomes visible only at the end, after a branch has been chosen.
	 */
	private void setAppointStatus() {
		if (appointDetailVO !=null && appointDetailVO.odsRegprepare!=null) {
			String success_status = appointDetailVO.odsRegprepare.status;
			if ("1".equals( appointDetailVO.odsRegprepare.clinicFlag )) {//已就诊
				tv_bottom.setVisibility( View.VISIBLE );
				tv_statue_des.setText( "您已完成就诊,祝您早日康复" );
				againGotoAppoint();//挂号按钮
				// evaluationFlag and addFlag choose one of three bottom actions: evaluate, add a
				// follow-up evaluation, or view the existing evaluation.
				if (!appointDetailVO.evaluationFlag ) {//未评价
					tv_bottom.setText( "评  价" );
					tv_expalin.setText( "已就诊" );
					iv_status.setImageResource( R.drawable.icon_yyjl_yjz );
					tv_bottom.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent( AppointDetailActivity.this, EvaluateInfoActivity.class );
							AppointHistoryVo vo = new AppointHistoryVo();
							// The vo fields are filled after putExtra but before startActivity,
							// and the extras are only written out when the activity is started, so
							// the values set below reach the evaluation screen.
							intent.putExtra( "appoint", vo );
							vo.id = appointDetailVO.odsRegprepare.id;
							vo.orgId = appointDetailVO.odsRegprepare.orgId;
							vo.doctorName = appointDetailVO.doctorName;
							vo.doctorId = appointDetailVO.doctorId;
							vo.deptRegName = appointDetailVO.odsRegprepare.regDeptName;
							vo.organizationName = appointDetailVO.orgName;
							vo.startDt = appointDetailVO.odsRegprepare.startDt;
							startActivity( intent );
							// This screen closes right after opening the first evaluation, so no
							// reload is needed when the user returns.
							back();
						}
					} );
				}else {//已评价
					tv_expalin.setText( "已评价" );
					iv_status.setImageResource( R.drawable.icon_yyjl_ypj );
					// vo is final because the click listeners below capture it. It carries the
					// evaluation id so the evaluation screens can find the existing entry.
					final EvaluateListVo vo = new EvaluateListVo();
					vo.businessId = appointDetailVO.odsRegprepare.id;
					vo.doctName = appointDetailVO.doctorName;
					vo.id = appointDetailVO.evaluationId;
					vo.regDt = appointDetailVO.odsRegprepare.startDt;
					vo.orgName = appointDetailVO.orgName;
					if (!appointDetailVO.addFlag ) {//未追加评价
						tv_bottom.setText( "追加评价" );
						tv_bottom.setOnClickListener( new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent( AppointDetailActivity.this, EvaluateInfoActivity.class );
								intent.putExtra( "vo", vo );
								// Started for a result so that onActivityResult can fetch the
								// detail again once the follow-up evaluation screen returns.
								startActivityForResult( intent, ADD_EVALUATE );
							}
						} );
					}else {//已追加评价
						tv_bottom.setText( "查看评价" );
						tv_bottom.setOnClickListener( new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent( AppointDetailActivity.this, EvaluateInfoDetailActivity.class );
								intent.putExtra( "vo", vo );
								startActivity( intent );
							}
						} );
					}
				}
			}else if ("1".equals( appointDetailVO.odsRegprepare.failFlag )) {//预约未就诊
				tv_expalin.setText( "预约未就诊" );
				tv_statue_des.setText( "未及时就诊，为了保障您的利益，下次请及时就诊" );
				iv_status.setImageResource( R.drawable.icon_yyjl_yqx );
				againGotoAppoint();//挂号按钮
			}else {
				// The status codes are compared as strings. A status that matches no branch leaves
				// the labels, icon and bottom bar as they were in the layout.
				if ("1".equals( success_status )) {//失败
					tv_expalin.setText( "医院处理失败" );
					tv_expalin.setTextColor( getResources().getColor( R.color.red_text ) );
					tv_statue_des.setText( "您的预约预约申请中,请耐心等待" );
					iv_status.setImageResource( R.drawable.icon_yyjl_ghyc );
					cancelAppoint();//取消预约按钮
				}else if ("3".equals( success_status )) {//失败
					tv_expalin.setText( "预约挂号处理失败" );
					tv_expalin.setTextColor( getResources().getColor( R.color.red_text ) );
					tv_statue_des.setText( "抱歉,您的预约失败了,请重新预约" );
					iv_status.setImageResource( R.drawable.icon_yyjl_yysb );
					againGotoAppoint();//再次预约
				}else if ("5".equals( success_status )) {//失败
					tv_expalin.setText( "已取消" );
					tv_statue_des.setText( "当前预约已取消,请重新预约" );
					iv_status.setImageResource( R.drawable.icon_yyjl_yqx );
					againGotoAppoint();//再次预约
				}else if ("11".equals( success_status )) {//失败
					tv_expalin.setText( "已停诊" );
					tv_statue_des.setText( "抱歉，当前医生停诊，请预约别的医生" );
					// tv_top is hidden before againGotoAppoint runs, and that method never makes
					// it visible again, so a suspended doctor shows no re-book button.
					tv_top.setVisibility( View.GONE );
					iv_status.setImageResource( R.drawable.icon_yyjl_yqx );
					againGotoAppoint();//再次预约
				}else if ("10".equals( success_status )) {//失败
					tv_expalin.setText( "APP挂号处理中" );
					tv_statue_des.setText( "请到医院线下处理" );
					iv_status.setImageResource( R.drawable.icon_yyjl_ghyc );
					againGotoAppoint();//重新选择挂号按钮
				}else if ("2".equals( success_status )) {//预约成功
					// For statuses "2", "8" and "7", an expired appointment always gets the
					// expired text and a re-book button instead of cancel or pay.
					if (!appointDetailVO.expire){//未过期
						tv_expalin.setText( "预约成功" );
						tv_statue_des.setText( "请在预约时间按时就诊" );
						if (!StringUtils.isEmpty(appointDetailVO.regTip)) {//有预约提醒 就显示
							tv_des.setText( appointDetailVO.regTip );
						}else {
							tv_des.setText( "温馨提示:请在预约时间前至少提前30分钟,凭预约证件及手机端预约记录到院取号" );
						}
						iv_status.setImageResource( R.drawable.icon_yyjl_yycg );
						cancelAppoint();//取消预约按钮
					}else {
						tv_expalin.setText( "已过期" );
						tv_statue_des.setText( "当前预约已过期,请重新预约" );
						iv_status.setImageResource( R.drawable.icon_yyjl_yqx );
						againGotoAppoint();//再次预约
					}
				}else if ("8".equals( success_status )) {//已支付
					if (!appointDetailVO.expire){//未过期
						tv_expalin.setText( "已支付" );
						tv_statue_des.setText( "请在预约时间按时就诊" );
						if (!StringUtils.isEmpty(appointDetailVO.regTip)) {//有预约提醒 就显示
							tv_des.setText( appointDetailVO.regTip );
						}else {
							tv_des.setText( "温馨提示:请于预约时间段开始时间点前30分钟,在医生诊室外候诊,无需取号报到" );
						}
						iv_status.setImageResource( R.drawable.icon_yyjl_yzf );
						cancelAppoint();//取消预约按钮
					}else {
						tv_expalin.setText( "已过期" );
						tv_statue_des.setText( "当前预约已过期,请重新预约" );
						iv_status.setImageResource( R.drawable.icon_yyjl_yqx );
						againGotoAppoint();//再次预约
					}
				}else if ("7".equals( success_status )) {//未支付
					if (!appointDetailVO.expire){//未过期
						// countdown holds the seconds left to pay. Zero is shown as a closed
						// transaction with re-booking instead of a pay screen.
						if (appointDetailVO.countdown==0) {//支付过期
							tv_expalin.setText( "交易关闭" );
							tv_statue_des.setText( "交易关闭，已自动释放号源" );
							iv_status.setImageResource( R.drawable.icon_yyjl_zfcs );
							againGotoAppoint();//再次预约
						}else {
							long countdown = appointDetailVO.countdown;
							iv_status.setImageResource( R.drawable.icon_yyjl_wzf);
							// The seconds are split into minutes and seconds for display; for
							// example countdown 125 gives 125 / 60 = 2 minutes and 125 % 60 = 5
							// seconds.
							tv_statue_des.setText( Html.fromHtml("支付剩余<font color='#35b46f'>" + countdown / 60 + "</font>分<font color='#35b46f'>" + countdown % 60 + "</font>秒,逾期请重新申请"));
							tv_expalin.setText( "未支付" );
							boolean flag = true;
							// For the two fixed organisations flag becomes false, which shows the
							// single pay button. Every other organisation gets the two settlement
							// buttons instead.
							if (appointDetailVO.odsRegprepare.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6") || appointDetailVO.odsRegprepare.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")) {
								flag = false;
							}
							tv_pay.setVisibility(flag ? View.GONE : View.VISIBLE);
							tv_settlement_self.setVisibility(flag ? View.VISIBLE : View.GONE);
							tv_settlement_yibao.setVisibility(flag ? View.VISIBLE : View.GONE);
							cancelAppoint();

							// One listener serves all three buttons. The first fixed organisation
							// always pays with type -1; the second first checks the registration
							// status through RmYYGHChck; every other organisation picks the
							// settlement type by button id: -1 for pay, 0 for self-pay, 1 for the
							// yibao button.
							View.OnClickListener ocl = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (appointDetailVO.odsRegprepare.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {
										goPay(-1);
									} else if (appointDetailVO.odsRegprepare.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")) {
										/**
										 * 该机构特殊处理，先查询状态
										 */
										AsyncTaskUtil.cancelTask(rmYYGHChck);
										rmYYGHChck = new RmYYGHChck();
										rmYYGHChck.execute();
									} else {
										switch (v.getId()) {
											case R.id.tv_pay:
												goPay(-1);
												break;
											case R.id.tv_settlement_self:
												goPay(0);
												break;
											case R.id.tv_settlement_yibao:
												goPay(1);
												break;
										}
									}
								}
							};
							tv_pay.setOnClickListener(ocl);
							tv_settlement_self.setOnClickListener(ocl);
							tv_settlement_yibao.setOnClickListener(ocl);
							// The timer runs for countdown seconds converted to milliseconds and
							// ticks once per second on tv_statue_des. When it finishes, it asks
							// listeners to reload and closes this screen.
							mCountDownTimerUtils = new CountDownTimerUtils(tv_statue_des, countdown * 1000, 1000, 1 );
							mCountDownTimerUtils.start();
							mCountDownTimerUtils.setOnCountTimeFinishListenter(new CountDownTimerUtils.OnCountTimeFinishListenter() {
								@Override
								public void onFinsh() {
									sendBroadcast( new Intent("reloadData"));
									back();
								}
							});
						}
					}else {
						tv_expalin.setText( "已过期" );
						tv_statue_des.setText( "当前预约已过期,请重新预约" );
						iv_status.setImageResource( R.drawable.icon_yyjl_yqx );
						againGotoAppoint();//再次预约
					}
				}else if ("12".equals( success_status )) {//交易自动关闭
					tv_expalin.setText( "交易关闭" );
					tv_statue_des.setText( "交易关闭，已自动释放号源" );
					iv_status.setImageResource( R.drawable.icon_yyjl_zfcs );
					againGotoAppoint();//再次预约
				}else if ("13".equals( success_status )) {//医院正在处理中
					tv_expalin.setText( "医院处理失败" );
					tv_statue_des.setText( "您的申请医院正在加急处理处理中" );
					iv_status.setImageResource( R.drawable.icon_yyjl_ghyc );
					againGotoAppoint();//再次预约
				}else if ("14".equals( success_status )) {//预约挂号处理失败
					tv_expalin.setText( "预约挂号处理失败" );
					tv_statue_des.setText( "预约挂号处理失败" );
					iv_status.setImageResource( R.drawable.icon_yyjl_ghyc );
					againGotoAppoint();//再次预约
				}else if ("15".equals( success_status )) {//app挂号处理中
					tv_expalin.setText( "APP挂号处理中" );
					tv_statue_des.setText( "APP挂号处理中" );
					iv_status.setImageResource( R.drawable.icon_yyjl_ghyc );
					againGotoAppoint();//再次预约
				}else if ("4".equals( success_status )) {//正在退号
					tv_expalin.setText( "预约取消中" );
					tv_statue_des.setText( "预约取消中,请稍后重新预约" );
					iv_status.setImageResource( R.drawable.icon_yyjl_ghyc );
				}else if ("9".equals( success_status )) {//已退号未退款
					tv_expalin.setText( "已退号未退款" );
					tv_statue_des.setText( "已退号未退款,请关注退款状态" );
					iv_status.setImageResource( R.drawable.icon_yyjl_ghyc );
					cancelAppoint();
				}else if ("6".equals( success_status )) {//取消失败
					tv_expalin.setText( "取消失败" );
					tv_statue_des.setText( "取消失败" );
					iv_status.setImageResource( R.drawable.icon_yyjl_ghyc );
					cancelAppoint();
				}
			}
			ll_main.setVisibility( View.VISIBLE );
		}
	}

	/**
	 * Shows the bottom bar and turns tv_top into a green re-book button. The click handler
	 * finishes this screen after starting the next one, so back does not return to this record.
	 */
	private void againGotoAppoint() {
		ll_bottom.setVisibility( View.VISIBLE );
		tv_top.setBackgroundResource( R.drawable.green_select_bg );
		tv_top.setTextColor( getResources().getColor( R.color.white ) );
		tv_top.setText( "再次预约" );
		tv_top.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two fixed organisations restart from the general appointment entry with
				// AppApplication.isArea as "type". Other organisations open the same doctor again
				// through a HotDoctorVo built from this record.
				if (appointDetailVO.odsRegprepare.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6") || appointDetailVO.odsRegprepare.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")) {
					Intent intent = new Intent( mContext, AppointMainActivity.class );
					intent.putExtra("type", AppApplication.isArea);
					startActivity( intent );
				} else {
					Intent intent = new Intent( AppointDetailActivity.this, DoctorActivity.class );
					HotDoctorVo vo = new HotDoctorVo();
					vo.doctorId = appointDetailVO.doctorId;
					vo.doctorName = appointDetailVO.doctorName;
					vo.departmentId = appointDetailVO.deptId;
					vo.regDeptId = appointDetailVO.odsRegprepare.regDeptId;
					vo.orgId = appointDetailVO.odsRegprepare.orgId;
					intent.putExtra( "vo", vo );
					startActivity( intent );
				}
				finish();
			}});
	}

	/**
	 * Public, but it reads appointDetailVO without a null check, so it may only be called once the
	 * detail has loaded.
	 */
	public void cancelAppoint() {
		ll_bottom.setVisibility( View.VISIBLE );
		// cancelReg chooses which date rule applies to startDt: "1" uses DateUtil.check, anything
		// else uses DateUtil.check2. When the rule returns true, the button is hidden and no
		// listener is attached.
		if ("1".equals( appointDetailVO.cancelReg)) {
			if (DateUtil.check( appointDetailVO.odsRegprepare.startDt )) {//不可取消时隐藏取消按钮
				tv_top.setVisibility( View.GONE );
				return;
			}
		} else {
			if (DateUtil.check2( appointDetailVO.odsRegprepare.startDt )) {//不可取消时隐藏取消按钮
				tv_top.setVisibility( View.GONE );
				return;
			}
		}
		tv_top.setText( "取消预约" );
		tv_top.setTextColor( getResources().getColor( R.color.red_text ) );
		tv_top.setOnClickListener( new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cancel request is sent only from the confirm button; the negative
						// button has no listener. Any earlier CancelTask is passed to cancelTask
						// before a new one starts, and the dialog is dismissed right after.
						showDialog(
								"取消提醒",
							"取消预约后无法就诊，是否继续？",
								"确定", "取消",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										MobclickAgent.onEvent( baseContext, "regCancel" );
										AsyncTaskUtil.cancelTask(cancelTask);
										cancelTask = new CancelTask();
										cancelTask.execute();
										dialog.dismiss();
									}
								}, null);
					}
				} );
	}

	/**
	 * settlementType is passed through unchanged as the "mSettlementType" extra: -1 from the
	 * single pay button and from the status check, 0 and 1 from the two settlement buttons.
	 */
	private void goPay(int settlementType) {
		Intent intent = new Intent(baseContext, PMPayActivity.class);
		PMPreSettlementResultVo vo = new PMPreSettlementResultVo();
		// Appending "" turns the fee fields into strings, so a null fee becomes the text "null".
		vo.totalFee = appointDetailVO.odsRegprepare.payAmout + "";
		vo.selfPay = appointDetailVO.odsRegprepare.personFee + "";
		vo.medicalFee = appointDetailVO.odsRegprepare.reductionFee + "";
		vo.hospitalId = appointDetailVO.odsRegprepare.orgId;
		vo.name = appointDetailVO.odsRegprepare.regName;
		vo.appointId = appointDetailVO.odsRegprepare.id;
		vo.hospitalAreaCode = appointDetailVO.odsRegprepare.hospitalAreaCode;
		// For this organisation the card number is the visit card, and certificateNo, rowId and
		// tranNO are read from the extraData JSON when it is present. Other organisations send the
		// identity document number and type instead.
		if ("ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(appointDetailVO.odsRegprepare.orgId)) {
			vo.transactionId = appointDetailVO.odsRegprepare.transactionId;
			vo.cardNo = appointDetailVO.odsRegprepare.cardNo;
			vo.deptCode = appointDetailVO.odsRegprepare.regDeptId;
			vo.deptName = appointDetailVO.odsRegprepare.regDeptName;
			if (!StringUtils.isEmpty(appointDetailVO.odsRegprepare.extraData)) {
				JSONObject jsonObject = JSONObject.parseObject(appointDetailVO.odsRegprepare.extraData);
				vo.certificateNo = jsonObject.getString("idOrNo");
				vo.rowId = jsonObject.getString("rowId");
				vo.tranNO = jsonObject.getString("tranno");
			}
		} else {
			vo.cardNo = appointDetailVO.odsRegprepare.identityNo;
			vo.cardType = appointDetailVO.odsRegprepare.identityType;
		}
		if (mCountDownTimerUtils != null) {
			// countTime is a static field on CountDownTimerUtils, read here so the pay screen can
			// continue the remaining time.
			vo.countTime = CountDownTimerUtils.countTime;
		}
		vo.type = 2;
		// certificateNo falls back to the identity number whenever the JSON path did not set it,
		// so non-fixed organisations always get it from here.
		if (StringUtils.isEmpty(vo.certificateNo))
			vo.certificateNo = appointDetailVO.odsRegprepare.identityNo;
		intent.putExtra("PMPreSettlementResultVo", vo);
		intent.putExtra("mSettlementType",settlementType);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so returning from the follow-up evaluation screen reloads the
		// detail even when the user backed out.
		if (requestCode == ADD_EVALUATE) {
			AsyncTaskUtil.cancelTask(getDataTask);
			getDataTask = new GetDataTask();
			getDataTask.execute(id);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBus(Event event) {
		// A "closeAppointPay" event asks other screens to reload through the "reloadData"
		// broadcast, then closes this one.
		if ("closeAppointPay".equals(event.action)) {// 关闭
			sendBroadcast( new Intent("reloadData"));
			back();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All three tasks and the timer are stopped here so that none of their callbacks runs
		// against a destroyed activity; the timer would otherwise close the screen and send a
		// broadcast later.
		AsyncTaskUtil.cancelTask(getDataTask);
		AsyncTaskUtil.cancelTask(cancelTask);
		AsyncTaskUtil.cancelTask(rmYYGHChck);
		if (mCountDownTimerUtils != null) {
			mCountDownTimerUtils.cancle();
			mCountDownTimerUtils = null;
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	// 预约详情的异步
	class GetDataTask extends AsyncTask<String, Void, ResultModel<AppointDetailVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is skipped when the activity is already finishing, since showing
			// a dialog on a finishing activity is not allowed.
			if (!isFinishing()) {
				showLoadingDialog();
			}
		}

		@Override
		protected ResultModel<AppointDetailVo> doInBackground(String... params) {
			List<Object> params_data = new ArrayList<>(  );
			params_data.add( params[0] );
			// The single parameter is the appointment id, sent as a one-element list to
			// hcn.registration getRegprepareDetail.
			return HttpApi.parserData(AppointDetailVo.class, "*.jsonRequest", "hcn.registration", "getRegprepareDetail", params_data);
		}

		@Override
		protected void onPostExecute(ResultModel<AppointDetailVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// statue 1 means success. A successful reply with no data is ignored silently, so the
			// screen stays as it was; any other status shows the server message.
			if (result.statue == 1) {
				if (result.data != null) {
					appointDetailVO = result.data;
					setView();
				}
			} else {
				ToastSingle.showToast(AppointDetailActivity.this, result.message);
			}
		}
	}

	/**
	 * Sends the cancel request. The service, method and parameter shape depend on the organisation
	 * and, for the second fixed organisation, on the current status.
	 */
	private class CancelTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created lazily and set back to null in onPostExecute, so each cancel
			// creates a fresh one.
			if (progressDialog == null)
				progressDialog = new ProgressDialog(baseContext).
						message("正在取消预约...");
			progressDialog.show();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... voids) {
			List<Object> params_data = new ArrayList<>(1);
			String type = "hcn.registration";
			String methodName = "cancelRegistration";

			// The first fixed organisation sends organisation id and appointment id as two
			// positional parameters to hcn.regCheckCostService, keeping the method name
			// cancelRegistration.
			if (appointDetailVO.odsRegprepare.orgId.equals("edf8cd6e-2b15-43b6-a881-ed39b4bfaba6")) {
				params_data.add(appointDetailVO.odsRegprepare.orgId);
				params_data.add(id);
				type = "hcn.regCheckCostService";
			} else if (appointDetailVO.odsRegprepare.orgId.equals("ebdf966f-4a9c-4992-a264-9b8c79ce0df1")) {
				Map<String, String> body = new HashMap<>();
				// For the second fixed organisation, status "7" (unpaid) and "8" (paid) go to
				// oPRegReturn with opFlag "2" or "1". Any other status goes to cancleOrder with
				// regId only. admNo is added only when present.
				if (appointDetailVO.odsRegprepare.status.equals("7") || appointDetailVO.odsRegprepare.status.equals("8")) {
					if (appointDetailVO.odsRegprepare.admNo != null) {
						body.put("admNo", appointDetailVO.odsRegprepare.admNo);
					}
					body.put("regId",id);
					if (appointDetailVO.odsRegprepare.status.equals("7")) {
						//未支付
						body.put("opFlag","2");
					} else if (appointDetailVO.odsRegprepare.status.equals("8")) {
						//已支付
						body.put("opFlag","1");
					}
					type = "hcn.rmRegPrepareService";
					methodName = "oPRegReturn";
				} else {
					body.put("regId", id);
					type = "hcn.rmBookPrepareService";
					methodName = "cancleOrder";
				}
				params_data.add(body);
			} else {
				// Every other organisation sends just the id to hcn.registration
				// cancelRegistration.
				params_data.add(id);
			}

			return HttpApi.parserData(NullModel.class, "*.jsonRequest", type, methodName, params_data);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// On success the screen posts RefreshTodayAppointEvent, sends the "reloadData"
			// broadcast, shows a toast and closes; on failure it stays open with the error shown.
			if (result != null) {
				if (result.statue == 1) {
					EventBus.getDefault().post(new RefreshTodayAppointEvent());
					sendBroadcast( new Intent("reloadData"));
					ToastSingle.showToast(AppointDetailActivity.this, "取消预约成功");
					back();
				} else{
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Registration status check used only by the second fixed organisation before paying. Payment
	 * opens only when the server reports status 1.
	 */
	class RmYYGHChck extends AsyncTask<Void, Void, ResultModel<RMChackBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<RMChackBean> doInBackground(Void... params) {
			List<Object> params_data = new ArrayList<>(  );
			Map<String, String> map=new HashMap<>(  );
			// When the detail is missing, an empty map is still sent as the only parameter.
			if(appointDetailVO!=null&& appointDetailVO.odsRegprepare!=null){
				map.put("identityNo", appointDetailVO.odsRegprepare.cardNo);
				map.put("transactionId", appointDetailVO.odsRegprepare.transactionId);
				map.put("regId",appointDetailVO.odsRegprepare.id);
			}
			params_data.add( map );
			return HttpApi.parserData(RMChackBean.class, "*.jsonRequest", "hcn.rmRegPrepareService", "queryRegStatus", params_data);
		}

		@Override
		protected void onPostExecute(ResultModel<RMChackBean> result) {
			closeLoadingDialog();
			if (result!=null) {
				if (result.statue == 1) {
					if (result.data!=null) {
						// A status other than 1 shows the server's resultContent. A successful
						// reply without data is reported as an abnormal order.
						if (result.data.status==1) {
							//成功
							goPay(-1);
						} else {
							ToastSingle.showToast(baseContext, result.data.resultContent);
						}
					} else {
						ToastSingle.showToast(baseContext, "订单异常");
					}
				} else {
					result.showToast(baseContext);
				}
			}
		}
	}
}

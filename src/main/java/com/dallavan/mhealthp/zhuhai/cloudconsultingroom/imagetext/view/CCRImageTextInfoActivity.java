/*
 * Shows one consultation as a chat list between the user and a doctor, lets the user send text,
 * voice, photos and video into it, and offers pay, cancel, end, refund and evaluate actions that
 * depend on the consultation status. The record arrives as an intent extra; ChatTask then reloads
 * the whole conversation from the server, replaces recordBean with the server copy and calls
 * setdata, which rebuilds the status header, the right-hand button and the countdown. Outgoing
 * messages are added to the adapter at once with state 1; media is uploaded first, then SendTask
 * posts the reply and sets state 0 on success or 2 on failure. A Timer reloads the conversation
 * five minutes after the user's last message, and EventBus push and refresh events also trigger a
 * reload.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.utils.PasteEditText;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.CCRVoiceUtils;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRConsultType;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.CCRSubmitConsultResultBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.CCRPayConfirmActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.adapter.CCRImageTextRecordAdapter;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model.CCRImageTextListVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRVisitServiceBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRecordBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRecordDetailsBean;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.CCREvaluateDetailActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.SubmitEvaluateNewActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.VisitSerViceDetailVo;
import com.dallavan.mhealthp.zhuhai.model.ImageUpdataBean;
import com.dallavan.mhealthp.zhuhai.model.PushMsgEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshConsultingDetailsEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshConsultingRoomEvent;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.model.photo.PhotoBean;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.MessageVoiceUtils;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.multiphotopicker.MultiPhotoPicker;
import com.dallavan.recorder.data.bean.RecordVideoResultInfo;
import com.dallavan.recorder.feature.record.RecorderManagerFactory;
import com.google.gson.JsonObject;
import com.hyphenate.util.PathUtil;
import com.jkjc.healthy.view.base.ImageActivity;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Listens for clicks on the header and input buttons, and implements
 * MessageVoiceUtils.HandleAdapter, whose stopAnim callback is passed on to the list adapter.
 */
public class CCRImageTextInfoActivity extends BaseActivity implements View.OnClickListener, MessageVoiceUtils.HandleAdapter {

	/**
	 * Intent extra key under which the caller must put a serialized CCRRecordBean; onCreate reads
	 * it before the adapter and the recorder are built, and much of the screen dereferences the
	 * bean without a null check.
	 */
	public static final String PARAM_RECORD_KEY = "record_data";
	/**
	 * Holds the most recently created screen; onCreate sets it and onDestroy clears it.
	 */
	public static CCRImageTextInfoActivity activityInstance;

	protected View backImageView;//返回
	protected TextView titleTextView;//标题
	protected TextView btnRightView;//取消问诊
	protected TextView btnToPay;
	protected View tipsLayout;

	protected TextView tvStatus;
	protected TextView tvStatusTips;
	protected TextView tvTimes;
	protected TextView btnToCancel;


	private PullToRefreshListView listView;
	private CCRImageTextRecordAdapter adapter;
	private PasteEditText mEditTextContent;
	private View buttonSetModeKeyboard;
	private View buttonSetModeVoice;
	private View buttonSend;
	private ImageView btn_picture;
	private ImageView btn_take_photo;
	private ImageView btn_video;
	private Button btnMore;
	private View iv_emoticons_normal;
	private View iv_emoticons_checked;
	private RelativeLayout edittext_layout;
	private LinearLayout bar_bottom;
	private LinearLayout emojiIconContainer;
	private LinearLayout btnContainer;
	private LinearLayout more;
	private LinearLayout buttonPressToSpeak;

	/**
	 * Set to 1 when the camera button is tapped and to 2 when the album button is tapped.
	 */
	int phototype;



	CCRVoiceUtils mVoiceUtils;

	public UserInfoVo userInfoVo;

	/**
	 * Five minutes in milliseconds. It is both the age after which a tips row is shown under an
	 * unanswered user message and the delay before the next automatic reload.
	 */
	private final long TIP_TIME = 300000;

	/**
	 * mTimer is created lazily in startLoadTask and then reused; mTimerTask is the single pending
	 * reload, cancelled before any new one is scheduled.
	 */
	Timer mTimer;
	MyTimerTask mTimerTask;
	/**
	 * Set in onDestroy so that startLoadTask, which a late SendTask or ChatTask can still reach,
	 * schedules nothing once the screen is gone.
	 */
	private boolean isScreenDestroyed = false;

	/**
	 * The current consultation. Each successful ChatTask replaces it with the server copy, and
	 * setdata, onClick and the tasks all read it.
	 */
	protected CCRRecordBean recordBean;
	/**
	 * Set when a cancelled record (status 12) is shown and not cleared anywhere in this class.
	 * From then on, any countdown hides the timer on its next tick.
	 */
	private boolean isStopCountDown = false;

	/**
	 * The single live countdown. startCountdown cancels it before creating a new one, and
	 * onDestroy and a successful EndTask also cancel it.
	 */
	protected CountDownRunnable runnable;

	private RxPermissions rxPermissions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagetext_info);
		// Created here because showPermission and the camera and album buttons all request
		// permissions through it.
		rxPermissions = new RxPermissions(this);
		// EventBus throws if a subscriber registers twice, hence the check; onDestroy unregisters
		// behind the matching check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 检查安卓多权限
			showPermission();
		}

		PathUtil.getInstance().initDirs(null, "pub", baseContext);
		activityInstance = this;
		// The order matters: recordBean must be read before initAdapter passes it to the adapter
		// and before initRecord uses its consultId, and initRecord must come after initAdapter
		// because it hands the voice helper to the adapter.
		initIntent();

		findView();
		initAdapter();

		// A missing logged-in user is replaced by an empty UserInfoVo, so building an outgoing
		// message reads null fields instead of failing on a null object.
		userInfoVo = AppApplication.userInfoVo;
		if (userInfoVo == null) {
			userInfoVo = new UserInfoVo();
		}

		initRecord();
		// The first load fills the list and, through setdata, the status header; until it returns,
		// the header shows only the layout defaults.
		loadChatData();
	}

	/**
	 * Push messages and detail-refresh events both reload the whole conversation on the main
	 * thread, which is where loadChatData must start its AsyncTask.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void pushMsg(PushMsgEvent event) {
		loadChatData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshLis(RefreshConsultingDetailsEvent event) {
		loadChatData();
	}



	private void initIntent() {
		recordBean = (CCRRecordBean) getIntent().getSerializableExtra(PARAM_RECORD_KEY);
	}

	@Override
	public void findView() {
		backImageView = getView(R.id.backImageView);
		backImageView.setOnClickListener(this);
		titleTextView = getView(R.id.titleTextView);
		titleTextView.setText("咨询详情");
		btnRightView = getView(R.id.btnRightView);
		btnRightView.setOnClickListener(this);

		listView = getView(R.id.list);
		// Pulling in either direction runs the same full reload set up in initAdapter; there is no
		// paging.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		bar_bottom = getView(R.id.bar_bottom);
		mEditTextContent = getView(R.id.et_sendmessage);
		edittext_layout = getView(R.id.edittext_layout);
		buttonSetModeVoice = getView(R.id.btn_set_mode_voice);
		buttonSetModeKeyboard = getView(R.id.btn_set_mode_keyboard);
		buttonPressToSpeak = getView(R.id.btn_press_to_speak);

		btnContainer = getView(R.id.ll_btn_container);
		buttonSend = getView(R.id.btn_send);
		btnMore = getView(R.id.btn_more);
		btn_take_photo = getView(R.id.btn_take_photo);
		btn_picture = getView(R.id.btn_picture);
		btn_video = getView(R.id.btn_video);
		iv_emoticons_normal = getView(R.id.iv_emoticons_normal);
		iv_emoticons_checked = getView(R.id.iv_emoticons_checked);

		addClickEffect(buttonSetModeVoice);
		addClickEffect(buttonSetModeKeyboard);
		addClickEffect(btnMore);
		addClickEffect(btn_take_photo);
		addClickEffect(btn_picture);
		addClickEffect(btn_video);
		more = getView(R.id.more);
		emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);

		edittext_layout.setBackgroundResource(R.drawable.edit_bg_normal);

		btnToPay = (TextView) findViewById(R.id.btnToPay);
		btnToCancel = (TextView) findViewById(R.id.btnToCancel);
		btnToCancel.setOnClickListener(this);
		btnToPay.setOnClickListener(this);

		tvStatus = getView(R.id.tvStatus);
		tvStatusTips = getView(R.id.tvStatusTips);
		tvTimes = getView(R.id.tvTimes);
		tipsLayout = getView(R.id.tipsLayout);






		// The input frame's background follows focus: active while the field has focus, normal
		// otherwise.
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edittext_layout.setBackgroundResource(R.drawable.edit_bg_active);
				} else {
					edittext_layout.setBackgroundResource(R.drawable.edit_bg_normal);

				}

			}
		});
		// Tapping the input closes the more panel, the emoji panel and the button container, and
		// resets the emoji toggle to its unselected icon.
		mEditTextContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edittext_layout.setBackgroundResource(R.drawable.edit_bg_active);
				more.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
			}
		});

		// The send button shows only while the input holds text; when the input is empty, the more
		// button takes its place.
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					btnMore.setVisibility(View.GONE);
					buttonSend.setVisibility(View.VISIBLE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
					buttonSend.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});


	}

	/**
	 *	倒计时
	 */
	public void startCountdown(CCRRecordBean recordBean) {
		// expireTime is compared with null, so a record without it starts no countdown and returns
		// before the current runnable is touched.
		if (recordBean.expireTime == null) {
			return;
		}
		// Only one countdown may run. Cancelling sets the old runnable's flag, so its already
		// posted callback does nothing when it fires.
		if (runnable != null) {
			runnable.cancel();
		}
		runnable = new CountDownRunnable(recordBean);
		// The first tick comes one second later; after that, each tick reposts itself on tvTimes.
		tvTimes.postDelayed(runnable, 1000);
	}
	/**
	 * Rebuilds the header from recordBean.consultStatus: status and tips text, pay button,
	 * right-button label, countdown, bottom input bar (rel_bottom) and tip background. onClick
	 * reads the same status to decide what the right button does, so the label set here and the
	 * branch chosen there must stay in step.
	 */
	private void setdata() {
		// The pay button and the right button are hidden first, and each branch shows again only
		// the ones it needs.
		btnToPay.setVisibility(View.GONE);

		int status = 11;
		if (recordBean != null) {
			status = recordBean.consultStatus;

			btnRightView.setVisibility(View.GONE);

			if (status == 10) {//10：待支付，11：已完成，12：已取消，21：待回复，22：已回复，31.待接单，32.问诊中，41：待确认
				btnToPay.setText("支付 ￥" + recordBean.cost);
				btnToPay.setVisibility(View.VISIBLE);
				tvStatus.setText("待支付");
				tvStatusTips.setText("请尽快完成支付，超时订单自动取消");
				// In the unpaid state the countdown shows the time left to pay.
				startCountdown(recordBean);
				GONE(R.id.rel_bottom);

				tipsLayout.setBackgroundResource(R.drawable.ccr_tip_bg_white);

				btnRightView.setVisibility(View.VISIBLE);
				btnRightView.setText("取消问诊");
			} else if (status == 11) {//已完成
				tvStatus.setText("已完成");
				String tips = null;
				String time = recordBean.finishedTime;
				// finishedTime is expected as yyyy-MM-dd HH:mm:ss and is shown without its
				// seconds.
				String format = DateFormatUtils.formatDateStr(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
				tips = "于" + format + "结束问诊";
				tvStatusTips.setText(tips);

				tvTimes.setVisibility(View.GONE);
				// evaluateStatus 0 labels the button for the evaluation form and 1 for the
				// evaluation details; any other value leaves the right button hidden.
				if (recordBean.evaluateStatus == 0) {
					btnRightView.setVisibility(View.VISIBLE);
					btnRightView.setText("评价");
				} else if (recordBean.evaluateStatus == 1) {
					btnRightView.setVisibility(View.VISIBLE);
					btnRightView.setText("评价详情");
				}

				GONE(R.id.rel_bottom);

				tipsLayout.setBackgroundResource(R.drawable.ccr_tip_bg_white);

			} else if (status == 12) {//已取消
				tvStatus.setText("已取消");
				String tips = "你已取消问诊，将为你退款";
				// cancelType picks the explanation: 1 is a payment timeout and also renames the
				// status to expired; 2 is a cancel by the user; 3 means the doctor withdrew; 4
				// means the doctor did not accept in time; 5 means the doctor did not reply in
				// time. Any other value gives an empty tip.
				int cancelType = recordBean.cancelType;
				if (cancelType == 1) {
					tips = "超时未支付费用，自动取消问诊";
					tvStatus.setText("已过期");
				} else if (cancelType == 2) {
					tips = "你已取消问诊，将为你退款";

				}  else if (cancelType == 4) {
					tips = "医生接单超时，自动取消问诊";
				} else if (cancelType == 3) {
					tips = "医生已退诊，将为你退款";
				} else if (cancelType == 5) {
					tips = "医生超时未回复，自动取消问诊";
				} else {
					tips = "";
				}

				// Besides hiding tvTimes here, this makes any running countdown stop on its next
				// tick.
				isStopCountDown = true;
				tvStatusTips.setText(tips);
				tvStatusTips.setTextColor(getResources().getColor(R.color.white));
				tvTimes.setVisibility(View.GONE);
				GONE(R.id.rel_bottom);

				tipsLayout.setBackgroundResource(R.drawable.ccr_tip_bg_orange);
			} else if (status == 21) {//医生待回复
				tvStatus.setText("待回复");
				tvStatusTips.setText("医生的回复仅提供建议，具体诊疗请前往医院进行");
				startCountdown(recordBean);
				// Statuses 21, 22, 31 and 32 show the input bar; all other branches hide it.
				VISIBLE(R.id.rel_bottom);

				tipsLayout.setBackgroundResource(R.drawable.ccr_tip_bg_white);

				btnRightView.setVisibility(View.GONE);
			} else if (status == 22) {//医生已回复
				tvStatus.setText("已回复");
				tvStatusTips.setText("医生的回复仅提供建议，具体诊疗请前往医院进行");
				startCountdown(recordBean);
				btnRightView.setVisibility(View.VISIBLE);
				btnRightView.setText("结束问诊");
				VISIBLE(R.id.rel_bottom);

				tipsLayout.setBackgroundResource(R.drawable.ccr_tip_bg_white);
			} else if (status == 31) {//待接单
				tvStatus.setText("待接诊");
				tvStatusTips.setText("医生仅提供建议，具体诊疗请前往医院进行");
				startCountdown(recordBean);
				btnRightView.setVisibility(View.VISIBLE);
				btnRightView.setText("");
				VISIBLE(R.id.rel_bottom);

				tipsLayout.setBackgroundResource(R.drawable.ccr_tip_bg_white);
			} else if (status == 32) {//问诊中
				tvStatus.setText("问诊中");
				tvStatusTips.setText("医生仅提供建议，具体诊疗请前往医院进行");
				startCountdown(recordBean);
				btnRightView.setVisibility(View.VISIBLE);
				btnRightView.setText("结束问诊");
				VISIBLE(R.id.rel_bottom);

				tipsLayout.setBackgroundResource(R.drawable.ccr_tip_bg_white);
			} else if (status == 41) {//41：待确认
				tvStatus.setText("待确认");
				tvStatusTips.setText("请耐心等待医生接单，超时为您退款");
				startCountdown(recordBean);
				GONE(R.id.rel_bottom);
				btnRightView.setVisibility(View.VISIBLE);
				btnRightView.setText("取消问诊");
			} else if (status == 50) {//已申请
				tvStatus.setText("退款申请");
				tvStatusTips.setText("请耐心等待医生确认");
				GONE(R.id.rel_bottom);
				tipsLayout.setBackgroundResource(R.drawable.ccr_tip_bg_white);
			} else if (status == 51) {//已同意
				String tips = "";
				// 退款状态1-退款成功；2-退款失败；其他-退款中
				if (!StringUtil.isEmpty(recordBean.refundStatus) && recordBean.refundStatus.equals("1")) {
					tvStatus.setText("退款成功");
					tips = "已为您退款成功";
				} else if (!StringUtil.isEmpty(recordBean.refundStatus) && recordBean.refundStatus.equals("2")) {
					tvStatus.setText("退款失败");
					tips = "请耐心等待，将为您退款";
				} else {
					tvStatus.setText("退款中");
					tips = "将于24小时内为您退款";
				}
				tvStatusTips.setText(tips);
				GONE(R.id.rel_bottom);
				tipsLayout.setBackgroundResource(R.drawable.ccr_tip_bg_white);
			} else if (status == 52) { //52-未同意
				tvStatus.setText("退款申请失败");
				tvStatusTips.setText("医生不同意退款");
				GONE(R.id.rel_bottom);
				tipsLayout.setBackgroundResource(R.drawable.ccr_tip_bg_white);
			} else {
				tvStatus.setText("已取消");

				String tips = "你已取消问诊，将为你退款";
				int cancelType = recordBean.cancelType;
				if (cancelType == 1) {
					tips = "超时未支付费用，自动取消问诊";
				} else if (cancelType == 2) {
					tips = "你已取消问诊，将为你退款";
				}  else if (cancelType == 4) {
					tips = "医生接单超时，自动取消问诊";
				} else if (cancelType == 3) {
					tips = "医生已退诊，将为你退款";
				} else if (cancelType == 5) {
					tips = "医生超时未回复，自动取消问诊";
				} else {
					tips = "";
				}

				tvStatusTips.setText(tips);
				tvTimes.setVisibility(View.GONE);
				GONE(R.id.rel_bottom);

				tipsLayout.setBackgroundResource(R.drawable.ccr_tip_bg_orange);
			}

			// Runs after all branches, so for any consult type other than image-text the input bar
			// stays hidden even in statuses that showed it.
			if (recordBean.getRecordConsultType() != CCRConsultType.CCRTypeOfImageText) {//非图文左下角不显示
				GONE(R.id.rel_bottom);
			}
		}
	}

	/**
	 * 加载聊天记录数据
	 */
	public void loadChatData() {
		// Each call starts a new ChatTask and overwrites chatTask, so onDestroy can cancel only
		// the latest one; loads that overlap each replace the list when they finish.
		chatTask = new ChatTask();
		chatTask.execute();
	}

	protected void initAdapter() {
		// The adapter starts with no list; ChatTask supplies the rows later through setListData.
		adapter = new CCRImageTextRecordAdapter(this, null, recordBean);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadChatData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadChatData();
			}
		});
		ListScrollListener listScrollListener = new ListScrollListener();
		listView.setOnScrollListener(listScrollListener);
		adapter.refreshSelectLast();
		// Any touch on the list hides the keyboard and all input panels. Returning false leaves
		// the touch to the list, so scrolling and item clicks still work.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hiddenKeybord();
				more.setVisibility(View.GONE);
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
				return false;
			}
		});
		// Part clicks: the status icon offers a resend, the image opens the full-size viewer, and
		// the video opens PlayVideoActivity with the row under "bean".
		adapter.setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View itemView, Object item, final int position) {
				final CCRImageTextListVo bean = (CCRImageTextListVo) CCRImageTextInfoActivity.this.adapter.getItem(position);
				if (itemView.getId() == R.id.msg_status) {
					showDialog(null, "确定重发该信息?", "确定", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Puts the row back to state 1 before any request; SendTask or the
							// upload callbacks later set it to 0 or 2.
							bean.state = 1;
							String replyContentType = bean.replyContentType;
							// A voice row without an uploaded file id is uploaded again from its
							// local path; otherwise the message is resent with the stored file id.
							if ("image".equals(replyContentType) || "voice".equals(replyContentType)) {
								if ("voice".equals(replyContentType) && StringUtil.isEmpty(bean.replyContent)) {
									if (!StringUtil.isEmpty(bean.imagVoicePath)) {
										uploadAudio(bean, position);
									}
								} else if (!StringUtil.isEmpty(bean.replyContent)) {
									sendTask = new SendTask();
									sendTask.execute(bean, position);
								}
							} else if ("video".equals(replyContentType)) {
								if (StringUtil.isEmpty(bean.replyContent)) {//路径上传
									upLoadVideo(bean.imagVoicePath, bean);
								} else {
									sendTask = new SendTask();
									sendTask.execute(bean);
								}
							} else if ("text".equals(replyContentType)) {
								sendTask = new SendTask();
								sendTask.execute(bean, position);
							}

							// Redraws the list at the row's position so the resent row shows its
							// pending state.
							adapter.refreshSeekTo(position);
						}
					}, null);
				} else if (itemView.getId() == R.id.iv_image) {
					CCRImageTextListVo data = (CCRImageTextListVo) item;
					showImage(itemView, data.replyContent);
				} else if (itemView.getId() == R.id.iv_video) {
					Intent intent = new Intent(baseContext,PlayVideoActivity.class);
					intent.putExtra("bean" , bean);
					startActivity(intent);
				}
			}
		});
	}

	private void initRecord() {
		// The recorder is keyed by the consultation id. Its callback receives the recorded file
		// path in msg.obj and, as the log line shows, the duration in msg.what.
		mVoiceUtils = new CCRVoiceUtils(this).setChatName("" + recordBean.consultId).setRecordListener(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				String path = msg.obj.toString();
				LogCat.w("录音文件=" + path+"时长="+msg.what);
				// The voice row is shown at once with state 1, before the upload. Its position is
				// taken as the last index right after addItem, so the upload and the SendTask
				// refer to the new row.
				CCRImageTextListVo vo = new CCRImageTextListVo();
				vo.consultId = recordBean.consultId;
				vo.replyContentType = "voice";
				vo.replyType = "user";
				vo.imagVoicePath = path;
				vo.avatarFileId = userInfoVo.avatar;
				vo.replyUid = userInfoVo.mpiId;
				vo.replyUname = userInfoVo.personName;
				vo.replyTime = DateFormatUtils.formatDate(System.currentTimeMillis());
				vo.setState(1);
				adapter.addItem(vo);
				int position = adapter.getCount() - 1;
				adapter.refreshSelectLast();
				uploadAudio(vo, position);
				return false;
			}
		}).build();

		adapter.setVoiceUtils(mVoiceUtils);
	}

	/**
	 * Uploads the recording through the voice helper. A callback with what 1 carries the row back
	 * with its uploaded content and hands it to SendTask; any other result only redraws the list.
	 */
	public void uploadAudio(CCRImageTextListVo vo, final int position) {
		mVoiceUtils.uploadAudio(vo, new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					CCRImageTextListVo vo2 = (CCRImageTextListVo) msg.obj;
					sendTask = new SendTask();
					sendTask.execute(vo2, position);
				} else {
					adapter.refresh();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backImageView) {
			onBackPressed();
		} else if (id == R.id.btn_send) {// 点击发送按钮(发文字和表情)
			MobclickAgent.onEvent(mContext, "kInteractionHandInJMKey");
			String s = mEditTextContent.getText().toString();
			// sendText ignores an empty string; otherwise it queues the message and clears the
			// input.
			sendText(s, "text");
		} else if (id == R.id.btn_take_photo) {// 拍照
			MobclickAgent.onEvent(mContext, "kInteractionPictureJMKey");
			phototype = 1;
			// The camera opens only when CAMERA is granted. The photo is written under the temp
			// folder that PhotoPicker.mkdir returns, and the result comes back through
			// onActivityResult.
			rxPermissions.request(Manifest.permission.CAMERA)
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean granted) {
							if (granted) { // Always true pre-M

								//下面是权限的处理
								String picPath = PhotoPicker.mkdir("dalroro/.temp/images");
								if (TextUtils.isEmpty(picPath)) {
									showToast("无法保存照片，请检查SD卡是否挂载");
									return;
								}
								String picName = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmms") + ".jpeg";
								PhotoPicker.openCameraPicker(CCRImageTextInfoActivity.this, picPath, picName);
							} else {
								// Oups permission denied
								Toast.makeText(CCRImageTextInfoActivity.this, "关闭相机权限会影响照相，相册功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();

							}
						}
					});
		} else if (id == R.id.btn_picture) {
			MobclickAgent.onEvent(mContext, "kInteractionPictureJMKey");
			phototype = 2;
			// The album opens whether or not the camera permission is granted; the picker is opened
			// with a limit argument of 4.
			rxPermissions.request(Manifest.permission.CAMERA)
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean granted) {
							if (granted) { // Always true pre-M
								MultiPhotoPicker.getInstance((Activity) baseContext).openMultiPhotoPicker("照片", 4);
							} else {
								// Oups permission denied
								Toast.makeText(CCRImageTextInfoActivity.this, "关闭相机权限会影响照相，相册功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
								MultiPhotoPicker.getInstance((Activity) baseContext).openMultiPhotoPicker("照片", 4);
							}
						}
					});
		} else if (id == R.id.btn_video) {
			// The request code 150 passed here is the one onActivityResult checks for the recorded
			// video.
			RecorderManagerFactory.getRecordVideoRequest().startRecordVideo(this, 150);
		} else if (id == R.id.btn_set_mode_voice) {//点击语音按钮
			MobclickAgent.onEvent(mContext, "kInteractionVoiceJMKey");
			setModeVoice(v);
		} else if (id == R.id.btnToPay) {//支付
			//参数：CCRSubmitConsultResultBean  问诊信息bean
			CCRSubmitConsultResultBean bean = new CCRSubmitConsultResultBean();
			// Builds the payment input from the current record. remainTimes takes expireTime,
			// which the running CountDownRunnable lowers every second, so the pay screen receives
			// the time left at the moment of the tap.
			bean.orgId = recordBean.orgId;
			bean.consultType = recordBean.getRecordConsultType();
			bean.consultId = recordBean.consultId;
			bean.remainTimes = recordBean.expireTime;
			bean.doctorId = recordBean.doctorId;
			bean.doctorAvatar = recordBean.getAvatar();
			bean.doctorJobTitle = "";
			bean.totalPrice = recordBean.cost;
			bean.patientId = recordBean.mpiId;
			bean.phoneNo = userInfoVo.phoneNo;

			Bundle bundle = new Bundle();
			bundle.putSerializable("consult_result", bean);
			IntentHelper.openClass(mContext, CCRPayConfirmActivity.class, bundle);

		} else if (id == R.id.btnToCancel) {
			// The refund request is sent by UpStatusTask only after the user answers yes.
			showDialog("温馨提示", "退款申请后，医生将进行确认，是否继续退款?", "是", "否",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							upStatusTask = new UpStatusTask();
							upStatusTask.execute();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		} else if (id == R.id.btnRightView) {
			// The action follows the label setdata gave the button: status 11 opens the evaluation
			// form or its details, 22 and 32 end the consultation, and every other status cancels
			// it. Ending and cancelling both go through EndTask, which picks the endpoint with the
			// same status check.
			if (recordBean.consultStatus == 11) {
				if (recordBean.evaluateStatus == 0) {  //调评价页面
					CCRRVisitServiceBean serviceBean = new CCRRVisitServiceBean();
					VisitSerViceDetailVo visitserviceDetail = new VisitSerViceDetailVo();
					serviceBean.consultId = recordBean.consultId;
					serviceBean.consultType = recordBean.consultType;
					visitserviceDetail.businessType = "3";  //图文咨询传 3
					visitserviceDetail.nowTime = recordBean.createTime;
					visitserviceDetail.username = recordBean.doctName;
					Intent submitIntent = new Intent(baseContext, SubmitEvaluateNewActivity.class);
					submitIntent.putExtra("serviceDetail", serviceBean);
					submitIntent.putExtra("visitserviceDetail", visitserviceDetail);
					startActivity(submitIntent);
				} else {          //调到评价详情页面
					// The details page needs recordId; without it, only a toast is shown.
					if (!StringUtil.isEmpty(recordBean.recordId)) {
						Intent intent = new Intent(baseContext, CCREvaluateDetailActivity.class);
						intent.putExtra("recordBean", recordBean);
						startActivity(intent);
					} else {
						showToast("recordId为空");
					}
				}
			} else if (recordBean.consultStatus == 22 || recordBean.consultStatus == 32) {//22.已回复，32.问诊中,点击结束问诊
				MobclickAgent.onEvent(mContext, "kInteractionEndJMKey");
				showDialogConsulation("结束此次咨询？", "确定已得到回复结束此次咨询", "确定", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endTask = new EndTask();
						endTask.execute();
					}
				}, null);
			} else {//点击取消问诊
				MobclickAgent.onEvent(mContext, "kInteractionCancelJMKey");
				showDialogConsulation("取消此次问诊？", "确定要取消此次问诊", "确定", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endTask = new EndTask();
						endTask.execute();
					}
				}, null);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4099 || (requestCode == 4098 && resultCode == RESULT_OK)) {// 拍照或从相册获取单张图片
			// Handles the camera photo or a single album image. getThumbnails produces the file to
			// upload, and if it returns no path, nothing is uploaded.
			String p = PhotoPicker.getPickerImagePath(this, requestCode, data);
			String path = ImageUtils.getThumbnails(p, "", 1);
			if (TextUtils.isEmpty(path)) {
				return;
			}
			UploadImage uploadImage = new UploadImage();
			uploadImage.execute(path);
		} else if (requestCode == 4137) {//多选
			if (resultCode == RESULT_OK) {
				List<PhotoBean> pathList = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
				if (pathList == null || pathList.size() == 0) {
					showToast(getString(R.string.add_new_photo_failed));
					return;
				}
				// inJustDecodeBounds reads only the image size, without loading pixels; a width of
				// 0 or less means the file could not be decoded, so it is skipped.
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				for (PhotoBean pathBean : pathList) {
					BitmapFactory.decodeFile(pathBean.imagePath, op);
					if (op.outWidth <= 0) {
						continue;
					}
					// An image no larger than the screen in both dimensions passes 1 to
					// getThumbnails, and a larger one passes 0. Each image then uploads in its own
					// UploadImage task.
					boolean isFit = op.outHeight <= getScreenHeight(baseContext) && op.outWidth <= getScreenWidth(baseContext);
					String path = ImageUtils.getThumbnails(pathBean.imagePath, "", isFit ? 1 : 0);
					pathBean.imagePath = path;

					// Image rows appear only after their upload succeeds, because UploadImage
					// calls sendText with the returned file id; a failed upload adds no row and
					// shows only a toast.
					UploadImage uploadImage = new UploadImage();
					uploadImage.execute(path);
				}
			}

		} else if (resultCode == RESULT_OK && requestCode == 150) {
			// The recorder returns its result under this key. As with voice, the video row is
			// added with state 1 before the upload starts.
			RecordVideoResultInfo recordVideoResultInfo = data.getParcelableExtra("EXTRA_record_video_result_info");

			CCRImageTextListVo vo = new CCRImageTextListVo();
			vo.consultId = recordBean.consultId;
			vo.replyContentType = "video";
			vo.replyType = "user";
			vo.imagVoicePath = recordVideoResultInfo.getFilePath();
			vo.avatarFileId = userInfoVo.avatar;
			vo.replyUid = userInfoVo.mpiId;
			vo.replyUname = userInfoVo.personName;
			vo.replyTime = DateFormatUtils.formatDate(System.currentTimeMillis());
			vo.setState(1);
			adapter.addItem(vo);
			adapter.refreshSelectLast();
			upLoadVideo(recordVideoResultInfo.getFilePath(), vo);
		}
	}

	/**
	 * 发送文本
	 */
	public void sendText(String s, String type) {
		// The row gets state 1 and is shown at the end of the list, and the input is cleared
		// before the request so the user can type again. UploadImage also uses this method, with
		// the image file id as the content.
		if (s.length() > 0) {
			CCRImageTextListVo vo = new CCRImageTextListVo();
			vo.consultId = recordBean.consultId;
			vo.replyContentType = type;
			vo.replyType = "user";
			vo.avatarFileId = userInfoVo.avatar;
			vo.replyUid = userInfoVo.mpiId;
			vo.replyUname = userInfoVo.personName;
			vo.replyTime = DateFormatUtils.formatDate(System.currentTimeMillis());
			vo.replyContent = s;
			vo.setState(1);
			adapter.addItem(vo);
			int position = adapter.getCount() - 1;
			adapter.refreshSelectLast();
			mEditTextContent.setText("");
			sendTask = new SendTask();
			sendTask.execute(vo, position);
		}
	}

	/**
	 * 显示图片
	 */
	public void showImage(View view, String file) {
		Intent intent = new Intent(baseContext, ImageActivity.class);
		// Image replies store only a file id. The viewer receives it appended to the upload base
		// address under key1, with key3 set to 0.
		String url = "https://health-portal.example/hcn-web/upload/" + file;
		intent.putExtra("key1", url);
		intent.putExtra("key3", 0);
		startActivity(intent);
	}

	/**
	 * 显示语音图标按钮
	 */
	public void setModeVoice(View v) {
		// Voice mode hides the text frame and the keyboard and shows the hold-to-talk button;
		// setModeKeyboard reverses this.
		hiddenKeybord();
		edittext_layout.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		v.setVisibility(View.GONE);
		buttonSetModeKeyboard.setVisibility(View.VISIBLE);
		buttonSend.setVisibility(View.GONE);
		btnMore.setVisibility(View.VISIBLE);
		buttonPressToSpeak.setVisibility(View.VISIBLE);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		btnContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示键盘图标
	 */
	public void setModeKeyboard(View v) {
		edittext_layout.setVisibility(View.VISIBLE);
		more.setVisibility(View.GONE);
		v.setVisibility(View.GONE);
		buttonSetModeVoice.setVisibility(View.VISIBLE);
		mEditTextContent.requestFocus();
		buttonPressToSpeak.setVisibility(View.GONE);
		// Send and more are restored from the current input text, the same rule the TextWatcher
		// applies.
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			btnMore.setVisibility(View.VISIBLE);
			buttonSend.setVisibility(View.GONE);
		} else {
			btnMore.setVisibility(View.GONE);
			buttonSend.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 显示或隐藏图标按钮页
	 */
	public void toggleMore(View v) {
		// The first call opens the more panel with its buttons. A later call closes the emoji
		// panel first if it is open, and otherwise closes the more panel.
		if (more.getVisibility() == View.GONE) {
			hiddenKeybord();
			more.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
		} else {
			if (emojiIconContainer.getVisibility() == View.VISIBLE) {
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.VISIBLE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 点击文字输入框
	 */
	public void editClick(View v) {
		// Jumps the list to its last row.
		listView.getRefreshableView().setSelection(listView.getRefreshableView().getCount() - 1);
		if (more.getVisibility() == View.VISIBLE) {
			more.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static instance, stops timer scheduling, stops voice playback, cancels the
		// chat, end and refund tasks and the HTTP requests, stops the timer and the countdown, and
		// unregisters from EventBus.
		activityInstance = null;
		isScreenDestroyed = true;
		mVoiceUtils.stopPlay();
		AsyncTaskUtil.cancelTask(endTask);
		AsyncTaskUtil.cancelTask(chatTask);
		AsyncTaskUtil.cancelTask(upStatusTask);
		HttpUtils.cancelHttpRequest();
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (runnable != null) {
			runnable.cancel();
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void stopAnim() {
		adapter.stopAnmin();
	}

	public PullToRefreshListView getListView() {
		return listView;
	}

	ChatTask chatTask;

	/**
	 * Fetches the full consultation detail by consultId. It then rebuilds the rows, with the
	 * opening question first and any summary last, and decides whether to add a tips row or
	 * schedule the next reload.
	 */
	private class ChatTask extends AsyncTask<Object, Void, ResultModel<CCRRecordDetailsBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelling the pending reload here makes each load restart the five-minute schedule;
			// onPostExecute schedules a new one only when the last row is from the user.
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
		}

		@Override
		protected ResultModel<CCRRecordDetailsBean> doInBackground(Object... _param) {
			List<Object> param = new ArrayList<Object>();
			param.add(recordBean.consultId);
			ResultModel<CCRRecordDetailsBean> model = HttpApi2.parserData(CCRRecordDetailsBean.class, "*.jsonRequest", "pcn.consultAskService", "getConsultAskDetail", param);
			return model;
		}

		@Override
		protected void onPostExecute(ResultModel<CCRRecordDetailsBean> result) {
			super.onPostExecute(result);
			// The pull-to-refresh indicator is stopped whatever the result.
			listView.onRefreshComplete();
			if (result != null) {
				CCRRecordDetailsBean data = result.data;
				if (result.statue == 1 && data != null) {
					List<CCRImageTextListVo> list = data.consultAskImagsReply;

					// A record with no replies still gets a list, so the opening row and the
					// summary can be added.
					if (list == null) {
						list = new ArrayList<CCRImageTextListVo>();
					}

					CCRRecordBean infoBean = data.consultAskVo;
					if (infoBean != null) {
						// When the server returns the record, it replaces recordBean before
						// setdata runs, so the header, countdown and buttons follow the latest
						// status.
						recordBean = infoBean;
						setdata();
					}

					// The consultation's own question, converted from the record, becomes the
					// first row and carries the attached image ids from data.fileId.
					CCRImageTextListVo vo = CCRImageTextListVo.recordInfoConvertToImageTextVo(infoBean);
					if (vo != null) {
						vo.consultImageIds = data.fileId;
						list.add(0, vo);
					}

					// A doctor's diagnosis summary is added as the last row, timed at
					// finishedTime.
					if (infoBean != null && !StringUtil.isEmpty(infoBean.diagnosisSummary)) {
						CCRImageTextListVo summaryVo = new CCRImageTextListVo();
						summaryVo.replyContent = "问诊小结：\n                "+infoBean.diagnosisSummary;
						summaryVo.replyTime = infoBean.finishedTime;
						summaryVo.replyType = "doctor";
						summaryVo.replyContentType = "text";
						summaryVo.avatarFileId = infoBean.docAvatar;
						list.add( summaryVo);
					}

					adapter.setListData(list);

					adapter.refreshSeekTo(adapter.getCount());

					if (list.size() > 0) {
						CCRImageTextListVo lastVo = list.get(list.size() - 1);
						// Suppose the last row is the user's and was sent 2 minutes ago: startTime
						// is 120000 ms, below TIP_TIME, so a reload is scheduled 180000 ms later.
						// If it is 7 minutes old and the status is 21, a tips row is added
						// instead. If it is 7 minutes old with another status, the delay is
						// negative and startLoadTask uses the full 300000 ms. An unparsable time
						// leaves startTime at 0, which also gives the full delay.
						Date date = DateFormatUtils.formatStrToDate(lastVo.replyTime, "yyyy-MM-dd HH:mm:ss");
						long startTime = 0;
						if (date != null) {
							startTime = System.currentTimeMillis() - date.getTime();
						}

						if ("user".equals(lastVo.replyType)) {
							if (startTime > TIP_TIME && recordBean.consultStatus == 21) {
								CCRImageTextListVo tipVo = new CCRImageTextListVo();
								tipVo.replyType = "user";
								tipVo.replyContentType = "tips";
								adapter.addItem(tipVo);
							} else {
								startLoadTask(TIP_TIME - startTime);
							}
						}
					} else {
						showToast("没有咨询记录");
					}
				} else {
					result.showToast(baseContext);
				}

			} else {
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Keeps at most one pending reload: the old task is cancelled and the new one is scheduled on
	 * the shared Timer. A delay of 0 or less becomes TIP_TIME.
	 */
	public void startLoadTask(long time) {
		if (isScreenDestroyed) {
			return;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mTimer == null) {
			mTimer = new Timer();
		}
		long temTime1 = 0;
		if (time <= 0) {
			temTime1 = TIP_TIME;
		} else {
			temTime1 = time;
		}
		mTimerTask = new MyTimerTask();
		mTimer.schedule(mTimerTask, temTime1);
	}

	/**
	 * Runs on the Timer's background thread, so it only sends message 1 to handler, which reloads
	 * on the main thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();

			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread; message 1 triggers loadChatData.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					loadChatData();
					break;
			}
			super.handleMessage(msg);

		}
	};

	/**
	 * True for a null or empty list.
	 */
	public static boolean isEmpty(List<?> data) {
		if (data == null || data.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	private class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Hides the keyboard as soon as the user starts dragging the list.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				hiddenKeybord();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	EndTask endTask;

	/** 结束问诊 */
	private class EndTask extends AsyncTask<String, Void, ResultModel<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<Object> doInBackground(String... _param) {
			List<Object> param = new ArrayList<Object>();
			param.add(recordBean.consultId);
			// Chooses the endpoint by the same rule as the right button: 22 and 32 end the
			// consultation, and anything else cancels it.
			if (recordBean.consultStatus == 22 || recordBean.consultStatus == 32) { //结束问诊接口
				return HttpApi2.parserData(Object.class, "*.jsonRequest", "pcn.consultAskService", "updateConsultAskOverStatus", param);
			} else {
				return HttpApi2.parserData(Object.class, "*.jsonRequest", "pcn.consultAskService", "updateConsultAskStatusCancel", param);
			}
		}

		@Override
		protected void onPostExecute(ResultModel<Object> result) {
			closeLoadingDialog();
			if (result != null) {

				if (result.statue == 1) {
					// On success the local record is updated and the countdown stopped at once.
					// loadChatData then fetches the server copy, which replaces these local
					// values, and RefreshConsultingRoomEvent tells other subscribers to refresh.
					recordBean.cancelType = 2;
					if (recordBean.consultStatus == 2) {
						recordBean.consultStatus = 11;
					} else {
						recordBean.consultStatus = 12;
					}
					recordBean.finishedTime = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
					if (runnable != null) runnable.cancel();
					loadChatData();
					EventBus.getDefault().post(new RefreshConsultingRoomEvent());
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "结束问诊失败", Toast.LENGTH_SHORT).show();
			}

		}
	}

	SendTask sendTask;

	private class SendTask extends AsyncTask<Object, Void, ResultModel<Object>> {
		/**
		 * The row being sent, kept so onPostExecute can update its state. Only the first execute
		 * argument is read, so a position argument has no effect.
		 */
		private CCRImageTextListVo sendBean;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ResultModel<Object> doInBackground(Object... _param) {
			sendBean = (CCRImageTextListVo) _param[0];
			List<Object> param = new ArrayList<Object>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The request body is one map with consultId, replyType "user", replyContentType and
			// replyContent, which holds the text or the uploaded file id.
			map.put("consultId", sendBean.consultId);
			map.put("replyType", "user");
			map.put("replyContentType", sendBean.replyContentType);
			map.put("replyContent", sendBean.replyContent);
			param.add(map);
			return HttpApi2.parserData(Object.class, "*.jsonRequest", "pcn.consultAskService", "replyDoctorConsultAsk", param);
		}

		@Override
		protected void onPostExecute(ResultModel<Object> result) {

			CCRImageTextListVo vo = sendBean;
			if (result != null) {

				if (result.statue == 1) {
					Object data = result.data;

					// Success needs both statue 1 and non-null data, which becomes the row's
					// replyId. The row's state then goes from 1 to 0, any tips row is removed, and
					// the next reload is rescheduled five minutes out.
					if (data != null) {
						vo.replyId = data + "";
						vo.state = 0;
						clearTip();
						startLoadTask(TIP_TIME);
					} else {
						showToast("留言发送失败~");
						vo.state = 2;
					}
				} else {
					showToast("留言发送失败~");
					vo.state = 2;
				}
			} else {
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
				vo.state = 2;
			}

			// Redraws in every case so the row's new state shows.
			adapter.refresh();
		}
	}

	private UpStatusTask upStatusTask;

	private class UpStatusTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ResultModel<NullModel> doInBackground(Void... _param) {
			List<Object> param = new ArrayList<Object>();
			param.add(recordBean.consultId);
			return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.consultAskService", "updateConsultAskStatus", param);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					// Success hides the refund button and relabels the status locally, without a
					// reload; a failed request changes nothing and shows no message.
					btnToCancel.setVisibility(View.GONE);
					tvStatus.setText("退款申请");
				}
			}
		}
	}

	private void showPermission() {
		// requestEach emits one Permission per requested name. Granted ones need nothing; both a
		// plain denial and a permanent denial show a toast, about audio for RECORD_AUDIO and about
		// storage for the other two.
		rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE)
				.subscribe(new Action1<Permission>() {
					@Override
					public void call(Permission permission) {
						if (permission.granted) {
							// `permission.name` is granted !
						} else if (permission.shouldShowRequestPermissionRationale) {
							LogUtil.e("hcn_pub_zhuhai", "===" + permission.name);
							if (Manifest.permission.RECORD_AUDIO.equals(permission.name)) {
								Toast.makeText(CCRImageTextInfoActivity.this, "关闭录音权限会影响语音功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(CCRImageTextInfoActivity.this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
							}
							// Denied permission without ask never again
						} else {
							if (Manifest.permission.RECORD_AUDIO.equals(permission.name)) {
								Toast.makeText(CCRImageTextInfoActivity.this, "关闭录音权限会影响语音功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(CCRImageTextInfoActivity.this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
							}

							// Denied permission with ask never again
							// Need to go to the settings
						}
					}
				});
	}


	/** 上传图片 */
	class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ImageUpdataBean> doInBackground(String... param) {
			// Only a non-null path is uploaded; otherwise the task returns null and onPostExecute
			// shows the upload-failed toast.
			if (param[0] != null && param[0] != "") {
				ResultModel<ImageUpdataBean> model = HttpApi.postImage(ImageUpdataBean.class, "https://health-portal.example/hcn-web/upload/", param[0]);
				return model;
			}
			return null;

		}

		@Override
		protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
			if (result != null) {
				if (result.statue == 1) {
					ImageUpdataBean upload = result.data;
					// The returned fileId is sent as an image message through sendText, which is
					// when the row first appears.
					sendText(upload.fileId + "", "image");
				} else {
					showToast("上传失败");
				}
			} else {
				showToast("上传失败");
			}

		}
	}

	/**
	 * Finds the last tips row in the list the adapter returns, removes it and notifies the
	 * adapter; with no tips row, nothing changes.
	 */
	private void clearTip() {
		List<CCRImageTextListVo> list = adapter.getAllList();
		if (list == null) return;
		CCRImageTextListVo delVo = null;
		for (CCRImageTextListVo vo : list) {
			if ("tips".equals(vo.replyContentType)) {
				delVo = vo;
			}
		}

		if (delVo != null) {
			list.remove(delVo);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Counts down one record on tvTimes once per second. After each tick it writes the decremented
	 * value back into that record's expireTime field, which the pay button also reads.
	 */
	private class CountDownRunnable implements Runnable {
		private boolean isCancel = false;
		private CCRRecordBean recordBean;

		public CountDownRunnable(CCRRecordBean recordBean) {
			this.recordBean = recordBean;
		}

		@Override
		public void run() {
			if (recordBean != null) {
				if (!isCancel) {
					long expireTime = recordBean.getExpireTime();
					// isStopCountDown forces the zero path, which hides the timer and stops this
					// runnable for good.
					if (isStopCountDown) {
						expireTime = 0;
					}
					if (expireTime <= 0) {
						tvTimes.setVisibility(View.GONE);
						isCancel = true;
						return;
					}
					tvTimes.setVisibility(View.VISIBLE);
					// For 3725, h = 1, m = 2 and s = 5, shown as 1小时2分5秒后结束; for 125, h = 0, so
					// the hour part is dropped and it shows 2分5秒后结束.
					long h = expireTime / (60 * 60);
					long m = (expireTime % (60 * 60)) / 60;
					long s = expireTime % 60;
					if (h > 0) {
						tvTimes.setText(Html.fromHtml("<font color='#35b46f'>" + h + "</font>小时<font color='#35b46f'>" + m + "</font>分<font color='#35b46f'>" + s + "</font>秒后结束"));
					} else {
						tvTimes.setText(Html.fromHtml("<font color='#35b46f'>" + m + "</font>分<font color='#35b46f'>" + s + "</font>秒后结束"));
					}

					expireTime--;
					this.recordBean.expireTime = expireTime;
					// Reposting on tvTimes keeps every tick on the UI thread. cancel only sets the
					// flag, so a tick already posted still runs once and returns without drawing.
					tvTimes.postDelayed(this, 1000);
				}
			}
		}

		public void cancel() {
			isCancel = true;
		}
	}


	/**
	 * Uploads the recorded file with the stored access token in the X-Access-Token header. On
	 * success, the file id from the response's record object becomes replyContent and SendTask
	 * posts it; on error, the row gets state 2, so tapping its status icon can resend it.
	 */
	private void upLoadVideo(String path, CCRImageTextListVo vo) {
		ArrayMap<String, String> headers = new ArrayMap<>();
		headers.put("X-Access-Token", LocalDataUtil.getInstance().getAccessToken());
		HttpUtils.onUpLoadVideo("upload/", path, headers, new Subscriber<JsonObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				showToast("发送视频失败");
				vo.state = 2;
				adapter.refresh();
			}

			@Override
			public void onNext(JsonObject object) {
				try {
					JSONObject jsonObject = new JSONObject(object.toString());
					JSONObject recordJsonObject = jsonObject.optJSONObject("record");
					String fileId = recordJsonObject.optString("fileId");
					vo.replyContent = fileId;
					sendTask = new SendTask();
					sendTask.execute(vo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

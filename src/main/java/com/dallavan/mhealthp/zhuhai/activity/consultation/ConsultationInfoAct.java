/*
 * Shows one consultation's chat thread, loads it page by page, and lets the user send text, voice
 * and image messages or end the consultation. The bean passed in the launching intent identifies
 * the thread. ChatTask fetches pages of 20 rows into the adapter. Each send first appends a
 * pending row, and SendTask then updates that row by its index. consultRecordId_old and
 * consultRecordId_new are paging cursors shared by the pull handlers, ChatTask and SendTask. The
 * OperateUser fields are taken from the first row of the latest page and are stamped on every
 * outgoing message. A single timer triggers a reload five minutes after the last own message.
 */
package com.dallavan.mhealthp.zhuhai.activity.consultation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.RecordMessageAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.ImageUpdataBean;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationBean;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationEndBean;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationInfoVo;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationListVo;
import com.dallavan.mhealthp.zhuhai.model.photo.PhotoBean;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.MessageVoiceUtils;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.multiphotopicker.MultiPhotoPicker;
import com.hyphenate.util.PathUtil;
import com.jkjc.healthy.view.base.ImageActivity;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

/**
 * Implements HandleAdapter so the voice utility can stop the adapter's playback animation through
 * stopAnim.
 */
public class ConsultationInfoAct extends BaseActivity implements View.OnClickListener,
		MessageVoiceUtils.HandleAdapter {
	private PullToRefreshListView listView;
	private RecordMessageAdapter adapter;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
	 */
	public static ConsultationInfoAct activityInstance;
	private RelativeLayout edittext_layout,rel_end,rel_begin;
	private LinearLayout more, bar_bottom, btnContainer;
	private View buttonSetModeKeyboard;
	private LinearLayout buttonPressToSpeak;
	private View buttonSetModeVoice;
	private PasteEditText mEditTextContent;
	private View buttonSend;
	private ImageView btn_take_photo, btn_picture;
	private Button btnMore;
	private View iv_emoticons_normal;
	private View iv_emoticons_checked;
	private LinearLayout emojiIconContainer;
	private RelativeLayout rel_endtime;
	private TextView tv_endtime;
	private String teamId;
	MessageVoiceUtils mVoiceUtils;
	/**
	 * Id of the oldest loaded row. Pull-down sends it with loadHistory=true. It stays null until
	 * the first successful load.
	 */
	Long consultRecordId_old;
	/**
	 * Id of the newest loaded row. It is updated by newer-page loads and by each successful send,
	 * and pull-up sends it with loadHistory=false.
	 */
	Long consultRecordId_new;
	SendTask sendTask;
	List<ConsultationListVo> messages;
	ConsultationBean consultationBean;
	ChatTask chatTask;
	EndTask endTask;
	/**
	 * The sender identity for outgoing rows and requests. It is null until the first latest-page
	 * load succeeds, so anything sent before then carries nulls.
	 */
	private String OperateUserName;
	private String OperateUserPicture;
	private String OperateUser;
	/**
	 * At most one pending reload is kept: it is cancelled before a new one is scheduled and
	 * whenever a ChatTask starts.
	 */
	MyTimerTask mTimerTask;
	/**
	 * Five minutes in milliseconds (5*60*1000 = 300000). Used as the reload delay and as the age
	 * at which the tip row appears.
	 */
	private final long TIP_TIME=5*60*1000;
	private RxPermissions rxPermissions;
	int phototype;//1相机2相册
	/**
	 * 1 means the caller also passed family and docInfoBean extras, and back navigation then
	 * reopens ConsultationHistoryAct with them.
	 */
	int gotype;
	FamilymenberVo family;



	QuerySignInfoVo.DocInfoBean docInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation_info);
		rxPermissions = new RxPermissions(this);
		// Runtime permission prompts exist only from API 23, so older devices skip the request.
		if(Build.VERSION.SDK_INT>=23){
			showPermission();
		}
		PathUtil.getInstance().initDirs(null,"pub",baseContext);
		activityInstance = this;
		// initIntent must run first because findView, setdata and initAdapter all read
		// consultationBean. initRecord comes after initAdapter because it hands the voice utility
		// to the adapter.
		initIntent();
		findView();
		setdata();
		initAdapter();
		chatTask = new ChatTask();
		// -1 means no cursor, so the server returns the latest page and this load also fills the
		// sender identity.
		chatTask.execute(-1l,true);
		initRecord();
	}

	private void initIntent(){
		// Precondition: the intent must carry extras with a ConsultationBean under this key, or
		// getExtras() returns null and this line throws.
		consultationBean = (ConsultationBean) getIntent().getExtras().getSerializable("consultionbean");
		gotype=getIntent().getIntExtra("gotype",0);
		if(gotype==1){
			family = (FamilymenberVo) getIntent().getExtras().getSerializable("family");
			docInfoBean=(QuerySignInfoVo.DocInfoBean) getIntent().getExtras().getSerializable("docInfoBean");
		}
	}

	@Override
	public void onBackPressed() {
		// Mirrors the action-bar back action in findView; both paths must change together.
		if(gotype==1){
			Bundle bundle=new Bundle();
			bundle.putSerializable("family",family);
			bundle.putSerializable("docInfoBean",docInfoBean);
			IntentHelper.openClass(this,ConsultationHistoryAct.class,bundle);
			finish();
		}else {
			Intent intent = new Intent();
			// Broadcast so any receiver registered for this action can refresh before this screen
			// closes.
			intent.setAction("com.dallavan.mhealthp.zhuhai.activity.consultation.refresh");
			sendBroadcast(intent);
			super.onBackPressed();
		}
	}

	/**
	 * 控件初始化
	 */
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("咨询详情");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				if(gotype==1){
					Bundle bundle=new Bundle();
					bundle.putSerializable("family",family);
					bundle.putSerializable("docInfoBean",docInfoBean);
					IntentHelper.openClass(ConsultationInfoAct.this, ConsultationHistoryAct.class,bundle);
					finish();
				}else {
					Intent intent = new Intent();
					intent.setAction("com.dallavan.mhealthp.zhuhai.activity.consultation.refresh");
					sendBroadcast(intent);
					back();
				}
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		// The end-consultation action is added only for status 01 or 02. Any other status gets no
		// such button.
		if("01".equals(consultationBean.status)||"02".equals(consultationBean.status)){
			actionBar.setRefreshTextView("结束咨询", new BsoftActionBar.Action() {
				@Override
				public void performAction(View view) {
					MobclickAgent.onEvent(mContext,"kInteractionEndJMKey");
					showDialogConsulation("结束此次咨询？", "确定已得到回复结束此次咨询", "确定", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							endTask = new EndTask();
							// A new EndTask per tap, since an AsyncTask instance can run only
							// once.
							endTask.execute();
						}
					}, null);
				}

				@Override
				public int getDrawable() {
					return 0;
				}
			});
		}
		listView = (PullToRefreshListView) getView(R.id.list);
		// BOTH enables pull-down (older rows) and pull-up (newer rows), wired in initAdapter.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		rel_end= (RelativeLayout) getView(R.id.rel_end);
		rel_begin= (RelativeLayout) getView(R.id.rel_begin);
		rel_endtime= (RelativeLayout) getView(R.id.rel_endtime);
		bar_bottom= (LinearLayout) getView(R.id.bar_bottom);
		tv_endtime= (TextView) getView(R.id.tv_endtime);

		mEditTextContent = (PasteEditText) getView(R.id.et_sendmessage);
		edittext_layout = (RelativeLayout) getView(R.id.edittext_layout);
		buttonSetModeVoice = getView(R.id.btn_set_mode_voice);
		buttonSetModeKeyboard = getView(R.id.btn_set_mode_keyboard);
		buttonPressToSpeak = (LinearLayout) getView(R.id.btn_press_to_speak);
		btnContainer = (LinearLayout) getView(R.id.ll_btn_container);
		buttonSend = getView(R.id.btn_send);
		btnMore = (Button) getView(R.id.btn_more);
		btn_take_photo = (ImageView) getView(R.id.btn_take_photo);
		btn_picture = (ImageView) getView(R.id.btn_picture);
		iv_emoticons_normal = getView(R.id.iv_emoticons_normal);
		iv_emoticons_checked = getView(R.id.iv_emoticons_checked);
		addClickEffect(buttonSetModeVoice);
		addClickEffect(buttonSetModeKeyboard);
		addClickEffect(btnMore);
		addClickEffect(btn_take_photo);
		addClickEffect(btn_picture);
		more = (LinearLayout) getView(R.id.more);
		emojiIconContainer=(LinearLayout) findViewById(R.id.ll_face_container);

		edittext_layout
				.setBackgroundResource(R.drawable.edit_bg_normal);
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edittext_layout
							.setBackgroundResource(R.drawable.edit_bg_active);
				} else {
					edittext_layout
							.setBackgroundResource(R.drawable.edit_bg_normal);
				}
			}
		});

		mEditTextContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edittext_layout
						.setBackgroundResource(R.drawable.edit_bg_active);
				more.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
			}
		});


		// Shows the send button only while the box has text. Clearing it, as sendText does, brings
		// the more button back.
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if (!TextUtils.isEmpty(s)) {
					btnMore.setVisibility(View.GONE);
					buttonSend.setVisibility(View.VISIBLE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
					buttonSend.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after){

			}

			public void afterTextChanged(Editable s){
			}
		});
	}


	private void setdata() {
		// Status 08 gets the ended layout: the input bar is hidden and the end time and the name
		// of whoever ended it are shown.
		if("08".equals(consultationBean.status)){
			rel_begin.setVisibility(View.GONE);
			bar_bottom.setVisibility(View.GONE);
			rel_end.setVisibility(View.VISIBLE);
			rel_endtime.setVisibility(View.VISIBLE);
			tv_endtime.setText(consultationBean.endTime+" "+consultationBean.endUserName+"结束此次咨询");
		}else {
			rel_begin.setVisibility(View.VISIBLE);
			bar_bottom.setVisibility(View.VISIBLE);
			rel_end.setVisibility(View.GONE);
			rel_endtime.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置adapter
	 */
	protected void initAdapter() {
		// The adapter starts with no rows; ChatTask fills it.
		adapter = new RecordMessageAdapter(this,null,consultationBean,gotype);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				chatTask = new ChatTask();
				// If consultRecordId_old is still null, ChatTask maps it to -1 and this acts as an
				// initial load.
				chatTask.execute(consultRecordId_old,true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				chatTask = new ChatTask();
				chatTask.execute(consultRecordId_new,false);
			}
		});
		listView.setOnScrollListener(new ListScrollListener());
		adapter.refreshSelectLast();
		// Returning false lets the list still scroll after hiding the keyboard and panels.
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
		adapter.setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View view, Object item, final int position) {
				final ConsultationListVo bean = (ConsultationListVo) adapter.getItem(position);
				if (view.getId() == R.id.msg_status) { //点击重发
					showDialog(null, "确定重发该信息?", "确定", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Marks the row pending (1) again before resending. Text rows (01) are
							// always resent; voice (02) and image (03) rows are resent only when
							// they carry a file name.
							bean.state = 1;
							if("03".equals(bean.getContentType())||"02".equals(bean.getContentType())){
								if(!StringUtil.isEmpty(bean.getVoiceImageFile())) {
									sendTask = new SendTask();
									sendTask.execute(bean, position);
								}
							}else if("01".equals(bean.getContentType())){
								sendTask = new SendTask();
								sendTask.execute(bean, position);
							}
							adapter.refreshSeekTo(position);
						}
					}, null);
				} else {
					// Any part other than the status icon opens the row's file in the image
					// viewer.
					showImage(view, ((ConsultationListVo) item).getVoiceImageFile());
				}
			}
		});
	}

	private void initRecord() {
		// The chat name is the service record id as a string.
		mVoiceUtils = new MessageVoiceUtils(this)
				.setChatName(""+consultationBean.serviceRecordId)
				.setRecordListener(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// obj carries the recorded file name and what the duration, as the log
						// line shows.
						final String recordName = msg.obj.toString();
						LogCat.w("录音文件="+recordName+"时长="+msg.what);
						ConsultationListVo bean = new ConsultationListVo();
						bean.setServiceRecordId(consultationBean.serviceRecordId);
						bean.setContentType("02");
						bean.setVoiceImageFile(recordName);
						bean.setOperaterType("041");
						bean.setOperateUserName(OperateUserName);
						bean.setOperateUserPicture(OperateUserPicture);
						bean.setOperateUser(OperateUser);
						bean.setOperateTime(TimeUtil.getNowDay1());
						bean.setTargetType("031");
						bean.setTargetUser(consultationBean.targetId);
						bean.setState(1);
						// The row is appended as pending before upload so it shows at once. Its
						// index is captured right after the append, and SendTask later finds the
						// row by that index.
						adapter.addItem(bean);
						final int pos = adapter.getCount() - 1;
						adapter.refreshSelectLast();
						uploadAudio(bean, pos);
						return false;
					}
				}).build();
		adapter.setVoiceUtils(mVoiceUtils);
	}

	public void uploadAudio(ConsultationListVo messageVo, final int position){
		mVoiceUtils.uploadAudio(messageVo, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				// what==1 means the upload succeeded and obj holds the updated row, which is then
				// saved as a chat record. Otherwise the list is only redrawn.
				if(message.what==1){
					ConsultationListVo bean= (ConsultationListVo) message.obj;
					sendTask = new SendTask();
					sendTask.execute(bean, position);
				}else {
					adapter.refresh();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_send) {// 点击发送按钮(发文字和表情)
			MobclickAgent.onEvent(mContext,"kInteractionHandInJMKey");
			String s = mEditTextContent.getText().toString();
			// sendText ignores an empty string, so tapping send with no text does nothing.
			sendText(s,"01");

		} else if (i == R.id.btn_take_photo) {// 点击照相图标
			MobclickAgent.onEvent(mContext,"kInteractionPictureJMKey");
			phototype=1;
			rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
				@Override
				public void call(Boolean granted) {
					if (granted) {
						String imagePath= PhotoPicker.mkdir("dalroro/.temp/images");
						if(TextUtils.isEmpty(imagePath)) {
							showToast("无法保存照片，请检查SD卡是否挂载");
							return;
						}
						// A timestamp-based file name, so each capture gets a new file in the temp
						// directory.
						String imageName = DateFormatUtils.formatDate(System.currentTimeMillis(),"yyyyMMddHHmms") + ".jpeg";
						PhotoPicker.openCameraPicker(ConsultationInfoAct.this, imagePath, imageName);
					}else {
						Toast.makeText(ConsultationInfoAct.this, "关闭相机权限会影响照相，相册功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (i == R.id.btn_picture) {
			MobclickAgent.onEvent(mContext,"kInteractionPictureJMKey");
			phototype=2;
			// The album picker opens in both branches; a denied camera permission only adds a
			// toast.
			rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
				@Override
				public void call(Boolean granted) {
					if (granted) {
						MultiPhotoPicker.getInstance((Activity) baseContext).openMultiPhotoPicker("照片",4);
					}else{
						Toast.makeText(ConsultationInfoAct.this, "关闭相机权限会影响照相，相册功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
						MultiPhotoPicker.getInstance((Activity) baseContext).openMultiPhotoPicker("照片",4);
					}
				}
			});
		} else if (i == R.id.btn_set_mode_voice) {
			MobclickAgent.onEvent(mContext,"kInteractionVoiceJMKey");
			setModeVoice(v);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4099 and 4098 both resolve a single picked image, make a thumbnail and upload it. 4099
		// does not check resultCode, so only an empty thumbnail path stops it.
		if (requestCode == 4099) {
			String imgPath = PhotoPicker.getPickerImagePath(this,requestCode,data);
			String imageUrl=ImageUtils.getThumbnails(imgPath,"",1);
			if(TextUtils.isEmpty(imageUrl)) return;
			new UploadImage().execute(imageUrl);
		}else if (requestCode == 4098 && resultCode == RESULT_OK) {
			String imgPath = PhotoPicker.getPickerImagePath(this,requestCode,data);
			String imageUrl=ImageUtils.getThumbnails(imgPath,"",1);
			if(TextUtils.isEmpty(imageUrl)) return;
			new UploadImage().execute(imageUrl);

		}else if(requestCode == 4137 && resultCode == RESULT_OK){
			// The picker returns the selection as a serializable list under selectedPhoto; a null
			// or empty list ends with a toast.
			List<PhotoBean> photos = (List<PhotoBean>)data.getSerializableExtra("selectedPhoto");
			if(photos==null||photos.size()==0){
				showToast(getString(R.string.add_new_photo_failed));
				return;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decoding reads the size without loading pixels. outWidth<=0 means the
			// file could not be decoded, so it is skipped.
			options.inJustDecodeBounds=true;
			for(PhotoBean photoBean:photos){
				BitmapFactory.decodeFile(photoBean.imagePath,options);
				if(options.outWidth<=0){
					continue;
				}
				// Flag 1 only when the image fits the screen in both dimensions. For example, on a
				// 1080x1920 screen an 800x600 photo gets 1 and a 4000x3000 photo gets 0.
				int flag=options.outHeight<=getScreenHeight(baseContext)&&options.outWidth<=getScreenWidth(baseContext) ? 1 : 0;
				photoBean.imagePath=ImageUtils.getThumbnails(photoBean.imagePath,"",flag);
				// Each photo uploads in its own task, so messages are sent in the order uploads
				// finish, not the selection order.
				new UploadImage().execute(photoBean.imagePath);
			}
		}
	}

/**
 * 消息发送
 */
	public void sendText(String message,String type) {
		// An empty message does nothing. Type 01 stores the text as content; any other type stores
		// the string as the file reference, which for images is the uploaded file id.
		if (message.length() > 0) {
			ConsultationListVo bean = new ConsultationListVo();
			bean.setServiceRecordId(consultationBean.serviceRecordId);
			bean.setContentType(type);
			if("01".equals(type)){
                bean.setContent(message);
			}else {
				bean.setVoiceImageFile(message);
			}
			bean.setOperaterType("041");
			bean.setOperateUserName(OperateUserName);
			bean.setOperateUserPicture(OperateUserPicture);
			bean.setOperateUser(OperateUser);
			bean.setOperateTime(TimeUtil.getNowDay1());
			bean.setTargetType("031");
			bean.setTargetUser(consultationBean.targetId);
			// State 1 marks a pending row. SendTask sets 0 on success and 2 on failure.
			bean.setState(1);
			adapter.addItem(bean);
			// SendTask updates the row at this index, so it must be taken after addItem appends
			// it.
			final int pos = adapter.getCount() - 1;
			adapter.refreshSelectLast();
			mEditTextContent.setText("");

			sendTask = new SendTask();
			sendTask.execute(bean,pos);
		}
	}

	/**
	 * 显示大图
	 */
	public void showImage(View view ,String file) {
		Intent intent = new Intent(baseContext,  ImageActivity.class);
		// The viewer gets the upload base address followed by the file name.
		intent.putExtra("key1","https://files.example/upload/"+file);
		intent.putExtra("key3", 0);
		startActivity(intent);
	}

	/**
	 * 显示语音图标按钮
	 */
	public void setModeVoice(View view) {
		// Voice mode: hides the text box and keyboard, shows the press-to-speak bar and the
		// keyboard toggle, and hides the clicked toggle itself.
		hiddenKeybord();
		edittext_layout.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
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
	public void setModeKeyboard(View view) {
		edittext_layout.setVisibility(View.VISIBLE);
		more.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		buttonSetModeVoice.setVisibility(View.VISIBLE);
		mEditTextContent.requestFocus();
		buttonPressToSpeak.setVisibility(View.GONE);
		// The send/more swap mirrors the TextWatcher so a box that already has text shows send at
		// once.
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			btnMore.setVisibility(View.VISIBLE);
			buttonSend.setVisibility(View.GONE);
		} else {
			btnMore.setVisibility(View.GONE);
			buttonSend.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 切换更多面板
	 */
	public void toggleMore(View view) {
		// From hidden, opens the panel with the button grid. From the emoji grid, switches back to
		// the button grid. Otherwise it hides the panel.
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

	public void editClick(View view) {
		// Jumps to the last row so the newest messages stay in view while typing.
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
		// Clears the static handle so nothing reaches a destroyed activity through it, and stops
		// any voice playback.
		activityInstance = null;
		mVoiceUtils.stopPlay();
	}

	@Override
	public void stopAnim() {
		adapter.stopAnmin();
	}
	private void openkeybord(){
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so it hides the keyboard if it is already
		// shown.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 获取相关ListView
	 */
	public PullToRefreshListView getListView() {
		return listView;
	}

	public static boolean isEmpty(List<?> lists) {
		return (lists == null || lists.size() == 0);
	}

	/**
	 * 申请录音和存储权限
	 */
	private  void showPermission(){
		// requestEach emits one Permission per name. Granted ones need nothing. Rationale and
		// permanently-denied cases show the same toast per permission; only the rationale case
		// also logs.
		rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Permission>() {
			@Override
			public void call(Permission permission) {
				if (permission.granted) {

				}else if(permission.shouldShowRequestPermissionRationale){
					LogUtil.e("hcn_pub_zhuhai","==="+permission.name);
					if(Manifest.permission.RECORD_AUDIO.equals(permission.name)) {
						Toast.makeText(ConsultationInfoAct.this, "关闭录音权限会影响语音功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(ConsultationInfoAct.this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(Manifest.permission.RECORD_AUDIO.equals(permission.name)) {
						Toast.makeText(ConsultationInfoAct.this, "关闭录音权限会影响语音功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(ConsultationInfoAct.this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
/**
 * 定义消息发送异步任务
 */
	private class SendTask extends AsyncTask<Object, Void, ResultModel<ConsultationListVo>> {
		/**
		 * Written in doInBackground and read in onPostExecute to find the row to update.
		 */
		int position;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected ResultModel<ConsultationListVo> doInBackground(Object... params) {
			// Params must be the row followed by its boxed int index, as every caller passes them.
			ConsultationListVo bean= (ConsultationListVo) params[0];
			position= (int) params[1];
			List<Object> list = new ArrayList<Object>();
			Map<String, Object> map = new HashMap<String, Object>();
			if("01".equals(bean.getContentType())) {
				try {
					// Text is trimmed, newlines are removed, and the result is URL-encoded as
					// UTF-8. Java always supports UTF-8, so the catch should not run in practice.
					map.put("content", URLEncoder.encode(bean.getContent().trim().replaceAll("\n",""), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else {
				// Strips the upload base address so only the file reference is sent.
				map.put("voiceImageFile", bean.getVoiceImageFile().replace("https://files.example/upload/",""));
			}
			map.put("contentType", bean.getContentType());
			map.put("operateUser", OperateUser);
			map.put("operaterType", "041");
			map.put("operateUserName", OperateUserName);
			map.put("serviceRecordId", consultationBean.serviceRecordId);
			map.put("targetType", "031");
			map.put("targetUser", consultationBean.targetId);
			list.add(map);
			// The service takes its arguments as a list, so the single map is wrapped in one.
			return HttpApi2.parserData(ConsultationListVo.class, "*.jsonRequest",
					"pcn.imChatService", "saveChatRecord", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ConsultationListVo> result) {
			super.onPostExecute(result);
			// The row is fetched by the index saved at send time.
			ConsultationListVo bean= (ConsultationListVo) adapter.getItem(position);
			if (result != null) {
				if(result.statue==1){
					ConsultationListVo data=result.data;
					if (data!=null) {
						// On success the server's record id becomes the newest cursor, the row
						// turns sent (0), and the server's time replaces the local one.
						consultRecordId_new=data.consultRecordId;
						bean.setConsultRecordId(data.consultRecordId);
						bean.state=0;
						bean.setOperateTime(data.operateTime);
						// A new message removes the inactivity tip and restarts the five-minute
						// reload countdown.
						clearTip();
						if(mTimerTask!=null){
							mTimerTask.cancel();
						}
						Timer timer=new Timer();
						mTimerTask=new MyTimerTask();
						timer.schedule(mTimerTask, TIP_TIME);
					}else {
						showToast("留言发送失败~");
						// Any failure, including a missing payload, marks the row 2 so it can be
						// resent from its status icon.
						bean.state=2;
					}
				}else {
					showToast("留言发送失败~");
					bean.state=2;
				}
			}else {
				Toast.makeText(baseContext,"请求失败", Toast.LENGTH_SHORT).show();
				bean.state=2;
			}
			adapter.refresh();
		}

	}
	/**
	 * 清除提示消息
	 */
	private void clearTip() {
		// Removes only the last row whose operator type is 051, which is the kind of tip row that
		// ChatTask appends.
		List<ConsultationListVo> msg=adapter.getAllList();
		if (msg==null) {
			return;
		}
		ConsultationListVo rm=null;
		for (ConsultationListVo bean : msg) {
			if ("051".equals(bean.getOperaterType())) {
				rm=bean;
			}
		}
		if (rm!=null) {
			msg.remove(rm);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Runs on a Timer thread, so it posts to the handler instead of starting ChatTask itself.
	 * AsyncTask must be started on the main thread.
	 */
	class MyTimerTask extends TimerTask{
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	// 定时重新拉取聊天记录
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				chatTask = new ChatTask();
				chatTask.execute(-1l,true);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 结束咨询
	 */
	private class EndTask extends AsyncTask<String, Void, ResultModel<ConsultationEndBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays up until onPostExecute closes it, blocking further taps while
			// ending.
			showLoadingDialog();
		}

		protected ResultModel<ConsultationEndBean> doInBackground(String... params) {
			List<Object> list = new ArrayList<Object>();
			Map<String, Object> map = new HashMap<String, Object>();
			// The service record id goes as eId and the current user as mpiId.
			map.put("eId",consultationBean.serviceRecordId);
			map.put("mpiId", OperateUser);
			list.add(map);
			return HttpApi2.parserData(ConsultationEndBean.class, "*.jsonRequest",
					"pcn.imChatService", "endChatService", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ConsultationEndBean> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			ConsultationEndBean data=result!=null?result.data:null;
			if (result != null) {
				// On success the ended layout is shown, the end action is hidden, and the refresh
				// broadcast is sent. The ender's name shown is this user's.
				if(result.statue==1){
					actionBar.actionShow(false);
					rel_begin.setVisibility(View.GONE);
					bar_bottom.setVisibility(View.GONE);
					rel_end.setVisibility(View.VISIBLE);
					rel_endtime.setVisibility(View.VISIBLE);
					tv_endtime.setText(data.endTime+" "+OperateUserName+"结束此次咨询");
					Intent intent = new Intent();
					intent.setAction("com.dallavan.mhealthp.zhuhai.activity.consultation.refresh");
					sendBroadcast(intent);
				}else {
					result.showToast(baseContext);
				}
			}else {
				Toast.makeText(baseContext,"结束咨询失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 上传图片
	 */
	class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
			// A null path returns null, which onPostExecute reports as an upload failure.
			if(params[0]!=null&&params[0]!="") {
				return HttpApi.postImage(ImageUpdataBean.class, "https://files.example/upload/", params[0]);
			}else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
			if (result != null) {
				if(result.statue==1) {
					ImageUpdataBean bean = result.data;
					// The returned file id is sent as an image message (type 03), following the
					// same pending-row path as text.
					sendText(bean.fileId+"","03");
				}else {
					showToast("上传失败");
				}
			}else {
				showToast("上传失败");
			}
		}
	}
	private class ChatTask extends AsyncTask<Object, Void, ResultModel<ConsultationInfoVo>> {
		/**
		 * Both fields are set in doInBackground so onPostExecute knows which kind of load
		 * finished.
		 */
		Long consultRecordId;
		boolean loadHistory;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancels any pending reload so a timer cannot start another ChatTask while this one
			// runs.
			if(mTimerTask!=null){
				mTimerTask.cancel();
			}
		}

		protected ResultModel<ConsultationInfoVo> doInBackground(Object... params) {
			// A null cursor (before the first load) becomes -1, the initial-load marker.
			consultRecordId= params[0]==null ? -1l : (Long) params[0];
			loadHistory= (boolean) params[1];
			List<Object> list = new ArrayList<Object>();
			Map<String, Object> map = new HashMap<String, Object>();
			// With -1 no cursor is sent and the server returns the latest page. Otherwise the
			// cursor and the direction are sent.
			if(consultRecordId!=-1) {
				map.put("consultRecordId",consultRecordId);
				map.put("loadHistory",loadHistory);
			}
			map.put("serviceRecordId",consultationBean.serviceRecordId);
			map.put("pageSize",20);
			list.add(map);
			return HttpApi2.parserData(ConsultationInfoVo.class, "*.jsonRequest",
					"pcn.imChatService", "qryChatRecordData", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ConsultationInfoVo> result) {
			super.onPostExecute(result);
			// Called first so the pull spinner stops on every outcome, including errors.
			listView.onRefreshComplete();
			if (result != null) {
				if(result.statue==1){
					teamId = result.data.extData.teamId;
					messages = result.data.rows;
					if(!isEmpty(messages)){
						if(consultRecordId!=-1){
							// Older page: its first row becomes the new oldest cursor and the rows
							// go to the top. Newer page: its last row becomes the newest cursor
							// and the rows go to the bottom.
							if(loadHistory) {
								consultRecordId_old=messages.get(0).consultRecordId;
								adapter.insertItems(messages, 0);
								adapter.refreshSeekTo(0);
							}else {
								consultRecordId_new = messages.get(messages.size() - 1).consultRecordId;
								adapter.insertItems(messages, adapter.getCount());
								adapter.refreshSeekTo(adapter.getCount());
							}
						}else {
							// The oldest cursor is set only once, so timer reloads of the latest
							// page do not move it forward past rows already loaded.
							if (consultRecordId_old==null) {
								consultRecordId_old=messages.get(0).consultRecordId;
							}
							consultRecordId_new = messages.get(messages.size() - 1).consultRecordId;
							// The timer reload asks for the latest page again: rows already shown
							// keep their place and only the others are appended.
							List<ConsultationListVo> fresh=new ArrayList<ConsultationListVo>(messages);
							List<ConsultationListVo> shown=adapter.getAllList();
							if (shown!=null) {
								for (ConsultationListVo row : shown) {
									for (int i=fresh.size()-1; i>=0; i--) {
										// Example: shown ids 10, 11 and 12 with fetched ids 11, 12
										// and 13 leave only 13 to append. Shown rows with no id,
										// such as pending sends or the tip row, never match.
										if (row.consultRecordId!=null && row.consultRecordId.equals(fresh.get(i).consultRecordId)) {
											fresh.remove(i);
										}
									}
								}
							}
							adapter.addItems(fresh);
							adapter.refreshSeekTo(adapter.getCount());
							// If the first row was written by the 041 side, its operate fields are
							// used; otherwise its target fields are used. Either way the identity
							// is that of the 041-side party.
							if("041".equals(messages.get(0).operaterType)){
								OperateUser=messages.get(0).operateUser;
								OperateUserName=messages.get(0).operateUserName;
								OperateUserPicture=messages.get(0).operateUserPicture;
							}else {
								OperateUser=messages.get(0).targetUser;
								OperateUserName=messages.get(0).targetUserName;
								OperateUserPicture=messages.get(0).targetUserPicture;
							}
						}
						// The last row of whichever page arrived decides the tip. If it is from
						// the 041 side and older than five minutes, a 051 tip row is appended;
						// otherwise a reload is scheduled for the remaining time.
						if(messages.size()>0){
							ConsultationListVo lastItem = messages.get(messages.size() - 1);
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							if(lastItem!=null ) {
								try {
									if(!StringUtils.isEmpty(lastItem.getOperateTime())) {
										Date dt = formatter.parse(lastItem.getOperateTime());
										long t = System.currentTimeMillis() - dt.getTime();
										if (lastItem.getOperaterType().equals("041")) {
											if (t > TIP_TIME) {
												ConsultationListVo bean=new ConsultationListVo();
												bean.setContentType("01");
												bean.setOperaterType("051");
												adapter.addItem(bean);
											} else {
												if(mTimerTask!=null){
													mTimerTask.cancel();
												}
												Timer timer=new Timer();
												mTimerTask=new MyTimerTask();
												// For example, a message sent 2 minutes ago gives t
												// = 120000, so the reload fires after 300000 -
												// 120000 = 180000 ms.
												timer.schedule(mTimerTask, TIP_TIME - t);
											}
										}
									}
								} catch (ParseException e) {
									// A time not in yyyy-MM-dd HH:mm:ss form skips both the tip
									// and the timer.
									e.printStackTrace();
								}
							}
						}
					}else {
						// An empty page on any kind of load shows this toast and changes no
						// cursor.
						showToast("没有更多咨询记录");
					}
				}else {
					// A non-1 status shows the server's own message through the result.
					result.showToast(baseContext);
				}
			}else {
				Toast.makeText(baseContext,"请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 自定义滚动监听
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			// Hides the keyboard only when the user starts dragging, not during programmatic or
			// fling scrolls.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				hiddenKeybord();
			}
		}
		@Override
		public void onScroll(AbsListView absListView, int i, int i2, int i3) {
		}
	}
}

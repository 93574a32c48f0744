/*
 * Adapts a list of consultation messages into chat rows, one of eight row layouts per item, chosen
 * from the item's content type and operator type, with the consultation's opening record shown as
 * a header row with patient info and up to four thumbnails. getView asks getItemViewType for the
 * row kind, inflates the matching layout only when no view is recycled, then fills in the content,
 * the send-state indicators and the shared avatar, name and time fields. Tapping a thumbnail opens
 * a full-size viewer over the URL list kept in the adapter. Tapping a voice row marks it as the
 * only playing item, then plays a cached recording or downloads it on a worker thread first.
 * Refresh and list-scroll requests are queued on a Handler so they run in order on the thread that
 * built the adapter.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.utils.ViewHolder;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.consultation.ConsultationInfoAct;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationBean;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationListVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.MessageVoiceUtils;
import com.hyphenate.util.PathUtil;
import com.jkjc.healthy.view.base.ImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 会诊消息
 */
public class RecordMessageAdapter extends ALDBaseAdapter<ConsultationListVo> implements View.OnClickListener {


	/**
	 * 发送文本
	 */
	public static final int TYPE_TXT_SEND = 0;
	/**
	 * 接收文本
	 */
	public static final int TYPE_TXT_RECE = 1;
	/**
	 * 发送图片
	 */
	public static final int TYPE_IMAGE_SEND = 2;
	/**
	 * 接收图片
	 */
	public static final int TYPE_IMAGE_RECE = 3;
	/**
	 * 发送语音消息
	 */
	public static final int TYPE_VOICE_SEND = 4;
	/**
	 * 接收语音消息
	 */
	public static final int TYPE_VOICE_RECT = 5;

	/**
	 * 第一条消息
	 */
	public static final int TYPE_TXT_SEND2 = 6;

	/**
	 * 消息提醒
	 */
	public static final int TYPE_TIP = 7;

	/**
	 * Supplies the patient sex and age for the header row, and its refRecordId marks which item is
	 * the header; it must be non-null before any row is bound.
	 */
	private ConsultationBean consultationBean;//会诊信息详细

	/**
	 * Replaced in the constructor by a third of the screen width, e.g. 1080 px wide gives 360; 210
	 * only holds until then.
	 */
	private int MaxWidth = 210;
	/**
	 * Shared by all rows: each call to setImage clears it and refills it with the current header
	 * item's picture URLs, and onClick passes the whole list to the viewer.
	 */
	List<String> urls = new ArrayList<>();//保存图片url用于大图查看
	private Activity activity;
	/**
	 * Must be set through setVoiceUtils before any voice row is tapped, since downloadFile calls
	 * it without a null check.
	 */
	private MessageVoiceUtils mVoiceUtils;

	public void setVoiceUtils(MessageVoiceUtils mVoiceUtils) {
		this.mVoiceUtils = mVoiceUtils;
	}


	/**
	 * When 1, position 0 is always drawn as the header row, whatever the item's record id.
	 */
	private int gotype;

	/**
	 * Integer division, so a 1080 px wide screen gives 360.
	 */
	private void getMaxWidth(Activity activity) {
		MaxWidth = getScreenWidth(activity)/3;
	}


	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException; the width is
	 * the default display's width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
				dm);
		return dm.widthPixels;
	}

	/**
	 * Casts the context to Activity, so creating the adapter from any other context fails here.
	 */
	public RecordMessageAdapter(Context context, List<ConsultationListVo> list, ConsultationBean consultationBean, int gotype) {
		super(context, list);
		activity = (Activity) context;
		this.consultationBean = consultationBean;
		this.gotype = gotype;
		getMaxWidth(activity);
	}

	/**
	 * Must be at least the number of distinct values getItemViewType can return (0 to 7), or
	 * recycled views could be handed to rows of another layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 8;
	}

	//分类返回消息类型
	@Override
	public int getItemViewType(int position) {
		// The header check runs first, so the opening record becomes TYPE_TXT_SEND2 whatever its
		// content type; it throws if consultationBean.refRecordId is null.
		ConsultationListVo bean = getItem(position);

		if (consultationBean.refRecordId.equals(bean.consultRecordId) || (gotype == 1 && position == 0)) {//第一条消息
			return TYPE_TXT_SEND2;
		}

		// Only operator type "041" counts as sent; e.g. a picture item with operator "031" falls
		// to the else branch and is drawn as TYPE_IMAGE_RECE.
		if ("01".equals(bean.getContentType())) {//文本
			if ("041".equals(bean.getOperaterType())) {//发出去的消息
				return TYPE_TXT_SEND;
			} else if ("031".equals(bean.getOperaterType())) {//收到的消息
				return TYPE_TXT_RECE;
			} else {
				return TYPE_TIP;
			}
		} else if ("03".equals(bean.getContentType())) {//图片
			if ("041".equals(bean.getOperaterType())) {
				return TYPE_IMAGE_SEND;
			} else {
				return TYPE_IMAGE_RECE;
			}
		} else if ("02".equals(bean.getContentType())) {//语音
			if ("041".equals(bean.getOperaterType())) {
				return TYPE_VOICE_SEND;
			} else {
				return TYPE_VOICE_RECT;
			}
		}

		// Any unrecognized content type is drawn with the received-picture layout.
		return TYPE_IMAGE_RECE;
	}

	/**
	 * Each branch inflates its layout only when convertView is null; reuse works because ListView
	 * recycles views per view type, so a recycled view always carries the same layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsultationListVo bean = getItem(position);
		int type = getItemViewType(position);

		// Content is URL-decoded as UTF-8; if decoding fails the text view keeps whatever a
		// recycled row showed before.
		if (type == TYPE_TXT_SEND2) {//病历首页消息
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_theme_message, parent, false);
			}
			TextView content = (TextView) ViewHolder.get(convertView, R.id.tv_chatcontent);
			try {
				content.setText(URLDecoder.decode(bean.getContent(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			TextView tv_info = (TextView) ViewHolder.get(convertView, R.id.tv_info);
			// The info line is hidden only when both sex and date of birth are empty; if just one
			// is present it still shows both getter results.
			if (StringUtil.isEmpty(consultationBean.sex) && StringUtil.isEmpty(consultationBean.dob)) {
				tv_info.setVisibility(View.GONE);
			} else {
				tv_info.setVisibility(View.VISIBLE);
				tv_info.setText(consultationBean.getSex() + "  " + consultationBean.getAge() + "岁");
			}
			setImage(convertView, bean);

			MessageCommons(position, convertView, bean, R.drawable.avatar_none);
		} else if (type == TYPE_TXT_SEND) {//医生发送的消息
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_sent_message, parent, false);
			}
			ProgressBar pb_sending = (ProgressBar) ViewHolder.get(convertView, R.id.progressBar);
			ImageView iv_msg_status = (ImageView) ViewHolder.get(convertView, R.id.msg_status);
			// State 0 hides both indicators, 1 shows the sending spinner, 2 shows the
			// failed-status icon; any other value leaves them as the recycled row left them.
			switch (bean.state) {
				case 0:
					pb_sending.setVisibility(View.GONE);
					iv_msg_status.setVisibility(View.GONE);
					break;
				case 1:
					pb_sending.setVisibility(View.VISIBLE);
					iv_msg_status.setVisibility(View.GONE);
					break;
				case 2:
					pb_sending.setVisibility(View.GONE);
					iv_msg_status.setVisibility(View.VISIBLE);
					break;
			}

			TextView content = (TextView) ViewHolder.get(convertView, R.id.tv_chatcontent);
			try {
				content.setText(URLDecoder.decode(bean.getContent(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			MessageCommons(position, convertView, bean, R.drawable.avatar_none);
			setOnClick(iv_msg_status, bean, position);
		} else if (type == TYPE_TXT_RECE) {//接收到患者的文本消息
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_received_message, parent, false);
			}
			TextView content = (TextView) ViewHolder.get(convertView, R.id.tv_chatcontent);

			try {
				content.setText(URLDecoder.decode(bean.getContent(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			MessageCommons(position, convertView, bean, R.drawable.avatar_none_doctor);
		} else if (type == TYPE_IMAGE_SEND) {//医生发送的图片
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_sent_picture, parent, false);
			}
			ProgressBar pb_sending = (ProgressBar) ViewHolder.get(convertView, R.id.progressBar);
			// The percentage view is always hidden for sent pictures, and the spinner is driven by
			// the state switch below.
			View loadingView = ViewHolder.get(convertView, R.id.percentage);
			loadingView.setVisibility(View.GONE);

			ImageView iv_msg_status = (ImageView) ViewHolder.get(convertView, R.id.msg_status);

			switch (bean.state) {
				case 0:
					pb_sending.setVisibility(View.GONE);
					iv_msg_status.setVisibility(View.GONE);
					break;
				case 1:
					pb_sending.setVisibility(View.VISIBLE);
					iv_msg_status.setVisibility(View.GONE);
					break;
				case 2:
					pb_sending.setVisibility(View.GONE);
					iv_msg_status.setVisibility(View.VISIBLE);
					break;
			}

			ImageView iv = (ImageView) ViewHolder.get(convertView, R.id.iv_image);
			// The image is loaded from the upload directory by the item's file id, with a default
			// image shown until or unless it loads.
			BitmapUtil.showNetWorkImage(mContext,iv,"https://wx.health-portal.example/hcn-web/upload/" + bean.getVoiceImageFile(),R.drawable.ic_default_img);
			MessageCommons(position, convertView, bean, R.drawable.avatar_none);
			//网络失败后处理
			setOnClick(iv_msg_status, bean, position);
			setOnClick(iv, bean, position);
		} else if (type == TYPE_IMAGE_RECE) {//接收到患者的图片消息
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_received_picture, parent, false);
			}
			View loadingView = ViewHolder.get(convertView, R.id.ll_loading);
			loadingView.setVisibility(View.GONE);

			ImageView iv = (ImageView) ViewHolder.get(convertView, R.id.iv_image);
			BitmapUtil.showNetWorkImage(mContext,iv,"https://wx.health-portal.example/hcn-web/upload/" + bean.getVoiceImageFile(),R.drawable.ic_default_img);
			MessageCommons(position, convertView, bean, R.drawable.avatar_none_doctor);
			//图片点击处理，放大点击的图片
			setOnClick(iv, bean, position);
		} else if (type == TYPE_VOICE_SEND) {//患者或医生发送的语音消息
			if (convertView==null){
				convertView = mInflater.inflate(R.layout.layout_sent_voice, parent, false);
			}
			ProgressBar pb_sending = (ProgressBar) ViewHolder.get(convertView, R.id.progressBar);
			ImageView iv_msg_status = (ImageView) ViewHolder.get(convertView, R.id.msg_status);

			switch (bean.state) {
				case 0:
					pb_sending.setVisibility(View.GONE);
					iv_msg_status.setVisibility(View.GONE);
					break;
				case 1:
					pb_sending.setVisibility(View.VISIBLE);
					iv_msg_status.setVisibility(View.GONE);
					break;
				case 2:
					pb_sending.setVisibility(View.GONE);
					iv_msg_status.setVisibility(View.VISIBLE);
					break;
			}

			MessageCommons(position, convertView, bean, R.drawable.avatar_none);
			//语音播放点击点处理
			handleVoiceMessage(convertView,TYPE_VOICE_SEND,bean);
			setOnClick(iv_msg_status, bean, position);
		} else if (type == TYPE_VOICE_RECT) {//接收到患者的语音消息
			if (convertView==null){
				convertView = mInflater.inflate(R.layout.layout_received_voice, parent, false);
			}
			MessageCommons(position, convertView, bean, R.drawable.avatar_none_doctor);
			//语音播放点击点处理
			handleVoiceMessage(convertView,TYPE_VOICE_RECT,bean);
			// Uses a different ViewHolder class from the rest of the method, but both look up a
			// child view by id on the row.
			com.dalroro.android.common.utils.ViewHolder.get(convertView, R.id.iv_unread_voice).setVisibility(View.GONE);
		} else if (type == TYPE_TIP){//消息窗的消息提醒
			if (convertView==null){
				convertView=mInflater.inflate(R.layout.layout_not_receive,parent,false);
			}
		}
		return convertView;
	}

	//处理语音消息
	private void handleVoiceMessage(View convertView,final int type,final ConsultationListVo bean){
		//语音播放点击点处理
		TextView iv_voice = (TextView) ViewHolder.get(convertView, R.id.iv_voice);
		// Runs a full cycle on each tap: clears the playing flag on every item, marks this one and
		// redraws, so at most one row animates before the download or playback starts.
		iv_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ConsultationListVo d:getAllList()) {
					d.isPlayingVoice=false;
				}
				bean.isPlayingVoice=true;
				notifyDataSetChanged();
				//下载
				downloadFile(bean, bean.voiceImageFile, "https://wx.health-portal.example/pcn-core/service/chat/voice/" + bean.voiceImageFile + ".amr?accessToken=" + LocalDataUtil.getInstance().getAccessToken());
			}
		});

		//语音播放样式
		if (bean.isPlayingVoice){
			// Slot 2 of the compound drawables is the right-hand one; the playing drawable must be
			// an AnimationDrawable or the cast below throws.
			iv_voice.setCompoundDrawablesWithIntrinsicBounds(0,0,type==TYPE_VOICE_SEND?R.drawable.voice_to_icon:R.drawable.voice_from_icon,0);
			AnimationDrawable drawable = (AnimationDrawable) iv_voice.getCompoundDrawables()[2];
			drawable.start();
		}else {
			// Rows not playing get the static playing icon, which resets a recycled row that had
			// been animating.
			iv_voice.setCompoundDrawablesWithIntrinsicBounds(0,0,type==TYPE_VOICE_SEND?R.drawable.chatto_voice_playing:R.drawable.chatfrom_voice_playing,0);
		}
	}

	//头像，名字，时间
	private void MessageCommons(int position, View convertView, ConsultationListVo bean, int iv_ress) {
		// Times longer than 15 characters are cut to their first 16, e.g. "2020-01-01 10:30:45"
		// shows as "2020-01-01 10:30"; an empty time leaves the timestamp visibility as the layout
		// or a recycled row set it.
		TextView name = (TextView) ViewHolder.get(convertView, R.id.tv_userid);
		name.setText(bean.getOperateUserName());
		RoundImageView iv_userhead = (RoundImageView) ViewHolder.get(convertView, R.id.iv_userhead);
		BitmapUtil.showNetWorkImage(mContext,iv_userhead,"https://wx.health-portal.example/hcn-web/upload/" + bean.getOperateUserPicture(),iv_ress);

		TextView timestamp = (TextView) ViewHolder.get(convertView, R.id.timestamp);
		if (!StringUtil.isEmpty(bean.getOperateTime())) {
			if (bean.getOperateTime().length()>15){
				timestamp.setText(bean.getOperateTime().substring(0,16));
			}else {
				timestamp.setText(bean.getOperateTime());
			}
			timestamp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Title: setImage
	 * @Description: 展开图片
	 */
	@SuppressWarnings("unchecked")
	private void setImage(View iv_image, ConsultationListVo data) {
		// All four thumbnails are hidden first so a recycled header row never keeps pictures from
		// another item.
		ImageView drawee1 = (ImageView) ViewHolder.get(iv_image, R.id.drawee1);
		ImageView drawee2 = (ImageView) ViewHolder.get(iv_image, R.id.drawee2);
		ImageView drawee3 = (ImageView) ViewHolder.get(iv_image, R.id.drawee3);
		ImageView drawee4 = (ImageView) ViewHolder.get(iv_image, R.id.drawee4);

		drawee1.setVisibility(View.GONE);
		drawee2.setVisibility(View.GONE);
		drawee3.setVisibility(View.GONE);
		drawee4.setVisibility(View.GONE);

		if (StringUtil.isEmpty(data.getPictureFileIdString())){
			return ;
		}
		// Comma-separated file ids; if the first id is empty, e.g. the string ",x", no URL is
		// added at all.
		String[] pictures = data.getPictureFileIdString().split(",");
		urls.clear();
		if (!StringUtil.isEmpty(pictures[0])) {
			for (int i = 0; i < pictures.length; i++) {
				String picurUrl = "https://wx.health-portal.example/hcn-web/upload/" + pictures[i];
				urls.add(picurUrl);
			}
		}
		// Shows thumbnails in order, one per URL up to four; with six ids only the first four are
		// shown, though all six stay in urls for the viewer.
		if (urls != null && urls.size() > 0) {
			int size = urls.size();
			BitmapUtil.showNetWorkImage(mContext,drawee1,urls.get(0),R.drawable.ic_default_img);
			drawee1.setOnClickListener(this);
			drawee1.setVisibility(View.VISIBLE);
			if (size > 1) {
				BitmapUtil.showNetWorkImage(mContext,drawee2,urls.get(1),R.drawable.ic_default_img);
				drawee2.setOnClickListener(this);
				drawee2.setVisibility(View.VISIBLE);
				if (size > 2) {
					BitmapUtil.showNetWorkImage(mContext,drawee3,urls.get(2),R.drawable.ic_default_img);
					drawee3.setOnClickListener(this);
					drawee3.setVisibility(View.VISIBLE);
					if (size > 3) {
						BitmapUtil.showNetWorkImage(mContext,drawee4,urls.get(3),R.drawable.ic_default_img);
						drawee4.setOnClickListener(this);
						drawee4.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Each thumbnail passes the full URL list as "key1" and its own index (0 to 3) as "key3", so
	 * the viewer opens on the tapped picture.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.drawee1:
				Intent intent = new Intent(mContext, ImageActivity.class);
				intent.putExtra("key1", getImageUrls()
						.toArray(new String[getImageUrls().size()]));
				intent.putExtra("key3", 0);
				mContext.startActivity(intent);
				break;
			case R.id.drawee2:
				intent = new Intent(mContext, ImageActivity.class);
				intent.putExtra("key1", getImageUrls()
						.toArray(new String[getImageUrls().size()]));
				intent.putExtra("key3", 1);
				mContext.startActivity(intent);
				break;
			case R.id.drawee3:
				intent = new Intent(mContext, ImageActivity.class);
				intent.putExtra("key1", getImageUrls()
						.toArray(new String[getImageUrls().size()]));
				intent.putExtra("key3", 2);
				mContext.startActivity(intent);
				break;
			case R.id.drawee4:
				intent = new Intent(mContext, ImageActivity.class);
				intent.putExtra("key1", getImageUrls()
						.toArray(new String[getImageUrls().size()]));
				intent.putExtra("key3", 3);
				mContext.startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns the live shared list, not a copy.
	 */
	private List<String> getImageUrls() {
		return urls;
	}

	/**
	 * Message codes for the handler below; each refresh method posts these in a fixed order.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;// 刷新list
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;// 选择最后一条
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;// 跳转到之前的位置

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * built the adapter, normally the main thread, and handles messages one at a time in order.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_MESSAGE_REFRESH_LIST:
					notifyDataSetChanged();
					break;
				case HANDLER_MESSAGE_SELECT_LAST:
					// Scrolling only works when the hosting activity is ConsultationInfoAct; for
					// any other activity these messages do nothing.
					if (activity instanceof ConsultationInfoAct) {
						PullToRefreshListView refreshListView=((ConsultationInfoAct) activity).getListView();
						// Skipped on an empty list, since setSelection(-1) would be out of range.
						if (getCount() > 0) {
							refreshListView.getRefreshableView().setSelection(getCount() - 1);
						}
					}
					break;
				case HANDLER_MESSAGE_SEEK_TO:
					// The target position comes from arg1, set by refreshSeekTo.
					int position = msg.arg1;
					if (activity instanceof ConsultationInfoAct) {
						PullToRefreshListView refreshListView=((ConsultationInfoAct) activity).getListView();
						refreshListView.getRefreshableView().setSelection(position);
					}
					break;
			}
		}

	};
	private static final String TAG ="VoiceDownload";


	/**
	 * Drops the request if a refresh is already queued, so rapid calls cause one redraw.
	 */
	public void refresh() {
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			return;
		}
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
		handler.sendMessage(msg);
	}

	/**
	 * The refresh is queued before the seek so the list is redrawn with current data before the
	 * selection moves.
	 */
	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	/**
	 * Same order as refreshSeekTo: refresh first, then select the last row with the updated count.
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}

	/**
	 * 下载录音
	 * @param url
	 */
	private void downloadFile(final ConsultationListVo bean,final String id, final String url) {
		// Voice files are cached in the voice folder given by PathUtil, named by id with an ".amr"
		// suffix.
		String temp= PathUtil.getInstance().getVoicePath()+"";//缓存路径
		File f = new File(temp);//缓存文件夹
		// 创建文件夹
		if (!f.exists()) {
			f.mkdir();
		}
		// The id is part of the file path, so it is checked below before any read or write.
		final String s=temp+"/"+id+".amr";//定义缓存文件
		File voiceFile=new File(s);
		// Rejects any id whose canonical path lands outside the cache folder, e.g. one containing
		// "../"; such taps are logged and play nothing.
		if (!isInsideFolder(f, voiceFile)) {
			LogCat.i(TAG, "invalid voice file:" + id);
			return;
		}

		//检查本地是否存在
		if (voiceFile.exists()){
			// A cached file means no download; playback callbacks set and clear the playing flag
			// and redraw the list.
			mVoiceUtils.playAudio(bean.voiceImageFile, "https://wx.health-portal.example/pcn-core/service/chat/voice/" + bean.voiceImageFile + ".amr?accessToken=" + LocalDataUtil.getInstance().getAccessToken(), new MessageVoiceUtils.OnPlayStateListener() {
				@Override
				public void OnPlayStart() {
					bean.isPlayingVoice=true;
					notifyDataSetChanged();
				}

				@Override
				public void OnPlayEnd() {
					bean.isPlayingVoice=false;
					notifyDataSetChanged();
				}
			});
			return;
		}

		//重新下载
		new Thread(new Runnable() {
			// Network and file I/O run off the UI thread; playback and any list change go back
			// through runOnUiThread.
			@Override
			public void run() {
				try {
					URL u = new URL(url);
					URLConnection connection = u.openConnection();
					InputStream inputStream = connection.getInputStream();
					LogCat.i(TAG, "contentLength:" + connection.getContentLength());
					// The -1 returned by read marks end of stream; only the bytes read in each
					// pass are written.
					byte[] buffer = new byte[1024];
					int length = 0;
					// The target file is written in 1024-byte chunks. Any exception is printed,
					// streams opened before it are not closed, a partly written file is removed
					// from the cache, and the item stops showing as playing with a short message.
					OutputStream outputStream = new FileOutputStream(s);
					while ((length = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, length);
					}
					// Both streams are closed only on this success path.
					outputStream.close();
					inputStream.close();
					LogCat.i(TAG, "download-finish:" + id);
					//播放录音
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Playback receives the id and the download URL, and its start and end
							// callbacks set and clear the playing flag.
							mVoiceUtils.playAudio(id, url, new MessageVoiceUtils.OnPlayStateListener() {
								@Override
								public void OnPlayStart() {
									bean.isPlayingVoice=true;
									notifyDataSetChanged();
								}

								@Override
								public void OnPlayEnd() {
									bean.isPlayingVoice=false;
									notifyDataSetChanged();
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// The cached file is removed so the next tap starts a fresh download instead
					// of playing a partial file.
					new File(s).delete();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bean.isPlayingVoice=false;
							notifyDataSetChanged();
							Toast.makeText(activity, "语音下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved before the check.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			// The trailing separator stops a sibling prefix from matching, e.g. folder
			// "/cache/voice" must not accept "/cache/voice2/a.amr".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the folder, so no download or
			// playback happens.
			return false;
		}
	}

	/**
	 * 停止播放动画
	 */
	public void stopAnmin(){
		//停止动画
		for (int i=0;i<getAllList().size();i++){
			// Clears the playing flag on every item, then one redraw turns every voice row back to
			// its static icon.
			getAllList().get(i).isPlayingVoice=false;
		}
		notifyDataSetChanged();
	}
}

/*
 * Handles press-to-talk voice messages for a host BaseActivity. A touch listener on the speak
 * button records audio, a shared MediaPlayer plays saved clips, and an AsyncTask uploads a clip
 * and reports the result. Callers construct it with the activity, chain setChatName and
 * setRecordListener, and call build last, because build attaches the touch listener that uses the
 * name and the callback. Results reach callers as Message objects passed straight to a
 * Handler.Callback, not posted through a Handler. Only one MediaPlayer is kept at a time.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model.CCRImageTextListVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view.CCREaseChatRowVoicePlayClickListener;
import com.dallavan.mhealthp.zhuhai.model.ImageUpdataBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.VoiceRecorder;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class CCRVoiceUtils implements OnTouchListener {

	private BaseActivity mActivity;

	private static final String TAG = "VoiceDownload";
	private PowerManager.WakeLock wakeLock;
	private VoiceRecorder voiceRecorder;
	private MediaPlayer mediaPlayer;
	private Handler.Callback mCallback;
	private HandleAdapter mHhandler;
	private String toChatUsername;
	public CCRVoiceUtils(BaseActivity mActivity) {
		this.mActivity=mActivity;
		// A host activity that implements HandleAdapter is picked up automatically, so its
		// animations are stopped when recording starts. setmHhandler can replace it later.
		if(mActivity instanceof HandleAdapter){
			this.mHhandler=(HandleAdapter) mActivity;
		}
	}
	
	/**
	 * 设置医患双发的IC账号
	 * @param toChatUsername
	 * @return
	 */
	public CCRVoiceUtils setChatName(String toChatUsername){
		this.toChatUsername=toChatUsername;
		return this;
	}
	
	/**
	 * 设置录音后监听
	 * @param mCallback
	 * @return
	 */
	public CCRVoiceUtils setRecordListener(Handler.Callback mCallback){
		this.mCallback=mCallback;
		return this;
	}
	
	/**
	 * 初始化数据
	 * @return
	 */
	public CCRVoiceUtils build(){
		init();
		return this;
	}

	private void init(){
		// A partial wake lock keeps the CPU running while the screen may turn off. It is acquired
		// only in onTouch.
		wakeLock = ((PowerManager) mActivity.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "demo");
		voiceRecorder = new VoiceRecorder(null);
		getView(R.id.btn_press_to_speak).setOnTouchListener(this);
	}
	
	private View getView(int id){
		return mActivity.getView(id);
	}
	private void VISIBLE(View view){
		mActivity.VISIBLE(view);
	}
	private void GONE(View view) {
		mActivity.GONE(view);
	}
	
	private void showToast(int msgId) {
		mActivity.showToast(msgId);
	}

	public HandleAdapter getmHhandler() {
		return mHhandler;
	}

	public void setmHhandler(HandleAdapter mHhandler) {
		this.mHhandler = mHhandler;
	}
	
	public interface HandleAdapter {
		public void stopAnim();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogCat.w(event.getAction()+"");
		// Returning true from DOWN lets this listener receive the MOVE and UP of the same gesture.
		// Returning false ends the gesture for it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(mHhandler!=null){
				mHhandler.stopAnim();
			}
			
			//如果有音频播放,停止播放
			stopPlay();

			// Recording needs external storage. Without it the press is refused before the wake
			// lock or any recording UI is touched.
			if (!BitmapUtil.checkSDCard()) {
				showToast(R.string.Send_voice_need_sdcard_support);
				return false;
			}
			try {
				v.setPressed(true);
				// Held for the length of the recording and released on UP, on cancel or when starting fails.
				wakeLock.acquire();
				// A voice bubble still playing through the chat-row listener is stopped too, so no
				// playback overlaps the recording.
				if (CCREaseChatRowVoicePlayClickListener.isPlaying)
					CCREaseChatRowVoicePlayClickListener.currentPlayListener.stopPlayVoice();

				VISIBLE(getView(R.id.recording_container));
				ImageView micImage = (ImageView) getView(R.id.mic_image);
				micImage.setImageResource(R.drawable.recoding);
				AnimationDrawable animationDrawable = (AnimationDrawable) micImage.getDrawable();
				animationDrawable.start();
				mActivity.setText(R.id.recording_hint, mActivity.getString(R.string.move_up_to_cancel));
				getView(R.id.recording_hint).setBackgroundColor(Color.TRANSPARENT);
				// 开始录音
				voiceRecorder.startRecording(null, toChatUsername, mActivity);
			} catch (Exception e) {
				e.printStackTrace();
				v.setPressed(false);
				if (wakeLock.isHeld())
					wakeLock.release();
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				GONE(getView(R.id.recording_container));
				showToast(R.string.recoding_fail);
				return false;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// A negative Y means the finger has moved above the top edge of the button, which is
			// the cancel zone. The hint text and background switch to show that releasing will
			// cancel.
			if (event.getY() < 0) {
				mActivity.setText(R.id.recording_hint, mActivity.getString(R.string.release_to_cancel));
				getView(R.id.recording_hint).setBackgroundResource(R.drawable.recording_text_hint_bg);
			} else {
				mActivity.setText(R.id.recording_hint, mActivity.getString(R.string.move_up_to_cancel));
				getView(R.id.recording_hint).setBackgroundColor(Color.TRANSPARENT);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// The UI and the wake lock are reset first, so they are cleaned up whether the clip is
			// kept, discarded or fails to stop.
			v.setPressed(false);
			GONE(getView(R.id.recording_container));
			if (wakeLock.isHeld())
				wakeLock.release();
			if (event.getY() < 0) {
				// discard the recorded audio.
				voiceRecorder.discardRecording();
			} else {
				// stop recording and send voice file
				try {
					int length = voiceRecorder.stopRecoding();
					// The result of stopRecoding is read three ways. 401 is handled as missing
					// permission. Any other positive value goes to mCallback, with the file path
					// in obj and the value in what. Zero or below is treated as too short.
					if (length > 0 && length != 401) {
						Message message = Message.obtain();
						message.obj=voiceRecorder.getVoiceFilePath();
						message.what=length;
						mCallback.handleMessage(message);
					} else if (length == 401) {
						showToast(R.string.Recording_without_permission);
					} else {
						showToast(R.string.The_recording_time_is_too_short);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		// 多指按下/抬起事件,不打断录音
		case 5:
		case 261:
		case 262:
		case 517:
		case 518:
			return true;
		// No UP follows a cancel, so it releases the wake lock and discards the recording here.
		case MotionEvent.ACTION_CANCEL:
			if (wakeLock.isHeld())
				wakeLock.release();
			if (voiceRecorder != null)
				voiceRecorder.discardRecording();
		// CANCEL falls through to here after its own cleanup. Returning false tells the framework
		// the event was not consumed.
		default:
			GONE(getView(R.id.recording_container));
			return false;
		}
	}
	
	/**
	 * 上传语音文件到服务器
	 * @param vo
	 * @param callback
	 */
	public void uploadAudio(CCRImageTextListVo vo,Handler.Callback callback){
		// vo and callback are passed as positional params, and doInBackground casts them back in
		// that same order.
		new UploadImage().execute(vo,callback);
	}
	class UploadImage extends AsyncTask<Object, Object, ResultModel<ImageUpdataBean>>{
		
		Handler.Callback mCallback;
		CCRImageTextListVo mRMessageBean;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected ResultModel<ImageUpdataBean> doInBackground(Object... params) {
			
			mRMessageBean=(CCRImageTextListVo) params[0];
			mCallback=(Handler.Callback) params[1];
			// Runs on a worker thread and uploads the local file found at imagVoicePath.
			return HttpApi.postImage(ImageUpdataBean.class,//
					"https://app-server.example/upload/", mRMessageBean.imagVoicePath);
		}
		
		@Override
		protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
			// Runs on the UI thread. On success what is 1 and obj is the message, which now
			// carries the returned fileId as replyContent. On a null result or a status other than
			// 1, what stays 0, obj stays null, state is set to 2 and a toast is shown.
			Message msg=Message.obtain();
			msg.what=0;
			if (result != null) {
				if (result.statue == 1) {
					ImageUpdataBean bean = result.data;
					mRMessageBean.replyContent=bean.fileId+"";
					msg.obj=mRMessageBean;
					msg.what=1;
				} else {
					mActivity.showToast("语音发送失败~");
					mRMessageBean.state=2;
				}
			} else {
				mActivity.showToast("语音发送失败~");
				mRMessageBean.state=2;
			}
			mCallback.handleMessage(msg);
			
		}
	}


	/**
	 * 监听语音播放结束
	 *
	 */
	public interface OnPlayStateListener {

		/**
		 *将要播放语音时,要做的操作
		 */
		public void OnPlayStart();

		/**
		 * 语音播放结束或出错时要做的操作
		 */
		public void OnPlayEnd();
	}


	/**
	 * 播放音频
	 * @param fileName
	 * @param remoteUrl
	 * @param onPlayEndListener
	 */
	public void playAudio(String fileName,String remoteUrl,OnPlayStateListener onPlayEndListener){
		// release is true here, so any current player is stopped and a fresh one is built for this
		// file. A false return also reports the end to the listener.
		if(!playRecorder(fileName,remoteUrl,onPlayEndListener,true)){
			if(onPlayEndListener!=null){
				onPlayEndListener.OnPlayEnd();
			}
		}
	}

	/**
	 * 播放录音
	 * @param fileName
	 * @param remoteUrl
	 * @param onPlayEndListener
	 * @return
	 */
	public boolean playRecorder(String fileName, final String remoteUrl,final OnPlayStateListener onPlayEndListener){
		// With release false, an existing player is resumed or left playing instead of loading
		// fileName.
		return playRecorder(fileName,remoteUrl,onPlayEndListener,false);
	}


	/**
	 * 播放录音
	 * @param fileName
	 * @param remoteUrl
	 * @param onPlayEndListener
	 * @return
	 */
	public boolean playRecorder(final String fileName, final String remoteUrl,final OnPlayStateListener onPlayEndListener,final boolean release){
		// Clips are looked up under the voice directory as fileName plus ".amr".
		final String filePath=PathUtil.getInstance().getVoicePath()+"/" + fileName + ".amr";
		if(mediaPlayer!=null){
			if(release){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
			}else{
				// This returns true without loading fileName, so the clip already in the player
				// keeps playing even when a different name is passed.
				if(!mediaPlayer.isPlaying())
					mediaPlayer.start();
				return true;
			}
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			// Preparation is asynchronous. The listeners are attached right after it starts, and
			// playback begins only in onPrepared.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if(onPlayEndListener!=null){
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onPlayEndListener.OnPlayEnd();
							}
						});
					}

					return false;
				}
			});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
					if(onPlayEndListener!=null){
						// The listener call is posted with runOnUiThread, so it runs on the UI
						// thread whichever thread delivers this callback.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onPlayEndListener.OnPlayStart();
							}
						});
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(onPlayEndListener!=null){
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onPlayEndListener.OnPlayEnd();
							}
						});
					}
					// Freeing and nulling the player on completion makes the next playRecorder
					// call build a new one instead of resuming a finished player.
					mediaPlayer.release();
					mediaPlayer=null;
				}
			});


			return true;
		} catch (Exception e) {
			// Reached when setDataSource or prepareAsync throws, for example on a missing file.
			// The half-built player is freed so mediaPlayer is null again, and the listener is
			// told playback ended.
			mediaPlayer.release();
			mediaPlayer=null;
			if(onPlayEndListener!=null){
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPlayEndListener.OnPlayEnd();
					}
				});
			}
			e.printStackTrace();
		}
		return false;

	}

	public void stopPlay(){
		// Only a player that is actively playing is stopped and freed. One that is still preparing
		// or is paused stays in mediaPlayer.
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}

	}

	/**
	 * 从指定URL下载文件并保存
	 * @param remoteUrl
	 */
	private void downloadFile(final String fileName, final String remoteUrl, final OnPlayStateListener onPlayEndListener, final boolean release){
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream inputStream;
				try {
					URL url=new URL(remoteUrl);
					URLConnection connection=url.openConnection();
					inputStream=connection.getInputStream();

					LogCat.i(TAG,"contentLength:"+connection.getContentLength());

					byte []bytes=new byte[1024];

					OutputStream outputStream=new FileOutputStream(fileName);
					int length;
					while ((length=inputStream.read(bytes))!=-1){
						outputStream.write(bytes,0,length);
					}

					outputStream.close();
					inputStream.close();
					LogCat.i(TAG,"download-finish:"+remoteUrl);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playRecorder(fileName,remoteUrl,onPlayEndListener,release);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

}

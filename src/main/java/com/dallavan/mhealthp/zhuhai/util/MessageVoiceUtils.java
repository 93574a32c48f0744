/*
 * Records voice clips while the user holds a talk button, and also plays clips back and uploads
 * them. Callers chain the setters for chat name and record callback and then must call build,
 * which creates the wake lock and recorder and attaches this object as the button's touch
 * listener; onTouch relies on all of these. A finished recording reaches the record callback as a
 * Message. Playback goes through the single mediaPlayer field, which the play, stop, completion
 * and error paths all share. Uploads run on an AsyncTask, which reports the result through its own
 * callback.
 */
package com.dallavan.mhealthp.zhuhai.util;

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
import android.widget.ImageView;

import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.consultation.EaseChatRowVoicePlayClickListener;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.ImageUpdataBean;
import com.dallavan.mhealthp.zhuhai.model.consultation.ConsultationListVo;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.VoiceRecorder;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MessageVoiceUtils implements View.OnTouchListener {
    private BaseActivity mActivity;
    private PowerManager.WakeLock wakeLock;
    private VoiceRecorder voiceRecorder;
    /**
     * Set in the constructor when the activity implements HandleAdapter; its stopAnim runs at the
     * start of every press.
     */
    private HandleAdapter mHhandler;
    /**
     * Receives a finished recording, with the file path in obj and the returned length in what; it
     * must be set before a press ends, or handleMessage has no target.
     */
    private Handler.Callback mCallback;
    private String toChatUsername;
    /**
     * Holds at most one player; null means nothing is prepared or playing, and the play paths
     * create a new player when they find null.
     */
    private MediaPlayer mediaPlayer;
    private static final String TAG = "VoiceDownload";

    public MessageVoiceUtils(BaseActivity activity) {
        mActivity = activity;
        if (mActivity instanceof HandleAdapter) {
            mHhandler = (HandleAdapter) mActivity;
        }
    }

    public MessageVoiceUtils setChatName(String name) {
        this.toChatUsername = name;
        return this;
    }

    public MessageVoiceUtils setRecordListener(Handler.Callback callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * Call once, after the setters and after the activity's views exist, because init looks up the
     * talk button by id.
     */
    public MessageVoiceUtils build() {
        init();
        return this;
    }

    private void init() {
        this.wakeLock = ((PowerManager) mActivity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "demo");
        this.voiceRecorder = new VoiceRecorder(null);
        getView(R.id.btn_press_to_speak).setOnTouchListener(this);
    }

    private View getView(int id) {
        return mActivity.getView(id);
    }

    private void VISIBLE(View view) {
        mActivity.VISIBLE(view);
    }

    private void GONE(View view) {
        mActivity.GONE(view);
    }

    private void showToast(int resid) {
        mActivity.showToast(resid);
    }

    public HandleAdapter getmHhandler() {
        return mHhandler;
    }

    public void setmHhandler(HandleAdapter mHhandler) {
        this.mHhandler = mHhandler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Logs the raw action code of every touch event.
        LogCat.w(event.getAction() + "");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mHhandler != null) {
                    mHhandler.stopAnim();
                }
                stopPlay();
                // Returning false on ACTION_DOWN means the view does not take the gesture, so this
                // listener gets no further events from this touch.
                if (!BitmapUtil.checkSDCard()) {
                    showToast(R.string.Send_voice_need_sdcard_support);
                    return false;
                }
                try {
                    v.setPressed(true);
                    // The partial wake lock keeps the CPU running while recording. It is released
                    // on ACTION_UP, ACTION_CANCEL or failure, and isHeld avoids releasing it twice.
                    wakeLock.acquire();
                    // Playback started from another chat row is tracked in static fields, so it is
                    // stopped here before the microphone opens.
                    if (EaseChatRowVoicePlayClickListener.isPlaying)
                        EaseChatRowVoicePlayClickListener.currentPlayListener.stopPlayVoice();
                    VISIBLE(getView(R.id.recording_container));
                    ImageView micImage = (ImageView) getView(R.id.mic_image);
                    // The cast below only works if this drawable is an animation-list; a
                    // ClassCastException lands in the catch and shows the failure toast.
                    micImage.setImageResource(R.drawable.recoding);
                    ((AnimationDrawable) micImage.getDrawable()).start();
                    mActivity.setText(R.id.recording_hint, mActivity.getString(R.string.move_up_to_cancel));
                    getView(R.id.recording_hint).setBackgroundColor(Color.TRANSPARENT);
                    // The recorder is given the chat name and the activity as its context.
                    voiceRecorder.startRecording(null, toChatUsername, mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    v.setPressed(false);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (voiceRecorder != null) {
                        voiceRecorder.discardRecording();
                    }
                    GONE(getView(R.id.recording_container));
                    showToast(R.string.recoding_fail);
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Event coordinates are relative to the button, so a negative y means the finger
                // has moved above the button's top edge, which switches the hint to
                // release-to-cancel.
                if (event.getY() < 0) {
                    mActivity.setText(R.id.recording_hint, mActivity.getString(R.string.release_to_cancel));
                    getView(R.id.recording_hint).setBackgroundResource(R.drawable.recording_text_hint_bg);
                } else {
                    mActivity.setText(R.id.recording_hint, mActivity.getString(R.string.move_up_to_cancel));
                    getView(R.id.recording_hint).setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                GONE(getView(R.id.recording_container));
                if (wakeLock.isHeld())
                    wakeLock.release();
                // The same above-the-edge test decides the outcome: releasing above the button
                // discards the clip, releasing on or below it tries to send.
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    voiceRecorder.discardRecording();
                } else {
                    // stop recording and send voice file
                    try {
                        // The returned length picks the outcome: 401 shows the no-permission
                        // toast, zero or less shows the too-short toast, and any other positive
                        // value is sent, so 5 gives message.what 5 with the file path in obj.
                        int length = voiceRecorder.stopRecoding();
                        if (length > 0 && length != 401) {
                            // Message.obtain reuses a pooled Message. The callback is called
                            // directly, so the message is never sent through a Handler.
                            Message message = Message.obtain();
                            message.obj = voiceRecorder.getVoiceFilePath();
                            message.what = length;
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
            // Extra-finger events fall through to return true so they do not end the recording.
            // ACTION_CANCEL discards the recording, then the default branch hides the overlay.
            case MotionEvent.ACTION_POINTER_1_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_POINTER_3_DOWN:
            case MotionEvent.ACTION_POINTER_3_UP:
                // Breaking out of the switch reaches the final return true, which keeps the
                // gesture.
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                if (wakeLock.isHeld())
                    wakeLock.release();
                voiceRecorder.discardRecording();
            default:
                GONE(getView(R.id.recording_container));
                return false;
        }
        return true;
    }

    /**
     * The value object and the callback are passed in this order because doInBackground reads them
     * back by position.
     */
    public void uploadAudio(ConsultationListVo name, Handler.Callback callback) {
        new UploadImage().execute(name, callback);
    }

    /**
     * Always replaces any current player. If playRecorder returns false, the end callback is also
     * invoked directly so the caller's UI can reset.
     */
    public void playAudio(String name, String url, OnPlayStateListener onPlayEndListener) {
        if (!playRecorder(name, url, onPlayEndListener, true)) {
            if (onPlayEndListener != null)
                onPlayEndListener.OnPlayEnd();
        }
    }

    /**
     * Passing false means an existing player is resumed, or left playing, instead of being
     * replaced, whatever name is given.
     */
    public boolean playRecorder(String name, String url, OnPlayStateListener onPlayEndListener) {
        return playRecorder(name, url, onPlayEndListener, false);
    }

    public boolean playRecorder(final String name, final String url, final OnPlayStateListener onPlayEndListener, boolean isRelease) {
        // Playback always reads the local file built from the voice directory, the name and an
        // .amr suffix; url does not affect playback here.
        String filePath = PathUtil.getInstance().getVoicePath() + "/" + name + ".amr";
        if (mediaPlayer != null) {
            if (isRelease) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();
                return true;
            }
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (onPlayEndListener != null)
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPlayEndListener.OnPlayEnd();
                            }
                        });
                    // Returning false reports the error as unhandled, so MediaPlayer then calls
                    // the completion listener, which releases the player.
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once asynchronous preparation has finished; OnPlayStart
                    // is then posted to the UI thread.
                    mediaPlayer.start();
                    if (onPlayEndListener != null)
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPlayEndListener.OnPlayStart();
                            }
                        });
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onPlayEndListener != null)
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPlayEndListener.OnPlayEnd();
                            }
                        });
                    // Releasing and clearing the field here lets the next play call build a fresh
                    // player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
            return true;
        } catch (Exception e) {
            // If setting the data source fails, the half-built player is released and the end
            // callback is posted so the caller's UI can reset.
            mediaPlayer.release();
            mediaPlayer = null;
            if (onPlayEndListener != null)
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPlayEndListener.OnPlayEnd();
                    }
                });
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Acts only while audio is playing; a player that is still preparing or has stopped stays in
     * the field.
     */
    public void stopPlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Runs on a new thread: it streams the response from url into a file opened with name as its
     * path, then plays on the UI thread. Any exception is only printed.
     */
    private void downloadFile(final String name, final String url, final OnPlayStateListener onPlayEndListener, final boolean isRelease) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL Url = new URL(url);
                    URLConnection conn = Url.openConnection();
                    // 下载网络文件
                    InputStream is = conn.getInputStream();

                    LogCat.i(TAG, "contentLength:" + conn.getContentLength());
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    byte[] bs = new byte[1024];
                    // 读取到的数据长度
                    int len;
                    // 输出到本地文件
                    OutputStream os = new FileOutputStream(name);
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }
                    os.close();
                    is.close();
                    LogCat.i(TAG, "download-finish:" + url);
                    // MediaPlayer is created and stored from the UI thread, the same thread the
                    // other play paths run on.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playRecorder(name, url, onPlayEndListener, isRelease);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Uploads a voice file: the HTTP post runs on a background thread, and the callback runs on
     * the main thread with the result.
     */
    class UploadImage extends AsyncTask<Object, Object, ResultModel<ImageUpdataBean>> {
        ConsultationListVo mRMessageBean;
        Handler.Callback mCallback;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(Object... voids) {
            mRMessageBean = (ConsultationListVo) voids[0];
            mCallback = (Handler.Callback) voids[1];
            // Sends the local path held in voiceImageFile; the result is null or a model with a
            // status flag.
            return HttpApi.postImage(ImageUpdataBean.class, "https://app.example/hcn-web/upload/", mRMessageBean.voiceImageFile);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> bean) {
            Message message = Message.obtain();
            // what stays 0 and obj stays null unless the status is 1. In that case voiceImageFile
            // is replaced by the server's file id, the object goes in obj and what becomes 1.
            message.what = 0;
            if (bean != null) {
                if (bean.statue == 1) {
                    ImageUpdataBean bean1 = bean.data;
                    mRMessageBean.voiceImageFile = String.valueOf(bean1.fileId);
                    message.obj = mRMessageBean;
                    message.what = 1;
                } else {
                    mActivity.showToast("语音发送失败~");
                    // A state of 2 is set on the shared value object on both failure branches.
                    mRMessageBean.state = 2;
                }
            } else {
                mActivity.showToast("语音发送失败~");
                mRMessageBean.state = 2;
            }
            // The callback runs on every outcome, so the caller must check what before reading
            // obj.
            mCallback.handleMessage(message);
        }
    }

    /**
     * Implemented by an activity that shows a playback animation and must stop it when recording
     * begins.
     */
    public interface HandleAdapter {
        public void stopAnim();
    }

    /**
     * Every callback from playRecorder is posted to the UI thread through runOnUiThread.
     */
    public interface OnPlayStateListener {
        void OnPlayEnd();

        void OnPlayStart();
    }
}

/*
 * Handles taps on a chat voice message row. It plays the recording with MediaPlayer, shows a
 * playing animation on the row's icon, and marks received messages as read and listened. Static
 * fields isPlaying, currentPlayListener and playMsgId are shared by every instance, so a tap on
 * any row first stops whatever another row is playing. onClick chooses among playing the local
 * file, downloading it from the remote URL when the message has no secret, or asking the chat SDK
 * to download the attachment again after a failure. After a state change, the adapter is notified
 * so the rows redraw.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.android.common.utils.LogCat;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class CCREaseChatRowVoicePlayClickListener implements View.OnClickListener {

    EMMessage message;
    EMVoiceMessageBody voiceBody;
    ImageView iv_read_status;
    Activity activity;

    private BaseAdapter adapter;
    private EMMessage.ChatType chatType;

    /**
     * Static, so it describes playback across all rows, not just this one.
     */
    public static boolean isPlaying = false;

    /**
     * The listener that owns the active playback; onClick calls stopPlayVoice on it before another
     * message can start.
     */
    public static CCREaseChatRowVoicePlayClickListener currentPlayListener = null;
    /**
     * Matched against the tapped message in onClick, so a second tap on the playing row stops it
     * instead of restarting it.
     */
    public static String playMsgId;
    private AnimationDrawable voiceAnimation = null;
    MediaPlayer mediaPlayer = null;

    TextView voiceIconView;

    private static final String TAG = "VoicePlayClickListener";

    public CCREaseChatRowVoicePlayClickListener(EMMessage message, TextView v, ImageView iv_read_status, BaseAdapter adapter, Activity activity) {
        this.message = message;
        voiceBody = (EMVoiceMessageBody) message.getBody();
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        voiceIconView = v;
        this.activity = activity;
        chatType = message.getChatType();
    }

    /**
     * voiceAnimation is assigned only in showAnimation, so this must run after playback has
     * started on this instance.
     */
    public void stopPlayVoice() {
        voiceAnimation.stop();
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            voiceIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing, 0, 0, 0);
        } else {
            voiceIconView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing, 0);
        }
        // stop play voice
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        playMsgId = null;
        // Notifying the adapter lets the other rows redraw their idle state.
        adapter.notifyDataSetChanged();
    }

    public void playVoice(String filePath) {
        // A missing file returns without changing any shared state, so the tap simply does
        // nothing.
        if (!(new File(filePath).exists())) {
            return;
        }
        // This is set before prepare, so if prepare fails it stays set while isPlaying remains
        // false.
        playMsgId = message.getMsgId();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // With the speaker setting on, sound goes to the loudspeaker on the ring stream. Otherwise
        // it is routed to the earpiece in call mode.
        if (CCREaseUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous and runs on the UI thread, which works here because the
            // source is a local file.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released and set to null before stopPlayVoice, so its null
                    // check does not touch the released player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice(); // stop animation
                }

            });
            // The shared flags are set only after prepare succeeds, so a failed start never shows
            // this row as playing.
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

            // 如果是接收的消息
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                // Read receipts are sent only for one-to-one chats that have not been acked yet.
                if (!message.isAcked() && chatType == EMMessage.ChatType.Chat) {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());

                }
                // The listened flag is written only while the unread dot is visible, which keeps
                // repeat plays from calling the SDK again.
                if (!message.isListened() && iv_read_status != null && iv_read_status.getVisibility() == View.VISIBLE) {
                    // 隐藏自己未播放这条语音消息的标志
                    iv_read_status.setVisibility(View.INVISIBLE);
                    message.setListened(true);
                    EMClient.getInstance().chatManager().setMessageListened(message);
                }

            }

        } catch (Exception e) {
            // Any failure in setup or playback ends here and leaves the animation and flags as
            // they were.
            System.out.println();
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // play voice, and start animation
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            voiceIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_from_icon, 0, 0, 0);
            // Compound drawables come back ordered left, top, right, bottom. Received messages use
            // the left icon (index 0) and sent messages the right one (index 2).
            voiceAnimation = (AnimationDrawable) voiceIconView.getCompoundDrawables()[0];
        } else {
            voiceIconView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.voice_to_icon, 0);
            voiceAnimation = (AnimationDrawable) voiceIconView.getCompoundDrawables()[2];
        }
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        // The same "try again later" text is used for both the in-progress and the failed download
        // cases.
        String st = activity.getResources().getString(R.string.Is_download_voice_click_later);
        // Tapping the playing row only stops it. Tapping another row stops the current one and
        // then goes on to play the new message.
        if (isPlaying) {
            if (playMsgId != null && playMsgId.equals(message.getMsgId())) {
                currentPlayListener.stopPlayVoice();
                return;
            }
            currentPlayListener.stopPlayVoice();
        }
        File file = new File(voiceBody.getLocalUrl());
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        // With no secret the local file is played or fetched directly, and the status checks below
        // are skipped.
        if (StringUtils.isEmpty(body.getSecret())) {
            if (file.exists() && file.isFile()) {
                playVoice(body.getLocalUrl());
            } else {
                downloadFile(body.getLocalUrl(), body.getRemoteUrl());
            }
            return;
        }

        // A sent message plays straight from its local path; playVoice itself returns if that file
        // is gone.
        if (message.direct() == EMMessage.Direct.SEND) {
            // for sent msg, we will try to play the voice file directly
            playVoice(body.getLocalUrl());
        } else {
            // A received message plays only once its download status is SUCCESS and the file is on
            // disk.
            if (message.status() == EMMessage.Status.SUCCESS) {
                if (file.exists() && file.isFile()) {
                    playVoice(body.getLocalUrl());
                } else {
                    EMLog.e(TAG, "file not exist");
                }

            } else if (message.status() == EMMessage.Status.INPROGRESS) {
                Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
            } else if (message.status() == EMMessage.Status.FAIL) {
                Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        EMClient.getInstance().chatManager().downloadAttachment(message);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        adapter.notifyDataSetChanged();
                    }

                }.execute();

            }
        }
    }


    /**
     * Runs on a plain thread with no cancel, then plays on the UI thread once the whole file is
     * written. On an exception the streams may stay open, and a partial file is removed from
     * localUrl so a later tap downloads it again.
     */
    private void downloadFile(final String localUrl, final String remoteUrl) {
        // mkdir creates only the last directory level. The download below writes to localUrl,
        // which is not checked to be inside this directory.
        File voiceDir = PathUtil.getInstance().getVoicePath();
        if (!voiceDir.exists()) {
            voiceDir.mkdir();
        }
        new Thread(new Runnable() {
            public void run() {

                try {
                    URL url = new URL(remoteUrl);
                    URLConnection conn = url.openConnection();
                    InputStream is = conn.getInputStream();
                    LogCat.i(TAG, "contentLength:" + conn.getContentLength());

                    // The file is copied in 1024-byte chunks until read returns -1 at the end of
                    // the stream.
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    OutputStream os = new FileOutputStream(localUrl);
                    while ((ch = is.read(buf)) != -1) {
                        os.write(buf, 0, ch);
                    }
                    os.close();
                    is.close();
                    LogCat.i(TAG, "download-finish:" + localUrl);

                    // Playback starts on the UI thread because it touches views and the animation.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            playVoice(localUrl);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    new File(localUrl).delete();
                }

            }
        }).start();
    }

}

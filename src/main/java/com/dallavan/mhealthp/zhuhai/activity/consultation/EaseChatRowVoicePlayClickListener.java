package com.dallavan.mhealthp.zhuhai.activity.consultation;

import android.media.MediaPlayer;
import android.view.View;

import java.io.File;

/**
 * Plays one voice message's file when its row is tapped; a second tap stops it. Only one voice
 * plays at a time across all rows: isPlaying and currentPlayListener name the one playing, so the
 * recorder (MessageVoiceUtils) can stop it before it takes the microphone.
 */
public class EaseChatRowVoicePlayClickListener implements View.OnClickListener {

    /**
     * Shared by all rows; only the row that is playing sets them.
     */
    public static boolean isPlaying = false;
    public static EaseChatRowVoicePlayClickListener currentPlayListener = null;

    private final String filePath;
    private MediaPlayer mediaPlayer;

    public EaseChatRowVoicePlayClickListener(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // Read before stopping, because stopPlayVoice clears currentPlayListener.
            boolean same = currentPlayListener == this;
            currentPlayListener.stopPlayVoice();
            // A tap on the row already playing only stops it. A tap on another row stops that one
            // and plays this one.
            if (same) {
                return;
            }
        }
        playVoice();
    }

    private void playVoice() {
        // A missing file does nothing, and the shared state stays cleared.
        if (filePath == null || !new File(filePath).isFile()) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            // Set only after prepare succeeds, so a failed prepare never marks this row as
            // playing.
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
        } catch (Exception e) {
            // Releases the player after setDataSource or prepare fails.
            stopPlayVoice();
        }
    }

    /** Stops and releases the player and clears the shared playing state. */
    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        // Only the current listener clears the shared reference, so stopping an idle row does not
        // drop the one that is playing.
        if (currentPlayListener == this) {
            currentPlayListener = null;
        }
    }
}

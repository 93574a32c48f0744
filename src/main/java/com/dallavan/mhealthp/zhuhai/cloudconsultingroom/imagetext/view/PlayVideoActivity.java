package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model.CCRImageTextListVo;

import java.io.File;

/**
 * Plays a video message of the image-text consultation (extra "bean", a CCRImageTextListVo): the
 * recorded file when it is still on this device, otherwise the uploaded one from the server.
 */
public class PlayVideoActivity extends BaseActivity {
    VideoView videoView;
    CCRImageTextListVo bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // Opaque black behind the video, which is centred and keeps its own height.
        root.setBackgroundColor(0xff000000);
        videoView = new VideoView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
        root.addView(videoView, lp);
        setContentView(root);
        // Read before findView, which closes the screen when the extra is missing.
        bean = (CCRImageTextListVo) getIntent().getSerializableExtra("bean");
        findView();
    }

    @Override
    public void findView() {
        // videoView already exists at this point, so onPause and onDestroy still work after this
        // early finish.
        if (bean == null) {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(videoUri(bean));
        videoView.start();
    }

    /** The local recording if it exists, else the server's copy (by replyContent's file id). */
    static Uri videoUri(CCRImageTextListVo bean) {
        // isFile is false for a recording that was deleted or moved. In that case the server copy
        // is played instead.
        if (bean.imagVoicePath != null && new File(bean.imagVoicePath).isFile()) {
            return Uri.fromFile(new File(bean.imagVoicePath));
        }
        return Uri.parse(ApiServer.rewrite(bean.getReplyContent()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        // Playback is stopped before the activity is torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}

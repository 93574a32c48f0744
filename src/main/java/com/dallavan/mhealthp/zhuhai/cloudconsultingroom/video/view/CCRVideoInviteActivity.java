/*
 * Shows an incoming video invite, read from the "invate_data" extra, with reject and accept
 * buttons. startNotice plays the default alarm tone and vibrates, and stopNotice ends both.
 * Rejecting stops the notice and closes the screen, and onDestroy stops it too. The static
 * isShowing flag is true only between onResume and onPause.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.video.view;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.VibratorUtil;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.video.model.CCRVideoInviteBean;

/**
 * 视频邀请页面
 */
public class CCRVideoInviteActivity extends BaseActivity implements View.OnClickListener {

    public static int mCurrentAudioRoute;
    /**
     * Shared by all instances: set in onResume and cleared in onPause.
     */
    public static boolean isShowing;
    protected ImageView headDoctor;
    protected TextView tvVideoDoctor;
    protected TextView btnReject;//拒绝
    protected TextView btnAccept;//同意
    protected CCRVideoInviteBean inviteBean;
    String mRoomName;
    private Ringtone mRingtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccrvideo_invite);
        inviteBean = (CCRVideoInviteBean) getIntent().getSerializableExtra("invate_data");
        // Without invite data no views are looked up, so the buttons get no click listeners.
        if (inviteBean != null) {
            findView();
        }
    }

    @Override
    protected void onResume() {
        isShowing = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isShowing = false;
        super.onPause();
    }

    public void setData() {
        if (inviteBean != null) {
            tvVideoDoctor.setText(inviteBean.doctName);
            startNotice();
        }
    }

    private void startNotice() {
        mRingtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        // getRingtone may return null, so playing is skipped in that case.
        if (mRingtone != null) {
            mRingtone.play();
        }
        VibratorUtil.vibrate(this, new long[]{1000, 1000}, true);
    }

    private void stopNotice() {
        // Only stops a ringtone that is still playing, but vibration is cancelled in every case.
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
        VibratorUtil.cancel(this);
    }

    private int mEncodeType = 0;
    private int mAudioSRate = 0;

    private void operate(int result) {
        // Accept checks that the invite has a server address (with its scheme already stripped by
        // getServerIp), a port and a room id. It shows a message and returns at the first missing
        // one, and the notice keeps running in that case.
        if (result == 1) {//接受邀请，检查服务器和房间号
            String serverIP = inviteBean.getServerIp();
            String serverPort = inviteBean.serverPort;
            String roomName = inviteBean.roomId;
            if (TextUtils.isEmpty(serverIP) || TextUtils.isEmpty(serverPort)) {
                showToast("服务器不可以用");
                return;
            }

            if (TextUtils.isEmpty(roomName)) {
                showToast("房间号为空");
                return;
            }
        } else {
            // Any result other than 1 counts as a reject.
            stopNotice();
            finish();
        }
    }

    @Override
    public void findView() {
        headDoctor = (ImageView) getView(R.id.headDoctor);
        tvVideoDoctor = (TextView) getView(R.id.tvVideoDoctor);

        btnReject = (TextView) getView(R.id.btnReject);
        btnAccept = (TextView) getView(R.id.btnAccept);
        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAccept:
                operate(1);
                break;
            case R.id.btnReject:
                operate(-1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the ringtone and vibration even when the screen closes without a button tap.
        stopNotice();
        super.onDestroy();
    }

}

/*
 * Full-screen splash ad: it shows the first cached banner under key "0101" for five seconds with a
 * countdown, then moves on to the main tabs if a user is logged in, or to login otherwise. With no
 * cached banner, or no image file on disk, it moves on at once. Tapping the image for link types
 * "01", "03" or "04" stops the countdown and opens BannerActivity. RESULT_OK from it moves on,
 * while any other result leaves the splash showing with the countdown stopped. Skip moves on at
 * any time.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.accout.LoginActivity;
import com.dallavan.mhealthp.zhuhai.model.BannerVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.io.File;
import java.util.List;

/**
 * 启动广告页，倒计时结束后跳转
 */

public class LoadingBannerActivity extends Activity implements View.OnClickListener{

    private ImageView iv_network_load;
    private LinearLayout ll_skip;
    /**
     * The timer is only created when the banner image exists on disk.
     */
    private CountDownTimer timer;
    private TextView tv_time;
    /**
     * The first cached banner, or null when none is cached.
     */
    private BannerVo bannerVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading_banner);
        findView();
    }

    public void findView() {
        this.iv_network_load = (ImageView) findViewById(R.id.iv_network_load);
        this.ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
        this.tv_time = (TextView) findViewById(R.id.tv_time);

        List<BannerVo> bannerList = LocalDataUtil.getInstance().getBannerList("0101");
        if (bannerList != null && bannerList.size() > 0){
            bannerVo = bannerList.get(0);
            // The image is looked up by the banner's fileId; only a file already on disk is shown,
            // and nothing is downloaded here.
            String bannerImagePath = BitmapUtil.getBannerImagePath(String.valueOf(bannerVo.fileId));
            File file = new File(bannerImagePath);
            if (file.exists()){
                iv_network_load.setImageBitmap(BitmapUtil.decodeSampledBitmapFromFile(bannerImagePath,
                        720,1280));
                // 5000 ms in total with a 1 ms tick interval; ticks arrive only as often as the
                // main thread can deliver them.
                timer=new CountDownTimer(5*1000, 1) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Adding 15 ms before the integer division makes the first tick read 5:
                        // 4990 ms left gives (4990+15)/1000 = 5, and 985 ms left gives 1.
                        tv_time.setText((millisUntilFinished + 15) / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        redirectTo();
                    }
                };
                timer.start();
            }else {
                redirectTo();
            }
        }else {
            redirectTo();
        }


        ll_skip.setOnClickListener(this);
        iv_network_load.setOnClickListener(this);
    }

    /**
     * Picks the next screen from AppApplication.loginUserVo, then finishes so back cannot return
     * to the splash.
     */
    public void redirectTo() {
        //页面跳转
        if (AppApplication.loginUserVo != null) {
            startActivity(new Intent(LoadingBannerActivity.this,
                    MainTabActivity.class));
        } else {
            startActivity(new Intent(LoadingBannerActivity.this, LoginActivity.class));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_network_load:
                // Taps with any other link type, or with no banner, do nothing.
                if (bannerVo != null && (bannerVo.linkType.equals("01")
                        ||bannerVo.linkType.equals("03") || bannerVo.linkType.equals("04"))){
                    if (timer != null){
                        timer.cancel();
                    }
                    Intent intent=new Intent(this, BannerActivity.class);
                    intent.putExtra("vo", bannerVo);
                    startActivityForResult(intent,1);
                }
                break;
            case R.id.ll_skip:
                redirectTo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps onFinish from starting another screen after the splash is gone.
        if (timer != null){
            timer.cancel();
        }
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BannerActivity sets RESULT_OK when its back action runs out of web history.
        if (resultCode == Activity.RESULT_OK){
            redirectTo();
        }
    }
}

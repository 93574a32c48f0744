/*
 * Shows the user's invite code, how many people it has brought in, and a QR code for an app
 * download link. The link carries the invite code and, when known, the user's mpiId. onCreate
 * wires the toolbar, looks up the views, and calls initData. initData goes on only when
 * AppApplication.propertiesVo is set: it shows the invite code and starts MyTwoBarAsyncTask. On
 * success that task shows the invite count, then either downloads the avatar through showBarcode
 * or passes the logo straight to getBarcodeContent, which draws the QR image. The toolbar's share
 * button captures the screen below the toolbar with shotActivityNoBar and hands it to ShareDialog.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.share.ShareDialog;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.GenerateBarcodes;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class MyTwoBarActivity extends BaseActivity {
    private ImageView iv_twobar_pic;
    private TextView tv_twobar_num;
    private TextView tv_twobar_man;
    private SimpleToolbar simple_toolbar;
    /**
     * Kept so onDestroy can cancel the request.
     */
    private MyTwoBarAsyncTask myTwoBarAsyncTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytwobar);
        findView();
        initID();
        initData();
    }

    @Override
    public void findView() {
        simple_toolbar = findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("我的二维码");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_share);
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

    }

    /**
     * The screenshot is taken when share is tapped, so it shows the QR code and count as currently
     * displayed. The dialog is created on the first tap and reused after that.
     */
    private void share() {
        Bitmap shareBitmap = shotActivityNoBar(this);
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.initShareDate(getResources().getString(R.string.share_title), "扫码安装健康珠海",null,null,shareBitmap);
    }

    private void initID(){
        iv_twobar_pic = (ImageView) findViewById(R.id.iv_twobar_pic);
        tv_twobar_num = (TextView) findViewById(R.id.tv_twobar_num);
        tv_twobar_man = (TextView)findViewById(R.id.tv_twobar_man);
    }

    private void initData(){
        // With no propertiesVo nothing is loaded, so the code, count and QR code stay empty. Later
        // reads of propertiesVo.inviteCode in the task and in getBarcodeContent depend on this
        // check.
        if (AppApplication.propertiesVo != null) {
            tv_twobar_num.setText(AppApplication.propertiesVo.inviteCode);
            myTwoBarAsyncTask = new MyTwoBarAsyncTask();
            myTwoBarAsyncTask.execute();
        }
    }


    /**
     * Downloads the avatar off the UI thread. onPostExecute runs on the UI thread and passes the
     * bitmap on. If the download yields null, getBarcodeContent falls back to the logo.
     */
    public void showBarcode(String url) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                return BitmapUtil.getRemoteBitmap(strings[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                getBarcodeContent(bitmap);
            }
        }.execute(url);
    }

    private void getBarcodeContent(Bitmap bitmap) {
        // The mpiId value is appended only when userInfoVo exists and its mpiId is non-empty.
        // Otherwise the link ends with an empty mpiId parameter.
        String content = "https://app.example/hcn-web/appDownload.html?invitationcode=" + AppApplication.propertiesVo.inviteCode + "&type=jmQRCode&qrVersion=1.0&mpiId=";
        if (AppApplication.userInfoVo != null&& !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
            content += AppApplication.userInfoVo.mpiId;
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        }
        // Sets the height to the view's current width so the image area is square. The QR image is
        // then generated at width × width. This needs the view to be laid out already, since
        // getWidth returns 0 before layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_twobar_pic.getLayoutParams();
        layoutParams.height = iv_twobar_pic.getWidth();
        iv_twobar_pic.setLayoutParams(layoutParams);
        iv_twobar_pic.setImageBitmap(GenerateBarcodes.createQRImage(content, iv_twobar_pic.getWidth(), iv_twobar_pic.getWidth(), bitmap));
        // The source bitmap is recycled once the QR image has been built from it, so it cannot be
        // drawn or reused after this line.
        bitmap.recycle();
    }

    /**
     * Crops the decor view's drawing cache to skip the status bar and the toolbar. For example, a
     * 72 px status bar, a 168 px toolbar and a 1080×2340 display give a 1080×2100 bitmap starting
     * at y = 240.
     */
    public Bitmap shotActivityNoBar(Activity context){
        // 获取屏幕
        View decorview = context.getWindow().getDecorView();
        decorview.buildDrawingCache();
        // 获取状态栏高度
        Rect rect = new Rect();
        decorview.getWindowVisibleDisplayFrame(rect);
        int top = rect.top;
        // 获取屏幕宽和高
        Display display = context.getWindowManager().getDefaultDisplay();
        int widths = display.getWidth();
        int heights = display.getHeight();
        // 允许当前窗口保存缓存信息
        decorview.setDrawingCacheEnabled(true);
        // 去掉状态栏
        Bitmap bitmap = Bitmap.createBitmap(decorview.getDrawingCache(), 0, top+simple_toolbar.getHeight(),
                widths, heights - top-simple_toolbar.getHeight());
        // 销毁缓存信息
        decorview.destroyDrawingCache();
        return bitmap;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        AsyncTaskUtil.cancelTask(myTwoBarAsyncTask);
        // Releases the share SDK's resources tied to this activity.
        UMShareAPI.get(this).release();
    }

    /**
     * The loading dialog opens before the request and closes after the result is handled,
     * including on failure.
     */
    class MyTwoBarAsyncTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> conditions = new ArrayList<>();
            // The invite code is the only condition sent to getCountByRequestPCode.
            conditions.add(AppApplication.propertiesVo.inviteCode);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.userService", "getCountByRequestPCode", conditions);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // A null result or a status other than 1 leaves the count text and the QR image unset.
            if (result!=null&&result.statue == 1) {
                tv_twobar_man.setText("我成功邀请了"+result.data+"人");
                if (AppApplication.userInfoVo != null) {
                    // The avatar path is appended to the upload base address. Without userInfoVo,
                    // the logo is used directly and no download happens.
                    showBarcode("https://app.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar);
                } else {
                    getBarcodeContent(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
                }
            }
            closeLoadingDialog();
        }
    }
}

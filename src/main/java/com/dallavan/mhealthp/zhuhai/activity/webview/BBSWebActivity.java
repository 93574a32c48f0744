/*
 * Shows the forum web page in a WebView and answers its file-upload requests with a photo chosen
 * through PhotoPicker. findView sets up the action bar, the WebView settings and a
 * WebChromeClient. The client stores the page's upload callback in one of two fields and calls
 * showFileChooser, which asks for camera and storage permissions on API 23 and above before
 * opening the picker. The picker's result arrives in onActivityResult, which shrinks the image,
 * turns it into a Uri and hands it to the stored callback. Any path that ends without a Uri calls
 * clearUploadMessage to answer null, so the page can ask again.
 */
package com.dallavan.mhealthp.zhuhai.activity.webview;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.functions.Action1;

public class BBSWebActivity extends BaseActivity {
    private WebView webView;

    /**
     * Holds the single-Uri callback from the openFileChooser overloads; mUploadCallBackAboveL
     * holds the Uri-array callback from onShowFileChooser. Each is set to null once answered.
     */
    private ValueCallback<Uri> mUploadCallBack;
    public ValueCallback<Uri[]> mUploadCallBackAboveL;
    private RxPermissions rxPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // initData must run before findView because the chrome client's upload handlers use
        // rxPermissions.
        initData();
        findView();
    }

    private void initData() {
        rxPermissions = new RxPermissions(this);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("专病专区");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                // The back arrow first steps back through the page's own history and leaves the
                // activity only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    back();
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The text button leaves the activity at once, whatever the web history holds.
        actionBar.setRefreshTextView("关闭", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE makes every page load fetch from the network instead of a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // Pages loaded from file URLs may not read other files or other origins, even though file
        // access itself is on.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {

            // These overloads carry no @Override; all three store the single-Uri callback and open
            // the same chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadCallBack = uploadMsg;
                showFileChooser();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadCallBack = uploadMsg;
                showFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadCallBack = uploadMsg;
                showFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app handles the chooser, so the callback
                // must later get either a Uri array or null via clearUploadMessage.
                mUploadCallBackAboveL = filePathCallback;
                showFileChooser();
                return true;
            }
        });

        // The page gets the current access token as its token query parameter.
        String url = "https://wx.health.example/wechat/wx_hcn-v2.html#/bbsIndex?token=" + LocalDataUtil.getInstance().getAccessToken();
        webView.loadUrl(url);
    }

    private void showFileChooser() {
        // Runtime permissions only exist from API 23; older versions open the picker straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // RxPermissions emits a single true only when all three permissions
                            // are granted.
                            if (aBoolean) {
                                PhotoPicker.chooseAlertDialogSp(BBSWebActivity.this, new PhotoPicker.OnCancelListener() {
                                    @Override
                                    public void cancel() {
                                        clearUploadMessage();
                                    }
                                });
                            } else {
                                // A denial answers the pending callback with null before telling
                                // the user why.
                                clearUploadMessage();
                                Toast.makeText(baseContext, "为了正常拍照，请允许权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            PhotoPicker.chooseAlertDialogSp(this, new PhotoPicker.OnCancelListener() {
                @Override
                public void cancel() {
                    clearUploadMessage();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With 4099 the result code is not checked; with 4098 only RESULT_OK counts. Any other
        // code or result skips to clearUploadMessage.
        if (requestCode == 4099 || (requestCode == 4098 && resultCode == RESULT_OK)) {
            String path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            // An empty thumbnail path means nothing usable was picked, so the pending callback is
            // answered with null.
            String tempPath = ImageUtils.getThumbnails(path, "", 1);
            LogUtil.e("hcn_pub_zhuhai", "======" + tempPath);
            if (StringUtils.isEmpty(tempPath)) {
                clearUploadMessage();
                return;
            }
            Uri result = null;
            if (Build.VERSION.SDK_INT >= 24) {
                File file = new File(tempPath);
                result = FileProvider.getUriForFile(this, "com.dallavan.mhealthp.zhuhai.fileprovider", file);
            } else {
                result = Uri.fromFile(new File(tempPath));
            }
            // The SDK version, not which callback was stored, picks the one answered. If that
            // field is null, control falls through to clearUploadMessage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null != mUploadCallBackAboveL && result != null) {
                    mUploadCallBackAboveL.onReceiveValue(new Uri[]{result});
                    mUploadCallBackAboveL = null;
                    return;
                }
            } else {
                if (null != mUploadCallBack && result != null) {
                    mUploadCallBack.onReceiveValue(result);
                    mUploadCallBack = null;
                    return;
                }
            }
        }
        // Reached whenever no Uri was delivered above.
        clearUploadMessage();
    }

    /**
     * Both fields are answered with null and reset, so neither is left pending when the next
     * chooser opens.
     */
    private void clearUploadMessage() {
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL.onReceiveValue(null);
            mUploadCallBackAboveL = null;
        }
        if (mUploadCallBack != null) {
            mUploadCallBack.onReceiveValue(null);
            mUploadCallBack = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clients are detached and a blank page loaded before destroy(). The field is set to
        // null so the null check in onBackPressed covers later calls.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rule as the back arrow: web history first, then
        // the activity.
        if (webView != null && webView.canGoBack()) {
            //回退
            webView.goBackOrForward(-1);
        } else {
            super.onBackPressed();
        }

    }
}

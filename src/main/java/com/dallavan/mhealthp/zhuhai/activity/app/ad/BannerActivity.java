/*
 * Shows a banner's target, passed in the "vo" intent extra, as a page in the X5 web view, as HTML
 * text, or by first asking the server for the link address and then loading it. The web client
 * routes every navigation: matching cashier URLs and non-http schemes go to outside activities,
 * tel: links go to the dialer after a runtime permission request, and http or file URLs load in
 * place. A page's file input stores its callback in one of two fields and opens a photo picker.
 * onActivityResult or clearUploadMessage later answers that callback and clears it. Back sets
 * RESULT_OK once web history is used up, which the launching splash screen treats as a signal to
 * move on.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.BannerVo;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.x5webview.X5WebView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 广告链接界面（x5内核）
 */

public class BannerActivity extends BaseActivity {
    /**
     * Callback from the older openFileChooser overloads; it is answered with a single Uri or with
     * null.
     */
    private ValueCallback<Uri> mUploadCallBack;
    /**
     * Callback from onShowFileChooser; it is answered with a one-element array or with null.
     */
    private ValueCallback<Uri[]> mUploadCallBackAboveL;
    private X5WebView x5webview;
    private MyWebViewClient myWebViewClient;
    private MyWebChromeClient myWebChromeClient;
    /**
     * Banner passed in by the caller; for link type "04" it is replaced by the server's copy once
     * the fetch succeeds.
     */
    private BannerVo bannerVo;
    /**
     * Kept so onDestroy can cancel it; it is only assigned for link type "04".
     */
    private GetLinkAddressTask getLinkAddressTask;
    private TextView tv_content;
    /**
     * Created before the web clients are installed, because shouldOverrideUrlLoading and
     * showFileChooser both request permissions through it.
     */
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_banner);
        // findView reads bannerVo straight away, so the "vo" extra has to be present.
        bannerVo = (BannerVo) getIntent().getSerializableExtra("vo");
        findView();
    }

    @Override
    public void findView() {
        rxPermissions = new RxPermissions(this);
        findActionBar();
        x5webview= (X5WebView) findViewById(R.id.x5webview);
        tv_content= (TextView) findViewById(R.id.tv_content);
        actionBar.setTitle(bannerVo.name);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Back walks web history first; only with none left does it report RESULT_OK and
                // leave.
                if (x5webview.canGoBack()){
                    x5webview.goBack();
                }else {
                    setResult(RESULT_OK);
                    back();
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // Close leaves at once, skipping web history and setting no result.
        actionBar.setRefreshTextView("关闭",new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        // linkType picks the view: "01" loads linkAddress in the web view, "03" renders linkText
        // as HTML in the text view, and "04" fetches the address first. Any other value leaves
        // both views as the layout sets them.
        if (bannerVo.linkType.equals("01")){
            x5webview.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.GONE);
            myWebViewClient = new MyWebViewClient();
            x5webview.setWebViewClient(myWebViewClient);
            myWebChromeClient = new MyWebChromeClient();
            x5webview.setWebChromeClient(myWebChromeClient);
            LogUtil.e("hcn_pub_zhuhai","==url="+bannerVo.linkAddress);
            x5webview.loadUrl(bannerVo.linkAddress);
        }else if (bannerVo.linkType.equals("03")){
            x5webview.setVisibility(View.GONE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(Html.fromHtml(bannerVo.linkText));
        }else if (bannerVo.linkType.equals("04")){

            // The views are switched only in onPostExecute, once the server answers.
            getLinkAddressTask=new GetLinkAddressTask();
            getLinkAddressTask.execute();
        }
    }

    //获取服务器的地址
    class GetLinkAddressTask extends AsyncTask<Void, Object, ResultModel<BannerVo>> {

        /**
         * On statue 1 with data, bannerVo is replaced and the web view is set up the same way as
         * in the "01" branch. Status 1 with null data leaves the screen blank, and any other
         * status shows the result's own toast.
         */
        @Override
        protected void onPostExecute(ResultModel<BannerVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    bannerVo = result.data;
                    x5webview.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    myWebViewClient = new MyWebViewClient();
                    x5webview.setWebViewClient(myWebViewClient);
                    myWebChromeClient = new MyWebChromeClient();
                    x5webview.setWebChromeClient(myWebChromeClient);
                    x5webview.loadUrl(bannerVo.linkAddress);
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed in onPostExecute on both the success and the
            // failure path.
            BannerActivity.this.showLoadingDialog();
        }

        @Override
        protected ResultModel<BannerVo> doInBackground(Void... params) {
            // The current banner is sent as the only argument to getLinkAddress on
            // hcn.productBannerService.
            List<BannerVo> bannerVoList = new ArrayList<>();
            bannerVoList.add(bannerVo);
            return HttpApi.parserData(BannerVo.class, "*.jsonRequest",
                    "hcn.productBannerService", "getLinkAddress", bannerVoList);
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            // The error view's callback hides the view and reloads the same page, giving the user
            // a retry.
            showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    hideLoadView();
                    webView.reload();
                    return false;
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            //证书校验失败时停止加载
            handler.cancel();
        }

        /**
         * Every branch returns true, so the web view never navigates on its own; http and file
         * URLs reach the page only through the explicit view.loadUrl below.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            LogUtil.e("hcn_pub_zhuhai", "访问的url地址：" + url);
            if (parseScheme(url)) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent;
                    // The URL is parsed as an intent URI. Component and selector are cleared and
                    // BROWSABLE is added, so the system resolves the target only among browsable
                    // activities. A parse or launch failure is swallowed and the URL is still
                    // consumed.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            } else if (url.startsWith("tel:")) {
                // The number is whatever follows the last colon, e.g. "tel:10086" gives "10086".
                final String mobile = url.substring(url.lastIndexOf(":") + 1);
                LogUtil.e("hcn_pub_zhuhai", "mobile----------->" + mobile);
                // From API 23 CALL_PHONE needs a runtime grant: callTel runs only when the request
                // comes back true, and otherwise a toast asks for the permission.
                if (Build.VERSION.SDK_INT >= 23) {
                    rxPermissions.request( Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                callTel(mobile);
                            } else {
                                showToast("请允许相关权限");
                            }
                        }
                    });
                } else {
                    callTel(mobile);
                }
                return true;
            } else if (!url.startsWith("http") && !url.startsWith("file")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(baseContext.getPackageManager()) != null) {
                    startActivity(intent);
                }
                return true;

            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * The openFileChooser overloads serve older web view versions and each stores a single-Uri
         * callback. onShowFileChooser stores the array callback and returns true, which promises
         * to answer it later.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadCallBack = uploadMsg;
            showFileChooser();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadCallBack = uploadMsg;
            showFileChooser();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadCallBack = uploadMsg;
            showFileChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            mUploadCallBackAboveL = filePathCallback;
            showFileChooser();
            return true;
        }
    }

    /**
     * Opens the dialer with the number. An empty number is ignored, and without CALL_PHONE granted
     * the method returns without doing anything.
     */
    private void callTel(String mobile) {
        if (!StringUtils.isEmpty(mobile)) {
            Intent phoneIntent = new Intent("android.intent.action.DIAL");
            phoneIntent.setData(Uri.parse("tel:" + mobile));
            if (ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.CALL_PHONE) != PackageManager
                    .PERMISSION_GRANTED) {
                return;
            }
            startActivity(phoneIntent);
        }
    }

    /**
     * 判断是否为支付宝的url
     * @param url
     * @return
     */
    public boolean parseScheme(String url) {
        // This is a plain substring match anywhere in the URL, so a query string that contains
        // either fragment also matches.
        if (url.contains("mclient.alipay.com/cashier/mobilepay")
                || url.contains("static/alipay/pay.htm")) {
            return true;
        }
        return false;
    }


    /**
     * 点击（H5）选择文件时，跳出底部弹窗
     */
    private void showFileChooser() {
        // From Android M, camera and storage permissions are requested together, and the picker
        // dialog opens only if all three are granted. The dialog's cancel listener clears the
        // pending callbacks so the page is not left waiting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android 6.0以上
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        PhotoPicker.chooseAlertDialogSp(BannerActivity.this, new PhotoPicker.OnCancelListener() {
                            @Override
                            public void cancel() {
                                clearUploadMessage();
                            }
                        });
                    } else {
                        //用户点击了"拒绝接受权限"，清空上次存储的url路径信息
                        clearUploadMessage();
                        Toast.makeText(baseContext, "为了正常拍照，请允许权限", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            PhotoPicker.chooseAlertDialogSp(BannerActivity.this, new PhotoPicker.OnCancelListener() {
                @Override
                public void cancel() {
                    clearUploadMessage();
                }
            });
        }
    }

    /**
     * 取消弹窗或者拍照时重置存储的H5图片文件路径
     */
    private void clearUploadMessage() {
        // Answers each pending callback with null and drops it, so the page learns that nothing
        // was picked. Both fields are handled because either file chooser path may have set one.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the web link types handle back here: back walks history and, once none is left,
        // sets RESULT_OK and leaves. For "03" or a null banner the default handling runs.
        if (bannerVo != null && (bannerVo.linkType.equals("01") ||bannerVo.linkType.equals("04"))){
            if (keyCode == KeyEvent.KEYCODE_BACK){
                if (x5webview.canGoBack()) {
                    x5webview.goBack();
                    return true;
                }else {
                    setResult(RESULT_OK);
                    back();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //点击（H5）选择拍照回调数据
        if (requestCode == 4099 || (requestCode == 4098 && resultCode == Activity.RESULT_OK)) {
            String path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            // The picked image is reduced to a thumbnail path; an empty path cancels the upload.
            String imagePath = ImageUtils.getThumbnails(path, "", 1);
            LogUtil.e("hcn_pub_zhuhai", "======" + imagePath);
            if (StringUtils.isEmpty(imagePath)) {
                clearUploadMessage();
                return;
            }
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //包含含有该路径上的文件的Uri对象
                imageUri = FileProvider.getUriForFile
                        (this, "com.dallavan.mhealthp.zhuhai.fileprovider", new File(imagePath));
                //可以将Content Uri，传递给别的APP，而且并不需要开启READ/WRITE的权限
            } else {
                imageUri = Uri.fromFile(new File(imagePath));
            }
            // The callback answered depends on the API level, not on which field was stored. If
            // the matching callback is null, control reaches clearUploadMessage, which still
            // answers the other one with null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadCallBackAboveL != null && imageUri != null) {
                    mUploadCallBackAboveL.onReceiveValue(new Uri[]{imageUri});
                    mUploadCallBackAboveL = null;
                    return;
                }
            } else {
                if (mUploadCallBack != null && imageUri != null) {
                    mUploadCallBack.onReceiveValue(imageUri);
                    mUploadCallBack = null;
                    return;
                }
            }
        }
        clearUploadMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the web view and cancels any address fetch still in flight.
        if (x5webview != null) {
            x5webview.destroy();
        }
        AsyncTaskUtil.cancelTask(getLinkAddressTask);
    }
}

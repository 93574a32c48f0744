/*
 * Shows one of several web pages in an X5 WebView, chosen by the integer "type" intent extra,
 * which also sets the action bar title. Most types build the URL here from cached module settings,
 * intent extras or user data; type 4 instead fetches it over HTTP and loads it when the response
 * arrives. The WebViewClient intercepts every navigation and decides what happens: payment links
 * go through callPayApp, tel: links open the dialer, http links reload in place, and other
 * non-file schemes go to external apps. File uploads keep the page's callback in one of two fields
 * until showFileChooser and onActivityResult deliver a picked image, or clearUploadMessage answers
 * null.
 */
package com.dallavan.mhealthp.zhuhai.activity.webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.ralvomex.xlibs.utils.Md5Utils;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.service.HealthManageVo;
import com.dallavan.mhealthp.zhuhai.util.ImageUtils;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.PhotoPicker;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastUtils;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.dallavan.mhealthp.zhuhai.view.x5webview.X5WebView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * 按类型加载各业务网页（默认互联网+护理）
 */
public class HLWebActivity extends BaseActivity {

    private X5WebView x5WebView;
    /**
     * Set in findView and read again by getFromAppointChangePatientUrl, so it must be assigned
     * before that helper runs.
     */
    private int type;
    private RxPermissions rxPermissions;
    /**
     * Pending upload callback used on API 21 and above; set by onShowFileChooser and cleared once
     * answered.
     */
    private ValueCallback<Uri[]> mUploadCallBackAboveL;
    /**
     * Pending single-Uri upload callback used below API 21; set by the openFileChooser overloads
     * and cleared once answered.
     */
    private ValueCallback<Uri> mUploadCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5webview);
        // Created before findView because both the tel: handling and showFileChooser request
        // runtime permissions through it.
        rxPermissions = new RxPermissions(this);
        findView();
    }

    @Override
    public void findView() {
        String url = null;
        // A missing extra gives 0, which falls through to the final else branch and loads the
        // nursing page.
        type = getIntent().getIntExtra("type", 0);
        findActionBar();
        if (type == 1) {
            actionBar.setTitle("新冠心理援助");
            url = "https://counsel.example/#/loginBySMS?phone=" + AppApplication.userInfoVo.phoneNo;
        } else if (type == 2) {
            actionBar.setTitle("9价HPV疫苗");
            // A cached module setting takes precedence; the hard-coded address is used only when
            // it is null or empty.
            url = ModelCache.getInstance().getModuleStr("vaccineRegUrl");
            if (StringUtils.isEmpty(url)) {
                url = "http://vaccine.example/jk-gongzhonghao/wx/page/activity-main.html?companyCode=jikong&activityId=17";
            }
        } else if (type == 3) {
            actionBar.setTitle("检查预约");
            url = "https://wx.health-portal.example/wechat/wx_hcn-v2.html#/Check_Appointment?token=" + LocalDataUtil.getInstance().getAccessToken();
        } else if (type == 4) {
            actionBar.setTitle("健康画像");
            getHealthManageUrl();
        } else if (type == 5) {
            actionBar.setTitle("区域影像");
            url = getFromAppointChangePatientUrl();
        } else if (type == 6) {
            actionBar.setTitle("区域检验");
            url = getFromAppointChangePatientUrl();
        } else if (type == 7) {
            actionBar.setTitle("互联网医院");
            url = ModelCache.getInstance().getModuleStr("internetHospitalUrl");
            // The {mpiId} placeholder is filled only when both the setting and the user are
            // present; a null setting leaves url null and nothing loads.
            if (url != null && AppApplication.userInfoVo != null) {
                url = url.replace("{mpiId}", AppApplication.userInfoVo.mpiId);
            }
        } else if (type == 8) {
            actionBar.setTitle("智能出行");
            url = getFromAppointChangePatientUrl();
        } else {
            actionBar.setTitle("互联网+护理");
            String mobileCareUrl = ModelCache.getInstance().getModuleStr("mobileCareUrl");
            if (!StringUtils.isEmpty(mobileCareUrl)) {
                // The phone number is appended directly to the configured prefix, so the setting
                // must end where the number belongs.
                url = mobileCareUrl + AppApplication.userInfoVo.phoneNo;
            } else {
                url = "https://nursing.example:8214/hlyluser2/#/medicalUnion?union_tag=ylt&user_phone=" + AppApplication.userInfoVo.phoneNo;
            }
        }
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The back arrow steps back through web history first and closes the activity only
                // from the first page.
                if (x5WebView.canGoBack()) {
                    x5WebView.goBack();
                } else {
                    back();
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The "关闭" text action closes the activity whatever the web history holds.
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
        // Assigned after the action bar listeners, which is fine because those only read the field
        // when tapped.
        x5WebView = (X5WebView) findViewById(R.id.x5webview);

        // A null or empty url, as with type 4 or a missing setting, leaves the view blank until
        // something else loads it.
        if (!StringUtils.isEmpty(url)) {
            x5WebView.loadUrl(url);
        }
        x5WebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog opened on every page start is closed in onProgressChanged when
                // progress reaches 100.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                LogUtil.e("hcn_pub_zhuhai", "访问的url地址：" + url);
                // Checked first so payment-site URLs get their special handling before the generic
                // http branch reloads them plainly.
                if (callPayApp(webView, url)) {
                    return true;
                }
                if (parseScheme(url)) {
                    try {
                        Uri uri = Uri.parse(url);
                        // The URL is parsed as an intent: URI; clearing component and selector
                        // keeps it from naming a target directly, so it resolves only through
                        // normal BROWSABLE matching. Any failure is ignored.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (url.startsWith("tel:")) {
                    // Takes the text after the last colon, e.g. "tel:123456" gives "123456".
                    final String mobile = url.substring(url.lastIndexOf(":") + 1);
                    LogUtil.e("hcn_pub_zhuhai", "mobile----------->" + mobile);
                    // From API 23 CALL_PHONE must be granted at runtime; below that it is granted
                    // at install and the dialer opens at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        rxPermissions.request(Manifest.permission.CALL_PHONE)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        if (aBoolean) {
                                            callTel(mobile);
                                        } else showToast("请允许相关权限");
                                    }
                                });
                    } else {
                        callTel(mobile);
                    }
                } else if (url.startsWith("http")) {
                    webView.loadUrl(url);
                } else if (!url.startsWith("file")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(baseContext.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                return true;
            }
        });

        x5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                if (progress == 100) {
                    closeLoadingDialog();
                }
            }

            /**
             * 上传文件，5.0以下
             */
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadCallBack = valueCallback;
                showFileChooser();
            }

            /**
             * 上传文件，5.0以下
             */
            public void openFileChooser(ValueCallback valueCallback, String s) {
                mUploadCallBack = valueCallback;
                showFileChooser();
            }

            /**
             * 上传文件，5.0以下
             */
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                mUploadCallBack = valueCallback;
                showFileChooser();
            }

            /**
             * 上传文件，5.0以上
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView this activity will answer valueCallback, either
                // in onActivityResult or with null in clearUploadMessage.
                mUploadCallBackAboveL = valueCallback;
                showFileChooser();
                return true;
            }
        });
    }

    /**
     * 处理支付相关跳转：微信H5支付页补充redirect_url并带Referer加载，
     * 微信/支付宝的scheme交给客户端打开。
     */
    public boolean callPayApp(WebView webView, String url) {
        // The page has reached the redirect target set below, so the payment step is done and
        // onBackPressed steps back or closes.
        if (url.endsWith("citypay.example/pay/paymobile/")) {
            onBackPressed();
            return true;
        }
        // For the tenpay check page, redirect_url is forced to the citypay address: an existing
        // parameter is replaced via replaceUrlParam, otherwise it is appended, e.g.
        // "...checkmweb?prepay_id=x" becomes
        // "...checkmweb?prepay_id=x&redirect_url=citypay.example/pay/paymobile/".
        if (url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
            if (url.contains("redirect_url")) {
                url = StringUtils.replaceUrlParam(url, "redirect_url", "citypay.example/pay/paymobile/");
            } else {
                url += "&redirect_url=citypay.example/pay/paymobile/";
            }
        }
        //处理非https://wx.tenpay.com 开头的，处理方式一般为调起微信。
        if (url.startsWith("weixin://wap/pay") || url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                // startActivity throws when no installed app handles the scheme, which shows the
                // "未检测到客户端" toast; true is still returned so the WebView does not try the URL.
                ToastUtils.showMessage(this, "未检测到客户端");
            }
            return true;
        }
        if (url.contains("https://wx.tenpay.com")) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "https://citypay.example/pay/paymobile/");
            webView.loadUrl(url, extraHeaders);
            return true;
        }
        // False lets shouldOverrideUrlLoading carry on with its own scheme checks.
        return false;
    }

    /**
     * 拨打电话
     */
    private void callTel(String mobile) {
        // An empty number does nothing.
        if (!StringUtils.isEmpty(mobile)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mobile);
            intent.setData(data);
            // Even though ACTION_DIAL is used, the dialer opens only when CALL_PHONE is granted;
            // otherwise the method returns quietly.
            if (ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        }
    }

    public boolean parseScheme(String url) {
        // Matches either pay-page pattern by substring anywhere in the URL.
        return url.contains("mclient.alipay.com/cashier/mobilepay") ||
                url.contains("static/alipay/pay.htm");
    }

    private void showFileChooser() {
        if (Build.VERSION.SDK_INT >= 23) {
            // RxPermissions emits one Boolean that is true only when all three permissions are
            // granted.
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                // The picker's result comes back through onActivityResult;
                                // cancelling the dialog answers the page with null right away.
                                PhotoPicker.chooseAlertDialogSp(HLWebActivity.this, new PhotoPicker.OnCancelListener() {
                                    @Override
                                    public void cancel() {
                                        clearUploadMessage();
                                    }
                                });
                            } else {
                                // On denial the pending callback gets null, so the page can start
                                // a new chooser.
                                clearUploadMessage();
                                Toast.makeText(baseContext, "为了正常拍照，请允许权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            PhotoPicker.chooseAlertDialogSp(HLWebActivity.this, new PhotoPicker.OnCancelListener() {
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
        // Request code 4099 is accepted with any result code, 4098 only with RESULT_OK; anything
        // else drops through to clearUploadMessage at the end.
        if (requestCode == 4099 || (requestCode == 4098 && resultCode == RESULT_OK)) {
            Uri[] results = null;
            String picImagPath = PhotoPicker.getPickerImagePath(HLWebActivity.this, requestCode, data);
            // The picked image is replaced by a thumbnail path; an empty path means nothing usable
            // was chosen and the page is answered with null.
            picImagPath = ImageUtils.getThumbnails(picImagPath, "", 1);
            LogUtil.e("hcn_pub_zhuhai", "======" + picImagPath);
            if (StringUtils.isEmpty(picImagPath)) {
                clearUploadMessage();
                return;
            }
            Uri resultUri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                // API 24 and above needs a content Uri from FileProvider; getUriForFile throws if
                // no provider with this authority is declared.
                resultUri = FileProvider.getUriForFile(HLWebActivity.this, "com.dallavan.mhealthp.zhuhai.fileprovider", new File(picImagPath));
            } else {
                resultUri = Uri.fromFile(new File(picImagPath));
            }
            // The callback is chosen by SDK level; if the matching one is null the code falls
            // through and clearUploadMessage runs.
            if (Build.VERSION.SDK_INT >= 21) {
                if (null != mUploadCallBackAboveL && resultUri != null) {
                    results = new Uri[]{resultUri};
                    mUploadCallBackAboveL.onReceiveValue(results);
                    mUploadCallBackAboveL = null;
                    return;
                }
            } else {
                if (null != mUploadCallBack && resultUri != null) {
                    mUploadCallBack.onReceiveValue(resultUri);
                    mUploadCallBack = null;
                    return;
                }
            }
        }
        // Reached on cancel, unknown request codes or a missing callback, so any pending upload is
        // answered with null instead of left waiting.
        clearUploadMessage();
    }

    /**
     * 按类型拼接区域影像、区域检验、智能出行的访问地址
     */
    private String getFromAppointChangePatientUrl() {
        // Family member and token come from the launching intent; the branches below read them
        // without null checks, except type 5 which catches failures.
        FamilyVo familyVo = (FamilyVo) getIntent().getSerializableExtra("KEY_FAMILY_VO");
        String accessToken = getIntent().getStringExtra("KEY_TOKEN");
        String mainUrl = "";
        if (type == 5) {
            mainUrl = ModelCache.getInstance().getModuleStr("regionalImageListPerson");
            if (mainUrl != null) {
                try {
                    String idCard = familyVo.certificate.certificateNo;
                    mainUrl = mainUrl.replace("{token}", accessToken)
                            .replace("{xeguid}", idCard);
                } catch (Exception e) {
                    // Any failure while filling the placeholders, such as a missing family member,
                    // closes the activity.
                    finish();
                }
            }
        } else if (type == 6) {
            HosVo hosVo = (HosVo) getIntent().getSerializableExtra("KEY_HOSPITAL_VO");
            String cardType = "";
            // Certificate type "01" maps to "99"; every other type maps to "6".
            if ("01".equals(familyVo.certificate.certificateType)) {
                cardType = "99";
            } else {
                cardType = "6";
            }
            String cardNo = familyVo.certificate.certificateNo;
            // 医院编号
            String hospitalCode = hosVo != null ? hosVo.localOrgId : null;
            // 开始时间
            String startDate = getIntent().getStringExtra("KEY_START_DATE");
            // 结束时间
            String endDate = getIntent().getStringExtra("KEY_END_DATE");
            // 用户姓名
            String userName = familyVo.personName;
            // 时间戳
            String timestamp = System.currentTimeMillis() + "";
            // 系统Id
            String clientId = ModelCache.getInstance().getModuleStr("regionalLabUsername");
            // 系统密钥
            String clientSecret = ModelCache.getInstance().getModuleStr("regionalLabPassword");
            // MD5 over cardNo, cardType, clientId, clientSecret, userName and timestamp in that
            // order, turned into upper-case hex.
            String sign = Md5Utils.md5ToHex(cardNo + cardType + clientId + clientSecret + userName + timestamp).toUpperCase();
            LogUtil.d("签名拼接顺序：cardNo + cardType + clientId + clientSecret + patientName + timestamp");
            LogUtil.d("cardNo：" + cardNo);
            LogUtil.d("cardType：" + cardType);
            LogUtil.d("clientId：" + clientId);
            LogUtil.d("clientSecret：" + "***");
            LogUtil.d("patientName：" + userName);
            LogUtil.d("timestamp：" + timestamp);
            LogUtil.d("签名加密前：" + cardNo + cardType + clientId + "***" + userName + timestamp);
            LogUtil.d("签名加密后：" + sign);
            mainUrl = ModelCache.getInstance().getModuleStr("regionalLabListPerson");
            // With no base URL configured, null is returned and findView loads nothing.
            if (mainUrl == null) {
                return null;
            }
            StringBuilder uri = new StringBuilder(mainUrl);
            addParams(uri, "token", accessToken);
            addParams(uri, "sign", sign);
            addParams(uri, "timestamp", timestamp);
            addParams(uri, "clientType", "2");
            addParams(uri, "patientName", userName);
            addParams(uri, "hospitalCode", hospitalCode);
            addParams(uri, "startDate", startDate);
            addParams(uri, "cardType", cardType);
            addParams(uri, "cardNo", cardNo);
            addParams(uri, "endDate", endDate);
            mainUrl = uri.toString();
        } else if (type == 8) {
            mainUrl = ModelCache.getInstance().getModuleStr("smartTravelAppUrl");
            if (mainUrl != null) {
                SM4Utils sm4Utils = new SM4Utils();
                // Phone, certificate number and name are each SM4-encrypted in ECB mode before
                // they replace their placeholders.
                mainUrl = mainUrl.replace("{phone}", sm4Utils.encryptData_ECB(familyVo.phoneNo))
                        .replace("{certificateNo}", sm4Utils.encryptData_ECB(familyVo.certificate.certificateNo))
                        .replace("{name}", sm4Utils.encryptData_ECB(familyVo.personName));
                // A template containing "timestamp" has its {timestamp} placeholder filled;
                // otherwise "&timestamp=<millis>" is appended, which assumes the template already
                // holds a query string.
                if (mainUrl.contains("timestamp")) {
                    mainUrl = mainUrl.replace("{timestamp}", System.currentTimeMillis() + "");
                } else {
                    mainUrl += "&timestamp=" + System.currentTimeMillis();
                }
            }
        }
        return mainUrl;
    }

    /**
     * Adds "key=value" with "?" when the builder has no query yet, or "&" unless it already ends
     * with one, e.g. "a?x=1&" plus k=v gives "a?x=1&k=v". Null or empty keys and values are
     * ignored.
     */
    public void addParams(StringBuilder stringBuilder, String key, String value) {
        if (stringBuilder == null
                || key == null || key.isEmpty()
                || value == null || value.isEmpty()) {
            return;
        }
        if (!stringBuilder.toString().contains("?")) {
            stringBuilder.append("?");
        } else {
            if (!stringBuilder.toString().endsWith("&")) {
                stringBuilder.append("&");
            }
        }
        stringBuilder.append(key);
        stringBuilder.append("=");
        stringBuilder.append(value);
    }

    /**
     * Answers whichever callback is pending with null and clears it, so no callback is answered
     * twice.
     */
    private void clearUploadMessage() {
        if (null != mUploadCallBackAboveL) {
            mUploadCallBackAboveL.onReceiveValue(null);
            mUploadCallBackAboveL = null;
        }
        if (mUploadCallBack != null) {
            mUploadCallBack.onReceiveValue(null);
            mUploadCallBack = null;
        }
    }

    private void getHealthManageUrl() {
        // Posts getHealthManageInfo to hcn.integrationService with no parameters; errors only show
        // a toast.
        HttpUtils.addSubscriptionPost(1, "hcn.integrationService", "getHealthManageInfo", null, new HttpSubscriber<JsonResultVo<HealthManageVo>>() {
            @Override
            protected void onLoadError(String msg) {
                showToast(msg);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<HealthManageVo> resultVo) {
                // The returned indexUrl is loaded only when it is non-empty; otherwise the view
                // stays blank.
                if (resultVo != null) {
                    if (!StringUtils.isEmpty(resultVo.getData().getIndexUrl())) {
                        x5WebView.loadUrl(resultVo.getData().getIndexUrl());
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (x5WebView != null && x5WebView.canGoBack()) {
            // The hardware back key steps one page back in web history while there is one, and
            // otherwise closes the activity normally.
            x5WebView.goBackOrForward(-1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (x5WebView != null) {
            // The clients are detached and history cleared before destroy so the released view
            // fires no more callbacks into this activity.
            x5WebView.setWebViewClient(null);
            x5WebView.setWebChromeClient(null);
            x5WebView.clearHistory();
            x5WebView.removeAllViews();
            x5WebView.destroy();
            x5WebView = null;
        }
        // Cancels HTTP requests started through HttpUtils, such as the one from
        // getHealthManageUrl, after the view has been released.
        HttpUtils.cancelHttpRequest();
    }
}

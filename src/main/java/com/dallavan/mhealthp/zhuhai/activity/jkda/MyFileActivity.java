/*
 * Shows the user's health record as a web page in a WebView. The static start methods build the
 * page address from the user's certificate, nationality, access token and ids. They pass it to
 * this activity as the "url" extra, depending on module permissions and sometimes after a
 * confirmation dialog. onCreate sets up the title bar, creates and configures the WebView, and
 * loads that extra while a loading dialog stays up until progress reaches 100. Back handling steps
 * through the page history except on two home-page titles, and onDestroy detaches and destroys the
 * WebView.
 */
package com.dallavan.mhealthp.zhuhai.activity.jkda;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor.MyDoctorNewActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.CertificateVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

/**
 * 我的档案  记录
 */
public class MyFileActivity extends BaseActivity {
    private WebView mWebView;
    private TextView tv_title;
    /**
     * Holds the "url" extra once loadContent has read it.
     */
    private String url;

    /**
     * Uses the global user as the owner of the record.
     */
    public static void start(BaseActivity mContext) {
        start(mContext, AppApplication.userInfoVo);
    }
    public static void start(BaseActivity mContext, UserInfoVo userInfoVo) {
        Intent intent = new Intent(mContext, MyFileActivity.class);

        // Nothing is started unless the global user and the certificate of the userInfoVo
        // parameter, from which the URL is built, are non-null.
        if(AppApplication.userInfoVo!=null) {
            if(userInfoVo.certificate!=null) {
                CertificateVo certificateVo = userInfoVo.certificate;
                // Nationality falls back to "01" when StringUtils reports the user's own value as
                // empty.
                String nationality = "01";
                if (!StringUtils.isEmpty(userInfoVo.nationality)) {
                    nationality = userInfoVo.nationality;
                }
                String url = "https://portal.health.example/hcn-health/#/app-phone-test?" +
                        "certificateType=" + certificateVo.certificateType + "&" +
                        "certificateNo=" + certificateVo.certificateNo + "&" +
                        "nationality=" + nationality + "&" +
                        "token=" + LocalDataUtil.getInstance().getAccessToken() + "&" +
                        "mpiId=" + userInfoVo.mpiId + "&" +
                        "userId=" + AppApplication.loginUserVo.userId + "&" +
                        "phoneNo=" + userInfoVo.phoneNo;
                intent.putExtra("url", url);
                // With the healthUnionCert module enabled, the activity opens only if
                // getAuthStatus() is true; when it is false, this method does nothing more. In
                // both branches, the jkdaTips module decides whether a confirmation dialog comes
                // before the launch.
                if (ModelCache.getInstance().getModulePermission("healthUnionCert")) {
                    if (mContext.getAuthStatus()) {
                        if(ModelCache.getInstance().getModulePermission("jkdaTips")) {
                            // Only the confirm button's listener starts the activity; cancel has
                            // no listener, so cancelling never launches it.
                            mContext.showDialog("温馨提示", "您的健康档案数据来源于多部门系统采集，信息可能存在偏差，请核对您的信息，如有差异请联系您的建档单位，谢谢！", "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mContext.startActivity(intent);
                                }
                            }, null);
                        }else{
                            mContext.startActivity(intent);
                        }
                    }
                } else {
                    if(ModelCache.getInstance().getModulePermission("jkdaTips")) {
                        mContext.showDialog("温馨提示", "您的健康档案数据来源于多部门系统采集，信息可能存在偏差，请核对您的信息，如有差异请联系您的建档单位，谢谢！", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startActivity(intent);
                            }
                        }, null);
                    }else{
                        mContext.startActivity(intent);
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_web);
        // The order matters: findView sets tv_title, which the chrome client from settings writes
        // to, and loadContent needs the WebView that settings creates.
        findView();
        settings();
        loadContent();
    }
    @Override
    public void findView(){
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("我的档案");

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebView!=null){//webview.canGoBack()是询问当前的webview历史列表中是否有上一页，其中需要注意，
                    //在网页进行内部跳转时也会被计入历史列表，所以可能存在多次跳转后，同样需要按多次返回才会关闭页面的问题
                    String title = mWebView.getTitle();
                    // On either of the two record home-page titles, the button leaves at once
                    // instead of stepping back through the history.
                    if("健康档案主页".equals(title) || "健康档案".equals(title)){
                        back();
                    }else if(mWebView.canGoBack())
                        mWebView.goBack();
                    else{
                        back();
                    }
                }else{
                    back();
                }

            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void settings() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is built with the application context and added in code to web_layout, which
        // it fills; onDestroy removes it from that parent again.
        mWebView = new WebView(getApplicationContext());
        mWebView.setVisibility(View.VISIBLE);
        ((FrameLayout) findViewById(R.id.web_layout)).addView(mWebView, params);
        WebSettings websetting = mWebView.getSettings();
        websetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        websetting.setJavaScriptEnabled(true);
        websetting.setSavePassword(false);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
        websetting.setAllowFileAccess(false);
        mWebView.setVerticalScrollbarOverlay(true);
        // support zoom
        websetting.setSupportZoom(true);
        websetting.setBuiltInZoomControls(true);
        // Network images are blocked while a page loads. The client below blocks them in
        // onPageStarted and unblocks them in onPageFinished, so images arrive after the rest of
        // the page.
        websetting.setBlockNetworkImage(true);//把图片加载放在最后来加载渲染
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            websetting.setDisplayZoomControls(false);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.e("hcn_pub_zhuhai", "title==" + title);
                // The title bar follows the page title and falls back to the fixed title when the
                // page gives an empty one.
                if(!StringUtils.isEmpty(title)){
                    tv_title.setText(title);
                }else{
                    tv_title.setText("我的档案");
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // This closes the loading dialog that loadContent opened.
                if(newProgress == 100){//进度已经完成
                    closeLoadingDialog();
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebView.getSettings().setBlockNetworkImage(true);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.getSettings().setBlockNetworkImage(false);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("====url="+url);
                // Returning true means the WebView never follows a link through this path. Links
                // reaching this method are dropped, except one containing /familyDoctor_me, which
                // opens MyDoctorNewActivity and leaves this screen.
                if(url.contains("/familyDoctor_me")){
                    startActivity(new Intent(baseContext, MyDoctorNewActivity.class));
                    back();
                }
                return true;
            }

            //**for api21 or later**
            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This applies the same rule as the string overload, for the request form used on
                // API 21 and later.
                String url= request.getUrl().toString();
                LogUtil.e("====url="+url);
                if(url.contains("/familyDoctor_me")){
                    startActivity(new Intent(baseContext, MyDoctorNewActivity.class));
                    back();
                }
                return true;
            }
        });
    }

    private void loadContent() {
        // The address that start() put in the extra is loaded; the dialog shown next stays up
        // until progress reaches 100.
        url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
        showLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        if(mWebView!=null){//webview.canGoBack()是询问当前的webview历史列表中是否有上一页，其中需要注意，
            //在网页进行内部跳转时也会被计入历史列表，所以可能存在多次跳转后，同样需要按多次返回键才会关闭activity问题，
            // 当然，如果想避免这个问题，可以让单页面应用的内部跳转避免出现历史记录
            String title = mWebView.getTitle();
            // This follows the same title and history rule as the back button, but exits through
            // the default back handling.
            if("健康档案主页".equals(title) || "健康档案".equals(title)){
                super.onBackPressed();
            }else if(mWebView.canGoBack())
                mWebView.goBack();
            else{
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is detached from its parent before it is destroyed. Any Throwable from
            // destroy() is swallowed, and the field is cleared so the back handlers see null.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
                 
            }
            mWebView = null;
        }
    }
}

/*
 * Shows a health news item or a health activity/lecture in an embedded WebView, and lets the user
 * like, bookmark or share it through a bottom action bar. onCreate reads the intent extras into
 * the item, page URL and title, then builds the views and WebView, then loads the page, and
 * queries the server for the user's like and bookmark state when a user is logged in. Button
 * clicks start an ActionTask, which posts the action and updates the button icons and the flags
 * that onBackPressed later reads. On leaving, those flags decide whether a broadcast, an EventBus
 * event or an activity result tells the calling screen to refresh.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.healthyNews;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BadgeView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshPraisedEvent;
import com.dallavan.mhealthp.zhuhai.model.service.ActionResultVo;
import com.dallavan.mhealthp.zhuhai.model.service.HealthyActivitiesVo;
import com.dallavan.mhealthp.zhuhai.model.service.HealthyNewsVo;
import com.dallavan.mhealthp.zhuhai.share.ShareDialog;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One screen serves both content kinds: the value of type (701 for news, anything else for
 * activities) chooses the title, the request business type, the backend service and the analytics
 * keys.
 */
public class HealthyNewsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Comes from extra "key1" and defaults to 701, which is treated as news; ActionTask has its
     * own field with the same name, so inside it the outer value is reached through the qualified
     * activity reference.
     */
    int type;
    /**
     * When this equals "1", findView hides the bottom action bar and shows the cancel view
     * instead.
     */
    String flag;
    private String title;
    private WebView mWebView;
    /**
     * Set by initData, either from the item's own URL or from a built H5 page URL that carries the
     * id and access token; null if the serialized extra is neither item type, which makes
     * loadContent show the error view.
     */
    private String url;
    private StatusTask statusTask;
    private ActionTask actionTask;
    private boolean isFromHome;//从首页列表进来
    private boolean isFromCollect;//从我的收藏
    private HealthyNewsVo newsVo;//当前资讯实体
    private HealthyActivitiesVo activitiesVo;//健康活动/讲座

    /**
     * Set once a like succeeds; onBackPressed reads it to decide whether the caller must refresh
     * its like state.
     */
    boolean hasPraiseAction;//点我了赞
    /**
     * True after the latest bookmark toggle left the item not bookmarked; with isFromCollect, it
     * makes the bookmark list refresh on exit.
     */
    boolean hasCollectCancelAction;//取消了收藏
    /**
     * Once true, Back closes the screen at once, skipping WebView history and every refresh
     * notification.
     */
    boolean mBackFinish;//处理返回键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below must run in this order: initData sets title, flag and url, which
        // findView and loadContent read, and findView builds mWebView through settings before
        // loadContent uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_activities_detail);
        initData();
        findView();
        loadContent();
        // Without a logged-in user the status query is skipped and the buttons keep their default
        // icons.
        if (loginUserVo != null) {
            statusTask = new StatusTask();
            statusTask.execute(type);
        }
    }

    @Override
    public void handleUserData() {
        // Runs the status query with no login check and arms mBackFinish.
        statusTask = new StatusTask();
        statusTask.execute(type);
        mBackFinish = true;
    }

    private void initData() {
        // Every extra is read from the launching intent; the item in "key2" may be either model
        // type, and each branch below handles one.
        flag = getIntent().getStringExtra("key3");
        type = getIntent().getIntExtra("key1", 701);
        // For example, type 701 gives the news title; 702 or any other value gives the activity
        // title.
        title = type == 701 ? "健康资讯" : "健康活动";
        Serializable serializable = getIntent().getSerializableExtra("key2");
        isFromHome = getIntent().getBooleanExtra("key3", false);
        isFromCollect = getIntent().getBooleanExtra("key4", false);
        String accessToken = LocalDataUtil.getInstance().getAccessToken();
        if (serializable instanceof HealthyNewsVo) {
            newsVo = (HealthyNewsVo) serializable;
            // An item URL that is not empty is used as is; otherwise the news H5 page is built
            // from the item id and the stored access token.
            if (!StringUtils.isEmpty(newsVo.getUrl())) {
                url = newsVo.getUrl();
            } else {
                url = "https://h5.portal.example/pcn-core/h5/views/resident/healthnews.html?id=" + newsVo.id + "&token=" + accessToken;
            }
            // The like count badge is shown only for a positive count and hidden otherwise, so a
            // zero count leaves no empty badge.
            BadgeView praiseCount = (BadgeView) $(R.id.praiseCount);
            if (newsVo.praiseCount > 0) {
                praiseCount.setText(newsVo.getPraiseCount());
                praiseCount.setVisibility(View.VISIBLE);
            } else {
                praiseCount.setVisibility(View.GONE);
            }
        } else if (serializable instanceof HealthyActivitiesVo) {
            activitiesVo = (HealthyActivitiesVo) serializable;
            BadgeView praiseCount = (BadgeView) $(R.id.praiseCount);
            if (activitiesVo.praiseCount > 0) {
                praiseCount.setText(activitiesVo.praiseCount + "");
                praiseCount.setVisibility(View.VISIBLE);
            } else {
                praiseCount.setVisibility(View.GONE);
            }
            // An activity's content counts as its page only when it is a non-empty http URL;
            // otherwise the activity H5 page is built from the id and token.
            if (!StringUtils.isEmpty(activitiesVo.content) && StringUtils.isHttpUrl(activitiesVo.content)) {
                url = activitiesVo.content;
            } else {
                url = "https://h5.portal.example/pcn-core/h5/views/resident/healthactivities.html?id=" + activitiesVo.id + "&token=" + accessToken;
            }
        }
    }

    @Override
    public void findView() {
        addActionBar(title);
        addClickEffect(R.id.btn_praise, this);
        addClickEffect(R.id.btn_collect, this);
        addClickEffect(R.id.btn_share, this);
        // Checks for empty first, so a missing flag keeps the normal bottom bar.
        if (!StringUtils.isEmpty(flag) && "1".equals(flag)) {
            getView(R.id.bottom_layout).setVisibility(View.GONE);
            getView(R.id.tv_cancel).setVisibility(View.VISIBLE);
        }
        settings();
    }

    private void settings() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is built in code from the application context and added to the frame layout,
        // rather than taken from the layout file, and onDestroy tears it down.
        mWebView = new WebView(getApplicationContext());
        mWebView.setVisibility(View.VISIBLE);
        FrameLayout webLayout = (FrameLayout) $(R.id.web_layout);
        webLayout.addView(mWebView, layoutParams);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled for the H5 pages, while file URLs are blocked
        // from reading other files or other origins on versions that support those settings.
        webSettings.setJavaScriptEnabled(true);
        webSettings.getJavaScriptCanOpenWindowsAutomatically();
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        // Wide viewport together with overview mode fits the page to the screen width at load, and
        // zoom controls stay off.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);   //设置适应Html5
        //   支持内容重新布局,一共有四种方式 默认的是NARROW_COLUMNS
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // These calls only run on platform versions that provide the setting.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Network images are blocked when a page starts and unblocked when it finishes, so
                // text renders before images are fetched.
                mWebView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the page with an error view; tapping retry hides that view and reloads
                // the same WebView.
                showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        hideLoadView();
                        view.reload();
                        return false;
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogCat.e("hcn_pub_zhuhai", "跳转URL=" + url);
                // http, https and file links stay inside this WebView; any other scheme, such as
                // tel or mailto, goes to an ACTION_VIEW intent, which is started only when some
                // activity can handle it, so an unknown scheme is silently dropped.
                if (url.startsWith("http") || url.startsWith("file")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(baseContext.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                // Returning true tells the WebView this code handled the navigation, whether it
                // loaded the URL itself or handed it off.
                return true;
            }

            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogCat.e("hcn_pub_zhuhai", "跳转URL=" + url);
                if (url.startsWith("http") || url.startsWith("file")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(baseContext.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                return true;
            }
        });
    }

    private void loadContent() {
        // A null or empty URL shows the error view and nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            showErrorView("加载失败~");
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mBackFinish) {
            finish();
        } else {
            // Back first walks the WebView's page history; the screen only closes once there is no
            // earlier page.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (isFromCollect && hasCollectCancelAction) {
                    // Maps the content kind to the refresh code sent to the bookmark list: news
                    // gives 4, an activity with atype 1 gives 5, atype 2 gives 6, and any other
                    // atype gives -1.
                    int action = type == 701 ? 4 : activitiesVo.atype == 1 ? 5 : activitiesVo.atype == 2 ? 6 : -1;
                    Intent intent = new Intent("action_collec_refresh");
                    intent.putExtra("key1", action);
                    sendBroadcast(intent);
                }
                // Like changes are reported only for news, and to exactly one target: the home
                // list by EventBus with the list position (0 if missing), the bookmark list by
                // broadcast, or any other caller through the activity result carrying the news
                // category.
                if (type == 701 && hasPraiseAction) {
                    if (isFromHome) {//通知首页刷新点赞状态
                        RefreshPraisedEvent event = new RefreshPraisedEvent(getIntent().getIntExtra("position", 0));
                        EventBus.getDefault().post(event);
                    } else if (isFromCollect) {
                        Intent intent = new Intent("action_collec_healthy_news_praise_refresh");
                        intent.putExtra("position", getIntent().getIntExtra("position", 0));
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("key1", newsVo.category);
                        setResult(RESULT_OK, intent);
                    }
                }
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending network tasks are cancelled so their callbacks do not touch views of a destroyed
        // screen.
        AsyncTaskUtil.cancelTask(actionTask);
        AsyncTaskUtil.cancelTask(statusTask);
        if (mWebView != null) {
            // Child views are removed before destroy, and any Throwable thrown by destroy is
            // caught so teardown still finishes and the field is cleared.
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
            }
            mWebView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_praise://点赞
                // Each action needs a login; when isLogin fails, no analytics event or request is
                // sent.
                if (!isLogin(null)) {
                    return;
                }
                // The analytics event key depends on the content kind and, for activities, on
                // atype: 1 is an activity and anything else a lecture; no event is sent if
                // activitiesVo is null.
                if (type == 701) {
                    MobclickAgent.onEvent(mContext, "kHealthInfoPraiseJMKey");
                } else {
                    if (activitiesVo != null) {
                        if (activitiesVo.atype == 1) {
                            MobclickAgent.onEvent(mContext, "kHealthActivitiesPraiseJMKey");
                        } else {
                            MobclickAgent.onEvent(mContext, "kHealthLecturePraiseJMKey");
                        }
                    }
                }
                actionTask = new ActionTask();
                // Argument 0 makes ActionTask send a like; 1 below sends a bookmark toggle and 2 a
                // share.
                actionTask.execute(0);
                break;
            case R.id.btn_collect://收藏
                if (!isLogin(null)) {
                    return;
                }
                if (type == 701) {
                    MobclickAgent.onEvent(mContext, "kHealthInfoCollectionJMKey");
                } else {
                    if (activitiesVo != null) {
                        if (activitiesVo.atype == 1) {
                            MobclickAgent.onEvent(mContext, "kHealthActivitiesCollectionJMKey");
                        } else {
                            MobclickAgent.onEvent(mContext, "kHealthLectureCollectionJMKey");
                        }
                    }
                }
                actionTask = new ActionTask();
                actionTask.execute(1);
                break;
            case R.id.btn_share://分享
                if (!isLogin(v)) {
                    return;
                }
                if (type == 701) {
                    MobclickAgent.onEvent(mContext, "kHealthInfoShareJMKey");
                } else {
                    if (activitiesVo != null) {
                        if (activitiesVo.atype == 1) {
                            MobclickAgent.onEvent(mContext, "kHealthActivitiesShareJMKey");
                        } else {
                            MobclickAgent.onEvent(mContext, "kHealthLectureShareJMKey");
                        }
                    }
                }
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this);
                }
                String title = newsVo != null ? newsVo.title : "";
                // An activity title wins over a news title; with neither item the title stays
                // empty.
                title = activitiesVo != null ? activitiesVo.title : title;
                // Strips the access token from the shared link when it is the final parameter, for
                // example "...?id=5&token=abc" becomes "...?id=5"; if another parameter or a
                // fragment follows the token, the URL is left unchanged.
                String shareUrl = url != null ? url.replaceFirst("&token=[^&#]*$", "") : null;
                shareDialog.initShareDate(getResources().getString(R.string.share_title).toString(), title, shareUrl, null);
                actionTask = new ActionTask();
                // Records the share with the server in the background; ActionTask's result
                // handling has no branch for shares, so the UI does not change.
                actionTask.execute(2);
                break;
        }
    }

    /**
     * Fetches the user's like and bookmark state for the current item and shows a loading dialog
     * while it runs.
     */
    class StatusTask extends AsyncTask<Object, Void, ResultModel<ActionResultVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ActionResultVo> doInBackground(Object... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // The request identifies the item by id as a string plus a business type of "news" or
            // "activity"; if the item is null, only the type is sent.
            if (type == 701) {
                if (newsVo != null) {
                    map.put("businessObjId", "" + newsVo.id);
                }
                map.put("businessType", "news");
                list.add(map);
                return HttpApi2.parserData(ActionResultVo.class, "*.jsonRequest", "pcn.pcnCmsActionService", "detail", list);
            } else {
                if (activitiesVo != null) {
                    map.put("businessObjId", "" + activitiesVo.id);
                }
                map.put("businessType", "activity");
                list.add(map);
                return HttpApi2.parserData(ActionResultVo.class, "*.jsonRequest", "pcn.pcnCmsActionService", "detail", list);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ActionResultVo> result) {
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // A liked item shows the selected icon and disables the like button, so a
                        // like cannot be repeated; a bookmarked item only gets the selected
                        // bookmark icon, and the button stays usable for removing it.
                        if (result.data.likes) {
                            ((TextView) $(R.id.btn_praise)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_common_dianzan_sel, 0, 0, 0);
                            $(R.id.btn_praise).setEnabled(false);
                        }
                        if (result.data.mark) {
                            ((TextView) $(R.id.btn_collect)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_common_save_sel, 0, 0, 0);
                        }
                    }
                } else {
                    // A status other than 1 shows the server message; a null result shows a
                    // generic load failure.
                    showToast(result.message);
                }
            } else {
                showToast("加载失败~");
            }
        }
    }

    /**
     * Sends one like, bookmark or share action for the current item and applies the server's
     * answer to the buttons and to the exit flags.
     */
    class ActionTask extends AsyncTask<Object, Void, ResultModel<ActionResultVo>> {

        /**
         * Holds the action code from execute, so onPostExecute knows which button the result
         * belongs to.
         */
        int type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ActionResultVo> doInBackground(Object... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            type = (Integer) params[0];
            if (type == 0) {//赞
                map.put("action", "likes");
            } else if (type == 1) {//收藏
                map.put("action", "mark");
            } else { //分享
                map.put("action", "share");
            }
            // News ids take precedence when both items are set; the service name depends on the
            // outer content type.
            if (newsVo != null) {
                map.put("id", newsVo.id);
            } else if (activitiesVo != null) {
                map.put("id", activitiesVo.id);
            }
            list.add(map);
            if (HealthyNewsDetailActivity.this.type == 701) {
                return HttpApi2.parserData(ActionResultVo.class, "*.jsonRequest", "pcn.pcnHealthNewsService", "updateNewsAction", list);
            } else {
                return HttpApi2.parserData(ActionResultVo.class, "*.jsonRequest", "pcn.pcnHealthActivitiesService", "updateNewsAction", list);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ActionResultVo> result) {
            if (result != null) {
                if (result.statue == 1) {
                    // The remark is the new state: "0" means the item is now liked or bookmarked,
                    // and any other value means it is not.
                    if (result.data != null && result.data.remark != null) {
                        if (type == 0) {//赞
                            if (result.data.remark.equals("0")) {
                                hasPraiseAction = true;
                                $(R.id.btn_praise).setEnabled(false);
                                // Only news keeps a local like count, so the badge goes up by one
                                // here; activity badges are not updated after a like.
                                if (HealthyNewsDetailActivity.this.type == 701) {
                                    newsVo.praiseCount += 1;
                                    ((TextView) $(R.id.praiseCount)).setVisibility(View.VISIBLE);
                                    ((TextView) $(R.id.praiseCount)).setText(newsVo.getPraiseCount());
                                }
                            }
                            int resId = result.data.remark.equals("0") ? R.drawable.icon_common_dianzan_sel : R.drawable.icon_common_dianzan_nor;
                            ((TextView) $(R.id.btn_praise)).setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                        } else if (type == 1) {//收藏
                            // A non-"0" remark means the toggle removed the bookmark, which marks
                            // the bookmark list for refresh on exit.
                            hasCollectCancelAction = result.data.remark.equals("0") ? false : true;
                            int resId = result.data.remark.equals("0") ? R.drawable.icon_common_save_sel : R.drawable.icon_common_save_nor;
                            ((TextView) $(R.id.btn_collect)).setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                        }
                    }
                } else {
                    showToast(result.message);
                }
            } else {
                showToast("操作失败");
            }
        }
    }
}

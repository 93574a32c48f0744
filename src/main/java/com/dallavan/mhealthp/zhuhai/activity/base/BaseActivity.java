/*
 * Serves as the shared base for the app's screens. On creation it styles the status bar, registers
 * the activity with the application and optionally with EventBus, and on destroy it undoes that
 * work and releases dialogs and the location client. It gives subclasses helpers for alert, list,
 * permission, privacy and loading dialogs, for switching page states between loading, empty and
 * error, for location setup and for cached view lookup. Login gating spans several calls: isLogin
 * stores the tapped view and opens the login screen for a result, and onActivityResult replays
 * that view's click when the result code is 99 or 100. The alert helpers share one dialog field,
 * so only one alert shows at a time.
 */
package com.dallavan.mhealthp.zhuhai.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.LogCat;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.basics.widget.material.MaterialBackgroundDetector;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.accout.LoginActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoActivity;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.model.LoginUserVo;
import com.dallavan.mhealthp.zhuhai.model.event.LoginOutEvent;
import com.dallavan.mhealthp.zhuhai.share.ShareDialog;
import com.dallavan.mhealthp.zhuhai.util.AuthUtis;
import com.dallavan.mhealthp.zhuhai.util.CustomProgressDialog;
import com.dallavan.mhealthp.zhuhai.util.IsVisitor;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.PrivacyAlertDialogUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.dallavan.mhealthp.zhuhai.view.loading.LoadViewHelper;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类，继承父类重写部分方法，添加访问权限，注册广播，view页面切换等功能
 */
public abstract class BaseActivity extends com.ralvomex.ylibs.core.BaseActivity {
    /**
     * Set to this activity in onCreate, so it is null until then; every dialog helper that
     * defaults to it must run after onCreate.
     */
    public Context baseContext;// 声明全局Context
    public AppApplication application;
    /**
     * A copy of AppApplication.loginUserVo taken in onCreate and refreshed only when a result code
     * 99 arrives, so it can lag behind the application-wide value.
     */
    public LoginUserVo loginUserVo;
    public boolean isReceiver = false;// 是否注册广播接收者
    /**
     * Dismissed in onDestroy when a subclass has assigned it.
     */
    public Dialog loginBuilder;// 访问用户权限对话框
    /**
     * Shared by the showDialog and showDialogConsulation helpers. A new alert is refused while
     * this one is showing, and onDestroy dismisses it.
     */
    public Dialog dialog;// 信息提示对话框
    public View loginDialog;
    public LayoutInflater baseLayoutInflater;// 布局管理类
    public BsoftActionBar actionBar;

    /**
     * Emptied with cleanAll in onDestroy when set.
     */
    public IndexUrlCache urlMap;
    /**
     * Created lazily by showLoadingDialog and then reused, with only its text changing.
     */
    public CustomProgressDialog customProgressDialog;
    /**
     * When set, this takes priority over viewHelper in the show*View helpers.
     */
    public EmptyLayout mEmptyLayout;//页面切换

    public LoadViewHelper viewHelper;//页面切换
    /**
     * Built once by initLocation and reused by every later client it creates.
     */
    public LocationClientOption option;
    /**
     * A new client is created on each initLocation call; onDestroy stops the current one.
     */
    public LocationClient mLocClient;
    public ShareDialog shareDialog;
    public BDLocation mBdLocation;
    /**
     * Set by isLogin when the user is not logged in. onActivityResult clicks it again and then
     * clears it after one second.
     */
    private View mTouchLoginView;//触发登录的控件
    /**
     * Set by isLogin and used once by isCompleteInfo, which resets it to false after opening the
     * profile screen.
     */
    public boolean mAutoOpenUserInfo;//自动打开完善用户信息的界面
    /**
     * Maps view ids to the views already found by getView, so repeated lookups skip findViewById.
     */
    private SparseArray<View> mViewCache = new SparseArray<>();

    /**
     * 根据状态判断软件是否设置了访问权限
     */
    public IsVisitor isVisitor;

    public abstract void findView();

    /**
     * This hook is empty here and runs in onCreate after the status bar setup, so a subclass
     * override can replace that styling.
     */
    @Override
    protected void setImmersive() {
    }

    /**
     * A color resource id, not a color value. findActionBar resolves it with getColor, so an
     * override must return an R.color id.
     */
    public int getActionBarBg() {
        return R.color.white;
    }

    /**
     * A hook called from onActivityResult after a result code 99, once loginUserVo holds the newly
     * logged-in user.
     */
    public void handleUserData() {

    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void dismissLoading() {
        closeLoadingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login screen keeps its own window styling. Every other screen gets a translucent
        // status bar with dark icons.
        if (!(this instanceof LoginActivity)) {//登陆界面除外
            StatusBarUtil.setRootViewFitsSystemWindows(this, true);
            StatusBarUtil.setTranslucentStatus(this);
            // When dark status bar icons cannot be set, the bar is tinted black at alpha 0x55 (85
            // of 255, about one third) instead.
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            }
        }
        setImmersive();


        baseContext = this; // 保存Content
        application = (AppApplication) getApplication();
        // This is paired with removeActivity in onDestroy, so the application's activity list
        // holds only live screens.
        application.addActivity(this);
        loginUserVo = AppApplication.loginUserVo;
        // Registration happens only for subclasses that return true. The isRegistered check stops
        // a second register call, which EventBus rejects. Such a subclass must declare a
        // @Subscribe method, because EventBus refuses subscribers that have none.
        if (isInitEventBus()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * This is read in both onCreate and onDestroy, so an override must return the same value both
     * times or the register and unregister calls will not pair up.
     */
    public boolean isInitEventBus() {
        return false;
    }

    /**
     * Returns true only when propertiesVo is present and its certified value is "1". For "2" it
     * shows an under-review toast. For any other value, or when propertiesVo is null, it shows a
     * consent dialog whose agree button starts real-name authentication. In every non-"1" case the
     * result is false, so the caller has to check again later.
     */
    public boolean getAuthStatus() {
        if (AppApplication.propertiesVo != null) {
            if ("1".equals(AppApplication.propertiesVo.certified)) {

            } else if ("2".equals(AppApplication.propertiesVo.certified)) {
                ToastSingle.showToast(baseContext, "实名认证正在审核中..");
                return false;
            } else {
                PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示",
                        "感谢使用健康珠海!\n我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证",
                        "同意", "不同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads userInfoVo at click time, so userInfoVo and its
                                // certificate must be non-null by then.
                                AuthUtis.auth(baseContext, AppApplication.userInfoVo.personName, AppApplication.userInfoVo.certificate.certificateNo);
                            }
                        }, null);
                return false;
            }
        } else {
            PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示",
                    "感谢使用健康珠海!\n我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证",
                    "同意", "不同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AuthUtis.auth(baseContext, AppApplication.userInfoVo.personName, AppApplication.userInfoVo.certificate.certificateNo);
                        }
                    }, null);
            return false;
        }
        return true;
    }

    // 隐藏键盘后关闭当前页面
    public void back() {
        // The keyboard is hidden first, while the focused view's window token is still valid, and
        // then the screen closes.
        hidekybroad();
        finish();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removes this screen from the application's list before the framework teardown, then
        // releases the objects this class owns.
        application.removeActivity(this);
        super.onDestroy();
        if (loginBuilder != null) {
            loginBuilder.dismiss();
        }
        if (urlMap != null) {
            urlMap.cleanAll();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (isInitEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        closeLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 99 counts as a finished login: the user snapshot is refreshed, subclasses react
        // in handleUserData, and the click that triggered the login is replayed.
        if (resultCode == 99) {
            loginUserVo = AppApplication.loginUserVo;
            handleUserData();
            LogCat.i("游客登录成功，触发" + mTouchLoginView + "点击事件");
            if (mTouchLoginView != null) {
                // Views with a material ripple callback click only after their animation ends.
                // Both ripple library variants are checked before falling back to a plain
                // performClick.
                if (mTouchLoginView instanceof MaterialBackgroundDetector.Callback) {
                    ((MaterialBackgroundDetector.Callback) mTouchLoginView).performClickAfterAnimation();
                } else if (mTouchLoginView instanceof com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector.Callback) {
                    ((com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector.Callback) mTouchLoginView).performClickAfterAnimation();
                } else {
                    mTouchLoginView.performClick();
                }
                // The stored view is cleared only when the profile is complete. Otherwise it is
                // kept so that a later result 100 from the profile screen, opened by
                // isCompleteInfo, can replay the same click.
                if (AppApplication.hasCompleteInfo()) {
                    // The reference is dropped one second later rather than at once, so the click
                    // replayed above still sees it.
                    mTouchLoginView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTouchLoginView = null;
                        }
                    }, 1000);
                }
            }
        } else if (resultCode == 100) {
            // Result 100 is handled as a completed profile. The stored click is replayed without
            // refreshing loginUserVo, and the view is always cleared one second later.
            LogCat.i("游客完善信息，触发" + mTouchLoginView + "点击事件");
            if (mTouchLoginView != null) {
                if (mTouchLoginView instanceof MaterialBackgroundDetector.Callback) {
                    ((MaterialBackgroundDetector.Callback) mTouchLoginView).performClickAfterAnimation();
                } else if (mTouchLoginView instanceof com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector.Callback) {
                    ((com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector.Callback) mTouchLoginView).performClickAfterAnimation();
                } else {
                    mTouchLoginView.performClick();
                }
                mTouchLoginView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTouchLoginView = null;
                    }
                }, 1000);
            }
        }
    }

    /**
     * Creates the share dialog on first use and fills it with the title and content string
     * resources and a fixed share page address. It only prepares the dialog here.
     */
    public void showSharePlatform() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.initShareDate(getResources().getString(R.string.share_title).toString(), getResources().getString(R.string.content).toString(), "https://share.example/hcn-web/appShare.html", null);
    }

    /**
     * Returns 75% of the screen width using integer arithmetic, for example 1080 px gives 1080 *
     * 75 / 100 = 810.
     */
    public int getDialogWidth() {
        return AppApplication.getWidthPixels() * 75 / 100;
    }


    /**
     * This overload uses a fixed retry message and, unlike the one taking a String, never falls
     * back to viewHelper.
     */
    public void showErrorView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError("加载失败，点击重试");
        }
    }

    /**
     * Of the two page-state helpers, only one is updated, and mEmptyLayout wins when both are set.
     * With neither set, nothing happens.
     */
    public void showErrorView(String error) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError(error);
        } else if (viewHelper != null) {
            viewHelper.showError(error);
        }
    }

    public void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        } else if (viewHelper != null) {
            viewHelper.showEmpty();
        }
    }

    public void showLoadingView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        } else if (viewHelper != null) {
            viewHelper.showLoading();
        }
    }

    /**
     * This affects only mEmptyLayout, while restoreView affects only viewHelper, so a screen calls
     * whichever one matches the helper it set up.
     */
    public void hideView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoror();
        }
    }

    public void restoreView() {
        if (viewHelper != null) {
            viewHelper.restore();
        }
    }


    /**
     * All of the simpler showDialog overloads lead to the twelve-argument version, using
     * baseContext by default and a non-cancelable dialog.
     */
    public void showDialog(String title, CharSequence msgStr, final String okbtn, String cancelbtn, final View.OnClickListener okClickListener, final View.OnClickListener cancelClickListener) {
        showDialog(baseContext, title, msgStr, okbtn, cancelbtn, okClickListener, cancelClickListener, false);
    }

    public void showDialog(Context mContext, String title, CharSequence msgStr, final String okbtn, String cancelbtn, final View.OnClickListener okClickListener, final View.OnClickListener cancelClickListener) {
        showDialog(mContext, title, msgStr, okbtn, cancelbtn, okClickListener, cancelClickListener, false);
    }

    public void showDialog(String title, String titleColor, String content, String contentColor, String positiveText, String positiveColor, String negativeText, String negativeColor, final View.OnClickListener okClickListener, final View.OnClickListener cancelClickListener) {
        showDialog(baseContext, title, titleColor, content, contentColor, positiveText, positiveColor, negativeText, negativeColor, okClickListener, cancelClickListener, false);
    }

    public void showDialog(Context mContext, String title, String titleColor, CharSequence msgStr, String contentColor, final String okbtn, String okbtnColor, String cancelbtn, String cancelbtnColor, final View.OnClickListener okClickListener, final View.OnClickListener cancelClickListener, boolean cancelable) {
        // If the shared alert is already visible, the new request is dropped silently and neither
        // listener will ever run.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new Dialog(mContext, R.style.alertDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.layout_alert_dialog, null);
        // The dialog width is 85% of the screen, for example 1080 px gives 918 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(cancelable);
        dialog.setContentView(v, params);

        TextView confirm = (TextView) v.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
        // An empty label keeps the layout's default text. A color is applied only when given, and
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
        // missing leading '#'.
        if (!StringUtil.isEmpty(okbtn)) {
            confirm.setText(okbtn);
            if (!StringUtil.isEmpty(okbtnColor)) {
                int okbtnColorInt = Color.parseColor(okbtnColor);
                confirm.setTextColor(okbtnColorInt);
            }
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. The isShowing guard then lets
                // the listener open another alert through these helpers.
                dialog.dismiss();
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                }
            }
        });
        // The cancel button is made visible only when cancelbtn has text, so passing "" gives a
        // single-button dialog.
        if (!StringUtil.isEmpty(cancelbtn)) {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(cancelbtn);
            if (!StringUtil.isEmpty(cancelbtnColor)) {
                int cancelbtnColorInt = Color.parseColor(cancelbtnColor);
                cancel.setTextColor(cancelbtnColorInt);
            }
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });

        // These views are looked up through the dialog after setContentView has attached the
        // inflated layout.
        TextView msg = (TextView) dialog.findViewById(R.id.tv_content);
        if (!StringUtil.isEmpty(title)) {
            TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
            if (!StringUtil.isEmpty(titleColor)) {
                int titleColorInt = Color.parseColor(titleColor);
                titleTv.setTextColor(titleColorInt);
            }
        }
        if (msgStr != null && !StringUtil.isEmpty(msgStr.toString())) {
            msg.setText(msgStr);
            // Spannable messages get LinkMovementMethod so their clickable spans respond to taps.
            // Plain strings stay non-interactive.
            if (msgStr instanceof SpannableString || msgStr instanceof SpannableStringBuilder) {
                msg.setMovementMethod(LinkMovementMethod.getInstance());

            }

            if (!StringUtil.isEmpty(contentColor)) {
                int contentColorInt = Color.parseColor(contentColor);
                msg.setTextColor(contentColorInt);
            }
        }
        dialog.show();
    }

    public void showDialog(Context mContext, String title, CharSequence msgStr, final String okbtn, String cancelbtn, final View.OnClickListener okClickListener, final View.OnClickListener cancelClickListener, boolean cancelable) {

        // Empty color strings are passed on, and the main method skips them, so the layout's
        // default colors stay in effect.
        showDialog(mContext, title, "", msgStr, "", okbtn, "", cancelbtn, "", okClickListener, cancelClickListener, false);
    }

    public void showDialogConsulation(String title, CharSequence msgStr, final String okbtn, String cancelbtn, final View.OnClickListener okClickListener, final View.OnClickListener cancelClickListener) {
        showDialogConsulation(baseContext, title, msgStr, okbtn, cancelbtn, okClickListener, cancelClickListener, false);
    }

    /**
     * This variant uses its own layout and supports no colors. Tapping outside closes it only when
     * canceledOnTouchOutside is true.
     */
    public void showDialogConsulation(Context mContext, String title, CharSequence msgStr, final String okbtn, String cancelbtn, final View.OnClickListener okClickListener, final View.OnClickListener cancelClickListener, boolean canceledOnTouchOutside) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new Dialog(mContext, R.style.alertDialogTheme);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.layout_alert_dialog_consulation, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(v, params);

        TextView confirm = (TextView) v.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
        if (!StringUtil.isEmpty(okbtn)) {
            confirm.setText(okbtn);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so an alert requested inside it is dropped by
                // the isShowing guard.
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        if (!StringUtil.isEmpty(cancelbtn)) {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(cancelbtn);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a cancel listener is given, the dialog stays open unless that listener
                // dismisses the shared dialog itself.
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });

        TextView msg = (TextView) dialog.findViewById(R.id.tv_content);
        if (!StringUtil.isEmpty(title)) {
            TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        if (msgStr != null && !StringUtil.isEmpty(msgStr.toString())) {
            msg.setText(msgStr);
        }
        dialog.show();
    }

    /**
     * 提示框
     */
    public void showDialog(Context mContext, String title, String msgStr, final String okbtn, String cancelbtn, final View.OnClickListener okClickListener, final View.OnClickListener cancelClickListener, boolean canceledOnTouchOutside, int msgColor, int okbtnColor) {
        // In this variant, either button closes the dialog only when it has no listener, so a
        // listener must dismiss the shared dialog itself. The message and confirm colors are color
        // ints, not strings.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new Dialog(mContext, R.style.alertDialogTheme);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.layout_alert_dialog, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(v, params);

        TextView confirm = (TextView) v.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
        if (!StringUtil.isEmpty(okbtn)) {
            confirm.setText(okbtn);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        if (!StringUtil.isEmpty(cancelbtn)) {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(cancelbtn);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });

        TextView msg = (TextView) dialog.findViewById(R.id.tv_content);
        // Both colors are applied unconditionally, so passing 0 makes the text fully transparent.
        msg.setTextColor(msgColor);
        confirm.setTextColor(okbtnColor);
        if (!StringUtil.isEmpty(title)) {
            TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        if (!StringUtil.isEmpty(msgStr)) {
            msg.setText(msgStr);
        }
        dialog.show();
    }

    /**
     * Builds a bottom sheet with one row per string and a cancel button. It uses a local dialog
     * rather than the shared field, so the one-alert guard does not apply and onDestroy does not
     * dismiss it. Each row's tag is its Integer index, which clickListener can read from the
     * clicked view.
     */
    public void showListDialog(String title, List<String> list, final View.OnClickListener clickListener) {
        final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
        dialog.show();
        View v = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_list_dialog, null);
        dialog.setContentView(v, new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT));
        if (!StringUtil.isEmpty(title)) {
            TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
            titleTv.setText(title);
        }
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.dialogLayout);
        linearLayout.removeAllViews();
        // The list must not be null. An empty list shows only the title and the cancel button.
        int count = list.size();
        for (int x = 0; x < count; x++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.rightMargin = 1;
            TextView view = new TextView(baseContext);
            view.setLayoutParams(param);
            view.setTextSize(18);

            view.setText(list.get(x));
            view.setTag(x);
            int padding = baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
            view.setPadding(padding, padding, padding, padding);
            view.setSingleLine(true);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(baseContext.getResources().getColor(R.color.blue));
            // The last row gets a different background, and only non-last rows are followed by a 1
            // px divider. For example, three items give row, divider, row, divider, row.
            if (x != count - 1) {
                view.setBackgroundResource(R.drawable.dialog_select);
            } else {
                view.setBackgroundResource(R.drawable.dialog_item_selector);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the sheet before the callback, so the callback sees the sheet gone.
                    dialog.dismiss();
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }

                }
            });
            linearLayout.addView(view);
            if (x != count - 1) {
                TextView tv = new TextView(baseContext);
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                tv.setBackgroundResource(R.color.divider2bg);
                linearLayout.addView(tv);
            }
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Replaces any existing touch listener on the view. On press the view fades from full opacity
     * to 0.3, and on release or cancel it returns to 1.
     */
    @Override
    public View addClickEffect(View view) {

        // 按下时将控件透明度改为30%，松开或取消点击时恢复
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        startAnim(v, 1, 0.3f);

                        break;

                    case MotionEvent.ACTION_UP:

                        startAnim(v, 0.3f, 1);

                        break;
                    case MotionEvent.ACTION_CANCEL:

                        startAnim(v, 0.3f, 1);

                        break;
                }
                // Returning false leaves the event unconsumed, so the view still handles its
                // normal click.
                return false;
            }
        });
        return view;
    }

    /**
     * Animates the alpha property with nineoldandroids over 150 ms. It always starts from a,
     * whatever the view's current alpha is.
     */
    private void startAnim(View view, float a, float b) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", a, b);
        animator.setDuration(150);
        animator.start();
    }

    /**
     * 隐藏键盘
     */
    public void hidekybroad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // The keyboard is hidden only when the input method is active and some view has focus.
        // Otherwise this does nothing.
        if (imm.isActive() && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    /**
     * token失效弹出框
     */
    public void showTokenInvalidDialog() {
        // The empty cancel text gives a single-button dialog. Confirming posts LoginOutEvent and
        // then opens the login screen, after the helper has already dismissed the dialog.
        showDialog("提示", "登录已失效,请重新登录", "确定", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new LoginOutEvent());
                startActivity(new Intent(baseContext, LoginActivity.class));

            }
        }, null);
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    /**
     * The existing progress dialog is reused with new text. Both branches are skipped once the
     * support fragment manager reports it is destroyed, so nothing is shown on an activity that
     * has gone through onDestroy.
     */
    public void showLoadingDialog(String content) {
        if (customProgressDialog != null && !getSupportFragmentManager().isDestroyed()) {
            customProgressDialog.setContent(content);
            customProgressDialog.show();
        } else if (!getSupportFragmentManager().isDestroyed()) {
            customProgressDialog = new CustomProgressDialog(this, R.style.loading_dialog, content, R.drawable.loading_frame);
            customProgressDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (customProgressDialog != null && !getSupportFragmentManager().isDestroyed()) {
            // Uses cancel rather than dismiss, which also fires any cancel listener set on the
            // progress dialog.
            customProgressDialog.cancel();
        }
    }

    /**
     * Prepares but does not start location: the options are built only once, with GPS on, bd09ll
     * coordinates, full address, no cache and a 1000 ms request interval. The caller still has to
     * register a listener and start the client.
     */
    public void initLocation() {
        if (option == null) {
            option = new LocationClientOption();
            //可选，打开GPS
            option.setOpenGps(true);

            //可选，设置返回经纬度坐标类型，默认gcj02
            //gcj02：国测局坐标；
            //bd09ll：百度经纬度坐标；
            //bd09：百度墨卡托坐标；
            //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            option.setCoorType("bd09ll");
            //可选，设置是否需要地址信息，默认不需要
            option.setAddrType("all");
            option.setProdName("通过GPS定位我当前的位置");
            //禁用缓存定位
            option.disableCache(true);

            //发起定位请求的间隔，单位ms
            option.setScanSpan(1000);

        }

        // A fresh client is created on every call and takes the shared options. onDestroy stops
        // only the client held here.
        mLocClient = new LocationClient(baseContext);
        mLocClient.setLocOption(option);
    }

    /**
     * Each key has the form "<view resource id>:<view name>" and maps to the text for that view.
     * For example, with msg "camera" the content says the app needs the camera permission and
     * points the user to the settings page.
     */
    public void showPermissionRequest(String msg) {
        //请求权限
        Map<String, String> visitor = new HashMap();
        visitor.put(R.id.tv_cancel + ":" + "tv_cancel", "取消");
        visitor.put(R.id.tv_confirm + ":" + "tv_confirm", "配置权限");
        visitor.put(R.id.tv_title + ":" + "tv_title", "温馨提示");
        visitor.put(R.id.tv_content + ":" + "tv_content", "\"" + getAppName() + "\"需要使用" + msg + "权限，您是否同意？您可在\"设置>\"应用>\"权限\"中配置权限。");
        // IsVisitor is obtained as a shared instance and set up again with this activity's context
        // and isVisitorOnclick on every call.
        isVisitor = IsVisitor.getIsVisitroInstance();
        isVisitor.initDialog(baseContext, R.layout.layout_goto_login_dialog,
                visitor, isVisitorOnclick);
        isVisitor.showDialog();
    }

    /**
     * Reads the application label from PackageManager. A NameNotFoundException is caught and
     * ignored.
     */
    public String getAppName() {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * The clicked view's tag must hold its resource id as an Integer. Cancel just closes the
     * dialog, and confirm closes it and opens this app's system details page through a "package:"
     * URI. Any other id leaves the dialog open.
     */
    public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = (Integer) v.getTag();
            switch (id) {
                case R.id.tv_cancel:
                    isVisitor.dimissDialog();
                    break;
                case R.id.tv_confirm:
                    isVisitor.dimissDialog();
                    Uri uri = Uri.parse("package:" + baseContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public int getScreenWidth(Context context) {
        // The screen size comes from ImageUtils rather than the parent class's version.
        return ImageUtils.getScreenWidth(context);
    }

    @Override
    public int getScreenHeight(Context context) {
        return ImageUtils.getScreenHeight(context);
    }

    public void findActionBar() {
        // The layout must contain R.id.actionbar. The refresh text view is looked up by name with
        // getIdentifier, and a missing one gives id 0 and a null view, so both views are required.
        actionBar = (BsoftActionBar) findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(getActionBarBg()));
        int id = getResources().getIdentifier("refreshTextView", "id", getPackageName());
        TextView refreshTextView = (TextView) findViewById(id);
        refreshTextView.setTextColor(getResources().getColor(R.color.gray_text_6));
        refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * Results are cached by id, but null results are not, so a missing view is searched again each
     * time. The cache is never cleared, so it holds views from the first content layout. The
     * unchecked cast fails with ClassCastException where the caller assigns the result to the
     * wrong type.
     */
    public <T extends View> T getView(int id) {
        View view = mViewCache.get(id);
        if (view != null) {
            return (T) view;
        }
        view = findViewById(id);
        if (view != null) {
            mViewCache.put(id, view);
        }
        return (T) view;
    }

    protected void setTitle(String title, boolean isShowBack) {
        // Calls findActionBar each time, which also reapplies the action bar background and
        // refresh text style.
        findActionBar();
        actionBar.setTitle(title);
        if (isShowBack) {
            // The back action calls finish directly, without hiding the keyboard as back() does.
            actionBar.setBackAction(new BsoftActionBar.Action() {

                @Override
                public void performAction(View view) {
                    finish();
                }

                @Override
                public int getDrawable() {
                    return R.drawable.btn_back;
                }
            });
        }
    }


    public boolean isLogin(View clickView) {
        // By default, a later profile check opens the profile screen directly instead of asking
        // first.
        return isLogin(clickView, true);
    }

    /**
     * If no user is logged in, it remembers the tapped view and the flag, opens LoginActivity with
     * request code 100 and returns false, so the caller stops. onActivityResult later replays the
     * click. A logged-in user gets true with no side effects.
     */
    public boolean isLogin(View clickView, boolean autoOpenUserInfo) {
        boolean isLogin = AppApplication.loginUserVo != null;
        if (!isLogin) {
            mTouchLoginView = clickView;
            mAutoOpenUserInfo = autoOpenUserInfo;
            IntentHelper.openClassForResult(mContext, LoginActivity.class, 100);
        }
        return isLogin;
    }

    /**
     * An incomplete profile always gives false. When mAutoOpenUserInfo is set, it opens
     * MyInfoActivity for result 100 once and clears the flag, so the replayed click arrives
     * through onActivityResult. Otherwise it shows a prompt where the confirm slot, labelled with
     * the cancel text, just closes, and the second button opens MyInfoActivity without asking for
     * a result.
     */
    public boolean isCompleteInfo() {
        if (!AppApplication.hasCompleteInfo()) {
            if (mAutoOpenUserInfo) {
                Intent intent = new Intent(baseContext, MyInfoActivity.class);
                startActivityForResult(intent, 100);
                mAutoOpenUserInfo = false;
                return false;
            }
            showDialog("提示", "请先完善证件信息", "取消", "完善信息", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(baseContext, MyInfoActivity.class);
                    startActivity(intent);
                }
            });
            return false;
        }
        return true;
    }

    public void showPrivacyDialog() {
        showPrivacyDialog(null);
    }


    /**
     * Agreeing closes the dialog. A locally stored logged-in user gets the consent recorded on the
     * server, and otherwise the consent flag is saved to preferences at once. The optional
     * runnable then runs in both cases. Declining opens a second alert: exit closes the privacy
     * dialog and finishes all activities, while continue only closes that alert and leaves the
     * privacy dialog open.
     */
    public void showPrivacyDialog(Runnable runnable) {
        PrivacyAlertDialogUtils.showDialog(baseContext, false, "用户协议和隐私政策", null, "同意", "不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocalDataUtil.getInstance().getLoginUserVo() != null) {
                    PrivacyAlertDialogUtils.dismissDialog();
                    savePrivacyRecord();
                } else {
                    TPreferences.getInstance().setStringData("isAgreePrivacy", "true");
                    PrivacyAlertDialogUtils.dismissDialog();
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("温馨提示", "我们非常重视对您的隐私保护，承诺严格按照隐私保护政策处理您的信息，如不同意该政策，很遗憾我们将无法提供服务", "退出应用", "继续使用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrivacyAlertDialogUtils.dismissDialog();
                        finishAllExcept(null);
                    }
                }, null);
            }
        });
    }

    /**
     * The request body is a list holding one map whose "copywriterCode" entry lists two codes. The
     * local consent flag is written only after the server reports success.
     */
    public void savePrivacyRecord() {
        List<Object> params = new ArrayList<>();
        Map<String, Object> param1 = new HashMap<>();
        List<String> list = new ArrayList<>();
        list.add("0118-07");
        list.add("0118-02");
        param1.put("copywriterCode", list);
        params.add(param1);
        HttpUtils.addSubscriptionPost(1, "hcn.privacyRecordService", "savePrivacyRecord", params, new HttpSubscriber<JsonResultVo<NullModel>>() {
            @Override
            protected void onLoadError(String errorMsg) {
                // On failure, only the loading dialog is closed, so the local flag stays unset.
                closeLoadingDialog();
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<NullModel> result) {
                TPreferences.getInstance().setStringData("isAgreePrivacy", "true");
            }
        });
    }
}

/*
 * Drives the app's home screen: an auto-rotating top banner, a paged grid of service tiles, a
 * second banner strip, today's appointment cards, a family-doctor sign-state label, an
 * unread-message badge and a paged health-news list inside a pull-to-refresh scroll view.
 * onActivityCreated binds the views and runs refreshData, onResume starts banner rotation and
 * rebuilds the tile grid, and handleUserData loads the per-user parts once a patient id exists.
 * Taps from tiles, banners and fixed shortcuts pass through the same gates: login, a completed
 * profile, a module permission from ModelCache and real-name certification through getAuthStatus.
 * Fields such as applyInfoVo, getSignState, tvApplystate and tv_jk_status are written by network
 * callbacks and EventBus handlers and read later by click handlers, so what a tap does depends on
 * which responses have already arrived.
 */
package com.dallavan.mhealthp.zhuhai.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BadgeView;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.SignFlowActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.UnSignActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.WhatIsDocSignActivity;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.ApplyInfoVo;
import com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor.MyDoctorNewActivity;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.ad.BannerActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.AppointSearchActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.ApponitWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.AppointHistroyActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.HospitalBusinessActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.PreliminaryClinicalActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.hospitalbusiness.cost.CostQueryMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.payment.PMPayTypeActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.queue.QueueWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.report.InstantReportActivity;
import com.dallavan.mhealthp.zhuhai.activity.booking.BookingMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.delivery.DeliveryMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.jkda.MyFileActivity;
import com.dallavan.mhealthp.zhuhai.activity.message.MassageListActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.CallCenterActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.FeedbackActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.ZxlyActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.real.CardHealthAccessActivity;
import com.dallavan.mhealthp.zhuhai.activity.regional.AppointChangePatientMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.body.BodyTestMainActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.tools.CalculateActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.mhealthp.zhuhai.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.BBSWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.HLWebActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.VaccinumAppointActivity;
import com.dallavan.mhealthp.zhuhai.activity.webview.WebActivity;
import com.dallavan.mhealthp.zhuhai.adapter.HealthyNewsAdapterV2;
import com.dallavan.mhealthp.zhuhai.adapter.HomeBannerAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.HomeModulePagerAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.NewCCROnlineInquiryActivity;
import com.dallavan.mhealthp.zhuhai.model.BannerVo;
import com.dallavan.mhealthp.zhuhai.model.DeviceVo;
import com.dallavan.mhealthp.zhuhai.model.HomeModuleVo;
import com.dallavan.mhealthp.zhuhai.model.MainPageColorUpdateEvent;
import com.dallavan.mhealthp.zhuhai.model.PushMsgEvent;
import com.dallavan.mhealthp.zhuhai.model.RefreshModelEvent;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointTodyListVo;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshCardTagEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMsgCountEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMyInfoEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMyInfoEvent2;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshPraisedEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshSignStatuEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshTodayAppointEvent;
import com.dallavan.mhealthp.zhuhai.model.event.ReportReadEvent;
import com.dallavan.mhealthp.zhuhai.model.message.MessageVo;
import com.dallavan.mhealthp.zhuhai.model.my.CardVo;
import com.dallavan.mhealthp.zhuhai.model.my.card.CardInfoReturnVo;
import com.dallavan.mhealthp.zhuhai.model.service.HealthyNewsVo;
import com.dallavan.mhealthp.zhuhai.util.AuthUtis;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.PrivacyAlertDialogUtils;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.dallavan.mhealthp.zhuhai.view.MallNestedScrollView;
import com.dallavan.mhealthp.zhuhai.view.NetworkImageHolderView;
import com.dallavan.mhealthp.zhuhai.view.RealtimeImageView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

import zzj.library.PermissionRequest;

/**
 * description: 首页
 */
public class HomeFragmentHC extends BaseFragment implements View.OnClickListener{
    /**
     * Holds the message dialog's "don't show again" checkbox state; as a fragment field it carries
     * over to a later showMsgDialog call instead of resetting with each new dialog.
     */
    private boolean isNoTips;
    private Dialog msgDialog;
    private MallNestedScrollView scrollView;
    /**
     * The runnable that advances the top banner; initBanner replaces it on every refresh, and
     * startTurnning posts whichever instance the field holds at that moment.
     */
    private AdSwitchTask adSwitchTask;
    private ViewPager vp_viewpager;
    private BadgeView numText;
    private SwipeRefreshLayout refresh_layout;
    /**
     * Gate for the banner loop: AdSwitchTask reposts itself only while this is true, so clearing
     * it stops the loop at the next queued run without removing that callback.
     */
    private boolean turnning;
    private RecyclerView listView;
    private HealthyNewsAdapterV2 newsAdapter;
    private GetHeathyNewsTask heathyNewsTask;
    /**
     * Page number of the last news request; a refresh resets it to 1 and each load-more adds one,
     * both inside GetHeathyNewsTask.doInBackground.
     */
    private int mNewsPage;
    /**
     * Latest sign application kept by getApplyInfo; it is null when the server returns no status
     * or one of the codes that hide the label, and goDoc and the 专病专区 branch of clickIntent read
     * it to choose between the doctor screen and the signing screen.
     */
    private ApplyInfoVo applyInfoVo;
    /**
     * Becomes true after the first successful getApplyInfo response and false again on logout;
     * while it is false every family-doctor path opens the signing screen whatever applyInfoVo
     * holds.
     */
    private boolean getSignState;
    /**
     * Starts as the view found by id in findView, but initViewPager repoints it at the tag inside
     * the 家庭医生 tile on each rebuild, so getApplyInfo writes to whichever tile is current.
     */
    private TextView tvApplystate;
    private View topLayout;

    /**
     * Moves the top banner forward one page and reschedules itself every 5000 ms while turnning is
     * set. The pager is held weakly so a queued run keeps no destroyed view alive; once the
     * reference is cleared the run stops.
     */
    private class AdSwitchTask implements Runnable {

        private final WeakReference<ViewPager> reference;

        AdSwitchTask(ViewPager viewPager) {
            this.reference = new WeakReference<>(viewPager);
        }

        @Override
        public void run() {
            ViewPager viewPager = reference.get();
            if (viewPager != null) {
                if (turnning) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    // Reposts the field adSwitchTask rather than this object, so after initBanner
                    // replaces the field the newer instance carries the loop on.
                    viewPager.postDelayed(adSwitchTask, 5000);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainView is stored in BaseFragment state; the $ helpers and findViewById calls below
        // look up children from it.
        mainView = inflater.inflate(R.layout.homehc, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView has to run first: initData calls refreshData, whose banner setup needs
        // vp_viewpager and pagerMargin prepared there.
        findView();
        initData();
    }

    private int pagerMargin;

    private LinearLayout ll_appoint_tody;//今日预约信息
    private RealtimeImageView iv_contect_service;   //联系客服

    /**
     * Binds each view and attaches listeners. The ids passed together with this are the fixed
     * shortcuts that onClick handles; tiles, banners and news rows get their own listeners below.
     */
    public void findView() {
        numText = $(R.id.cv_message);
        topLayout = $(R.id.ll_top);
        // The unread badge stays hidden until setMessageNum receives a positive count.
        numText.setVisibility(View.GONE);
        $(R.id.ll_my_doctor, this);
        $(R.id.rl_appointment_register, this);
        $(R.id.rl_access, this);
        $(R.id.ll_jkda, this);
        $(R.id.tv_search, this);
        addClickEffect($(R.id.ll_scan, this));
        addClickEffect($(R.id.ll_massage, this));
        addClickEffect($(R.id.index_more_news, this));

        tvApplystate = mainView.findViewById(R.id.tv_applystate);
        TextView tv_appointment_register = $(R.id.tv_appointment_register);
        tv_appointment_register.getPaint().setFakeBoldText(true);
        TextView tv_dianzi_card = $(R.id.tv_dianzi_card);
        tv_dianzi_card.getPaint().setFakeBoldText(true);
        TextView thtopname = $(R.id.topname);
        thtopname.getPaint().setFakeBoldText(true);
        TextView tv_jkda = $(R.id.tv_jkda);
        tv_jkda.getPaint().setFakeBoldText(true);
        ll_appoint_tody = mainView.findViewById(R.id.ll_appoint_tody);
        iv_contect_service = mainView.findViewById(R.id.iv_contect_service);
        // The customer-service icon opens the call-center screen with no login check, unlike most
        // entries on this screen.
        iv_contect_service.setOnClick(new RealtimeImageView.Onclick() {
            @Override
            public void onclick() {
                startActivity(new Intent(baseContext, CallCenterActivity.class));
            }
        });


        vp_viewpager = (ViewPager) mainView.findViewById(R.id.vp_viewpager);
        refresh_layout = (SwipeRefreshLayout) mainView.findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeResources(R.color.themeColor);
        int distanceToTriggerSync = DensityUtil.dip2px(mContext, 50);
        // The refresh spinner starts 50 dp below the top and ends twice as far down.
        refresh_layout.setProgressViewOffset(true, distanceToTriggerSync, distanceToTriggerSync * 2);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Gap between banner pages: 10 dp converted to whole pixels, e.g. 30 px on a screen with
        // density 3.
        pagerMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));

        listView = $(R.id.healthy_news);
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        listView.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls with the outer view, whose scroll listener
        // below decides when to load the next news page.
        listView.setNestedScrollingEnabled(false);
        newsAdapter = new HealthyNewsAdapterV2(getActivity());
        listView.setAdapter(newsAdapter);
        newsAdapter.setItemClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object itme, final int position) {
                MobclickAgent.onEvent(mContext, "kHealthInfoJMKey");
                final HealthyNewsVo newsVo = (HealthyNewsVo) itme;
                Intent intent = new Intent(baseContext, HealthyNewsDetailActivity.class);
                intent.putExtra("key1", 701);
                intent.putExtra("key2", newsVo);
                intent.putExtra("key3", true);
                intent.putExtra("position", position);
                // Opens the article for a result with request code 100; the extras carry the item
                // and its list position.
                startActivityForResult(intent, 100);
                // Half a second later the item object held by the adapter gets one more read and
                // only that row is redrawn; the next refresh replaces it with the server's figure.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        newsVo.readCount++;
                        newsAdapter.notifyItemChanged(position);
                    }
                }, 500);
            }
        });

        scrollView = $(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Direction 1 means downward, so false here means the outer view cannot scroll
                // further down and sits at its bottom.
                boolean isBottom = !ViewCompat.canScrollVertically(v, 1);
                boolean isNoMore = $(R.id.healthy_news_done).getVisibility() == View.VISIBLE;
                boolean isLoading = $(R.id.healthy_news_loading).getVisibility() == View.VISIBLE;
                // Load-more starts only at the bottom, when the end footer is hidden and no load
                // is in flight; showing the loading row first makes later scroll events fail this
                // check until onPostExecute hides it.
                if (isBottom && !isNoMore && !isLoading) {
                    VISIBLE($(R.id.healthy_news_loading));
                    // executeParallel runs this on the thread-pool executor, unlike the serial
                    // execute in refreshData; this task is not stored in heathyNewsTask.
                    AsyncTaskCompat.executeParallel(new GetHeathyNewsTask(), new Boolean[]{true});
                }
            }
        });


        int widthPixels = AppApplication.getWidthPixels();
        // The tile area's height is two fifths of the screen width, e.g. 432 px on a 1080 px
        // screen; the second banner below gets one fifth, 216 px.
        $(R.id.pageLayout).getLayoutParams().height = widthPixels * 2 / 5;
        viewPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        points = (ViewGroup) mainView.findViewById(R.id.points);

        convenientBanner = (ConvenientBanner) mainView.findViewById(R.id.convenientBanner);
        convenientBanner.getLayoutParams().height = widthPixels / 5;

        updateTopLayoutBg();
    }


    public void updateTopLayoutBg() {
        try {
            // The color string comes from local storage; anything parseColor cannot read drops
            // into the catch and gives 0, a fully transparent background.
            int aa = Color.parseColor(LocalDataUtil.getInstance().getMainPageColor());
            topLayout.setBackgroundColor(aa);
        } catch (Exception e) {
            topLayout.setBackgroundColor(0);
        }
    }

    private void initData() {
        // The check keeps a second registration from throwing EventBus's already-registered error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sm4Utils = new SM4Utils();
        refreshData();

        // Card type "03" is the one that switches on the health-card tag; the loop stops at the
        // first match.
        if (AppApplication.cardVoList != null && AppApplication.cardVoList.size() != 0) {
                for (int i=0;i<AppApplication.cardVoList.size();i++){
                    CardVo cardVo = AppApplication.cardVoList.get(i);
                    if (cardVo != null) {
                        if ("03".equals(cardVo.cardType)) {
                            VISIBLE(tv_jk_status);
                            return;
                        }
                    }
                }
        }
    }

    /**
     * Shared by the first load and by pull-to-refresh: the banner shows cached or bundled images
     * at once, both banner lists are requested again and news restarts at page 1. The spinner is
     * stopped only by the news task's onPostExecute, so a refresh ends when the news request
     * finishes, whatever the banner calls do.
     */
    private void refreshData() {
        initBanner();
        getBannerList();
        getBannerList2();
        // Only this refresh task is kept, so onDestroyView can cancel it.
        heathyNewsTask = new GetHeathyNewsTask();
        heathyNewsTask.execute(false);
    }

    @Override
    public void handleUserData() {
        // Per-user requests need a patient id; without mpiId none of them run and the related
        // views keep their current state.
        if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
            getTodayAppointList();
            getApplyInfo();
            getMsgCount();
        }
    }

    @Override
    public void logout() {
        // Clears what belongs to the signed-in user; applyInfoVo is left in place, but goDoc and
        // clickIntent ignore it while getSignState is false.
        getSignState = false;
        GONE(tvApplystate);
        GONE(tv_jk_status);
        numText.setVisibility(View.GONE);
        GONE(ll_appoint_tody);
    }

    @Override
    public void startHint() {
        // isLoaded is set once; repeated calls return early.
        if (isLoaded) {
            return;
        }
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");
        // Needs adSwitchTask, which exists because onActivityCreated ran refreshData before the
        // first onResume.
        startTurnning();
        // Rebuilt on every resume so the tiles follow module permission changes made in ModelCache
        // while the screen was away.
        initViewPager();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
        // Only clears the flag; a run already queued still fires once and then does not repost.
        enTurnning();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the refresh news task and pending HTTP subscriptions and unregisters from
        // EventBus, so no callback or event handler touches the released views.
        AsyncTaskUtil.cancelTask(heathyNewsTask);
        HttpUtils.cancelHttpRequest();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Caps the badge text: 5 shows "5", 99 shows "99", 100 shows "..."; zero or a negative count
     * hides the badge.
     */
    private void setMessageNum(int i) {
        if (i > 0) {
            numText.setVisibility(View.VISIBLE);
            if (i > 99) {
                numText.setText("...");
            } else {
                numText.setText(String.valueOf(i));
            }
        } else {
            numText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_appointment_register://预约挂号
                // The registration shortcut goes through clickIntent with a HomeModuleVo built on
                // the spot, so it passes the same gates as the matching grid tile.
                clickIntent(v, new HomeModuleVo("预约挂号", "AppointAction", null, "regUnionCert", new Intent(mContext, AppointMainActivity.class)));
                break;
            case R.id.rl_access://电子健康卡接入
                goDzjkk(v);
                break;
            case R.id.ll_my_doctor://家庭医生
                goDoc(v);
                break;
            case R.id.ll_jkda://健康档案
                goJkda(v);
                break;
            case R.id.ll_scan://扫一扫
                // Scan, messages and search each require login and then a completed profile before
                // acting.
                if (!isLogin(v)) {
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                    return;
                }
                // Request code 12 ties this camera request to the methods tagged
                // @PermissionGranted(12) and @PermissionDenied(12), reached through
                // onRequestPermissionsResult.
                PermissionRequest.requestPermissions(this, 12, Manifest.permission.CAMERA);
                break;
            case R.id.ll_massage://我的消息
                if (!isLogin(v)) {
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                startActivity(new Intent(baseContext, MassageListActivity.class));
                break;
            case R.id.index_more_news://更多资讯
                MobclickAgent.onEvent(mContext, "kHealthyNewsMoreAction");
                startActivity(new Intent(baseContext, HealthyNewsActivity.class));
                break;
            case R.id.tv_search:
                if (!isLogin(v)) {
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                    return;
                }

                startActivity(new Intent(baseContext, AppointSearchActivity.class));
                break;
        }
    }

    /**
     * Family-doctor entry. When the docUnionCert module flag is on, the user must also pass
     * getAuthStatus, which shows its own toast or dialog and returns false otherwise. Past that,
     * only a loaded sign state with status 2 or 7 opens the doctor screen with the record's mpiId;
     * every other case, including a sign request that never answered, opens the signing screen.
     */
    private void goDoc(View v) {
        MobclickAgent.onEvent(mContext, "FamilyDocAction");
        if (!isLogin(v)) {
            return;
        }
        if (!hasCompleteInfo()) {
            ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
            return;
        }
        if (ModelCache.getInstance().getModulePermission("docUnionCert")) {
            if (getAuthStatus()) {//认证，没有签约，跳签约
                if (getSignState) {
                    if (applyInfoVo != null && ("2".equals(applyInfoVo.getStatus()) || "7".equals(applyInfoVo.getStatus()))) {//去我的医生
                        Intent intent = new Intent(baseContext, MyDoctorNewActivity.class);
                        intent.putExtra("mpiId", applyInfoVo.getMpiId());
                        startActivity(intent);
                    } else {
                        //签约
                        startActivity(new Intent(getActivity(), UnSignActivity.class));
                    }
                } else {
                    //签约
                    startActivity(new Intent(getActivity(), UnSignActivity.class));
                }
            }
        } else {
            // Same decision as the branch above, minus the certification step.
            if (getSignState) {
                if (applyInfoVo != null && ("2".equals(applyInfoVo.getStatus()) || "7".equals(applyInfoVo.getStatus()))) {//去我的医生
                    Intent intent = new Intent(baseContext, MyDoctorNewActivity.class);
                    intent.putExtra("mpiId", applyInfoVo.getMpiId());
                    startActivity(intent);
                } else {
                    //签约
                    startActivity(new Intent(getActivity(), UnSignActivity.class));
                }
            } else {
                //签约
                startActivity(new Intent(getActivity(), UnSignActivity.class));
            }
        }
    }

    /**
     * Health-card entry: after the login and profile checks, the ehcMenu flag chooses between
     * querying the card on the server and showing the closed-module tips dialog.
     */
    private void goDzjkk(View v) {
        MobclickAgent.onEvent(mContext, "kJktAction");
        if (!isLogin(v)) {
            return;
        }
        if (!hasCompleteInfo()) {
            ((MainTabActivity) getActivity()).showPerfectInfoDialog();
            return;
        }
        if (ModelCache.getInstance().getModulePermission("ehcMenu")) {
            getHeathCardId();
        } else {
            showTipsDialog();
        }
    }

    private void goJkda(View v) {
        MobclickAgent.onEvent(mContext, "JkdaAction");
        if (!isLogin(v)) {
            return;
        }
        if (!hasCompleteInfo()) {
            ((MainTabActivity) getActivity()).showPerfectInfoDialog();
            return;
        }
        // The archive screen is started through MyFileActivity.start with the host activity.
        MyFileActivity.start(((MainTabActivity) getActivity()));
    }

    /**
     * True only when user info exists and carries a non-empty mpiId.
     */
    public boolean hasCompleteInfo() {
        if (AppApplication.userInfoVo != null) {
            if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Certification gate for protected features. certified "1" passes; "2" shows an under-review
     * toast and fails; any other value, or missing properties, shows the privacy consent dialog
     * and fails, and agreeing starts certification with the user's name and certificate number.
     * Callers continue only on true, so a user who certifies later has to tap again.
     */
    public boolean getAuthStatus() {
        if (AppApplication.propertiesVo != null) {
            if ("1".equals(AppApplication.propertiesVo.certified)) {
                return true;
            } else if ("2".equals(AppApplication.propertiesVo.certified)) {
                ToastSingle.showToast(baseContext, "实名认证正在审核中..");
                return false;
            } else {
                PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示", "感谢使用健康珠海!\n我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证", "同意", "不同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuthUtis.auth(baseContext, AppApplication.userInfoVo.personName, AppApplication.userInfoVo.certificate.certificateNo);
                    }
                }, null);
                return false;
            }
        }else {
            PrivacyAlertDialogUtils.showDialog(baseContext, true, "温馨提示", "感谢使用健康珠海!\n我们非常重视用户的隐私和个人信息保护，请你务必审慎阅读，充分理解“隐私政策”各条款，当前业务需要把您的身份信息传给广东省身份认证平台进行实名认证", "同意", "不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthUtis.auth(baseContext, AppApplication.userInfoVo.personName, AppApplication.userInfoVo.certificate.certificateNo);
                }
            }, null);
            return false;
        }
    }

    /**
     * The flag is cleared and set again, then one run is posted; the first advance comes 5000 ms
     * after the call.
     */
    private void startTurnning() {
        if (turnning) {
            enTurnning();
        }
        turnning = true;
        vp_viewpager.postDelayed(adSwitchTask, 5000);
    }

    private void enTurnning() {
        turnning = false;
    }


    /**
     * Shows the "0102" banner list cached by getBannerList when one exists, otherwise the two
     * bundled images, then builds a fresh AdSwitchTask bound to vp_viewpager.
     */
    private void initBanner() {
        List<BannerVo> bannerList = LocalDataUtil.getInstance().getBannerList("0102");
        if (bannerList != null && bannerList.size() > 0) {
            initNetworkBanner(bannerList);
        } else {
            initLocalBanner();
        }
        adSwitchTask = new AdSwitchTask(vp_viewpager);
    }

    private void initLocalBanner() {
        List<Integer> ads = new ArrayList<>();
        ads.add(R.drawable.banner_index);
        ads.add(R.drawable.banner_index2);
        homeBannerAdapter = new HomeBannerAdapter(getActivity(), ads, null);
        vp_viewpager.setPageMargin(pagerMargin);
        // An offscreen limit of 3 keeps up to three pages on each side of the current one built.
        vp_viewpager.setOffscreenPageLimit(3);
        vp_viewpager.setAdapter(homeBannerAdapter);
        // Starts at item 1000; AdSwitchTask moves forward one item at a time from there.
        vp_viewpager.setCurrentItem(1000);
    }

    private void initNetworkBanner(List<BannerVo> data) {
        // Also called from a network callback, when the fragment may be detached; then nothing
        // changes.
        if (getActivity() != null) {
            homeBannerAdapter = new HomeBannerAdapter(getActivity(), null, data);
            vp_viewpager.setPageMargin(pagerMargin);
            vp_viewpager.setOffscreenPageLimit(3);
            vp_viewpager.setAdapter(homeBannerAdapter);
            vp_viewpager.setCurrentItem(1000);

            // Each banner tap goes two ways: the id goes to clickBannerId for the server's click
            // counter and the item goes to clickItem for navigation.
            homeBannerAdapter.setUpLoadBannerIDListenter(new HomeBannerAdapter.UpLoadBannerIDListener() {
                @Override
                public void upLoadBannerID(int bannerID) {
                    clickBannerId(String.valueOf(bannerID));
                }
            });
            homeBannerAdapter.setOnClickBannerListene(new HomeBannerAdapter.OnClickBannerListener() {
                @Override
                public void onClickBanner(BannerVo vo, View v) {
                    clickItem(vo, v);
                }
            });
        }
    }

    /**
     * Sends the click to the server's countClicks method; the id goes from int to string and back
     * to int, and every response, errors included, is ignored.
     */
    private void clickBannerId(String bannerID) {

        List<Object> list = new ArrayList<>();
        list.add(Integer.parseInt(bannerID));

        HttpUtils.addSubscriptionPost(1, "hcn.productBannerService", "countClicks", list, new  Subscriber() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(Object o) {
            }
        });
    }

    /**
     * Routes a banner tap by linkType: "01", "03" and "04" open the banner detail screen with the
     * whole item, and "02" reads linkAddress as an in-app shortcut code. Each shortcut reuses
     * clickIntent or a go* helper, so it passes the same login, permission and certification gates
     * as the home tiles. Any other linkType, an empty linkAddress or an unknown code does nothing.
     */
    private void clickItem(BannerVo bannerVo, View view) {
        if (bannerVo == null) return;
        if (bannerVo.linkType.equals("01") || bannerVo.linkType.equals("03") || bannerVo.linkType.equals("04")) {
            Intent intent = new Intent(mContext, BannerActivity.class);
            intent.putExtra("vo", bannerVo);
            startActivity(intent);
        } else if (bannerVo.linkType.equals("03")) {

            Intent intent = new Intent(mContext, BannerActivity.class);
            intent.putExtra("vo", bannerVo);
            startActivity(intent);

        } else if (bannerVo.linkType.equals("02")) {
            if (TextUtils.isEmpty(bannerVo.linkAddress)) return;
            if (bannerVo.linkAddress.equals("1001")) {//家医签约
                startActivity(new Intent(mContext, WhatIsDocSignActivity.class));
            } else if (bannerVo.linkAddress.equals("1002")) {//签约流程
                startActivity(new Intent(mContext, SignFlowActivity.class));
            } else if (bannerVo.linkAddress.equals("1003")) {//预约挂号
                clickIntent(view, new HomeModuleVo("预约挂号", "AppointAction", null, "regUnionCert", new Intent(mContext, AppointMainActivity.class)));
            } else if (bannerVo.linkAddress.equals("1004")) {//报告查询
                clickIntent(view, new HomeModuleVo("报告查询", "ReprotAction", null, "reportUnionCert", new Intent(mContext, InstantReportActivity.class)));
            } else if (bannerVo.linkAddress.equals("1005")) {//住院服务
                clickIntent(view, new HomeModuleVo("住院服务", "HospitalBusinessAction", "", "inpatientUnionCert", new Intent(mContext, HospitalBusinessActivity.class)));
            } else if (bannerVo.linkAddress.equals("1006")) {//缴费服务
                clickIntent(view, new HomeModuleVo("诊间支付", "payment", null, "payUnionCert", new Intent(mContext, PMPayTypeActivity.class)));
            } else if (bannerVo.linkAddress.equals("1007")) {//费用查询
                clickIntent(view, new HomeModuleVo("费用查询", "fycxAction", null, "feeQueryUnionCert", new Intent(mContext, CostQueryMainActivity.class)));
            } else if (bannerVo.linkAddress.equals("1008")) {//在线问诊
                clickIntent(view, new HomeModuleVo("在线问诊", "CCROnlineAction", "onlineConsultationMenu", "consultationUnionCert", new Intent(mContext, NewCCROnlineInquiryActivity.class)));
            } else if (bannerVo.linkAddress.equals("1009")) {//体检预约
                clickIntent(view, new HomeModuleVo("体检预约", "BookingAction", "checkRegMenu", null, new Intent(baseContext, BookingMainActivity.class)));
            } else if (bannerVo.linkAddress.equals("1010")) {//检查预约
                clickIntent(view, new HomeModuleVo("检查预约", "jcyyAction", "examRegMenu", null, new Intent(mContext, HLWebActivity.class)
                        .putExtra("type", 3)));
            } else if (bannerVo.linkAddress.equals("1011")) {//预防接种
                clickIntent(view, new HomeModuleVo("预防接种", "rlPlanImmunication", "vaccinationMenu", null, new Intent(baseContext, VaccinumAppointActivity.class)));
            } else if (bannerVo.linkAddress.equals("1012")) {//分娩记录
                clickIntent(view, new HomeModuleVo("分娩记录", "fmAction", null, "selfHealthUnionCert", new Intent(mContext, DeliveryMainActivity.class)));
            } else if (bannerVo.linkAddress.equals("1013")) {//专病专区
                clickIntent(view, new HomeModuleVo("专病专区", "bbsAction", null, null, null));
            } else if (bannerVo.linkAddress.equals("1014")) {//互联网+护理
                clickIntent(view, new HomeModuleVo("互联网+护理", "hlAction", "mobileCareOpen", null, new Intent(mContext, HLWebActivity.class)));
            } else if (bannerVo.linkAddress.equals("1015")) {//智能导诊
                clickIntent(view, new HomeModuleVo("智能导诊", "zndzAction", null, "guidanceUnionCert", null));
            } else if (bannerVo.linkAddress.equals("1016")) {//排队叫号
                clickIntent(view, new HomeModuleVo("排队叫号", "callnum", null, null, new Intent(mContext, QueueWebActivity.class)));
            } else if (bannerVo.linkAddress.equals("1017")) {//智能预诊
                clickIntent(view, new HomeModuleVo("智能预诊", "znyzActivon", null, null, new Intent(mContext, PreliminaryClinicalActivity.class)));
            } else if (bannerVo.linkAddress.equals("1018")) {
                goDzjkk(view);
            } else if (bannerVo.linkAddress.equals("1019")) {
                clickIntent(view, new HomeModuleVo("新冠心理援助", "BookingAction", null, null, new Intent(mContext, HLWebActivity.class)
                        .putExtra("type", 1)));
            } else if (bannerVo.linkAddress.equals("1020")) {//健康档案
                goJkda(view);
            } else if (bannerVo.linkAddress.equals("1021")) {//家医
                goDoc(view);
            } else if (bannerVo.linkAddress.equals("1022")) {//儿童体格生长发育
                clickIntent(view, new HomeModuleVo("儿童体格", "childAction", null, null, new Intent(baseContext, CalculateActivity.class).putExtra("type", 5)));
            } else if (bannerVo.linkAddress.equals("1023")) {//BMI
                clickIntent(view, new HomeModuleVo("BMI", "bmiAction", null, null, new Intent(baseContext, CalculateActivity.class).putExtra("type", 3)));
            } else if (bannerVo.linkAddress.equals("1024")) {//预产期测评
                clickIntent(view, new HomeModuleVo("预产期自测", "pregmentAction", null, null, new Intent(baseContext, CalculateActivity.class).putExtra("type", 2)));
            } else if (bannerVo.linkAddress.equals("1025")) {//腰臀比检测
                clickIntent(view, new HomeModuleVo("腰臀比自测", "sexyAction", null, null, new Intent(baseContext, CalculateActivity.class).putExtra("type", 4)));
            } else if (bannerVo.linkAddress.equals("1026")) {//中医体质 检测
                clickIntent(view, new HomeModuleVo("中医体质", "servicePhysique", null, null, new Intent(mContext, BodyTestMainActivity.class)));
            } else if (bannerVo.linkAddress.equals("1027")) {//产检记录
                // Uses the constructor that also takes an icon id; the access token in the page
                // address is read at tap time.
                clickIntent(view, new HomeModuleVo("产检记录", R.drawable.icon_index_bgcx, "cjAction", "prenatalQueryUnionCert", null, new Intent(mContext, WebActivity.class)
                        .putExtra("title", "产检记录")
                        .putExtra("url", "https://wx.portal.example/wechat/wx_hcn-v2.html#/Inspect?token=" + LocalDataUtil.getInstance().getAccessToken())));
            } else if (bannerVo.linkAddress.equals("1028")) {//9价hpv疫苗接种
                clickIntent(view, new HomeModuleVo("9价HPV疫苗", "BookingAction", "vaccineReg", null, new Intent(mContext, HLWebActivity.class)
                        .putExtra("type", 2)));
            }
        }
    }


    //第二个轮播banner
    private ConvenientBanner convenientBanner;
    /**
     * Shows the second banner strip only after getBannerList2 returns items; page taps go to
     * clickItem through the holder's listener, so its links follow the same rules as the top
     * banner.
     */
    private void initNetworkBanner2(List<BannerVo> data) {
        convenientBanner.setVisibility(View.VISIBLE);
        final NetworkImageHolderView networkImageHolderView = new NetworkImageHolderView();
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return networkImageHolderView;
            }
        }, data)
                .setPageIndicator(new int[]{R.drawable.page_nor_indicator, R.drawable.page_sel_indicator})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        networkImageHolderView.setOnClickItemListener(new NetworkImageHolderView.OnClickItemListener() {
            @Override
            public void onClickItem(BannerVo vo,View v) {
                clickItem(vo,v);
            }
        });
    }

    /**
     * Reloads person info from the server, stores it, turns on the health-card tag when any
     * returned card has type "03", and posts RefreshMyInfoEvent2 for other listeners.
     * refreshMyInfo and a push whose type is 530 trigger it; errors are only logged.
     */
    private void getPersonInfo() {
        HttpUtils.addSubscriptionPost(1, "hcn.device", "getAppInfoByDevice", null, new HttpSubscriber<JsonResultVo<DeviceVo>>() {
            @Override
            protected void onLoadError(String errorMsg) {
                LogUtil.e("hcn_pub_zhuhai", errorMsg);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<DeviceVo> result) {
                if (result != null) {
                    DeviceVo deviceVo = result.getData();
                    LocalDataUtil.getInstance().setPersonInfo(deviceVo);
                    if (deviceVo.cards != null && deviceVo.cards.size() > 0) {
                        for (int i = 0; i < deviceVo.cards.size(); i++) {
                            if ("03".equals(deviceVo.cards.get(i).cardType)) {
                                VISIBLE(tv_jk_status);
                                break;
                            }
                        }
                    }

                    EventBus.getDefault().post(new RefreshMyInfoEvent2());
                }
            }
        });
    }

    /**
     * Asks for banner position "0102" with the same client key as the other banner queries. A
     * non-empty answer is cached for the next initBanner and shown at once; an empty answer or an
     * error leaves whatever initBanner put up.
     */
    private void getBannerList() {
        List<Object> list = new ArrayList<>();
        list.add("hcn.zhuhai.patient_android");
        list.add("0102");
        HttpUtils.addSubscriptionPost(1, "hcn.productBannerService", "queryProductBannerList", list, new HttpSubscriber<JsonResultVo<List<BannerVo>>>() {
            @Override
            protected void onLoadSuccess(JsonResultVo<List<BannerVo>> listJsonResultVo) {
                if (listJsonResultVo != null) {
                    if (listJsonResultVo.getData() != null && listJsonResultVo.getData().size() > 0) {
                        LocalDataUtil.getInstance().setBannerList("0102", listJsonResultVo.getData());
                        initNetworkBanner(listJsonResultVo.getData());
                    }
                }
            }

            @Override
            protected void onLoadError(String message) {
            }
        });
    }


    //获取第二个banner列表
    private void getBannerList2() {
        // Position "0105" feeds the second strip; unlike "0102" it is not cached, so the strip
        // appears only after a successful, non-empty response.
        List<Object> list = new ArrayList<>();
        list.add("hcn.zhuhai.patient_android");
        list.add("0105");
        HttpUtils.addSubscriptionPost(1, "hcn.productBannerService", "queryProductBannerList", list, new HttpSubscriber<JsonResultVo<List<BannerVo>>>() {
            @Override
            protected void onLoadSuccess(JsonResultVo<List<BannerVo>> listJsonResultVo) {
                if (listJsonResultVo != null) {
                    if (listJsonResultVo.getData() != null && listJsonResultVo.getData().size() > 0) {
                        initNetworkBanner2(listJsonResultVo.getData());
                    }
                }
            }

            @Override
            protected void onLoadError(String message) {
            }
        });
    }

    /**
     * 获取最新的预约挂号信息
     */
    private void getTodayAppointList() {
        // Hides the appointment card on error, null or empty data; for a non-empty list it fills
        // and shows the card only while the host activity is still alive.
        HttpUtils.addSubscriptionPost(1, "hcn.registration", "getLatestRegInfoNew", null, new HttpSubscriber<JsonResultVo<List<AppointTodyListVo>>>() {
            @Override
            protected void onLoadError(String errorMsg) {
                GONE(ll_appoint_tody);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<List<AppointTodyListVo>> result) {
                if (result != null) {
                    List<AppointTodyListVo> appointTodyListVos = result.getData();
                    if (appointTodyListVos != null && appointTodyListVos.size() > 0) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            initAppointTody(appointTodyListVos);
                            VISIBLE(ll_appoint_tody);
                        }
                    } else {
                        GONE(ll_appoint_tody);
                    }
                } else {
                    GONE(ll_appoint_tody);
                }
            }
        });
    }

    //签约状态
    private void getApplyInfo() {
        // The second argument is the login user id, or an empty string when no login user is
        // stored.
        List<Object> list = new ArrayList<>();
        list.add("hcn.zhuhai");
        if (loginUserVo != null) {
            list.add(loginUserVo.userId);
        } else {
            list.add("");
        }
        // Outcome by status: 3, 4, 5, 8 or 9 clear applyInfoVo and hide the label; 1 or 6 keep the
        // record and show 签约中; 2 or 7 keep it and show 已签约; any other status keeps the record with
        // the label hidden. A null result or status also clears the record.
        HttpUtils.addSubscriptionPost(2, "pcn.residentSignService", "querySignApplyInfo", list, new HttpSubscriber<JsonResultVo<ApplyInfoVo>>() {
            @Override
            protected void onLoadError(String errorMsg) {
                GONE(tvApplystate);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<ApplyInfoVo> result) {
                if (result != null) {
                    ApplyInfoVo tempData = result.getData();
                    if (tempData != null && tempData.getStatus() != null) {
                        if (tempData.getStatus().equals("3") || tempData.getStatus().equals("4") || tempData.getStatus().equals("5") || tempData.getStatus().equals("8") || tempData.getStatus().equals("9")) {
                            if (applyInfoVo != null) {
                                applyInfoVo = null;
                            }
                            GONE(tvApplystate);
                        } else {
                            applyInfoVo = tempData;
                            if (tempData.getStatus().equals("1") || tempData.getStatus().equals("6")) {
                                VISIBLE(tvApplystate);
                                if (tvApplystate != null) {
                                    tvApplystate.setText("签约中");
                                }

                            } else if (tempData.getStatus().equals("2") || tempData.getStatus().equals("7")) {
                                VISIBLE(tvApplystate);
                                if (tvApplystate != null) {
                                    tvApplystate.setText("已签约");
                                }

                            } else {
                                GONE(tvApplystate);
                            }
                        }
                    } else {
                        if (applyInfoVo != null) {
                            applyInfoVo = null;
                        }
                        GONE(tvApplystate);
                    }
                } else {
                    if (applyInfoVo != null) {
                        applyInfoVo = null;
                    }
                    GONE(tvApplystate);
                }
                // Set after any successful response, whatever it held; an error leaves
                // getSignState unchanged.
                getSignState = true;
            }
        });
    }

    /**
     * Only a non-empty list updates the badge; an empty list or an error leaves the previous count
     * showing.
     */
    private void getMsgCount() {
        HttpUtils.addSubscriptionPost(1, "hcn.notification", "getAllNotificationCount", null, new HttpSubscriber<JsonResultVo<List<MessageVo>>>() {
            @Override
            protected void onLoadError(String errorMsg) {
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<List<MessageVo>> result) {
                if (result != null && result.getData() != null) {
                    if (result.getData().size() > 0) {
                        int count = caculateMsgCount(result.getData());
                        setMessageNum(count);
                    }
                }
            }
        });
    }



    /**
     * Shows the loading dialog before the query and closes it on both outcomes. With a card id the
     * access screen gets the card data, after getAuthStatus when ehcUnionCert is on; without one,
     * or with no data, it opens without card data and with isHealthCardNeedAuth set to that same
     * flag. A null result closes the dialog and opens nothing.
     */
    private void getHeathCardId() {
        ((MainTabActivity) getActivity()).showLoadingDialog();
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // userInfoVo is non-null here because goDzjkk calls this only after hasCompleteInfo
        // passed.
        map.put("mpiId", AppApplication.userInfoVo.mpiId);
        list.add(map);
        HttpUtils.addSubscriptionPost(1, "hcn.ehcService", "queryEhc", list, new HttpSubscriber<JsonResultVo<CardInfoReturnVo>>() {
            @Override
            protected void onLoadError(String errorMsg) {
                ((MainTabActivity) HomeFragmentHC.this.getActivity()).closeLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            protected void onLoadSuccess(JsonResultVo<CardInfoReturnVo> result) {
                ((MainTabActivity) HomeFragmentHC.this.getActivity()).closeLoadingDialog();
                if (result != null) {
                    CardInfoReturnVo tempData = result.getData();
                    if (tempData != null) {
                        if (!StringUtils.isEmpty(tempData.getEhealthCardId())) {
                            if (ModelCache.getInstance().getModulePermission("ehcUnionCert")) {
                                if (getAuthStatus()) {
                                    Intent intent = new Intent(getActivity(), CardHealthAccessActivity.class);
                                    intent.putExtra("cardInfoReturnVo", tempData);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), CardHealthAccessActivity.class);
                                intent.putExtra("cardInfoReturnVo", tempData);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), CardHealthAccessActivity.class);
                            intent.putExtra("isHealthCardNeedAuth", ModelCache.getInstance().getModulePermission("ehcUnionCert"));//电子健康卡是否需要实名认证
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), CardHealthAccessActivity.class);
                        intent.putExtra("isHealthCardNeedAuth", ModelCache.getInstance().getModulePermission("ehcUnionCert"));//电子健康卡是否需要实名认证
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Hands the result to PermissionRequest, which dispatches request code 12 to the tagged
     * methods below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private SM4Utils sm4Utils;

    /**
     * Camera granted: the host activity's scanLogin runs.
     */
    @PermissionGranted(12)
    public void permissiongranted() {
        ((MainTabActivity) getActivity()).scanLogin();
    }

    /**
     * Camera refused: the host activity's showPermissionRequest is told the camera was refused.
     */
    @PermissionDenied(12)
    public void permissiondenied() {
        ((MainTabActivity) getActivity()).showPermissionRequest("相机");
    }

    //今日预约信息
    private void initAppointTody(List<AppointTodyListVo> appointListVos) {
        // Cleared first so each refresh replaces the cards instead of adding to them.
        ll_appoint_tody.removeAllViews();
        for (int i = 0; i < appointListVos.size(); i++) {
            final AppointTodyListVo appointListVo = appointListVos.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_appoint_tody, null);
            // startDt and endDt each need a space followed by an hh:mm time; e.g. start "D
            // 08:30:00" and end "D 09:00:00" render "08:30-09:00  D", with the start's date part
            // placed last. A value missing either separator makes the array indexing throw.
            String[] time = appointListVo.startDt.split(" ");
            String[] times = time[1].split(":");
            String[] times2 = appointListVo.endDt.split(" ")[1].split(":");
            ((TextView) view.findViewById(R.id.tv_appoint_time)).setText(times[0] + ":" + times[1] + "-" + times2[0] + ":" + times2[1] + "  " + time[0]);
            ((TextView) view.findViewById(R.id.name)).setText(appointListVo.doctorName);
            ((TextView) view.findViewById(R.id.hospital)).setText(appointListVo.organizationName);

            // Every card's "all appointments" link opens the same history screen, whichever
            // appointment it sits on.
            view.findViewById(R.id.tv_all_appoint).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(baseContext, "regEvaluation");
                    Intent intent = new Intent(baseContext, AppointHistroyActivity.class);
                    startActivity(intent);
                }
            });

            // The last card drops its divider so the list ends without a trailing line.
            if (i == appointListVos.size() - 1) {
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            ll_appoint_tody.addView(view);
        }
    }

    /**
     * Adds up the count of every message group; e.g. groups of 3, 0 and 4 give 7, which
     * setMessageNum shows as "7".
     */
    private int caculateMsgCount(List<MessageVo> data) {
        int a = 0;
        for (int i = 0; i < data.size(); i++) {
            a += data.get(i).count;
        }
        return a;
    }

    /**
     * 阅读报告成功，更新红点显示
     *
     * @param reportReadEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reportRead(ReportReadEvent reportReadEvent) {
        getMsgCount();
    }

    /**
     * 收到推送消息，更新红点显示
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushMsg(PushMsgEvent event) {
        getMsgCount();
        String jsonStr = event.getMsg();
        // The payload is parsed as JSON and its t field is checked; only type 530 also reloads
        // person info, while the badge refresh above runs for every push.
        if (jsonStr != null && !jsonStr.equals("")) {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            String t = jsonObject.getString("t");
            if (t.equals("530")) {
                getPersonInfo();
            }
        }
    }

    /**
     * 刷新今日预约挂号
     *
     * @param reportReadEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTodayAppoint(RefreshTodayAppointEvent reportReadEvent) {
        // Same mpiId guard as handleUserData, so no request is sent for a user without a patient
        // id.
        if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
            getTodayAppointList();
        }
    }

    /**
     * 刷新我的信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMyInfo(RefreshMyInfoEvent event) {
        getPersonInfo();
    }

    /**
     * 刷新我的家医签约状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSignStatus(RefreshSignStatuEvent event) {
        getApplyInfo();
    }

    /**
     * 显示电子健康卡标签
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCardTag(RefreshCardTagEvent event) {
        // Shows the tag on the current tile view; later grid rebuilds keep it, because
        // initViewPager reads this visibility before replacing the tile.
        VISIBLE(tv_jk_status);
    }

    /**
     * 刷新消息红点
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMsgCount(RefreshMsgCountEvent event) {
        // The count comes from the event as is and goes through the same cap as the server count.
        setMessageNum(event.getCount());
    }

    /**
     * 刷新健康资讯点赞数
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPiaised(RefreshPraisedEvent event) {
        int position = event.getPosition();
        // The event's position is used directly as an index into the adapter's list, and only that
        // item's praise count changes here.
        newsAdapter.getList().get(position).praiseCount++;
    }

    //底部新闻
    private class GetHeathyNewsTask extends AsyncTask<Boolean, Void, ResultModel<ArrayList<HealthyNewsVo>>> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step of the same execution, so both steps see the same mode.
         */
        boolean loadMore;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<HealthyNewsVo>> doInBackground(Boolean... arg0) {
            List<Object> list = new ArrayList<>();
            // arg0[0] picks the mode: true appends the next page, false reloads from page 1.
            // mNewsPage changes on the worker thread; after a refresh it is 1, and two load-mores
            // then ask for pages 2 and 3, 10 items each.
            loadMore = arg0[0];
            if (loadMore) {
                mNewsPage++;
            } else {
                mNewsPage = 1;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pageNo", mNewsPage);
            map.put("pageSize", 10);
            list.add(map);
            // A blocking call on the worker thread; a null result later leaves the list untouched.
            return HttpApi2.parserArray(HealthyNewsVo.class, "*.jsonRequest", "pcn.pcnHealthNewsService", "getUpListForApp", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyNewsVo>> result) {
            // Items on a refresh replace the list and items on load-more are appended; no items on
            // load-more shows the end footer, and no items on a refresh empties the list and shows
            // the empty view. Every run ends by hiding the loading row and stopping the spinner,
            // which also frees the scroll listener to start the next load.
            if (result != null) {
                if (result.list != null && result.list.size() > 0) {
                    if (!loadMore) {
                        newsAdapter.clear();
                    }
                    newsAdapter.addItems(result.list);
                    GONE($(R.id.healthy_news_done));
                    GONE($(R.id.rl_no_data));
                } else {
                    if (loadMore) {
                        VISIBLE($(R.id.healthy_news_done));
                    } else {
                        newsAdapter.clear();
                        VISIBLE($(R.id.rl_no_data));
                    }
                }
            }
            GONE($(R.id.healthy_news_loading));
            refresh_layout.setRefreshing(false);
        }
    }


    //首页功能区
    private ViewPager viewPager;
    /**
     * Adapter of the top banner; replaced each time initLocalBanner or initNetworkBanner runs.
     */
    private HomeBannerAdapter homeBannerAdapter;
    /**
     * Container for the tile grid's page dots, refilled on every rebuild.
     */
    private ViewGroup points;
    private int mPageSize = 8;// 每页显示的最大的数量
    private List<HomeModuleVo> listDatas;// 功能模块数据源
    private List<View> viewPagerList;// PagerAdapter的数据源
    private ImageView[] ivPoints;// 小圆点图片的集合
    private int totalPage;// 总的页数
    private Map<Integer, Object> gridviewMap = new HashMap<Integer, Object>();
    /**
     * Recaptured from the 电子健康卡 tile on each rebuild; its visibility is the state initViewPager
     * carries over.
     */
    private TextView tv_jk_status;//电子健康卡标签

    /**
     * Common gate for tiles and banner shortcuts. Logs the action if one is set; when isLogin() is
     * true it requires login and a complete profile; a non-empty open key must be granted in
     * ModelCache or the tips dialog shows. A module with an Intent starts it, first passing
     * getAuthStatus when its auth key is set and granted. Without an Intent the display name picks
     * a special handler, so renaming one of those tiles breaks its routing; any other name gets
     * the tips dialog.
     */
    private void clickIntent(View v, HomeModuleVo vo) {
        if (!StringUtils.isEmpty(vo.getAction())) {
            MobclickAgent.onEvent(mContext, vo.getAction());
        }

        if (vo.isLogin()) {
            if (!isLogin(v)) {
                return;
            }

            if (!hasCompleteInfo()) {
                ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                return;
            }
        }

        if (!StringUtils.isEmpty(vo.getOpenStr())) {
            if (!ModelCache.getInstance().getModulePermission(vo.getOpenStr())) {
                showTipsDialog();
                return;
            }
        }

        if (vo.getIntent() != null) {
            if (!StringUtils.isEmpty(vo.getAuthStr()) && ModelCache.getInstance().getModulePermission(vo.getAuthStr())) {
                if (getAuthStatus()) {
                    startActivity(vo.getIntent());
                }
            } else {
                startActivity(vo.getIntent());
            }
        } else if ("智能导诊".equals(vo.getName())) {
            // The guidance page gets the current access token appended at tap time.
            Intent intent = new Intent(baseContext, ApponitWebActivity.class);
            intent.putExtra("url", "https://wx.portal.example/wechat/wx_hcn-tran.html#/service/daozhenGuidance?token=" + LocalDataUtil.getInstance().getAccessToken());
            startActivity(intent);
        } else if ("专病专区".equals(vo.getName())) {
            // Same rule as goDoc: only a loaded sign state with status 2 or 7 opens the
            // disease-area page; all other cases open the signing screen.
            if (getSignState) {
                if (applyInfoVo != null && ("2".equals(applyInfoVo.getStatus()) || "7".equals(applyInfoVo.getStatus()))) {
                    startActivity(new Intent(baseContext, BBSWebActivity.class));
                } else {
                    //签约
                    startActivity(new Intent(getActivity(), UnSignActivity.class));
                }
            } else {
                //签约
                startActivity(new Intent(getActivity(), UnSignActivity.class));
            }
        } else if ("电子健康卡".equals(vo.getName())) {
            goDzjkk(v);
        } else if ("健康档案".equals(vo.getName())) {
            goJkda(v);
        } else if ("家庭医生".equals(vo.getName())) {
            goDoc(v);
        } else {
            showTipsDialog();
        }
    }

    /**
     * True when any stored card has type "03"; null entries are skipped and a null list gives
     * false.
     */
    private boolean hasHealthCard() {
        if (AppApplication.cardVoList != null) {
            for (int i = 0; i < AppApplication.cardVoList.size(); i++) {
                CardVo cardVo = AppApplication.cardVoList.get(i);
                if (cardVo != null && "03".equals(cardVo.cardType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the whole tile grid each call. Tiles go in a fixed order, some only when their
     * ModelCache permission is on, and are cut into pages of mPageSize. The current page index is
     * read before the adapter is replaced and restored at the end, so a resume keeps the user's
     * page.
     */
    private void initViewPager() {
        // 保留当前所在页
        PagerAdapter adapter = viewPager.getAdapter();
        int mCurrentPager = 0;
        if (adapter != null) {
            mCurrentPager = viewPager.getCurrentItem();
        }

        listDatas = new ArrayList<HomeModuleVo>();
        listDatas.add(new HomeModuleVo("我要咨询", R.drawable.ic_home_wyzx, "wyzxAction", null, null, new Intent(baseContext, ZxlyActivity.class), false));
        listDatas.add(new HomeModuleVo("电子健康卡", R.drawable.ic_home_dzjkk, null, null, null, null));
        listDatas.add(new HomeModuleVo("预约挂号", R.drawable.ic_home_yygh, null, null, "regUnionCert", new Intent(mContext, AppointMainActivity.class)));
        listDatas.add(new HomeModuleVo("排队叫号", R.drawable.ic_home_pdjh, "callnum", null, "queueUnionCert", new Intent(mContext, QueueWebActivity.class)));
        listDatas.add(new HomeModuleVo("诊间支付", R.drawable.ic_home_zjzf, "payment", null, "payUnionCert", new Intent(mContext, PMPayTypeActivity.class)));
        listDatas.add(new HomeModuleVo("报告查询", R.drawable.ic_home_bgcx, "ReprotAction", null, "reportUnionCert", new Intent(mContext, InstantReportActivity.class)));
        // Tiles wrapped in a permission check are left out entirely when it is off, so positions
        // of later tiles shift and page counts change with permissions.
        if (ModelCache.getInstance().getModulePermission("vaccinationMenu")) {
            listDatas.add(new HomeModuleVo("预防接种", R.drawable.ic_home_yfjz, "rlPlanImmunication", "vaccinationMenu", "vaccinationUnionCert", new Intent(baseContext, VaccinumAppointActivity.class)));
        }
        listDatas.add(new HomeModuleVo("家庭医生", R.drawable.ic_home_jtys, null, null, "docUnionCert", null));
        listDatas.add(new HomeModuleVo("健康档案", R.drawable.ic_home_jkda, null, null, null, null));
        listDatas.add(new HomeModuleVo("费用查询", R.drawable.ic_home_fycx, "fycxAction", null, "feeQueryUnionCert", new Intent(baseContext, CostQueryMainActivity.class)));
        listDatas.add(new HomeModuleVo("智能预诊", R.drawable.ic_home_znyz, "znyzActivon", null, null, new Intent(mContext, PreliminaryClinicalActivity.class)));
        if (ModelCache.getInstance().getModulePermission("pregnancyCareMenu")) {
            // The token in this tile's page address is read when the grid is built, not at tap
            // time.
            listDatas.add(new HomeModuleVo("产检记录", R.drawable.ic_home_cjjl, "cjAction", null, "prenatalQueryUnionCert", new Intent(mContext, WebActivity.class)
                    .putExtra("title", "产检记录")
                    .putExtra("url", "https://wx.portal.example/wechat/wx_hcn-v2.html#/Inspect?token=" + LocalDataUtil.getInstance().getAccessToken())));
        }
        listDatas.add(new HomeModuleVo("智能导诊", R.drawable.ic_home_zndz, "zndzAction", null, "guidanceUnionCert", null));
        listDatas.add(new HomeModuleVo("新冠心理援助", R.drawable.ic_home_xlyc, "BookingAction", null, null, new Intent(mContext, HLWebActivity.class)
                .putExtra("type", 1)));
        if (ModelCache.getInstance().getModulePermission("onlineConsultationMenu")) {
            listDatas.add(new HomeModuleVo("在线问诊", R.drawable.ic_home_zxwz, "CCROnlineAction", "onlineConsultationMenu", "consultationUnionCert", new Intent(mContext, NewCCROnlineInquiryActivity.class)));
        }

        if (ModelCache.getInstance().getModulePermission("examRegMenu")) {
            listDatas.add(new HomeModuleVo("检查预约", R.drawable.ic_home_jcyy, "jcyyAction", "examRegMenu", null, new Intent(mContext, HLWebActivity.class)
                    .putExtra("type", 3)));
        }


        if (ModelCache.getInstance().getModulePermission("checkRegMenu")) {
            listDatas.add(new HomeModuleVo("体检预约", R.drawable.index_icon_tjyy, "BookingAction", "checkRegMenu", null, new Intent(mContext, WebActivity.class)
                    .putExtra("title", "体检预约")
                    .putExtra("url", "https://wx.portal.example/wechat/wx_hcn-v2.html#/physicalExaminateAppiont?token=" + LocalDataUtil.getInstance().getAccessToken())));
        }

        if (ModelCache.getInstance().getModulePermission("bedRegMenu")) {
            listDatas.add(new HomeModuleVo("床位预约", R.drawable.ic_home_fycx, "BedAction", "bedRegMenu", null, new Intent(mContext, WebActivity.class)
                    .putExtra("title", "床位预约")
                    .putExtra("url", "https://wx.portal.example/wechat/wx_hcn-v2.html#/Cwyy?token=" + LocalDataUtil.getInstance().getAccessToken())));
        }

        listDatas.add(new HomeModuleVo("专病专区", R.drawable.ic_home_zbzq, "bbsAction", null, null, null));
        listDatas.add(new HomeModuleVo("分娩记录", R.drawable.ic_home_fmjl, "fmAction", null, "selfHealthUnionCert", new Intent(mContext, DeliveryMainActivity.class)));
        listDatas.add(new HomeModuleVo("住院服务", R.drawable.ic_home_zyfw, "HospitalBusinessAction", "", "inpatientUnionCert", new Intent(mContext, HospitalBusinessActivity.class)));
        if (ModelCache.getInstance().getModulePermission("mobileCareOpen")) {
            listDatas.add(new HomeModuleVo("互联网+护理", R.drawable.ic_home_hl, "hlAction", "mobileCareOpen", null, new Intent(mContext, HLWebActivity.class)));
        }
        if (ModelCache.getInstance().getModulePermission("vaccineReg")) {
            listDatas.add(new HomeModuleVo("9价HPV疫苗", R.drawable.ic_home_hpv, "vaccineRegAction", "vaccineReg", null, new Intent(mContext, HLWebActivity.class)
                    .putExtra("type", 2)));
        }
        if (ModelCache.getInstance().getModulePermission("regionalImage")) {
            // Regional image, lab and travel tiles launch the intent built by
            // AppointChangePatientMainActivity.getIntent, which takes the HLWebActivity intent as
            // its last argument.
            Intent intent = AppointChangePatientMainActivity.getIntent(mContext, "区域影像", "hcn.integrationService", "getRegionalImageInfo", false, false, new Intent(mContext, HLWebActivity.class)
                    .putExtra("type", 5));
            listDatas.add(new HomeModuleVo("区域影像", R.drawable.ic_regional_image, "regionalImage", "regionalImage", "regionalImage", intent));
        }
        if (ModelCache.getInstance().getModulePermission("regionalLab")) {
            Intent intent = AppointChangePatientMainActivity.getIntent(mContext, "区域检验", "hcn.integrationService", "getRegionalLabInfo", true, true, new Intent(mContext, HLWebActivity.class)
                    .putExtra("type", 6));
            listDatas.add(new HomeModuleVo("区域检验", R.drawable.ic_regional_lab, "regionalLab", "regionalLab", "regionalLab", intent));
        }
        if (ModelCache.getInstance().getModulePermission("internetHospital")) {
            listDatas.add(new HomeModuleVo("互联网医院", R.drawable.ic_internet_hospital, "internetHospital", "internetHospital", "internetHospital", new Intent(mContext, HLWebActivity.class)
                    .putExtra("type", 7)));
        }
        if (ModelCache.getInstance().getModulePermission("smartTravel")) {
            Intent intent = AppointChangePatientMainActivity.getIntent(mContext, "智能出行", null, null, false, false, new Intent(mContext, HLWebActivity.class)
                    .putExtra("type", 8));
            listDatas.add(new HomeModuleVo("智能出行", R.drawable.ic_smart_travel, "smartTravel", "smartTravel", "smartTravel", intent));
        }

        // Read before the tiles are replaced: on later rebuilds the old tag's visibility carries
        // over; on the first build no tag view exists yet, so the stored card list decides.
        boolean cardTagShown = tv_jk_status == null ? hasHealthCard() : tv_jk_status.getVisibility() == View.VISIBLE;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The page count rounds up; e.g. 19 tiles at 8 per page give 2.375, so 3 pages.
        double load = 1.0 * listDatas.size() / mPageSize;
        totalPage = (int) Math.ceil(load);

        viewPagerList = new ArrayList<View>();
        int width = AppApplication.getWidthPixels();
        // Each tile gets a quarter of the screen width less 4 dp, so four fit per row; e.g. 1080
        // px with 4 dp as 12 px gives (1080 - 12) / 4 = 267 px.
        int itemWidth = (width - DensityUtil.dip2px(mContext, 4)) / 4;
        for (int i = 0; i < totalPage; i++) {// 每个页面都是inflate出一个新实例

            LinearLineWrapLayout viewPagerLayout = (LinearLineWrapLayout) inflater.inflate(R.layout.item_home_viewpager, viewPager, false);
            // 每一页的数量
            int count = mPageSize;
            // Full pages take 8 and the last takes the rest; with 19 tiles, pages 0 and 1 hold 8
            // and page 2 holds 19 - 16 = 3.
            if (listDatas.size() <= (i + 1) * mPageSize)
                count = listDatas.size() - mPageSize * i;

            // 膨胀view并且填充数据
            for (int j = 0; j < count; j++) {
                // The tile's index in listDatas is page times 8 plus its slot; page 2, slot 1 is
                // tile 17.
                final HomeModuleVo homeModuleVo = listDatas.get(mPageSize * i + j);
                RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.item_home_module, null);
                LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(itemWidth, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(params);
                TextView name = (TextView) item.findViewById(R.id.proName);
                name.setText(homeModuleVo.getName());
                ImageView imgUrl = (ImageView) item.findViewById(R.id.imgUrl);
                imgUrl.setImageResource(homeModuleVo.getIcon());
                if ("电子健康卡".equals(homeModuleVo.getName())) {
                    // The health-card tile's tag becomes tv_jk_status, and cardTagShown decides
                    // whether it starts visible.
                    tv_jk_status = (TextView) item.findViewById(R.id.tv_tab);
                    if (cardTagShown) {
                        VISIBLE(tv_jk_status);
                    }
                }
                if ("家庭医生".equals(homeModuleVo.getName())) {
                    tvApplystate = (TextView) item.findViewById(R.id.tv_tab);
                }

                // Each tile's tap goes to clickIntent with the HomeModuleVo captured for that
                // tile.
                item.findViewById(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickIntent(v, homeModuleVo);
                    }
                });
                viewPagerLayout.addView(item);
            }

            viewPagerList.add(viewPagerLayout);
        }

        // All page views are built up front and handed to the adapter as a fixed list.
        viewPager.setAdapter(new HomeModulePagerAdapter(viewPagerList));

        // One dot per page; the first starts selected, matching page 0 before the restore below.
        ivPoints = new ImageView[totalPage]; // 创建总的页面数量的小圆点
        points.removeAllViews();
        for (int n = 0; n < ivPoints.length; n++) {
            ImageView imageView = new ImageView(getActivity());
            // Dots are 10 by 10 with 10-unit side margins, in raw pixels rather than dp.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            if (n == 0) {// 默认显示第一页的图片为选中状态
                imageView.setBackgroundResource(R.drawable.page_sel_indicator);
            } else {
                imageView.setBackgroundResource(R.drawable.page_nor_indicator);
            }
            ivPoints[n] = imageView;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 10;
            params.rightMargin = 10;
            points.addView(imageView, params);// 添加到点的布局中
        }
        // Page changes move the highlighted dot through setImageBackground.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Restores the page saved at the start, which is 0 on the first build.
        viewPager.setCurrentItem(mCurrentPager);


    }

    /**
     * 设置选中的小圆点
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Only the dot at selectItems gets the selected image; an index past the end leaves all
        // dots unselected.
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.page_sel_indicator);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.page_nor_indicator);
            }
        }
    }

    /**
     * Builds a full-width dialog each time it is shown; a call while one is still showing does
     * nothing. Both buttons store "isNoShowMsgTip" as "true" first when the checkbox is ticked.
     */
    public void showMsgDialog() {
        if (msgDialog != null && msgDialog.isShowing()) {
            return;
        }
        msgDialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View view = LayoutInflater.from(baseContext).inflate(R.layout.index_msg_dialog, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        msgDialog.setCanceledOnTouchOutside(true);
        msgDialog.setContentView(view, params);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View view) {
                if (isNoTips) {
                    TPreferences.getInstance().setStringData("isNoShowMsgTip", "true");
                }
                msgDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_go_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNoTips) {
                    TPreferences.getInstance().setStringData("isNoShowMsgTip", "true");
                }
                // The go button needs login and a complete profile; if either check fails the
                // dialog stays open, though the preference may already be saved.
                if (!isLogin(view)) {
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                startActivity(new Intent(baseContext, FeedbackActivity.class));
                msgDialog.dismiss();
            }
        });

        final ImageView iv_no_tips = (ImageView) view.findViewById(R.id.iv_no_tips);
        view.findViewById(R.id.ll_no_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the field and swaps the check image to match.
                isNoTips = !isNoTips;
                if (isNoTips) {
                    iv_no_tips.setBackgroundResource(R.drawable.check_common_sel);
                } else {
                    iv_no_tips.setBackgroundResource(R.drawable.check_common_nor);
                }
            }
        });

        msgDialog.show();
    }


    private Dialog dialog;

    /**
     * Closed-module notice: full width, closed by its icon or an outside tap, and not stacked on
     * one already showing.
     */
    public void showTipsDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View view = LayoutInflater.from(baseContext).inflate(R.layout.warm_prompt_dialog, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, params);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /*
     * ****************************************************更新欢迎页背景图************************************************************
     */
    private void getLoadingBananer() {
        List<Object> list = new ArrayList<>();
        list.add("hcn.zhuhai.patient_android");
        list.add("0101");// 启动页
        HttpUtils.addSubscriptionPost(1, "hcn.productBannerService", "queryProductBannerList", list, new HttpSubscriber<JsonResultVo<List<BannerVo>>>() {
            @Override
            protected void onLoadSuccess(JsonResultVo<List<BannerVo>> listJsonResultVo) {
                if (listJsonResultVo != null) {
                    if (listJsonResultVo.getData() != null && listJsonResultVo.getData().size() > 0) {
                        List<BannerVo> localLoading = LocalDataUtil.getInstance().getBannerList("0101");

                        if (localLoading != null && localLoading.size() > 0) {
                            BannerVo localLoadingVo = localLoading.get(0);
                            BannerVo getdataLoadingVo = listJsonResultVo.getData().get(0);
                            String absolutePath = BitmapUtil.getBannerImagePath(String.valueOf(localLoadingVo.fileId));
                            File localFile = new File(absolutePath);
                            // Only the first item of each list is compared: a different fileId, or
                            // no image file on disk for the cached one, starts a download. With no
                            // cached list it always downloads, and either way the new list becomes
                            // the cache.
                            if (getdataLoadingVo.fileId != localLoadingVo.fileId || !localFile.exists()) {//去下载新的banner图
                                downLoadLoadingBanner(listJsonResultVo.getData());
                            }
                        } else {
                            downLoadLoadingBanner(listJsonResultVo.getData());
                        }
                        LocalDataUtil.getInstance().setBannerList("0101", listJsonResultVo.getData());
                    }
                }
            }

            @Override
            protected void onLoadError(String message) {

            }
        });
    }

    private void downLoadLoadingBanner(final List<BannerVo> data) {
        // On load, the bitmap is saved under the first item's fileId, the same key passed to
        // getBannerImagePath in getLoadingBananer; failures and the placeholder step are ignored.
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapUtil.saveBannerBitmap(bitmap, Integer.toString(data.get(0).fileId));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        LogUtil.i("https://wx.portal.example/hcn-web/upload/" + data.get(0).fileId);
        // Picasso requires into to be called on the main thread, so the load is posted there;
        // getActivity must be non-null when this runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Picasso.with(AppApplication.getAppContext()).load("https://wx.portal.example/hcn-web/upload/" + data.get(0).fileId).into(target);
            }
        });
    }

    /**
     * 刷新首页功能区
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshModelEvent(RefreshModelEvent event) {
        // Rebuilds the tile grid so permission changes show without waiting for the next resume.
        initViewPager();
    }

    /**
     * 更新顶部区域背景色
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainPageColorUpdateEvent(MainPageColorUpdateEvent event) {
        // Reads the stored top color again; an unreadable value leaves the area transparent.
        updateTopLayoutBg();
    }


}

/*
 * Mall home tab. It shows a two-column grid of recommended goods under a looping, zooming banner
 * carousel, plus buttons for the full mall and for on-site appointments. onCreateView inflates
 * mainView, and onActivityCreated wires the views in initUI. Data arrives through startFirstLoad,
 * and later through pull-to-refresh: each time, initData fires the goods request and then
 * initBanner fires the banner request. Both request callbacks share refresh_layout, and each one
 * stops the spinner when it finishes. Tapping a goods item or a category-3 banner opens the mall
 * detail screen through a MallIntent carrying the id under "Key1".
 */
package com.dallavan.mhealthp.zhuhai.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvomex.AIJKMallMainAct;
import com.ralvomex.mall.model.BakImgModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.adapter.MallAdapter;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.AdvertLayout;
import com.ralvomex.ylibs.utils.ApiUtils;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.ImageTextActivity;
import com.dallavan.mhealthp.zhuhai.activity.MainTabActivity;
import com.dallavan.mhealthp.zhuhai.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import okhttp3.Call;

public class FragmentMallMain extends BaseFragment implements View.OnClickListener, OnListItemPartClickListener {

    private HttpMall mHttpMall;
    private BaseAdapter<ShopModel> mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Not read within this class; the empty message shown after a successful goods request is a
     * separate literal.
     */
    public String noData = "抱歉，暂无商品可售卖";
    SwipeRefreshLayout refresh_layout;
    AdvertLayout mAd;
    /**
     * The carousel's inner pager, assigned on the first initBanner call. The banner callback and
     * the forwarding touch listener rely on it being set by then.
     */
    ViewPager vp;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_mall_main, container, false);
        return mainView;
    }

    /**
     * super runs first, so handleUserData (a no-op here) may run before the views are wired.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    @Override
    public void onListItemPartClick(View itemView, Object o, int position) {
        // The clicked object must be a ShopModel, the type held by mAdapter. Its common goods id
        // becomes the "Key1" extra for the detail screen.
        final long id = ((ShopModel) o).getGoodsCommonid();
        MallIntent intent = new MallIntent() {
            @Override
            public String createUri(Context context) {
                return context.getResources().getString(R.string.action_mall_detail);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", id);
            }
        };
        IntentHelper.openClass(mContext, intent);
    }

    protected void initUI() {


        // On KitKat and later the top view is pushed down by the status-bar height, so content is
        // not drawn under the bar.
        if (ApiUtils.isKitKat()) {
            $(R.id.topView).setPadding(0, ViewUtil.getStateBarHeight(mContext), 0, 0);
        }


        mRecyclerView = (RecyclerView) $(R.id.recyclerview);
        // Two columns with a 5 dp gap. Nested scrolling is turned off so the grid scrolls along
        // with its enclosing container instead of on its own.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        RecyclerSpaceDivider decor = new RecyclerSpaceDivider(ViewUtil.dip2px(mContext, 5), 2, true);
        mRecyclerView.addItemDecoration(decor);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = initAdapter();
        mAdapter.setItemClick(this);
        mRecyclerView.setAdapter(mAdapter);
        addClickEffect($(R.id.mall_more)).setOnClickListener(this);

        addClickEffect($(R.id.medical_appointment_now)).setOnClickListener(this);///现场预约

        refresh_layout = (SwipeRefreshLayout) $(R.id.refresh_layout);
        refresh_layout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.mall_theme_color));
        int progressViewOffset = DensityUtil.dip2px(mContext, 50);
        refresh_layout.setProgressViewOffset(true, progressViewOffset, progressViewOffset * 2);
        // A pull reruns initData, which sends both the goods request and the banner request again.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

    }

    private void initData() {
        // Builds a new HttpMall, and a new callback, on every call. Only responses tagged with
        // request code 1 are handled.
        mHttpMall = new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int requestCode, String errMsg) {
                // On failure the empty view shows the server's error text but leaves the spinner
                // alone; the banner request's callbacks are the ones that stop it.
                if (requestCode == 1) {
                    showEmptyView(errMsg);
                }
            }

            @Override
            public void onSucsess(Call call, int requestCode, int resultCode, String message, NetResult result) {

                if (requestCode == 1) {
                    ArrayList resultList = result.getResultList();
                    if (!Utils.isEmpty(resultList)) {
                        // The adapter is cleared before the new items are added, so a refresh
                        // replaces the list instead of appending to it.
                        mAdapter.clear();
                        mAdapter.addItems(resultList);
                        hideLoadView();
                    } else {
                        mAdapter.clear();
                        showEmptyView("抱歉，暂无推荐商品");

                    }
                    refresh_layout.setRefreshing(false);


                }
            }
        });
        // Request code 1 here matches the checks in the callback above.
        mHttpMall.HttpMall(1, 0, 0, 0, "", "", 0, 1, 4);
        initBanner();
    }

    private void initBanner() {
        // The carousel is set up only once; later calls skip straight to fetching banner data.
        if (mAd == null) {

            mAd = (AdvertLayout) $(R.id.advertLayout);
            mAd.setLoop(true);
            mAd.setOnAdvertClick(new AdvertLayout.OnAdvertClick() {
                @Override
                public void onClick(View v, Object data, int pos) {
                    final BakImgModel model = (BakImgModel) data;
                    // Categories 1 to 3 each open a different target; any other value does
                    // nothing.
                    switch (model.category) {
                        case 1:
                            Intent intent = new Intent(mContext, ImageTextActivity.class);
                            intent.putExtra("id", model.id);
                            startActivity(intent);
                            break;
                        case 2:
                            if (TextUtils.isEmpty(model.url)) {
                                break;
                            }
                            if (!model.url.startsWith("http://")
                                    && !model.url.startsWith("https://")) {
                                model.url = "http://" + model.url;
                            }
                            Intent intentLink = new Intent(Intent.ACTION_VIEW);
                            intentLink.setData(Uri.parse(model.url));
                            intentLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // If no installed app can handle the URI, startActivity throws. The
                            // catch turns that into a toast.
                            try {
                                startActivity(intentLink);
                            } catch (Exception e) {
                                showToast("未找到合适的应用程序来打开此协议");
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            MallIntent intentMall = new MallIntent() {
                                @Override
                                public String createUri(Context context) {
                                    return context.getResources().getString(R.string.action_mall_detail);
                                }

                                @Override
                                public Intent createIntent() {
                                    return new Intent().putExtra("Key1", model.getMallId());
                                }
                            };
                            IntentHelper.openClass(mContext, intentMall);
                            break;
                    }
                }
            });


            vp = mAd.getViewPager();
            // Turning off clipping on both the pager and its parent, with the negative page
            // margin, lets neighbouring pages be drawn overlapping on each side of the current
            // one.
            vp.setClipChildren(false);
            ((AdvertLayout) vp.getParent()).setClipChildren(false);
            vp.setPageMargin(ViewUtil.dip2px(mContext, -30));
            vp.setPageTransformer(true, new ZoomOutPageTransformer());

            // Banner width is the screen width minus 37 dp on each side, and its height is half of
            // that. For example, on a 1080 px screen at density 3: 1080 − 2×111 = 858 px wide, 429
            // px high. The outer layout is 0.56 × 1080 ≈ 604 px high.
            int bannerWidth = ViewUtil.getScreenWidth(mContext) - ViewUtil.dip2px(mContext, 37) * 2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vp.getLayoutParams();//获取手机的宽带来设置图片的显示比例
            layoutParams.width = bannerWidth;
            layoutParams.height = (int) (bannerWidth * 0.5);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ViewGroup.LayoutParams layoutParams1 = mAd.getLayoutParams();
            layoutParams1.height = (int) (ViewUtil.getScreenWidth(mContext) * 0.56);
            mAd.setDefImgResId(R.drawable.mall_banner_bg);
            mAd.hideFlags();
            mAd.setClipRounded(true);
            // Touches on the outer layout, including the areas beside the narrower pager, are
            // forwarded to the pager so a swipe there still turns pages.
            mAd.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return vp.dispatchTouchEvent(event);
                }
            });
        }

        // A new request is sent on every call. The spinner is stopped whether the banner list
        // loads or fails.
        HttpMall request = new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onSucsess(Call call, int requestCode, int resultCode, String message, NetResult result) {
                ArrayList resultList = result.getResultList();
                if (!Utils.isEmpty(resultList)) {
                    // On a non-empty list the carousel is reset before new data is loaded. The
                    // offscreen limit is raised to the list size plus two, so every banner page
                    // stays attached to the pager.
                    mAd.reset();
                    vp.setOffscreenPageLimit(resultList.size() + 2);
                    mAd.setAdvertData(resultList, "imgUrl");
                    vp.setCurrentItem(1, true);
                    mAd.start();
                }
                refresh_layout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call call, int requestCode, String errMsg) {
                refresh_layout.setRefreshing(false);
            }
        });
        request.HttpGetBakImg();


    }

    protected BaseAdapter<ShopModel> initAdapter() {
        return new MallAdapter(mContext);
    }

    /**
     * The caller's icon is ignored; the mall error drawable is always used.
     */
    @Override
    public View showEmptyView(final String message, int iconResId) {
        return super.showEmptyView(message, R.drawable.mall_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_more:
                IntentHelper.openClass(mContext, AIJKMallMainAct.class);
                break;
            case R.id.medical_appointment_now://现场预约
                // Complete info means userInfoVo exists and has a non-empty mpiId. Otherwise the
                // host, which must be a MainTabActivity, shows its prompt and nothing opens.
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                UserInfoVo userInfoVo = AppApplication.userInfoVo;
                // Passes, in order: certificate number, certificate type, name, certificate number
                // again, phone number and sex.
                MedicalAppointmentAct.openMedicalAppointment(mContext,userInfoVo.certificate.certificateNo,userInfoVo.certificate.certificateType,
                        userInfoVo.personName,userInfoVo.certificate.certificateNo,userInfoVo.phoneNo,userInfoVo.sex);
                break;
            default:
        }
    }

    public boolean hasCompleteInfo() {

         return AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId);

    }

    @Override
    protected void setImmerse() {
    }

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }

    /**
     * Shows the loading view, then sends the first goods and banner requests.
     */
    @Override
    protected void startFirstLoad() {
        super.startFirstLoad();
        showLoadView();
        initData();
    }

    private class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        private static final float MAX_SCALE = 1.2f;
        private static final float MIN_SCALE = 0.66f;

        /**
         * Pages inside [-1, 1] scale by max(1 − |position|, MIN_SCALE) on both axes. For example,
         * position 0 gives 1.0, 0.2 gives 0.8, and 0.5 gives 0.66, because 0.5 is below the floor.
         * Pages further out set only scaleX to MIN_SCALE. MAX_SCALE is not used.
         */
        @Override
        public void transformPage(View page, float position) {
            // position的取值范围：
            // [-Infinity,-1):是在屏幕左侧
            // [-1,1]：当前页与相邻页之间的滑动区间
            // (1,+Infinity]:是在屏幕右边

            if (position < -1) {         // [-Infinity,-1)
                // 这个页面在屏幕左侧
                ViewHelper.setScaleX(page, MIN_SCALE);
            } else if (position <= 1) { // [-1,1]
                // 修改这些页面的缩放属性.
                //1.随着页面position接近1，page会变小。
                //2.随着页面滑动的距离越来越远，
                // scaleFactor会随着页面距离屏幕中央位置更近,而变大
                float scaleFactor = Math.max(1 - Math.abs(position), MIN_SCALE);
                ViewHelper.setScaleX(page, scaleFactor);
                ViewHelper.setScaleY(page, scaleFactor);
            } else {                      // (1,+Infinity]
                // 页面在屏幕右侧
                ViewHelper.setScaleX(page, MIN_SCALE);
            }
        }
    }
}

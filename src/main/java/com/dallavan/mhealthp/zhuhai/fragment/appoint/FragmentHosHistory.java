/*
 * Shows a user's appointment history as five swipeable pages, each a FragmentHistoryAppointV2
 * created with its page index as the "type" argument. Tab labels and a sliding underline follow
 * the ViewPager: taps move the pager, and page callbacks move the underline and set which tab is
 * enabled. A broadcast with RELOAD_ACTION makes every page reload. Cancelling an appointment asks
 * for confirmation first, then runs CancelTask in the background. On success it posts
 * RefreshTodayAppointEvent and reloads all pages; on failure it shows a toast.
 */
package com.dallavan.mhealthp.zhuhai.fragment.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BadgeView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.fragment.BaseFragment;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshTodayAppointEvent;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FragmentHosHistory extends BaseFragment {
    /**
     * The five page fragments. The pager adapter, the reload receiver and CancelTask all read this
     * list. It is a field, so it outlives the fragment's view when the view is recreated.
     */
    private List<FragmentHistoryAppointV2> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * The list order is indicator1, indicator5, indicator2, indicator3, indicator4, so that a list
     * index equals the page index each view's click listener selects.
     */
    private List<TextView> tabViews;
    private TextView tv_indicator1, tv_indicator2, tv_indicator3, tv_indicator4, tv_indicator5;
    private View tv_flag;
    /**
     * Width of one tab slot in pixels, one fifth of the screen. Every underline offset is a
     * multiple of it.
     */
    private int flagWidth;
    BadgeView evaluate_count;
    private ProgressDialog progressDialog;
    public static final String RELOAD_ACTION = "reloadData";
    public static final String REFRESH_EVALUATE_COUNT = "evaluate_count";
    int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_appoint_hos_history, container, false);
        type = getArguments().getInt("type", 0);
        findView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RELOAD_ACTION);
        // Registered against mContext here, and unregistered in onDestroy.
        mContext.registerReceiver(receiver, filter);
        return mainView;
    }

    public void findView() {

        mViewPager = $(R.id.id_viewpager);
        // A limit of 4 keeps all five pages alive, because the current page plus up to four
        // neighbours covers every page.
        mViewPager.setOffscreenPageLimit(4);
        tv_indicator1 = $(R.id.tv_indicator1);
        tv_indicator2 = $(R.id.tv_indicator2);
        tv_indicator3 = $(R.id.tv_indicator3);
        tv_indicator4 = $(R.id.tv_indicator4);
        tv_indicator5 = $(R.id.tv_indicator5);
        tabViews=new ArrayList<>();
        tabViews.add(tv_indicator1);
        tabViews.add(tv_indicator5);
        tabViews.add(tv_indicator2);
        tabViews.add(tv_indicator3);
        tabViews.add(tv_indicator4);
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator5.setOnClickListener(new MyOnClickListener(1));
        tv_indicator2.setOnClickListener(new MyOnClickListener(2));
        tv_indicator3.setOnClickListener(new MyOnClickListener(3));
        tv_indicator4.setOnClickListener(new MyOnClickListener(4));
        tv_flag = $(R.id.tv_flag);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_flag.getLayoutParams();
        // Example: on a 1080px-wide screen at density 3, flagWidth is 216 and the 32dp underline
        // is 96px, so leftMargin is 108 - 48 = 60. That centres the underline under the first
        // slot.
        flagWidth = AppApplication.getWidthPixels() / 5;
        layoutParams.width = DensityUtil.dip2px(baseContext, 32);
        layoutParams.leftMargin =flagWidth / 2 - DensityUtil.dip2px(baseContext, 32) / 2;
        tv_flag.setLayoutParams(layoutParams);
        //设置右下角未评价数量控件
        evaluate_count = $(R.id.evaluate_count);
        evaluate_count.setVisibility(View.GONE);
        // The loop starts at the current size, so a second call to findView only adds missing
        // pages and never duplicates them.
        for (int i = mFragments.size(); i < 5; i++) {
            FragmentHistoryAppointV2 fragment = new FragmentHistoryAppointV2();
            Bundle bundle=new Bundle();
            // Each child gets its page index 0..4 as "type". Tab and page positions rely on this
            // order.
            bundle.putInt("type",i);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);

    }

    //设置右下角未评价数量控件
    public void refreshEvaluateCount(int count) {
        // Example: 5 shows "5", 98 shows "98", 99 or more shows "...", and 0 or a negative count
        // hides the badge.
        int visibility = count > 0 ? View.VISIBLE : View.GONE;
        evaluate_count.setVisibility(visibility);
        if (count > 0) {
            if (count < 99)
                evaluate_count.setText(count + "");
            else
                evaluate_count.setText("...");
        }
    }


    /**
     * The tab at the current index is disabled and every other tab is enabled.
     */
    public void changeTab(int curr){
        for (int i=0;i<tabViews.size();i++){
            tabViews.get(i).setEnabled(curr != i);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            // Translation is flagWidth times (position + offset). Example: with flagWidth 216,
            // scrolling halfway from page 1 to page 2 gives 216 × 1.5 = 324px.
            if (position == 0) {

                ViewHelper.setTranslationX(tv_flag, flagWidth * positionOffset);
            }
            if (position == 1) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
            }
            if (position == 2) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
            }
            if (position == 3) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
            }
            // The last page has no page to its right, so the offset is ignored and the underline
            // stays at slot 4.
            if (position == 4) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position));

            }

        }

        @Override
        public void onPageSelected(int arg0) {
            // Runs for both swipes and tab taps, so the tab states stay in step with the current
            // page.
            changeTab(arg0);
        }

    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Passing false jumps without the smooth-scroll animation.
            mViewPager.setCurrentItem(index,false);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every page reloads, not only the one on screen.
            if (action.equals(RELOAD_ACTION)) {
                for (FragmentHistoryAppointV2 fr : mFragments) {
                    fr.LoadData();
                }
            }
        }
    };

    @Override
    public void endHint() {

    }

    @Override
    public void startHint() {

    }

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(receiver);
        // Stops an in-flight cancel request so its result is not handled after the fragment is
        // destroyed.
        AsyncTaskUtil.cancelTask(cancelTask);
        super.onDestroy();
    }

    public void cancelAppoint(final String appoint_id) {
        ((BaseActivity) getActivity()).showDialog("取消提醒", "取消预约后无法就诊，是否继续？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseContext, "regCancel");
                cancelTask = new CancelTask();
                cancelTask.execute(appoint_id);
            }


        }, null);

    }

    CancelTask cancelTask;

    private class CancelTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null)
                progressDialog = new ProgressDialog(baseContext).message("正在取消预约...");
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... strings) {
            ArrayList<Object> params = new ArrayList<>();
            params.add(strings[0]);
            // Calls the remote cancelRegistration method of "hcn.registration", passing the
            // appointment id as the only parameter.
            ResultModel<NullModel> result = HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.registration", "cancelRegistration", params);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                // A statue of 1 counts as success. Any other value shows the server's message
                // through result.showToast.
                if (result.statue == 1) {
                    EventBus.getDefault().post(new RefreshTodayAppointEvent());
                    for (FragmentHistoryAppointV2 fr : mFragments) {
                        fr.LoadData();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Clearing the reference makes the next onPreExecute build a fresh dialog.
                progressDialog = null;
            }
        }
    }
}

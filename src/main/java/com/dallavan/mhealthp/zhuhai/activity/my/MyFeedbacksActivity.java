/*
 * Shows the feedback entries returned by the getFeedbackList call and lets the user view a row's
 * attached pictures full screen. onCreate sets up the action bar, then initID starts
 * MyFeedbacksTask. That task shows a loading dialog, fetches the list with HttpApi.parserArray on
 * a background thread, and hands a non-empty result to iniData, which binds MyFeedbacksAdapter.
 * Picture taps from the adapter go to previewPic, which opens a full-screen dialog holding a
 * ConvenientBanner that initNetworkBanner fills with the row's image URLs. onDestroy cancels the
 * task through AsyncTaskUtil.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.my.MyFeedbacksAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.my.MyFeedbacksVo;
import com.dallavan.mhealthp.zhuhai.view.ZoomLocalImageHolderView;

import java.util.ArrayList;
import java.util.List;

public class MyFeedbacksActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener{
    private ListView lv_listview;
    private MyFeedbacksAdapter myFeedbacksAdapter;
    /**
     * Kept in a field so onDestroy can cancel the running load.
     */
    private MyFeedbacksTask myFeedbacksTask;
    private View viewDialog;
    /**
     * The preview dialog. A new one is built on every previewPic call, and the close button
     * dismisses whichever dialog is current.
     */
    private Dialog builder;
    /**
     * The banner inside the current preview dialog. The dismiss listener clears its views.
     */
    private ConvenientBanner convenientBanner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfeedbacks);
        findView();
        initID();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的反馈");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    private void initID(){
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        // Turns off the edge glow or stretch effect when the list is scrolled past its ends.
        lv_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A new task is created here because an AsyncTask instance can be executed only once.
        myFeedbacksTask = new MyFeedbacksTask();
        myFeedbacksTask.execute();
    }

    /**
     * Only called with a non-empty list. It builds a new adapter each time and wires the picture
     * callback to it.
     */
    private void iniData(List<MyFeedbacksVo> list){
        myFeedbacksAdapter = new MyFeedbacksAdapter((Activity) baseContext,list);
        lv_listview.setAdapter(myFeedbacksAdapter);
        // The adapter reports the tapped row's full URL list together with the index of the tapped
        // picture.
        myFeedbacksAdapter.setPicClick(new MyFeedbacksAdapter.PicClick() {
            @Override
            public void picClic(List<String> url,Integer position) {
                previewPic(url,position);
            }
        });
    }

    private void previewPic(List<String> list,Integer position){
        // The dialog is shown before its content is set. The layout params then force the content
        // to the full screen width.
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_previewpic, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, layoutParams);
        List<Integer> Image = new ArrayList<>();
        Image.add(R.drawable.id);
        Image.add(R.drawable.id);
        Image.add(R.drawable.id);
        convenientBanner = (ConvenientBanner) viewDialog.findViewById(R.id.cb_convenientBanner);
        // The banner is made square at screen width. For example, a 1080 px wide display gives a
        // 1080×1080 banner.
        ViewGroup.LayoutParams layoutParams1 = convenientBanner.getLayoutParams();
        layoutParams1.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams1.height = layoutParams1.width;
        convenientBanner.setLayoutParams(layoutParams1);
        viewDialog.findViewById(R.id.iv_shutup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // Pages are loaded only after the banner has been sized and the close button wired.
        initNetworkBanner(list, position);

        builder.setCanceledOnTouchOutside(true);
        // Dismissal by the close button, an outside touch or back clears the banner's views. Each
        // preview builds its own dialog and banner anyway.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                convenientBanner.removeAllViews();
            }
        });
    }

    /**
     * A single URL gets no page indicator. Two or more URLs get indicator dots centred
     * horizontally. In both cases the banner then jumps to the tapped picture: with 3 URLs and
     * position 2, the third image is shown first.
     */
    private void initNetworkBanner(List<String> list,Integer position) {
        if (list.size()==1){
            convenientBanner.setPages(
                    new CBViewHolderCreator<ZoomLocalImageHolderView>() {
                        @Override
                        public ZoomLocalImageHolderView createHolder() {
                            return new ZoomLocalImageHolderView();
                        }
                    }, list);
        }else {
            convenientBanner.setPages(
                    new CBViewHolderCreator<ZoomLocalImageHolderView>() {
                        @Override
                        public ZoomLocalImageHolderView createHolder() {
                            return new ZoomLocalImageHolderView();
                        }
                    }, list)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
        convenientBanner.setcurrentitem(position);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onPostExecute from binding data after the activity is destroyed.
        AsyncTaskUtil.cancelTask(myFeedbacksTask);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * The loading dialog opens on the UI thread before the request, and it is closed after the
     * result is handled, whatever the outcome.
     */
    class MyFeedbacksTask extends AsyncTask<Void, Void, ResultModel<List<MyFeedbacksVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<MyFeedbacksVo>> doInBackground(Void... params) {
            // Calls method getFeedbackList of service hcn.feedback with null conditions, so no
            // parameters are sent.
            return HttpApi.parserArray(MyFeedbacksVo.class, "*.jsonRequest", "hcn.feedback", "getFeedbackList", null);
        }

        @Override
        protected void onPostExecute(ResultModel<List<MyFeedbacksVo>> result) {
            super.onPostExecute(result);
            // A status of 1 counts as success. Any other status, a null list or an empty list
            // leaves the list view without an adapter, but the dialog still closes below.
            if(result.statue == 1){
                if (result.list != null){
                    List<MyFeedbacksVo> ts = result.list;
                    if (ts.size()>0){
                        iniData(ts);
                    }
                }
            }
            closeLoadingDialog();
        }
    }
}

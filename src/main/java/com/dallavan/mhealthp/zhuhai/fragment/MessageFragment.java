/*
 * Shows the user's notifications grouped by business type, loaded from the "hcn.notification"
 * service, with pull-to-refresh and a per-type delete. Each load runs a GetDataTask, triggered by
 * first display, pull-to-refresh, the empty layout's error button or an EventBus event. On success
 * it posts the summed unread count as a RefreshMsgCountEvent, sorts the groups newest first and
 * hands them to MessageAdapter. Deleting a type goes through a confirm dialog and a
 * DeleteOneMessageTask, which then reloads the list. EventBus registration starts in
 * onActivityCreated and ends in onDestroy, and running tasks are cancelled when the view or
 * fragment is destroyed.
 */
package com.dallavan.mhealthp.zhuhai.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.TipsView;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.MessageAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.PushMsgEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMsgCountEvent;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshMsgEvent;
import com.dallavan.mhealthp.zhuhai.model.message.MessageVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.view.FlingWaterDropListView;
import com.dallavan.mhealthp.zhuhai.view.OutlineRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment implements WaterDropListView.IWaterDropListViewListener {

    /**
     * List whose pull-to-refresh calls back into this fragment through IWaterDropListViewListener;
     * it is null until findView runs.
     */
    FlingWaterDropListView waterDropListView;
    private RelativeLayout rl_listView;
    private OutlineRelativeLayout rl_outline;
    TipsView tipsView;
    /**
     * Holds only the most recently started load; starting another load replaces this reference.
     */
    GetDataTask getDataTask;
    MessageAdapter adapter;
    ProgressBar emptyProgress;//加载中

    /**
     * Kept from onCreateView but not read anywhere in this class.
     */
    private LayoutInflater inflate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout's own layout params are not applied.
        mainView = inflater.inflate(R.layout.fragment_message, null);
        this.inflate = inflater;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
        // EventBus rejects a second registration of the same subscriber, so the guard keeps a
        // repeated onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first load starts here, before the list has had any user interaction.
        onRefresh();
    }

    public void findView() {
        findActionBar();
        actionBar.setTitle("消息");
        Bundle bundle = getArguments();
        // When the "key1" argument is true, the action bar is hidden, for hosts that show this
        // list under their own title.
        if (bundle != null && bundle.getBoolean("key1", false)) {
            GONE(actionBar);
        }
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        rl_listView = (RelativeLayout) mainView.findViewById(R.id.rl_listView);
        rl_outline = (OutlineRelativeLayout) mainView.findViewById(R.id.rl_outline);
        waterDropListView = (FlingWaterDropListView) mainView.findViewById(R.id.waterDropListView);
        // The adapter is given this fragment and the list view, so rows can reach both.
        adapter = new MessageAdapter(baseContext, this, waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Paging is off, which is why onLoadMore is left empty.
        waterDropListView.setPullLoadEnable(false);
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        // The error view's button retries by starting a fresh GetDataTask.
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

        adapter.setDeleClick(new MessageAdapter.DeleClick() {
            @Override
            public void deleClick(final MessageVo messageVo) {
                showIfDele(messageVo);
            }
        });

        // Touches on the outline layout are forwarded to the list, so pull-to-refresh also
        // responds there.
        rl_outline.setOnTouch(new OutlineRelativeLayout.OnTouch() {
            @Override
            public void onTouch(MotionEvent event) {
                waterDropListView.onTouchEvent(event);
            }
        });
    }

    /**
     * Replaced on every showIfDele call; its buttons dismiss whichever dialog was built last.
     */
    private Dialog builder;

    /**
     * Builds a full-width confirm dialog for removing every notification of the row's business
     * type; only the sure button sends the delete.
     */
    private void showIfDele(MessageVo messageVo) {
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        View view = LayoutInflater.from(baseContext).inflate(
                R.layout.dialog_message_if_dele, null);

        // 设置Dialog的宽度和高度

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
        view.findViewById(R.id.btn_sure).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteOneMessageTask = new DeleteOneMessageTask();
                        // The business type is the only argument; it becomes the single parameter
                        // of the delete request.
                        deleteOneMessageTask.execute(messageVo.businessType);
                        builder.dismiss();
                    }
                });
        ((TextView) view.findViewById(R.id.tv_message_type)).setText("确定要删除所有" + messageVo.businessName + "相关消息提示吗？");
        builder.setContentView(view, lp);
        builder.show();
    }

    /**
     * Retry handler for the empty layout's error button; it starts a load without the network
     * check used by onRefresh.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    };

    @Override
    public void onRefresh() {
        // With no network, no request is sent, and the spinner is stopped so pull-to-refresh does
        // not stay stuck in its refreshing state.
        if (CommonUtil.isNetworkAvailable(AppApplication.getAppContext())) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        } else if (waterDropListView != null) {
            waterDropListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void startHint() {
        // isLoaded makes this one-shot: the first hint loads data and later hints do nothing.
        if (isLoaded) return;
        getDataTask = new GetDataTask();
        getDataTask.execute();
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    /**
     * 重新计算listview和父控件的高度
     */
    private void reCaculateHeight() {
        // A height of -1 is MATCH_PARENT, so the list container fills its parent again before the
        // empty or error view is shown.
        if (rl_listView != null && rl_listView.getLayoutParams() != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rl_listView.getLayoutParams();
            param.height = -1;
            rl_listView.setLayoutParams(param);
        }
    }

    boolean firstLoad = false;

    /**
     * Sums each group's unread count for the home badge, for example counts 2, 0 and 5 give 7; an
     * empty list gives 0.
     */
    private int caculateMsgCount(List<MessageVo> data) {
        int msgCount = 0;
        for (int i = 0; i < data.size(); i++) {
            msgCount += data.get(i).count;
        }
        return msgCount;
    }

    /**
     * 按最后一条通知的发送时间从新到旧排序
     */
    private void sortTime(List<MessageVo> dataList) {
        // Swaps whenever an earlier entry is older than a later one, leaving the newest first;
        // times 1, 3, 2 become 3, 1, 2 at i=0 and 3, 2, 1 at i=1. Each comparison parses both send
        // times again, and every entry needs a non-null lastNotification.
        int length = dataList.size();
        for (int i = 0; i < length - 1; i++) {
            for (int j = i + 1; j < length; j++) {
                Date date1 = new Date(DateUtil.getTimeByString(dataList.get(i).lastNotification.sendTime));
                Date date2 = new Date(DateUtil.getTimeByString(dataList.get(j).lastNotification.sendTime));
                if (date1.compareTo(date2) < 0) {
                    MessageVo temp = dataList.get(j);
                    dataList.set(j, dataList.get(i));
                    dataList.set(i, temp);
                }
            }
        }
    }

    /**
     * Result handling runs on the UI thread and finishes every outcome by stopping the refresh
     * spinner.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageVo>>> {
        //后台处理开始，显示Loading
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        //后台处理
        @Override
        protected ResultModel<ArrayList<MessageVo>> doInBackground(Void... args) {
            // Sends no parameters; the server answers with one MessageVo per business type.
            return HttpApi.parserArray(MessageVo.class, "*.jsonRequest",
                    "hcn.notification", "getAllNotificationCount", null);
        }

        //后台处理结束
        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageVo>> result) {
            // A null result and a non-1 statue are handled alike: the container is resized and the
            // error view is shown.
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // An empty or null list still goes to the adapter, so rows from an earlier
                    // load are replaced. In that case the count event is posted with zero, so the
                    // home badge is cleared.
                    if (result.list == null || result.list.size() <= 0) {
                        EventBus.getDefault().post(new RefreshMsgCountEvent(0));
                        adapter.addData(result.list);
                        reCaculateHeight();
                        showEmptyView();
                    } else {
                        //更新首页消息
                        EventBus.getDefault().post(new RefreshMsgCountEvent(caculateMsgCount(result.list)));
                        firstLoad = true;
                        // Sorting happens before the adapter gets the list, so rows appear newest
                        // first.
                        sortTime(result.list);
                        adapter.addData(result.list);
                        hideView();
                    }
                } else {
                    reCaculateHeight();
                    showErrorView();
                }
            } else {
                reCaculateHeight();
                showErrorView();
            }
            // Reached on every path, so a pull-to-refresh always ends here whatever the result.
            if (waterDropListView != null) {
                waterDropListView.stopRefresh();
            }
        }

    }

    /**
     * Changing the tips view redraws the adapter's rows if the list already exists.
     */
    public void setTipsView(TipsView view) {
        tipsView = view;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public TipsView getTipsView() {
        return tipsView;
    }

    public ListView getListView() {
        return waterDropListView;
    }

    /**
     * Each event starts a new load; unlike getDataFromServer, the earlier task is not cancelled
     * first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresMsg(RefreshMsgEvent event) {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushMsg(PushMsgEvent event) {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    /**
     * Cancels any load still running before starting a new one, so a reload after a delete
     * replaces the earlier request.
     */
    private void getDataFromServer() {
        if (getDataTask != null) {
            AsyncTaskUtil.cancelTask(getDataTask);
        }
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration from onActivityCreated is undone here, so no events reach this fragment
        // after it is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Kept so onDestroyView can cancel a delete that is still running.
     */
    private DeleteOneMessageTask deleteOneMessageTask;

    //删除某一种的消息
    class DeleteOneMessageTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        //后台处理开始，显示Loading
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        //后台处理
        @Override
        protected ResultModel<NullModel> doInBackground(String... args) {
            // args[0] is the business type passed from the confirm dialog.
            List<Object> param = new ArrayList<>();
            param.add(args[0]);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.notification", "deleteAllNotifications", param);
        }

        //后台处理结束
        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // On success the list is reloaded from the server rather than edited in place, so
            // counts and the home badge are recomputed.
            if (result != null) {
                if (result.statue == 1) {
                    hideView();
                    getDataFromServer();
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }

    }

    /**
     * Cancels both tasks so neither posts results to a view that no longer exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(deleteOneMessageTask);
    }

    /**
     * onPageStart here pairs with onPageEnd in onPause under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageFragment");//统计fragment
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageFragment");
    }
}

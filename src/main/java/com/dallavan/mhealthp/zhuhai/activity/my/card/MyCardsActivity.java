/*
 * Shows the signed-in user's cards in a pull-to-refresh list, and lets the user add cards, delete
 * them, and open a health-card screen for some of them. GetDataTask fetches "getAllCards" and
 * fills MyCardAdapter, switching EmptyLayout to its loading, empty or error view. A load starts in
 * onCreate when the network is up, and again on pull-to-refresh, on a RefreshCardEvent from
 * EventBus, or from the error view's button. Deletion goes through performDelete's confirm dialog
 * to DelTask, which removes the row once the server reports success. Tapping an eligible card
 * chains getHeathCardId, a queryEhc request, and getAuthStaus before starting
 * CardHealthAccessActivity.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.card;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.card.real.CardHealthAccessActivity;
import com.dallavan.mhealthp.zhuhai.adapter.MyCardAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpSubscriber;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.HttpUtils;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.JsonResultVo;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.event.RefreshCardEvent;
import com.dallavan.mhealthp.zhuhai.model.my.FamilyVo;
import com.dallavan.mhealthp.zhuhai.model.my.NewCardVo;
import com.dallavan.mhealthp.zhuhai.model.my.card.CardInfoReturnVo;
import com.dallavan.mhealthp.zhuhai.util.CommonUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.util.ToastSingle;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing the list listener means a pull gesture calls onRefresh; onLoadMore stays empty
 * because paging is switched off in findView.
 */
public class MyCardsActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {

    ProgressBar emptyProgress;
    WaterDropListView waterDropListView;

    MyCardAdapter adapter;

    public LayoutInflater mLayoutInflater;

    /**
     * Read from the "familyVo" intent extra and only forwarded to the add-card screen; it may be
     * null if the extra is absent.
     */
    FamilyVo familyVo;

    /**
     * The current load and delete tasks are kept so they can be cancelled before being replaced
     * and again in onDestroy.
     */
    GetDataTask getDataTask;
    DelTask delTask;

    boolean firstLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        urlMap = new IndexUrlCache();
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        findView();
        // Without a network nothing loads here; the list stays unfilled until a pull-to-refresh or
        // a RefreshCardEvent starts a load.
        if (CommonUtil.isNetworkAvailable(this)) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }

        // Registration happens at most once and is undone in onDestroy, so the subscriber lives
        // exactly as long as the activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread because AsyncTask.execute must be called from the UI thread; it
     * cancels any pending load so only one GetDataTask is tracked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshCardEvent event) {
        AsyncTaskUtil.cancelTask(getDataTask);
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }


    private SM4Utils sm4Utils;

    private SimpleToolbar simple_toolbar;

    @Override
    public void findView() {
        // Created before the list can load, so it is ready when a DelTask later decrypts a card
        // number.
        sm4Utils = new SM4Utils();
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("卡管理");
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_add);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen gets the same familyVo this screen received.
                Intent intent = new Intent(baseContext, MyCardAddActivity.class);
                intent.putExtra("familyVo", familyVo);
                startActivity(intent);
            }
        });
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new MyCardAdapter(this);

        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        waterDropListView.setAdapter(adapter);

        waterDropListView.setWaterDropListViewListener(this);

        waterDropListView.setPullLoadEnable(false);

        // A tap acts only when the card has demographic info, a non-empty mpiId and cardType "03".
        // It also needs the "ehcMenu" module permission; without it a toast says the feature is
        // not yet open. Other cards ignore taps.
        adapter.setOnItemClickListener(new MyCardAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(int position) {
                NewCardVo newCardVo = adapter.getItem(position);
                LogUtil.e("======onItemClick====" + newCardVo.getCard().cardType);
                if (newCardVo.getMpiDemographicinfo() != null) {
                    if (!StringUtils.isEmpty(newCardVo.getMpiDemographicinfo().getMpiId()) && "03".equals(newCardVo.getCard().cardType)) {
                        if (ModelCache.getInstance().getModulePermission("ehcMenu")) {
                            getHeathCardId(newCardVo.getMpiDemographicinfo().getMpiId(),
                                    newCardVo.getMpiDemographicinfo().getCertified());
                        } else {
                            showToast("电子健康卡内测中...暂未开放");
                        }
                    }
                }
            }
        });

        // The EmptyLayout wraps the list and swaps in loading, empty or error views; its error
        // button runs mErrorClickListener to retry.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无卡信息", R.id.textViewMessage);
        //错误界面重连接
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Unlike onRefresh, this retry starts a new load without cancelling the previous task first.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    };

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NewCardVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<NewCardVo>> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            return HttpApi.parserArray(NewCardVo.class, "*.jsonRequest", "hcn.person", "getAllCards", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NewCardVo>> model) {
            super.onPostExecute(model);
            if (model != null) {
                if (model.statue == 1) {
                    if (model.list != null && model.list.size() > 0) {
                        adapter.addData(model.list);
                        firstLoad = true;
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            waterDropListView.stopRefresh();
        }
    }

    /**
     * The row position picks the card in doInBackground and is also the row removed after success,
     * so it must still point at the same card when the task finishes.
     */
    private class DelTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NullModel>>> {
        int postion;
        String id;

        public DelTask(int postion, String id) {
            this.postion = postion;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<NullModel>> doInBackground(Void... params) {
            // The adapter is read from the background thread, so the list must not change between
            // the tap and this read.
            NewCardVo card = adapter.getItem(postion);
            ArrayList<Object> list = new ArrayList<Object>();
            // Arguments are sent in order: the user's mpiId first, then a map with the card's
            // number, source and type.
            list.add(AppApplication.userInfoVo.mpiId);
            HashMap<String, Object> map = new HashMap<>();
            // The stored card number is passed through decryptData_ECB before sending, so the
            // server receives the decrypted value.
            map.put("cardNo", sm4Utils.decryptData_ECB(card.getCard().cardNo));
            map.put("source", card.getCard().source);
            map.put("cardType", card.getCard().cardType);
            list.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "deleteCard", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NullModel>> model) {
            super.onPostExecute(model);
            // On status 1 the row is removed, and the empty view shows once the last card is gone.
            // Any other status lets the model show its own toast. A null model shows a generic
            // "delete failed" toast.
            if (model != null) {
                if (model.statue == 1) {
                    Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT).show();
                    adapter.remove(postion);
                    if (adapter.getCount() == 0) {
                        showEmptyView();
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void performDelete(final NewCardVo card, final int position) {
        // The prompt names the card's type by its text from ModelCache. Confirming starts a
        // DelTask with the position and id of the adapter item at that position; cancelling only
        // closes the dialog.
        showDialog("", "确定删除该" + ModelCache.getInstance().getCardTypeStr(card.getCard().cardType) + "吗？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delTask = new DelTask(position, adapter.getItem(position).getCard().id);
                delTask.execute();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh cancels the pending load first, so a newer request always replaces the
        // older one.
        AsyncTaskUtil.cancelTask(getDataTask);
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    /**
     * Maps the certification status to a yes/no. Empty, "3" or "0" asks the user to verify their
     * real name first. "2" says review is in progress. Only "1" returns true; any other value
     * returns false with no toast. For example, "2" shows the review toast and returns false.
     */
    private boolean getAuthStaus(String autStatus) {
        if (StringUtils.isEmpty(autStatus)) {
            ToastSingle.showToast(baseContext, "操作电子健康卡业务请先实名认证");
            return false;
        } else if ("3".equals(autStatus) || "0".equals(autStatus)) {
            ToastSingle.showToast(baseContext, "操作电子健康卡业务请先实名认证");
            return false;
        } else if ("2".equals(autStatus)) {
            ToastSingle.showToast(baseContext, "实名认证正在审核中");
            return false;
        } else if ("1".equals(autStatus)) {
            return true;
        }
        return false;
    }


    /**
     * 获取电子健康卡
     */
    private void getHeathCardId(String pid, String certified) {
        // The loading dialog opened here is closed in both callbacks, so it never outlives the
        // request.
        showLoadingDialog();
        List<Object> paramList = new ArrayList<>();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("mpiId", pid);
        paramList.add(paramMap);
        // Posts "queryEhc" to "hcn.ehcService" with a single map holding the mpiId; an error shows
        // the returned message as a toast.
        HttpUtils.addSubscriptionPost(1, "hcn.ehcService", "queryEhc", paramList,
                new HttpSubscriber<JsonResultVo<CardInfoReturnVo>>() {
                    @Override
                    protected void onLoadError(String errStr) {
                        closeLoadingDialog();
                        showToast(errStr);
                    }

                    @Override
                    protected void onLoadSuccess(JsonResultVo<CardInfoReturnVo> data) {
                        closeLoadingDialog();
                        // A null reply, a null body or a blank ehealthCardId closes the dialog and
                        // does nothing else.
                        if (data != null) {
                            CardInfoReturnVo cardInfoReturnVo = data.getData();
                            if (cardInfoReturnVo != null && !StringUtils.isEmpty(cardInfoReturnVo.getEhealthCardId())) {
                                // With the "ehcUnionCert" permission the card screen opens only if
                                // getAuthStaus accepts the certified value; without that
                                // permission it opens directly.
                                if (ModelCache.getInstance().getModulePermission("ehcUnionCert")) {
                                    if (getAuthStaus(certified)) {
                                        Intent intent = new Intent(baseContext, CardHealthAccessActivity.class);
                                        intent.putExtra("cardInfoReturnVo", cardInfoReturnVo);
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(baseContext, CardHealthAccessActivity.class);
                                    intent.putExtra("cardInfoReturnVo", cardInfoReturnVo);
                                    startActivity(intent);
                                }
                            }

                        }

                    }
                });
    }


    @Override
    public void onDestroy() {
        // Cancels both tracked tasks and outstanding HTTP requests, then unregisters from EventBus
        // to match the registration in onCreate.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(delTask);
        HttpUtils.cancelHttpRequest();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for "MyCardsActivity" starts here and ends in onPause, so the two calls must
        // stay paired.
        MobclickAgent.onPageStart("MyCardsActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCardsActivity");
        MobclickAgent.onPause(baseContext);
    }
}

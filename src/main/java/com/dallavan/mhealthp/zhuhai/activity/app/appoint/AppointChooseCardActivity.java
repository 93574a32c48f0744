/*
 * Shows the patient's cards for one organisation in a pull-down list so that one card can be
 * picked for an appointment. onCreate reads the patient id, organisation id, area code, an
 * optional identity document and an optional preselected card from the intent, and turns the
 * identity document into a card entry. It then builds the views and starts GetDataTask. The task
 * fetches the cards, decrypts each card number with SM4 in ECB mode, puts the identity entry first
 * and marks the passed-in card, or else the identity entry, as current in the adapter. Pull-down
 * refresh and the empty layout's error button both cancel the running load and start a new one.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.AppointCardAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.cache.ModelCache;
import com.dallavan.mhealthp.zhuhai.model.CertificateVo;
import com.dallavan.mhealthp.zhuhai.model.DeptModelVo;
import com.dallavan.mhealthp.zhuhai.model.my.CardVo;
import com.dallavan.mhealthp.zhuhai.util.sm4.SM4Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约卡选择页面
 */
public class AppointChooseCardActivity extends BaseActivity
        implements WaterDropListView.IWaterDropListViewListener {
    WaterDropListView waterDropListView;
    AppointCardAdapter adapter;
    /**
     * The same list instance is handed to the adapter in findView, so clearing and refilling it in
     * onPostExecute changes the rows the adapter shows.
     */
    public List<CardVo> dataList;
    GetDataTask getDataTask;
    boolean firstLoad = false;//是否是首次加载

    ProgressBar emptyProgress;

    String mpiId;
    String orgId;
    String currentCityCode;

    public LayoutInflater mLayoutInflater;

    CertificateVo identity;

    CardVo Card;//传进来的一张卡

    /**
     * Built only when an identity extra is passed; otherwise it stays null.
     */
    CardVo indentityCard;//身份证转换为卡模型

    private SM4Utils sm4Utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_nodriver);

        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mpiId = getIntent().getStringExtra("mpiId");
        identity = (CertificateVo) getIntent().getSerializableExtra("identity");
        currentCityCode = getIntent().getStringExtra("area");
        orgId = getIntent().getStringExtra("orgId");

        // The card number is copied from the certificate number, and the type text is looked up in
        // the model cache from the certificate type code.
        if (identity != null) {//如果有身份证，模型转换
            indentityCard = new CardVo();
            indentityCard.cardNo = identity.certificateNo;
            indentityCard.cardTypeText = ModelCache.getInstance().
                    getMyCardTypeStr1(identity.certificateType);
        }

        // Read here and used only in onPostExecute to decide which entry starts out selected.
        Card = (CardVo) getIntent().getSerializableExtra("data");

        // findView has to run before the task starts, because onPostExecute uses the adapter, the
        // list and sm4Utils, which findView creates.
        findView();
        setClick();
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        // Used on the UI thread in onPostExecute to decrypt each card number returned by the
        // server.
        sm4Utils = new SM4Utils();
        findActionBar();
        actionBar.setTitle("预约卡选择");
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

        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);

        dataList = new ArrayList<CardVo>();
        adapter = new AppointCardAdapter(baseContext, dataList);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        waterDropListView.setPullLoadEnable(false);//只支持下拉刷新

        // The empty layout wraps the list, and its error button reruns the load through
        // mErrorClickListener.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyMessage("暂无卡信息");
    }

    //获取数据
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {
        /**
         * Runs on the UI thread before the request, so the loading dialog is visible while
         * doInBackground runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();//显示加载动画
        }

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {

            // The service reads these arguments by position, so the patient id must come first and
            // the organisation id second.
            ArrayList<Object> data = new ArrayList<>();
            data.add(mpiId);//mpiid
            data.add(orgId);//机构id
            // 获取卡信息
            return HttpApi.parserArray(CardVo.class, "*.jsonRequest", "hcn.person", "getCardsByorgId", data);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
            super.onPostExecute(result);

            closeLoadingDialog();//关闭加载动画
            waterDropListView.stopRefresh();//停止动画

            // The list is cleared even when the request fails, so a failed refresh leaves only the
            // identity entry.
            dataList.clear();

            //卡号需要解密
            if (result != null && result.statue == 1) {//请求结果处理
                // Each card number is decrypted in place on the result objects before they are
                // copied into the shared list, so the adapter never sees the encrypted form.
                if (result.list != null && result.list.size() > 0) {
                    for (int i = 0 ; i < result.list.size(); i++) {
                        String cardNoStr = result.list.get(i).cardNo;
                        cardNoStr = sm4Utils.decryptData_ECB(cardNoStr);
                        result.list.get(i).cardNo = cardNoStr;
                    }
                    dataList.addAll(result.list);
                }
            }

            // The identity entry is inserted after the server cards are added, so it always ends
            // up first. For example, two server cards c1 and c2 give the list [identity, c1, c2].
            dataList.add(0, indentityCard);//把身份证卡添加到首位

            if (Card != null) {//默认选择, 如果有传过来的卡就默认选中Card
                adapter.setCurrentIndex(Card);
            } else {//否则就默认选择身份证
                adapter.setCurrentIndex(indentityCard);
            }
        }
    }

    //设置界面
    private void setView(ArrayList<CardVo> cards) {
    }

    /**
     * An AsyncTask instance can run only once, so a retry cancels the old task and always starts a
     * new GetDataTask.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AsyncTaskUtil.cancelTask(getDataTask);
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    };


    @Override
    public void onRefresh() {//下拉刷新
        AsyncTaskUtil.cancelTask(getDataTask);
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onLoadMore() {//上拉加载更多

    }

    void setClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending load is cancelled when the page goes away, so its result is not applied to
        // views that are being torn down.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * Returns the chosen card to the calling page as the extra "Cardresult" with RESULT_OK, and
     * then closes this page.
     */
    public void setResult(CardVo card) {
        Intent intent = new Intent();
        intent.putExtra("Cardresult", card);
        setResult(RESULT_OK, intent);
        finish();
    }


    private List<String> dealwithData(ArrayList<DeptModelVo> dataList) {
        List<String> listName = new ArrayList<>(dataList.size());
        for (DeptModelVo vo : dataList) {
            StringBuilder builder = new StringBuilder();
            if (!StringUtil.isEmpty(vo.regDeptName)) {
                builder.append(vo.regDeptName);
            }
            if (!StringUtil.isEmpty(vo.orgName)) {
                builder.append("-" + vo.orgName);
            }
            listName.add(builder.toString());
        }

        return listName;
    }


    private List<CardVo> dealData(ArrayList<CardVo> source) {
        List<CardVo> dest = new ArrayList<>();

        for (CardVo vo : source) {
            if (!StringUtil.isEmpty(currentCityCode) && "01".equals(vo.cardType) && !vo.source.equals(currentCityCode)) {
                //跳过不属于当前城市的卡
            } else if (StringUtil.isEmpty(orgId) || !"02".equals(vo.cardType) || vo.source.equals(orgId)) {
                dest.add(vo);
            }
        }
        return dest;
    }

}

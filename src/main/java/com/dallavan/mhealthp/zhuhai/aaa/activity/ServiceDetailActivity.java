/*
 * Shows the details of one service package passed in the "service" intent extra. onCreate reads
 * that package and the "isSigned" flag, binds views and the item list in findView, and shows the
 * passed price at once, then starts GetServiceDetailTask. The task fetches the full package detail
 * off the UI thread and, back on the UI thread, hands it to setData for text, prices and suitable
 * people, and hands its service items to ItemAdapter. findView must run before the task starts,
 * because setData and onPostExecute write to the views and adapter it sets up.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.PriceBean;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;
import com.dallavan.mhealthp.zhuhai.model.ServiceProgramBean;
import com.dallavan.mhealthp.zhuhai.util.DictionariesUtil;
import com.dallavan.mhealthp.zhuhai.util.statusBar.StatusBarUtil;
import com.dallavan.mhealthp.zhuhai.view.MaxListView;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailActivity extends BaseActivity {

    /**
     * Package taken from the intent; findView, setData and the background task all read it, so it
     * must be set before any of them runs.
     */
    ServicePackageBean servicePakage;
    GetServiceDetailTask getServiceDetailTask;
    LinearLayout llDiscount;
    private MaxListView mlistview;
    private TextView tv_nonghe_price;//农合
    private TextView tv_other_price;//其它
    private TextView tv_pack_name;
    private TextView tv_shebao_price;//社保
    private TextView tvContent;//套餐描述
    private TextView tvPrice;//原价
    private TextView tvSignPeople;//适宜人群
    private TextView tvNoDiscount;//无优惠
    private ItemAdapter itemAdapter;
    /**
     * Picks which backend detail request GetServiceDetailTask sends; it is false when the extra is
     * absent.
     */
    private boolean isSigned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is requested before the layout is set.
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.aaa_activity_servicedetail);
        this.servicePakage = (ServicePackageBean) getIntent().getSerializableExtra("service");
        this.isSigned = getIntent().getBooleanExtra("isSigned", false);
        // The extras are read first because findView reads servicePakage.price.
        findView();
        setClick();

        getServiceDetailTask = new GetServiceDetailTask();
        // Started only after findView, since onPostExecute fills the adapter and views that
        // findView creates.
        getServiceDetailTask.execute();
    }

    private void setClick() {
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServiceDetailActivity.this.finish();
            }

        });

    }


    private void addDiscountView(List<PriceBean> discountList) {
        if (discountList == null || discountList.size() < 1) {
            tvNoDiscount.setVisibility(View.VISIBLE);
            llDiscount.setVisibility(View.GONE);
            return;
        }
        llDiscount.setVisibility(View.VISIBLE);
        tvNoDiscount.setVisibility(View.GONE);

        for (PriceBean p : discountList) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_discount, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView price = (TextView) view.findViewById(R.id.price);
            name.setText(p.discountTypeName + ": ");
            price.setText("¥" + p.discountAmount);
            llDiscount.addView(view);
        }
    }

    @Override
    public void findView() {
        tv_nonghe_price = (TextView) findViewById(R.id.tv_nonghe_price);
        tv_pack_name = (TextView) findViewById(R.id.tv_pack_name);
        tv_pack_name.getPaint().setFakeBoldText(true);
        tv_shebao_price = (TextView) findViewById(R.id.tv_shebao_price);
        tv_other_price = (TextView) findViewById(R.id.tv_other_price);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvSignPeople = (TextView) findViewById(R.id.tv_signPeople);
        llDiscount = (LinearLayout) findViewById(R.id.ll_discount);
        tvNoDiscount = (TextView) findViewById(R.id.tv_no_discount);
        mlistview = (MaxListView) findViewById(R.id.mlistview);

        itemAdapter = new ItemAdapter(baseContext, R.layout.item_service_deatails);
        mlistview.setAdapter(itemAdapter);
        // An empty list price is shown as "¥0" until the detail request returns.
        String price = servicePakage.price;
        if (StringUtil.isEmpty(price)) {
            price = "0";
        }
        try {
            tvPrice.setText("¥" + price);
        } catch (Exception e) {
            tvPrice.setText("¥0.00");
        }
    }

    /**
     * Fills the screen from the fetched detail; the package name and description always come from
     * the detail, not from the intent copy.
     */
    private void setData(ServicePackageBean body) {
        tvContent.setText(body.getPackDesc());
        tv_pack_name.setText(body.getSpPackName());
        String price = "";
        // The price from the intent is preferred; the detail price is used only when the intent
        // price is empty or "0", e.g. intent "0" and detail "120" show "¥120".
        if (StringUtil.isEmpty(servicePakage.price) || servicePakage.price.equals("0")) {
            price = body.price;
        } else {
            price = servicePakage.price;
        }
        if (StringUtil.isEmpty(price)) {
            price = "0";
        }
        try {
            tvPrice.setText("¥" + price);
        } catch (Exception e) {
            tvPrice.setText("¥0.00");
        }

        // Each discount fills one label by type: "1" goes to tv_shebao_price, "2" to
        // tv_nonghe_price and "3" to tv_other_price, and any other type is skipped. A later entry
        // of the same type overwrites an earlier one, and a label with no matching entry keeps its
        // layout text.
        if (body.getDiscountList() != null && body.getDiscountList().size() > 0) {
            for (PriceBean priceBean : body.getDiscountList()) {
                if (priceBean.discountType.equals("1")) {
                    tv_shebao_price.setText("¥" + priceBean.discountAmount);
                } else if (priceBean.discountType.equals("2")) {
                    tv_nonghe_price.setText("¥" + priceBean.discountAmount);
                } else if (priceBean.discountType.equals("3")) {
                    tv_other_price.setText("¥" + priceBean.discountAmount);
                }
            }
        } else {
            // With no discount list at all, all three labels show "¥0.00".
            tv_shebao_price.setText("¥0.00");
            tv_nonghe_price.setText("¥0.00");
            tv_other_price.setText("¥0.00");
        }
        // The suitable object is a comma-separated list of codes; each code is turned into text by
        // DictionariesUtil and the texts are joined with commas, e.g. "1,3" becomes text(1) + ","
        // + text(3). When it is null, tvSignPeople keeps its layout text.
        if (body.getSuitableObject() != null) {
            String[] split = body.getSuitableObject().split(",");
            String resperson = "";
            for (int i = 0; i < split.length; i++) {
                if (i == split.length - 1) {
                    resperson += DictionariesUtil.getServicePackagePerson2Text(split[i]);
                } else {
                    resperson += DictionariesUtil.getServicePackagePerson2Text(split[i]) + ",";
                }
            }
            tvSignPeople.setText(resperson);
        }
    }

    /**
     * Renders one ServiceProgramBean per row of the item_service_deatails layout in the
     * MaxListView.
     */
    class ItemAdapter extends CommonAdapter<ServiceProgramBean> {

        public ItemAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceProgramBean item, int position) {
            // A null service name shows placeholder text instead of an empty row.
            holder.setText(R.id.tv_service_name, item.serviceName == null ? "服务项目名为空" : item.serviceName);
            // A times value of 0 means the item is done as needed ("按需执行"); any other value is
            // shown per year, e.g. 4 gives "4次/年".
            if (item.times != 0) {
                holder.setText(R.id.tv_times, item.times + "次/年");
            } else {
                holder.setText(R.id.tv_times, "按需执行");
            }

            holder.setText(R.id.tv_service_des, item.serviceDesc);
        }

    }

    /**
     * Loads the package detail off the UI thread and applies it on the UI thread.
     */
    private class GetServiceDetailTask extends AsyncTask<Void, Void, ResultModel<ServicePackageBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ResultModel<ServicePackageBean> doInBackground(Void... arg0) {
            // A signed package is looked up by signPackId through signResidentPackDetail;
            // otherwise spPackId is used with spPackDetail. Both answers are parsed into a
            // ServicePackageBean.
            if (isSigned) { //已签约
                List<Object> params = new ArrayList<>();
                params.add(servicePakage.signPackId);
                return HttpApi2.parserData(ServicePackageBean.class, "*.jsonRequest",
                        "pcn.pcnSignResidentPackService", "signResidentPackDetail", params);
            } else {
                List<Object> params = new ArrayList<>();
                params.add(servicePakage.getSpPackId());
                return HttpApi2.parserData(ServicePackageBean.class, "*.jsonRequest",
                        "pcn.pcnSpPackService", "spPackDetail", params);
            }


        }

        @Override
        protected void onPostExecute(ResultModel<ServicePackageBean> result) {
            super.onPostExecute(result);

            // The list starts empty, so the adapter gets an empty list when the request fails or
            // the detail has no items.
            List<ServiceProgramBean> list = new ArrayList<>();
            // Only a statue of 1 with data counts as success; any other result shows its message
            // as a toast and leaves the fields untouched.
            if (result.statue == 1 && result.data != null) {
                if (result.data.getItemList() != null && result.data.getItemList().size() > 0) {
                    list = result.data.getItemList();
                }
                setData(result.data);
            } else {
                result.showToast(baseContext);
            }

            // Runs on success and on failure, so the item list is always replaced once the request
            // finishes.
            itemAdapter.setmList(list);
        }

    }

}

/*
 * Loads the list of vaccination points once, when the screen is created, and shows each point's
 * name, address and phone. GetDataTask calls hcn.vaccine's queryVaccinationPoints with no
 * arguments. Only a successful, non-empty result is handed to the adapter; failures and empty
 * results leave the list blank and show a toast instead. Tapping a row that has a phone number
 * opens the dialer with that number.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.VaccineAddressVo;

import java.util.ArrayList;

/**
 * 预防接种点（hcn.vaccine queryVaccinationPoints）：每个接种点的名称、地址、电话；点一行拨打它的电话。
 */
public class VaccineAddressActivity extends BaseActivity {
    private CommonAdapter<VaccineAddressVo> adapter;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_list);
        findView();
        // findView runs first so the adapter exists when the result arrives.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("接种点");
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
        adapter = new CommonAdapter<VaccineAddressVo>(baseContext, R.layout.item_vaccine_address) {
            @Override
            protected void convert(ViewHolder holder, final VaccineAddressVo item, int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_address, item.address);
                holder.setText(R.id.tv_phone, item.phone);
                // The listener is set each time a row is bound, so a reused row view dials the
                // number of the item it now shows.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows without a phone number do nothing when tapped; ACTION_DIAL only
                        // fills in the dialer, and the user still places the call.
                        if (!TextUtils.isEmpty(item.phone)) {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phone)));
                        }
                    }
                });
            }
        };
        ((ListView) findViewById(R.id.lv_content)).setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the load if it is still running when the screen closes.
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<VaccineAddressVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<VaccineAddressVo>> doInBackground(Void... voids) {
            return HttpApi.parserArray(VaccineAddressVo.class, "*.jsonRequest", "hcn.vaccine", "queryVaccinationPoints", new ArrayList<Object>());
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<VaccineAddressVo>> result) {
            closeLoadingDialog();
            // A failure shows the server's message, and a null or empty list only shows 暂无接种点; in
            // both cases the adapter is left untouched.
            if (result.statue != 1) {
                result.showToast(baseContext);
            } else if (result.list == null || result.list.isEmpty()) {
                showToast("暂无接种点");
            } else {
                adapter.setmList(result.list);
            }
        }
    }
}

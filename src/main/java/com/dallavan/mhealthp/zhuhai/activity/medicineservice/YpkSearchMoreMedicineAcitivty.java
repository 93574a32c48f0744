/*
 * Searches the drug catalogue by keyword and hands the tapped drug back to the caller as an
 * activity result. search and clear override hooks of BaseSearchActivity, which also supplies
 * et_search, listView and key. SearchTask sends the key followed by the fixed values 1 and 50. On
 * return it fills two parallel collections: drugs holds the DrugVo objects and the ArrayAdapter
 * holds their medicationName strings.
 */
package com.dallavan.mhealthp.zhuhai.activity.medicineservice;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseSearchActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.CycloSearchVo;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.DrugVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品库：按关键字搜药品（ckb.medicationRpcServer queryMedicationsByKey），点一个药品把它
 * （"DrugVo"）交回给用药提醒。
 */
public class YpkSearchMoreMedicineAcitivty extends BaseSearchActivity {
    /**
     * Filled and cleared together with adapter in the same order, so position i in the adapter is
     * drugs.get(i).
     */
    private final List<DrugVo> drugs = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private SearchTask task;

    @Override
    public void initData() {
        et_search.setHint("搜索药品");
        adapter = new ArrayAdapter<>(baseContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The caller receives the chosen DrugVo in onActivityResult, under "DrugVo" with
                // RESULT_OK.
                data.putExtra("DrugVo", drugs.get(position));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void search() {
        AsyncTaskUtil.cancelTask(task);
        task = new SearchTask();
        // The background task reads key as params[0].
        task.execute(key);
        hidekybroad();
    }

    @Override
    public void clear() {
        drugs.clear();
        adapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class SearchTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloSearchVo> doInBackground(String... params) {
            List<Object> send = new ArrayList<>();
            send.add(params[0]);
            send.add(1);
            send.add(50);
            return HttpApi.parserData(CycloSearchVo.class, "*.jsonRequest", "ckb.medicationRpcServer",
                    "queryMedicationsByKey", send);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloSearchVo> result) {
            closeLoadingDialog();
            // Old results are cleared before anything is added, on failure too, so a failed search
            // leaves an empty list.
            clear();
            // A failed status and missing data are both treated as no results, and the server's
            // message is not shown.
            if (result.statue == 1 && result.data != null && result.data.medications != null) {
                for (DrugVo drug : result.data.medications) {
                    drugs.add(drug);
                    adapter.add(drug.medicationName);
                }
            }
            // Shown for an empty result and for a failed request alike.
            if (drugs.isEmpty()) {
                Toast.makeText(baseContext, "暂无搜索结果", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

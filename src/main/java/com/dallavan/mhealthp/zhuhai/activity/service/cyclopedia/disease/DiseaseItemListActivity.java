/*
 * Base screen for the disease-library lists. onCreate lays out the list and starts GetDataTask,
 * which calls hcn.diseaseLibrary on a background thread with the subclass's method() and params()
 * and fills the adapter with each item's name. items keeps the full entries in the same order as
 * the adapter's names, so a tapped position maps straight back to the entry handed to open().
 * reload() can be called again at any time to fetch the list anew.
 */
package com.dallavan.mhealthp.zhuhai.activity.service.cyclopedia.disease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.cyclopedia.AllKindsDiseaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of diseases or clinical paths from hcn.diseaseLibrary (one page of up to 100), by name;
 * a tap opens the item. Subclasses say the title, the method and its parameters, what the empty
 * list says and what a tap opens.
 */
abstract class DiseaseItemListActivity extends BaseActivity {
    protected ListView lv_content;
    private ArrayAdapter<String> adapter;
    /**
     * Parallel to the adapter: index i here is row i on screen, which onItemClick relies on.
     */
    protected List<AllKindsDiseaseVo.Item> items = new ArrayList<>();
    private GetDataTask task;

    abstract String title();

    abstract String method();

    abstract List<Object> params();

    abstract String emptyText();

    abstract void open(AllKindsDiseaseVo.Item item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_list);
        // findView must run before reload so the adapter exists when the result arrives.
        findView();
        reload();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(title());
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
        lv_content = (ListView) findViewById(R.id.lv_content);
        adapter = new ArrayAdapter<>(baseContext, R.layout.item_cyclo_search, R.id.tv_name, new ArrayList<String>());
        lv_content.setAdapter(adapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(items.get(position));
            }
        });
    }

    protected void reload() {
        // Any load still running is cancelled before a new one starts.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AllKindsDiseaseVo.Item>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AllKindsDiseaseVo.Item>> doInBackground(Void... voids) {
            // method() and params() are read here, on the background thread, each time the task
            // runs.
            return HttpApi.parserArray(AllKindsDiseaseVo.Item.class, "*.jsonRequest", "hcn.diseaseLibrary", method(), params());
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AllKindsDiseaseVo.Item>> result) {
            closeLoadingDialog();
            // On failure or a null list, items becomes empty and the adapter is cleared as well,
            // so no row keeps pointing at a replaced entry.
            items = result.statue == 1 && result.list != null ? result.list : new ArrayList<AllKindsDiseaseVo.Item>();
            adapter.clear();
            for (AllKindsDiseaseVo.Item item : items) {
                adapter.add(item.name);
            }
            // A failure shows the server's message; an empty success shows the subclass's
            // emptyText().
            if (result.statue != 1) {
                result.showToast(baseContext);
            } else if (items.isEmpty()) {
                showToast(emptyText());
            }
        }
    }
}

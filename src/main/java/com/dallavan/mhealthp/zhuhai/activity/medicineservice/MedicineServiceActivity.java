/*
 * Lists the logged-in user's medicine reminders from the server and reloads them each time a
 * reminder is saved elsewhere. load cancels any running GetListTask and starts a new one, whose
 * result replaces the shared list field that RemindAdapter and the row click both read by
 * position. The add action and a row tap open the same editor, AddMedicationReminderActivity, and
 * differ only in whether an "item" extra is passed. The list is refreshed through the event bus
 * subscription rather than through an activity result.
 */
package com.dallavan.mhealthp.zhuhai.activity.medicineservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.medicineservice.MedicineRemindListVo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药服务：用户的用药提醒列表（pcn.medDrugAppService queryMedDrugRemindList）。点一条查看/修改
 * （"item"），"添加"新建提醒；提醒保存后（MedicineRemindEvent）重新加载。
 */
public class MedicineServiceActivity extends BaseActivity {
    /**
     * Changed only in onPostExecute, on the main thread, and each change is followed by
     * notifyDataSetChanged, so the adapter's count and the click positions stay in step with it.
     */
    private final List<MedicineRemindListVo> list = new ArrayList<>();
    private RemindAdapter adapter;
    private TextView tv_empty;
    private GetListTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_service);
        findView();
        // findView must run before load, because onPostExecute uses adapter and tv_empty, which
        // findView creates.
        load();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("用药服务");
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
        // This opens the editor without an "item" extra, unlike a row tap.
        actionBar.setRefreshTextView("添加", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(baseContext, AddMedicationReminderActivity.class));
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // Hidden until the first successful load, so the empty text does not show while the list
        // is still loading.
        tv_empty.setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new RemindAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                // position indexes list directly because the ListView has no header rows. Passing
                // the object through putExtra requires MedicineRemindListVo to be Serializable or
                // Parcelable.
                intent.putExtra("item", list.get(position));
                startActivity(intent);
            }
        });
    }

    private void load() {
        // A reload that starts while one is still running cancels the older task first, so only
        // the newest request goes on to fill the list.
        AsyncTaskUtil.cancelTask(task);
        task = new GetListTask();
        task.execute();
    }

    /** Listens on the event bus for saved reminders (registered by BaseActivity). */
    @Override
    public boolean isInitEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread, so load can show the dialog and start the AsyncTask from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemindSaved(MedicineRemindEvent event) {
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetListTask extends AsyncTask<Void, Void, ResultModel<List<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<MedicineRemindListVo>> doInBackground(Void... params) {
            List<Object> send = new ArrayList<>();
            // When no user is logged in, the request sends an empty string as the user id instead
            // of null.
            send.add(AppApplication.loginUserVo == null ? "" : AppApplication.loginUserVo.userId);
            // send is the positional argument list of queryMedDrugRemindList; parserArray maps the
            // response's array onto MedicineRemindListVo objects.
            return HttpApi2.parserArray(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService",
                    "queryMedDrugRemindList", send);
        }

        @Override
        protected void onPostExecute(ResultModel<List<MedicineRemindListVo>> result) {
            closeLoadingDialog();
            // A status of 1 means success. Any other status keeps the previous rows and shows the
            // server's message instead.
            if (result.statue == 1) {
                list.clear();
                // A null list counts as no reminders, so the list is cleared and the empty text is
                // shown.
                if (result.list != null) {
                    list.addAll(result.list);
                }
                adapter.notifyDataSetChanged();
                tv_empty.setText("暂无用药提醒");
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                result.showToast(baseContext);
            }
        }
    }

    class RemindAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public MedicineRemindListVo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every field is set on each call, so a reused row never
            // keeps text from an earlier item.
            if (convertView == null) {
                convertView = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_service, parent, false);
            }
            MedicineRemindListVo item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.drugName);
            ((TextView) convertView.findViewById(R.id.tv_person)).setText(item.personName);
            ((TextView) convertView.findViewById(R.id.tv_remind_time)).setText(
                    TextUtils.isEmpty(item.remindTime) ? "" : "提醒时间：" + item.remindTime);
            ((TextView) convertView.findViewById(R.id.tv_period)).setText(day(item.startDate) + " 至 " + day(item.endDate));
            return convertView;
        }

        private String day(String date) {
            // Keeps only the text before the first space, so a date followed by a time shows just
            // the date. A value without spaces comes back whole, and null gives an empty string.
            return date == null ? "" : date.split(" ")[0];
        }
    }
}

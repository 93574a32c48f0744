/*
 * Shows the sign service packages of the logged-in user's family members. onCreate reads a target
 * mpiId from "Key1" and starts GetFamilyInfoTask, which keeps only members with status "2".
 * sortFamily then moves the matching member to the front, builds the avatar header and loads that
 * member's packages with GetPackageInfoTask. Tapping another avatar changes index, rebuilds the
 * header and reloads packages for that member. Package rows are dark or grey depending on their
 * dates and finished flag, and a tap opens ServiceHistoryListActivity. The tasks, the header and
 * the adapter all share familymenberVos, listData and index.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.servicerecord;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.FamilymenberVo;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.ServicePackageBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ServiceListActivity 服务记录界面
 */
public class ServiceListActivity extends BaseActivity {
    GetPackageInfoTask getPackageInfoTask;
    GetFamilyInfoTask getFamilyInfoTask;
    /**
     * Holds the members left after filtering on status "2". It stays null until the family request
     * returns a non-empty list.
     */
    ArrayList<FamilymenberVo> familymenberVos;
    ListView listView;
    BaseAdapter baseAdapter;
    /**
     * Backing list of the anonymous adapter. The package task replaces or clears it and then
     * notifies the adapter.
     */
    List<ServicePackageBean> listData;
    LinearLayout llHead;
    LinearLayout llAll;
    /**
     * The member to put first, taken from the "Key1" extra. It may be null, and then no member
     * matches.
     */
    String mpiId;
    /**
     * Position in familymenberVos of the highlighted avatar. It starts at 0, and sortFamily puts
     * the matched member at that position.
     */
    int index = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_service_record);
        mpiId = getIntent().getStringExtra("Key1");
        initUI();
        // The loading view stays until a non-empty filtered family arrives or an empty view is
        // shown.
        showLoadView();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    private void initUI() {
        addActionBar("服务记录");
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llAll = (LinearLayout) findViewById(R.id.lin_all);
        listData = new ArrayList<>();
        listView = (ListView) findViewById(R.id.list);
        // The adapter reads the listData field on each call, so reassigning the field in the task
        // and then notifying is enough.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return listData.size();
            }

            @Override
            public Object getItem(int position) {
                return listData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A recycled row reuses its tagged holder instead of being inflated and looked up
                // again.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ServiceListActivity.this).inflate(R.layout.adapter_service_package, null);
                    holder.tvName = (TextView) convertView.findViewById(R.id.name);
                    holder.line1 = convertView.findViewById(R.id.line1);
                    holder.line2 = convertView.findViewById(R.id.line2);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final ServicePackageBean bean = listData.get(position);
                holder.tvName.setText(bean.spPackName);
                SimpleDateFormat format = null;
                // If either date is empty, or parsing throws, no colour is set in this pass.
                if (!StringUtil.isEmpty(bean.currentDate) && !StringUtil.isEmpty(bean.endDate)) {
                    try {
                        format = new SimpleDateFormat("yyyy-MM-dd");
                        Date curDate = format.parse(bean.currentDate);//获取当前日期
                        Date endDate = format.parse(bean.endDate);//结束日期
                        // A package is dark when its end date is on or after the current date and
                        // finished is "n". For example, an end date equal to the current date with
                        // "n" stays dark, while an earlier end date or any other finished value
                        // turns grey.
                        if ((endDate.after(curDate) || endDate.equals(curDate)) && bean.finished.equals("n")) {
                            holder.tvName.setTextColor(Color.parseColor("#333333"));
                        } else {
                            holder.tvName.setTextColor(Color.parseColor("#999999"));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The last row shows line1 and the other rows show line2. For example, with three
                // packages only position 2 gets line1.
                if(position == listData.size()-1){
                    holder.line1.setVisibility(View.VISIBLE);
                    holder.line2.setVisibility(View.GONE);
                }else {
                    holder.line1.setVisibility(View.GONE);
                    holder.line2.setVisibility(View.VISIBLE);
                }
                // bean is final, so each row's listener sends its own package to
                // ServiceHistoryListActivity under "Key1".
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Key1", bean);
                        IntentHelper.openClass(mContext, ServiceHistoryListActivity.class, bundle);
                    }
                });
                return convertView;
            }

            class ViewHolder {
                TextView tvName;
                View line1, line2;
            }
        };
        listView.setAdapter(baseAdapter);
    }

    @Override
    public void findView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
    }

    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
            List<Object> jsonMap = new ArrayList<>();
            // Arguments are positional: a fixed code string first, then the logged-in user's id.
            jsonMap.add("hcn.zhuhai");
            jsonMap.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class,
                    "*.jsonRequest", "pcn.residentSignService", "queryFamily", jsonMap);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> resultModel) {
            super.onPostExecute(resultModel);
            // A failed request and an empty list each show a toast and the empty view. A non-empty
            // list can still end empty after filtering.
            if (resultModel.statue == 1 && resultModel.list != null) {
                if (resultModel.list.size() > 0) {
                    familymenberVos = new ArrayList<>();
                    for (FamilymenberVo vo: resultModel.list) {
                        // Only members whose status is "2" are kept, and a null status is skipped.
                        if (vo.getStatus() != null && vo.getStatus().equals("2")){
                            familymenberVos.add(vo);
                        }
                    }
                    if (familymenberVos.size()>0){
                        hideLoadView();
                        sortFamily();
                    }else{
                        // When every member is filtered out, the whole content block is hidden
                        // behind the empty view.
                        llAll.setVisibility(View.GONE);
                        showEmptyView("暂无服务记录",R.drawable.icon_404_wsj);
                    }
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                    showEmptyView("暂无服务记录",R.drawable.icon_404_wsj);

                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
                showEmptyView("暂无服务记录",R.drawable.icon_404_wsj);
            }
        }
    }

    //将 mpiId 对应的家人排到第一位
    public void sortFamily() {
        // Linear search for the first member whose mpiId equals the target.
        FamilymenberVo target = null;
        for (FamilymenberVo vo : familymenberVos) {
            if (vo.getMpiId().equals(mpiId)) {
                target = vo;
                break;
            }
        }
        if (target != null) {
            // Removing the match and inserting it at 0 moves it to the front and keeps the others
            // in order. For example, [A,B,C] with B matching becomes [B,A,C].
            familymenberVos.remove(target);
            familymenberVos.add(0, target);
        }
        // The request uses position 0, which is the starting index, so the highlighted avatar and
        // the loaded packages refer to the same member.
        initHead();
        getPackageInfoTask = new GetPackageInfoTask();
        getPackageInfoTask.execute(familymenberVos.get(0).getMpiId());

    }

    private void initHead(){
        // The header is rebuilt from scratch each time so that the large, green entry follows
        // index.
        llHead.removeAllViews();
        for (int i = 0; i < familymenberVos.size(); i++) {
            View v;
            TextView tvName;
            // The selected member gets the large layout with a green name, and the others get the
            // small layout with dark text.
            if(i == index){
                v = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head, null);
                tvName = (TextView) v.findViewById(R.id.tv_name);
                tvName.setTextColor(getResources().getColor(R.color.green20));
            }else {
                v = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head_little, null);
                tvName = (TextView) v.findViewById(R.id.tv_name);
                tvName.setTextColor(getResources().getColor(R.color.black_text_3));
            }

            final int innerI = i;
            RelativeLayout llMain = (RelativeLayout) v.findViewById(R.id.ll_main);
            RoundImageView rivHead = (RoundImageView) v.findViewById(R.id.riv_head);
            // When the logged-in user's certificate number matches the member's id number, the
            // label shows "我" instead of the name.
            if (AppApplication.userInfoVo.certificate.certificateNo.equals(familymenberVos.get(i).getIdOrNo())){
                tvName.setText("我");
            }else {
                tvName.setText(familymenberVos.get(i).getPersonName());
            }
            // The avatar address is a fixed prefix plus the member's avatar path, and avatar_none
            // is passed as the placeholder resource.
            BitmapUtil.showNetWorkImage(baseContext, rivHead, "https://avatar-host.example/hcn-web/upload/"+familymenberVos.get(i).getAvatar(), R.drawable.avatar_none);
            // The tag stores the position, which the click handler reads back.
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (Integer) v.getTag();
                    // Clicking the avatar that is already selected does nothing.
                    if (index != i) {
                        index = i;
                        initHead();
                        // A new task is created on each switch, and only the newest one stays in
                        // the field for onDestroy to cancel.
                        getPackageInfoTask = new GetPackageInfoTask();
                        getPackageInfoTask.execute(familymenberVos.get(innerI).getMpiId());
                    }
                }
            });
            llHead.addView(v);
        }

    }

    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ArrayList<ServicePackageBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(String... params) {
            List<Object> jsonMap = new ArrayList<>();
            // Only the first parameter, the member's mpiId, is sent.
            jsonMap.add(params[0]);
            return HttpApi2.parserArray(ServicePackageBean.class,
                    "*.jsonRequest", "pcn.pcnSignPackService", "queryPcnSignPack", jsonMap);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageBean>> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel.statue == 1 && resultModel.list != null) {
                if (resultModel.list.size() > 0) {
                    // The returned list replaces the adapter's backing list outright.
                    listData = resultModel.list;
                    baseAdapter.notifyDataSetChanged();
                } else {
                    // On an empty or failed result, the previous member's packages are cleared so
                    // they are not shown under the newly selected avatar.
                    listData.clear();
                    baseAdapter.notifyDataSetChanged();
                    Toast.makeText(baseContext, "没有服务包", Toast.LENGTH_SHORT).show();
                }
            } else {
                listData.clear();
                baseAdapter.notifyDataSetChanged();
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Lets the user pick a signed family member and then one of that member's service packages to
 * book. onCreate loads the family list in a background task, and its result keeps only members
 * with status "2". sortFamily then selects the member whose mpiId came in the intent, draws the
 * head row with initHead and starts the package task. Tapping another head redraws the row and
 * reloads packages for that member. The list adapter reads the shared listData field, which each
 * package result replaces. Tapping a package that is still valid opens ChooseServiceItemActivity
 * with the package, the chosen member and the incoming key1 extra.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor;

import android.content.Intent;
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
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.model.service.ServicePackageAppointBean;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
* 服务预约，选择服务包
* */
public class ServiceAppointActivity extends BaseActivity {
    private SimpleToolbar simple_toolbar;
    /**
     * Member currently selected. It is set in sortFamily or by a head tap and sent as key2 when a
     * package is chosen. It stays null if no member matches mpiId.
     */
    FamilymenberVo familymenberVo;
    LinearLayout llHead;
    /**
     * Holds signed members only and is filled by GetFamilyInfoTask; initHead draws one head per
     * entry, in this order.
     */
    ArrayList<FamilymenberVo> familymenberVos;
    /**
     * Rows shown by the adapter. GetPackageInfoTask assigns a new list rather than changing this
     * one, so each assignment must be followed by notifyDataSetChanged.
     */
    List<ServicePackageAppointBean> listData;
    ListView listView;
    BaseAdapter baseAdapter;
    GetFamilyInfoTask getFamilyInfoTask;
    GetPackageInfoTask getPackageInfoTask;
    /**
     * mpiId of the member to preselect, read from the launching intent's extras.
     */
    String mpiId;
    /**
     * Whole content area, hidden when the account has no signed family members.
     */
    LinearLayout llAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_service_appoint);
        mpiId = getIntent().getExtras().getString("mpiId");
        initUI();
        // The loading view is hidden only once the family task finds at least one signed member.
        showLoadView();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    private void initUI() {

        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("家医预约");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleText("预约记录");
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AppointHistroyActivityV2.class);
                // Opens the appointment history with index 1, the same extra the confirm screen
                // passes after booking.
                intent.putExtra("index", 1);
                startActivity(intent);
            }
        });
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llAll = (LinearLayout) findViewById(R.id.lin_all);
        listData = new ArrayList<ServicePackageAppointBean>();
        listView = (ListView) findViewById(R.id.list);
        // The adapter reads listData on every call, so it always shows the list last assigned by
        // GetPackageInfoTask.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return listData.size();
            }

            @Override
            public Object getItem(int i) {
                return listData.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                // Rows are recycled through ViewHolder tags, so findViewById runs only when a new
                // row is inflated.
                ViewHolder mHolder;
                if (convertView == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(ServiceAppointActivity.this).inflate(R.layout.adapter_service_package, null);
                    mHolder.tvName = (TextView) convertView.findViewById(R.id.name);
                    mHolder.line1 = convertView.findViewById(R.id.line1);
                    mHolder.line2 = convertView.findViewById(R.id.line2);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }
                final ServicePackageAppointBean bean = listData.get(i);
                mHolder.tvName.setText(bean.spPackName);
                // 未过期且未完成的服务包用深色显示，其余置灰
                if (!StringUtil.isEmpty(bean.endDate)) {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        // Formatting and then parsing the current date drops the time of day.
                        // Today becomes midnight, so a package whose endDate equals today's date
                        // still shows dark.
                        Date curDate = format.parse(format.format(new Date()));
                        Date compareDate = format.parse(bean.endDate);
                        // Also requires finished to be exactly "n"; any other value greys the row
                        // even when the date is still valid.
                        if ((compareDate.after(curDate) || compareDate.equals(curDate)) && bean.finished.equals("n")) {
                            mHolder.tvName.setTextColor(Color.parseColor("#323232"));
                        } else {
                            mHolder.tvName.setTextColor(Color.parseColor("#999999"));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The last row shows line1 and hides line2, and every other row does the reverse,
                // so the bottom divider differs from the dividers between rows.
                if (i == listData.size() - 1) {
                    mHolder.line1.setVisibility(View.VISIBLE);
                    mHolder.line2.setVisibility(View.GONE);
                } else {
                    mHolder.line1.setVisibility(View.GONE);
                    mHolder.line2.setVisibility(View.VISIBLE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*
                        * 通过判断时间后跳转到选择服务项的界面
                        * */
                        if (!StringUtil.isEmpty(bean.endDate)) {
                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Date curDate = format.parse(format.format(new Date()));
                                Date compareDate = format.parse(bean.endDate);
                                // Same test as the colour check, so only rows drawn dark open the
                                // next screen. A greyed row shows the expired toast, and an
                                // unparseable date only prints the stack trace.
                                if ((compareDate.after(curDate) || compareDate.equals(curDate)) && bean.finished.equals("n")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("key1", bean);
                                    bundle.putSerializable("key2", familymenberVo);
                                    // key3 is forwarded unchanged from this activity's own key1
                                    // extra.
                                    bundle.putSerializable("key3", getIntent().getSerializableExtra("key1"));
                                    IntentHelper.openClass(mContext, ChooseServiceItemActivity.class, bundle);
                                } else {
                                    showToast("该服务包已经过期哦~");
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                return convertView;
            }

            class ViewHolder {
                TextView tvName;
                View line1;
                View line2;
            }
        };
        listView.setAdapter(baseAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the family task and the package task that this activity started.
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
    }

    /**
     * Position in familymenberVos of the highlighted head. It starts at the first member and is
     * moved to the member matching mpiId in sortFamily.
     */
    int index = 0;

    /**
     * Records the first member whose mpiId equals the incoming mpiId, along with its position. If
     * none matches, index stays 0 and familymenberVo stays null. Packages are still loaded for the
     * incoming mpiId in either case.
     */
    public void sortFamily() {
        for (FamilymenberVo f : familymenberVos) {
            if (f.getMpiId().equals(mpiId)) {
                familymenberVo = f;
                index = familymenberVos.indexOf(f);
                break;
            }
        }
        initHead();
        getPackageInfoTask = new GetPackageInfoTask();
        getPackageInfoTask.execute(mpiId);
    }


    /**
     * Rebuilds the head row from scratch; removeAllViews runs first so that calls after a tap do
     * not append duplicates. The member at index gets the large layout with green name text, and
     * the others get the small layout with grey text.
     */
    private void initHead() {
        llHead.removeAllViews();

        for (int i = 0; i < familymenberVos.size(); i++) {
            final View itemView;
            TextView tvname;

            final int number = i;
            if (i == index) {
                itemView = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head, null);
                tvname = (TextView) itemView.findViewById(R.id.tv_name);
                tvname.setTextColor(getResources().getColor(R.color.green20));
            } else {
                itemView = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head_little, null);
                tvname = (TextView) itemView.findViewById(R.id.tv_name);
                tvname.setTextColor(getResources().getColor(R.color.gray_text));
            }
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.ll_main);
            RoundImageView head = (RoundImageView) itemView.findViewById(R.id.riv_head);
            // A member whose id number equals the logged-in user's certificate number is labelled
            // "我" instead of by name.
            if (AppApplication.userInfoVo.certificate.certificateNo.equals(familymenberVos.get(i).getIdOrNo())) {
                tvname.setText("我");
            } else {
                tvname.setText(familymenberVos.get(i).getPersonName());
            }

            BitmapUtil.showNetWorkImage(baseContext, head, "https://images.example/hcn-web/upload/" + familymenberVos.get(i).getAvatar(), R.drawable.avatar_none);
            // The tag holds the position, which the click handler compares with index. Tapping the
            // head that is already selected returns without reloading.
            itemView.setTag(i);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            int temp = (int) v.getTag();

                            if (index != temp) {
                                index = temp;
                                familymenberVo = familymenberVos.get(number);
                                initHead();
                                getPackageInfoTask = new GetPackageInfoTask();
                                // Loads packages by the tapped member's mpiId. familymenberVo is
                                // updated here, so bundles carry the tapped member.
                                getPackageInfoTask.execute(familymenberVos.get(number).getMpiId());

                            } else {
                                return;
                            }
                        }

                    }
            );
            llHead.addView(itemView);
        }
    }

    @Override
    public void findView() {

    }


    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ArrayList<ServicePackageAppointBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ResultModel<ArrayList<ServicePackageAppointBean>> doInBackground(String... strings) {
            List<Object> params = new ArrayList<Object>();
            params.add(strings[0]);
            // Sends only the member's mpiId, as the single parameter of
            // queryPcnSignPackNotFinished.
            return HttpApi2.parserArray(ServicePackageAppointBean.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryPcnSignPackNotFinished",params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageAppointBean>> model) {
            super.onPostExecute(model);
            // On success the list is replaced even when it is empty, which clears the previous
            // member's packages, and an empty result also shows a toast. On failure listData is
            // left as it was and only a toast appears.
            if (model.statue == 1 && model.list != null) {
                if (model.list.size() > 0) {
                    listData = model.list;
                    baseAdapter.notifyDataSetChanged();
                }else
                {
                    listData = model.list;
                    baseAdapter.notifyDataSetChanged();
                    Toast.makeText(baseContext, "ta没有可用服务包", 0).show();
                }
            } else {
                Toast.makeText(baseContext, "获取服务包失败", 0).show();
            }
        }
    }


    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<Object>();
            // The parameters are the fixed "hcn.zhuhai" value followed by the logged-in user's id,
            // in that order.
            params.add("hcn.zhuhai");
            params.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest", "pcn.residentSignService", "queryFamily", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> model) {
            super.onPostExecute(model);
            if (model.statue == 1 && model.list != null) {
                if (model.list.size() > 0) {
                    familymenberVos = new ArrayList<FamilymenberVo>();
                    for (FamilymenberVo familymenberVo : model.list) {
                        // Only members whose status is "2" are kept; a null status is skipped
                        // without error.
                        if (familymenberVo.getStatus() != null && familymenberVo.getStatus().equals("2")) {
                            familymenberVos.add(familymenberVo);
                        }
                    }
                    // sortFamily runs only when at least one member is kept. Otherwise the content
                    // area is hidden and the empty view says that no family member is signed.
                    if (familymenberVos.size() > 0) {
                        hideLoadView();
                        sortFamily();
                    } else {
                        llAll.setVisibility(View.GONE);
                        showEmptyView("还没有已签约的家人", R.drawable.icon_404_wsj);
                    }

                } else {
                    showEmptyView("没有家人信息", R.drawable.icon_404_wsj);
                }
            } else {
                showEmptyView("查询家人信息失败", R.drawable.icon_404_wsj);
            }


        }
    }

}

/*
 * Home screen for booking home visits: it gets a location, then loads a service catalogue and a
 * nearby doctor list and lets the user open either one. On create, checkGps either sends the user
 * to the system location settings or, when permission is present, calls getPosiTask. The location
 * callback stores latitude and longitude as strings and starts GetDataTask and GetDoctorDataTask
 * on the UI thread. Choosing an address in AddressActivity replaces the region code and
 * coordinates in onActivityResult and reruns both tasks. The shared fields mmlatitude, mmlongitude
 * and reginCode are copied into every intent that opens the search, service, more-services and
 * doctor-detail screens, so each of those screens gets the values that were set when its intent
 * was built.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.HotVisitServiceDoctorVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.AppUtil;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.DateUtil;
import com.dallavan.mhealthp.zhuhai.util.PositionUtil;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;
import com.dallavan.mhealthp.zhuhai.util.SpanUtils;
import com.dallavan.mhealthp.zhuhai.view.LinearLineWrapLayout;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 上门服务首页
 */
public class VisitingServiceActivity extends BaseActivity {
    private RecyclerView recyclerview;
    private MyAdapter adapter;
    /**
     * Request code for the system location-settings screen. It must differ from REQUEST_ADDRESS
     * (2), because onActivityResult tells the two returns apart only by this number.
     */
    private final int GPS_SETTING = 1;
    /**
     * Kept so onDestroy can cancel it. Each new location fix or address choice replaces it with a
     * fresh task.
     */
    private GetDataTask getDataTask;
    private GetDoctorDataTask getDoctorDataTask;
    private LinearLayout searchLayout;
    /**
     * Row container that createAppView fills with one cell per service item, followed by a
     * trailing more cell.
     */
    private LinearLineWrapLayout layApp1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_visit_service);
        // The inflater must be set before any GetDataTask result arrives, because createAppView
        // inflates every service cell with it.
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();
    }

    private void setClick() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built at click time, so the search screen gets the latest
                // coordinates and region code. Before any fix or address choice, these values are
                // still null.
                Intent intent=new Intent(baseContext,SearchVisitServiceDoctorAcitivty.class);
                intent.putExtra("mlatitude",mmlatitude);
                intent.putExtra("mlongitude",mmlongitude);
                intent.putExtra("mAddress",reginCode);
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("上门服务");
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
        //地址选择
        checkGps();
        // Placeholder label that stays until getAddress or an address choice replaces it. Tapping
        // it opens AddressActivity with the last chosen position and expects a REQUEST_ADDRESS
        // result.
        actionBar.setRefreshTextView("暂无地址", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AddressActivity.class);
                intent.putExtra("postion", postion);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        initView();
    }

    /**
     * Below API 23 the GPS check is skipped and only the permission check applies. When
     * checkLocationPermission returns false, this method starts no fetch and the label keeps its
     * placeholder.
     */
    public void checkGps() {
        // GPS is checked only on API 23 and above. While it is off, the user is sent to system
        // settings; onActivityResult starts the location fetch when they come back with it on.
        if (Build.VERSION.SDK_INT >= 23 && !AppUtil.isGpsEnabled()) {
            // The cancel button gets a null listener, so declining starts no fetch and both lists
            // stay empty until an address is chosen.
            showDialog(baseContext, "", "定位服务尚未开启，是否去开启", "确认", "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, GPS_SETTING);
                        }
                    }, null);
        } else if (PermissionUtil.checkLocationPermission(mContext)) {
            //判断是否已经打开了定位权限
            getPosiTask();
        }
    }

    //获取定位并经纬度
    private void getPosiTask() {
        // A new PositionUtil is created on each call. Its callbacks may run off the main thread,
        // which is why both branches below post their view and task work through runOnUiThread.
        PositionUtil positionUtil = new PositionUtil(mContext);
        positionUtil.setCallback(new PositionUtil.positionCallback() {
            @Override
            public void getLatitudeAndLLongitude(final double latitude, final double longitude) {
                Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                // Coordinates are kept as strings because they travel onward as string intent
                // extras and as task parameters.
                VisitingServiceActivity.this.mmlatitude = String.valueOf(latitude);
                VisitingServiceActivity.this.mmlongitude = String.valueOf(longitude);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both tasks start from each fix. The doctor query gets an empty region
                        // code plus the new coordinates, for example execute("", "22.27",
                        // "113.57").
                        getDataTask = new GetDataTask();
                        getDataTask.execute();
                        //得到位置信息之后去搜索数据
                        getDoctorDataTask = new GetDoctorDataTask();
                        getDoctorDataTask.execute("", String.valueOf(latitude), String.valueOf(longitude));
                    }
                });

            }

            @Override
            public void getAddress(final Address address) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the street from the delivered address and rebinds the same
                        // AddressActivity action used by the placeholder label.
                        actionBar.setRefreshTextView(address.street, new BsoftActionBar.Action() {
                            @Override
                            public void performAction(View view) {
                                Intent intent = new Intent(baseContext, AddressActivity.class);
                                intent.putExtra("postion", postion);
                                startActivityForResult(intent, REQUEST_ADDRESS);
                            }

                            @Override
                            public int getDrawable() {
                                return 0;
                            }
                        });
                    }
                });

            }

            @Override
            public void getPoi(List<Poi> poiList) {

            }
        });
        positionUtil.getPosition();
    }


    /**
     * Returning from settings refetches the location only if GPS is now on and permission is
     * granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GPS_SETTING) {
            if (AppUtil.isGpsEnabled() && PermissionUtil.checkLocationPermission(mContext)) {
                getPosiTask();
            }
        }
        if (requestCode == REQUEST_ADDRESS) {//地址选择返回
            if (resultCode == RESULT_OK) {
                BaseRegionVo regionVo = (BaseRegionVo) data.getSerializableExtra("data");
                String mlatitude = (String) data.getSerializableExtra("mlatitude");
                String mlongitude = (String) data.getSerializableExtra("mlongitude");
                String mAddress = (String) data.getSerializableExtra("mAddress");
                postion = data.getIntExtra("postion", 0);
                // Coordinates and region code are cleared first, so a choice that lacks one of
                // them does not keep a stale value from an earlier fix. For example, a region
                // without coordinates leaves mmlatitude as "".
                this.mmlatitude = "";
                this.mmlongitude = "";
                reginCode = "";
                if (regionVo != null) {
                    reginCode = regionVo.regionCode;
                }
                if (mlatitude != null) {
                    this.mmlatitude = mlatitude;
                }
                if (mlongitude != null) {
                    this.mmlongitude = mlongitude;
                }
                getDataTask = new GetDataTask();
                getDataTask.execute();
                //得到位置信息之后去搜索数据
                getDoctorDataTask = new GetDoctorDataTask();
                // Missing values reach the doctor query as empty strings, in the order regionCode,
                // latitude, longitude that GetDoctorDataTask reads.
                getDoctorDataTask.execute(regionVo == null ? "" : regionVo.regionCode, StringUtil.isEmpty(mlatitude) ? "" : mlatitude, StringUtil.isEmpty(mlongitude) ? "" : mlongitude);
                //设置选择地址
                actionBar.setRefreshTextView(regionVo == null ? mAddress : regionVo.street, new BsoftActionBar.Action() {
                    @Override
                    public void performAction(View view) {
                        Intent intent = new Intent(baseContext, AddressActivity.class);
                        intent.putExtra("postion", postion);
                        startActivityForResult(intent, REQUEST_ADDRESS);
                    }

                    @Override
                    public int getDrawable() {
                        return 0;
                    }
                });
            }

        }
    }

    /**
     * Shared location state. It is null until the first fix or address choice, "" after an address
     * choice that lacked the value, and otherwise the last known value.
     */
    String mmlatitude;
    String mmlongitude;
    String reginCode;
    private int REQUEST_ADDRESS = 2;
    /**
     * Index handed to AddressActivity and read back from it; it falls back to 0 when the result
     * omits it.
     */
    int postion = 0;


    private void initView() {
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        layApp1 = (LinearLineWrapLayout) findViewById(R.id.layApp1);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with null data; GetDoctorDataTask later clears it and sets the list.
        adapter = new MyAdapter(R.layout.item_vs_service_doctor, null);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(adapter);
    }


    /**
     * Tapping an item opens NurseDetailActivity with the tapped doctor and the current location
     * state. The other callbacks do nothing, and long-press is not consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<HotVisitServiceDoctorVo>() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, HotVisitServiceDoctorVo hotVisitServiceDoctorVo, int position, int type) {
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<HotVisitServiceDoctorVo> datas, int position) {
            Intent intent = new Intent(baseContext, NurseDetailActivity.class);
            intent.putExtra("doctor_info", datas.get(position));
            intent.putExtra("mlatitude", mmlatitude);
            intent.putExtra("mlongitude", mmlongitude);
            intent.putExtra("mAddress", reginCode);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<HotVisitServiceDoctorVo> datas, int position) {
            return false;
        }
    };

    class MyAdapter extends CommonAdapter<HotVisitServiceDoctorVo> {


        public MyAdapter(int layoutId, List<HotVisitServiceDoctorVo> datas) {
            super(layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, HotVisitServiceDoctorVo data, int position) {
            ImageView head = holder.getView(R.id.head);
            TextView doctorName = holder.getView(R.id.doctorName);
            TextView jobTitle = holder.getView(R.id.jobTitle);
            TextView jobNote = holder.getView(R.id.jobNote);
            TextView joborgName = holder.getView(R.id.joborgName);
            TextView servicePrice = holder.getView(R.id.servicePrice);
            TextView distance = holder.getView(R.id.distance);
            // The avatar loads from a fixed upload prefix plus avatarFileId, with a local icon as
            // the placeholder.
            BitmapUtil.showNetWorkImage(VisitingServiceActivity.this, head, "https://files.example/hcn-web/upload/" + data.avatarFileId, R.drawable.icon_ask_more);
            doctorName.setText(StringUtil.isEmpty(data.name) ? "" : data.name);
            // Renders as, for example, 距您 1.5 KM, with only the number tinted.
            distance.setText(StringUtil.isEmpty(data.distance) ? "" :
                    new SpanUtils().append("距您 ")
                            .append(data.distance).setForegroundColor(baseContext.getResources().getColor(R.color.actionbar_bg))
                            .append(" KM").create());
            // Years of experience come from DateUtil.getAge on startWorkTime, shown as a tinted
            // number followed by the years label.
            jobTitle.setText(StringUtil.isEmpty(data.startWorkTime) ? "" :
                    new SpanUtils().append(DateUtil.getAge(data.startWorkTime) + "").setForegroundColor(getResources().getColor(R.color.actionbar_bg))
                            .append("年工作经验").create());
            // Organisation and department are joined by two spaces even when one of them is empty.
            joborgName.setText((StringUtil.isEmpty(data.orgName) ? "" : data.orgName) + "  "
                    + (StringUtil.isEmpty(data.consultDeptName) ? "" : data.consultDeptName));
            servicePrice.setText(new SpanUtils().append("上门费 ").append(data.visitFee + "元").setForegroundColor(baseContext.getResources().getColor(R.color.orange_text)).create());
            jobNote.setText(StringUtil.isEmpty(data.speciality) ? "擅长:无" : "擅长:" + data.speciality);

        }
    }

    /**
     * Loads the service catalogue with the fixed argument "1" and no coordinates. It still runs
     * after the coordinates are set, because the cells it creates copy them into their intents.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<ServiceItemVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ServiceItemVo>> doInBackground(Void... params) {
            List<Object> args = new ArrayList<>();
            args.add("1");
            return HttpApi2.parserArray(ServiceItemVo.class, "*.jsonRequest", "pcn.homeServiceService", "queryServiceList", args);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ServiceItemVo>> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            // A statue of 1 marks a successful call. A successful but empty list shows the model's
            // own toast and leaves the earlier cells in place, since createAppView is not reached.
            if (model.statue == 1) {
                if (model.list != null && model.list.size() > 0) {
                    //填充app
                    createAppView(model.list);

                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parameters arrive as (regionCode, latitude, longitude) and are sent in reverse after three
     * fixed values. For example, ("R", "22.27", "113.57") becomes ["", 1, 10, "113.57", "22.27",
     * "R"].
     */
    private class GetDoctorDataTask extends AsyncTask<String, Void, ResultModel<List<HotVisitServiceDoctorVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<HotVisitServiceDoctorVo>> doInBackground(String... params) {
            List<Object> args = new ArrayList<>();
            args.add("");
            args.add(1);
            args.add(10);
            args.add(params[2]);
            args.add(params[1]);
            args.add(params[0]);
            return HttpApi2.parserArray(HotVisitServiceDoctorVo.class, "*.jsonRequest", "pcn.homeServiceService", "queryDoctorList", args);
        }

        @Override
        protected void onPostExecute(ResultModel<List<HotVisitServiceDoctorVo>> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            if (model.statue == 1) {
                // Clearing before the size check means an empty successful result empties the list
                // rather than keeping the old doctors; a failed call keeps them.
                adapter.clear();
                if (model.list != null && model.list.size() > 0) {
                    //填充医生
                    adapter.setDatas(model.list);
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    LayoutInflater mLayoutInflater;

    private void createAppView(List<ServiceItemVo> serviceItemVoList) {
        // Each cell is a quarter of the screen width; for example, 1080 px gives 270 px cells.
        int cellWidth = AppApplication.getWidthPixels() / 4;
        if (serviceItemVoList == null) {
            return;
        }

        //填充应用(有数据时再加载除更多的其他应用)
        layApp1.removeAllViews();
        // Clearing first lets a rerun after an address change rebuild the row without duplicates.
        // Each cell's intent is built here, so it carries the coordinates current at this moment.
        for (ServiceItemVo itemVo : serviceItemVoList) {
            Intent intent = new Intent(baseContext, InjectionActivity.class);
            intent.putExtra("serviceItem", itemVo);
            intent.putExtra("mlatitude", mmlatitude);
            intent.putExtra("mlongitude", mmlongitude);
            intent.putExtra("mAddress", reginCode);
            layApp1.addView(createAppView(itemVo.serviceName, itemVo.avatarFileId,
                    R.drawable.dialog_select, intent, cellWidth));
        }
        //更多
        Intent intent = new Intent(baseContext, VisitServiceItemActivity.class);
        // The trailing more cell opens VisitServiceItemActivity with the same location extras.
        intent.putExtra("mlatitude", mmlatitude);
        intent.putExtra("mlongitude", mmlongitude);
        intent.putExtra("mAddress", reginCode);
        layApp1.addView(createAppView("更多", R.drawable.icon_ask_more,
                R.drawable.dialog_select, intent, cellWidth));
    }

    /**
     * The name picks the image source. The literal 更多 uses pic as a drawable resource; any other
     * name appends pic to the upload prefix and loads it over the network.
     */
    View createAppView(String name, int pic, int bac, final Intent intent, int width) {
        LinearLayout layApp = (LinearLayout) mLayoutInflater.inflate(R.layout.cloud_app2, null);
        layApp.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        layApp.findViewById(R.id.lay_bac).setBackgroundResource(bac);
        TextView nameView = (TextView) layApp.findViewById(R.id.indexText);
        ImageView pView = (ImageView) layApp.findViewById(R.id.index);
        nameView.setText(name);
        if (name.equals("更多")) {
            pView.setImageResource(pic);
        } else {
            BitmapUtil.showNetWorkImage(this, pView, "https://files.example/hcn-web/upload/" + pic, R.drawable.icon_ask_more);
        }
        layApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null intent shows a placeholder toast instead of navigating.
                if (intent != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return layApp;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are passed to cancelTask after super. Either field is still null if no
        // location or address ever arrived.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getDoctorDataTask);
    }
}

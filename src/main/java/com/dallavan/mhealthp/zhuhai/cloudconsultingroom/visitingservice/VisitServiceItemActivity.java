/*
 * Lets the user pick an in-home service and the address it should be delivered to. The left list
 * holds service categories: a fixed "recently used" entry created in onCreate, followed by
 * categories fetched by GetLeftDataTask. Tapping a category marks it selected and refills the
 * right list, using GetRightFirstDataTask for the fixed entry and GetRightDataTask for any other.
 * The coordinates and region code come either from the GPS callbacks in checkGps or from an
 * AddressActivity result, and the action bar shows the current address. Tapping a right-hand item
 * sends that item, the coordinates and the region code to InjectionActivity, and onDestroy cancels
 * the last task started of each kind.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceTypeVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.AppUtil;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.util.PositionUtil;
import com.dallavan.mhealthp.zhuhai.util.RecyclerViewUtil;
import com.dallavan.mhealthp.zhuhai.view.MyActionbar;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 上门服务选择项目和地址
 */

public class VisitServiceItemActivity extends BaseActivity
{


    /**
     * The left column lists categories and the right column lists the services of the selected
     * category; tv_empty is shown only when a successful right-hand load returns no items.
     */
    private RecyclerView recyclerviewleft, recyclerviewright;
    private TextView tv_empty;
    /**
     * Each task field holds only the most recently started task of its kind, and onDestroy cancels
     * these.
     */
    private GetLeftDataTask getLeftDataTask;
    private GetRightDataTask getRightDataTask;
    private GetRightFirstDataTask getDataTask;
    private MyLeftAdapter adapterLeft;
    private MyRightAdapter adapterRight;
    /**
     * Left-column data. Element 0 is the fixed "recently used" entry added in onCreate, and
     * GetLeftDataTask appends fetched categories after it, so fetched categories start at index 1.
     */
    List<ServiceTypeVo> dataList = new ArrayList<>();

    MyActionbar actionBar;
    /**
     * Stored as decimal strings. Both stay null until the GPS callback or an address result sets
     * them, and an address result resets them to "" when it carries no coordinates.
     */
    String mmlatitude;//纬度
    String mmlongitude;//经度
    /**
     * Region code from the chosen address. It is reset to "" on every accepted address result and
     * forwarded to InjectionActivity under the "mAddress" key.
     */
    String reginCode;
    /**
     * Sent to AddressActivity each time it is opened and replaced by the "postion" extra it
     * returns, which defaults to 0.
     */
    int postion=0;

    /**
     * The two request codes let onActivityResult tell the GPS settings screen apart from the
     * address picker.
     */
    private final int GPS_SETTING = 1;

    private int REQUEST_ADDRESS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_more_service);
        // Must run before the tasks start, because their onPostExecute methods use the adapters
        // and tv_empty created here.
        findView();


        // The fixed first category has no typeId. The left click listener recognises it by its
        // name, and it starts selected to match the right list that GetRightFirstDataTask loads.
        ServiceTypeVo firstVo = new ServiceTypeVo();
        firstVo.typeName = "最近使用";
        firstVo.isSelected = true;
        dataList.add(firstVo);

        // Both requests start together: one fills the category column and the other fills the
        // right column with the recently used services.
        getLeftDataTask = new GetLeftDataTask();
        getLeftDataTask.execute();
        getDataTask = new GetRightFirstDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView()
    {
        actionBar = (MyActionbar) findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(getActionBarBg()));
        actionBar.setTitle("上门服务");
        actionBar.setBackAction(new BsoftActionBar.Action()
        {
            @Override
            public void performAction(View view)
            {
                back();
            }

            @Override
            public int getDrawable()
            {
                return R.drawable.btn_back;
            }
        });
        // Runs before the placeholder label below is set; the getAddress callback later replaces
        // that label with the resolved street.
        checkGps();
        // Tapping the address label opens AddressActivity for a result; the same action is
        // re-created each time the label text changes.
        actionBar.setRefreshTextView("暂无地址", new BsoftActionBar.Action()
        {
            @Override
            public void performAction(View view)
            {
                Intent intent = new Intent(baseContext, AddressActivity.class);
                intent.putExtra("postion", postion);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }

            @Override
            public int getDrawable()
            {
                return 0;
            }
        });

        tv_empty = (TextView) findViewById(R.id.tv_empty);
        recyclerviewleft = (RecyclerView) findViewById(R.id.recyclerviewleft);
        recyclerviewright = (RecyclerView) findViewById(R.id.recyclerviewright);
        RecyclerViewUtil.initLinearV(baseContext, recyclerviewleft, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15,
                R.dimen.dp0);
        // Both adapters start with no data and are filled later through setDatas from the tasks'
        // onPostExecute.
        adapterLeft = new MyLeftAdapter(R.layout.item_vs_service_left_type, null);
        adapterLeft.setOnItemClickListener(adapterListenerLeft);
        recyclerviewleft.setAdapter(adapterLeft);
        RecyclerViewUtil.initLinearV(baseContext, recyclerviewright, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15,
                R.dimen.dp0);
        adapterRight = new MyRightAdapter(R.layout.item_vs_service_doctor, null);
        adapterRight.setOnItemClickListener(adapterListenerRight);
        recyclerviewright.setAdapter(adapterRight);
    }

    public void checkGps()
    {
        // On Android 6.0 and above with GPS off, only the dialog is shown. Location is requested
        // only in the else branch, so this pass leaves the coordinates unset; onActivityResult
        // requests them when the user comes back with GPS on.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&!AppUtil.isGpsEnabled())
        {
            showDialog(baseContext, "", "定位服务尚未开启，是否去开启", "确认", "取消", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //跳转GPS设置界面
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING);
                }
            },null);
        }
        else
        {
            // Without location permission nothing is requested, so the coordinates stay unset
            // until an address is picked.
            if (PermissionUtil.checkLocationPermission(mContext))
            {
                PositionUtil positionUtil = new PositionUtil(mContext);
                positionUtil.setCallback(new PositionUtil.positionCallback()
                {
                    @Override
                    public void getLatitudeAndLLongitude(double latitude, double longitude)
                    {
                        // String concatenation turns the doubles into text, so a latitude of 22.27
                        // is stored as "22.27".
                        Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                        mmlatitude = latitude + "";
                        mmlongitude = longitude + "";
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                            }
                        });
                    }

                    @Override
                    public void getPoi(List<Poi> poiList)
                    {

                    }

                    @Override
                    public void getAddress(final Address address)
                    {
                        // The label is changed inside runOnUiThread because views may only be
                        // touched on the UI thread.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                actionBar.setRefreshTextView(address.street, new BsoftActionBar.Action()
                                {
                                    @Override
                                    public void performAction(View view)
                                    {
                                        Intent intent = new Intent(baseContext, AddressActivity.class);
                                        intent.putExtra("postion", postion);
                                        startActivityForResult(intent, REQUEST_ADDRESS);
                                    }

                                    @Override
                                    public int getDrawable()
                                    {
                                        return 0;
                                    }
                                });
                            }
                        });
                    }
                });
                positionUtil.getPosition();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code from the settings screen is ignored; only whether GPS is now on decides
        // if location is requested again.
        if (requestCode == GPS_SETTING && AppUtil.isGpsEnabled())
        {
            checkGps();
        }
        // A cancelled or failed address pick leaves the current coordinates, region code and label
        // unchanged.
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK)
        {
            BaseRegionVo baseRegionVo = (BaseRegionVo) data.getSerializableExtra("data");
            String mlatitude = (String) data.getSerializableExtra("mlatitude");
            String mlongitude = (String) data.getSerializableExtra("mlongitude");
            String mAddress = (String) data.getSerializableExtra("mAddress");
            postion=data.getIntExtra("postion",0);
            // Clearing first stops an address without coordinates from keeping the earlier GPS
            // values; each field is then filled only if its extra is present.
            mmlatitude = "";//纬度
            mmlongitude = "";//经度
            reginCode = "";

            if (baseRegionVo != null)
            {
                reginCode = baseRegionVo.regionCode;
            }
            if (mlatitude != null)
            {
                mmlatitude = mlatitude;//纬度
            }
            if (mlongitude != null)
            {
                mmlongitude = mlongitude;//经度
            }

            // The label prefers the region's street and falls back to the free-text mAddress extra
            // when no region object came back.
            actionBar.setRefreshTextView(baseRegionVo != null ? baseRegionVo.street : mAddress,
                    new BsoftActionBar.Action()
                    {
                        @Override
                        public void performAction(View view)
                        {
                            Intent intent = new Intent(baseContext, AddressActivity.class);
                            intent.putExtra("postion", postion);
                            startActivityForResult(intent, REQUEST_ADDRESS);
                        }

                        @Override
                        public int getDrawable()
                        {
                            return 0;
                        }
                    });
        }
    }

    /**
     * Opens the booking screen for the tapped service, carrying along whatever location has been
     * resolved so far.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListenerRight = new MultiItemTypeAdapter.OnItemClickListener<ServiceItemVo>()
    {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, ServiceItemVo item, int position,
            int viewId)
        {

        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceItemVo> dataList,
            int position)
        {
            Intent intent = new Intent(baseContext, InjectionActivity.class);
            intent.putExtra("serviceItem", dataList.get(position));
            // String.valueOf of a null String yields the text "null", so this happens before any
            // location is known.
            intent.putExtra("mlatitude", String.valueOf(mmlatitude));
            intent.putExtra("mlongitude", String.valueOf(mmlongitude));
            intent.putExtra("mAddress", reginCode);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceItemVo> dataList,
            int position)
        {
            return false;
        }
    };

    MultiItemTypeAdapter.OnItemClickListener adapterListenerLeft = new MultiItemTypeAdapter.OnItemClickListener<ServiceTypeVo>()
    {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, ServiceTypeVo item, int position,
            int viewId)
        {

        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceTypeVo> dataList,
            int position)
        {
            // Single selection: every category is deselected, the tapped one is selected, and the
            // whole list is redrawn.
            for (ServiceTypeVo serviceTypeVo : dataList)
            {
                serviceTypeVo.isSelected = false;
            }
            ServiceTypeVo serviceTypeVo = dataList.get(position);
            serviceTypeVo.isSelected = true;
            adapterLeft.notifyDataSetChanged();
            // Routing depends on the display name, not the position. The tapped item's typeName
            // may be null here, so equals is called on the constant.
            if ("最近使用".equals(serviceTypeVo.typeName))   //  加载最近使用
            {
                getDataTask = new GetRightFirstDataTask();
                getDataTask.execute();
            }
            else
            {
                // A new task is created per tap because an AsyncTask instance can be executed only
                // once.
                getRightDataTask = new GetRightDataTask(serviceTypeVo);
                getRightDataTask.execute();
            }


        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceTypeVo> dataList,
            int position)
        {
            return false;
        }
    };


    /**
     * Binds one category row and draws its selection state from isSelected, which the left click
     * listener keeps to a single true entry.
     */
    class MyLeftAdapter extends CommonAdapter<ServiceTypeVo>
    {

        public MyLeftAdapter(int layoutId, List<ServiceTypeVo> dataList)
        {
            super(layoutId, dataList);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceTypeVo item, int position)
        {
            //蓝色框框
            ImageView imgBlue = holder.getView(R.id.img_blue);
            TextView content = holder.getView(R.id.content);
            LinearLayout linearLayout = holder.getView(R.id.lay);
            // A selected row shows the blue marker on a white background; the others hide the
            // marker and use the bg colour.
            if (item.isSelected)
            {
                imgBlue.setVisibility(View.VISIBLE);
                linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            else
            {
                imgBlue.setVisibility(View.GONE);
                linearLayout.setBackgroundColor(getResources().getColor(R.color.bg));
            }
            content.setText(StringUtil.isEmpty(item.typeName) ? "无" : item.typeName);
        }
    }

    /**
     * Binds one service row; despite the doctor-style view ids, it shows the service name and
     * summary.
     */
    class MyRightAdapter extends CommonAdapter<ServiceItemVo>
    {

        public MyRightAdapter(int layoutId, List<ServiceItemVo> dataList)
        {
            super(layoutId, dataList);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceItemVo item, int position)
        {
            ImageView imgPhoto = holder.getView(R.id.head);
            TextView doctorName = holder.getView(R.id.doctorName);
            TextView jobTitle = holder.getView(R.id.jobTitle);
            TextView jobNote = holder.getView(R.id.jobNote);

            // The avatar address is a fixed base path with avatarFileId appended;
            // R.drawable.icon_ask_more is passed to BitmapUtil with it.
            String path = "https://images.example/hcn-web/upload/" + item.avatarFileId;
            BitmapUtil.showNetWorkImage(VisitServiceItemActivity.this, imgPhoto, path, R.drawable.icon_ask_more);

            doctorName.setText(StringUtil.isEmpty(item.serviceName) ? "" : item.serviceName);
            // The job title view is always hidden in this list.
            jobTitle.setVisibility(View.GONE);
            jobNote.setText(StringUtil.isEmpty(item.summary) ? "无" : item.summary);
        }
    }

    /**
     * Fetches the service categories once, from onCreate, and appends them to dataList.
     */
    private class GetLeftDataTask extends AsyncTask<Void, Void, ResultModel<List<ServiceTypeVo>>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ServiceTypeVo>> doInBackground(Void... voids)
        {
            List<Object> arg = new ArrayList<>();
            // queryServiceType is called with an empty argument list.
            return HttpApi2.parserArray(ServiceTypeVo.class, "*.jsonRequest", "pcn.homeServiceService", "queryServiceType",
                    arg);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ServiceTypeVo>> resultModel)
        {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // A statue of 1 counts as success; any other value shows a generic failure toast and
            // leaves the list as it was.
            if (resultModel.statue == 1)
            {
                if (resultModel.list != null && resultModel.list.size() > 0)
                {
                    // Appending keeps the fixed entry at index 0; if this task ran twice the
                    // categories would appear twice.
                    dataList.addAll(resultModel.list);
                    adapterLeft.setDatas(dataList);

                }
                else
                {
                    // A successful but empty reply shows the server's message through showToast,
                    // and the column then holds only the fixed entry.
                    resultModel.showToast(baseContext);
                }
            }
            else
            {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the services of one category, identified by its typeId.
     */
    private class GetRightDataTask extends AsyncTask<Void, Void, ResultModel<List<ServiceItemVo>>>
    {
        ServiceTypeVo item;

        public GetRightDataTask(ServiceTypeVo item)
        {
            this.item = item;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ServiceItemVo>> doInBackground(Void... voids)
        {
            List<Object> arg = new ArrayList<>();
            // The category's typeId is the only argument to queryServiceByPid.
            arg.add(item.typeId);
            return HttpApi2.parserArray(ServiceItemVo.class, "*.jsonRequest", "pcn.homeServiceService", "queryServiceByPid",
                    arg);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ServiceItemVo>> resultModel)
        {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel.statue == 1)
            {
                // The old items are cleared first so that no service from the previously selected
                // category stays visible.
                adapterRight.clear();
                if (resultModel.list != null && resultModel.list.size() > 0)
                {
                    tv_empty.setVisibility(View.GONE);
                    adapterRight.setDatas(resultModel.list);

                }
                else
                {
                    // An empty reply shows the server message and the empty view; a failed reply
                    // keeps the previous right-hand list.
                    resultModel.showToast(baseContext);
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the recently used services for the fixed first category, both from onCreate and
     * whenever that entry is tapped again.
     */
    private class GetRightFirstDataTask extends AsyncTask<Void, Void, ResultModel<List<ServiceItemVo>>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ServiceItemVo>> doInBackground(Void... voids)
        {
            List<Object> arg = new ArrayList<>();
            // The single argument is the fixed string "2", passed unchanged to queryServiceList.
            arg.add("2");
            return HttpApi2.parserArray(ServiceItemVo.class, "*.jsonRequest", "pcn.homeServiceService",
                    "queryServiceList", arg);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ServiceItemVo>> resultModel)
        {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // A null result returns quietly after the loading dialog has been closed.
            if (resultModel == null)
            {
                return;
            }
            if (resultModel.statue == 1)
            {
                adapterRight.clear();
                if (resultModel.list != null && resultModel.list.size() > 0)
                {
                    adapterRight.setDatas(resultModel.list);
                    tv_empty.setVisibility(View.GONE);
                }
                else
                {
                    // Unlike GetRightDataTask, an empty reply here shows only the empty view, with
                    // no toast.
                    adapterRight.clear();
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // getRightDataTask stays null unless a category other than the fixed entry has been
        // tapped.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getLeftDataTask);
        AsyncTaskUtil.cancelTask(getRightDataTask);
    }
}

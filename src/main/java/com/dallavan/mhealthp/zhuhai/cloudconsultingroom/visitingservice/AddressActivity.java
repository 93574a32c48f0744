/*
 * Lets the user pick where to receive a visit, either from the device location or by choosing a
 * province, city, district and street, and returns the choice to the calling activity. onCreate
 * binds the views, seeds default region codes, then applies the mode given by the "postion" extra;
 * the two option rows switch modes at any time. Location mode fills the coordinates and mAddress
 * through PositionUtil callbacks. Manual mode gets its region and street back through a broadcast
 * with the address action, handled by a receiver registered in onCreate and removed in onDestroy.
 * The confirm button checks the mode held in type and returns either coordinates with a street
 * name or a street region object.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.activity.my.info.MyInfoAddressStreetActivity;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.StreetVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.AppUtil;
import com.dallavan.mhealthp.zhuhai.util.PositionUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {


    TextView tv_street;
    TextView tv_address;

    RelativeLayout layout1, layout2;
    EditText et_detail;

    private ImageView iv1, iv2;
    private TextView tv_location;

    private LinearLayout ll_location;
    private TextView tv_choose_address;
    private LinearLayout ll_choose_address;
    private TextView tv_confirm;
    /**
     * Request code for the system location settings screen, matched in onActivityResult to run
     * checkGps again.
     */
    private final int GPS_SETTING = 1;
    private String jwd;
    private Address mAddress;
    int postion;//接诊地点选择  0是定位校验 1是选择地址

    UserInfoVo userDetailVo;
    /**
     * Current region choice, set from RegionCache in manual mode or from the address broadcast,
     * and passed on to the street picker and the result.
     */
    BaseRegionVo province,city,district,street;
    /**
     * Replaced by the street list carried in each address broadcast of type 1.
     */
    List<StreetVo> streetVoList = new ArrayList<>();

    LayoutInflater mLayoutInflater;
    /**
     * Selected mode as text: "1" after setLocation, "2" after setChooseLocation, and empty until
     * either runs; confirm returns nothing while it is empty.
     */
    String type = "";

    /**
     * Coordinates from the last location callback; both stay 0.0 until one arrives, and confirm
     * sends them as strings.
     */
    double mlongitude, mlatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_visit_address);
        // initView must run first so that postion is read from the intent and the views exist;
        // setDefaultDataAddress must come before findView because mode 1 reads userDetailVo's
        // codes there.
        initView();
        setDefaultDataAddress();


        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();


        // Listens for the address action for the whole life of the activity; onDestroy unregisters
        // it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.address");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 初始化
     */
    @Override
    public void findView() {

        findActionBar();
        actionBar.setTitle("定位选择");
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


        // Applies the starting mode read in initView; any value other than 0 or 1 leaves both
        // options unselected and type empty.
        switch (postion) {
            case 0://定位
                setLocation();
                break;
            case 1://选择地址
                setChooseLocation();
                break;
            default:
                break;

        }
    }

    private void setClick() {
        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocation();
            }
        });
        ll_choose_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseLocation();
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The street picker needs all three upper levels, so it opens only when province,
                // city and district are all set.
                if (province != null && city != null && district != null) {
                        Intent intent = new Intent(baseContext, MyInfoAddressStreetActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        intent.putExtra("district", district);
                        // parentKey falls back to district.parent when the district's regionCode
                        // is null or empty.
                        if (district.regionCode != null && !district.regionCode.equals("")) {
                            intent.putExtra("parentKey", district.regionCode);
                        } else {
                            intent.putExtra("parentKey", district.parent);
                        }
                        startActivity(intent);
                    }else {
                    Toast.makeText(baseContext, "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location mode returns both coordinates, the located street text and postion 0.
                if (!StringUtil.isEmpty(type) && type.equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("mlatitude", String.valueOf(mlatitude));
                    intent.putExtra("mlongitude", String.valueOf(mlongitude));
                    // mAddress is set only by the location callback, so confirming before an
                    // address arrives shows a prompt instead.
                    if (mAddress == null) {
                        showToast("请先定位");
                        return;
                    }
                    intent.putExtra("mAddress", mAddress.street);
                    intent.putExtra("postion", postion);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else if (!StringUtil.isEmpty(type) && type.equals("2")) {
                    // Manual mode is accepted only once tv_street shows text, which
                    // setChooseLocation clears and the address broadcast fills.
                    if (StringUtil.isEmpty(tv_street.getText().toString().trim())){
                        showToast("请先选择街道");
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("data",street);
                        intent.putExtra("postion",postion);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                } else {
                    showToast("请先选择定位方式");
                }
            }
        });
    }

    /**
     * Switches to manual mode: swaps the option icons, enables the region rows and detail field,
     * and resets the street. It then looks up province, city and district in RegionCache by the
     * codes in userDetailVo and shows their names joined in tv_address.
     */
    private void setChooseLocation() {
        iv1.setImageResource(R.drawable.btn_checked_p);
        iv2.setImageResource(R.drawable.btn_checked_n);

        layout1.setEnabled(true);
        layout2.setEnabled(true);
        et_detail.setEnabled(true);

        type = "2";
        postion = 1;
        // A fresh empty street means a street chosen before a mode switch is not returned.
        street = new BaseRegionVo();
        tv_street.setText("");
        province = RegionCache.getInstance().allMap.get(userDetailVo.province);
        city = RegionCache.getInstance().allMap.get(userDetailVo.city);
        district = RegionCache.getInstance().allMap.get(userDetailVo.district);
        tv_address.setText(province.province+city.city+district.district);
    }

    /**
     * Switches to location mode: starts the GPS check and position request, disables manual
     * editing, resets the region text and the street, and sets type "1" with postion 0.
     */
    private void setLocation() {
        checkGps();
        iv1.setImageResource(R.drawable.btn_checked_n);
        iv2.setImageResource(R.drawable.btn_checked_p);

        layout1.setEnabled(false);
        layout2.setEnabled(false);
        et_detail.setEnabled(false);

        tv_address.setText("省、市、区（县）");
        tv_street.setHint("请选择街道");
        type = "1";
        postion = 0;
        street = new BaseRegionVo();

    }

    /**
     * Seeds the province, city and district codes that manual mode looks up in RegionCache; the
     * street stays unset here.
     */
    public void setDefaultDataAddress(){
        userDetailVo = new UserInfoVo();
        userDetailVo.province = "440000000000";
        userDetailVo.city = "440400000000";
        userDetailVo.district = "440402000000";
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The default of 0 selects location mode when the caller passes no position.
        postion = getIntent().getIntExtra("postion", 0);
        tv_location = (TextView) findViewById(R.id.tv_location);
        iv1 = (ImageView) findViewById(R.id.iv1);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        tv_choose_address = (TextView) findViewById(R.id.tv_choose_address);
        iv2 = (ImageView) findViewById(R.id.iv2);
        ll_choose_address = (LinearLayout) findViewById(R.id.ll_choose_address);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        layout1 = (RelativeLayout)findViewById(R.id.layout1);
        layout2 = (RelativeLayout)findViewById(R.id.layout2);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_street = (TextView)findViewById(R.id.tv_street);
        et_detail = (EditText)findViewById(R.id.et_detail);
    }

    /**
     * Handles the address action. With a type extra of 1 it replaces province, city, district,
     * street and the street list from the extras, stores the street code and name in userDetailVo,
     * and rebuilds tv_address from whichever levels are non-null; other type values are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dallavan.mhealthp.my.address".equals(action)){
                StringBuilder stringBuilder = new StringBuilder();
                int aType = intent.getIntExtra("type", 0);
                if (aType == 1){
                    province = (BaseRegionVo) intent.getSerializableExtra("province");
                    city = (BaseRegionVo) intent.getSerializableExtra("city");
                    district = (BaseRegionVo) intent.getSerializableExtra("district");
                    street = (BaseRegionVo) intent.getSerializableExtra("street");
                    streetVoList = (List<StreetVo>) intent.getSerializableExtra("streetList");
                    if (street != null){
                        userDetailVo.street = street.regionCode;
                        userDetailVo.streetText = street.street;
                    }
                    if (province != null)
                        stringBuilder.append(province.province);
                    if (city != null)
                        stringBuilder.append(city.city);
                    if (district != null)
                        stringBuilder.append(district.district);


                    tv_address.setText(stringBuilder.toString());
                    if (street != null){
                        tv_street.setText(street.street);
                    }else {
                        tv_street.setText("暂无街道数据");
                    }
                }
            }
        }
    };

    /**
     * Ensures location is on, then asks PositionUtil for a position only if location permission is
     * already granted; without permission nothing is requested here.
     */
    public void checkGps() {
        // From API 23 a disabled location service opens a prompt leading to system settings
        // instead of requesting a position; onActivityResult requests it when the user comes back
        // with it on.
        if (Build.VERSION.SDK_INT >= 23 && !AppUtil.isGpsEnabled()) {
            showDialog(baseContext, "", "定位服务尚未开启，是否去开启", "确认", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING);
                }
            }, null);
        } else {
            if (PermissionUtil.checkLocationPermission(mContext)) {
                PositionUtil positionUtil = new PositionUtil(mContext);
                positionUtil.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getLatitudeAndLLongitude(final double latitude, final double longitude) {
                        Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Coordinates are written on the UI thread, the same thread the
                                // confirm click runs on.
                                mlatitude = latitude;
                                mlongitude = longitude;
                            }
                        });
                    }

                    @Override
                    public void getAddress(final Address address) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stores the address and shows its street; confirm needs mAddress
                                // to be non-null.
                                mAddress = address;
                                tv_location.setText(address.street);
                            }
                        });
                    }

                    @Override
                    public void getPoi(List<Poi> listPoi) {

                    }

                });
                positionUtil.getPosition();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the settings screen with location now on triggers a new position
        // request; the result code is not checked.
        if (requestCode == GPS_SETTING && AppUtil.isGpsEnabled()) {
            checkGps();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            // Setting the field to null keeps a second onDestroy from unregistering again.
            broadcastReceiver = null;
        }
    }
}

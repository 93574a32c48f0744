/*
 * Edits a user's home address, split into province, city and district, a street, and free-text
 * detail. It starts from the UserInfoVo passed as extra "vo" and turns its stored region codes
 * into labels through RegionCache. It then opens chooser screens, and the receiver takes in the
 * regions they broadcast back. The confirm action checks the input and broadcasts the combined
 * address to the in-app settings action. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.StreetVo;
import com.dallavan.mhealthp.zhuhai.model.my.UserInfoVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息-地址
 *
 */
public class MyInfoAddarssActivity extends BaseActivity {
    RelativeLayout layout1;
    RelativeLayout layout2;
    TextView tv_address;
    TextView tv_street;

    EditText et_detail;

    /**
     * Starts empty and is replaced only by the receiver's "streetList" extra. If a broadcast lacks
     * that extra, it becomes null. It is forwarded unchanged on confirm.
     */
    List<StreetVo> streetVoList=new ArrayList<StreetVo>();
    /**
     * These four regions are filled from the cache in setClick and overwritten by each handled
     * broadcast. street stays null until a street is known, which blocks confirm.
     */
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    BaseRegionVo street;

    /**
     * The receiver writes the chosen street code and text here. Confirm and getAddress read these
     * fields without a null check.
     */
    UserInfoVo userDetailVo;
    /**
     * Receives the region chosen on the chooser screens. Only broadcasts with action
     * "com.dallavan.mhealthp.my.address" and extra type == 1 are handled; anything else is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.address".equals(intent.getAction())) {
                if (intent.getIntExtra("type",0)==1){
                    StringBuilder builder=new StringBuilder();
                    province= (BaseRegionVo) intent.getSerializableExtra("province");
                    city= (BaseRegionVo) intent.getSerializableExtra("city");
                    district= (BaseRegionVo) intent.getSerializableExtra("district");
                    street= (BaseRegionVo) intent.getSerializableExtra("street");
                    // The cast is unchecked, so the list's element type is taken on trust from the
                    // sender.
                    streetVoList= (List<StreetVo>) intent.getSerializableExtra("streetList");
                    // If no street arrives, the field becomes null but userDetailVo keeps its
                    // previous street, so confirm stays blocked until a street is chosen again.
                    if (street!=null){
                        userDetailVo.street=street.regionCode;
                        userDetailVo.streetText=street.street;
                    }
                    // Names are joined with no separator. For example, province "A", city "B" and
                    // district "C" give the label "ABC", and any missing level is simply left out.
                    if (province!=null){
                        builder.append(province.province);
                    }
                    if (city!=null){
                        builder.append(city.city);
                    }
                    if (district!=null){
                        builder.append(district.district);
                    }

                    tv_address.setText(builder.toString());
                    if (street!=null){
                        tv_street.setText(street.street);
                    }else {
                        tv_street.setText("暂无街道数据");
                    }

                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_address);
        userDetailVo= (UserInfoVo) getIntent().getSerializableExtra("vo");
        // findView must run first, because setClick writes to the views it looks up and attaches
        // listeners to them.
        findView();
        setClick();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.address");
        // On Android 13 and later, RECEIVER_NOT_EXPORTED keeps other apps from reaching this
        // receiver. Older versions register it without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }



    void  setClick(){
        if (userDetailVo!=null){
            // City and district are looked up only when a province code is present. A code missing
            // from the cache gives null, which also disables the street picker below.
            if (!StringUtil.isEmpty(userDetailVo.province)){
                // Region codes are resolved through RegionCache. Levels missing from allMap
                // are skipped in the label below.
                province= RegionCache.getInstance().allMap.get(userDetailVo.province);
                city= RegionCache.getInstance().allMap.get(userDetailVo.city);
                district= RegionCache.getInstance().allMap.get(userDetailVo.district);
                tv_address.setText((province!=null?province.province:"")+(city!=null?city.city:"")+(district!=null?district.district:""));
                // When a street text is already stored, a BaseRegionVo is built from it so confirm
                // passes without choosing the street again.
                if (userDetailVo.streetText==null||userDetailVo.streetText.equals("")){
                    tv_street.setText("请选择街道");
                }else {
                    street=new BaseRegionVo();
                    street.street=userDetailVo.streetText;
                    street.regionCode=userDetailVo.street;
                    tv_street.setText(userDetailVo.streetText);
                }
            }
            // Prefills the detail field and puts the cursor at the end of the existing text.
            if (!StringUtil.isEmpty(userDetailVo.address)){
                et_detail.setText(userDetailVo.address);
                et_detail.requestFocus();
                et_detail.requestFocusFromTouch();
                et_detail.setSelection(userDetailVo.address.length());
            }
        }


        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before another screen takes over. The focus and
                // window-token checks avoid calling it when nothing holds focus.
                if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                    InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
                }
                Intent intent=new Intent(baseContext,MyInfoAddressChooseActivity.class);
                startActivity(intent);
            }
        });



        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A street list depends on a full province, city and district choice, so all three
                // must be set.
                if (province==null||city==null||district==null){
                    Toast.makeText(baseContext, "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent=new Intent(baseContext, MyInfoAddressStreetActivity.class);
                    intent.putExtra("type",1);
                    intent.putExtra("province",province);
                    intent.putExtra("city",city);
                    intent.putExtra("district",district);
                    // When the district has no regionCode, its parent code is used as the lookup
                    // key instead.
                    if (district.regionCode==null||district.regionCode.equals("")){
                        intent.putExtra("parentKey",district.parent);
                    }else {
                        intent.putExtra("parentKey",district.regionCode);
                    }
                    startActivity(intent);
                }

            }
        });
    }


    @Override
    public void findView() {
        findActionBar();

        actionBar.setTitle("居住地址");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                    InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
                }
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

        });

        actionBar.setRefreshTextView("确定", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
              // Checks run in order: province, then street, then non-empty detail text. The first
              // failure shows a toast and stops. City and district may still be null here and are
              // sent as empty strings.
              if (province==null){
                  Toast.makeText(baseContext, "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                  return;
              }
                if (street==null){

                    Toast.makeText(baseContext, "请选择街道", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtil.isEmpty(et_detail.getText().toString())){
                    Toast.makeText(baseContext, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                // setPackage limits delivery to receivers inside this app.
                Intent intent=new Intent("com.dallavan.mhealthp.zhuhai.info.setting.action");
                intent.setPackage(getPackageName());
                // Index 6 is the key the settings receiver gets with this address result.
                intent.putExtra("index", 6);
                intent.putExtra("detailadr", StringUtils.replaceBlank(et_detail.getText().toString()));
                intent.putExtra("provinceid",province.regionCode);
                if (city!=null){
                    intent.putExtra("cityid",city.regionCode);
                }else {
                    intent.putExtra("cityid","");
                }
                if (district!=null){
                    intent.putExtra("districtid",district.regionCode);
                    intent.putExtra("districtText",district.district);
                }else {
                    intent.putExtra("districtid","");
                }

                // The street id and text come from userDetailVo, which setClick or the receiver
                // filled, not from the street field itself.
                if (userDetailVo.street!=null){
                    intent.putExtra("streetid",userDetailVo.street);
                    intent.putExtra("streetText",userDetailVo.streetText);

                }else {
                    intent.putExtra("streetid","");

                }

                intent.putExtra("detailadr", StringUtils.replaceBlank(et_detail.getText().toString()));
                // The full text address from getAddress goes in "value", next to the separate ids.
                intent.putExtra("value", getAddress());
                intent.putExtra("streetList", (Serializable) streetVoList);
                sendBroadcast(intent);
                if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                    InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
                }
                // The keyboard is hidden before back(), while the current focus still belongs to
                // this screen.
                back();
            }

            @Override
            public int getDrawable() {
                return 0;
            }

        });
        // The views are looked up after the action bar is set up. The actions above only read them
        // when tapped, by which time these fields are assigned.
        layout1= (RelativeLayout) findViewById(R.id.layout1);
        layout2= (RelativeLayout) findViewById(R.id.layout2);
        tv_address= (TextView) findViewById(R.id.tv_address);
        tv_street= (TextView) findViewById(R.id.tv_street);
        et_detail= (EditText) findViewById(R.id.et_detail);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering makes a second onDestroy call skip
        // unregistering.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Builds the text address as province, city, district, street and detail joined with no
     * separators. For example, "A"+"B"+"C"+"D"+"No.1" gives "ABCDNo.1", and null levels are
     * skipped.
     */
    public String getAddress(){
        StringBuilder builder=new StringBuilder();
        if (province!=null){
            builder.append(province.province);
        }
        if (city!=null){
            builder.append(city.city);
        }
        if (district!=null){
            builder.append(district.district);
        }
        // Whether the street text is included depends on the stored street code, not on the street
        // field.
        if (userDetailVo.street!=null){
            builder.append(userDetailVo.streetText);
        }

        // The detail text is added as typed, unlike "detailadr", which is passed through
        // StringUtils.replaceBlank first.
        builder.append(et_detail.getText().toString());
        return  builder.toString();
    }
}

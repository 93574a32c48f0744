/*
 * Lets the user edit a residence address as province, city, district, street, community and a
 * free-text detail, starting from the UserInfoVo passed in the "vo" extra. Choices made on the
 * selection screens arrive through a broadcast with the com.dallavan.mhealthp.my.address action
 * and type 1, which the receiver copies into the region fields. The community comes back through
 * onActivityResult with request code 100. The confirm action checks each required level, then
 * broadcasts the codes, texts and a joined address string on the settings action with index 6, and
 * closes. findView must run before setClick, because setClick writes into the views that findView
 * looks up.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
 * 选择居住地址
 */
public class MyInfoAddarssActivity2 extends BaseActivity {

    /**
     * Rows that open, in order, the province/city/district chooser, the street picker and the
     * community picker.
     */
    RelativeLayout layout1, layout2, layout4;
    TextView tv_address, tv_street, tv_region;
    EditText et_detail;

    /**
     * Current choice at each level, where null means not chosen; the street and community pickers
     * are gated on these, and confirm reads them.
     */
    BaseRegionVo province, city, district, street, community;
    /**
     * Address record taken from the "vo" extra. The receiver writes the chosen street code and
     * name back into it, and confirm and getAddress read the street from it rather than from the
     * street field; the receiver, confirm and getAddress all dereference it.
     */
    UserInfoVo userDetailVo;
    /**
     * Street list that arrives with the region broadcast and is forwarded unchanged on confirm; it
     * stays empty until such a broadcast.
     */
    List<StreetVo> streetVoList = new ArrayList<StreetVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_address2);
        // May be null, in which case setClick leaves every label and the detail field as laid out.
        userDetailVo = (UserInfoVo) getIntent().getSerializableExtra("vo");

        findView();
        setClick();
        // Stays registered until onDestroy, so picks made on screens opened from here still reach
        // this instance while it is in the back stack.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.address");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    void setClick() {
        if (null != userDetailVo) {
            // Only a stored province triggers the prefill. City and district are then looked up by
            // their stored codes, and a miss leaves that level null, which blocks the street
            // picker until a new pick is made.
            if (!StringUtil.isEmpty(userDetailVo.province)) {

                // Levels missing from allMap are skipped in the label below.
                province = RegionCache.getInstance().allMap.get(userDetailVo.province);
                city = RegionCache.getInstance().allMap.get(userDetailVo.city);
                district = RegionCache.getInstance().allMap.get(userDetailVo.district);

                tv_address.setText((province != null ? province.province : "") + (city != null ? city.city : "") + (district != null ? district.district : ""));

                if (userDetailVo.streetText == null || userDetailVo.streetText.equals("")) {
                    tv_street.setText("请选择街道");
                } else {
                    // Street and community are rebuilt from the stored code and display text
                    // rather than looked up, so only regionCode and the name field are set on
                    // them.
                    street = new BaseRegionVo();
                    street.street = userDetailVo.streetText;
                    street.regionCode = userDetailVo.street;
                    tv_street.setText(userDetailVo.streetText);
                }

                if (userDetailVo.communityText == null || userDetailVo.communityText.equals("")) {
                    tv_region.setText("请选择社区");
                } else {
                    community = new BaseRegionVo();
                    community.regionCode = userDetailVo.community;
                    community.region = userDetailVo.communityText;
                    tv_region.setText(userDetailVo.communityText);
                }

            }

            // Prefills the detail text and puts the cursor at its end; for example, a 12-character
            // address gives selection 12.
            if (!StringUtil.isEmpty(userDetailVo.address)) {
                et_detail.setText(userDetailVo.address);
                et_detail.requestFocus();
                et_detail.requestFocusFromTouch();
                et_detail.setSelection(userDetailVo.address.length());
            }

        }

        // Hides the soft keyboard before opening the chooser. Its choice comes back only through
        // the broadcast receiver, not onActivityResult.
        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus()
                                    .getWindowToken(), 0);
                }
                Intent intent = new Intent(baseContext, MyInfoAddressChooseActivity.class);
                startActivity(intent);
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The street lookup needs all three upper levels, even though confirm only checks
                // the province.
                if (province == null || city == null || district == null) {
                    Toast.makeText(baseContext, "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(baseContext, MyInfoAddressStreetActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("province", province);
                    intent.putExtra("city", city);
                    intent.putExtra("district", district);
                    // The street list is keyed by the district code, falling back to the
                    // district's parent when that code is null or empty.
                    if (district.regionCode != null && !district.regionCode.equals("")) {
                        intent.putExtra("parentKey", district.regionCode);
                    } else {
                        intent.putExtra("parentKey", district.parent);
                    }
                    startActivity(intent);

                }
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The community list is keyed by the street code; 100 is the request code that
                // onActivityResult matches.
                if (street != null) {
                    Intent intent = new Intent(baseContext, MyInfoAddressRegionActivity.class);
                    intent.putExtra("parentKey", street.regionCode);
                    startActivityForResult(intent, 100);
                } else {
                    Toast.makeText(baseContext, "请选择街道", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, keeps the previous community. A result whose
        // "region" extra is null clears community but leaves the old label text showing.
        if (Activity.RESULT_OK == resultCode && requestCode == 100) {
            community = (BaseRegionVo) data.getSerializableExtra("region");
            if (community != null) {
                tv_region.setText(community.region);
            }
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("居住地址");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus()
                                    .getWindowToken(), 0);
                }
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        // Checks in the order province, street, community, detail text and reports only the first
        // gap. City and district are not required here and are sent as empty ids when null.
        actionBar.setRefreshTextView("确定", new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                if (province == null) {
                    Toast.makeText(baseContext, "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                } else if (street == null) {
                    Toast.makeText(baseContext, "请选择街道", Toast.LENGTH_SHORT).show();
                } else if (community == null) {
                    Toast.makeText(baseContext, "请选择社区", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(et_detail.getText().toString())) {
                    Toast.makeText(baseContext, "请输入详细地址", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent("com.dallavan.mhealthp.zhuhai.info.setting.action");
                    intent.putExtra("index", 6);
                    intent.putExtra("detailadr", StringUtils.replaceBlank(et_detail.getText().toString()));
                    intent.putExtra("provinceid", province.regionCode);
                    if (city != null) {
                        intent.putExtra("cityid", city.regionCode);
                    } else {
                        intent.putExtra("cityid", "");
                    }
                    if (district != null) {
                        intent.putExtra("districtid", district.regionCode);
                    } else {
                        intent.putExtra("districtid", "");
                    }

                    // The street id and text come from userDetailVo, which holds either the stored
                    // street or the one the receiver copied in. streetText is not put at all when
                    // the id is null.
                    if (userDetailVo.street != null) {
                        intent.putExtra("streetid", userDetailVo.street);
                        intent.putExtra("streetText", userDetailVo.streetText);
                    } else {
                        intent.putExtra("streetid", "");
                    }

                    if (community != null) {
                        intent.putExtra("communityId", community.regionCode);
                        intent.putExtra("communityText", community.region);
                    }


                    intent.putExtra("detailadr", StringUtils.replaceBlank(et_detail.getText().toString()));
                    // "value" carries the joined display address built by getAddress from the
                    // current fields.
                    intent.putExtra("value", getAddress());
                    intent.putExtra("streetList", (Serializable) streetVoList);
                    // setPackage limits delivery to receivers inside this app.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);

                    //收起软键盘
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null
                            && getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(
                                getCurrentFocus()
                                        .getWindowToken(), 0);
                    }

                    back();
                }
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        // Looked up only after the action bar is set up; setClick relies on all of these being
        // assigned.
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_street = (TextView) findViewById(R.id.tv_street);
        tv_region = (TextView) findViewById(R.id.tv_region);
        et_detail = (EditText) findViewById(R.id.et_detail);
    }

    /**
     * Acts only on type 1 picks. It clears the community, since communities are listed under a
     * street, then replaces all four levels and the street list with the extras, where an absent
     * extra becomes null, and redraws the labels. Example: a broadcast carrying only province and
     * city shows their two names joined, sets district and street to null and shows 暂无街道数据.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.address".equals(intent.getAction())
                    && intent.getIntExtra("type", 0) == 1) {
                community = null;
                tv_region.setText("请选择社区");
                StringBuilder address = new StringBuilder("");
                province = (BaseRegionVo) intent.getSerializableExtra("province");
                city = (BaseRegionVo) intent.getSerializableExtra("city");
                district = (BaseRegionVo) intent.getSerializableExtra("district");
                street = (BaseRegionVo) intent.getSerializableExtra("street");
                streetVoList = (List<StreetVo>) intent.getSerializableExtra("streetList");

                // The street is copied into userDetailVo because confirm and getAddress read it
                // from there. A null street leaves the previously stored street code and text in
                // place.
                if (street != null) {
                    userDetailVo.street = street.regionCode;
                    userDetailVo.streetText = street.street;
                }

                if (province != null) {
                    address.append(province.province);
                }
                if (city != null) {
                    address.append(city.city);
                }
                if (district != null) {
                    address.append(district.district);
                }

                tv_address.setText(address.toString());

                if (street == null) {
                    tv_street.setText("暂无街道数据");
                } else {
                    tv_street.setText(street.street);
                }

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after unregistering, so a repeated onDestroy does not unregister twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Joins, skipping null levels, the province, city, district and community names, then the
     * stored street text when a street id exists, then the raw detail text. For example, with no
     * city or district it gives province + community + street + detail. Unlike the detailadr
     * extra, the detail text here is not passed through replaceBlank.
     */
    public String getAddress() {
        StringBuilder address = new StringBuilder("");
        if (province != null) {
            address.append(province.province);
        }
        if (city != null) {
            address.append(city.city);
        }
        if (district != null) {
            address.append(district.district);
        }
        if (community != null) {
            address.append(community.region);
        }

        if (userDetailVo.street != null) {
            address.append(userDetailVo.streetText);
        }

        address.append(et_detail.getText().toString());
        return address.toString();
    }

}

/*
 * Shows a hospital's name and address and, on the "go" button, asks the system to open the
 * location in an installed map app. geoUri builds a geo: URI from the hospital's coordinates, or
 * from its name and address when coordinates are missing. If no app can handle the URI, a toast is
 * shown instead.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.model.app.map.HospitalDetailVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

/**
 * 医院位置：名称、地址；“去这里”把医院的经纬度（没有时用地址）交给手机上的地图应用。
 */
public class HospitalMapActivity extends BaseActivity {
    private HospitalDetailVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_map);
        vo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医院地址");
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
        ((TextView) findViewById(R.id.tv_hospital_name)).setText(vo.fullName);
        ((TextView) findViewById(R.id.tv_address)).setText(vo.address);
        findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An ACTION_VIEW intent with a geo: URI goes to whichever app registers for
                    // it; when none does, ActivityNotFoundException is thrown and caught below.
                    startActivity(new Intent(Intent.ACTION_VIEW, geoUri(vo)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(baseContext, "未找到地图应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** geo:纬度,经度?q=地址；没有经纬度时为 geo:0,0?q=名称 地址 */
    static Uri geoUri(HospitalDetailVo vo) {
        // A null name or address becomes an empty string so the concatenations below never produce
        // the text "null".
        String name = vo.fullName == null ? "" : vo.fullName;
        String address = vo.address == null ? "" : vo.address;
        // Both coordinates must be non-empty; with only one, the text-search form is used.
        // Example: latitude "22.2", longitude "113.5" and address "1 Main Rd" give
        // geo:22.2,113.5?q=1%20Main%20Rd, and an empty address makes the name the query.
        if (!StringUtils.isEmpty(vo.latitude) && !StringUtils.isEmpty(vo.longitude)) {
            return Uri.parse("geo:" + vo.latitude + "," + vo.longitude + "?q=" + Uri.encode(address.length() > 0 ? address : name));
        }
        // Example: name "City Hospital" with address "" gives "City Hospital " trimmed, so
        // geo:0,0?q=City%20Hospital; the 0,0 form asks the map app to locate the place by the
        // query text.
        return Uri.parse("geo:0,0?q=" + Uri.encode((name + " " + address).trim()));
    }
}

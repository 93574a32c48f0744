/*
 * Walks the user through province, city and district lists from RegionCache in a single ListView,
 * with step recording which level is shown. Picking a district opens MyInfoAddressStreetActivity
 * with the three choices. A city with no districts instead broadcasts the province and city as a
 * type 1 address pick and closes. The back button moves the list up one level before leaving. Any
 * broadcast with the address action closes this screen, so a pick completed further along also
 * dismisses it.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.MyInfoAddressProvinceAdapter;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;

import java.util.List;

//居住地址选择
public class MyInfoAddressChooseActivity extends BaseActivity {
    /**
     * 1 lists provinces, 2 cities and 3 districts. An item click moves it from 1 to 2 or from 2 to
     * 3, and back lowers it by one.
     */
    int step = 1;//当前步骤

    ListView listView;
    ProgressBar emptyProgress;

    /**
     * One adapter serves every level; each step hands it the list for that level.
     */
    MyInfoAddressProvinceAdapter adapter;

    //记录选择的省、市、区、街道
    BaseRegionVo province, city, district, street;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);

        findView();
        setClick();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.address");
        // Stays registered until onDestroy, so a broadcast sent from the street screen reaches
        // this instance.
        registerReceiver(receiver,intentFilter);
    }

    void setClick(){
        adapter = new MyInfoAddressProvinceAdapter(this);
        adapter.addData(RegionCache.getInstance().provinceList);
        listView.setAdapter(adapter);
    }


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("省选择");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                // Each case restores the list and title of the level above; at step 1 the screen
                // closes instead.
                switch (step){
                    case 1:
                        back();
                        break;
                    case 2://返回列出省
                        adapter.addData(RegionCache.getInstance().provinceList);

                        actionBar.setTitle("省选择");
                        step--;
                        break;
                    case 3://返回列出之前选择的省 辖下的市
                        // Cities are looked up again under the remembered province code.
                        adapter.addData(RegionCache.getInstance().citysMap.get(province.regionCode));

                        actionBar.setTitle(province.province);
                        step--;
                        break;
                    case 4://返回上一级
                        adapter.addData(RegionCache.getInstance().citysMap.get(city.regionCode));

                        actionBar.setTitle(city.city);
                        step--;
                        break;
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (step) {
                    case 1://点击列表中的省
                        province = adapter.getItem(position);

                        actionBar.setTitle(province.province);
                        // citysMap is keyed by province code, so this shows the cities of the
                        // clicked province.
                        adapter.addData(RegionCache.getInstance().citysMap.get(province.regionCode));
                        step++;
                        break;
                    case 2://点击列表中的市
                        city = adapter.getItem(position);

                        // A missing or empty district list ends the walk at this point. For
                        // example, a city with no districtsMap entry sends only province and city,
                        // so the address screen gets null district and street.
                        List<BaseRegionVo> listData = RegionCache.getInstance().districtsMap.get(city.regionCode);
                        if (listData == null || listData.isEmpty()) {
                            Toast.makeText(baseContext, "暂无可选区域或者街道", Toast.LENGTH_SHORT).show();

                            //提前把选的地址赋值给 广播
                            Intent intent = new Intent("com.dallavan.mhealthp.my.address");
                            intent.putExtra("type", 1);
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            // setPackage keeps delivery inside this app, and this activity's own
                            // receiver also gets the broadcast.
                            intent.setPackage(getPackageName());

                            sendBroadcast(intent);

                            back();
                        } else {
                            actionBar.setTitle(province.province + city.city);

                            adapter.addData(listData);
                            step++;
                        }
                        break;
                    case 3://点击列表中的区(县)
                        district = adapter.getItem(position);

                        Intent intent = new Intent(baseContext, MyInfoAddressStreetActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        intent.putExtra("district", district);
                        // Same parentKey rule as the address screen: the district code, or the
                        // district's parent when that code is null or empty.
                        if (district.regionCode != null && !district.regionCode.equals("")) {
                            intent.putExtra("parentKey", district.regionCode);
                        } else {
                            intent.putExtra("parentKey", district.parent);
                        }
                        // step stays 3, so returning here still shows the districts.
                        startActivity(intent);
                        break;
                }

            }
        });
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent){
            // Closes on any broadcast with this action, whatever its type extra.
            if(intent.getAction().equals("com.dallavan.mhealthp.my.address")) {
                back();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);

        }
    }
}

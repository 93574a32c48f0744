/*
 * Lists streets fetched for a parent key and reports the tapped one, with the province, city and
 * district it was opened with, through a broadcast rather than an activity result. onCreate binds
 * views, reads the three region objects and parentKey from the intent, then attaches the adapter
 * and starts a worker-thread fetch. The fetch answers the main-thread handler with message 1 for
 * data or 2 for none. Both a tap and the no-data case end in setBack, which broadcasts and goes
 * back, so the receiver also hears from this screen when the fetch yields nothing.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.MyInfoAddressStreetAdapter;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.StreetVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyInfoAddressStreetActivity extends BaseActivity {
    BaseRegionVo street,province,city,district;
    ListView listView;
    MyInfoAddressStreetAdapter adapter;
    List<StreetVo> streetVoList = new ArrayList<StreetVo>();
    String parentKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        findView();
        initData();
        setClick();
    }
    public void setClick(){
        adapter = new MyInfoAddressStreetAdapter(this);
        listView.setAdapter(adapter);
        getStreet();
    }
    public void initData(){
        Intent intent = getIntent();
        // These three are only carried through; setBack copies them unchanged into the broadcast.
        province = (BaseRegionVo) intent.getSerializableExtra("province");
        city = (BaseRegionVo) intent.getSerializableExtra("city");
        district = (BaseRegionVo) intent.getSerializableExtra("district");
        parentKey = getIntent().getStringExtra("parentKey");
    }
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择街道");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View v) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                street = new BaseRegionVo();
                // The entry's text goes into street and its key into regionCode; street stays null
                // until a row is tapped.
                street.street = streetVoList.get(position).text;
                street.regionCode = streetVoList.get(position).key;
                setBack();
            }
        });
    }
    public void getStreet(){
        showLoadingDialog();
        new Thread(){
            @Override
            public void run() {
                try{
                    // Requests the dictionary with sliceType=4 for the given parent; parentKey is
                    // concatenated unencoded.
                    String result = HttpApi.get("hcn.base.dictionary.region.dic?parentKey="+parentKey+"&sliceType=4","","").responseJson;
                    if(result == null || result.equals("")){
                        hander.sendEmptyMessage(2);
                        return;
                    }
                    JSONObject obj = new JSONObject(result);
                    streetVoList = JSON.parseArray(obj.getString("items"),StreetVo.class);
                    if(streetVoList == null || streetVoList.size()<=0){
                        hander.sendEmptyMessage(2);
                        return;
                    }
                    hander.sendEmptyMessage(1);
                }catch (Exception e){
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Broadcasts action com.dallavan.mhealthp.my.address with type 1, then goes back. When reached
     * from message 2, street is still null and streetList is whatever the failed fetch left: the
     * initial empty list or null.
     */
    public void setBack(){
        Intent intent = new Intent("com.dallavan.mhealthp.my.address");
        intent.putExtra("type", 1);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        intent.putExtra("street", street);
        // The cast throws ClassCastException at runtime unless the list's actual class implements
        // Serializable, as the initial ArrayList does.
        intent.putExtra("streetList", (Serializable)streetVoList);
        sendBroadcast(intent);
        back();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there; it closes the
     * loading dialog before either outcome.
     */
    private android.os.Handler hander = new android.os.Handler() {
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            switch (msg.what) {
                case 1:
                    adapter.addData(streetVoList);
                    break;
                case 2:
                    Toast.makeText(baseContext, "暂无街道数据", Toast.LENGTH_SHORT).show();
                    // Unlike a tap, this path broadcasts with no street chosen, so the receiver
                    // gets a null "street" extra.
                    setBack();
                    break;
            }
        }
    };
}

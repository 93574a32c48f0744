/*
 * Lists child regions fetched for a parent key and returns the tapped one to the caller as an
 * activity result. onCreate binds the views, reads parentKey from the launching intent, then
 * attaches the adapter and starts the fetch. initData must therefore run before setClick, or the
 * request goes out without a key. The fetch runs on a worker thread and reports to the main-thread
 * handler with message 1 when items arrived, or 2 when the response was empty, unparsable or had
 * no items.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyInfoAddressRegionActivity extends BaseActivity {
    BaseRegionVo region,street,province,city,district;
    ListView listView;
    MyInfoAddressStreetAdapter adapter;
    /**
     * Starts empty and is replaced by the parsed list on the worker thread. The handler hands it
     * to the adapter, and the click listener indexes it by position, so rows must appear in this
     * list's order.
     */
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
        parentKey = getIntent().getStringExtra("parentKey");
    }
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择社区");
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
                region = new BaseRegionVo();
                // The entry's text becomes region and its key becomes regionCode; the caller reads
                // both from the "region" extra.
                region.region = streetVoList.get(position).text;
                region.regionCode = streetVoList.get(position).key;
                Intent intent = new Intent();
                intent.putExtra("region",region);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }
    public void getStreet(){
        showLoadingDialog();
        new Thread(){
            @Override
            public void run() {
                try{
                    // parentKey is put into the query unencoded, and string concatenation turns a
                    // null key into the text "null".
                    String result = HttpApi.get("hcn.base.dictionary.region.dic?parentKey="+parentKey+"&sliceType=5","","").responseJson;
                    if(result == null || result.equals("")){
                        hander.sendEmptyMessage(2);
                        return;
                    }
                    // The body must be a JSON object with an "items" array; malformed JSON or a
                    // missing key throws and lands in the catch, which also sends message 2.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch the
     * adapter; the loading dialog is closed on both outcomes.
     */
    private android.os.Handler hander = new android.os.Handler() {
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            switch (msg.what) {
                case 1:
                    adapter.addData(streetVoList);
                    break;
                case 2:
                    // Finishing without setResult hands the caller RESULT_CANCELED, so no region
                    // comes back when the list is empty.
                    Toast.makeText(baseContext, "暂无社区数据", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };
}

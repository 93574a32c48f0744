/*
 * Lets the user pick an organization by area and then go on to choose a doctor in it. The
 * launching intent supplies a street list, the current district and street, and the area id used
 * for the first organization load, which a GetHosTask runs in the background. A dropdown popup
 * under the toolbar holds two lists: districts from the region cache and streets for the chosen
 * district. Picking a district fetches its streets on a plain thread and hands them back through a
 * main-thread Handler. Picking a street reloads organizations for that street's key, and tapping
 * an organization broadcasts it and opens the doctor chooser.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.aaa.activity.model.OrganizationVo;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.ChooseSignHosAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.api.HttpApi2;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.StreetVo;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseSignHosActivity extends BaseActivity {
    ChooseSignHosAdapter chooseSignHosAdapter;
    ListView listview;
    /**
     * Replaced on each successful load and handed to the list adapter, so row positions from item
     * clicks index straight into it.
     */
    List<OrganizationVo> listOrg = new ArrayList<>();
    String address;
    String addressId;
    private List<BaseRegionVo> districtList;
    /**
     * Region code of the selected district; Fadapter compares every row's regionCode against it to
     * highlight the selected row, so it must be non-null whenever the district list is drawn.
     */
    private String district;
    private String districtText;
    /**
     * Street column data for the popup; getStreet replaces it on a worker thread, the handler
     * pushes it to sadapter, and street clicks index into it.
     */
    List<StreetVo> listAddress = new ArrayList<>();
    private SimpleToolbar simple_toolbar;
    LayoutInflater inflater;
    PopupWindow popupWindow;
    private Sadapter sadapter;
    private Fadapter fadapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getHosTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_choose_sign_hos);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listOrg = new ArrayList<>();
        Intent intent = getIntent();
        // The intent must carry extras: Key1 is the street list, Key2 the street name for the
        // title, Key3 the area id for the first load, plus the district code and text.
        listAddress = (List<StreetVo>) intent.getExtras().getSerializable("Key1");
        address = intent.getExtras().getString("Key2");
        addressId = intent.getExtras().getString("Key3");
        districtText = intent.getExtras().getString("districtText");
        district = intent.getExtras().getString("district");
        // The popup is built first, but findView must run before setClick, because setClick uses
        // simple_toolbar and listview, which findView assigns.
        initPopupWindow();
        findView();
        setClick();
        getHosTask = new GetHosTask();
        getHosTask.execute(addressId);
    }

    private void initPopupWindow() {
        View view = inflater.inflate(R.layout.popupwindow_address, null);
        // Districts are read from the region cache under a fixed parent region code; if the cache
        // has no entry for it, districtList is null.
        districtList = RegionCache.getInstance().districtsMap.get("440400000000");
        fadapter = new Fadapter(baseContext, R.layout.item_pop_address);
        ListView lv_f = (ListView) view.findViewById(R.id.listview1);
        lv_f.setAdapter(fadapter);
        fadapter.setmList(districtList);
        lv_f.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // notifyDataSetChanged only schedules a redraw, so rows are rebound after district
                // is updated below and the new row gets the highlight.
                fadapter.notifyDataSetChanged();
                district = districtList.get(position).regionCode;
                districtText = districtList.get(position).district;
                // Until the fetched streets arrive, the street column keeps showing the previous
                // district's streets.
                getStreet(district);
            }
        });
        ListView street_lv = (ListView) view.findViewById(R.id.listview);
        sadapter = new Sadapter(baseContext, R.layout.item_pop_address);
        street_lv.setAdapter(sadapter);
        sadapter.setmList(listAddress);
        street_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                simple_toolbar.setMainRightTitleDrawable(R.drawable.arrow_common_open);
                // The title becomes district text plus street name, and the street's key is passed
                // as the area id for the new organization query.
                simple_toolbar.setMainTitle(districtText + " " + listAddress.get(position).text);
                popupWindow.dismiss();
                getHosTask = new GetHosTask();
                getHosTask.execute(listAddress.get(position).key);
            }
        });
        // A click on the popup's root view, outside both lists, closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Calls the region dictionary with the district code as parentKey and parses the response's
     * "items" array into StreetVo. It posts 1 when streets were found and 2 otherwise, but the
     * handler treats both alike. After a failed request or exception before parsing, the old list
     * is shown again. After a parse that gave an empty or null list, that list is shown.
     */
    private void getStreet(final String key) {
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + key + "&sliceType=4", "", "").responseJson;
                    if (result != null && !result.equals("")) {
                        JSONObject json = new JSONObject(result);
                        // Assigned on the worker thread and read on the main thread by the
                        // handler, which runs only after this message is sent.
                        listAddress = JSON.parseArray(json.getString("items"), StreetVo.class);
                        if (listAddress != null && listAddress.size() > 0) {
                            hander.sendEmptyMessage(1);
                        } else {
                            hander.sendEmptyMessage(2);
                        }
                    } else {
                        hander.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the main thread and may touch the adapter.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            sadapter.setmList(listAddress);
        }
    };

    private void setClick() {
        simple_toolbar.setMainTitle(districtText + " " + address);
        simple_toolbar.setMainRightTitleDrawable(R.drawable.arrow_common_open);
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens doctor search with the boolean extra key1 set to true.
                Intent intent = new Intent(baseContext, SearchDoctorActivity.class);
                intent.putExtra("key1", true);
                startActivity(intent);
            }
        });
        simple_toolbar.setMainTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindow();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen organization is both broadcast under this action and passed as Key1
                // to ChooseSignDocActivity.
                Intent intent = new Intent();
                intent.setAction("com.dallavan.mhealthp.sign.chooseorg");
                intent.putExtra("org", listOrg.get(position));
                sendBroadcast(intent);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Key1", listOrg.get(position));
                IntentHelper.openClass(mContext, ChooseSignDocActivity.class, bundle);
            }
        });
    }

    /**
     * Toggles the dropdown, and the arrow drawable follows its open or closed state.
     */
    private void showPopuWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            simple_toolbar.setMainRightTitleDrawable(R.drawable.arrow_common_open);
        } else {
            popupWindow.showAsDropDown(simple_toolbar);
            simple_toolbar.setMainRightTitleDrawable(R.drawable.arrow_common_close);
        }
    }

    @Override
    public void findView() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        listview = (ListView) findViewById(R.id.listview);
        // Starts with no data; GetHosTask fills it when the first load finishes.
        chooseSignHosAdapter = new ChooseSignHosAdapter(this, null);
        listview.setAdapter(chooseSignHosAdapter);
    }
    /**
     * Holds only the latest task; onDestroy cancels this one.
     */
    GetHosTask getHosTask;
    private class GetHosTask
            extends AsyncTask<String, Void, ResultModel<List<OrganizationVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<OrganizationVo>> doInBackground(String... params) {
            List<Object> params2 = new ArrayList<>();
            Map<String, java.lang.String> params1 = new HashMap<>();
            params1.put("areaId", params[0]);
            params2.add(params1);
            return HttpApi2.parserArray(OrganizationVo.class, "*.jsonRequest", "pcn.searchOrgDeptTeamService",
                    "queryOrgsByAreaId", params2);
        }

        @Override
        protected void onPostExecute(ResultModel<List<OrganizationVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
          if(result.statue==1){
              if (result.list != null) {
                  listOrg = result.list;
                  chooseSignHosAdapter.setData(listOrg);
                  if (listOrg.size() == 0) {
                      showToast("暂无数据");
                  }
              }

          }else{
              result.showToast(baseContext);
          }
        }
    }

    /**
     * Draws district rows; the row whose regionCode equals district gets a white background and
     * theme-colored text, and the others get the medicine_bg background with dark text.
     */
    class Fadapter extends CommonAdapter<BaseRegionVo> {

        public Fadapter(Context context, int collayoutId) {
            super(context, collayoutId);
        }

        @Override
        protected void convert(final ViewHolder holder, BaseRegionVo item, int position) {
            final TextView text = (TextView) holder.getView(R.id.tv_text);
            text.setText(item.district);
            LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
            if (district.equals(item.regionCode)) {
                ll_item.setBackgroundColor(getResources().getColor(R.color.white));
                text.setTextColor(getResources().getColor(R.color.themeColor));
            } else {
                text.setTextColor(getResources().getColor(R.color.black_text_3));
                ll_item.setBackgroundColor(getResources().getColor(R.color.medicine_bg));
            }
        }
    }

    /**
     * Draws street rows with the name vertically centered and no selection highlight.
     */
    class Sadapter extends CommonAdapter<StreetVo> {
        public Sadapter(Context context, int collayoutId) {
            super(context, collayoutId);
        }

        @Override
        protected void convert(final ViewHolder holder, StreetVo item, int position) {
            final TextView text = (TextView) holder.getView(R.id.tv_text);
            text.setText(item.text);
            LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
            ll_item.setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}

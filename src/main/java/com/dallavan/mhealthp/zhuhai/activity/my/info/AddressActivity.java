/*
 * Lets the user pick a province, city and optional district from a three-level picker fed by
 * RegionCache and type a detail address, then returns both to the screen that launched it. Any
 * existing values arrive as the intent extras "shengshiqu" and "address" and prefill the fields.
 * The confirm action checks both fields, writes them back under the same keys into the launching
 * intent and sets RESULT_OK. The picker is built once during view setup and shown when layout1 is
 * tapped. Its selection listener both updates the region text and stores the chosen region
 * objects, which getAddress joins.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.cache.RegionCache;
import com.dallavan.mhealthp.zhuhai.model.region.BaseRegionVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

public class AddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once in setShengshiqu and reused for every tap on layout1.
     */
    private OptionsPickerView pvOptions;
    TextView tv_address, tv_street;
    EditText et_detail;
    RelativeLayout layout1, layout2;

    private String shengshiqu, address;
    /**
     * Assigned by the picker's selection listener; district is only assigned when the chosen city
     * has a non-empty district list.
     */
    BaseRegionVo province, city, district, street;

    /**
     * findView must run before initData, because initData writes the intent values into views that
     * findView looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        findView();
        initData();
    }

    public void findView() {
        findActionBar();
        actionBar.setTitle("选择地址");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // getCurrentFocus can return null, so the keyboard is hidden only when a focused
                // view is attached to a window.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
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
                // The region is checked before the detail text; the first empty field shows a
                // toast and returns with no result set, so the screen stays open.
                if (StringUtils.isEmpty(tv_address.getText().toString())) {
                    Toast.makeText(baseContext, "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(et_detail.getText().toString())) {
                    Toast.makeText(baseContext, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The launching intent is reused as the result, so putExtra replaces the incoming
                // "shengshiqu" and "address" values and any other extras travel back unchanged.
                Intent data = getIntent();
                data.putExtra("shengshiqu", tv_address.getText().toString().trim());
                data.putExtra("address", et_detail.getText().toString().trim());
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                setResult(RESULT_OK, data);
                back();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout1.setOnClickListener(this);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_street = (TextView) findViewById(R.id.tv_street);
        et_detail = (EditText) findViewById(R.id.et_detail);
        // The picker is built only after tv_address is found, since its listener writes into that
        // view.
        setShengshiqu();
    }

    /**
     * Extras that are null or empty leave the corresponding view as laid out.
     */
    private void initData() {
        Intent data = getIntent();
        shengshiqu = data.getStringExtra("shengshiqu");
        address = data.getStringExtra("address");
        if (!StringUtils.isEmpty(shengshiqu))
            tv_address.setText(shengshiqu);
        if (!StringUtils.isEmpty(address))
            et_detail.setText(address);
    }

    private void setShengshiqu() {
        pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = RegionCache.getInstance().provinceList.get(options1);
                String tx_province = province.getPickerViewText();
                // The three indices walk parallel lists: options1 picks from provinceList,
                // options2 from options2Items[options1], options3 from
                // options3Items[options1][options2]; for example, 0, 2, 1 gives the second
                // district of the third city of the first province.
                city = RegionCache.getInstance().options2Items.get(options1).get(options2);
                String tx_city = city.getPickerViewText();
                String tx_district = "";
                // When a city has no districts, options3 is not used and the text is province plus
                // city only.
                if (RegionCache.getInstance().options3Items.get(options1).get(options2).size() > 0) {
                    district = RegionCache.getInstance().options3Items.get(options1).get(options2).get(options3);
                    tx_district = district.getPickerViewText();
                }
                // The names are joined with no separator, so the displayed text is one continuous
                // string.
                tv_address.setText(tx_province + tx_city + tx_district);
            }
        }).setTitleText("选择省市区")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.black_text_3))
                .build();
        // The listener indexes these same three lists, so they must keep the same shape between
        // setPicker and a selection.
        pvOptions.setPicker(RegionCache.getInstance().provinceList, RegionCache.getInstance().options2Items, RegionCache.getInstance().options3Items);
    }

    /**
     * Builds the text from the region objects' own fields rather than from the displayed text;
     * each level that is still null is skipped, so with no selection the result is an empty
     * string.
     */
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        if (province != null)
            sb.append(province.province);
        if (city != null)
            sb.append(city.city);
        if (district != null)
            sb.append(district.district);
        return sb.toString();
    }


    @Override
    public void onClick(View view) {
        // Only layout1 has this activity as its click listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.layout1:
                pvOptions.show();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows the customer centre's contact settings, taken from the module settings stored on the
 * device, and lets the user dial the phone number among them. onCreate filters the stored list
 * once through contactRows, after findView has built the adapter. Only the row whose code equals
 * PHONE_CODE and has a non-empty value responds to a tap, and it dials only after a confirm
 * dialog. Every other row is display only.
 */
package com.dallavan.mhealthp.zhuhai.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.my.CallCenterAdapter;
import com.dallavan.mhealthp.zhuhai.model.ModulePermissionVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫中心: the customer centre's contact rows of the stored module settings (those whose code
 * starts with "customerCenter", e.g. customerCenterTelephone), name and value a row. Tapping the
 * phone row offers to dial it. Without such rows the screen says so (tv_empty).
 */
public class CallCenterActivity extends BaseActivity {
    /**
     * The exact code of the only row that can be dialled. Other rows whose code starts with
     * "customerCenter" are only shown.
     */
    static final String PHONE_CODE = "customerCenterTelephone";
    private ListView listView;
    private CallCenterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_center);
        findView();
        // findView must run first, because the adapter is created there.
        adapter.setmList(contactRows(LocalDataUtil.getInstance().getModulePermissionVoList()));
    }

    /** The rows of the customer centre among the module settings (none for a null list). */
    static List<ModulePermissionVo> contactRows(List<ModulePermissionVo> settings) {
        List<ModulePermissionVo> rows = new ArrayList<ModulePermissionVo>();
        if (settings != null) {
            for (ModulePermissionVo vo : settings) {
                // A case-sensitive prefix match, so "customerCenterTelephone" and any other code
                // starting with "customerCenter" pass. A null code is skipped instead of causing
                // an exception.
                if (vo.getParamCode() != null && vo.getParamCode().startsWith("customerCenter")) {
                    rows.add(vo);
                }
            }
        }
        return rows;
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("呼叫中心");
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
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CallCenterAdapter(baseContext, R.layout.item_call_center);
        listView.setAdapter(adapter);
        // The ListView shows tv_empty by itself whenever the adapter holds no rows.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModulePermissionVo vo = adapter.getItem(position);
                // equals is called on the constant, so a row with a null code simply fails the
                // test.
                if (PHONE_CODE.equals(vo.getParamCode()) && !StringUtils.isEmpty(vo.getParamValue())) {
                    final String tel = vo.getParamValue();
                    showDialog(null, "确定拨打" + tel + "?", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // ACTION_DIAL opens the dialler with the number filled in but does not
                            // place the call.
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                        }
                    }, null);
                }
            }
        });
    }
}

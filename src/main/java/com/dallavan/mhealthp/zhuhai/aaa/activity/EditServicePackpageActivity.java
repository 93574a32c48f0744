/*
 * Shows the service packages passed in under "selectList" and lets the user remove entries before
 * confirming. Tapping a row opens ServiceDetailActivity for that package. The adapter's delete
 * callback removes the row and rebuilds the count on the confirm button. Pressing 确定 broadcasts
 * the list as the "servicelist" extra on the chooseservice action and then closes the screen, so
 * the edited selection reaches whichever screen listens for that action.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.service.EditServicePackpageAdatper;
import com.dallavan.mhealthp.zhuhai.model.ServicePackageBean;
import com.dallavan.mhealthp.zhuhai.view.MyActionbar;

import java.io.Serializable;
import java.util.List;

/**
 * 已选择服务包
 */

public class EditServicePackpageActivity extends BaseActivity {
    private MyActionbar myActionbar;
    private ListView listView;
    private EditServicePackpageAdatper editServicePackpageAdatper;
    /**
     * The selection received from the launching screen; it is handed to the adapter and also sent
     * back in the confirm broadcast.
     */
    private List<ServicePackageBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_service_package);
        findView();
    }

    @Override
    public void findView() {
        myActionbar = (MyActionbar) findViewById(R.id.actionbar);
        myActionbar.setBackGround(getResources().getColor(getActionBarBg()));
        myActionbar.setTitle("已选择服务包");
        myActionbar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The result goes back by broadcast rather than setResult, so any receiver registered for
        // this action gets the list; the Serializable cast holds because the list was read with
        // getSerializableExtra.
        myActionbar.setRefreshTextView("确定", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent("com.dallavan.mhelthp.sign.chooseservice");
                intent.putExtra("servicelist", (Serializable) list);
                sendBroadcast(intent);
                back();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, ServiceDetailActivity.class);
                intent.putExtra("service", (ServicePackageBean) editServicePackpageAdatper.getItem(position));
                // The package object is passed whole as the "service" extra, with "isSigned" set
                // to false.
                intent.putExtra("isSigned", false);
                startActivity(intent);
            }
        });
        editServicePackpageAdatper = new EditServicePackpageAdatper(baseContext, R.layout.item_edit_seclect_service_package);
        // The caller must supply a "selectList" extra, because the next line calls size() on it
        // straight away.
        list = (List<ServicePackageBean>) getIntent().getSerializableExtra("selectList");
        // The button label carries the count; for example, three selected packages show 确定(3).
        myActionbar.setRefreshTextView("确定("+list.size()+")");
        listView.setAdapter(editServicePackpageAdatper);
        editServicePackpageAdatper.setmList(list);
        editServicePackpageAdatper.setOnClickItemListener(new CommonAdapter.OnClickItemListener() {
            @Override
            public void onClick(int position) {
                editServicePackpageAdatper.removeItem(position);
                // The label is rebuilt from list.size() after the adapter has handled the removal.
                myActionbar.setRefreshTextView("确定("+list.size()+")");
            }
        });
    }
}

/*
 * Lists a hospital's areas taken from the intent and, on a tap, records the chosen area's code on
 * the passed HosVo before handing that HosVo on. onCreate reads the extras, findView creates the
 * adapter, and only then is the list given to it.
 */
package com.dallavan.mhealthp.zhuhai.activity.app.appoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.app.appoint.area.DeptInHosActivity;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.adapter.appoint.ChooseHosAreaAdapter;
import com.dallavan.mhealthp.zhuhai.model.HosVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.HosAreaVo;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.view.SimpleToolbar;

import java.util.List;

/**
 * 选择院区：医院有多个院区时先选院区（"hosAreaVoList"），再进入该院区的科室列表；"hosVo" 是所选医院，
 * "mpiId" 是就诊人（网页挂号时带上）。
 */
public class ChooseHosAreaActivity extends BaseActivity {
    private HosVo hosVo;
    private String mpiId;
    private ChooseHosAreaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_simple_list);
        hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
        mpiId = getIntent().getStringExtra("mpiId");
        findView();
        // Must follow findView, which creates the adapter; the cast is unchecked, so the extra
        // must be a serializable List of HosAreaVo.
        adapter.setmList((List<HosAreaVo>) getIntent().getSerializableExtra("hosAreaVoList"));
    }

    @Override
    public void findView() {
        SimpleToolbar simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("选择院区");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Without a hospital, the header text is left unset.
        if (hosVo != null) {
            ((TextView) findViewById(R.id.tv_head)).setText(hosVo.fullName);
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ChooseHosAreaAdapter(baseContext, R.layout.item_choose_hos_area);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseArea(adapter.getItem(position));
            }
        });
    }

    /** 记下院区编码后同只有一个院区时一样继续：这两家医院走网页挂号，其他医院进科室列表。 */
    private void chooseArea(HosAreaVo area) {
        // Written onto the same HosVo that both branches use, so the web address and the
        // DeptInHosActivity extra both carry the chosen area code.
        hosVo.hospitalAreaCode = area.getHospitalAreaCode();
        if ("ebdf966f-4a9c-4992-a264-9b8c79ce0df1".equals(hosVo.orgId) || "edf8cd6e-2b15-43b6-a881-ed39b4bfaba6".equals(hosVo.orgId)) {
            // The query string is built by plain concatenation of the hospital's fields, the
            // current access token and the area code, in the order shown.
            String url = "https://portal.example/wechat/wx_hcn-v2.html#/depart-select?orgid=" + hosVo.orgId + "&token="
                    + LocalDataUtil.getInstance().getAccessToken() + "&fullName=" + hosVo.fullName + "&address="
                    + hosVo.address + "&level=" + hosVo.level + "&avatarField=" + hosVo.avatarField
                    + "&hospitalAreaCode=" + hosVo.hospitalAreaCode;
            // The patient id is appended only when one was passed in.
            if (mpiId != null) {
                url = url + "&mpiId=" + mpiId;
            }
            Intent intent = new Intent(baseContext, ApponitWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("orgId", hosVo.orgId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(baseContext, DeptInHosActivity.class);
            // The whole HosVo is serialized into the extra, including the area code set just
            // above.
            intent.putExtra("hosVo", hosVo);
            startActivity(intent);
        }
    }
}

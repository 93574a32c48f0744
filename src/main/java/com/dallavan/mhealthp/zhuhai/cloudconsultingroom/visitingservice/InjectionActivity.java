/*
 * Shows the details of one service item and lets the user go on to apply for it. onCreate reads
 * from the Intent the item, an optional doctor and three location strings. It then calls findView,
 * setClick and setView in that order: the last two use views that initView, called from findView,
 * looks up. Tapping submit forwards the item (wrapped in a one-element list), the location strings
 * and any doctor to ApplyServiceActivity. Items whose flag is set hide the submit button, so they
 * can be viewed but not applied for.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.HotVisitServiceDoctorVo;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model.ServiceItemVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;

import java.util.ArrayList;

public class InjectionActivity extends BaseActivity {
    /**
     * Intent extra key for a Serializable ServiceItemVo. findView reads its serviceName, so the
     * launcher must supply it.
     */
    public static final String PARAM_SERVICE_ITEM_KEY = "serviceItem";
    private ServiceItemVo serviceItemVo;
    LayoutInflater mLayoutInflater;
    private RoundImageView head;
    private TextView serviceName;
    private TextView tvCancel;
    private TextView tv;
    private TextView price;
    private TextView serviceContent;
    private TextView tv_service;
    private TextView tv_action;

    private TextView submit;
    /**
     * mlatitude, mlongitude and regionCode are not used here. They are only passed on to
     * ApplyServiceActivity.
     */
    private String mlatitude;
    private String mlongitude;
    private String regionCode;
    /**
     * Optional. It is forwarded only when the launching Intent carried one.
     */
    private HotVisitServiceDoctorVo doctorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_injection);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        serviceItemVo = (ServiceItemVo) getIntent().getSerializableExtra(PARAM_SERVICE_ITEM_KEY);
        doctorInfo = (HotVisitServiceDoctorVo) getIntent().getSerializableExtra("doctorInfo");
        mlatitude = (String) getIntent().getSerializableExtra("mlatitude");
        mlongitude = (String) getIntent().getSerializableExtra("mlongitude");
        // regionCode is read from the "mAddress" extra and is sent on under that same key.
        regionCode = (String) getIntent().getSerializableExtra("mAddress");
        Log.e("qqq1",mlatitude+"===="+mlongitude+"===="+regionCode);
        // findView must come first, because setClick and setView dereference the views that
        // initView assigns.
        findView();
        setClick();
        setView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(StringUtil.isEmpty(serviceItemVo.serviceName) ? "" : serviceItemVo.serviceName);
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
        initView();
    }

    private void setClick() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(baseContext, ApplyServiceActivity.class);
                // The single item is sent as a one-element ArrayList, under the same key this
                // activity reads a single item from.
                ArrayList<ServiceItemVo> selectServiceItemVoList = new ArrayList<>();
                selectServiceItemVoList.add(serviceItemVo);
                it.putExtra("serviceItem", selectServiceItemVoList);
                // String.valueOf on a null String gives the text "null". So an absent latitude or
                // longitude is forwarded as "null", while regionCode is forwarded as-is.
                it.putExtra("mlatitude", String.valueOf(mlatitude));
                it.putExtra("mlongitude", String.valueOf(mlongitude));
                it.putExtra("mAddress", regionCode);
                // The doctor extra is added only when one was received, so otherwise the next
                // activity gets no such extra.
                if (doctorInfo != null)
                    it.putExtra("doctorInfo", doctorInfo);
                startActivity(it);
            }
        });
    }

    private void initView() {
        head = (RoundImageView) findViewById(R.id.head);
        serviceName = (TextView) findViewById(R.id.serviceName);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tv = (TextView) findViewById(R.id.tv);
        price = (TextView) findViewById(R.id.price);
        serviceContent = (TextView) findViewById(R.id.serviceContent);

        submit = (TextView) findViewById(R.id.submit);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_action = (TextView) findViewById(R.id.tv_action);
    }

    public void setView() {
        // Without a service item nothing is filled in, and the submit button stays visible.
        if (serviceItemVo == null) {
            return;
        }
        // Loads the avatar from a fixed remote path joined with the item's avatarFileId. The
        // default doctor avatar is used as the fallback resource.
        BitmapUtil.showNetWorkImage(this, head, "https://img.example/hcn-web/upload/" + serviceItemVo.avatarFileId, R.drawable.avatar_none_doctor);
        // The service name is shortened by StringUtil.getTextLimit with a limit of 12.
        serviceName.setText(StringUtil.isEmpty(serviceItemVo.serviceName) ? "" : StringUtil.getTextLimit(serviceItemVo.serviceName,12));
        price.setText(StringUtil.isEmpty("" + serviceItemVo.price) ? "" : serviceItemVo.price + "");
        // Empty text fields show a fixed placeholder string instead of a blank.
        serviceContent.setText(StringUtil.isEmpty(serviceItemVo.synopsis) ? "无" : serviceItemVo.synopsis);
        Drawable drawable = getResources().getDrawable(R.drawable.bg_service_title3);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so these are set to
        // its minimum width and height.
        drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The same Drawable instance, with the same bounds, serves as the left icon of all three
        // headings.
        tv_service.setCompoundDrawables(drawable, null, null, null);
        tv_service.setText(StringUtil.isEmpty(serviceItemVo.prompt) ? "无" : serviceItemVo.prompt);
        tv_action.setCompoundDrawables(drawable, null, null, null);
        tv_action.setText(StringUtil.isEmpty(serviceItemVo.attentionMatter) ? "无" : serviceItemVo.attentionMatter);
        tvCancel.setCompoundDrawables(drawable, null, null, null);
        tvCancel.setText(StringUtil.isEmpty(serviceItemVo.appointmentDes) ? "无" : serviceItemVo.appointmentDes);
        // When flag is true, the submit button is removed from the layout, so there is no way
        // forward to ApplyServiceActivity.
        if (serviceItemVo.flag)
            submit.setVisibility(View.GONE);
    }
}

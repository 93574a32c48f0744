/*
 * Home screen of the consulting-room section: it inflates its layout, looks up its entry images
 * and a banner, and wires each entry to open another screen through IntentHelper. onCreate must
 * call findView before setClick, because setClick attaches listeners to the views that findView
 * assigns.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.view.NewCCROnlineInquiryActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.view.CCRRecordTabActivity;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.VisitingServiceActivity;

public class CCRHomeActivity extends BaseActivity {

    private TextView back;
    private LinearLayout btnService,btnMoreService,btnDevice;
    private ImageView image;
    int width= AppApplication.getWidthPixels();
    private ImageView iv_online,iv_visit,iv_wait,iv_record;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccrhome);
        findView();
        setClick();
    }

    /**
     * Back goes through the base activity's back(). The online, record and visit images each start
     * their own activity, with mContext as the source.
     */
    private void setClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        iv_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openClass(mContext, NewCCROnlineInquiryActivity.class);
            }
        });
        iv_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openClass(mContext, CCRRecordTabActivity.class);
            }
        });
        iv_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openClass(mContext, VisitingServiceActivity.class);
            }
        });

    }
    @Override
    public void findView() {
        // Each cast must match the view type declared in activity_ccrhome, or findView throws
        // ClassCastException.
        back = (TextView) findViewById(R.id.back);
        iv_online= (ImageView) findViewById(R.id.iv_online);
        iv_visit= (ImageView) findViewById(R.id.iv_visit);
        iv_wait= (ImageView) findViewById(R.id.iv_wait);
        iv_record= (ImageView) findViewById(R.id.iv_record);
        image= (ImageView) findViewById(R.id.imageview);
        // The banner is resized in code whatever size the layout file gives it. On a screen 1080
        // pixels wide it becomes 1080 by 540.
        ViewGroup.LayoutParams linearParams =(ViewGroup.LayoutParams) image.getLayoutParams(); //取控件当前的布局参数
        linearParams.width = AppApplication.getWidthPixels();// 控件的宽强制设成屏幕宽度
        linearParams.height = AppApplication.getWidthPixels()/2;// 控件的高强制设成相应比列高度
        image.setLayoutParams(linearParams); //使设置好的布局参数应用到控件imageView
    }
}

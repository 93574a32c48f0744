/*
 * A compound view that inflates a layout holding a round avatar and a name label. Every
 * constructor calls init, which inflates the layout and looks up both child views. After that,
 * setInitData fills the label and loads the avatar over the network only when an address is given.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;

/***
 *
 * 我的家医 - 医生
 */
public class MydoctorView extends LinearLayout {

    /**
     * Kept for the network image load in setInitData.
     */
    Context context;
    LayoutInflater inflater;
    View mainview;
    /***头像*/
    RoundImageView rivHead;
    /***名字*/
    TextView tvName;


	public MydoctorView(Context context) {
		super(context);
        init(context);
	}

    public MydoctorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MydoctorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public void init(Context context){
        this.context=context;


        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout's root layout parameters, and addView then
        // gives the child default ones.
        mainview=inflater.inflate(R.layout.aaa_customview_mydoctor,null);
        addView(mainview);

        tvName= (TextView) mainview.findViewById(R.id.tv_name);
        rivHead= (RoundImageView) mainview.findViewById(R.id.riv_head);
    }

    public void setInitData(String avatar,String name){
        // A null avatar skips the image load, so the view keeps whatever image it showed before.
        if(avatar!=null){
            BitmapUtil.showNetWorkImage(context,rivHead,avatar, R.drawable.avatar_none);
        }
        tvName.setText(name);
    }
}

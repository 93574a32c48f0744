/*
 * Builds each row of a patient's appointment list: department and doctor, patient name, a short
 * visit time span, a pick-up status and an action button. The button's text, look and click action
 * depend on the order's pickFlag and on two flags fixed at construction. Taps are forwarded to a
 * listener that the caller sets afterwards through setStartActivityForResultListener. Because rows
 * are recycled, the button and status are reset from defaults saved when the row was first
 * inflated before each order's state is applied.
 */
package com.dallavan.mhealthp.zhuhai.adapter.sign;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.sign.SignOrderListVo;

import java.util.List;

/**
 * 签到首页-查看就诊人取号列表的适配器
 */

public class SignTakeNumberAdapter extends BaseAdapter {
    private Context mContext;
    private List<SignOrderListVo> mSignOrderListVo;
    private StartActivityForResultListener mStartActivityForResultListener;
    /**
     * When both flags are true, flagDis wins: unpicked orders get the scan action and flagPre is
     * never consulted.
     */
    boolean flagDis=true;
    boolean flagPre=true;
    /**
     * The order list is kept by reference and read by position.
     */
    public SignTakeNumberAdapter(Context context, List<SignOrderListVo> signOrderListVo,boolean flagDis,boolean flagPre) {
        this.mContext = context;
        this.mSignOrderListVo = signOrderListVo;
        this.flagDis=flagDis;
        this.flagPre=flagPre;
    }
    @Override
    public int getCount() {
        return mSignOrderListVo.size();
    }

    @Override
    public Object getItem(int position) {
        return mSignOrderListVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row is reset for an unpicked order: the button gets back the layout's text,
     * colours and background with no click listener, and the status text its layout colour.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignOrderListVo signOrderListVo = mSignOrderListVo.get(position);

        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sign_takenumber, null);
            holder.tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time_mid = (TextView) convertView.findViewById(R.id.tv_time_mid);
            holder.tv_take_or_register = (TextView) convertView.findViewById(R.id.tv_take_or_register);
            holder.tv_take_or_not = (TextView) convertView.findViewById(R.id.tv_take_or_not);
            // These are captured only from a freshly inflated row, before any order has changed
            // it, so they hold the layout's own text, colours and background for the resets below.
            holder.defaultRegisterText = holder.tv_take_or_register.getText();
            holder.defaultRegisterColors = holder.tv_take_or_register.getTextColors();
            holder.defaultRegisterBackground = holder.tv_take_or_register.getBackground();
            holder.defaultNotColors = holder.tv_take_or_not.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //判断“未取号”的逻辑，对“扫码取号或签到”进行事件监听
        if (signOrderListVo.pickFlag.equals("0")) {
            holder.tv_take_or_not.setText("未取号");
            holder.tv_take_or_not.setTextColor(holder.defaultNotColors);
            holder.tv_take_or_register.setText(holder.defaultRegisterText);
            holder.tv_take_or_register.setTextColor(holder.defaultRegisterColors);
            holder.tv_take_or_register.setBackgroundDrawable(holder.defaultRegisterBackground);
            holder.tv_take_or_register.setOnClickListener(null);

            // With flagDis set, the button reads "扫码取号" and a tap calls scan with this row's
            // order.
            if(flagDis) {
                holder.tv_take_or_register.setText("扫码取号");
                holder.tv_take_or_register.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the button is tapped, not when the row is
                        // bound. It may therefore be set after construction, but it must be set
                        // before the first tap.
                        mStartActivityForResultListener.scan(signOrderListVo);
                    }
                });
            }else if(flagPre){
                // This branch sets no button text, so the row shows the layout's text.
                holder.tv_take_or_register.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mStartActivityForResultListener.sign(signOrderListVo);
                    }
                });
            }else {
                // With neither flag set, the status text turns gray and the button gets white text
                // on a gray background. It keeps the null click listener set above, so tapping
                // does nothing.
                holder.tv_take_or_not.setTextColor(mContext.getResources().getColor(R.color.gray_text));

                holder.tv_take_or_register.setTextColor(Color.WHITE);
                holder.tv_take_or_register.setBackgroundResource(R.drawable.tv_bg_gray);

            }
        } else if (signOrderListVo.pickFlag.equals("1")) {
            // Picked orders always get the orange "挂号单" button, whatever the two flags are. A tap
            // calls detail with this row's order.
            holder.tv_take_or_not.setText("已取号");
            holder.tv_take_or_not.setTextColor(0xfffd9824);
                holder.tv_take_or_register.setText("挂号单");
            holder.tv_take_or_register.setTextColor(0xfffd9824);
            holder.tv_take_or_register.setBackgroundResource(R.drawable.tv_bg_orange_five);
            holder.tv_take_or_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartActivityForResultListener.detail(signOrderListVo);
                }
            });
        }
        holder.tv_department_name.setText(signOrderListVo.regDeptName + "(" + signOrderListVo.doctorName + ")");
        // startDt and endDt must each hold a date and a time separated by a space, with the date
        // split by "-" and the time by ":". Missing parts throw ArrayIndexOutOfBoundsException.
        // For example, start "Y-MM-DD 08:30:00" and end "Y-MM-DD 09:00:00" give "MM-DD
        // 08:30-09:00". The month and day come from startDt only.
        String[] startData = signOrderListVo.startDt.split(" ");
        String[] first_time_split = startData[0].split("-");
        String[] start_time_split = startData[1].split(":");

        String[] endData = signOrderListVo.endDt.split(" ");
        String[] endDate = endData[0].split("-");
        String[] end_time_split = endData[1].split(":");
        holder.tv_time_mid.setText( first_time_split[1] + "-" + first_time_split[2] + " " + start_time_split[0] + ":" + start_time_split[1] + "-" + end_time_split[0] + ":" + end_time_split[1]);
        holder.tv_name.setText(signOrderListVo.name);
        return convertView;
    }

    /**
     * This must be called before any button is tapped, since every click handler calls straight
     * into this listener.
     */
    public void setStartActivityForResultListener(StartActivityForResultListener startActivityForResultListener) {
        this.mStartActivityForResultListener = startActivityForResultListener;
    }

    /**
     * Besides the child views, the holder stores the button's and status text's layout defaults so
     * that a recycled row can be restored to them.
     */
    class ViewHolder {
        public TextView tv_department_name;
        public TextView tv_name;
        public TextView tv_time_mid;
        public TextView tv_take_or_register;
        public TextView tv_take_or_not;
        public CharSequence defaultRegisterText;
        public ColorStateList defaultRegisterColors;
        public Drawable defaultRegisterBackground;
        public ColorStateList defaultNotColors;
    }

    /**
     * The callbacks receive the tapped row's order: scan for scan-to-pick-up, sign for sign-in,
     * and detail for an order that has already been picked up.
     */
    public interface StartActivityForResultListener {
        void scan(SignOrderListVo signOrderListVo);
        void sign(SignOrderListVo signOrderListVo);
        void detail(SignOrderListVo signOrderListVo);
    }
}

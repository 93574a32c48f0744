/*
 * Binds a list of ServiceRecordExeList records to list rows, each showing date, executor, address,
 * service way, description, an optional evaluate button and up to six attachment thumbnails.
 * setData and setShowEvaluate only store state, and getCount and getView read it when the list
 * view asks for rows. getView reuses rows through a ViewHolder kept in the view tag and resets
 * each visibility it sets before filling the row, so a recycled row never shows an earlier
 * record's state. Thumbnail clicks go to showBigImage, which opens ImageActivity with that row's
 * image URLs.
 */
package com.dallavan.mhealthp.zhuhai.activity.my.servicerecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.servicerecord.ServiceEvaluateActivity;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.AttchmentVo;
import com.dallavan.mhealthp.zhuhai.model.servicerecord.ServiceRecordExeList;
import com.jkjc.healthy.view.base.ImageActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordDetailAdapter extends BaseAdapter {
    private Context mContext;

    private List<ServiceRecordExeList> listData = new ArrayList<>();

    /**
     * Rebuilt on every getView call, so it holds the URLs of the row bound last; the click
     * listeners keep their own reference to each row's array.
     */
    String[] paths;

    /**
     * Stores the given list reference without copying it; getCount and getView read this list
     * directly.
     */
    public void setData(List<ServiceRecordExeList> listData) {
        this.listData = listData;
    }

    /**
     * When true, records whose evaluateFalg is "0" show the evaluate button; when true,
     * evaluateFalg must not be null, since it is dereferenced.
     */
    private boolean showEvaluate;

    public void setShowEvaluate(boolean showEvaluate) {
        this.showEvaluate = showEvaluate;
    }

    public ServiceRecordDetailAdapter(Context con) {
        this.mContext = con;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id stays tied to a record only while the list
        // is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no recycled row: the layout is inflated, its views are
        // cached in a ViewHolder stored as the tag, and later reuses skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_service_record_detail, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvPeople = (TextView) convertView.findViewById(R.id.tv_people);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvWay = (TextView) convertView.findViewById(R.id.tv_way);
            holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.tvEvaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rel);
            holder.lineV = convertView.findViewById(R.id.line_v);
            holder.imageLinear1 = (LinearLayout) convertView.findViewById(R.id.linear_image1);
            holder.imageLinear2 = (LinearLayout) convertView.findViewById(R.id.linear_image2);
            holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
            holder.image4 = (ImageView) convertView.findViewById(R.id.image4);
            holder.image5 = (ImageView) convertView.findViewById(R.id.image5);
            holder.image6 = (ImageView) convertView.findViewById(R.id.image6);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Ordered as in the layout, so attachment index j maps directly to thumbnail j.
        final ImageView[] imgs = {holder.image1, holder.image2,
                holder.image3,holder.image4,holder.image5,holder.image6};

        final ServiceRecordExeList bean = listData.get(position);
        // Values of ten or more characters are cut to their first ten; for example a 19-character
        // value keeps 10, and shorter values are shown whole.
        if (bean.exeDt != null) {
            holder.tvTime
                    .setText(bean.exeDt.length() > 9 ? bean.exeDt.substring(0, 10) : bean.exeDt);
        }
        holder.tvPeople.setText(bean.exeUserName);
        holder.tvAddress.setText(bean.exeAddr);
        // "01" and "02" pick the home-visit and phone-service labels; any other value, null
        // included, falls through to the outpatient label, because equals is called on the
        // literal.
        if ("01".equals(bean.exeWay)) {
            holder.tvWay.setText("上门服务");
        } else if ("02".equals(bean.exeWay)) {
            holder.tvWay.setText("电话服务");
        } else {
            holder.tvWay.setText("门诊服务");
        }
        holder.tvMsg.setText(bean.exeDesc);
        // The button is hidden in the else branch as well as shown here, because a recycled row
        // may still carry another record's visible button and listener.
        if (showEvaluate && bean.evaluateFalg.equals("0")) {
            holder.tvEvaluate.setVisibility(View.VISIBLE);
            holder.tvEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    // Passes the whole record and its exeId as text, and opens the evaluation
                    // screen with request code 111.
                    extras.putSerializable("Key1", bean);
                    extras.putString("Key2", bean.exeId + "");
                    IntentHelper.openClassResult(mContext, ServiceEvaluateActivity.class, 111, extras);
                }
            });
        } else {
            holder.tvEvaluate.setVisibility(View.GONE);
        }

        // Hides both thumbnail rows and all six images first, so a recycled row does not keep
        // pictures of the previous record.
        holder.imageLinear1.setVisibility(View.GONE);
        holder.imageLinear2.setVisibility(View.GONE);
        for (ImageView img : imgs) {
            img.setVisibility(View.GONE);
        }
        // attas must be non-null and hold at most six entries, one per thumbnail; the first
        // attachment reveals row one and the fourth (j == 3) reveals row two, so four attachments
        // show images 1 to 3 in row one and image 4 in row two.
        paths = new String[listData.get(position).attas.size()];
        for (int j = 0; j < listData.get(position).attas.size(); j++) {
            if(j == 0){
                holder.imageLinear1.setVisibility(View.VISIBLE);
            }
            if(j == 3){
                holder.imageLinear2.setVisibility(View.VISIBLE);
            }
            imgs[j].setVisibility(View.VISIBLE);
            AttchmentVo vo = listData.get(position).attas.get(j);
            // Picasso loads the image asynchronously into the recycled view, and the same URL (a
            // fixed upload base plus attaFileId) is stored in paths for the full-screen viewer.
            Picasso.with(mContext)
                    .load("https://files.example/hcn-web/upload/" + vo.attaFileId)
                    .into(imgs[j]);
            paths[j] = "https://files.example/hcn-web/upload/" + vo.attaFileId;
        }
        // each row keeps its own image paths for the click listeners
        final String[] rowPaths = paths;
        // Each thumbnail opens the viewer at its own index; thumbnails with no attachment stay
        // GONE and so receive no clicks.
        holder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBigImage(rowPaths, 0);
            }
        });
        holder.image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBigImage(rowPaths, 1);
            }
        });
        holder.image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBigImage(rowPaths, 2);
            }
        });
        holder.image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBigImage(rowPaths, 3);
            }
        });
        holder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBigImage(rowPaths, 0);
            }
        });
        holder.image5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBigImage(rowPaths, 4);
            }
        });
        holder.image6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBigImage(rowPaths, 5);
            }
        });
        // Stretches the vertical line to the row's measured height, which is not known until
        // layout finishes; the listener removes itself on its first call, so it runs once for each
        // getView.
        final View finalConvertView = convertView;
        convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                finalConvertView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = finalConvertView.getMeasuredHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.lineV
                        .getLayoutParams();
                params.height = height;
                holder.lineV.setLayoutParams(params);
            }
        });
        return convertView;
    }

    /**
     * paths must hold at least one entry. With more than one URL, the viewer gets the whole array
     * under "key1" and the tapped index under "key3"; with exactly one, it gets that single string
     * and index 0.
     */
    public void showBigImage(String[] paths,int position) {
        Intent it = new Intent(mContext,ImageActivity.class);
        if(paths.length > 1) {
            it.putExtra("key1", paths);
            it.putExtra("key3", position);
        }else{
            it.putExtra("key1", paths[0]);
            it.putExtra("key3",0);
        }
        mContext.startActivity(it);
    }

    /**
     * Holds one inflated row's views, looked up once and reused each time the row is recycled.
     */
    class ViewHolder {
        TextView tvTime, tvPeople, tvAddress, tvWay, tvMsg, tvEvaluate;
        LinearLayout imageLinear1, imageLinear2;
        ImageView image1, image2, image3,
                image4, image5, image6;
        RelativeLayout rl;
        View lineV;
    }
}

/*
 * Shows 70 dp picture thumbnails, each loaded with Picasso from a local file with a bundled
 * placeholder, from a local file alone, or from a URL. A delete marker appears only when the
 * adapter was built with canDelete and the picture's id is not -1.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model.PictureBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CCRPictureAdapter extends ALDBaseAdapter<PictureBean> {
    /**
     * Defaults to false, so the two-argument constructor never shows delete markers.
     */
    private boolean canDelete = false;

    public CCRPictureAdapter(Context context, List<PictureBean> data) {
        super(context, data);
    }

    public CCRPictureAdapter(Context context, List<PictureBean> data, boolean canDelete) {
        super(context, data);
        this.canDelete = canDelete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_imagetext_pic, parent, false);
        }
        PictureBean bean = getItem(position);
        ImageView imgPic = convertView.findViewById(R.id.imgPic);
        View imgDelete = convertView.findViewById(R.id.imgDelete);

        // With id 5 and canDelete true, the marker is bound through setOnClick with -1 and shown;
        // if either test fails it is hidden, which also clears it on reused rows.
        if (bean.id != -1 && canDelete) {
            setOnClick(imgDelete, bean, -1);
            imgDelete.setVisibility(View.VISIBLE);
        } else {
            imgDelete.setVisibility(View.GONE);
        }

        // A drawable id other than -1 takes priority over the URL. localFile is loaded with that
        // drawable as placeholder, which stays in view if localFile is null.
        if (bean.drawableId != -1) {
            Picasso.with(mContext)
                    .load(bean.localFile)
                    .placeholder(bean.drawableId)
                    .resize(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 70))
                    .into(imgPic);
        } else if (bean.localFile != null) {
            Picasso.with(mContext)
                    .load(bean.localFile)
                    .resize(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 70))
                    .into(imgPic);
        } else {
            String url = bean.url;
            // Picasso rejects an empty path string but accepts null and then leaves the image
            // empty, so an empty URL is turned into null.
            if (TextUtils.isEmpty(url))
                url = null;
            Picasso.with(mContext)
                    .load(url)
                    .resize(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 70))
                    .into(imgPic);
        }

        return convertView;
    }
}

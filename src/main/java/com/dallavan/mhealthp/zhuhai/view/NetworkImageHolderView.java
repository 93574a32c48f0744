/*
 * ConvenientBanner calls createView for a page and then UpdateUI with that page's BannerVo.
 * UpdateUI loads UPLOAD_URL followed by the banner's fileId into the image with Picasso, showing
 * banner_index while loading and on failure. The click listener reads onClickItemListener at tap
 * time, so it can be set before or after pages are bound.
 */
package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.BannerVo;
import com.squareup.picasso.Picasso;

/**
 * Banner page showing a server banner's picture (by its file id); a tap on the page hands the
 * banner to the OnClickItemListener.
 */
public class NetworkImageHolderView implements Holder<BannerVo> {
    public static final String UPLOAD_URL = "https://wx.mhealth.example/hcn-web/upload/";

    public interface OnClickItemListener {
        void onClickItem(BannerVo vo, View v);
    }

    private ImageView imageView;
    private OnClickItemListener onClickItemListener;

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public View createView(Context context) {
        // UpdateUI draws into this field, so createView must run first for each holder.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, final BannerVo data) {
        Picasso.with(context).load(UPLOAD_URL + data.fileId).placeholder(R.drawable.banner_index)
                .error(R.drawable.banner_index).into(imageView);
        // Rebinding replaces the click listener, so a tap reports the banner bound last.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickItem(data, v);
                }
            }
        });
    }
}

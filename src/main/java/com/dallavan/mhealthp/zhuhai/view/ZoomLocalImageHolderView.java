package com.dallavan.mhealthp.zhuhai.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dallavan.mhealthp.zhuhai.R;
import com.squareup.picasso.Picasso;

/**
 * Banner page for previewing an uploaded picture in a {@link ZoomImageView}. The page's data is the
 * picture's upload file id (or a full http address).
 */
public class ZoomLocalImageHolderView implements Holder<String> {
    public static final String UPLOAD_URL = "https://files.example/hcn-web/upload/";

    private ZoomImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ZoomImageView(context);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Null or empty data shows the default picture without loading anything.
        if (data == null || data.length() == 0) {
            imageView.setImageResource(R.drawable.pic_default);
            return;
        }
        // The "http" prefix also matches "https". Anything else is taken as a file id under
        // UPLOAD_URL.
        String url = data.startsWith("http") ? data : UPLOAD_URL + data;
        Picasso.with(context).load(url).placeholder(R.drawable.pic_default).error(R.drawable.pic_default).into(imageView);
    }
}

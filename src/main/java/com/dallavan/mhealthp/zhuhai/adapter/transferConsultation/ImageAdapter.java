/*
 * Shows a grid or list of uploaded images, each loaded from the server's image folder with rounded
 * corners and a default placeholder. Tapping an image opens ImageActivity with that image's full
 * address.
 */
package com.dallavan.mhealthp.zhuhai.adapter.transferConsultation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.xlibs.widget.NetImageView;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.adapter.base.CommonAdapter;
import com.dallavan.mhealthp.zhuhai.adapter.base.ViewHolder;
import com.jkjc.healthy.view.base.ImageActivity;

public class ImageAdapter extends CommonAdapter<String> {

    public ImageAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
    @Override
    protected void convert(ViewHolder holder, final String item, int position) {
        NetImageView iv_img = (NetImageView) holder.getView(R.id.iv_img);
        // Each item is treated as a bare file name: the upload folder path is put before it and
        // ".jpg" after it. An item that already has an extension would therefore get a second one.
        final String httpUrl = "https://health.example/BS-HMS1.0/upload/image/"+item+ ".jpg";
        // R.drawable.pic_default is shown while the image loads or if it cannot be loaded.
        iv_img.loadWithRounded(httpUrl,R.drawable.pic_default,2);
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // ImageActivity receives the same built address under the "key1" extra, so the
                // full view and the thumbnail load the same file.
                bundle.putString("key1", httpUrl);
                IntentHelper.openClass(mContext, ImageActivity.class, bundle);
            }
        });
    }
}

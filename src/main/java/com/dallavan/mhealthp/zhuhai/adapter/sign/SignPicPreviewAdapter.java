/*
 * Pages a picture preview in a ViewPager. Each page is inflated when the pager asks for it and
 * shows a network image built from one entry of the picture list, with a caption taken from the
 * same position of the second list. The pager removes the page again when it discards it, and the
 * page count comes from the picture list alone.
 */
package com.dallavan.mhealthp.zhuhai.adapter.sign;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;

import java.util.List;

public class SignPicPreviewAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> stringPic;
    private List<String> stringIn;
    /**
     * Both lists are kept by reference and read by position. The caption list must be at least as
     * long as the picture list, or instantiateItem throws for the extra pages.
     */
    public SignPicPreviewAdapter(Context context, List<String> stringPic, List<String> stringIn){
        this.mContext = context;
        this.stringPic = stringPic;
        this.stringIn = stringIn;
    }
    @Override
    public int getCount() {
        return stringPic.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without a parent because it is added to the container below. The
        // same view is returned as the page key, which isViewFromObject compares by identity.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_picpreview, null);
        ImageView iv_imageview = (ImageView) view.findViewById(R.id.iv_imageview);
        TextView textView = (TextView) view.findViewById(R.id.tv_textview);
        textView.setText(stringIn.get(position));
        BitmapUtil.showNetWorkImage(mContext, iv_imageview, "https://health.example/hcn-web/upload/" + stringPic.get(position), 0);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed after
        // notifyDataSetChanged, so all pages are rebuilt from the current lists.
        return POSITION_NONE;
    }
}

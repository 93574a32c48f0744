/*
 * Pages the home-screen banner from either local drawable ids or server banner records, and makes
 * paging look endless by reporting 2000 pages and mapping each one to an image with a modulo.
 * Local images win whenever that list is non-empty, and server banners are then ignored. For
 * server banners, netBitmap shows a file cached earlier under the banner's fileId, or downloads
 * the image with Picasso, which displays it and saves it to that cache. Clicks on server banners
 * go to two optional listeners: one gets only the id, the other the whole record and the view.
 */
package com.dallavan.mhealthp.zhuhai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallavan.mhealthp.zhuhai.Constants;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.BannerVo;
import com.dallavan.mhealthp.zhuhai.util.BitmapUtil;
import com.dallavan.mhealthp.zhuhai.view.CustomizationImageview;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.List;

/**
 * 首页banner的适配器
 */
public class HomeBannerAdapter extends PagerAdapter {

    private Context context;
    private List<BannerVo> netBannerlist;
    private LayoutInflater layoutInflater;
    private List<Integer> localBannerImages;
    private int height;
    private int width;
    /**
     * Fixed at construction, so items added to either list later are not counted; it must be
     * non-zero for the modulo in instantiateItem.
     */
    private int totalSize;
    private UpLoadBannerIDListener upLoadBannerIDListener;
    private OnClickBannerListener onClickBannerListene;

    /**
     * When the local list is null or empty, netBannerlist must be non-null, since its size becomes
     * totalSize.
     */
    public HomeBannerAdapter(Context context, List<Integer> localBannerImages, List<BannerVo> netBannerlist) {
        this.context = context;
        this.localBannerImages = localBannerImages;
        this.netBannerlist = netBannerlist;
        this.layoutInflater = LayoutInflater.from(this.context);
        if (localBannerImages != null && localBannerImages.size() > 0) {
            totalSize = localBannerImages.size();
        } else {
            totalSize = netBannerlist.size();
        }
        // Height is 145 dp in pixels, e.g. 290 px at density 2.0; with the screen width it bounds
        // the size of cached bitmaps decoded in showImageView.
        height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, context.getResources().getDisplayMetrics()));
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        // A fixed count far above the real number of banners, so paging seems endless;
        // instantiateItem maps each page back to a real image.
        return 2000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a newly inflated view; destroyItem removes it again, and nothing is
        // reused.
        View view = layoutInflater.inflate(R.layout.item_banner, null);
        CustomizationImageview customizationImageview = (CustomizationImageview) view.findViewById(R.id.iv_banner);

        // With totalSize 3, pages 0, 1, 2, 3 map to images 1, 2, 0, 1, so page 0 shows the second
        // banner.
        int index = (position + 1) % totalSize;
        if (localBannerImages != null && localBannerImages.size() > 0) {//本地banner图片
            customizationImageview.setImageResource(localBannerImages.get(index));
        } else {//服务器banner数据
            final BannerVo mBannerVo = netBannerlist.get(index);
            netBitmap(customizationImageview, mBannerVo);
            // Only server banners get a click listener; the null check skips null entries in the
            // list.
            customizationImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mBannerVo) {
                        if (null != upLoadBannerIDListener) {
                            upLoadBannerIDListener.upLoadBannerID(mBannerVo.id);
                        }
                        if (onClickBannerListene != null) {
                            onClickBannerListene.onClickBanner(mBannerVo, v);
                        }
                    }
                }
            });
        }
        // The view is added to the container and returned as the page key, which is what the
        // identity check in isViewFromObject expects.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * 显示网络图片
     */
    public void netBitmap(final ImageView imageView, final BannerVo bannerVo) {
        // The cache key is Constants.PORT plus the decimal fileId, the same string the save below
        // builds with Integer.toString.
        String path = BitmapUtil.getBannerImagePath(Constants.PORT + String.valueOf(bannerVo.fileId));// 得到文件路径

        File file = new File(path);
        if (file.exists()) {
            showImageView(imageView, path);
        } else {
            // The Target only saves the downloaded bitmap to the cache; failure and prepare
            // callbacks do nothing.
            Target target = new Target() {
                @Override
                public void onBitmapFailed(Drawable arg0) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
                    BitmapUtil.saveBannerBitmap1(bitmap,
                            Constants.PORT + Integer.toString(bannerVo.fileId));// 保存图片
                }

                @Override
                public void onPrepareLoad(Drawable arg0) {
                }
            };

            // Two requests for the same image: the first feeds the Target that saves it, the
            // second shows it in the view with a placeholder.
            Picasso.with(context).load("https://wx.mhealth.example/hcn-web/upload/" + bannerVo.fileId).into(target);
            Picasso.with(context).load("https://wx.mhealth.example/hcn-web/upload/" + bannerVo.fileId).placeholder(R.drawable.banner_index)
                    .into(imageView);
        }
    }

    /**
     * 加载图片缓存
     */
    private void showImageView(ImageView imageView, String imgPath) {

        try {
            // Decodes the cached file sampled to the banner's width and height; any exception is
            // printed and the view keeps its current image.
            imageView.setImageBitmap(BitmapUtil.decodeSampledBitmapFromFile(imgPath, width, height));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setUpLoadBannerIDListenter(UpLoadBannerIDListener upLoadBannerIDListener) {
        this.upLoadBannerIDListener = upLoadBannerIDListener;
    }

    /**
     * 点击上传id接口
     */
    public interface UpLoadBannerIDListener {
        public void upLoadBannerID(int id);
    }

    /**
     * 点击banner接口
     */
    public interface OnClickBannerListener {
        public void onClickBanner(BannerVo bannerVo, View view);
    }

    public void setOnClickBannerListene(OnClickBannerListener onClickBannerListene) {
        this.onClickBannerListene = onClickBannerListene;
    }
}

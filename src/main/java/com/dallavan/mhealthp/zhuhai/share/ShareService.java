/*
 * Provides static helpers for sharing to WeChat through the sharing library's ShareAction.
 * startShareWX first uses checkApkExist to confirm the WeChat package is installed. It then builds
 * either a web link share or an image share, for chat or for moments, depending on whether a URL
 * is given. The class also holds a JPEG compression helper and a transaction tag builder.
 */
package com.dallavan.mhealthp.zhuhai.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

public class ShareService {
    /**
     * startShareWX handles only WEIXIN and WXMOMENT; any other value falls through its switch and
     * shares nothing.
     */
    public enum Type {
        QQ, WEIXIN, SINA, WXMOMENT, QQZone
    }
    /**
     * 分享到微信
     */
    public static void startShareWX(
            Context context, Type type, String content, String url, String title, String imageUrl,Bitmap bitmap) {
        // When the client is missing, the user sees a toast and nothing is shared.
        if (!checkApkExist(context, "com.tencent.mm")) {
            Toast.makeText(context,"你还未安装微信客户端",Toast.LENGTH_SHORT).show();
            return;
        }

        //缩略图
        UMImage image = new UMImage(context, R.mipmap.appicon);//资源文件
        // The app icon is the thumbnail for both web and image shares, and it is reduced by
        // scaling.
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩

        switch (type) {
            case WEIXIN:
                // A non-empty url takes priority over the bitmap, and the link is shared as a web
                // page with title, thumbnail and description. Without a url the bitmap is shared
                // as an image. With neither, nothing happens and no message is shown.
                if (!StringUtils.isEmpty(url)) {
                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(content);//描述
                    // The context must be an Activity, or this cast throws ClassCastException.
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .share();
                } else {
                    if(bitmap!=null){
                        UMImage pic = new UMImage(context, bitmap);
                        pic.compressStyle = UMImage.CompressStyle.SCALE;
                        pic.setThumb(image);
                        pic.setTitle(title);//标题
                        pic.setDescription(content);//描述
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(pic)
                                .share();
                    }
                }
                break;
            case WXMOMENT:
                // Makes the same url-or-bitmap choice as the chat case, but targets the moments
                // feed.
                if (!StringUtils.isEmpty(url)) {
                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(content);//描述
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .share();
                } else {
                    if(bitmap!=null){
                        UMImage pic = new UMImage(context, bitmap);
                        pic.setThumb(image);
                        pic.compressStyle = UMImage.CompressStyle.SCALE;
                        pic.setTitle(title);//标题
                        pic.setDescription(content);//描述
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(pic)
                                .share();
                    }
                }
                break;
        }
    }

    /**
     * 压缩bitmap图片至100k
     */
    private static Bitmap compressImage(Bitmap image) {
        // Re-encodes as JPEG until integer kilobytes drop to 100 or less, i.e. under 103424 bytes.
        // Each pass clears the buffer, encodes at the current quality, then lowers quality by 10.
        // For example, if quality 100 gives 250 KB, the loop encodes at 100 again, then at 90, and
        // so on. The final bytes are decoded back into a new Bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while ((baos.toByteArray().length / 1024) > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }
    private static String buildTransaction(String type) {
        // Returns the current millisecond count as digits, prefixed by type when type is not null;
        // for example, "img" gives "img" followed by those digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //判断是否安装了某应用
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false without querying the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        // Scans the installed packages and compares names ignoring case, returning on the first
        // match.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageInfos.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Runs on its own thread. It saves the file at the update's download address, after passing that
 * address through ApiServer.rewrite, as jkzh.apk in the given folder. It then hands the file to
 * the package installer through a FileProvider content uri. A failed download is logged and ends
 * the thread without an install prompt.
 */
package com.dallavan.mhealthp.zhuhai.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.model.update.BaseUpdateVo;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's apk into the download folder, then asks the system to install it.
 */
public class UpdateThread extends Thread {
    private final Context context;
    private final String downloadDir;
    private final BaseUpdateVo updateVo;

    public UpdateThread(Context context, String downloadDir, BaseUpdateVo updateVo) {
        // Keeps the application context, so the thread holds no reference to an activity.
        this.context = context.getApplicationContext();
        this.downloadDir = downloadDir;
        this.updateVo = updateVo;
    }

    @Override
    public void run() {
        File dir = new File(downloadDir);
        // The result is ignored. If the folder cannot be made, opening the output stream throws
        // and the failure is logged.
        dir.mkdirs();
        // Uses a fixed name, so each download overwrites the previous file.
        File apk = new File(dir, "jkzh.apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ApiServer.rewrite(updateVo.downUrl)).openConnection();
            conn.setConnectTimeout(10000);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            LogUtil.e("hcn_pub_zhuhai", "====update download failed==" + e);
            return;
        }
        // The authority must match a FileProvider configured to cover this folder, or this call
        // throws.
        Uri uri = FileProvider.getUriForFile(context, "com.dallavan.mhealthp.zhuhai.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context is not an activity. The read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

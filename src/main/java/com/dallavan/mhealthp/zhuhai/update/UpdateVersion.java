/*
 * Asks the server for the latest Android release, compares it with the installed version, and when
 * it is newer shows an update dialog that downloads the APK into a given folder and opens the
 * installer. getServerVerCode fills the shared baseUpdateVo, which the dialog, the download task
 * and downFile all read, so isUpdate must run first. It blocks on the network and must run off the
 * main thread, while doNewVersionUpdate and the download steps touch views and run on it.
 * DownloadAsyncTask writes saveFilePath and drives the progress dialog, and installApp reads that
 * path once the task succeeds.
 */
package com.dallavan.mhealthp.zhuhai.update;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.mhealthp.zhuhai.AppApplication;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.activity.base.BaseActivity;
import com.dallavan.mhealthp.zhuhai.api.ApiServer;
import com.dallavan.mhealthp.zhuhai.api.HttpApi;
import com.dallavan.mhealthp.zhuhai.model.update.BaseUpdateVo;
import com.dallavan.mhealthp.zhuhai.model.update.UpdateVo;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.dallavan.mhealthp.zhuhai.view.updateDialog.AppUpdateProgressDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * App更新
 */
public class UpdateVersion {
    /**
     * Name of the APK inside downloadDir; each download writes this one file after the folder has
     * been emptied.
     */
    private String mFileName = "jkzh.apk";
    /**
     * Set on the background thread in doInBackground and read by installApp after the task
     * finishes, so it always points at the latest download.
     */
    private File saveFilePath;
    /**
     * Created by showDialog before each download; the task's progress and completion callbacks use
     * it, so showDialog must run before the task starts.
     */
    private AppUpdateProgressDialog dialog = null;
    public Context context;
    String downloadDir;
    private RxPermissions rxPermissions;
    /**
     * Filled by getServerVerCode; until then its fields keep whatever BaseUpdateVo's constructor
     * gives them.
     */
    BaseUpdateVo baseUpdateVo;

    /**
     * The context is cast to BaseActivity for RxPermissions, so passing any other kind of context
     * throws ClassCastException here.
     */
    public UpdateVersion(Context context, String downloadPath) {
        this.context = context;
        this.downloadDir = downloadPath;
        baseUpdateVo = new BaseUpdateVo();
        rxPermissions = new RxPermissions((BaseActivity) context);
    }

    /**
     * 是否需要更新
     */

    public boolean isUpdate() {
        // A version comparison happens only after a successful server reply; a failed request
        // counts as no update.
        if (getServerVerCode()) {
            // Both versions are parsed as floats, so they must be plain numbers: server "2.1"
            // against installed "2.0" gives 2.1 > 2.0 and an update. A non-numeric name throws
            // NumberFormatException.
            if (Float.valueOf(baseUpdateVo.versionName) > Float.valueOf(AppInfoUtil.getVersionName(context))) {
                // The "newUp" preference stores the outcome as "1" or "0" so it can be read later
                // without another request.
                TPreferences.getInstance().setStringData("newUp", "1");
                return true;
            }
        }
        TPreferences.getInstance().setStringData("newUp", "0");
        return false;
    }

    /**
     * 获取服务器版本号
     */
    public boolean getServerVerCode() {
        List<Object> pd = new ArrayList();
        pd.add("hcn.zhuhai.patient_android");
        // Sends the fixed app identifier as the only argument of getLatestVersion and parses the
        // reply into UpdateVo.
        ResultModel model = HttpApi.parserData(UpdateVo.class, "*.jsonRequest", "hcn.version", "getLatestVersion", pd);
        // Status 1 with a non-null payload is success; anything else leaves baseUpdateVo
        // unchanged.
        if (model.statue == 1 && null != model.data) {
            UpdateVo updateVo = (UpdateVo) model.data;
            LogUtil.i("url:https://app-server.example/hcn-web/" + updateVo.url);
            // The server returns a relative path, so it is prefixed with the fixed base address to
            // form the download link.
            baseUpdateVo.downUrl = "https://app-server.example/hcn-web/" + updateVo.url;
            baseUpdateVo.versionName = updateVo.version;
            baseUpdateVo.description = updateVo.content;
            baseUpdateVo.updateType = updateVo.updateType;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 执行主程序版本更新 ： 有新版本
     * 是否马上下载
     */
    public void doNewVersionUpdate() {

        // The dialog and its view are kept in fields so the button handlers and downLoad can
        // dismiss it later.
        builder = new Dialog(context, R.style.dialog_fullscreen);
        viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, params);
        // updateType "1" makes the dialog non-cancelable and hides the cancel button, leaving
        // download as the only choice.
        if (baseUpdateVo.updateType.equals("1")) {
            builder.setCancelable(false);
            //强制更新
            viewDialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        } else {
            //非强制更新
            viewDialog.findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
        }
        TextView tvContent = (TextView) viewDialog.findViewById(R.id.tv_content);
        TextView tvVersion = (TextView) viewDialog.findViewById(R.id.tv_version);
        // An empty description falls back to the default prompt; with no version name the version
        // line keeps the layout's own text.
        if (baseUpdateVo != null) {
            if (!StringUtils.isEmpty(baseUpdateVo.description)) {
                tvContent.setText(baseUpdateVo.description);
            } else {
                tvContent.setText("是否马上下载？");
            }
            if (!StringUtils.isEmpty(baseUpdateVo.versionName)) {
                tvVersion.setText("版本号：" + baseUpdateVo.versionName);
            }
        } else {
            tvContent.setText("是否马上下载？");
        }
        // The layout holds both a new-version and a no-new-version section; only the first is
        // shown here.
        viewDialog.findViewById(R.id.ll_hasnew).setVisibility(View.VISIBLE);
        viewDialog.findViewById(R.id.ll_nonew).setVisibility(View.GONE);

        viewDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        viewDialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no download address a toast is shown and the dialog stays open.
                if (StringUtil.isEmpty(baseUpdateVo.downUrl)) {
                    Toast.makeText(context, "下载地址为空，暂时无法下载", Toast.LENGTH_SHORT).show();
                    return;
                }
                downLoad();
            }
        });
        builder.show();
    }


    /**
     * Set by doNewVersionUpdate; downLoad dismisses it, so downLoad must only be reached from that
     * dialog.
     */
    Dialog builder;
    View viewDialog;

    private void downLoad() {
        // From API 23 the storage permission is requested at runtime; on refusal a toast appears
        // and the update dialog stays open. Below 23 the download starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean permission) {
                    if (permission) {
                        builder.dismiss();
                        showDialog(context);
                        new DownloadAsyncTask().execute(baseUpdateVo.downUrl);
                    } else {
                        Toast.makeText(context, "无下载权限,请先打开权限", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            builder.dismiss();
            showDialog(context);
            new DownloadAsyncTask().execute(baseUpdateVo.downUrl);
        }
    }

    /**
     * Downloads the URL given to execute into saveFilePath and reports percent progress; it
     * returns true only when the stream was read without an exception.
     */
    private class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                // A null download folder fails the task without any network call.
                if (downloadDir != null) {
                    File dir = new File(downloadDir);
                    if (!dir.exists()) {
                        //执行创建文件夹
                        dir.mkdir();
                    }
                    // Emptying the folder first removes any earlier APK, so only the new file
                    // remains.
                    clearFolderCache(dir);
                    saveFilePath = new File(dir, mFileName);
                    LogUtil.e("hcn_pub_zhuhai", "=====saveFilePath=====" + saveFilePath);
                    // The address is passed through ApiServer.rewrite before the connection is
                    // opened.
                    URL url = new URL(ApiServer.rewrite(params[0]));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    if (conn == null) {
                        return false;
                    }
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    InputStream inputStream = conn.getInputStream();
                    // getContentLength gives -1 when the server sends no length; the loop then
                    // reads to end of stream.
                    long fileLength = conn.getContentLength();

                    FileOutputStream fos = new FileOutputStream(saveFilePath);

                    long readLength = 0;
                    int len = 0;
                    // A 1 MB buffer means at most one progress update per read of up to a
                    // megabyte.
                    byte[] buffer = new byte[1024 * 1024];
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        readLength += len;
                        // Percent is the share of bytes read so far: 512000 of 2048000 bytes gives
                        // 0.25 × 100 = 25.
                        int currentProgress = (int) ((readLength / (float) fileLength) * 100);
                        LogUtil.e("hcn_pub_zhuhai", "====当前下载进度：" + currentProgress);
                        publishProgress(currentProgress);
                        // 长度未知(-1)时读到流结束为止
                        if (fileLength > 0 && readLength >= fileLength) {
                            LogUtil.e("hcn_pub_zhuhai", "====执行至--readLength >= fileLength");
                            break;
                        }
                    }

                    // Streams are closed only on this path; an exception goes straight to the
                    // catch and returns false.
                    fos.flush();
                    fos.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }

                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("hcn_pub_zhuhai", "====Exception==" + e.toString());
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread with the value passed to publishProgress.
            dialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Success sets the bar to 100, dismisses the dialog and starts installation; failure
            // dismisses it and shows a toast.
            if (aBoolean) {
                dialog.setProgress(100);
                dialog.setCompleteText();
                dialog.dismiss();
                installApp();
            } else {
                dialog.dismiss();
                Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 显示下载进度对话框，下载中屏蔽返回键
     */
    private void showDialog(final Context mContext) {
        dialog = new AppUpdateProgressDialog(mContext);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The first back-key press (repeat count 0) is consumed with a toast, so the
                // dialog stays open; other keys are handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    Toast.makeText(mContext, "正在下载请稍后", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * 下载完毕，安装app
     */
    private void installApp() {
        /* 启动新的app，执行安装操作 */
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//安卓7.0
            LogUtil.e("hcn_pub_zhuhai", "版本》7.0");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            LogUtil.e("hcn_pub_zhuhai", "com.dallavan.mhealthp.zhuhai.fileprovider");
            // getUriForFile throws IllegalArgumentException if the authority or the file's folder
            // is not configured for that provider.
            Uri apkUri = FileProvider.getUriForFile(context, "com.dallavan.mhealthp.zhuhai.fileprovider", saveFilePath);
            // 在AndroidManifest中的android:authorities值
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(saveFilePath), "application/vnd.android.package-archive");
        }

        // FLAG_ACTIVITY_NEW_TASK lets the installer start even when the context is not an
        // activity.
        context.startActivity(intent);
    }

    /**
     * 清除文件夹
     */
    public void clearFolderCache(File path) {
        // Calls delete on each entry directly under the folder and logs whether it succeeded;
        // subfolders are not walked.
        LogUtil.e("hcn_pub_zhuhai", "=====clearFolderCache==" + path.exists());
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                LogUtil.e("hcn_pub_zhuhai", "===删除了===" + files[i].delete());
            }
        }
    }


    /**
     * Downloads without the progress dialog, choosing the route by updateType; it reads
     * baseUpdateVo, so getServerVerCode must have filled it first.
     */
    public void downFile() {

        // For updateType "1" it binds UpdateService and starts the download through its binder
        // once connected; otherwise an UpdateThread gets the same folder and update data.
        if (baseUpdateVo.updateType.equals("1")) {//强制更新，使用多线程
            final ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The binder is cast to UpdateService.MyBinder, so the service must return
                    // that type from onBind.
                    myBinder = (UpdateService.MyBinder) service;
                    myBinder.startDownload(context, downloadDir, baseUpdateVo);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };

            // bindService is called from a new thread, but ServiceConnection callbacks are still
            // delivered on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, UpdateService.class);
                    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }
            }).start();
        } else {
            final UpdateThread upThread = new UpdateThread(context, downloadDir, baseUpdateVo);
            upThread.start();
        }
    }

    /**
     * Binder from UpdateService, set once the service connects.
     */
    UpdateService.MyBinder myBinder;
}

/*
 * Downloads a file from a URL into the local video cache directory through the hcn ApiService and
 * reports to a DownloadListener. downloadFile takes the local name from the last URL segment and
 * finishes at once if that file exists. Otherwise it creates an empty file and enqueues a Retrofit
 * call. writeFile2Disk then copies the response to disk on a new thread. The fields hold the
 * latest download's path, file, call and thread, and a second call on the same instance overwrites
 * them.
 */
package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.retrofit.HcnApiRetrofit;
import com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.service.ApiService;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;
import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频下载工具
 */

public class DownloadUtil {

    private final static String TAG = "DownloadUtil";
    protected ApiService mApi;
    private Call<ResponseBody> mCall;
    private Thread mThread;
    private File mFile;
    /**
     * The local target path; writeFile2Disk reports this field to onFinish instead of its file
     * argument.
     */
    private String mVideoPath;

    public DownloadUtil() {
        if (mApi == null) {
            mApi = HcnApiRetrofit.getApiRetrofit("https://api.example/hcn-web/")
                    .getApiService();
        }
    }

    /**
     * 下载视频工具类  传视频url下载
     *
     * @param urlStr   视频路径
     * @param listener 下载监听回调
     */
    public void downloadFile(String urlStr, final DownloadListener listener) {
        // With a video directory of /cache/video and URL …/media/clip.mp4, lastIndexOf('/') keeps
        // the slash, giving /cache/video/clip.mp4.
        String local_path = "";
        local_path += PathUtil.getInstance().getVideoPath();
        if (FileUtils.createOrExistsDir(local_path)) {// 视频缓存的文件夹路径
            int lastIndex = urlStr.lastIndexOf('/');
            if (lastIndex != -1) {
                mVideoPath = local_path + urlStr.substring(lastIndex);// 拼成本地的临时视频路径
            }
        }

        // Returns with no listener callback at all when no local path could be set.
        if (TextUtils.isEmpty(mVideoPath)) {
            LogUtil.e(TAG, "downloadVideo: 存储路径为空了");
            return;
        }

        // The token is appended after a question mark, so urlStr must not already contain a query
        // string.
        final String url = urlStr + "?accessToken=" + LocalDataUtil.getInstance().getAccessToken();

        mFile = new File(mVideoPath);
        // A file already at the path counts as done; a failed download removes its file.
        if (FileUtils.isFileExists(mFile)) { // 文件已存在则直接回调完成
            listener.onFinish(mVideoPath);
        } else {

            // The empty file is created before the download begins; if it cannot be created,
            // a failure is reported.
            if (FileUtils.createOrExistsFile(mFile)) {
                if (mApi == null) {
                    LogUtil.e(TAG, "downloadVideo: 下载接口为空了");
                    return;
                }
                // The call is enqueued, so downloadFile returns at once and the result arrives in
                // the callback below.
                mCall = mApi.downloadFile(url);

                mCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull
                            final Response<ResponseBody> response) {
                        // Retrofit delivers onResponse on the Android main thread, so the body is
                        // read on a new thread. onStart, onProgress, onFinish and the write
                        // failures therefore reach listener from this worker thread.
                        mThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                writeFile2Disk(response, mFile, listener);
                            }
                        };
                        mThread.start();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The empty placeholder made before enqueue is removed; otherwise the
                        // existence check above would treat it as a finished download.
                        mFile.delete();
                        listener.onFailure("网络错误！");
                    }
                });
            } else {
                listener.onFailure("文件创建失败！");
            }
        }
    }

    private void writeFile2Disk(Response<ResponseBody> response, File file, DownloadListener
            listener) {
        long currentLength = 0;
        InputStream is = null;
        OutputStream os = null;
        // onStart fires only after the response has arrived, not when downloadFile is called.
        listener.onStart();
        if (response.body() == null) {
            file.delete();
            listener.onFailure("资源错误！");
            return;
        }
        is = response.body().byteStream();
        // contentLength is -1 when the server sends no length; that case skips progress and
        // reaches the check after the loop.
        long totalLength = response.body().contentLength();
        try {
            os = new FileOutputStream(file);
            int len;
            // Copies the body in 1024-byte chunks and logs the running byte count after each one.
            byte[] buff = new byte[1024];
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                LogUtil.e(TAG, "当前进度: " + currentLength);
                // Progress is reported only when the length is known; onFinish fires when progress
                // reaches 100, or after the stream ends when the length is unknown.
                if (totalLength > 0) {
                    // Percent is computed in long arithmetic before the int cast. For example, 512
                    // of 2048 bytes gives 100*512/2048 = 25.
                    listener.onProgress((int) (100 * currentLength / totalLength));
                    // This reaches 100 only once currentLength reaches totalLength; 2047 of 2048
                    // gives 99. When the stated length matches the body, onFinish fires with the
                    // last chunk.
                    if ((int) (100 * currentLength / totalLength) == 100) {
                        listener.onFinish(mVideoPath);
                    }
                }
            }
            if (totalLength <= 0) {
                listener.onFinish(mVideoPath);
            }
        } catch (FileNotFoundException e) {
            // Both failure paths delete the partial file, so the next downloadFile downloads again
            // instead of reporting a finish.
            file.delete();
            listener.onFailure("未找到文件！");
            e.printStackTrace();
        } catch (IOException e) {
            file.delete();
            listener.onFailure("IO错误！");
            e.printStackTrace();
        } finally {
            // Each stream closes in its own try, so a failure closing os still lets is close.
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

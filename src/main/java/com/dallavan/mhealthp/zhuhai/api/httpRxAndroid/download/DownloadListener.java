/*
 * Callbacks for one download: start, percent progress, local path when done, and a failure
 * message.
 */
package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid.download;

public interface DownloadListener {
    void onStart();

    // 下载过程中回调进度
    void onProgress(int progress);

    // 完成后的回调方法
    void onFinish(String path);

    void onFailure(String error);
}

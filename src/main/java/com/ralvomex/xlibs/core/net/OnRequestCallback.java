package com.ralvomex.xlibs.core.net;

import com.ralvomex.xlibs.model.NetResult;

import okhttp3.Call;

/**
 * Answer of one request. requestCode is the code the caller gave the request, so one callback can
 * serve several requests; resultCode and msg are the server's code and message.
 */
public interface OnRequestCallback {

    void onSucsess(Call call, int requestCode, int resultCode, String msg, NetResult result);

    /**
     * A failure carries no NetResult, only a message the screens show as is.
     */
    void onFailure(Call call, int requestCode, String errMsg);
}

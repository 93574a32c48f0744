/*
 * Handles responses as HttpSubscriber does, except that each error callback also carries a numeric
 * code. That code is the server's code when the JSON says anything but 200, or -100 for a parse
 * failure or an error from the stream. On success the whole text is deserialized into the
 * subclass's type argument, or null is passed when body is absent.
 */
package com.dallavan.mhealthp.zhuhai.api.httpRxAndroid;

import com.dallavan.mhealthp.zhuhai.util.LogUtil;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 网络请求订阅基类
 */
public abstract class HttpSubscriber2<T> extends Subscriber<ResponseBody> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(ResponseBody o) {
        try {
            String str = new String(o.bytes());
            JSONObject json = new JSONObject(str);
            // Kept in a local so the error branch can forward it; a missing or non-numeric code is
            // read and forwarded as 0.
            int code = json.optInt("code");
            if (code == 200) {
                json.isNull("properties");
                if (!json.isNull("body")) {
                    // 按子类声明的泛型类型解析整个响应
                    Type type = ((ParameterizedType) getClass().getGenericSuperclass())
                            .getActualTypeArguments()[0];
                    T result = new Gson().fromJson(str, type);
                    onLoadSuccess(result);
                } else {
                    onLoadSuccess(null);
                }
            } else {
                if (!json.isNull("msg"))
                    onLoadError(code, json.optString("msg"));
                else
                    onLoadError(code, "请求失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("hcn_pub_zhuhai", "====解析失败==" + e.toString());
            // The message here is the exception text. -100 is shared with onError, so the code
            // alone cannot tell a parse failure from a transport error.
            onLoadError(-100, e.toString());
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("hcn_pub_zhuhai", "onError===" + e.toString());
        onLoadError(-100, e.toString());
    }

    protected abstract void onLoadSuccess(T result);

    protected abstract void onLoadError(int code, String msg);
}

/*
 * Turns a raw HTTP response into a typed result for subclasses. onNext reads the text as JSON and
 * treats a top-level code of 200 as success. On success it deserializes the whole text with Gson
 * into the subclass's type argument, or passes null when body is missing or JSON null. Any other
 * code, a parse failure or a stream error reaches onLoadError as one message string.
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
public abstract class HttpSubscriber<T> extends Subscriber<ResponseBody> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(ResponseBody o) {
        try {
            String str = new String(o.bytes());
            JSONObject json = new JSONObject(str);
            // optInt returns 0 when code is missing or not a number, so such a response takes the
            // error branch.
            if (json.optInt("code") == 200) {
                json.isNull("properties");
                if (!json.isNull("body")) {
                    // 按子类声明的泛型类型解析整个响应
                    Type type = ((ParameterizedType) getClass().getGenericSuperclass())
                            .getActualTypeArguments()[0];
                    // The whole response text is parsed, not only body, so T must model the outer
                    // envelope. The cast above needs a direct subclass with a concrete type
                    // argument, such as an anonymous HttpSubscriber<Foo>; otherwise it throws, and
                    // the catch reports a parse failure.
                    T result = new Gson().fromJson(str, type);
                    onLoadSuccess(result);
                } else {
                    onLoadSuccess(null);
                }
            } else {
                if (!json.isNull("msg"))
                    onLoadError(json.optString("msg"));
                else
                    onLoadError("请求失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("hcn_pub_zhuhai", "====解析失败==" + e.toString());
            onLoadError("解析失败");
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("hcn_pub_zhuhai", "onError===" + e.toString());
        onLoadError(e.toString());
    }

    protected abstract void onLoadSuccess(T result);

    protected abstract void onLoadError(String msg);
}
